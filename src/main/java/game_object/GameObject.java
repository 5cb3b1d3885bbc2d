/*
 * The base of every game object: a position vector with half-extents xr and yr, tick counters, a
 * removal flag and a draw depth. All render passes are empty hooks for subclasses to override.
 */
package game_object;

import app.Graphics;

import java.io.Serializable;

import level.Level;

import utils.Rand;
import utils.vec.Vec2f;

public abstract class GameObject extends Vec2f implements Serializable, Comparable<GameObject> {

	public GameObject() {
		;
	}
	
	private static final long serialVersionUID = 1L;
	
	protected static final Rand rand = new Rand();
	public static final Vec2f mouse = new Vec2f();
	
	public static final int
			DEPTH_DEBRIS = 5,
			DEPTH_ITEMS = 4,
			DEPTH_OBJECTS = 3,
			DEPTH_MOBS = 2,
			DEPTH_PLANTS = 1,
			DEPTH_TREES = 0;
	
	public float xr, yr;
	
	public int ticks;
	/**
	 * Starts at a random value, so checks such as randTicks % 5 fall on different ticks for
	 * different objects.
	 */
	public int randTicks = rand.get(10000);
	
	public boolean removed;
	public int depth;
	public int depthOffset;
	
	/**
	 * Only sets the flag; the object is not detached here.
	 */
	public final void remove() {
		removed = true;
	}
	
	public void onRemoved(Level level) {}
	
	public void alwaysTick() {}
	
	public void tick() {
		ticks++;
		randTicks++;
	}
	
	public void render(Graphics g) {}
	
	public void renderOnTiles(Graphics g) {}
	
	public void postRender(Graphics g) {}
	
	@Override
	public int compareTo(GameObject o) {
		// Sorts the higher depth first, so DEPTH_DEBRIS (5) comes before DEPTH_TREES (0). The int
		// difference is widened for signum, giving -1, 0 or 1.
		return (int) Math.signum(o.depth - depth);
	}
	
	public void renderAbove(Graphics g) {}
	public void renderBack(Graphics g) {}

	public void renderEffectsPost(Graphics g) {}

	public void renderShadows(Graphics g) {}
	
	public void renderWall(Graphics g) {}
	public void renderFloor(Graphics g) {}
	
	public void renderWater(Graphics g) {}
	public void renderNoLiquids(Graphics g) {}
}
