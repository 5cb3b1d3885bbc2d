/*
 * Ten-tick grenade blast that lights the area every tick and leaves a dark scorch and a flash on
 * its first tick. While ticks are below 10 it emits rising fireballs, sparks, outward streaks and
 * occasional smoke across the effects, front and post layers. After that it removes itself.
 */
package game_object.effects;

import app.Art;

import game.Game;

import utils.vec.Vec2f;
import utils.vec.Vec3f;

public class GrenadeExplosion extends Effect {
	private static final long serialVersionUID = 1L;

	public GrenadeExplosion(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	@Override
	public void tick() {
		super.tick();
		
		Game.level.lighting.add(x, y, 10, new Vec3f(1, 0.25f, 0), 1);
		
		if(ticks == 1) {
			// The scorch uses depth 5 and a very slow alpha drop, so it stays after the blast
			// ends.
			Game.level.effects.add(false, new Particle(x, y, Art.part256[4][2]).col(0,0,0, 0.6f)
					.sz(rand.get(148f,192f)).alpsm(0.5f).alpred(0.0008f).depth(5));
			
			Game.level.effectsDiffusion.add(true, new Particle(x, y, Art.part256[5][0]).col(1, rand.get(0.5f,0.8f), 0.4f, 1)
					.sz(rand.get(96f,128f)).alpsm(0.5f).szred(1.04f).alpred(0.1f));
		}
		
		// Spread factor: tick 1 gives 0.6, and tick 5 and later give 1.
		float a = Math.min(ticks / 10f, 0.5f) + 0.5f;
		
		if(ticks < 10) {
			Game.level.effects.add(true, new Particle(x + rand.gets(16f), y + rand.get(16f), Art.part256[rand.get(3,4)][4]).col(1, rand.get(0.1f,0.5f), 0, 0.3f*a)
					.vel(rand.get(4.4f), 270+rand.gets(45f)).grav(0.1f).sz(rand.get(64f,80f)).alpsm(0.5f).szred(1.06f)
					.glow(0.5f, 1.3f).alpred(0.02f));
			Game.level.effectsFront.add(true, new Particle(x + rand.gets(16f), y + rand.get(16f), Art.part256[rand.get(3,4)][4]).col(1, rand.get(0.1f,0.5f), 0, 0.65f*a)
					.vel(rand.get(4.4f), 270+rand.gets(45f)).grav(0.1f).sz(rand.get(64f,80f)).alpsm(0.5f).szred(1.06f)
					.glow(0.5f, 1.3f).alpred(0.04f));
			
			for(int i = 0; i < 4; i++) {
				Game.level.effectsFront.add(true, new Particle(x + rand.gets(16*a), y + rand.get(16*a), Art.part256[4][2]).col(1, rand.get(0.2f,0.7f), 0, 1)
						.vel(rand.get(4f), 270+rand.gets(90f)).grav(0.08f).sz(rand.get(2f,5f)).alpsm(0.5f).szred(0.96f));
				
				Game.level.effectsPost.add(true, new Particle(x + rand.gets(16*a), y + rand.get(16*a), Art.part256[5][1]).col(1, rand.get(0.2f,0.7f), 0, 1)
						.vel(rand.get(4f), 270+rand.gets(90f)).grav(0.08f).sz(rand.get(3f,5f)).alpsm(0.5f).szred(0.92f));
				
				// A point 8*a from the centre in a random direction, where the streak starts,
				// aimed by dir(pp) with up to 20 degrees of jitter.
				Vec2f pp = Vec2f.lendir(8*a, rand.get(360f)).add(this);
				
				Game.level.effectsPost.add(true, new Particle(pp.x, pp.y, Art.part256[5][1]).col(1, rand.get(0.2f,0.7f), 0, 1)
						.vel(rand.get(4f), dir(pp) + rand.gets(20f)).grav(0.08f).sz(24, rand.get(3f,5f)).alpsm(0.5f).szred(0.92f).angfromdir());
			}
			
			for(int i = 0; i < 5; i++) {
				float ang = 270+rand.gets(70f);
				
				// Each of the five smoke slots spawns only when rand.get() returns true.
				if(rand.get()) {
				Game.level.effects.add(false, new Particle(x + rand.gets(8*a), y + rand.gets(8*a), Art.part256[3][4]).col(0.1f,0.1f,0.1f, 0.5f)
						.vel(rand.get(0.7f), ang).sz(rand.get(24f,48f)).alpred(0.004f).alpsm(0.1f).szred(1.005f).aspd(rand.gets(2f)));
				}
			}
		} else {
			remove();
		}
	}
}
