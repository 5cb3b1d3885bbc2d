package data;

import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.List;

import utils.vec.Vec2;
import utils.vec.Vec2f;
import utils.vec.Vec4f;

/**
 * One entity of a level file. Every call of BDLE4Level.readEntities builds fresh objects, so an
 * entity may keep and change its vectors.
 * <p>
 * JSON fields, all but type and pos optional:
 * <pre>
 * type        creator name, e.g. "Door"
 * name        uniqueName, used by bindings (default: the "id" attribute, else one made up)
 * pos         [x, y] world px
 * angle       degrees (0)
 * size        [w, h] px ([32, 32])
 * origin      [x, y] pivot in the size box (size / 2)
 * scale       [x, y] ints ([1, 1])
 * color       [r, g, b, a] ([1, 1, 1, 1])
 * attributes  { "key": value, ... }
 * bindings    [ "name", ... ]
 * paths       [ [[x, y], ...], ... ]
 * </pre>
 */
public class BDLE4Entity {
	/**
	 * A binding: the uniqueName of another entity of the level.
	 */
	public static class Ref {
		public final String uniqueName;
		
		Ref(String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}
	
	public String type;
	public String uniqueName;
	public Vec2f pos;
	public float angle;
	public Vec2f size;
	public Vec2f origin;
	public Vec2 scale;
	public Vec4f color;
	public BDLE4Attributes attributes;
	public final List<Ref> bindings = new ArrayList<>();
	private final List<BDLE4Path> paths = new ArrayList<>();
	
	BDLE4Entity(JsonValue v, String defaultName) {
		type = v.getString("type");
		attributes = BDLE4Attributes.from(v.get("attributes"));
		String id = attributes.stringValue("id", "");
		uniqueName = v.getString("name", id.isEmpty() ? defaultName : id);
		
		float[] p = floats(v, "pos", null, 2);
		pos = new Vec2f(p[0], p[1]);
		angle = v.getFloat("angle", 0);
		float[] s = floats(v, "size", new float[] {32, 32}, 2);
		size = new Vec2f(s[0], s[1]);
		float[] o = floats(v, "origin", new float[] {s[0] / 2, s[1] / 2}, 2);
		origin = new Vec2f(o[0], o[1]);
		float[] sc = floats(v, "scale", new float[] {1, 1}, 2);
		scale = new Vec2((int) sc[0], (int) sc[1]);
		float[] c = floats(v, "color", new float[] {1, 1, 1, 1}, 4);
		color = new Vec4f(c[0], c[1], c[2], c[3]);
		
		JsonValue b = v.get("bindings");
		if (b != null) {
			if (!b.isArray()) throw new IllegalArgumentException("bindings must be a list of names");
			for (JsonValue name : b) {
				bindings.add(new Ref(name.asString()));
			}
		}
		JsonValue ps = v.get("paths");
		if (ps != null) {
			if (!ps.isArray()) throw new IllegalArgumentException("paths must be a list of paths");
			for (JsonValue path : ps) {
				paths.add(new BDLE4Path(path));
			}
		}
	}
	
	/**
	 * Path i, or null when the entity has fewer paths.
	 */
	public BDLE4Path getPath(int i) {
		return i >= 0 && i < paths.size() ? paths.get(i) : null;
	}
	
	/**
	 * A list of n numbers; def when absent (a missing required list throws).
	 */
	private static float[] floats(JsonValue v, String key, float[] def, int n) {
		JsonValue list = v.get(key);
		if (list == null) {
			if (def == null) throw new IllegalArgumentException(key + " is missing");
			return def;
		}
		if (!list.isArray() || list.size != n) throw new IllegalArgumentException(key + " must be a list of " + n + " numbers");
		return list.asFloatArray();
	}
}
