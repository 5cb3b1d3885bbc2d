/*
 * Defines a map obstacle that blocks every entity except collision rays, grenades, projectiles and
 * tropical beetles, which all pass through it.
 */
package game_object;

import app.Image;

import data.BDLE4Entity;

import game_object.mob.TropicalBeetle;
import game_object.projectile.Projectile;

public class BarbedWire extends Obstacle {

	private static final long serialVersionUID = 1L;
	
	
	public BarbedWire(BDLE4Entity e, Image image) {
		super(e, image);
	}

	public BarbedWire(BDLE4Entity e, Image image, boolean blocked, int depth) {
		super(e, image, blocked, depth);
	}
	
	/**
	 * The instanceof checks also match subclasses, so anything derived from these four types
	 * passes as well.
	 */
	@Override public boolean blocks(Entity e) {
		if(e instanceof CollisionRay) return false;
		if(e instanceof Grenade) return false;
		if(e instanceof Projectile) return false;
		if(e instanceof TropicalBeetle) return false;
		return true;
	}
}
