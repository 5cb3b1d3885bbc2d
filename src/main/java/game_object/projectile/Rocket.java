/*
 * A rocket projectile. oneTick saves its current motion as a target and zeroes it, and tick then
 * blends motion back toward that target, turns the collider and sprite along the heading, adds a
 * light, and sprays smoke, flame and spark particles. Touching a mob or a block removes it.
 * Removal triggers a level explosion using getDamage() and a sound that depends on the type.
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

public class Rocket extends Projectile {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Values for type, chosen at construction. They pick the removal sound and whether the rocket
	 * shakes the camera early on.
	 */
	public static final int RL50 = 0;
	public static final int BUGGY_ROCKETS = 1;
	public static final int TANK_GUN = 2;
	
	public int type;
	/**
	 * Motion saved by oneTick. Each tick blends motion toward it.
	 */
	public Vec2f targetMotion;
	
	public Rocket(float x, float y, int type) {
		super(x, y);
		
		this.type = type;
		
		removeWhenBlocked = true;
		removeWhenHitMob = true;
		
		rad(12, 8);
	}
	
	@Override
	public void onRemoved(Level level) {
		
		super.onRemoved(level);
		
		Game.level.explode(
			
			owner,
			
			this,
			
			112,
			getDamage(),
			
			new RocketExplosion(0, 0),
			
			true
			
			);
		
		// TANK_GUN shares the RL50 sound, and any other type value plays none.
		if (type == BUGGY_ROCKETS) {
			Sounds.play("Rocket Explosion", rand.get(0.9f, 1), 1, this);
		}
		if (type == RL50) {
			Sounds.play("RL50 Explosion", rand.get(0.9f, 1), 1, this);
		}
		if (type == TANK_GUN) {
			Sounds.play("RL50 Explosion", rand.get(0.9f, 1), 1, this);
		}
		
	}
	
	/**
	 * No entity is hit directly, so damage comes only through the explosion in onRemoved.
	 */
	protected boolean damages(Entity e) {
		return false;
	}
	
	@Override
	protected void oneTick() {
		
		// Zeroing motion after saving it makes the rocket start from rest and build speed through
		// the lerp in tick.
		targetMotion = motion.copy();
		motion.set(0);
		
		Game.camera.explodeShake(this, 0.35f);
		
	}

	/**
	 * Left empty because tick moves the rocket itself with move(motion).
	 */
	@Override
	protected void moveStepped() {
		
	}

	@Override
	public void tick() {
		
		super.tick();
		
		// Only the tank gun shakes the camera, and only for its first 20 ticks.
		if (type == TANK_GUN && ticks < 20) {
			Game.camera.shake(this, 1.0f);
		}
		
		motion.lerp(targetMotion, 0.04f);
		
		collider.rotation = motion.dir();
		
		move(motion);
		
		Game.level.lighting.add(x, y, 5, new Vec3f(1, 0.25f, 0), 1);
		
		// Two passes, so each tick spawns two smoke puffs, two flame jets aimed backward (heading
		// plus 180, spread 35), four water-layer sparks and four glow overlays.
		for (int i = 0; i < 2; i++) {
			
			Game.level.effects.add(false, new Particle(
					x +
					rand.gets(4),
					y +
					rand.gets(4),
					Art.part256[3][4])
				.col(0.25f, 0.25f, 0.25f, 0.4f).vel(rand.get(0.2f)).sz(rand.get(10, 16)).alpred(0.002f).alpsm(0.5f).szred(1.005f).glow(0.6f, 2)
				);
			
			Game.level.effectsPost.add(true, new Particle(
					x,
					y,
					Art.part256[5][1])
				.col(1, rand.get(0.2f, 0.6f), 0.0f, 1).vel(rand.get(5), motion.dir() + 180 + rand.gets(35)).sz(rand.get(16, 24), 6).or(6, 3).szred(0.83f).glow(0.6f, 2).angfromdir()
				);
			
			Game.level.effectsWater.add(true, new Particle(
					x +
					rand.gets(4),
					y +
					rand.gets(4),
					Art.part256[5][1])
				.col(1, rand.get(0.3f, 0.6f), 0.0f, 0.5f).vel(rand.get(0.6f), motion.dir() + rand.gets(35)).sz(rand.get(2, 5) * 2).szred(0.86f).glow(0.6f, 6)
				);
			Game.level.effectsWater.add(true, new Particle(
					x +
					rand.gets(4),
					y +
					rand.gets(4),
					Art.part256[5][1])
				.col(1, rand.get(0.3f, 0.6f), 0.0f, 1).vel(rand.get(0.4f), motion.dir() + rand.gets(35)).sz(rand.get(1, 3)).szred(0.95f).glow(0.6f, 2)
				);
			
			for (int c = 0; c < 2; c++) {
				
				Game.level.effectsPost.add(true, new Particle(
						x,
						y,
						Art.images32[8][20])
					.col(1,  0.5f, 0, 0.35f).life(1).glow(0.8f, 1.6f).ang(motion.dir())
					);
				
			}
			
		}
		
	}

	@Override
	public void render(Graphics g) { 
		
		g.col(1, 1, 1, 1);
		
		g.drawoffsscl(Art.images32[8][20].img(), x, y, 1, 1, motion.dir());
		
	}
	
	@Override
	public void renderEffectsPost(Graphics g) {
		render(g);
	}
	
}
