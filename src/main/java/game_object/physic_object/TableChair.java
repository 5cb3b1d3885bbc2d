/*
 * Furniture drawn at depth 4 rather than the base 3. Weapon raycasts, tropical beetles, grenades
 * and projectiles pass through it, while everything else stays blocked as in PhysicObject.
 */
package game_object.physic_object;

import app.Image;

import data.BDLE4Entity;

import game_object.CollisionRay;
import game_object.Entity;
import game_object.Grenade;
import game_object.mob.TropicalBeetle;
import game_object.projectile.Projectile;

public class TableChair extends PhysicObject {
	private static final long serialVersionUID = 1L;

	public TableChair(BDLE4Entity e, Image image) {
		super(e, image);
		depth = 4;
	}

	@Override
	public boolean blocks(Entity e) {
		// Игнорировать рейкаст оружия
		if (e instanceof CollisionRay) return false;
		// Игнорировать жуков
		if (e instanceof TropicalBeetle) return false;
		// Игнорировать гранаты
		if (e instanceof Grenade) return false;
		// Игнорировать патроны
		if (e instanceof Projectile) return false;
		return super.blocks(e);
	}
}
