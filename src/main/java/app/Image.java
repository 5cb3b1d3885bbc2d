/*
 * Wraps libGDX texture regions so images can be serialized: only the key, size and texture id are
 * written, and the two static maps keyed by regionKey let a deserialized instance look up its
 * region and texture again. Every constructor registers its region and texture under its key.
 * load, split and sub create regions, flip them vertically and build keys from the texture or
 * region name plus the tile or sub-rectangle geometry.
 */
package app;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;

public class Image implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * This map is shared by all instances and keyed by regionKey; a repeated key replaces the
	 * earlier region. After deserialization, img() can only recover a region whose key was
	 * registered again in the current run, and sub and split likewise its texture.
	 */
	private static final HashMap<String, TextureRegion> regionsMap = new HashMap<>();
	private static final HashMap<String, Art.TextureID> texturesMap = new HashMap<>();

	public static int tilesetsCount = 0;

	public final int w, h;
	private transient TextureRegion region;
	private String regionKey;
	/**
	 * A texture, from which the region is being made. Region itself is located within the texture.
	 * Multiple instances may have the same texture, but different regions.
	 */
	public transient Art.TextureID fromTexture;

	public final int selfID;

	public static Image load(String path) {
		return new Image(Art.TextureID.load(path));
	}

	public static Image[][] load(String path, int tw, int th){
		Art.TextureID textureID = Art.TextureID.load(path);
		// libGDX split returns rows first, so loaded is [row][col]; images is sized [cols][rows]
		// and filled transposed. Example: a 64x32 texture with 16x16 tiles gives loaded 2x4 and
		// images 4x2.
		TextureRegion[][] loaded = new TextureRegion(textureID.texture).split(tw, th);
		Image[][] images = new Image[loaded[0].length][loaded.length];
		for (int x = 0; x < loaded.length; x++) {
			for (int y = 0; y < loaded[x].length; y++) {
				String name = textureID.name + "_" + tw;
				loaded[x][y].flip(false, true);
				// Key is name, tw, column, row, e.g. column 3 of row 1 of "hero" at tw 16 gives
				// "hero_163x1".
				images[y][x] = new Image(textureID, loaded[x][y], name + y + "x" + x);
			}
		}
		return images;
	}

	public static Image[][] from(Image[][] images, int x, int y, int w, int h){
		// Uses the [column][row] layout of load; x+w and y+h must not exceed the source array's
		// bounds.
		Image[][] cut = new Image[w][h];
		for (int yy = y; yy < y + h; yy++) {
			for (int xx = x; xx < x + w; xx++) {
				cut[xx - x][yy - y] = images[xx][yy];
			}
		}
		return cut;
	}

	/**
	 * The region field stays null here; img() fetches it from regionsMap on first call.
	 */
	public Image(Art.TextureID fromTexture, TextureRegion region, String regionKey) {
		this.fromTexture = fromTexture;
		this.regionKey = regionKey;
		regionsMap.put(regionKey, region);
		texturesMap.put(regionKey, fromTexture);
		this.w = region.getRegionWidth();
		this.h = region.getRegionHeight();
		this.selfID = fromTexture.id;
	}

	public Image(Art.TextureID fromTexture) {
		this.fromTexture = fromTexture;
		regionKey = fromTexture.name;
		this.region = new TextureRegion(fromTexture.texture);
		region.flip(false, true);
		regionsMap.put(regionKey, region);
		texturesMap.put(regionKey, fromTexture);
		this.w = region.getRegionWidth();
		this.h = region.getRegionHeight();
		this.selfID = fromTexture.id;
	}

	public TextureRegion img() {
		if (region == null) {
			region = regionsMap.get(regionKey);
		}
		return region;
	}

	public Texture tex() {
		return img().getTexture();
	}

	public Image[][] split(int tw, int th) {
		// Splits the whole texture, not just this image's region.
		TextureRegion[][] regions = new TextureRegion(tex()).split(tw, th);
		Image[][] images = new Image[regions[0].length][regions.length];
		for (int x = 0; x < regions.length; x++) {
			for (int y = 0; y < regions[x].length; y++) {
				String name = regionKey + "_" + tw;
				regions[x][y].flip(false, true);
				images[y][x] = new Image(fromTexture, regions[x][y], name + y + "x" + x);
			}
		}
		return images;
	}

	public Image sub(int x, int y, int w, int h) {
		// x and y are pixel coordinates in the full texture, not relative to this image's region.
		TextureRegion region = new TextureRegion(fromTexture.texture, x, y, w, h);
		region.flip(false, true);
		return new Image(fromTexture, region, fromTexture.name + "_sub" + x + "x" + y + "_" + w + "x" + h);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// region stays null after reading and is restored lazily by img().
		in.defaultReadObject();
		fromTexture = texturesMap.get(regionKey);
	}


}
