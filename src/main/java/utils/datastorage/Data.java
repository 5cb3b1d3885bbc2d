package utils.datastorage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;

/**
 * Named sections of serializable values, saved to a file and loaded back. All sections are
 * written in one object stream, so an object held in several places stays one object.
 */
public class Data {
	private LinkedHashMap<String, DataValue> sections = new LinkedHashMap<>();

	public DataValue add(String key) {
		DataValue value = new DataValue();
		sections.put(key, value);
		return value;
	}

	public DataValue get(String key) {
		return sections.get(key);
	}

	public void save(String path) {
		try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(path)))) {
			out.writeObject(sections);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false if the file can't be read.
	 */
	@SuppressWarnings("unchecked")
	public boolean load(String path) {
		try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(path)))) {
			sections = (LinkedHashMap<String, DataValue>) in.readObject();
			return true;
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			return false;
		}
	}
}
