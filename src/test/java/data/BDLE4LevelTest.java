/*
 * Each test writes JSON level text to one file and loads it with BDLE4Level.load, then walks the
 * result through callbacks: readTiles for cells, readEntities for entities, readTriggers for
 * trigger polygons. The file name and the Gdx.files backend are shared by both tests, so each
 * write replaces the file the other left.
 */
package data;

import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The level reader: tile rectangles clipped to the map, entity defaults, bindings, paths and
 * attributes as the level code reads them, and a bad file named in its error.
 */
class BDLE4LevelTest {

	/**
	 * Being static, this directory is created once and shared by every test in the class.
	 */
	@TempDir
	static Path dir;

	@BeforeAll
	static void files() {
		// Only the file backend is installed; no window or application is started.
		Gdx.files = new Lwjgl3Files();
	}

	/**
	 * Files.writeString returns the path it wrote, so load gets the file's own path, and its name
	 * is what the error test looks for.
	 */
	private static BDLE4Level level(String json) throws Exception {
		return BDLE4Level.load(Files.writeString(dir.resolve("test.bdle4lvl"), json).toString());
	}

	@Test
	void readsTilesEntitiesAndTriggers() throws Exception {
		// Read as clipped to the 4-by-3 map, the 9-by-9 Grass rectangle keeps 4 × 3 = 12 cells,
		// and the 2-by-2 Rock at (3, 2) keeps only that corner cell, which gives the expected {12,
		// 1}.
		BDLE4Level level = level("{width: 4, height: 3, layers: [[[\"Grass\", 0, 0, 9, 9]], [[\"Rock\", 3, 2, 2, 2]]],"
				+ "entities: [{type: Door, pos: [10, 20], size: [64, 16], attributes: {id: \"door 1\", Locked: true}, bindings: [gates]},"
				+ "{type: Nest, pos: [0, 0], attributes: {\"Spawn Types\": [2, 5]}, paths: [[[1, 2], [3, 4]]]}],"
				+ "triggers: [{type: Save, polygon: [0, 0, 10, 0, 10, 10]}]}");
		int[] cells = new int[2];
		level.tiledMap.readTiles((layer, tile, x, y) -> {
			cells[layer.index]++;
			assertTrue(x < 4 && y < 3);
		});
		assertArrayEquals(new int[] {12, 1}, cells);

		// Entities are read twice so that the names given on the two readings can be compared.
		List<BDLE4Entity> first = new ArrayList<>(), second = new ArrayList<>();
		level.readEntities(first::add);
		level.readEntities(second::add);
		BDLE4Entity door = first.get(0);
		assertEquals("door 1", door.uniqueName);
		assertEquals(second.get(0).uniqueName, door.uniqueName);
		// No origin is given, and 32 is half the 64-wide size.
		assertEquals(32, door.origin.x, 0);
		assertEquals(1, door.scale.x);
		assertEquals(1, door.color.w, 0);
		assertTrue(door.attributes.intBool("Locked", false));
		assertEquals("gates", door.bindings.get(0).uniqueName);
		// An entity without paths gives null here rather than failing.
		assertNull(door.getPath(0));
		BDLE4Entity nest = first.get(1);
		assertArrayEquals(new int[] {2, 5}, nest.attributes.intValues("Spawn Types", 0));
		// A missing attribute comes back as its default wrapped in a one-element array.
		assertArrayEquals(new int[] {0}, door.attributes.intValues("Spawn Types", 0));
		List<Float> ys = new ArrayList<>();
		// The points [1, 2] and [3, 4] give the y values 2 and 4, in order.
		nest.getPath(0).points.forEach(p -> ys.add(p.pos.y));
		assertEquals(List.of(2f, 4f), ys);

		level.readTriggers(t -> {
			assertEquals("Save", t.type);
			// Three x,y pairs stay one flat array of 6 numbers.
			assertEquals(6, t.polygonVertices.length);
		});
	}

	@Test
	void badFileIsNamedInTheError() {
		// The file loads; the failure comes only once entities are read.
		Exception e = assertThrows(IllegalArgumentException.class, () -> level("{width: 4, height: 3, entities: [{type: Door}]}").readEntities(entity -> {}));
		assertTrue(e.getMessage().contains("test.bdle4lvl"), e.getMessage());
	}
}
