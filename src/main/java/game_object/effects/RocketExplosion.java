/*
 * Runs a short explosion. Every tick it adds an orange light and camera shake. The first tick adds
 * a large additive flash to the diffusion layer. While ticks is below 20 it spawns fire, sparks
 * and smoke particles into several level layers, and on the first later tick it removes itself.
 */
package game_object.effects;

import app.Art;

import game.Game;

import utils.vec.Vec3f;

public class RocketExplosion extends Effect {
	private static final long serialVersionUID = 1;

	public RocketExplosion(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public void tick() {
		super.tick();
		Game.level.lighting.add(x, y, 15, new Vec3f(1f, 0.4f, 0f), 1f);
		Game.camera.shake(this, 1f);
		if(ticks == 1) {
			Game.level.effectsDiffusion.add(true, new Particle(x, y, Art.part256[5][0])
					.col(1, rand.get(0.5f, 0.8f), 0.4f, 1)
					.sz(rand.get(96f, 128f))
					.alpsm(0.5f)
					.szred(1.04f)
					.alpred(0.1f));
		}

		// a rises with ticks from 0.5 and caps at 1 from tick 10 on, since min(10/20, 0.5) + 0.5 =
		// 1. It widens the spawn spread and brightens the fire.
		float a = Math.min(ticks / 20f, 0.5f) + 0.5f;

		if(ticks < 20) {
			Game.level.effectsFront.add(true, new Particle(x + rand.gets(16f), y + rand.get(16f), Art.part256[4][2])
					.col(1, rand.get(0.2f, 0.7f), 0, 0.65f*a)
					.vel(rand.get(4.4f), 270 + rand.gets(45f))
					.grav(0.1f)
					.sz(rand.get(64f, 128f))
					.alpsm(0.5f)
					.szred(1.04f)
					.alpred(0.04f));
			// Each tick adds four pairs of small sparks, one to the front layer and one to the
			// post layer. Their szred below 1 shrinks them until they remove themselves.
			for(int i=0; i<4; i++) {
				Game.level.effectsFront.add(true, new Particle(x + rand.gets(16*a), y + rand.get(16*a), Art.part256[4][2])
						.col(1, rand.get(0.2f, 0.7f), 0, 1)
						.vel(rand.get(4f), 270 + rand.gets(90f))
						.grav(0.08f)
						.sz(rand.get(2f, 5f)*2)
						.alpsm(0.5f)
						.szred(0.96f));
				Game.level.effectsPost.add(true, new Particle(x + rand.gets(16*a), y + rand.get(16*a), Art.part256[5][1])
						.col(1, rand.get(0.2f, 0.7f), 0, 1)
						.vel(rand.get(4f), 270 + rand.gets(90f))
						.grav(0.08f)
						.sz(rand.get(3f, 7f))
						.alpsm(0.5f)
						.szred(0.92f));
			}
			for(int i=0; i<5; i++) {
				float ang = 270 + rand.gets(70f);
				// Smoke is added only when rand.get() returns true, up to five puffs a tick. Its
				// slow ared fades it away.
				if(rand.get())
					Game.level.effects.add(false, new Particle(x + rand.gets(8*a), y + rand.gets(8*a), Art.part256[3][4])
							.col(0.1f, 0.1f, 0.1f, 0.5f)
							.vel(rand.get(1.0f), ang)
							.sz(rand.get(24f, 48f))
							.alpred(0.003f)
							.alpsm(0.1f)
							.szred(1.005f)
							.aspd(rand.gets(2f)));
			}
			return;
		}

		remove();
	}

}
