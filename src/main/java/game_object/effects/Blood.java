/*
 * Blood droplet particle that leaves a trail of fading splats on the tile layer every tick while
 * it slides. Once its speed drops it settles into a larger, slowly growing puddle, and it starts
 * fading after 600 ticks.
 */
package game_object.effects;

import app.Art;
import app.Image;

import game.Game;

public class Blood extends Particle {
	private static final long serialVersionUID = 1L;
	
	private boolean stopped;

	public Blood(float x, float y, Image image, float dir) {
		super(x, y, image);
		
		sz(rand.get(6f,12f));
		
		vel(rand.get(3f,6f), dir);
		spdred(0.9f);
		aspd(rand.gets(15f));
	}
	
	@Override
	public void tick() {
		super.tick();
		
		float cut = 0.2f;
		
		if(!stopped) {
			Game.level.effectsOnTiles.add(false, 
					new Particle(x, y, Art.blood96[rand.get(1)][0]).col(r, g, b, a)
					.vel(rand.get(Math.max(Math.abs(xa), Math.abs(ya)))).sz(rand.get(6f,12f)).spdred(0.8f).alpred(0.002f)
					
			);
			
			// Both velocity components must be under 0.2 to settle, and stopped makes settling
			// happen once.
			if(Math.abs(xa) < cut && Math.abs(ya) < cut) {
				ya = xa = 0;
				
				sz(rand.get(24f,32f));
				szred(1.0007f);
				spdred(1f);
				vel(rand.get(0.02f));
				
				aspd(0);
				image = Art.blood96[rand.get(1)][0];
				
				stopped = true;
			}
		}
		
		if(ticks > 600) {
			alpred(0.005f);
		}
	}
	
}
