/*
 * A rocket that never damages on contact. It eases up to its launch velocity and trails smoke,
 * flame and glow particles each tick. When removed, it asks the level for an explosion with its
 * owner and damage and plays the explosion sound.
 */
package game_object.projectile;

import app.Art;
import app.Graphics;

import game.Game;

import game_object.Entity;
import game_object.effects.Particle;
import game_object.effects.RocketExplosion;

import level.Level;

import music.Sounds;

import utils.vec.Vec2f;
import utils.vec.Vec3f;

public class RPG7Rocket extends Projectile {
	private static final long serialVersionUID = 1L;

	public Vec2f targetMotion;
	
	public RPG7Rocket(float x, float y) {
		super(x, y);
		removeWhenBlocked = true;
		removeWhenHitMob = true;
		rad(12, 8);
	}
	
	@Override
	public void onRemoved(Level level) {
		// The super call removes the rocket from the level's dangerousEntities before the
		// explosion is requested.
		super.onRemoved(level);
		Game.level.explode(owner, this, 96f, getDamage(), new RocketExplosion(0f, 0f), true);
		Sounds.play("RPG-7 Explosion", rand.get(0.9f, 1f), 1f, this);
	}
	
	/**
	 * Returning false makes Projectile.collide skip hit entirely, so all damage comes from the
	 * explosion in onRemoved.
	 */
	protected boolean damages(Entity e) {
		return false;
	}
	
	protected void oneTick() {
		// The launch velocity is stored as targetMotion and motion is reset to zero, so tick's
		// lerp at 0.04 builds speed from rest: 4% of the target after one tick and about 7.8%
		// after two.
		targetMotion = motion.copy();
		motion.set(0);
	}
	
	protected void moveStepped() {
		
	}
	
	public void tick() {
		super.tick();
		motion.lerp(targetMotion, 0.04f);
		
		move(motion);
		// The collider turns with the current heading, which matters because rad(12, 8) makes it
		// elongated.
		collider.rotation = motion.dir();
		Game.level.lighting.add(x, y, 5, new Vec3f(1, 0.25f, 0), 1);
		
		for (int i = 0; i < 2; i++) {
			Game.level.effects.add(false, new Particle(x + rand.gets(4f), y + rand.gets(4f), Art.part256[3][4])
					.col(0.25f, 0.25f, 0.25f, 0.4f)
					.vel(rand.get(0.2f))
					.sz(rand.get(10f, 16f))
					.alpred(0.002f)
					.alpsm(0.5f)
					.szred(1.005f)
					.glow(0.6f, 2f));
			
			Game.level.effectsPost.add(true, new Particle(x, y, Art.part256[5][1])
					.col(1f, rand.get(0.2f, 0.6f), 0f, 1)
					.vel(rand.get(5f), motion.dir() + 180f + rand.gets(35f))
					.sz(rand.get(16f, 24f), 6)
					.or(6f, 3f)
					.szred(0.83f)
					.glow(0.6f, 2f)
					.angfromdir());
			
			Game.level.effectsWater.add(true, new Particle(x + rand.gets(4f), y + rand.gets(4f), Art.part256[5][1])
					.col(1f, rand.get(0.3f, 0.6f), 0f, 0.5f)
					.vel(rand.get(0.6f), motion.dir() + rand.gets(35f))
					.sz(rand.get(2f, 5f) * 2f)
					.szred(0.86f)
					.glow(0.6f, 6f));
			Game.level.effectsWater.add(true, new Particle(x + rand.gets(4f), y + rand.gets(4f), Art.part256[5][1])
					.col(1f, rand.get(0.3f, 0.6f), 0f, 1f)
					.vel(rand.get(0.4f), motion.dir() + rand.gets(35f))
					.sz(rand.get(1f, 3f))
					.szred(0.95f)
					.glow(0.6f, 2f));
			
			for (int c = 0; c < 2; c++) Game.level.effectsPost.add(true, new Particle(x, y, Art.images32[8][21])
					.col(1f, 0.5f, 0f, 0.35f)
					
					.life(1)
					.glow(0.8f, 1.3f)
					.ang(motion.dir()));
		}
	}
	
	public void render(Graphics g) {
		g.col(1f, 1f, 1f, 1f);
		g.drawoffsscl(Art.images32[8][21].img(), x, y, 1f,  1f, motion.dir());
	}
	
	public void renderEffectsPost(Graphics g) {
		render(g);
	}
}
