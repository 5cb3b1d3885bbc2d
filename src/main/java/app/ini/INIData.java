package app.ini;

/**
 * One key of an INI section with its values, written as key=value.
 */
public class INIData {
	public String key;
	public String[] values = new String[0];

	public INIData(String key) {
		this.key = key;
	}

	public void setValues(Object... values) {
		this.values = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			this.values[i] = String.valueOf(values[i]);
		}
	}

	public String convertToLine() {
		return key + "=" + String.join(",", values);
	}
}
