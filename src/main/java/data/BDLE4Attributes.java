package data;

import com.badlogic.gdx.utils.JsonValue;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The attributes of an entity or trigger: a JSON object of names to strings or numbers, kept as
 * strings. Booleans are kept as 1/0 and arrays as comma-separated lists. Keys are case-sensitive.
 */
public class BDLE4Attributes implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private final HashMap<String, String> values = new HashMap<>();
	
	/**
	 * A null or absent object gives no attributes.
	 */
	static BDLE4Attributes from(JsonValue object) {
		BDLE4Attributes a = new BDLE4Attributes();
		if (object == null) return a;
		if (!object.isObject()) throw new IllegalArgumentException("attributes must be an object");
		for (JsonValue v : object) {
			a.values.put(v.name, text(v));
		}
		return a;
	}
	
	private static String text(JsonValue v) {
		if (v.isBoolean()) return v.asBoolean() ? "1" : "0";
		if (v.isArray()) {
			StringBuilder sb = new StringBuilder();
			for (JsonValue item : v) {
				if (sb.length() > 0) sb.append(',');
				sb.append(text(item));
			}
			return sb.toString();
		}
		if (v.isNull()) return "";
		return v.asString();
	}
	
	public String stringValue(String key, String def) {
		String s = values.get(key);
		return s != null ? s : def;
	}
	
	/**
	 * def if absent or blank; a malformed number throws NumberFormatException.
	 */
	public int intValue(String key, int def) {
		String s = values.get(key);
		if (s == null || s.isBlank()) return def;
		return toInt(s);
	}
	
	/**
	 * An int attribute read as a boolean: 0 is false, anything else true.
	 */
	public boolean intBool(String key, boolean def) {
		return intValue(key, def ? 1 : 0) != 0;
	}
	
	/**
	 * A list of ints, separated by commas or spaces. Never empty: absent or blank gives {def}.
	 */
	public int[] intValues(String key, int def) {
		String s = values.get(key);
		if (s == null || s.isBlank()) return new int[] {def};
		String[] parts = s.trim().split("[,\\s]+");
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			result[i] = toInt(parts[i]);
		}
		return result;
	}
	
	/**
	 * Accepts "5" and also "5.0" (truncated).
	 */
	private static int toInt(String s) {
		s = s.trim();
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException ex) {
			return (int) Double.parseDouble(s);
		}
	}
}
