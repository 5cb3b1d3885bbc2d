/*
 * Computes a coarse light field over 32-pixel cells and turns it into a lighting texture. Callers
 * queue lights with add during a frame. clear recomputes only when Game.ticks is a multiple of 5:
 * it snapshots the camera, fills a window of cells with world ambient light, flood-fills each
 * queued light into colorData, then empties the queue. On every call it also eases the per-level
 * packed colors toward the computed ones. renderInLightmap draws those packed colors at one pixel
 * per cell, and renderInBuffer stretches that back to world size.
 */
package level;

import app.Art;
import app.Buffer;
import app.F2;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import java.util.ArrayList;
import java.util.List;

import level.tiles.Tile;

import utils.F;
import utils.vec.Vec2;
import utils.vec.Vec2f;
import utils.vec.Vec3f;
import utils.vec.Vec4f;

public class Lighting extends Thread {

	/**
	 * Neighbour offsets as x,y pairs; dirs8 adds the four diagonals as its last four pairs, which
	 * is what the i > 6 test in spread picks out.
	 */
	public static final int[] dirs4 = new int[] { -1, 0, 1, 0, 0, -1, 0, 1, };
	private static final int[] dirs8 = new int[] { -1, 0, 1, 0, 0, -1, 0, 1, -1, -1, 1, -1, -1, 1, 1, 1, };
	/**
	 * Shared vector that getColor returns for every cell outside the window, so all out-of-window
	 * reads and writes land on this one object.
	 */
	private static final Vec4f boundsColor = new Vec4f();
	public static final int CELL_SIZE = 32;
	public static int lightmapBorder;

	/**
	 * passedData is a 41x41 grid with the light source at index 20, so spread can record offsets
	 * of up to 20 cells each way; the bounds check there cuts off anything farther.
	 */
	private static final int MAX_RADIUS = 41;
	private static final int PASSED_DATA_CENTER = 20;
	private static final float[][] passedData = new float[MAX_RADIUS][MAX_RADIUS];
	/**
	 * Queue reused by every spread call and cleared at the start of each.
	 */
	private static final List<LightData> lightsQueue = new ArrayList<>(2000);
	public static Buffer lightmap;
	public List<LightSource> lightSources = new ArrayList<>();
	/**
	 * colorData is a camera-relative window of w*h cells filled by spread; colorDataHandled holds
	 * one packed color per level cell, eased toward colorData and read when rendering.
	 */
	private Vec3f[] colorData;
	private int[] colorDataHandled;
	public float lightingLevel = 1;
	public int w, h;
	public Vec2 border;
	/**
	 * Camera snapshot taken in clear; getColor and the render methods use it so the window offset
	 * stays fixed between recomputes.
	 */
	public Vec2f camera = new Vec2f();
	private Level level;

	public Lighting(Level level) {
		this.level = level;
	}

	/**
	 * Sizes the lightmap to the screen in 32-pixel cells plus four spare cells on each side, e.g.
	 * a 640-pixel width gives 20 + 8 = 28 pixels; an existing buffer is resized rather than
	 * replaced.
	 */
	public static void refreshLightmapOld() {

		lightmapBorder = 4;
		int ww = Game.WIDTH / 32 + lightmapBorder * 2;
		int hh = Game.HEIGHT / 32 + lightmapBorder * 2;

		if (lightmap == null)
			lightmap = new Buffer(ww, hh);
		else
			lightmap.resize(ww, hh);
	}

	/**
	 * Same sizing as refreshLightmapOld, but taken from the window dimensions instead of
	 * Game.WIDTH and Game.HEIGHT.
	 */
	public static void refreshLightmap() {

		lightmapBorder = 4;
		int ww = Game.WINDOW_WIDTH / 32 + lightmapBorder * 2;
		int hh = Game.WINDOW_HEIGHT / 32 + lightmapBorder * 2;

		if (lightmap == null)
			lightmap = new Buffer(ww, hh);
		else
			lightmap.resize(ww, hh);

	}

	/**
	 * Must run before clear or getColor, and after the level size is set. The border is twice the
	 * screen size in cells, so the window spans five screens: a 640-pixel width gives 20 cells, a
	 * border of 40 and w = 100.
	 */
	public void init() {
		border = new Vec2(Game.WIDTH, Game.HEIGHT).div(32).scale(2);
		w = Game.WIDTH / 32 + border.x * 2;
		h = Game.HEIGHT / 32 + border.y * 2;

		colorData = new Vec3f[w * h];
		for (int i = 0; i < w * h; i++)
			colorData[i] = new Vec3f();

		colorDataHandled = new int[level.w * level.h];

	}

	public void initOld() {
		border = new Vec2(Game.WIDTH, Game.HEIGHT).div(32).scale(2);
		w = Game.WINDOW_WIDTH / 32 + border.x * 2;
		h = Game.WINDOW_HEIGHT / 32 + border.y * 2;

		colorData = new Vec3f[w * h];
		for (int i = 0; i < w * h; i++)
			colorData[i] = new Vec3f();

		colorDataHandled = new int[level.w * level.h];
	}

	public static class LightSource {
		public int x, y;
		public int radius;
		public Vec3f color;
		public float light;
	}

	/**
	 * Eases each packed level color, in a window five cells beyond the screen, 25% toward the
	 * computed color: a stored 0 facing a target of 1 becomes 0.25, then 0.4375 on the next call,
	 * which smooths the jumps between recomputes.
	 */
	public void updateHandledLighting() {
		int bor = 5;
		int x1 = (int) (camera.x / 32f) - bor;
		int y1 = (int) (camera.y / 32f) - bor;
		int x2 = (x1 + Game.WIDTH / 32 + bor * 2);
		int y2 = (y1 + Game.HEIGHT / 32 + bor * 2);

		for (int y = y1; y <= y2; y++) {
			for (int x = x1; x <= x2; x++) {
				Vec3f v = F.torgb(getColorHandled(x, y)).tof().div(255);
				v.lerp(getColor(x, y), .25f);
				setColorHandled(x, y, F.tohex(v.scale(255).toi()));
			}
		}

	}

	public void clear() {

		// Only every fifth tick recomputes; the easing at the end still runs on every call.
		if (Game.ticks % 5 == 0) {

			camera.set(Game.camera.x, Game.camera.y);

			// Resets a window 18 cells past the screen to ambient, so light from the previous
			// recompute does not linger before the new sources are spread.
			int bor = 18;
			int x1 = (int) (camera.x / 32f) - bor;
			int y1 = (int) (camera.y / 32f) - bor;
			int x2 = (x1 + Game.WIDTH / 32 + bor * 2);
			int y2 = (y1 + Game.HEIGHT / 32 + bor * 2);

			for (int y = y1; y <= y2; y++) {
				for (int x = x1; x <= x2; x++) {
					getColor(x, y).set(level.ambientSystem.worldAmbientLight);
				}
			}

			for (int i = 0; i < lightSources.size(); i++) {
				LightSource ls = lightSources.get(i);
				spread(ls.x, ls.y, ls.radius, ls.color, ls.light);
			}

			// Sources added between recomputes are all spread at the next one, then dropped;
			// lights must be re-added to persist.
			lightSources.clear();

		}

		updateHandledLighting();

	}

	private static class LightData {
		public int x, y;
		public float intensity;

		private LightData(int x, int y, float intensity) {
			this.x = x;
			this.y = y;
			this.intensity = intensity;
		}
	}

	/**
	 * Ignores lights more than one screen width or height, in pixels, from the camera centre. A
	 * light in the same cell with an equal color is merged: the larger radius is kept and the
	 * newer light value replaces the old one.
	 */
	public void add(float x, float y, int radius, Vec3f color, float light) {

		float dx = Math.abs(x - Game.camera.center.x);
		float dy = Math.abs(y - Game.camera.center.y);

		if (dx > Game.WIDTH || dy > Game.HEIGHT)
			return;

		LightSource lightSource = new LightSource();
		lightSource.x = (int) (x / 32f);
		lightSource.y = (int) (y / 32f);

		for (LightSource ls : lightSources) {
			if (ls.x == lightSource.x && ls.y == lightSource.y && ls.color.equals2(color)) {
				ls.radius = Math.max(ls.radius, radius);
				ls.light = light;
				return;
			}
		}

		lightSource.radius = radius;
		lightSource.color = color.copy();
		lightSource.light = light;

		lightSources.add(lightSource);
	}

	/**
	 * Breadth-first flood fill from the source cell. Each dequeued cell raises its color per
	 * channel to color times its intensity (a maximum, not a sum), then loses intensity/radius
	 * before reaching its neighbours. With intensity 1 and radius 10, each step loses 0.1, so
	 * light reaches 9 cells out before dropping to the 0.03 cut-off.
	 */
	public void spread(int x, int y, int radius, Vec3f color, float intensity) {

		int lx = (int) (x - (camera.x / 32f - border.x));
		int ly = (int) (y - (camera.y / 32f - border.y));
		// Sources outside the colorData window are skipped entirely.
		if (lx < 0 || lx >= w || ly < 0 || ly >= h)
			return;

		for (int yy = 0; yy < MAX_RADIUS; yy++) {
			for (int xx = 0; xx < MAX_RADIUS; xx++) {
				passedData[xx][yy] = 0;
			}
		}

		Tile.setSeed(x, y);
		// Flickers the intensity with a sine whose phase depends on the cell, Game.ticks and a
		// value drawn after seeding Tile.srand with the cell, then clamps it to 0..1.
		intensity = intensity * (1 + F.sin(x * .25f + y * .25f + Game.ticks * .05f * 5 + Tile.srand.gets(10), .1f));
		intensity = F.clamp(intensity, 0, 1);

		lightsQueue.clear();
		lightsQueue.add(new LightData(x, y, intensity));

		float lightFade = intensity / radius;
		float lightFadeDiagonal = lightFade * .5f;
		int passedCount = 0;
		while (!lightsQueue.isEmpty()) {

			passedCount++;

			// remove(0) keeps the queue first-in first-out, so cells are visited in order of step
			// count.
			LightData light = lightsQueue.remove(0);
			int px = (PASSED_DATA_CENTER + (x - light.x));
			int py = (PASSED_DATA_CENTER + (y - light.y));
			passedData[px][py] = light.intensity;

			Vec3f c = getColor(light.x, light.y);
			c.x = Math.max(c.x, color.x * light.intensity);
			c.y = Math.max(c.y, color.y * light.intensity);
			c.z = Math.max(c.z, color.z * light.intensity);

			light.intensity -= lightFade;
			// The layer-1 tile's blocking value scales what passes on; a value of 1 stops
			// propagation from this cell.
			light.intensity *= (1 - level.getTile(light.x, light.y, 1).getLightingBlocked());

			int[] dirs = dirs4;
			for (int i = 0; i < dirs.length; i += 2) {

				int nx = light.x + dirs[i + 0];
				int ny = light.y + dirs[i + 1];

				px = (PASSED_DATA_CENTER + (x - nx));
				py = (PASSED_DATA_CENTER + (y - ny));

				if (px < 0 || px >= MAX_RADIUS || py < 0 || py >= MAX_RADIUS)
					continue;

				// Square limit: each axis offset from the source may be at most radius.
				if (Math.abs(x - nx) > radius || Math.abs(y - ny) > radius)
					continue;

				// With dirs4 this subtracts nothing; only the diagonal pairs of dirs8 would take
				// the extra half-step loss.
				float newLight = light.intensity - lightFadeDiagonal * F2.tonumf(dirs == dirs8 && i > 6);
				// Skips light that is too dim, or a cell an earlier path already lit at least as
				// brightly, which stops cells from being re-queued endlessly.
				if (newLight <= .03f || passedData[px][py] >= newLight)
					continue;

				passedData[px][py] = newLight;
				lightsQueue.add(new LightData(nx, ny, newLight));
			}

		}

	}

	/**
	 * Maps world cell coordinates into the window using the snapshot camera and the border; the
	 * returned vector is written directly by clear and spread.
	 */
	public Vec3f getColor(int x, int y) {
		x = (int) (x - (camera.x / 32f - border.x));
		y = (int) (y - (camera.y / 32f - border.y));
		return x >= 0 && x < w && y >= 0 && y < h ? colorData[x + y * w] : boundsColor;
	}

	/**
	 * Packed colors are stored per level cell; reads outside the level give 0.
	 */
	public int getColorHandled(int x, int y) {
		return x >= 0 && x < level.w && y >= 0 && y < level.h ? colorDataHandled[x + y * level.w] : 0;
	}

	public void setColorHandled(int x, int y, int col) {

		if (x >= 0 && x < level.w && y >= 0 && y < level.h) {
			colorDataHandled[x + y * level.w] = col;
		}

	}

	/**
	 * Draws the eased colors additively over opaque black, one pixel per cell, with pixel 0
	 * sampling lightmapBorder cells left of and above the camera's cell.
	 */
	public void renderInLightmap(Graphics g) {

		g.blendAdd();
		g.begin(lightmap, true, new Color(0, 0, 0, 1));

		for (int y = 0; y < lightmap.h; y++) {
			for (int x = 0; x < lightmap.w; x++) {

				int xx = (int) (camera.x / 32f) + x;
				int yy = (int) (camera.y / 32f) + y;

				g.col(F.torgb(getColorHandled(xx - lightmapBorder, yy - lightmapBorder)).tof().div(255));
				g.batch.draw(Art.pixel.img(), x, y);
			}
		}

		g.endBuffer();
		g.blendNorm();
		g.resetCol();
	}

	public void renderInBuffer(Graphics g) {

		// Snaps the draw origin down to the cell grid and back by the border, matching the cells
		// sampled in renderInLightmap.
		float xx = camera.x - (camera.x) % 32;
		float yy = camera.y - (camera.y) % 32 - 0;
		xx -= lightmapBorder * 32;
		yy -= lightmapBorder * 32;

		// Smoothing lets the 32x stretch below interpolate between neighbouring cells.
		lightmap.setSmooth(true);

		g.resetCol();
		g.beginCanvas(Canvases.inst.canvasLighting, new Color(0, 0, 0, 0));

		g.batch.draw(lightmap.getTexture(), xx, yy, lightmap.w * 32, lightmap.h * 32);
		g.blendAdd();
		g.col(1, 1, 1, .105f);
		g.resetCol();

		// Effect canvases are blended additively over the lightmap
		g.drawCanvas(Canvases.inst.canvasEffects);
		g.drawCanvas(Canvases.inst.canvasLightingEffects);
		g.drawCanvas(Canvases.inst.canvasBlast);
		
		g.blendNorm();

		g.endBuffer();

	}

}
