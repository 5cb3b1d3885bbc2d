/*
 * Ten-tick firebomb burst that lights the area each tick. During the first eight ticks it jitters
 * its own position and drops large flames on the post layer. On tick 6 it throws a flash and 30
 * pairs of embers and flames. Each tick it also spawns a ring of fire, glow and smoke particles
 * whose radius grows from 0 to 64.
 */
package game_object.effects;

import app.Art;
import app.F2;

import game.Game;

import utils.F;
import utils.vec.Vec3f;

public class MolotovCocktailExplosion extends Effect {
	private static final long serialVersionUID = 1L;

	public MolotovCocktailExplosion(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	
	@Override
	public void tick() {
		super.tick();
		
		Game.level.lighting.add(x, y, 10, new Vec3f(1, 0.25f, 0), 1);
		
		if(ticks == 6) {
			Game.level.effectsDiffusion.add(true, new Particle(x, y, Art.part256[1][0]).col(1, 0.5f, 0, 1).sz(128).szred(1.03f).alpred(0.02f).glow(0.5f, 1.7f));
			
			for(int i = 0; i < 30; i++) {
				Game.level.effectsDiffusion.add(true, new Particle(x, y, Art.part256[3][2]).col(1, 0.5f, 0, 1).vel(rand.get(0.5f, 6f)).sz(32).szred(0.96f).glow(0.5f, 1.7f));
				Game.level.effectsDiffusion.add(true, new Particle(x, y, Art.part256[4][3]).col(1, rand.get(0.3f, 0.6f),0, 1).vel(rand.get(0.5f, 6f)).sz(rand.get(24f,32f)).spdred(0.92f).szred(1.006f).alpred(0.003f));
			}
		}
		
		if(ticks < 8) {
			// The effect's own x and y move by up to 16 per tick, so later rings centre on the
			// shifted point.
			x += rand.gets(16f);
			y += rand.gets(16f);
			
			Game.level.effectsPost.add(true, 
					new Particle(x, y, Art.part256[3][4]).col(1, rand.get(0.3f, 0.6f), 0.1f, 0.8f)
					.vel(rand.get(0f,0.6f)).sz(rand.get(128f,150f)).alpsm(0.3f).alpred(0.08f).szred(1.01f).aspd(rand.gets(2f))
			);
		}
		
		float maxTime = 10;
		
		float dist = F2.smoothstep(0, maxTime,  ticks, 0, 64);
		
		// remove() does not return, so the ring below is still emitted on the final tick.
		if(ticks >= maxTime) {
			remove();
		}
		
		for(int i = 0; i < 15; i++) {
			// Fifteen directions 24 degrees apart cover the full circle, each jittered by up to 25
			// degrees.
			float dir = 24*i + rand.gets(25f);
			
			float xx = x + F.vecX(dist, dir);
			float yy = y + F.vecY(dist, dir);
			
			// Smoke spawns only for i = 0, 3, 6, 9 and 12, five per ring.
			if(i % 3 == 0) {
				Game.level.effects.add(false, 
						new Particle(xx, yy, Art.part256[3][4]).col(0.2f,0.2f,0.16f, 0.6f)
						.vel(rand.get(0f, 0.6f), dir).sz(rand.get(24f,64f)).alpsm(0.2f).alpred(0.004f).szred(1.004f).aspd(rand.gets(2f))
				);
			}
			
			Game.level.effectsBlast.add(true, 
					new Particle(xx, yy, Art.part256[5][1]).col(1, rand.get(0.3f,0.5f), 0.1f, 0.2f)
					.vel(rand.get(0f,1.6f), dir).sz(rand.get(64f,80f)).alpsm(0.2f).alpred(0.003f).szred(0.96f).aspd(rand.gets(2f))
					.glow(0.5f, 2f)
			);
			
			Game.level.effects.add(true, 
					new Particle(xx, yy, Art.part256[4][1]).col(1, rand.get(0.3f,0.5f), 0.1f, 0.4f)
					.vel(rand.get(0f,3f), dir).spdred(0.99f).sz(rand.get(32f,64f)).alpsm(0.2f).alpred(0.01f).szred(1.01f).aspd(rand.gets(2f))
					.glow(0.5f, 2f)
			);
			
			Game.level.effectsPost.add(true, 
					new Particle(xx, yy, Art.part256[4][1]).col(1, rand.get(0.35f), 0.1f, 0.8f)
					.vel(rand.get(0.2f,2.6f), dir).sz(rand.get(32f,64f)/3).alpsm(0.2f).alpred(0.04f).szred(0.96f).aspd(rand.gets(2f))
			);
			
			rand.get();
		}
	}
	
}
