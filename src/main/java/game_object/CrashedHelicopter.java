/*
 * Static wreck obstacle that emits smoke and fire particles while it is near the camera.
 */
package game_object;

import app.Art;

import data.BDLE4Entity;

import game.Game;

import game_object.effects.Particle;

import utils.F;

public class CrashedHelicopter extends Obstacle {
	
	private static final long serialVersionUID = 1L;
	
	public CrashedHelicopter(BDLE4Entity e) {
		super(e, Art.crashedHelicopter);
		
		blocked = false;

		depth = 4;
	}
	
	@Override
	public void tick() {
		super.tick();

		// Effects are spawned only within Game.WIDTH of the camera centre.
		if(dist(Game.camera.center) < Game.WIDTH) {
			
			float smf = 0.1f;
			
			// The emit point sits 40 * scale.x along the facing angle and is jittered by
			// rand.gets(16f).
			float xx = x + F.vecX(40 * scale.x, angle) + rand.gets(16f);
			float yy = y + F.vecY(40 * scale.x, angle) + rand.gets(16f);
			// Fire is added only on ticks where rand.get(3) returns 0. Smoke is added every tick,
			// and both drift backwards within 90 degrees of angle + 180.
			if(rand.get(3) == 0) {
				Game.level.effectsFront.add(true, new Particle(xx, yy, Art.part256[5][5]).col(1, rand.get(0.4f), 0, 1).vel(rand.get(1.5f), angle + 180 + rand.gets(90f)).sz(rand.get(5f, 8f)).or(-2f, 5f).szred(0.98f).alpsm(0.5f).alpred(0.01f).depth(depth-1));
			}
			Game.level.effectsFront.add(false, new Particle(xx, yy, Art.part256[3][4]).col(smf, smf, smf, 0.8f).vel(rand.get(0.5f), angle + 180 + rand.gets(90f)).sz(rand.get(9f, 24f)).szred(1.01f).alpsm(0.5f).alpred(0.01f).depth(depth-1));
			
		}
	}

	
}
