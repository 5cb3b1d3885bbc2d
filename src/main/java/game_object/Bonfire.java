/*
 * Defines a map obstacle that sets nearby mobs on fire and emits particle effects and a light
 * every tick. touchFrom applies the burn on contact, and tick spawns flame and smoke particles
 * only when the fire is near the camera.
 */
package game_object;

import app.Art;
import app.Image;

import data.BDLE4Entity;

import game.Game;

import game_object.effects.Particle;
import game_object.mob.Mob;
import game_object.mob.Soldier;

import stuff.DmgFlame;

import utils.vec.Vec3f;

public class Bonfire extends Obstacle {

	private static final long serialVersionUID = 1L;

	
	public Bonfire(BDLE4Entity e, Image image) {
		super(e, image);
	}

	public Bonfire(BDLE4Entity e, Image image, boolean blocked, int depth) {
		super(e, image, blocked, depth);
	}

	
	@Override public void touchFrom(Entity e) {
		if(!(e instanceof Mob)) return;

		Mob m = (Mob) e;
		// The burn applies only within 16 units of the fire, even though the touch callback fired.
		if(m.dist(this) < 16) {
			// The test compares exact classes, so only a plain Soldier that is not alert is
			// spared. Subclasses of Soldier and all other mobs always burn.
			if(m.getClass() == Soldier.class && !m.ai.isAlert()) return;
			m.burning(new DmgFlame(3.0f, 40));
		}
	}
	
	
	@Override public void tick() {
		super.tick();
		
		// Particles are only spawned within one game-screen width of the camera center, which
		// skips the work for fires off screen.
		if(dist(Game.camera.center) < Game.WIDTH) {
			float smf = 0.1f;
			float xx = x + rand.gets(16f);
			float yy = y + rand.gets(16f);

			// Each of the two coloured particles has its own separate 1-in-3 roll. The grey smoke
			// particle further down is added on every tick that passes the camera check.
			if(rand.get(3) == 0)
				Game.level.effectsFront.add(true,
						new Particle(xx, yy, Art.part256[5][5])
						.col(1, rand.get(0.4f), 0, 1)
						.vel(rand.get(1.5f), angle + 180 + rand.gets(90f))
						.sz(rand.get(5f, 8f))
						.or(-2, 5)
						.szred(0.98f)
						.alpsm(0.5f)
						.alpred(0.01f)
						.depth(depth - 1)
						);

			if(rand.get(3) == 0)
				Game.level.effectsFront.add(true,
						new Particle(xx, yy, Art.part256[4][2])
						.col(1, rand.get(0.2f, 0.6f), 0, 1)
						.vel(rand.get(0.25f), angle + 180 + rand.gets(90f))
						.sz(rand.get(12f, 18f) / 3.0f)
						.szred(1.03f)
						.alpsm(0.5f)
						.alpred(0.02f)
						.depth(depth - 1)
						.glow(0.35f, 3)
					);

			Game.level.effectsFront.add(false,
					new Particle(xx, yy, Art.part256[3][4])
					.col(smf, smf, smf, 0.8f)
					.vel(rand.get(0.5f), angle + 180 + rand.gets(90f))
					.sz(rand.get(9f, 24f))
					.szred(1.01f)
					.alpsm(0.5f)
					.alpred(0.01f)
					.depth(depth - 1)
					);
		}
		
		// The light is added on every tick whatever the camera distance, unlike the particles.
		Game.level.lighting.add(x, y, 7, new Vec3f(1.0f, 0.6f, 0.0f), 1);
	}
}
