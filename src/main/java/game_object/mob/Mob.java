/*
 * Base creature that joins level.mobs on init and leaves it on removal, with hooks that subclasses
 * override for AI, items, sounds and death. Each tick, alwaysTick fades stagger and knockback,
 * applies burning and poison, and keeps attackingUs in step with the targets the other mobs' AI
 * has chosen. move turns requested motion into actual motion by applying stagger, burning, weapon
 * weight and water, then adds knockback and keeps the mob inside the level. hit runs the damage
 * pipeline: random spread, difficulty scaling, armor, defense, effects, health loss and then death
 * handling.
 */
package game_object.mob;

import app.Art;
import app.F2;
import app.Graphics;
import app.Noise;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import game_object.Entity;
import game_object.GoreEntity;
import game_object.Helicopter;
import game_object.ItemEntity;
import game_object.KillingPlace;
import game_object.Vehicle;
import game_object.effects.Blood;
import game_object.effects.Particle;
import game_object.effects.TextEffect;
import game_object.projectile.Projectile;

import item.FirearmItem;
import item.Item;
import item.MedkitItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import level.Level;

import music.Sounds;

import stuff.Damage;
import stuff.Defense;
import stuff.DmgFlame;
import stuff.DmgPoison;

import utils.F;
import utils.vec.Vec2f;
import utils.vec.Vec3f;
import utils.vec.Vec4f;

public class Mob extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Built during field initialization through the overridable createAI, so an override runs
	 * before the subclass's own fields and constructor body are set.
	 */
	public BaseAI ai = createAI();
	public Object name = "unnamed";
	public boolean hiddenWeapon;
	public boolean healingProcess;
	public int healingTimer;
	public int healingTimerMax = 120;
	public float grenadeThrowingOffset;
	public float dashOffset;

	public Entity focusedEntity;
	public Mob lastAttacker;

	public float armor;
	public float maxArmor=100;
	public float armorBlockDamagePercent = 0.8f;
	public int inVehicleTime;

	public Vec2f motion = new Vec2f();
	public float aim;
	public float oWalkDist, walkDist;
	public float health = 100;
	/**
	 * Initialized from health, so it starts at 100; setHealth changes both together.
	 */
	public float maxHealth = health;
	public Defense defense = new Defense();
	public Vec2f knockback = new Vec2f();
	/**
	 * Stagger level from 0 to 1: knockback sets it to 1 and alwaysTick multiplies it by 0.95,
	 * which slows movement in move and weakens further knockback.
	 */
	public float movingDelay;
	public int hurtTime;
	public boolean avoidCollides;
	public float healthbarRenderTime;

	/**
	 * Reset to 0 by each hit that deals damage and incremented in every alwaysTick.
	 */
	public int timeWithoutDamage;

	public int burningTime;
	public float burningDamagePerTick;

	public int poisonTime;
	public float poisonDamagePerTick;

	public List<Item> dropItems;
	/**
	 * Mobs whose AI targets this one: an attacker adds itself from its own alwaysTick, and this
	 * mob prunes the list in its alwaysTick.
	 */
	public List<Mob> attackingUs = new ArrayList<Mob>();
	public boolean playingFootsteps = true;

	public int outsideViewTimer;
	public boolean stopMotionWhenBump = true;

	/**
	 * Mobs default to team 1; findTargets and findNearestDanger skip anything on the same team.
	 */
	public Mob(float x, float y) {
		super(x, y);
		team = 1;
		advancedCheckCollides = false;
		rad(14);
	}

	@Override
	public void init(Level level) {
		level.mobs.add(this);
	}

	public void vehicleControl(Vehicle v) {}
	
	public final boolean isDriving() {
		if (focusedEntity instanceof Vehicle) {
			Vehicle v = (Vehicle)focusedEntity;
			if (v.driver == this) {
				return true;
			}
		}
		return false;
	}
	
	public final boolean isPassenger() {
		if (focusedEntity instanceof Vehicle) {
			Vehicle v = (Vehicle)focusedEntity;
			if (v.passengers.contains(this)) {
				return true;
			}
		}
		return false;
	}
	
	protected BaseAI createAI() {
		return new BaseAI(this, 14, 60);
	}

	@Override
	public void onRemoved(Level level) {
		level.mobs.remove(this);
	}

	public Mob addDrop(Item item, int count) {
		if (item == null) return this;
		if (dropItems == null) dropItems = new ArrayList<>();
		dropItems.add(item.newItem(count));
		return this;
	}

	public Mob addDrop(Item item) {
		if (item == null) return this;
		if (dropItems == null) dropItems = new ArrayList<>();
		dropItems.add(item);
		return this;
	}

	public Mob setHealth(int health) {
		maxHealth = this.health = health;
		return this;
	}

	public Mob setArmor(int armor) {
		maxArmor = this.armor = armor;
		return this;
	}

	/**
	 * A removed target is always overlooked; otherwise detection is rechecked only when
	 * rand.get(delay) returns 0, so larger delays make losing sight rarer.
	 */
	public boolean isOverlooked(Vec2f target, int delay, float dist) {
		if (target instanceof Entity) {
			Entity e = (Entity)target;
			if (e.removed) return true;
		}
		if (rand.get(delay) == 0) {
			if (!isDetected(target, 1, dist)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shared result buffer: findTargets clears and refills it on every call and returns this same
	 * list, so a list a caller holds is overwritten by the next search.
	 */
	protected List<Mob> targetMobsList = new ArrayList<>();

	// Находит случайного. Если findNearest — самого близкого
	public Mob findTarget(float maxDist, boolean findNearest) {
		// Passing 0 as maxCount means no cap, because the size is compared only after an add, when
		// it is already at least 1.
		findTargets(maxDist, findNearest, 0, this);
		if (targetMobsList.isEmpty()) return null;
		int index = findNearest ? 0 : rand.get(targetMobsList.size()-1);
		return targetMobsList.get(index);
	}

	/**
	 * Detection range and line of detection are measured from `from`, but the sort compares
	 * distances from this mob.
	 */
	public List<Mob> findTargets(float maxDist, boolean sortNearest, int maxCount, Entity from) {
		targetMobsList.clear();
		if (from == null) from = this;
		for (Mob mob : Game.level.mobs) {
			if (mob.team == team) continue;
			if (mob == this) continue;
			if (mob.removed) continue;
			if (!mob.canBeTargetTo(this)) continue;
			if (from.dist(mob) > maxDist) continue;
			if (!from.isDetected(mob, 1, maxDist)) continue;
			targetMobsList.add(mob);
			// Stops the scan once maxCount mobs are collected, so with a cap the result holds the
			// first mobs in level order, not the nearest.
			if (targetMobsList.size() == maxCount) break;
		}
		if (!targetMobsList.isEmpty() && sortNearest) {
			Collections.sort(targetMobsList, (m1, m2)->{
				if (dist(m1) < dist(m2)) return -1;
				if (dist(m1) > dist(m2)) return 1;
				return 0;
			});
		}
		return targetMobsList;
	}

	public boolean canBeTargetTo(Mob mob) {
		if (ai != null) return ai.canBeTarget;
		return true;
	}

	/**
	 * Returns the closest dangerous entity whose owner is not a teammate; ownerless dangers always
	 * count. Entities whose isDangerous is now false are skipped.
	 */
	public final Entity findNearestDanger() {
		if (Game.level.dangerousEntities.isEmpty()) return null;
		Entity finded = null;
		float dist = Float.MAX_VALUE;
		for (Entity e : Game.level.dangerousEntities) {
			if (!e.isDangerous()) continue;
			Mob eOwner = e.getMobOwner();
			if (eOwner != null && eOwner.team == team) continue;
			float newDist = dist(e);
			if (newDist < dist) {
				dist = newDist;
				finded = e;
			}
		}
		return finded;
	}

	public Vec2f randNoisePos(float seed, float spd, float xDist, float yDist) {
		// Each noise sample is remapped by *2-1, so a sample of 0.75 becomes 0.5 before being
		// scaled by xDist and yDist.
		float vx = Noise.perlin_noise(ticks*spd+0+seed, ticks*spd+1+seed, false)*2-1;
		float vy = Noise.perlin_noise(ticks*spd+2+seed, ticks*spd+2+seed, false)*2-1;
		return new Vec2f(vx, vy).scale(xDist, yDist);
	}

	public float getMaxHealth() {
		return maxHealth;
	}

	public Damage getHitDamage() {
		return Damage.none;
	}

	@Override
	public boolean blocks(Entity e) {
		return false;
	}

	@Override
	public void collide(Entity e, boolean blocked) {
		// A blocked non-player is pushed away from the obstacle, by 0.15 from vehicles and 0.3
		// from anything else. The player is pushed only when its current spot is not free.
		if (blocked) {
			if (this != Game.player) {
				if (e instanceof Vehicle) {
					motion.add(copy().sub(e).norm().scale(0.15f));
				} else motion.add(copy().sub(e).norm().scale(0.3f));
			} else {
				if (!freep(0, 0)) {
					motion.add(copy().sub(e).norm().scale(0.3f));
				}
			}
		}
		// Any touching mob pushes this one apart through motion and knockback, and contact damage
		// applies only to other teams.
		if (e instanceof Mob) {
			Mob mob = (Mob)e;
			if (canPushFrom(e)) {
				motion.add(copy().sub(e).norm().scale(0.2f));
				knockback.add(copy().sub(e).norm().scale(0.25f));
			}
			if (e.team != team && damages(mob)) {
				Damage dmg = getHitDamage();
				if (dmg != null && dmg.have()) {
					e.hit(dmg, this, this, null, 25);
				}
			}
		}
	}

	protected boolean damages(Mob e) {
		return true;
	}

	protected boolean canPushFrom(Entity e) {
		return true;
	}

	@Override
	public Object getName() {
		return name;
	}

	@Override
	public void bump(boolean xb, boolean yb, float xa, float ya) {}

    @Override
    public void move(float xa, float ya) {
    	Vec2f oPos = copy();
    	// Knockback immunity 0 gives full effect, and immunity 1 cancels both the stagger slowdown
    	// and the added knockback.
    	float knockIm = 1-getKnockbackImm();
    	// Stagger slows input linearly (movingDelay 0.4 leaves 60%), and moveStop adds a second
    	// F2.smoothstep factor over the 0 to 0.5 stagger range.
    	xa *= 1-movingDelay*knockIm;
    	ya *= 1-movingDelay*knockIm;
    	float moveStop = F2.smoothstep(0f, 0.5f, movingDelay*knockIm, 1f, 0f);
    	xa *= moveStop;
    	ya *= moveStop;
    	// Burning non-player mobs wobble only on the horizontal axis, by a factor that swings with
    	// a sine of ticks.
    	if (burningTime > 0 && this != Game.player) {
    		xa *= 0.3f+Math.abs(F.sin(ticks*0.05f, 1.5f));
    	}
    	Item item = getCurrentItem();
    	if (item instanceof FirearmItem) {
    		FirearmItem fi = (FirearmItem)item;
    		// Weapon weight is a percentage of slowdown: a firearm with weight 20 keeps 80% of the
    		// speed.
    		float weaponWeightCoef = 1f-fi.weight/100f;
    		xa *= weaponWeightCoef;
    		ya *= weaponWeightCoef;
    	}
    	xa += knockback.x*knockIm;
    	ya += knockback.y*knockIm;
    	// Water slows the mob to 60% and puts out any fire.
    	if (onWater) {
    		xa *= 0.6f;
    		ya *= 0.6f;
    		burningTime = 0;
    		burningDamagePerTick = 0;
    	}
        // With avoidCollides the position is shifted directly, skipping collision; super.move(0,
        // 0) still runs whatever else the base move does.
        if (avoidCollides) {
            add(xa, ya);
            super.move(0, 0);
        } else {
        	super.move(xa, ya);
        }
        // Держим моба в пределах уровня, кроме пассажиров вертолёта
        if (!(focusedEntity instanceof Helicopter)) {
			x = F.clamp(x, xr, Game.level.w*32-xr);
			y = F.clamp(y, yr, Game.level.h*32-yr);
        }
		// Walked distance adds the larger axis delta, so a move of (3, 4) adds 4.
		walkDist += Math.max(Math.abs(x-oPos.x), Math.abs(y-oPos.y));
		float dist = 24;
		if (this != Game.player) dist = 40;
		// A footstep or swim sound plays every 24 units for the player and every 40 for others,
		// and never while the mob has a focused entity such as a vehicle.
		if (walkDist > oWalkDist + dist && !avoidCollides && playingFootsteps && focusedEntity == null) {
			oWalkDist = walkDist;
			Game.level.getTile(xt, yt);
			if (!onWater) {
				playFootstepsSound();
			} else {
				playSwimmingSound();
			}
		}
	}

    public float getKnockbackImm() {return 0;}

    public Vec4f getBloodColor() {
		return new Vec4f(rand.get(0.15f, 0.4f), 0, 0, 0.85f);
	}

	/**
	 * Ignored while hurtTime is running, and scaled by 1 - movingDelay, so a second knock right
	 * after the first adds almost nothing until the stagger has faded.
	 */
	public void knockback(float power, Vec2f hitPos) {
		if (hurtTime > 0) return;
		Vec2f newKnockback = copy().sub(hitPos).norm().scale(power*(1-movingDelay));
		knockback.add(newKnockback);
		movingDelay = 1;
	}

	public void burning(DmgFlame burn) {
		// Keeps the longer remaining burn, then spreads the new total over that duration: a
		// 60-tick flame with 30 total damage on a mob not yet burning gives 0.5 per tick, and the
		// larger per-tick rate wins.
		burningTime = Math.max(burningTime, burn.burningTime);
		burningDamagePerTick = Math.max(burningDamagePerTick, burn.burningDamageAllTime/burningTime);
	}

	public void poisoning(DmgPoison poison) {
		// Same rule as burning: the longest poison time is kept, and the per-tick rate is the
		// higher of the old rate and the new total divided by that time.
		poisonTime = Math.max(poisonTime, poison.poisonTime);
		poisonDamagePerTick = Math.max(poisonDamagePerTick, poison.poisonDamageAllTime/poisonTime);
	}

	public Item getCurrentItem() {
		return null;
	}

	public float getAccuracyMultiplier() {
		return 1;
	}

	/**
	 * A start call begins a reload only if none is in progress, resetting its timer; a finishing
	 * call refills the clip. Always returns false.
	 */
	public boolean reloadFirearm(FirearmItem firearm, boolean isStart) {
		firearm.owner = this;
		if (isStart) {
			if (!firearm.isReloading) {
				firearm.isReloading = true;
				firearm.reloadTimer = 0;
			}
		} else {
			firearm.clipSize = firearm.clipSizeMax;
		}
		return false;
	}

	@Override
	public boolean hit(Damage damage, Object src, Vec2f hitPos, Item attackItem) {
		// Mobs inside an armored vehicle take no damage at all, and hit reports false.
		if (focusedEntity instanceof Vehicle) {
			Vehicle v = (Vehicle)focusedEntity;
			if (v.isArmory) return false;
		}
		Damage dmg = damage.copy();
		int initDmg = (int)dmg.value;
		// Each hit varies by ±20%, and on difficulty 1 it grows ×1.1 when the player is the
		// attacker and ×1.5 for other attackers.
		dmg.value *= rand.get(0.8f, 1.2f);
		lastAttacker = getMobFromSource(src);
		if (Game.level.difficulty == 1 && lastAttacker != null) {
			if (lastAttacker == Game.player) {
				dmg.value *= 1.1f;
			} else {
				dmg.value *= 1.5f;
			}
		}
		// Armor soaks up to armorBlockDamagePercent of the hit, limited by the armor left: 50
		// damage against 30 armor with 0.8 absorbs min(40, 30) = 30, leaving 20 damage and 0
		// armor.
		float absorbDamage = Math.min(dmg.value * armorBlockDamagePercent, armor);
		dmg.value -= absorbDamage;
		armor = Math.max(armor - absorbDamage, 0);
		boolean crit = false;
		// onHit receives this copy, taken after armor but before defense, alongside the final
		// damage.
		Damage fullDamage = dmg.copy();
		dmg.reduce(defense);
		// A positive hit on any mob not on team 0 always deals at least 1 after defense, and the
		// value is then truncated to a whole number.
		if (team != 0 && initDmg > 0) {
			dmg.value = Math.max(dmg.value, 1);
		}
		dmg.value = (int)dmg.value;
		// Effects are applied twice: with true even if no damage remains, and with false only
		// after damage has landed.
		dmg.applyEffectsTo(this, true);
		onHit(dmg, fullDamage, src, hitPos, attackItem);
		if (dmg.have()) {
			health -= dmg.value;
			timeWithoutDamage = 0;
			knockback(dmg.knock, hitPos);
			if (lastAttacker != null) {
				lastAttacker.causedDamageTo(this, dmg);
				if (ai != null) ai.alert(lastAttacker);
			}
			dmg.applyEffectsTo(this, false);
			playHurtSound();
			// Only set when it is 0, so repeated hits neither extend the flash nor reopen the
			// knockback window early.
			if (hurtTime == 0) hurtTime = 30;
			Game.camera.shake(this, 0.2f);
			healthbarRenderTime = 300;
			float dmgDir = hitPos.dir(this);
			if (inView()) {
				createBlood(dmgDir);
				if (Game.damageInformers && dmg.value < 1000) {
					Color dmgColor = TextEffect.DAMAGE_COLOR;
					if (team == 0) dmgColor = TextEffect.ALLY_DAMAGE_COLOR;
					if (this == Game.player) dmgColor = TextEffect.PLAYER_DAMAGE_COLOR;
					if (!crit) {
						TextEffect te = null;
						Game.level.effectsInformers.add(false, te=new TextEffect(x, y, (int)dmg.value, dmgColor));
						te.motion = Vec2f.lendir(rand.get(5.5f, 7f), dmgDir+rand.gets(25f));
					} else {
						dmgColor = dmgColor.cpy().mul(1.5f);
						Game.level.effectsInformers.add(false, new TextEffect(x, y, (int)dmg.value, dmgColor).scaleMul(1.5f).removeDelay(60));
					}
				}
			}
			// Death happens below 1 health; the removed check ensures the death sound, onDie, gore
			// and eventDie run once, and the player skips eventDie.
			if (health < 1) {
				hurtTime = 0;
				health = 0;
				if (!removed) {
					remove();
					playDieSound();
					onDie(dmg, src, hitPos, attackItem);
					if (inView()) {
						createGore(dmgDir);
					}
					if (this != Game.player) eventDie(dmg, src, hitPos, attackItem);
				}
			}
		}
		return true;
	}

	/**
	 * A null blood color disables blood entirely; otherwise 25 spray particles fly around the hit
	 * direction, and a stain and a Blood decal are left on the tiles.
	 */
	protected void createBlood(float dmgDir) {
		Vec4f color = getBloodColor();
		if (color != null) {
			for (int i = 0; i < 25; i++) {
				Game.level.effects.add(false, new Particle(x+rand.gets(xr)*0.5f, y+rand.gets(yr)*0.5f, Art.blood96[rand.get(2)][0]).col(color).vel(rand.get(5f), dmgDir+rand.gets(60f)).alpsm(0.5f).sz(rand.get(16f, 24f)*1.5f).or(4, 6).szred(0.85f).depth(this.depth));
			}
			Game.level.effectsOnTiles.add(false, new Particle(x, y, Art.blood96[rand.get(1)][0]).col(color).alpsm(0.2f).vel(rand.get(0.01f)).sz(rand.get(24f, 48f)).or(8, 12).alpred(color.w/600f).depth(5));
			Game.level.effectsOnTiles.add(false, new Blood(x, y, Art.part256[0][4], dmgDir+rand.gets(45f)).col(color));
		}
	}

	protected void handleDamage(Damage damage, Object src, Vec2f hitPos) {}

	protected void causedDamageTo(Mob mob, Damage dmg) {}

	public void playDieSound() {
		Sounds.playrand("Mob Die", this);
	}

	public void playHurtSound() {
		Sounds.playrand("Mob Hit", this);
	}

	protected void playFootstepsSound() {
		Sounds.playFromDir("Footsteps", 1f, 1f, this);
	}

	protected void playSwimmingSound() {
		Sounds.playFromDir("Swimming", 1f, 1f, this);
	}

	protected void onHit(Damage takedDamage, Damage fullDamage, Object src, Vec2f hitPos, Item attackItem) {}

	/**
	 * Leaves a KillingPlace and flings each drop away from the hit position. When the player kills
	 * a mob not on team 0, a blur is set whose strength falls with distance between 320 and 960.
	 */
	protected void eventDie(Damage takedDamage, Object src, Vec2f hitPos, Item attackItem) {
		Game.level.add(new KillingPlace(this));
		if (dropItems != null) {
			dropItems.forEach(item->{
				ItemEntity drop = new ItemEntity(x, y, item);
				drop.angle = hitPos.dir(this)+90+rand.gets(20f);
				drop.motion.set(Vec2f.lendir(rand.get(1.5f, 2f), hitPos.dir(this)));
				Game.level.add(drop);
			});
		}
		if (team != 0 && lastAttacker == Game.player) {
			float pwr = F2.smoothstep(320, 960, dist(Game.player), 1, 0);
			if (pwr > 0) Game.player.blurValue.set(1, 0.15f, 0, pwr*0.8f);
		} 
	}

	protected void onDie(Damage takedDamage, Object src, Vec2f hitPos, Item attackItem) {}

	public void createGore(float dmgDir) {
		int count = rand.get(3, 4);
		for (int i = 0; i < count; i++) {
			Game.level.add(new GoreEntity(this, Art.images32[4][rand.get(1, 3)], dmgDir+rand.gets(70f)));
		}
	}

	@Override
	public void tick() {
		// outsideViewTimer advances only for mobs with an AI and resets whenever the mob is in
		// view.
		super.tick();
		if (ai != null) {
			ai.update();
			outsideViewTimer++;
			if (inView()) {
				outsideViewTimer = 0;
			}
		}
		depth = 2;
		// Throw and dash offsets ease 20% toward zero per tick, so 10 becomes 8, then 6.4.
		grenadeThrowingOffset += (0-grenadeThrowingOffset)*0.2f;
		dashOffset += (0-dashOffset)*0.2f;
	}

	@Override
	public void alwaysTick() {
		super.alwaysTick();
		movingDelay *= 0.95f;
		knockback.scale(0.95f);
		if (hurtTime > 0) hurtTime--;
		if (healthbarRenderTime > 0) healthbarRenderTime--;
		timeWithoutDamage++;
		if (team == 2) defense.fromEffect(1, 999);
		// Burn and poison damage go straight to health here, bypassing armor, defense and hit.
		if (burningTime > 0) {
			burningTime = Math.max(burningTime-1, 0);
			health -= burningDamagePerTick;
			if (burningTime == 0) burningDamagePerTick = 0;
			if (inView()) {
				Game.level.effectsFront.add(true, new Particle(x+rand.gets(xr), y+rand.gets(yr), Art.part256[4][2]).col(1f, rand.get(0.2f, 0.7f), 0, 0.55f).vel(rand.get(1.2f)).sz(rand.get(8f, 12f)*1.5f).alpsm(0.25f).szred(1.08f).alpred(0.04f));
				Game.level.effectsWater.add(true, new Particle(x+rand.gets(xr), y+rand.gets(yr), Art.part256[5][4]).col(1f, rand.get(0.4f, 0.7f), 0, 1).vel(rand.get(2.2f)).sz(rand.get(6f, 12f)).alpsm(0.25f).szred(0.92f));
				Game.level.effects.add(true, new Particle(x+rand.gets(xr), y+rand.gets(yr), Art.part256[4][2]).col(1f, rand.get(0.2f, 0.7f), 0, 0.55f).vel(rand.get(1.2f)).sz(rand.get(8f, 12f)*1.5f).alpsm(0.25f).szred(1.05f).alpred(0.04f));
				Game.level.lighting.add(x, y, 2, new Vec3f(1, 1, 0), 0.8f);
			}
		}
		if (poisonTime > 0) {
			poisonTime = Math.max(poisonTime-1, 0);
			health -= poisonDamagePerTick;
			if (poisonTime == 0) poisonDamagePerTick = 0;
			if (randTicks % 30 == 0 && rand.get(1) == 0) {
				playHurtSound();
			}
		}
		// Health drained by burning or poison is finished through hit, so the normal death path
		// runs.
		if (health < 1) hit(new Damage(0, 9999f), null, this, null);
		// Bookkeeping runs on random ticks, about once per 20: it registers this mob with its AI
		// target and drops attackers that are removed or no longer target this mob.
		if (rand.get(20) == 0) {
			if (ai != null && ai.target != null) {
				if (!ai.target.attackingUs.contains(this)) ai.target.attackingUs.add(this);
			}
			for (int i = 0; i < attackingUs.size(); i++) {
				Mob attacking = attackingUs.get(i);
				boolean needRemove = false;
				if (attacking.ai != null && attacking.ai.target != this) {
					needRemove = true;
				}
				if (attacking.removed) {
					needRemove = true;
				}
				if (needRemove) {
					// Decrementing i after removal re-examines the element that shifted into this
					// slot.
					attackingUs.remove(i--);
				}
			}
		}
	}

	/**
	 * Flashes red in blocks of 4 ticks: hurtTime 30 to 28 gives 7 (odd, red), and 27 to 24 gives 6
	 * (off). The return value is what disableHurtShader needs.
	 */
	protected final boolean hurtShader(Graphics g) {
		if (hurtTime/4%2 != 0) {
			g.fillColor(1, 0.05f, 0, 1);
			return true;
		}
		return false;
	}

	protected final void disableHurtShader(Graphics g, boolean wasActive) {
		if (wasActive) g.resetShader();
	}

	public boolean canPass(Projectile p) {
		return false;
	}

	@Override
	public void postRender(Graphics g) {
		renderEffects(g);
	}

	@Override
	public void renderNoLiquids(Graphics g) {
		if (!onWater) render(g);
	}

	@Override
	public void renderEffectsPost(Graphics g) {
		// Alert marker is red until ai.lossOfInterestElapsed(4) holds and yellow afterwards, and
		// it fades with a Primate's invisibility.
		if (ai != null && ai.isAlert()) {
			float a = 1;
			if (this instanceof Primate) {
				Primate p = (Primate) this;
				a = p.invisibilityAlpha;
			}
			float scl = 1+F2.sinabs(ticks*0.2f, 0.1f);
			if (!ai.lossOfInterestElapsed(4)) {
				g.draw(Art.fontNS, "!", x, y-30, 0, 0, scl, new Color(1, 0, 0, a));
			} else g.draw(Art.fontNS, "!", x, y-30, 0, 0, scl, new Color(1, 1, 0, a));
		}
	}

	protected void renderHealthbar(Graphics g) {
		if (healthbarRenderTime == 0) return;
		// Fades out over the last 30 ticks: 15 ticks left gives alpha 0.5.
		float a = Math.min(healthbarRenderTime, 30)/30f;
		float ww = 20, hh = 3;
		float xx = x-ww/2f, yy = y-yr*1.5f-hh;
		g.col(0f, 0.8f, 0.5f, 0.75f*a);
		float bor = 0.5f;
		g.draw(Art.quad.img(), xx-bor, yy-bor, ww+bor*2, hh+bor*2, 0);
		g.col(0, 0.05f, 0.1f, a);
		g.draw(Art.quad.img(), xx, yy, ww, hh, 0);
		// The fill is proportional to health, so 25 of 100 fills 5 of 20 units, and its color
		// shifts toward red by the missing fraction.
		float cc = health/getMaxHealth();
		Vec4f col = new Vec4f(0.1f, 1, 0.2f, a);
		Color hpColor = new Color(0.7f, 0.7f, 0.7f, 1*a);
		col.lerp(1, 0, 0.1f, a, 1-cc);
		if (hurtTime/4%2 != 0) {
			col.set(1f, 1f, 1f, a);
			hpColor.set(1, 0.1f, 0, 1*a);
		}
		g.col(col);
		g.draw(Art.quad.img(), xx, yy, cc*ww, hh, 0);
		g.resetCol();
	}
	
	/**
	 * Same bar centered at the given point with explicit size and full opacity, without the fade.
	 */
	protected final void renderHealthbar(Graphics g, float x, float y, float ww, float hh) {
		float xx = x-ww/2f, yy = y-hh/2f;
		g.col(0f, 0.8f, 0.5f, 0.75f);
		float bor = 1;
		g.draw(Art.quad.img(), xx-bor, yy-bor, ww+bor*2, hh+bor*2, 0);
		g.col(0, 0.05f, 0.1f, 1);
		g.draw(Art.quad.img(), xx, yy, ww, hh, 0);
		float cc = health/getMaxHealth();
		Vec4f col = new Vec4f(0.1f, 1, 0.2f, 1);
		col.lerp(1, 0, 0.1f, 1, 1-cc);
		if (hurtTime/4%2 != 0) {
			col.set(1f, 1f, 1f, 1);
		}
		g.col(col);
		g.draw(Art.quad.img(), xx, yy, cc*ww, hh, 0);
		g.resetCol();
	}
	
	public Mob serializeCopy() {
		return F2.serializeCopy(Mob.class, this);
	}

	public boolean takeMedkit(MedkitItem medkitItem) {
		return false;
	}

	public void onAlert(Mob target, boolean targetSeen) {
	}

	public void onLossAlert() {
	}

	public boolean needDistance(Ally ally) {
		return false;
	}

	public static interface IMobMatch<T extends Mob> {
		public boolean mobMatches(T mob);
	}

	/**
	 * Requires the exact class, not subclasses, then the optional predicate, and an AI that
	 * reports isSeen when the attacker has one. Returns the first attacker that passes.
	 */
	public final <T extends Mob> Mob noticedMe(Class<T> mobClazz, IMobMatch<T> iMobMatch) {
		if (attackingUs == null) return null;
		for (Mob mob : attackingUs) {
			if (mob.getClass() != mobClazz) continue;
			if (iMobMatch != null && !iMobMatch.mobMatches((T) mob)) continue;
			if (mob.ai != null && !mob.ai.isSeen()) continue;
			return mob;
		}
		return null;
	}

	public final <T extends Mob> Mob noticedMe(Class<T> mobClazz) {
		return noticedMe(mobClazz, null);
	}

}
