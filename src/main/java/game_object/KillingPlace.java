/*
 * Marks where a mob died, for 480 ticks. Mobs on the dead mob's team react to the spot with its
 * killer, unless the killer was removed, during the first 90 ticks or whenever the spot is in
 * their view.
 */
package game_object;

import game_object.mob.Mob;

public class KillingPlace extends Entity {
	
	private static final long serialVersionUID = 1L;
	
	public Mob killedMob;
	public Mob killer;
	public int killedTime;
	
	public KillingPlace(Mob killedMob) {
		super(killedMob.x, killedMob.y);
		this.killedMob = killedMob;
		this.killer = killedMob.lastAttacker;
	}

	@Override public boolean blocks(Entity e) { return false; }
	@Override public boolean isAlertable() { return true; }
	
	@Override
	public void tick() {
		super.tick();
		if(++killedTime > 480) {
			remove();
		}
	}
	
	@Override
	public Mob mustReact(Mob mob) {
		if(mob.team == killedMob.team) {
			if(killer != null) {
				if(killer.removed) return null;
			}
			if(killedTime < 90 || mob.ai.inVisibleArea(this)) {
				return killer;
			}
		}
		return null;
	}
	
}
