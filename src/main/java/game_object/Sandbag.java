/*
 * Sandbag is an obstacle that stops anything that is not a ray, grenade, projectile or mob. It
 * lets mobs walk through but nudges them out of its area.
 */
package game_object;

import app.Image;

import data.BDLE4Entity;

import game_object.mob.Mob;
import game_object.projectile.Projectile;

public class Sandbag extends Obstacle {
	
	private static final long serialVersionUID = 1L;

	public Sandbag(BDLE4Entity e, Image image) {
		super(e, image);
	}

	public Sandbag(BDLE4Entity e, Image image, boolean blocked, int depth) {
		super(e, image, blocked, depth);
	}

	@Override
	public boolean blocks(Entity entity) {
		if (entity instanceof CollisionRay) return false;
		if (entity instanceof Grenade) return false;
		if (entity instanceof Projectile) return false;
		if (entity instanceof Mob) return false;
		return true;
	}

	@Override
	public void touchFrom(Entity entity) {
		if (entity instanceof Mob) {
			Mob m = (Mob) entity;
			// Adds 0.15 of the unit direction from the sandbag toward the mob to the mob's motion
			// each tick of contact.
			m.motion.add(entity.copy().sub(this).norm().scale(0.15f));
		}
	}

}
