/*
 * Keeps one shared static list of overlays that is ticked on each update and drawn in list order.
 * Subclasses supply tick and render and call remove() to flag themselves, and update then drops a
 * flagged overlay right after its tick. add uses the exact runtime class to decide whether a new
 * overlay replaces an existing one, is ignored, or is appended.
 */
package overlay;

import app.Graphics;

import java.util.ArrayList;
import java.util.List;

import utils.Rand;

public abstract class Overlay {

	protected static final List<Overlay> overlays = new ArrayList<Overlay>();
	protected static final Rand rand = new Rand();

	public static final int MORE_ADD = 0;
	public static final int ADD_REPLACE = 1;
	public static final int ADD_ONE = 2;
	
	protected boolean removed;
	protected float ticks;
	
	public final void remove() {
		removed = true;
	}
	protected abstract void tick();
	protected abstract void render(Graphics g);
	
	public static void add(Overlay overlay) {
		add(overlay, ADD_REPLACE);
	}
	/**
	 * ADD_REPLACE puts the new overlay in place of the first entry of the same class, so it keeps
	 * that entry's draw position. ADD_ONE does nothing if such an entry exists. MORE_ADD, or any
	 * other value, appends. The class test uses getClass(), so a subclass never matches its
	 * parent.
	 */
	public static void add(Overlay overlay, int addType) {
		for (int i = 0; i < overlays.size(); i++) {
			Overlay ov = overlays.get(i);
			if (ov.getClass() == overlay.getClass()) {
				if (addType == ADD_REPLACE) {
					overlays.set(i, overlay);//replace
					return;//replaced
				} else if (addType == ADD_ONE) {
					return;//cannot replace, can't add
				}
			}
		}
		overlays.add(overlay);
	}
	
	public static void update() {
		for (int i = 0; i < overlays.size(); i++) {
			Overlay overlay = overlays.get(i);
			overlay.tick();
			if (overlay.removed) {
				// The i-- is needed because removal shifts later items left, and without it the
				// next overlay would be skipped this update.
				overlays.remove(i--);
			}
		}
	}
	public static void show(Graphics g) {
		for (Overlay overlay : overlays) {
			overlay.render(g);
		}
	}
	
	public static void clear() {
		overlays.clear();
	}
}
