/*
 * A short-lived flamethrower projectile that passes through mobs and damages up to five of them,
 * with no splash and no hit sound. Each tick it spawns ten fire and smoke particles across several
 * effect layers and adds an orange light.
 */
package game_object.projectile;

import app.Art;

import game.Game;

import game_object.effects.Particle;

import utils.vec.Vec3f;

public class FlamethrowerFlame extends Projectile {
	private static final long serialVersionUID = 1L;

	public FlamethrowerFlame(float x, float y) {
		super(x, y);
		rad(4);
		splashCount = 0;
		playHitSound = false;
		removeWhenHitMob = false;
		maxHitsCount = 5;
	}

	public void tick() {
		super.tick();
		move(motion);
		float dd = motion.dir();
		
		// a ramps from 0 to 1 over the first 7 ticks and a2 fades out as it does, so the bright
		// core particles grow but are invisible by tick 7. a3 ramps the smoke in over 15 ticks; at
		// tick 3, for example, a2 is about 0.57 and a3 is 0.2.
		float a = Math.min(ticks / 7f, 1);
		float a2 = 1f - a;
		float a3 = Math.min(ticks / 15f, 1);
		
		for (int i = 0; i < 2; i++) {
			Game.level.effectsFront.add(true, new Particle(x, y, Art.part256[4][2])
					.col(1, rand.get(0.2f, 0.7f), 0f, a2 * 1f)
					.vel(rand.get(5f), dd + rand.gets(5f))
					.sz(rand.get(64f, 72f) * a, 32f * a)
					.alpsm(0.5f)
					.alpred(0.04f)
					.angfromdir());
			
			Game.level.effectsBlast.add(true, new Particle(x, y, Art.part256[4][2])
					.col(1, rand.get(0.2f, 0.7f), 0f, a2 * 0.25f)
					.vel(rand.get(5f), dd + rand.gets(5f))
					.sz(rand.get(64f, 72f) * a, 32f * a)
					.alpsm(0.5f)
					.alpred(0.01f)
					.angfromdir());
			
			Game.level.effectsFront.add(true, new Particle(x, y, Art.part256[4][2])
					.col(1, rand.get(0.1f, 0.5f), 0f, a3 * 0.35f)
					.vel(rand.get(4f), dd + rand.gets(15f))
					.sz(rand.get(48f, 64f) * a3)
					.szred(1.02f)
					.alpsm(0.5f)
					.alpred(0.01f)
					.aspd(rand.gets(5f)));
			
			Game.level.effectsWater.add(true, new Particle(x, y, Art.part256[3][4])
					.col(1, rand.get(0.1f, 0.4f), 0f, a3 * 0.25f)
					.vel(rand.get(4f), dd + rand.gets(15f))
					.sz(rand.get(64f, 72f) * a3)
					.szred(1.02f)
					.alpsm(0.5f)
					.alpred(0.01f));
			// The grey level is 0.5 plus a random offset, then halved, which gives dark smoke.
			float cc = rand.gets(0.2f) + 0.5f;
			cc *= 0.5f;
			Game.level.effectsBlast.add(true, new Particle(x, y, Art.part256[3][4])
					.col(cc, cc, cc, a3 * 0.25f)
					.vel(rand.get(4f), dd + rand.gets(15f))
					.sz(rand.get(64f, 72f) * a3)
					.szred(1.02f)
					.alpsm(0.5f)
					.alpred(0.02f));
		}
		
		Game.level.lighting.add(x, y, 6, new Vec3f(1, 0.3f, 0), 1f);
	}
}
