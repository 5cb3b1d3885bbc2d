/*
 * Base for timed effects: life -1 means no limit, and life 2 survives two ticks and is removed on
 * the third.
 */
package game_object.effects;

import game_object.GameObject;

public abstract class Effect extends GameObject {
	private static final long serialVersionUID = 1L;
	
	public int life = -1;
	public int group = 0;
	
	@Override
	public void tick() {
		super.tick();
		
		if(life > -1) {
			if(life-- < 1) {
				remove();
			}
		}
	}
	
}
