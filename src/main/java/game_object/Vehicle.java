/*
 * Simulates and draws one drivable vehicle of six kinds (buggy, hammer, truck, tank, inflatable
 * boat, patrol boat), covering its collisions, damage, driving physics, mounted weapon,
 * passengers, burning and final explosion. The constructors fix life, collider size and engine
 * loop per type, while tick re-derives the handling constants every frame. In tick the driver's
 * vehicleControl fills the control fields, which are then turned into speed, angle, travel
 * direction and motion before the vehicle moves. After moving, tick places the weapon, driver and
 * passengers, updates the engine sound and effects, and runs the wreck sequence. Mobs are tied to
 * the vehicle through their focusedEntity and inVehicleTime fields, which the boarding, exit and
 * explosion code all set or clear together.
 */
package game_object;

import app.Art;
import app.F2;
import app.Graphics;
import app.Noise;
import app.SoundLoop;
import app.markup_text.MarkupContainer;

import data.BDLE4Entity;

import game.Game;

import game_object.effects.GrenadeExplosion;
import game_object.effects.Particle;
import game_object.mob.Ally;
import game_object.mob.Mob;
import game_object.mob.Soldier;
import game_object.projectile.Projectile;

import item.FirearmItem;
import item.Item;

import java.util.ArrayList;
import java.util.List;

import level.Level;

import music.Sounds;

import stuff.Damage;
import stuff.DmgFlame;

import utils.F;
import utils.Lang;
import utils.vec.Vec2f;
import utils.vec.Vec3f;
import utils.vec.Vec4f;

public class Vehicle extends Entity {
	private static final long serialVersionUID = 1L;
	/**
	 * The type code also selects the debris sprite column in Art.part32 when the vehicle explodes,
	 * so it must stay within the columns that sheet provides.
	 */
	public static final int  BUGGY = 0, TRUCK = 1, TANK = 2, INFLATABLE_BOAT = 3, PATROL_BOAT = 4, HAMMER = 5;
	public int type;
	
	/**
	 * The alpha channel w doubles as the wreck fade: once life is gone it drops by 1/300 per tick
	 * and the vehicle is removed at 0.
	 */
	public Vec4f color = new Vec4f(1);
	/**
	 * motion is the velocity actually used by move; knock is an extra impulse added to it on each
	 * move, decaying by 5% per tick and clamped to ±2.5 per axis after a blocked collision.
	 */
	public Vec2f motion = new Vec2f(), knock = new Vec2f();
	/**
	 * Bobbing offset for boats, added to the drawn position and to the weapon, driver, passenger
	 * and smoke positions so they all move together.
	 */
	public Vec2f drawOffset = new Vec2f();
	/**
	 * Cooldown in ticks that limits bump sounds, bump damage and ramming damage to one event per
	 * 20 ticks.
	 */
	public int bumpTimer;
	
	/**
	 * angle is where the body faces (sprite and collider rotation), while direction is the travel
	 * heading that trails it; the gap between them is what produces sliding.
	 */
	public float angle;
	public boolean canDrive = true;
	public Mob driver;
	public int driveTime;
	public List<Mob> passengers = new ArrayList<>();
	public int maxPassengers = 2;
	
	/**
	 * Control inputs read only by their sign: drivingCourse >0 accelerates and <0 reverses,
	 * steeringWheel picks the turn side; both are zeroed every tick before the driver sets them.
	 */
	public int drivingCourse, steeringWheel;
	public boolean handBrakeActive;
	public boolean needStopDriving;
	public boolean blockedToExit;
	
	/**
	 * speed is a signed scalar along direction; driftFactor climbs toward 1 while the handbrake is
	 * held; speedMultiplier scales maxSpeed only when it is positive.
	 */
	public float speed, speedAccel, direction, turnAccel, driftFactor, turnDriftFactor, speedMultiplier;
	public float life, maxLife;
	public boolean burning, blownUp;
	/**
	 * isArmory marks the tank: it ignores hits that are not armor-piercing, rams other vehicles
	 * for heavy damage and turns its weapon freely.
	 */
	public boolean isWaterTransport, isArmory;
	
	/**
	 * enginePower is reset to 1 each tick, so only enginePitch carries state between ticks.
	 */
	public float enginePower, enginePitch;
	public SoundLoop engineSound;
	
	public FirearmItem weapon;
	public float weaponAim;
	
	/**
	 * Default depth is 3; truck and tank are set to 1. Each type gets its own life pool, rad size
	 * and engine loop.
	 */
	public Vehicle(float x, float y, int type) {
		super(x, y);
		this.type = type;
		depth = 3;
		
		if (type == BUGGY) {
			setLife(2000);
			rad(47, 26);
			engineSound = new SoundLoop("Buggy Engine");
		}
		if (type == HAMMER) {
			setLife(2500);
			rad(60, 30);
			engineSound = new SoundLoop("Buggy Engine");
		}
		if (type == TRUCK) {
			setLife(2700);
			rad(63, 26);
			depth = 1;
			engineSound = new SoundLoop("Truck Engine");
		}
		if (type == TANK) {
			setLife(6000);
			rad(75, 38);
			depth = 1;
			engineSound = new SoundLoop("Tank Engine");
			isArmory = true;
		}
		if (type == INFLATABLE_BOAT) {
			isWaterTransport = true;
			setLife(1000);
			rad(48, 21);
			engineSound = new SoundLoop("Boat Engine");
		}
		if (type == PATROL_BOAT) {
			isWaterTransport = true;
			setLife(1800);
			rad(64, 25);
			engineSound = new SoundLoop("Boat Engine");
		}
	}
	/**
	 * Builds a vehicle from level data: the "Weapon" attribute is looked up lowercased in
	 * Item.itemsMap, but a tank always gets Item.tankGun whatever the attribute says.
	 */
	public Vehicle(BDLE4Entity e, int type) {
		this(e.pos.x, e.pos.y, type);
		weapon = (FirearmItem) Item.itemsMap.get(e.attributes.stringValue("Weapon", "").toLowerCase());
		if (type == TANK) weapon = Item.tankGun;
		if (weapon != null) {
			// The looked-up item is replaced by the result of newItem(1); an "Ammo" attribute
			// above 0 overrides its clipSize, while 0 or missing keeps the item's own value.
			weapon = weapon.newItem(1);
			int clip = e.attributes.intValue("Ammo", 0);
			if (clip > 0) weapon.clipSize = clip;
		}
		// Facing, travel direction, collider rotation and weapon aim all start from the placed
		// angle, so a fresh vehicle neither drifts nor swings its gun on the first tick.
		angle = direction = e.angle;
		collider.rotation = angle;
		color = e.color;
		weaponAim = angle;
		
		// "Can Drive" defaults to 1; any other value makes isInteractable refuse the player.
		canDrive = e.attributes.intValue("Can Drive", 1) == 1;
	}
	@Override
	public void dispose() {
		engineSound.dispose();
	}
	/**
	 * Sets both current and maximum life so the smoke, burning and render thresholds, which are
	 * fractions of maxLife, start from full health.
	 */
	public Vehicle setLife(float life) {
		maxLife = life;
		this.life = life;
		return this;
	}
	@Override
	public boolean isAboveOnWater() {
		if (!isWaterTransport && onWater) return false;
		return true;
	}
	@Override
	public boolean blocks(Entity e) {
		if (blownUp) return false;
		if (isWaterTransport) {
			if (e instanceof Mob) return false;
			if (e instanceof CollisionRay) return false;
		}
		if (e instanceof Ally) {
			Ally a = ((Ally) e);
			if (a.passengerVehicle == this) return false;
			if (a.focusedEntity instanceof Vehicle) return false;
		}
		if (e instanceof Soldier) {
			Soldier s = ((Soldier) e);
			// A driving soldier is not blocked by an occupied vehicle, which keeps driven vehicles
			// from jamming against each other's drivers.
			if (s.isDriving() && driver != null) return false;
		}
		if (driver != null && e instanceof Projectile && ((Projectile)e).owner == driver) return false;
		if (driver == e) return false;
		if (driver != null && (e instanceof CollisionRay)) return false;
		if (passengers.contains(e)) return false;
		if (e instanceof Projectile) {
			for (Mob passenger : passengers) {
				if (((Projectile)e).owner == passenger) return false;
			}
		}
		
		return true;
	}
	@Override
	public void collide(Entity e, boolean blocked) {
		if (blocked) {
			float dd = motion.dir(), len = motion.lensqrt();
			float tAccel = 0, maxChecks = 75;
			// search for the nearest free direction to steer away from the obstacle
			o: for (int i = 5; i <= maxChecks; i+=5) {
				for (int d = -1; d <= 1; d+=2) {
					Vec2f pp = Vec2f.lendir(len, dd+i*d);
					if (freep(pp.x, pp.y)) {
						// Example: if the first free probe is at -5 degrees, tAccel = 5/75 × -1 ≈
						// -0.067; if none is free tAccel stays 0.
						tAccel = i / maxChecks * d;
						break o;
					}
				}
			}
			turnAccel = F2.lerp(turnAccel, tAccel * 2, 0.2f);
			motion.scale(0.9f);
			knock.add(Vec2f.lendir(1.4f, e.dir(this)));
			knock.x = F.clamp(knock.x, 2.5f);
			knock.y = F.clamp(knock.y, 2.5f);
			// The rebound is strongest when no way out was found: 2 × (1 - 0) = 2 against the
			// motion, versus 2 × (1 - 0.067) ≈ 1.87 for the -5 degree example.
			motion.add(Vec2f.lendir(2 * (1-Math.abs(tAccel)), motion.dir() + 180));
			speed *= 0.7f;
			if (e instanceof Vehicle) {
				Vehicle v = (Vehicle) e;
				if (!v.isArmory) {
					// pwr maps the impact speed len from 0..5 onto 0.2..1, so even a slow touch
					// pushes the other vehicle a little.
					float pwr = F2.smoothstep(0, 5, len, 0.2f, 1);
					v.knock.add(Vec2f.lendir(pwr, dir(v)));
					v.motion.add(Vec2f.lendir(pwr * 2.5f, dir(v)));
					// A driven tank that rams an empty or enemy vehicle takes pwr × 1000 off its
					// life, for example 1000 at len 5, but only when the bump cooldown is clear.
					if (isArmory && driver != null && bumpTimer == 0) {
						if (v.driver == null || v.driver.team != driver.team) v.life -= pwr * 1000;
					}
				}
			}
			if (bumpTimer == 0) {
				float pwr = F2.smoothstep(0, 5, len, 0.2f, 1);
				Sounds.playrand("Car Bump", this, 1, pwr);
				Sounds.playrand("Bullet Hit", this, 0.7f, pwr*2);
				bumpTimer = 20;
				// Bump damage of up to 30 applies only to non-armory vehicles that are empty or
				// driven by the player, so AI-driven cars do not wear themselves out on walls.
				if (!isArmory && (driver == null || driver == Game.player)) life -= pwr * 30;
			}
		}
		// Run-over damage skips the driver and mobs that are boarding or riding any vehicle, and
		// requires a motion length above 1 plus no driver or a driver from another team.
		if (e != driver && e instanceof Mob) {
			Mob mob = (Mob) e;
			if (!(mob.focusedEntity instanceof Vehicle)) {
				if ((driver == null || driver.team != mob.team) && motion.lensqrt() > 1) {
					if (isArmory) {
						mob.hit(new Damage(1, motion.lensqrt() * 100, motion.lensqrt()), this, this, null, 25);
					} else {
						// A non-armory vehicle loses 30% of speed and motion when the mob accepts
						// the hit; the tank ploughs on at full speed.
						if (mob.hit(new Damage(1, motion.lensqrt() * 30, motion.lensqrt()), this, this, null, 25)) {
							speed *= 0.7f;
							motion.scale(0.7f);
						}
					}
				}
			}
		}
	}
	@Override
	public void bump(boolean xb, boolean yb, float xa, float ya) {
		
	}
	/**
	 * Registers in both level lists; onRemoved takes it out of the same two lists so no stale
	 * reference stays behind.
	 */
	@Override public void init(Level level) {
		level.dangerousEntities.add(this);
		level.vehicles.add(this);
	}
	@Override public void onRemoved(Level level) {
		level.dangerousEntities.remove(this);
		level.vehicles.remove(this);
	}
	
	/**
	 * Counts as dangerous only while it is burning and has not yet exploded.
	 */
	@Override public boolean isDangerous() {
		if (burning && !blownUp) return true;
		return false;
	}
	@Override public boolean isAlertable() {
		if (driver != null) return true;
		return false;
	}
	@Override
	public Mob mustReact(Mob mob) {
		if (driver != null && driver.team != mob.team) return driver;
		return null;
	}
	
	@Override
	public void onInteract() {
		if (isWaterTransport != onWater) {
			knock.add(Vec2f.lendir(0.5f, Game.player.aim));
		} else {
			setDrive();
		}
	}
	/**
	 * An empty passenger list passes the loop, so any free, intact vehicle can be driven; a single
	 * passenger of another team blocks it.
	 */
	public boolean canBeDrive(Mob mob) {
		if (removed) return false;
		if (burning) return false;
		if (blownUp) return false;
		if (driver != null) return false;
		for (Mob passenger : passengers) {
			if (passenger.team != mob.team) return false;
		}
		return true;
	}
	public boolean havePlacePassenger(Mob mob) {
		// Capacity is checked first; maxPassengers is rewritten by tick, so it only reflects a
		// type's real limit after the vehicle has ticked once.
		if (passengers.size() >= maxPassengers) return false;
		
		if (removed) return false;
		if (burning) return false;
		if (blownUp) return false;
		if (driver != null && driver.team != mob.team) return false;
		if (passengers.contains(mob)) return false;
		return true;
	}
	/**
	 * Resetting inVehicleTime makes tick slide the mob into its seat over the next 30 ticks before
	 * pinning it.
	 */
	public void putPassenger(Mob mob) {
		if (!havePlacePassenger(mob)) return;
		passengers.add(mob);
		mob.focusedEntity = this;
		mob.inVehicleTime = 0;
	}
	/**
	 * Clears the mob's link and speed; movingDelay is set to 1 on the way out.
	 */
	public void removePassenger(Mob mob) {
		passengers.remove(mob);
		mob.focusedEntity = null;
		mob.inVehicleTime = 0;
		mob.motion.set(0);
		mob.movingDelay = 1;
	}
	/**
	 * Always seats the player; it does not check isInteractable or canBeDrive itself.
	 */
	public void setDrive() {
		Game.player.focusedEntity = this;
		this.driver = Game.player;
	}
	@Override
	public boolean isInteractable() {
		if (!canDrive) return false;
		if (blownUp) return false;
		if (driver != null) return false;
		return true;
	}
	@Override
	public MarkupContainer getMarkupHints() {
		MarkupContainer mc = new MarkupContainer();
		if (isWaterTransport != onWater) {
			mc.add(Lang.g("Push", "Толкнуть"));
		} else {
			mc.add(Lang.g("Drive", "Сесть"));
		}
		return mc;
	}
	@Override
	public boolean hit(Damage damage, Object src, Vec2f hitPos, Item attackItem) {
		if (!damage.isArmorPiercing && isArmory) return false;
		float dmg = Math.max(damage.value * rand.get(0.8f, 1.2f), 0);
		if (src instanceof Projectile) {
			Projectile p = (Projectile) src;
			if (driver != null && p.owner != null && p.owner.team == driver.team) return false;
			// Projectiles from the driver's team, a passenger or the driver are refused; an
			// explosive projectile doubles the damage, so 100 becomes 160–240.
			if (passengers.contains(p.owner) || p.owner == driver && p.owner != null) return false;
			if (p.isExplode()) dmg *= 2;
		}
		life -= dmg;
		return true;
	}
	
	/**
	 * Sets angle and direction together and points motion the same way, so the vehicle starts
	 * moving straight with no drift.
	 */
	public Vehicle setMotion(float speed, float direction) {
		this.speed = speed;
		angle = direction;
		this.direction = direction;
		motion.set(Vec2f.lendir(speed, direction));
		return this;
	}
	@Override
	public void tick() {
		super.tick();
		// The defaults below are the buggy's; the type branches overwrite them, and every vector
		// is created fresh each tick because later steps modify them in place.
		if (bumpTimer > 0) bumpTimer--;
		float maxSpeed = 8;
		float accelSpeed = 1;
		float turnSpeed = 1;
		
		Vec2f driverPos = new Vec2f(-12, -12);
		Vec2f capoteSmoke = new Vec2f(30,  -6);
		Vec2f exhaustPipePos = new Vec2f(-50, -12);
		Vec2f wheelDist = new Vec2f(32, 18);
		Vec2f weaponPos = new Vec2f(-11, 12);
		
		maxPassengers = 2;
		if (type == HAMMER) {
			maxPassengers = 2;
			maxSpeed = 8.5f;
			accelSpeed = 1.5f;
			turnSpeed = 1.5f;
			
			driverPos = new Vec2f(-8, -12);
			capoteSmoke = new Vec2f(30,  -6);
			exhaustPipePos = new Vec2f(-65, -12);
			wheelDist = new Vec2f(48, 18);
			weaponPos.set(21, 12);
		}
		if (type == TANK) {
			maxPassengers = 5;
			maxSpeed = 4;
			accelSpeed = 0.8f;
			turnSpeed = 2;
			
			weaponPos = new Vec2f(10, 0);
			wheelDist = new Vec2f(60, 25);
			exhaustPipePos = new Vec2f(-40, 0);
		}
		if (type == TRUCK) {
			maxPassengers = 5;
			turnSpeed = 0.5f;
			maxSpeed = 5;
			accelSpeed = 0.5f;
			
			driverPos = new Vec2f(32, -6);
			capoteSmoke = new Vec2f(50,  -6);
			exhaustPipePos = new Vec2f(-65, -12);
			wheelDist = new Vec2f(48, 18);
		}
		if (type == INFLATABLE_BOAT) {
			maxSpeed = 6;
			accelSpeed = 0.5f;
			turnSpeed = 0.4f;
			
			driverPos = new Vec2f(-5, 0);
			capoteSmoke = new Vec2f(-30,  0);
			exhaustPipePos = new Vec2f(-40, 0);
			// Boats have no wheels; a null wheelDist turns off the track particles.
			wheelDist = null;
		}
		if (type == PATROL_BOAT) {
			maxPassengers = 3;
			maxSpeed = 8;
			accelSpeed = 0.6f;
			turnSpeed = 0.7f;
			
			driverPos = new Vec2f(-5, 0);
			capoteSmoke = new Vec2f(-30,  0);
			exhaustPipePos = new Vec2f(-40, 0);
			weaponPos = new Vec2f(25,  0);
			wheelDist = null;
		}
		
		// Shifting the effect anchors by drawOffset keeps smoke and tracks aligned with a bobbing
		// boat.
		capoteSmoke.add(drawOffset);
		exhaustPipePos.add(drawOffset);
		if (wheelDist != null) wheelDist.add(drawOffset);
		
		if (speedMultiplier > 0) maxSpeed *= speedMultiplier;
		
		if (driver != null) {
			driveTime++;
			// Headlight strength fades in from 0 to 0.6 over the first 30 ticks of driving, then
			// is scaled by how dark the world is; in full ambient light it is 0.
			float light = F2.smoothstep(0, 30, driveTime, 0, 0.6f);
			light *= (1f-Game.level.ambientSystem.worldAmbientLightTrue);
			// Three beams at -15, 0 and +15 degrees are placed 45 + speed ahead, and only the two
			// side beams also get a small glow sprite.
			for (int i = -1; i < 2; i++) {
				final float lighterLength = 1024, lighterHeight = 384;
				Vec2f pp = F2.rotateAround(new Vec2f(45 + speed, i*15).add(this), this, angle);
				Game.level.effectsLighting.add(true, 
				new Particle(pp.x, pp.y, Art.part256[0][0])
					.col(1, 0.85f, 0.5f, light)
					.ang(angle+15*i)
					.sz(lighterLength, lighterHeight)
					.or(lighterLength * 0.3f, lighterHeight / 2)
					.life(1));
				if (i != 0) {
					Game.level.effects.add(true, 
					new Particle(pp.x, pp.y, Art.part256[0][0])
						.col(1, 1, 0.8f, light*0.6f)
						.ang(angle)
						.sz(32)
						.or(12, 16)
						.life(1));
				}
			}
			// Controls are cleared before vehicleControl so a driver that sets nothing leaves the
			// vehicle coasting; the handbrake then cancels any throttle.
			needStopDriving = handBrakeActive = false;
			steeringWheel = drivingCourse = 0;
			driver.vehicleControl(this);
			if (handBrakeActive) drivingCourse = 0;
			
			// Inputs are ignored during the first 30 ticks while the driver is still sliding into
			// the seat.
			if (driveTime > 30) {
				float accel = 0;
				if (drivingCourse > 0) accel = 1;
				// Reverse targets half the top speed; a drift halves the target again through the
				// smoothstep on driftFactor.
				if (drivingCourse < 0) accel = -0.5f;
				
				accel *= F2.smoothstep(0f, 1, driftFactor, 1f, 0.5f);
				// Speed approaches accel × maxSpeed by 0.0075 × accelSpeed of the gap per tick: a
				// buggy at full throttle from rest gains 0.06 on the first tick.
				speed = F2.lerp(speed, accel * maxSpeed, 0.0075f*accelSpeed);
				
				speed *= F2.smoothstep(0.3f, 1, driftFactor + turnDriftFactor * 0.75f, 1, 0.85f);
				speed *= F2.smoothstep(0.15f, 1 + driftFactor * 10, Math.abs(turnAccel), 1, 0.99f);
				// keyTurn is -1, 0 or 1. With no key held, turnSmooth is four times larger so the
				// steering recentres quickly: 0.02 while held and 0.08 when released for a buggy.
				float keyTurn = F2.tonumf(steeringWheel > 0) - F2.tonumf(steeringWheel < 0);
				float turnSmooth = (0.02f*turnSpeed) * (1f + (1f-Math.abs(keyTurn)) * 3);
				turnAccel = F2.lerp(turnAccel, keyTurn, turnSmooth);
				
				turnDriftFactor = F2.lerp(turnDriftFactor, Math.abs(turnAccel) * Math.abs(speed) / maxSpeed, 0.05f);
				turnDriftFactor *= (1-driftFactor);
				// Holding the handbrake raises driftFactor toward 1 by 1% of the gap per tick;
				// releasing it lets the drift decay by 6% per tick.
				if (handBrakeActive) {
					driftFactor += (1-driftFactor) * 0.01f;
				} else {
					driftFactor += (0 - driftFactor) * 0.06f;
				}
				// A request to leave is only honoured after the 30-tick boarding delay, and it
				// clears both sides of the driver link.
				if (needStopDriving) {
					driver.focusedEntity = null;
					driver = null;
				}
			}
			if (driver != null && driver.removed) {
				driver.focusedEntity = null;
				driver = null;
			}
		} else {
			// An empty vehicle coasts: speed, steering and drift all decay geometrically rather
			// than stopping at once.
			driveTime = 0;
			speed *= 0.99f;
			turnAccel *= 0.98f;
			driftFactor *= 0.98f;
			turnDriftFactor *= 0.98f;
		}
		// The wrong terrain cuts speed by 20% per tick, which brings the vehicle to a stop within
		// a few ticks.
		if (isWaterTransport != onWater) speed *= 0.8f;
		if (isWaterTransport) {
			// bobbing on the water while standing still
			float pp = F2.smoothstep(0, 0.4f, Math.abs(speed), F2.tonumf(onWater)*5f, 0);
			int hc = hashCode();
			drawOffset.x = (Noise.perlin_noise(ticks*0.01f, 0+hc, false)*2-1) * pp;
			drawOffset.y = (Noise.perlin_noise(ticks*0.01f+1, 1+hc, false)*2-1) * pp;
		}
		float speedFactor = speed;
		// The tank turns at a fixed rate whatever its speed, including standing still (signum 0
		// becomes 1); other vehicles turn in proportion to speed and not at all at rest.
		if (isArmory) {
			speedFactor = Math.signum(speed);
			if (speedFactor == 0) speedFactor = 1;
		}
		// Steering is at full strength without drift and drops to a quarter once driftFactor +
		// turnDriftFactor reaches 1; the result is kept within ±360 by the modulo.
		angle = (angle + turnAccel * speedFactor * F2.smoothstep(0, 1, driftFactor + turnDriftFactor, 1, 0.25f) * 0.7f) % 360;
		// Without drift the heading follows the facing at 0.1 per tick; once the drift term
		// reaches 0.3 it follows at only 0.0002, so the body rotates while the car keeps sliding
		// the old way.
		direction = F2.lerpAngle(direction, angle, F2.smoothstep(0, 0.3f, driftFactor * (Math.abs(speed) / (float)maxSpeed) + turnDriftFactor * 0.5f, 0.1f, 0.0002f));
		// Motion snaps toward the target at 0.4 per tick when going straight and eases down to
		// 0.001 in a hard turn at top speed, which gives the turn its inertia.
		motion.lerp(Vec2f.lendir(speed, direction), F2.smoothstep(0, 1, Math.abs(turnAccel) * (Math.abs(speed) / (float)maxSpeed), 0.4f, 0.001f));
		collider.rotation = angle;
		move(motion.copy().add(knock));
		knock.scale(0.95f);
		// Tracks, exhaust, dust and wake are only spawned while moving faster than 0.3 and on
		// screen; their opacity a grows with speed, drift and turn drift.
		if (Math.abs(speed) > 0.3f && inView()) {
			float a = (0.5f+driftFactor*0.5f)*motion.lensqrt()/maxSpeed + turnDriftFactor*0.5f;
			if (wheelDist != null) {
				for (int i = 0; i < 4; i++) {
					// For i = 0..3 the signs work out to (-x,-y), (-x,+y), (+x,-y), (+x,+y), one
					// mark per wheel corner.
					Vec2f pp = F2.rotateAround(new Vec2f((i/2*2-1)*wheelDist.x, (i%2*2-1)*wheelDist.y).add(this), this, angle);
					float a2 = a * 0.3f;
					Game.level.effects.add(false, 
					new Particle(pp.x, pp.y, Art.part256[3][4])
						.col(0.1f, 0.1f, 0.1f, a2)
						.sz(32, 12)
						.alpred(a2 * 0.002f)
						.ang(angle)
						.depth(5));
				}
			}
			Vec2f pp = F2.rotateAround(exhaustPipePos.add(this), this, angle).add(rand.gets(3), rand.gets(3));
			for (int i = 0; i < 2; i++) {
				Game.level.effects.add(false, 
				new Particle(pp.x, pp.y, Art.part256[4][0])
					.col(0.25f, 0.25f, 0.25f, a)
					.vel(rand.get(1), angle+180+rand.gets(10))
					.sz(rand.get(18, 24))
					.szred(0.92f)
					.alpsm(0.5f)
					.alpred(a*0.01f)
					.depth(depth+1));
			}
			
			for (int i = 0; i < 5; i++) {
				pp = F2.rotateAround(new Vec2f(rand.gets(40), rand.gets(24)).add(this), this, angle);
				Game.level.effects.add(false, 
				new Particle(pp.x, pp.y, Art.part256[4][0])
					.col(0.6f, 0.6f, 0.56f, 0.1f)
					.vel(speed*0.1f, angle+rand.gets(30))
					.sz(rand.get(24, 32))
					.spdred(0.995f)
					.szred(1.01f)
					.alpsm(0.25f)
					.alpred(0.004f)
					.depth(depth+1)
					.aspd(rand.get(0.5f)));
			}
			if (isWaterTransport) {
				Game.level.effectsWater.add(true,
				new Particle(x + rand.gets(16), y + rand.gets(16), Art.images128[3][9])
				.col(0.8f, 0.9f, 1f, 1f*a*4)
				.vel(rand.get(1.5f), angle+180 + rand.gets(30))
				.sz(rand.get(9, 24)*2)
				.szred(1.01f)
				.alpsm(0.5f)
				.alpred(0.015f)
				.depth(depth-1));
				Game.level.effectsWaterDiffusion.add(true,
				new Particle(x + rand.gets(16), y + rand.gets(16), Art.images128[3][9])
				.col(0.8f, 0.9f, 1f, 0.8f*a*4)
				.vel(rand.get(1.5f), angle+180 + rand.gets(30))
				.sz(rand.get(9, 24)*2)
				.szred(1.01f)
				.alpsm(0.5f)
				.alpred(0.05f)
				.depth(depth-1));
			}
		}
		// Reloading is disabled on mounted guns. The aim of non-armory guns is kept within 120
		// degrees of the facing (180 for the hammer), while the tank turret turns all the way
		// round.
		if (weapon != null) {
			weapon.update();
			weapon.canReload = false;
			float clampAngle = 120;
			if (type == HAMMER) clampAngle = 180; 
			if (!isArmory) weaponAim = F2.clampAngle(weaponAim, angle, clampAngle);
			weapon.setPos(F2.rotateAround(weaponPos.add(this), this, angle).add(drawOffset), weaponAim);
		}
		
		if (driver != null) {
			// The driver is pinned to the seat: it slides in at 0.2 per tick for the first 30
			// ticks, then follows the seat exactly, including the bobbing.
			driver.motion.set(0);
			driver.hiddenWeapon = true;
			driver.oWalkDist = driver.walkDist = 0;
			if (driveTime < 30) {
				driver.lerp(F2.rotateAround(driverPos.copy().add(this), this, angle).add(drawOffset), 0.2f);
			} else {
				driver.set(F2.rotateAround(driverPos.copy().add(this), this, angle).add(drawOffset));
			}
			float armoryTowerRotateSpeed = 1.0f;
			if (driver == Game.player) {
				driver.aim = F2.lerpAngle(driver.aim, driver.dir(mouse), 0.2f);
				// The player's own aim follows the mouse but stays within 60 degrees of the
				// facing; the tank turret turns through smoothAngle at armoryTowerRotateSpeed
				// instead of the 0.2 lerp.
				driver.aim = F2.clampAngle(driver.aim, angle, 60);
				if (weapon != null) {
					if (isArmory) {
						weaponAim = F2.smoothAngle(weaponAim, weapon.handPos.dir(mouse), armoryTowerRotateSpeed);
					} else {
						weaponAim = F2.lerpAngle(weaponAim, weapon.handPos.dir(mouse), 0.2f);
					}
					if (weapon.attackKeyUsed()) {
						weapon.shoot(driver);
					}
				}
			} else {
				driver.aim = angle;
				if (weapon != null && driver.ai != null) {
					if (driver.ai.isAlert() && driver.ai.isSeen()) {
						if (isArmory) {
							weaponAim = F2.smoothAngle(weaponAim, driver.dir(driver.ai.target), armoryTowerRotateSpeed);
						} else {
							weaponAim = F2.lerpAngle(weaponAim, driver.dir(driver.ai.target), 0.2f);
						}
						// An AI driver fires on a 1-in-25 chance per tick, and only when the gun
						// points within 10 degrees of the target; an ally driver also needs
						// combatMode.
						if (rand.get(25) == 0 && F2.diffAngleAbs(weaponAim, weapon.handPos.dir(driver.ai.target)) < 10) {
							boolean shoot = true;
							if (driver instanceof Ally) {
								if (!((Ally)driver).combatMode) shoot = false;
							}
							
							if (shoot) {
								weapon.shoot(driver);
							}
						}
					} else {
						if (isArmory) {
							weaponAim = F2.smoothAngle(weaponAim, driver.aim, armoryTowerRotateSpeed);
						} else {
							weaponAim = F2.lerpAngle(weaponAim, driver.aim, 0.2f);
						}
						
					}
					
				}
			}
			// The start sound plays on the first tick with a driver, at 0.65 volume for the tank.
			if (driveTime == 1) Sounds.playrand(isWaterTransport ? "Boat Start" : "Car Start", this, !isArmory ? 1 : 0.65f);
		}
		if (!passengers.isEmpty()) {
			for (int i = 0; i < passengers.size(); i++) {
				Mob passenger = passengers.get(i);
				// Seats fan out in pairs behind the centre: for a truck, i=0 sits 25 back at -15
				// degrees and i=3 sits 35 back at +15; the tank's -15 base puts its first pair
				// ahead of the centre.
				final Vec2f passengerPos = F2.rotateAround(this, this, angle).add(drawOffset);
				if (type == TRUCK) {
					passengerPos.sub(Vec2f.lendir(25+(i/2)*10, angle + ((i%2)*2-1)*15));
				} else if (type == TANK) {
					passengerPos.sub(Vec2f.lendir(-15+(i/2)*20, angle + ((i%2)*2-1)*5));
				} else {
					passengerPos.sub(Vec2f.lendir(35+(i/2)*15, angle + ((i%2)*2-1)*30));
				}
				passenger.inVehicleTime++;
				if (passenger.inVehicleTime < 30) {
					passenger.lerp(passengerPos, 0.2f);
				} else {
					passenger.set(passengerPos);
				}
				passenger.motion.set(0);
				passenger.oWalkDist = passenger.walkDist = 0;
				// Calm AI passengers keep their aim within 30 degrees of the facing; alert ones
				// aim freely.
				if (passenger.ai != null && !passenger.ai.isAlert()) {
					passenger.aim = F2.clampAngle(passenger.aim, angle, 30);
				}
				// Removed passengers are dropped with i-- so the next passenger, which shifts into
				// slot i, is not skipped.
				if (passenger.removed) passengers.remove(i--);
			}
		}
		float maxPitch = 1.0f;
		if (type == BUGGY) maxPitch = 3f;
		if (type == HAMMER) maxPitch = 2f;
		if (type == TRUCK) maxPitch = 1.5f;
		if (type == TANK) maxPitch = 1.5f;
		if (type == INFLATABLE_BOAT) maxPitch = 5f;
		if (type == PATROL_BOAT) maxPitch = 3f;
		enginePower = 1;
		// Pitch eases 5% per tick toward a target that maps speed from 0..maxSpeed onto
		// 0.5..maxPitch; above speed 1 a small sine wobble is added and the result is clamped.
		enginePitch += (F2.smoothstep(0, maxSpeed, motion.lensqrt()*enginePower, 0.5f, maxPitch) - enginePitch) * 0.05f;
		if (Math.abs(speed) > 1) enginePitch = F.clamp(enginePitch + F.sin(ticks*0.02f, 0.05f), 0.5f, maxPitch);
		engineSound.set(this, 0.45f, enginePitch);
		// The engine loop only plays once the boarding delay is over and someone is driving.
		engineSound.setPlay(driveTime > 30 && driver != null);
		engineSound.update();
		// Hood smoke starts below half life: sm is 0 at half life and rises to 1 at zero life, and
		// the smoke colour darkens as sm grows.
		final float sm = F2.smoothstep(0, maxLife * 0.5f, life, 1, 0);
		if (!blownUp && sm > 0 && inView()) {
			Vec2f pp = F2.rotateAround(capoteSmoke.copy().add(this), this, angle).add(rand.gets(6), rand.gets(6));
			final float smf = F2.smoothstep(0f, 1, sm, 0.4f, 0.1f);
			Game.level.effects.add(false, 
			new Particle(pp.x, pp.y, Art.part256[4][0])
				.col(smf, smf, smf, sm)
				.vel(rand.get(0.5f), angle+180+rand.gets(90))
				.sz(rand.get(9, 24))
				.szred(1.01f)
				.alpsm(0.5f)
				.alpred(sm*0.01f)
				.depth(depth-1));
		}
		// Dropping below 20% life sets burning, which is never cleared here: the vehicle then
		// loses 0.5 life per tick and sets its occupants on fire.
		if (life < maxLife * 0.2f) burning = true;
		if (!blownUp && burning) {
			life -= 0.5f;
			DmgFlame flameDamage = new DmgFlame(5, 50);
			if (driver != null) driver.burning(flameDamage);
			if (!passengers.isEmpty()) passengers.forEach(p -> {
				p.burning(flameDamage);
			});
			if (inView()) {
				Vec2f pp = F2.rotateAround(capoteSmoke.add(this), this, angle).add(rand.gets(2), rand.gets(2));
				final float fd = Noise.perlin_noise(x+ticks*0.01f, y, false) * 360f;
				Game.level.effectsFront.add(true, 
				new Particle(pp.x, pp.y, Art.part256[4][2])
					.col(1, rand.get(0.2f, 0.7f), 0, 0.55f)
					.vel(rand.get(2.2f), fd)
					.sz(rand.get(8, 12)*1.5f)
					.alpsm(0.25f)
					.szred(1.08f)
					.alpred(0.04f));
				Game.level.effectsWater.add(true, 
				new Particle(pp.x, pp.y, Art.part256[5][4])
					.col(1, rand.get(0.4f, 0.7f), 0, 1)
					.vel(rand.get(2.2f))
					.sz(rand.get(6, 12))
					.alpsm(0.25f)
					.szred(0.92f));
				Game.level.effects.add(true, 
				new Particle(pp.x, pp.y, Art.part256[4][2])
					.col(1, rand.get(0.2f, 0.7f), 0, 0.55f)
					.vel(rand.get(2.2f), fd)
					.sz(rand.get(8, 12)*1.5f)
					.alpsm(0.25f)
					.szred(1.05f)
					.alpred(0.04f));
			}
			Game.level.lighting.add(x, y, 5, new Vec3f(1, 1, 0), 0.8f);
			// The fire crackle replays every 20 ticks while burning.
			if (ticks % 20 == 0) {
				Sounds.playrand("Flamethrower", this, 0.4f, 0.3f);
			}
		}
		if (life < 1) {
			life = 0;
			// the wreck fades out and is removed once fully transparent
			color.w = Math.max(color.w - 1f/300f, 0);
			if (color.w == 0) remove();
			motion.scale(0.9f);
			// blownUp makes the explosion, debris and ejection happen once; later ticks only
			// continue the fade.
			if (!blownUp) {
				blownUp = true;
				Game.level.explode(null, this, 128, new Damage(1, 1500, 6), new GrenadeExplosion(0, 0), true);
				Sounds.playrand("Car Explode", this, 1, 1);
				final int debrisCount = rand.get(5, 6)*2;
				// Each loop pass spawns one large flaming piece plus four small dark and four
				// mid-sized pieces, nine debris in all.
				for (int i = 0; i < debrisCount; i++) {
					DebrisEntity de = new DebrisEntity(x, y, Art.part32[rand.get(2)][type]);
					de.scaleMul(rand.get(1f, 1.5f));
					Game.level.add(de);
					de.motion.scale(2f);
					de.color.set(.4f, .36f, .36f, 1f);
					de.flaming = true;
					for (int c = 0; c < 4; c++) {
						de = new DebrisEntity(x, y, Art.part32[rand.get(2)][type]);
						Game.level.add(de);
						de.motion.scale(3f);
						de.scaleMul(0.3f);
						de.color.set(.2f, .2f, .2f, 1f);
					}
					for (int c = 0; c < 4; c++) {
						de = new DebrisEntity(x, y, Art.part32[rand.get(2)][type]);
						de.scaleMul(rand.get(.3f, .5f));
						Game.level.add(de);
						de.motion.scale(4.5f);
						de.color.set(.4f, .36f, .36f, 1f);
					}
				}
				// Everyone on board is released so none of them stays tied to the wreck.
				if (driver != null) {
					driver.focusedEntity = null;
					driver = null;
				}
				for (Mob passenger : passengers) {
					passenger.inVehicleTime = 0;
					passenger.focusedEntity = null;
				}
				passengers.clear();
				return;
			}
		}
	}
	@Override
	public void renderNoLiquids(Graphics g) {
		if (blownUp) return;
		if (!isWaterTransport && onWater) return;
		render(g);
	}
	@Override
	public void render(Graphics g) {
		float x = this.x;
		float y = this.y;
		
		x += drawOffset.x;
		y += drawOffset.y;
		// deform is 1 minus health scaled by alpha: 0 at full health and full alpha, 0.5 at half
		// health, and it is passed to the shadow draw.
		float deform = 1-life/maxLife * color.w;
		// A wreck is drawn through the floating shader at 10% brightness; the shader is reset and
		// applied again before the shadow sprites, then reset at the end.
		if (blownUp) Level.applyFloatingShader(g, 0.05f, 30, 1);
		g.col(color.copy().scale(new Vec3f(blownUp?0.1f:1), 1));
		
		if (type == BUGGY) {
			g.drawoffsscl(Art.buggy.img(), x, y, 1, 1, angle);
		}
		if (type == HAMMER) {
			g.drawoffsscl(Art.hammer.img(), x, y, 1, 1, angle);
		}
		if (type == TRUCK) {
			g.drawoffsscl(Art.truck.img(), x, y, 1, 1, angle);
		}
		if (type == INFLATABLE_BOAT) {
			g.drawoffsscl(Art.inflatableBoat.img(), x, y, 1, 1, angle);
		}
		if (type == PATROL_BOAT) {
			g.drawoffsscl(Art.patrolBoat.img(), x, y, 1, 1, angle);
		}
		if (type == TANK) {
			g.drawoffsscl(Art.tank[0][0].img(), x, y, 1, 1, angle);
		}
			
		if (blownUp) g.resetShader();
		if (blownUp) Level.applyFloatingShader(g, 0.05f, 15, 1);
		
		g.shadow(deform);
		g.drawoffs(Art.part256[4][1].img(), x, y, 128, 48, 1, 1, angle);
		g.drawoffs(Art.part256[4][1].img(), x, y, 128, 48, -1, -1, angle+10);
		g.drawoffs(Art.part256[1][0].img(), x, y, 96, 48, -1, -1, angle);
		g.resetCol();
		if (blownUp) g.resetShader();
		if (!blownUp && weapon != null) weapon.renderHand(g);
	}
}
