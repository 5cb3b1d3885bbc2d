package data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.function.Consumer;

/**
 * A level file (.bdle4lvl): JSON read with libGDX's JsonReader. A bad file throws an unchecked
 * exception naming the file.
 * <pre>
 * {
 *   "width": 40, "height": 50,                     map size in tiles (32 px)
 *   "layers": [                                    0 = ground, 1 = front (at most two)
 *     [ ["Grass", 0, 0, 40, 50] ],                 ["Tile name", x, y, w, h] in tiles,
 *     [ ["Rock", 0, 0, 40, 1], ... ]               filled in order (later ones win)
 *   ],
 *   "entities": [ { "type": "Player", "pos": [100, 100] }, ... ],   see BDLE4Entity
 *   "triggers": [ { "type": "Save", "name": "cp 1",
 *                   "polygon": [x0, y0, x1, y1, x2, y2, ...],       world px, convex
 *                   "attributes": { } }, ... ]
 * }
 * </pre>
 * Cells no rectangle covers stay Air.
 */
public class BDLE4Level {
	public interface TileCallback {
		void tile(Layer layer, String tile, int x, int y);
	}
	
	public static class Layer {
		public final int index;
		
		Layer(int index) {
			this.index = index;
		}
	}
	
	public static class TiledMap {
		public final int width, height;
		private final JsonValue layers;
		
		TiledMap(int width, int height, JsonValue layers) {
			this.width = width;
			this.height = height;
			this.layers = layers;
		}
		
		/**
		 * Reports every cell of every rectangle, clipped to the map.
		 */
		public void readTiles(TileCallback cb) {
			if (layers == null) return;
			int index = 0;
			for (JsonValue rects : layers) {
				Layer layer = new Layer(index++);
				for (JsonValue r : rects) {
					if (!r.isArray() || r.size != 5) throw new IllegalArgumentException("a tile rectangle must be [\"Tile\", x, y, w, h]");
					String tile = r.getString(0);
					int x0 = Math.max(0, r.getInt(1)), y0 = Math.max(0, r.getInt(2));
					int x1 = Math.min(width, r.getInt(1) + r.getInt(3)), y1 = Math.min(height, r.getInt(2) + r.getInt(4));
					for (int y = y0; y < y1; y++) {
						for (int x = x0; x < x1; x++) {
							cb.tile(layer, tile, x, y);
						}
					}
				}
			}
		}
	}
	
	public static class Trigger {
		public final String name, type;
		public final float[] polygonVertices;
		public final BDLE4Attributes attributes;
		
		Trigger(JsonValue v) {
			type = v.getString("type");
			name = v.getString("name", "");
			JsonValue polygon = v.get("polygon");
			polygonVertices = polygon != null ? polygon.asFloatArray() : new float[0];
			if (polygonVertices.length < 6 || polygonVertices.length % 2 != 0) {
				throw new IllegalArgumentException("polygon must be [x0, y0, x1, y1, x2, y2, ...]");
			}
			attributes = BDLE4Attributes.from(v.get("attributes"));
		}
	}
	
	public final TiledMap tiledMap;
	private final String path;
	private final JsonValue entities, triggers;
	
	private BDLE4Level(String path, JsonValue root) {
		this.path = path;
		JsonValue layers = root.get("layers");
		if (layers != null && layers.size > 2) throw new IllegalArgumentException("at most two layers");
		tiledMap = new TiledMap(root.getInt("width"), root.getInt("height"), layers);
		entities = root.get("entities");
		triggers = root.get("triggers");
	}
	
	/**
	 * Reads and parses the file (Gdx.files.internal). Never returns null.
	 */
	public static BDLE4Level load(String path) {
		try {
			return new BDLE4Level(path, new JsonReader().parse(Gdx.files.internal(path)));
		} catch (RuntimeException ex) {
			throw new IllegalArgumentException(path + ": " + ex.getMessage(), ex);
		}
	}
	
	/**
	 * Fresh BDLE4Entity objects, in file order. Each call gives the same entities.
	 */
	public void readEntities(Consumer<BDLE4Entity> cb) {
		if (entities == null) return;
		int i = 0;
		for (JsonValue v : entities) {
			BDLE4Entity e;
			try {
				e = new BDLE4Entity(v, path + " #" + i);
			} catch (RuntimeException ex) {
				throw new IllegalArgumentException(path + ": entity #" + i + ": " + ex.getMessage(), ex);
			}
			i++;
			cb.accept(e);
		}
	}
	
	public void readTriggers(Consumer<Trigger> cb) {
		if (triggers == null) return;
		int i = 0;
		for (JsonValue v : triggers) {
			Trigger t;
			try {
				t = new Trigger(v);
			} catch (RuntimeException ex) {
				throw new IllegalArgumentException(path + ": trigger #" + i + ": " + ex.getMessage(), ex);
			}
			i++;
			cb.accept(t);
		}
	}
}
