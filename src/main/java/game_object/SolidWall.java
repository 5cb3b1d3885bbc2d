/*
 * SolidWall is an invisible obstacle that stops only team-0 mobs, and only while its blocked flag
 * is set.
 */
package game_object;

import data.BDLE4Entity;

import game_object.mob.Mob;

public class SolidWall extends Obstacle {
	
	private static final long serialVersionUID = 1L;

	public SolidWall(BDLE4Entity e) {
		super(e, null);
	}
	
	@Override
	public boolean blocks(Entity entity) {
		if (entity instanceof Mob) {
			Mob m = (Mob) entity;
			if (m.team == 0) return blocked;
		}
		
		return false;
	}

}
