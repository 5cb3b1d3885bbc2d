/*
 * Base for anything fired. motion sets speed and heading, collide decides whether a touched entity
 * is damaged, and tick ages the projectile and its hit records. hits keeps each recent target for
 * damageDelay ticks so the same entity is not hit every frame, while allHits counts distinct
 * victims against maxHitsCount. init and onRemoved keep the level's dangerousEntities list in
 * step.
 */
package game_object.projectile;

import app.Art;

import game.Game;

import game_object.Entity;
import game_object.effects.Particle;
import game_object.mob.Mob;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import level.Level;

import music.Sounds;

import stuff.Damage;

import utils.F;
import utils.vec.Vec2f;
import utils.vec.Vec3f;

/**
 * Снаряд, например патрон. Скорость и направление задаются полем motion
 *
 */
public class Projectile extends Entity {
	private static final long serialVersionUID = 1L;
	
	public Vec2f motion = new Vec2f();
	public Vec2f oMotion = new Vec2f();
	
	public List<HitData> hits = new ArrayList<HitData>();
	public List<Entity> allHits = new ArrayList<Entity>();
	public int maxHitsCount = 2;
	public boolean removeWhenBlocked = true;
	public boolean removeWhenHitMob = true;
	public boolean removeWhenMaxHits;
	
	public Damage damage = Damage.none;
	// Если false, попадание засчитывается без вызова hit()
	public boolean canTakeDamage = true;
	public int damageDelay = 30;
	public int entityDamageDelay;
	
	public Entity owner;
	public int removeTime = 180;

	public int splashCount = 20;
	public boolean playHitSound = true;
	
	public float passedDist;
	public int range;
	
	public Projectile(float x, float y) {
		super(x, y);
		// rad(7) is followed by explicit radii of 6 on each axis, which replace it.
		rad(7);
		yr = 6;
		xr = 6;
		advancedCheckCollides = false;
	}
	
	public boolean isDangerous() {
		return true;
	}
	
	public void init(Level level) {
		level.dangerousEntities.add(this);
	}
	
	public void onRemoved(Level level) {
		level.dangerousEntities.remove(this);
	}
	
	public Mob getMobOwner() {
		return owner instanceof Mob m ? m : null;
	}
	
	/*
	 * Set motion
	 */
	public Projectile setMotion(float speed, float dir) {
		motion.x = F.vecX(speed, dir);
		motion.y = F.vecY(speed, dir);
		return this;
	}
	
	/**
	 * Отвечает за возможность плавать
	 */
	public boolean canSwim() {
		return true;
	}
	
	public Projectile setDamage(Damage damage) {
		this.damage = damage;
		return this;
	}
	
	/*
	 * Set owner
	 */
	public Projectile setOwner(Entity owner) {
		this.owner = owner;
		// The owner's team is copied so that collide ignores mobs on the same side.
		if (owner != null) team = owner.team;
		return this;
	}
	
	/**
	 * Инициализировать пулю единым образом
	 * @param owner сущность, владеющая пулей
	 * @param damage значение и тип урона
	 * @param speed скорость полета
	 * @param dir направление полета
	 */
	public Projectile init(Entity owner, Damage damage, float speed, float dir) {
		return setOwner(owner).setDamage(damage).setMotion(speed, dir);
	}
	
	public boolean blocks(Entity e) {
		return false;
	}
	
	/*
	 * Способность быть заблокированым бронёй/зарядом щита
	 */
	public boolean canBlockFromShield() {
		return true;
	}
	
	public boolean isExplode() {
		return false;
	}
	
	public boolean isPlayerOwner() {
		if (owner == Game.player) return true;
		return false;
	}
	
	public boolean playHitSound() {
		// No sound plays for explosive projectiles or during the first tick, so a shot that hits
		// at point blank is silent.
		if (isExplode() || ticks <= 1 || !playHitSound) return false;
		return true;
	}

	/*
	 * Учитывает пройденное расстояние для range
	 */
	public void move(float xa, float ya) {
		float ox = x, oy = y;
		super.move(xa, ya);
		// A range of 0 means unlimited. Otherwise each step's straight-line distance is summed, so
		// range 300 with steps of 12 removes the projectile on the 25th step.
		if (range > 0) {
			passedDist += F.dist(ox, oy, x, y);
			if (passedDist >= range) remove();
		}
	}
	
	public void collide(Entity e, boolean blocked) {
		if (blocked && removeWhenBlocked) {
			// The removed check stops a second blocked collision in the same tick from repeating
			// the splash.
			if (!removed) createSplash();
			remove();
			if (playHitSound()) Sounds.playrand("Bullet Hit", this, 0.7f, 1);
		} 
		
		if (e.canTakeDamage(this)) {
			// Recent targets, the owner and teammates are filtered out before any damage. A mob
			// that cannot let the projectile pass removes it, but is still damaged in this call.
			if (findHit(e)) return;
			if (owner == e) return;
			
			Mob mob = e instanceof Mob ? (Mob)e : null;
			if (mob != null) if (mob.team == team) return;
			if (mob != null && removeWhenHitMob) if (!mob.canPass(this)) {
				createSplash();
				remove();
			}
			
			if (damages(e)) {
				// With maxHitsCount 2, a third distinct entity is skipped; a value below 1 removes
				// the cap.
				if (maxHitsCount >= 1 && allHits.size() >= maxHitsCount) return;
				Damage d = getDamage();
				d.have();
				
				// When canTakeDamage is false the hit counts without calling hit; otherwise it
				// counts only if the target accepts it.
				if (!canTakeDamage || e.hit(d, this, this, null, entityDamageDelay)) {
					if (maxHitsCount > 0 && !allHits.contains(e)) allHits.add(e);
					hits.add(new HitData(e, damageDelay));
					
					onHit(e);
					if (mob != null) onHitMob(mob);
					e.onHit(this);
				}
			}
		}
	} 
	
	public void onHit(Entity e) {
		
	}
	
	public void onHitMob(Mob mob) {
		
	}
	
	/**
	 * Может ли снаряд нанести урон сущности?
	 */
	protected boolean damages(Entity e) {
		return true;
	}
	
	protected void createSplash() {
		// Off-screen impacts spawn nothing. Otherwise splashCount sparks fly back against the
		// heading, followed by half as many slow smoke puffs.
		if (!inView()) return;
		
		float dir = motion.dir();
		Vec2f pp = Vec2f.lendir(xr * 1.25f, dir).add(this);
		Game.level.lighting.add(pp.x, pp.y, 2, new Vec3f(1, 0.2f, 0), 1f);
		for (int i = 0; i < splashCount; i++)
			Game.level.effectsFront.add(true, new Particle(pp.x + rand.gets(3f), pp.y + rand.gets(3f), Art.part256[5][1])
					.col(1f, rand.get(0.5f, 1f), 0.5f, 1f)
					.vel(rand.get(1.8f, 7f), dir + 180f + rand.gets(80f))
					.sz(rand.get(24f, 36f), 3)
					.szred(0.8f)
					.angfromdir());

		for (int i = 0; i < splashCount / 2; i++)
			Game.level.effectsFront.add(false, new Particle(pp.x + rand.gets(3f), pp.y + rand.gets(3f), Art.part256[4][0])
					.col(0.8f, 0.8f, 0.8f, 0.15f)
					.vel(rand.get(0.1f, 0.4f), dir + 180f + rand.gets(45f))
					.sz(rand.get(8f, 16f))
					.szred(1.005f)
					.alpred(0.0015f));
	}
	
	public Damage getDamage() {
		return damage;
	}

	public void tick() {
		super.tick();
		// A removeTime of -1 disables the age limit; with 180 the projectile is removed on tick
		// 181.
		if (ticks > removeTime && removeTime > -1) remove();
		
		// Each record waits damageDelay ticks; with 30 it is dropped once delay reaches -1. The
		// i-- stops the next entry from being skipped after a removal.
		for (int i = 0; i < hits.size(); i++) {
			HitData hd = hits.get(i);
			hd.delay--;
			if (hd.delay < 0) {
				hits.remove(i--);
			}
		}
		
		if (removeWhenMaxHits) {
			if (allHits.size() == maxHitsCount) remove();
		}
	}

	private static class HitData implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public transient Object hit;
		public int delay;
		
		public HitData(Object hit, int delay) {
			this.hit = hit;
			this.delay = delay;
		}
	}
	
	protected boolean findHit(Object obj) {
		for (HitData d : hits)
			if (obj.equals(d.hit)) return true;
		return false;
	}
}
