/*
 * Saves a Data section to a file in a temporary folder and loads it back. The test checks that one
 * object stored under two keys is still a single object after loading, and that a missing file or
 * one with other text makes load return false.
 */
package utils.datastorage;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import utils.vec.Vec2f;

class DataTest {

	/**
	 * JUnit gives each test a fresh temporary folder, so the save files do not outlast the test.
	 */
	@TempDir
	Path dir;

	@Test
	void savedSectionLoadsBackWithSharedObjectsKept() {
		Vec2f shared = new Vec2f(3, 4);
		List<Vec2f> entities = new ArrayList<>(List.of(shared));
		Data data = new Data();
		DataValue main = data.add("main");
		main.put("entities", entities);
		// The same vector is stored both inside the list and as target.
		main.put("target", shared);
		main.put("tiles", new short[][] {{1, 2}});
		String path = dir.resolve("Checkpoint 0.save").toString();
		data.save(path);

		Data loaded = new Data();
		assertTrue(loaded.load(path));
		DataValue dv = loaded.get("main");
		List<?> list = (List<?>) dv.get("entities");
		// After loading, the list entry and target are one object, not two equal copies.
		assertSame(list.get(0), dv.get("target"));
		assertEquals(4, ((Vec2f) dv.get("target")).y, 0);
		assertEquals(2, ((short[][]) dv.get("tiles"))[0][1]);
	}

	@Test
	void missingOrBrokenFileDoesNotLoad() throws Exception {
		assertFalse(new Data().load(new File(dir.toFile(), "none.save").getPath()));
		// A file with plain text instead of save data must make load return false rather than
		// succeed.
		Path broken = Files.writeString(dir.resolve("Start.save"), "not a save");
		assertFalse(new Data().load(broken.toString()));
	}
}
