/*
 * A projectile that makes one stepped move along its motion and removes itself in that same tick.
 * It is not removed on contact and can hit up to eight mobs.
 */
package game_object.projectile;

import game_object.mob.Mob;

public class Shard extends Projectile {

private static final long serialVersionUID = 1L;
	
	public Shard(float x, float y) {
		super(x, y);
		
		yr = xr = 3;
		entityDamageDelay = 30;
		
		removeWhenHitMob = false;
		maxHitsCount = 8;
		
		canBeStuck = true;
		
		splashCount = 0;
		
	}
	
	public boolean isExplode() {
		return true;
	}

	@Override
	public void onHitMob(Mob mob) {
		
	}

	@Override
	public void tick() {
		super.tick();
		
		move(motion, motion.lensqrt() / 5.0f);
		
		remove();
		
	}


}
