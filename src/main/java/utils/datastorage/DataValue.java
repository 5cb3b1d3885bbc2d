package utils.datastorage;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named section of a Data file: values stored by key.
 */
public class DataValue implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Map<String, Object> values = new LinkedHashMap<>();

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}
}
