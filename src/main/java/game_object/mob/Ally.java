/*
 * Ally is a friendly human soldier mob that follows the player, fights on its own, and boards,
 * drives or leaves vehicles. While freeMode is on, each tick picks a movement goal: cover, open
 * ground or retreat when the AI is alert, and a spot near the player otherwise. That goal is put
 * into currentMovePos and fed to ai.path. Shots come in bursts whose sizes and pauses setWeapon
 * chooses. Touching the vehicle stored in passengerVehicle lets collide board it. With freeMode
 * off, tick runs only the scripted action chosen through the setAction methods.
 */
package game_object.mob;

import app.F2;
import app.Graphics;

import data.BDLE4Entity;

import game.Game;

import game_object.CollisionRay;
import game_object.Entity;
import game_object.GoreEntity;
import game_object.ItemEntity;
import game_object.Vehicle;
import game_object.effects.MessageCloud;

import item.FirearmItem;
import item.Item;

import music.Sounds;

import stuff.Damage;

import utils.F;
import utils.Lang;
import utils.vec.Vec2;
import utils.vec.Vec2f;

public class Ally extends Mob {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Human handles the sprite images, per-tick animation, rendering and the hand image used for
	 * gore.
	 */
	public Human human = new Human(this);
	public FirearmItem weapon;
	public Lang name;
	
	/**
	 * Action codes read only by actionUpdate: 1 follows a copied point, 2 looks at a point, 3
	 * fires at random, 4 follows a live point with a sight check.
	 */
	public int actionType;
	public Vec2f followTarget, lookPos;
	public int lostSeenTimerFollowTarget, lookAtDirTimerDelay;
	public boolean freeMode;
	
	/**
	 * Inclusive ranges: shots per burst (x to y) and pause ticks between bursts (x to y);
	 * setWeapon rewrites both.
	 */
	public Vec2 maxShootsOne = new Vec2(2, 5);
	public int currentShoots;
	public Vec2 shootsPauseTime = new Vec2(20, 60);
	public int shootsTimerDelay;
	
	public boolean followPlayer = true;
	public boolean combatMode = true;
	public float moveSpeedBoost;
	public int playerUnseenTimer;
	
	public Vec2f currentMovePos;
	public Vec2f followPos;
	
	public int inVehicleTime;
	public boolean findCover;
	
	/**
	 * Cleared at the start of every tick, so it stays set only when that tick chose a vehicle to
	 * board.
	 */
	public Vehicle passengerVehicle;
	public Vec2f drivePos;
	/**
	 * Forward (1) or reverse (-1) choice for vehicleControl, held until the timer counts down from
	 * 180 to 0.
	 */
	public int vehicleDriveCourse, vehicleDriveCourseTimer;
	
	public int diedTime;
	public boolean arrived = true;
	
	/**
	 * Builds the ally from level data, taking the firearm from the entity's "Weapon" property and
	 * the aim from its angle.
	 */
	public Ally(BDLE4Entity e, int sprite) {
		this(e.pos.x, e.pos.y, sprite);
		weapon = Item.createFirearm(e, "Weapon");
		aim = e.angle;
	}
	

	public Ally(float x, float y, int sprite) {
		super(x, y);
		// Both goals start as copies of the spawn point, so the ally first holds its position.
		currentMovePos = copy();
		followPos = copy();
		setHealth(200);
		armor = maxArmor = 200;
		human.images(0, sprite);
		
		team = 0;
		hiddenWeapon = true;
		
		ai.path.smoothPath = true;
		ai.path.maxSearchRadius = 500;
		ai.alertWithDir = false;
		
		rad(14);
		name = Phrases.generateName();
		allowPutToMap = true;
	}

	@Override
	public Object getName() {
		return name;
	}

	@Override
	public boolean blocks(Entity e) {
		// Two allies block each other only when neither is focused on an entity such as a vehicle;
		// otherwise the base rule applies.
		if(e.getClass() == getClass() && focusedEntity == null && ((Ally) e).focusedEntity == null) return true;
		return super.blocks(e);
	}

	/**
	 * Defaults are reset first so a previous weapon's ranges never carry over. The checks below
	 * compare against the given firearm, even when createNew stores firearm.newItem(1) instead.
	 */
	public Ally setWeapon(FirearmItem firearm, boolean createNew) {
		weapon = firearm;
		if(createNew) weapon = firearm.newItem(1);
		maxShootsOne.set(2, 5);
		shootsPauseTime.set(20, 60);
		if(firearm.compare(Item.minigun)) {
			maxShootsOne.set(15, 60);
			shootsPauseTime.set(60, 120);
		}
		if(firearm.compare(Item.flamethrower)) {
			maxShootsOne.set(15, 60);
			shootsPauseTime.set(60, 120);
		}
		if(firearm.compare(Item.RPG7) || firearm.compare(Item.RL50)) {
			maxShootsOne.set(1);
			shootsPauseTime.set(120, 180);
		}
		if(firearm.compare(Item.glock17) || firearm.compare(Item.desertEagle)) {
			maxShootsOne.set(1);
			shootsPauseTime.set(10, 15);
		}
		return this;
	}
	
	@Override
	public Item getCurrentItem() {
		return weapon;
	}

	@Override
	public float getAccuracyMultiplier() {
		return 2;
	}

	@Override
	public void playHurtSound() {
		super.playHurtSound();
		Sounds.playFromDir("Soldier Hurt", rand.get(0.9f, 1), 1, this);
	}

	@Override
	public void playDieSound() {
		super.playDieSound();
		Sounds.playFromDir("Soldier Die", rand.get(0.9f, 1), 1, this);
	}

	@Override
	protected void onHit(Damage takedDamage, Damage fullDamage, Object src, Vec2f hitPos, Item attackItem) {
		// Any hit from a mob alerts the AI on that mob, and sometimes shows a damage message.
		Mob attacker = getMobFromSource(src);
		if(attacker != null) {
			ai.alert(attacker);
			ai.lossOfInterestTimer = -180;
			if(rand.get(3)==0) MessageCloud.show(this, MessageManager.messagesDamageFromTarget);
		}
	}
	
	@Override
	public void onAlert(Mob target, boolean targetSeen) {
		if(rand.get(2)!=0) MessageCloud.show(this, targetSeen ? MessageManager.messagesAlertTarget : MessageManager.messagesAlertDanger);
	}
	
	@Override
	public void onLossAlert() {
		if(rand.get(1)!=0) MessageCloud.show(this, MessageManager.messagesLossAlert);
	}
	
	@Override
	protected void onDie(Damage takedDamage, Object src, Vec2f hitPos, Item attackItem) {
		// The weapon is thrown from the body in the direction pointing from the hit position to
		// the ally, at speed 1.5 to 2. It lands turned about 90 degrees to that direction, with up
		// to 10 degrees of jitter.
		if(weapon != null) {
			ItemEntity droppedWeapon = new ItemEntity(x, y, weapon);
			droppedWeapon.angle = hitPos.dir(this)+90+rand.gets(10f);
			droppedWeapon.motion.set(Vec2f.lendir(rand.get(1.5f, 2), hitPos.dir(this)));
			Game.level.add(droppedWeapon);
		}
	}
	
	@Override
	public void createGore(float dmgDir) {
		super.createGore(dmgDir);
		// Two extra hand gore pieces scatter within 70 degrees either side of the damage
		// direction.
		Game.level.add(new GoreEntity(this, human.hand, dmgDir+rand.gets(70f)));
		Game.level.add(new GoreEntity(this, human.hand, dmgDir+rand.gets(70f)));
	}
	
	@Override
	public void collide(Entity e, boolean blocked) {
		super.collide(e, blocked);
		// Touching the chosen vehicle boards it: as driver if allowed, else as passenger, else the
		// choice is dropped.
		if(e == passengerVehicle) {
			if(passengerVehicle.canBeDrive(this)) drive(passengerVehicle);
			else if(passengerVehicle.havePlacePassenger(this)) passengerVehicle.putPassenger(this);
			else passengerVehicle = null;
		}
	}
	
	/**
	 * Setting focusedEntity stops the boarding logic in tick and makes blocks fall back to the
	 * base rule.
	 */
	public Ally drive(Vehicle vehicle) {
		vehicle.driver = this;
		focusedEntity = vehicle;
		drivePos = vehicle.copy();
		return this;
	}
	
	/**
	 * Steers toward the player along an A* path, refreshed every 15 drive ticks; index 1 is taken
	 * as the next point after the start. drivingCourse rises while the goal lies within about 100
	 * degrees (plus or minus 10) of the heading, and falls otherwise. Its sign flips the steering.
	 */
	public void vehicleControl2(Vehicle vehicle) {
		if(!ai.isAlert() && followPlayer) {
			if(vehicle.driveTime%15 == 0) {
				AStarPath newPath = AStar.getPath(this, Game.player, this, 500, true, true);
				if(newPath.points.size() > 1) drivePos = newPath.points.get(1);
			}
		} else drivePos = ai.targetPos;
		
		boolean stop = false;
		for(Mob mob : Game.level.mobs) {
			if(mob.team == team && mob != this && mob instanceof Ally) {
				Ally ally = (Ally) mob;
				if(ally.followPlayer && ally.passengerVehicle == vehicle) {
					stop = true;
					break;
				}
			}
		}
		
		if(F2.diffAngleAbs(vehicle.dir(drivePos), vehicle.angle) <= 100+F.sin(ticks*0.025f, 10)) vehicle.drivingCourse++;
		else vehicle.drivingCourse--;
		
		vehicle.steeringWheel = (int) Math.signum(F2.diffAngle(vehicle.dir(drivePos), vehicle.angle));
		vehicle.steeringWheel *= -vehicle.drivingCourse;
		
		if(stop || dist(Game.player) < 128+64) vehicle.handBrakeActive = true;
	}
	
	/**
	 * The brake holds while another following ally is boarding this vehicle, or within 160 of the
	 * target. The course is fixed for 180 ticks so the car does not flip between forward and
	 * reverse. For example, a target 120 degrees off gives reverse, and steering is negated.
	 */
	@Override
	public void vehicleControl(Vehicle vehicle) {
		boolean stop = false;
		for(Mob mob : Game.level.mobs) {
			if(mob.team == team && mob != this && mob instanceof Ally) {
				Ally ally = (Ally) mob;
				if(ally.followPlayer && ally.passengerVehicle == vehicle) {
					stop = true;
					break;
				}
			}
		}
		if(stop || dist(ai.targetPos) < 128+32) vehicle.handBrakeActive = true;
		
		float diff = F2.diffAngle(vehicle.dir(ai.targetPos), vehicle.angle);
		if(vehicleDriveCourseTimer == 0) {
			vehicleDriveCourseTimer = 180;
			if(Math.abs(diff) <= 90) vehicleDriveCourse = 1;
			else vehicleDriveCourse = -1;
		}
		vehicle.drivingCourse = vehicleDriveCourse;
		vehicle.steeringWheel = (int) Math.signum(diff);
		// A 5 degree dead zone stops the wheel from jittering around straight ahead.
		if(Math.abs(diff) < 5) vehicle.steeringWheel = 0;
		vehicle.steeringWheel *= -vehicle.drivingCourse;
	}
	
	@Override
	public void tick() {
		super.tick();
		// Speed and aim values are reset each tick because later steps multiply them, and that
		// would otherwise compound.
		vehicleDriveCourseTimer = Math.max(vehicleDriveCourseTimer-1, 0);
		passengerVehicle = null;
		ai.maxMoveSpeed = 2;
		ai.speedAcceleration = 0.1f;
		ai.aimAcceleration = 0.1f;
		if(shootsTimerDelay > 0) shootsTimerDelay--;
		
		if(freeMode) {
			if(!combatMode && rand.get(20)==0 && haveAlertEnemies()) {
				setCombatMode(true);
			}
			
			if(ai.isAlert()) {
				ai.aimAcceleration = 0.2f;
				ai.maxMoveSpeed *= 1.2f;
				hiddenWeapon = false;
				boolean needShoot = false;
				boolean oFindCover = findCover;
				boolean instantFind = false;
				// Below 25% health the ally always seeks cover; otherwise it sometimes toggles. A
				// target that needs distance overrides both, and any change forces an instant
				// search.
				if(health < maxHealth*0.25f) findCover = true;
				else if(ticks%60==0 && rand.get(8)==0) findCover = !findCover;
				
				if(ai.target.needDistance(this)) findCover = false;
				if(findCover != oFindCover) instantFind = true;
				
				if(ai.isSeen()) {
					ai.lookAtTarget();
					needShoot = ai.shootReady();
				} else {
					ai.lookAtMovingDir();
				}
				
				// Beyond 480 from the player, regrouping wins over any tactical position.
				if(dist(Game.player) > 640-160 && followPlayer) {
					currentMovePos.set(Game.player);
				} else {
					
					Entity focusedEntity;
					// If the player is in a vehicle with room, run to the player; otherwise take
					// the first usable vehicle found.
					if(followPlayer && this.focusedEntity == null && (focusedEntity = Game.player.focusedEntity) instanceof Vehicle) {
						Vehicle v = (Vehicle) focusedEntity;
						if(v.havePlacePassenger(this)) {
							passengerVehicle = v;
							currentMovePos = Game.player.copy();
							ai.path.update(currentMovePos);
						} else {
							passengerVehicle = findNearVehicle();
							if(passengerVehicle != null) {
								currentMovePos = passengerVehicle.copy();
								ai.path.update(currentMovePos);
							}
						}
					}
					
					if(passengerVehicle == null && !isPassenger()) {
						if(findCover) {
							if(ticks%30==0 && rand.get(8)==0 || instantFind) {
								ai.findCover(640-256);
								if(ai.findedPos != null) {
									currentMovePos = ai.findedPos;
									ai.path.reset();
								}
							}
						} else {
							if(ticks%15==0 && rand.get(4)==0 || instantFind) {
								ai.findOpenPositionAngleView(640-256, 90);
								if(ai.findedPos != null) {
									currentMovePos = ai.findedPos;
									ai.path.reset();
								}
							}
							// Retreats to 192 to 320 from the target, on this ally's side within
							// 45 degrees, with a 0.7 speed boost that decays later.
							if(rand.get(15)==0 && ai.target.needDistance(this)) {
								currentMovePos = ai.target.copy().add(Vec2f.lendir(rand.get(256-64, 320), ai.target.dir(this)+rand.gets(45f)));
								ai.path.reset();
								moveSpeedBoost = 0.7f;
							}
							if(!ai.isSeen() && rand.get(200)==0) {
								currentMovePos = ai.target.copy();
								ai.path.reset();
							}
						}
					}
					
				}
				
				ai.path.update(currentMovePos);
				
				// A shot counts only when the aim is within 20 degrees of the target and shoot
				// succeeds. An empty burst rolls a new count and a pause, so firing resumes only
				// after the pause.
				if(needShoot && weapon != null && shootsTimerDelay==0) {
					if(currentShoots > 0) {
						if(F2.diffAngleAbs(aim, dir(ai.target)) < 20 && weapon.shoot(this)) currentShoots--;
					} else {
						currentShoots = rand.get(maxShootsOne.x, maxShootsOne.y);
						shootsTimerDelay = rand.get(shootsPauseTime.x, shootsPauseTime.y);
					}
				}
			} else {
				if(followPlayer) followPos = Game.player.copy();
				if(ai.noTargetTime>120 && rand.get(100)==0) hiddenWeapon = true;
				// Right after losing a target (under 5 ticks), the goal snaps back to followPos.
				if(ai.noTargetTime<5) currentMovePos = followPos;
				
				// Counts ticks since followPos was last detected; the check runs randomly, so the
				// count can pass 60 while the player is in view.
				playerUnseenTimer++;
				if(rand.get(15)==0 && isDetected(followPos, 1, 640)) playerUnseenTimer = 0;
				
				// Far from followPos (over 128), the ally picks a spot 32 to 96 from it, on its
				// own side.
				if(dist(followPos) > 128 && rand.get(20)==0) currentMovePos = Vec2f.lendir(rand.get(32, 96), followPos.dir(this)+rand.gets(45f)).add(followPos);
				// Spacing: if the nearest teammate is within 48, step to 48 to 64 away from it,
				// and keep the look direction for 30 ticks.
				if(focusedEntity == null && dist(followPos) < 128 && rand.get(20)==0) {
					Mob near = getAllyNear();
					if(near != null && dist(near) < 32+16) {
						currentMovePos = Vec2f.lendir(rand.get(32f+16, 32f+32), near.dir(this)+rand.gets(15f)).add(near);
						lookAtDirTimerDelay = 30;
					}
				}
				lookAtDirTimerDelay = Math.max(lookAtDirTimerDelay-1, 0);

				Entity focusedEntity;
				if(followPlayer && this.focusedEntity == null && (focusedEntity = Game.player.focusedEntity) instanceof Vehicle) {
					Vehicle v = (Vehicle) focusedEntity;
					if(v.havePlacePassenger(this)) {
						passengerVehicle = v;
						currentMovePos = Game.player.copy();
						ai.path.update(currentMovePos);
					} else {
						passengerVehicle = findNearVehicle();
						if(passengerVehicle != null) {
							currentMovePos = passengerVehicle.copy();
							ai.path.update(currentMovePos);
						}
					}
				}
				
				if(passengerVehicle == null) {
					// With the player seen recently and not driving, the ally walks straight at
					// the goal; otherwise it uses path finding.
					if(playerUnseenTimer <= 60 && !isDriving()) {
						ai.path.reset();
						ai.targetPos = currentMovePos;
					} else ai.path.update(currentMovePos);
				}
				
				if(lookAtDirTimerDelay == 0) ai.lookAtMovingDir();
				
				if(!ai.isMoving() && rand.get(50)==0) {
					ai.targetDir += rand.gets(45f);
					if(rand.get(5)==0) ai.targetDir = dir(followPos)+rand.gets(15f);
				}
			}
			
			Entity focusedEntity;
			if((focusedEntity = this.focusedEntity) instanceof Vehicle) {
				Vehicle v = (Vehicle) focusedEntity;
				if(rand.get(40)==0) {
					// Checked at random: the driver leaves a burning car, or a nearly stopped one
					// while the player is on foot. A passenger leaves when there is no driver or
					// the car burns.
					if(v.driver == this && (v.burning || v.motion.lensqrt()<0.5f && !(Game.player.focusedEntity instanceof Vehicle))) {
						v.driver = null;
						this.focusedEntity = null;
						ai.path.reset();
					}
					if(v.passengers.contains(this) && (v.driver==null||v.burning)) {
						v.removePassenger(this);
						ai.path.reset();
					}
				}
			}
			
			ai.path.maxSearchRadius = 1000;
			ai.path.changeAStarPointDist = 16;
			// While driving, waypoints switch at 64 instead of 16, which suits a vehicle's wider
			// turns.
			if(isDriving()) ai.path.changeAStarPointDist = 64;
			
			// After 300 ticks without damage, the ally heals 1/6 per tick, which is 10 health
			// every 60 ticks.
			if(timeWithoutDamage > 300) health = Math.min(health+1/6f, maxHealth);
			
			if(ai.dangerNear != null && dist(ai.dangerNear) < 192) {
				// Nudges the goal 2 units per tick away from danger closer than 192.
				ai.targetPos.add(Vec2f.lendir(2, ai.dangerNear.dir(this)+rand.gets(25f)));
				ai.maxMoveSpeed *= 1.2f;
			}
			
		} else actionUpdate();
		
		ai.maxMoveSpeed *= (1+moveSpeedBoost);
		// The boost applies in both modes and decays 2% per tick toward zero, for example from 0.7
		// to 0.686.
		moveSpeedBoost = F2.lerp(moveSpeedBoost, 0, 0.02f);
		ai.updateMoving();
		move(motion);
		human.update();
	}
	
	/**
	 * Returns the first vehicle in level order that lies within 640, has a free ray to it, and can
	 * be driven or boarded, or null if none does. The static ignorePlants flag is restored
	 * afterwards.
	 */
	private Vehicle findNearVehicle() {
		float maxDist = Float.MAX_VALUE;
		Vehicle find = null;
		CollisionRay.ignorePlants = true;
		for(Vehicle v : Game.level.vehicles) {
			float dist;
			if((dist = dist(v)) < 640 && dist < maxDist && CollisionRay.isFreePlace(v, this, v) && (v.canBeDrive(this)||v.havePlacePassenger(this))) {
				find = v;
				maxDist = dist;
				break;
			}
		}
		CollisionRay.ignorePlants = false;
		return find;
	}
	
	public void setCombatMode(boolean flag) {
		combatMode = flag;
		ai.canAlert = combatMode;
		if(!combatMode) ai.canAlert = false;
	}
	
	/**
	 * True when another-team mob within 640 is targeting this team, sees its target, and has not
	 * yet lost interest under the check lossOfInterestElapsed(7).
	 */
	public boolean haveAlertEnemies() {
		for(Mob mob : Game.level.mobs) {
			if(mob != this && mob.team != team && mob.ai != null && mob.dist(this) <= 640)
				if(mob.ai.target != null && mob.ai.target.team == team)
					if(!mob.ai.lossOfInterestElapsed(7) && mob.ai.isSeen())
						return true;
		}
		return false;
	}
	
	/**
	 * Nearest same-team mob of any class, or null when no other exists.
	 */
	public Mob getAllyNear() {
		Mob near = null;
		float dist = Float.MAX_VALUE;
		for(Mob mob : Game.level.mobs) {
			if(mob == this || mob.team != team) continue;
			float mobDist = mob.dist(this);
			if(mobDist < dist) {
				dist = mobDist;
				near = mob;
			}
		}
		return near;
	}
	
	public Ally setActionLookAt(Vec2f lookPos) {
		this.lookPos = lookPos;
		actionType = 2;
		return this;
	}
	
	public Ally setActionFollowTarget(Vec2f followTarget) {
		// The point is copied, so later changes to the passed vector do not move the goal; the
		// Always variant keeps the reference and tracks it.
		this.followTarget = followTarget.copy();
		actionType = 1;
		return this;
	}
	
	public Ally setActionFollowTargetAlways(Vec2f followTarget) {
		this.followTarget = followTarget;
		actionType = 4;
		return this;
	}
	
	public Ally setActionShoot() {
		actionType = 3;
		return this;
	}
	
	/**
	 * True once within 32 of the follow point; false when none is set.
	 */
	public boolean followedTarget() {
		if(followTarget != null && dist(followTarget)<=32) return true;
		return false;
	}
	
	private void actionUpdate() {
		if(actionType == 1 && followTarget != null) {
			ai.path.update(followTarget);
			ai.lookAtMovingDir();
		}
		if(actionType == 2 && lookPos != null) { 
			ai.lookAt(lookPos);
		}
		// Fires only on every tenth tick, and then only at random.
		if(actionType == 3 && weapon != null && ticks%10==0 && rand.get(4)==0) {
			weapon.shoot(this);
		}
		if(actionType == 4) {
			lostSeenTimerFollowTarget++;
			// After more than 60 ticks without detecting the target, path finding takes over.
			// Otherwise the ally walks straight at it and halts within 32.
			if(isDetected(followTarget, 20, 640-160)) lostSeenTimerFollowTarget = 0;
			if(lostSeenTimerFollowTarget > 60) ai.path.update(followTarget);
			else {
				ai.path.reset();
				if(rand.get(10)==0 && dist(followTarget) > 16) ai.targetPos = followTarget.copy();
				if(!ai.isMoving() && rand.get(50)==0) ai.targetDir += rand.gets(20f);
				if(dist(followTarget) < 32) ai.currentMoveSpeed = 0;
			}
			ai.lookAtMovingDir();
		}
	}

	@Override
	public void render(Graphics g) {
		// The hurt shader wraps only the human drawing and is switched off right after.
		boolean hurt = hurtShader(g);
		human.render(g);
		disableHurtShader(g, hurt);
	}
	
}
