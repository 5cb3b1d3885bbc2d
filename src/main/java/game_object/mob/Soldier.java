/*
 * A humanoid enemy mob that, on each tick, either panics while burning, fights an alerted target,
 * walks to a vehicle and drives it, or wanders near its spawn point. Construction stores the
 * weapon, hands it to the Shooting helper, then sets health, armor, speed and grenade kind from
 * type; a type of -1 means pick one at random. tick runs timers, steers aim and targetDir, sets
 * motion, and then calls move and human.update. Driving is started from collide and steered by
 * vehicleControl. On death, onDie throws the weapon, and sometimes grenades and armor, away from
 * the hit point. Difficulty 1 adds molotovs, scales accuracy by 0.6 and switches firing to
 * Shooting.shootAction.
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

import item.ArmorItem;
import item.FirearmItem;
import item.GrenadeItem;
import item.Item;

import music.Sounds;

import stuff.Damage;

import utils.vec.Vec2f;

public class Soldier extends Mob {
	private static final long serialVersionUID = 1L;
	
	public static final int TYPE_MILITARY = 0, TYPE_WORKER = 1;
	
	public Human human = new Human(this);
	public int type;
	public float moveSpeed;
	public float moveSpeedMax = 2.0f;
	public float targetDir;
	
	private FirearmItem weapon;
	public Shooting shooting;
	
	/**
	 * Random starting grenade count; worker type resets it to zero, and it drops by one per throw.
	 */
	public int grenades = rand.get(2);
	public int grenadeType;
	
	public int movingTime;
	public boolean seen;
	public boolean findCover;
	/**
	 * While positive, tick follows an A* path to targetForPath; at zero it moves straight toward
	 * ai.targetPos instead.
	 */
	public int pathFindTimer;
	public Vec2f targetForPath;
	/**
	 * Vehicle the soldier is walking toward; touching it in collide starts driving.
	 */
	public Vehicle nearVehicle;
	public Vec2f drivePos;
	
	/**
	 * Driving direction, 1 forward or -1 reverse, chosen again each time vehicleDriveCourseTimer
	 * reaches zero.
	 */
	public int vehicleDriveCourse;
	public int vehicleDriveCourseTimer;
	
	/**
	 * Builds from level data: the "Weapon" property gives the firearm and "Drop" an extra drop
	 * item.
	 */
	public Soldier(BDLE4Entity e, int type) {
		this(e.pos.x, e.pos.y, type, Item.createFirearm(e, "Weapon"));
		addDrop(Item.create(e, "Drop"));
	}
	
	public Soldier(float x, float y, int type, FirearmItem weapon) {
		super(x, y);
		this.type = type;
		
		// Must come before setWeapon, which calls shooting.updateWeapon and would hit a null field
		// otherwise.
		shooting = new Shooting(this);

		// Runs before initFromType because a random type (-1) looks at the weapon to pick worker
		// for pistols.
		setWeapon(weapon, false);
		initFromType();
	}
	
	/**
	 * For type -1 the worker type is chosen when rand.get(5) returns zero or the weapon is a Glock
	 * 17 or Desert Eagle; otherwise military. Military gets more health, a chance at 25 to 100
	 * armor and speed 2.0; workers get less health, lighter armor, speed 2.3 and no grenades.
	 */
	private void initFromType(){
		if (type == -1) {
			type = 0;
			if (rand.get(5) == 0){
				type = 1;
			}
			if (weapon != null && (weapon.compare(Item.glock17) || weapon.compare(Item.desertEagle))){
				type = 1;
			}
		}
		if (type == 0){
			human.images(0, 4);
	
			setHealth(rand.get(100, 200));
			if (rand.get(2) != 0) setArmor(rand.get(25, 100));
			
			moveSpeedMax = 2.0f;
		}
		if (type == 1){
			human.images(0, 5);
	
			setHealth(rand.get(70, 140));
			if (rand.get(2) == 0) setArmor(rand.get(25, 50));
			
			moveSpeedMax = 2.3f;
			grenades = 0;
		}
		
		if (Game.level.difficulty == 1){
			// grenadeType 1 makes getGrenades return molotovs instead of frag grenades.
			if (rand.get(2) == 0) grenadeType = 1;
		}
	}
	/**
	 * With createNew the stored weapon is firearm.newItem(1) rather than the passed item; a null
	 * weapon is still passed on to shooting.
	 */
	public Soldier setWeapon(FirearmItem firearm, boolean createNew){
		weapon = firearm;
		if (createNew && weapon != null){
			weapon = firearm.newItem(1);
		}

		shooting.updateWeapon(weapon);
		return this;
	}
	
	public Item getCurrentItem(){
		return weapon;
	}
	
	public GrenadeItem getGrenades(){
		// Only grenadeType 0 gives frag grenades; any other value gives molotovs.
		return grenadeType == 0 ? Item.fragGrenade : Item.molotovCocktail;
	}
	
	public float getAccuracyMultiplier() {
		float acc = shooting.baseAccuracy;
		if (Game.level.difficulty == 1) acc *= 0.6f; 
		return acc;
	}
	
	public Soldier drive(Vehicle vehicle){
		vehicle.driver = this;
		focusedEntity = vehicle;
		// Seeds drivePos with the vehicle's own position so vehicleControl has a point to steer at
		// before its first path search.
		drivePos = vehicle.copy();
		return this;
	}
	
	public void collide(Entity e, boolean blocked){
		super.collide(e, blocked);
		
		// Reaching the chosen vehicle starts driving; clearing nearVehicle sends tick back to the
		// normal alert branch.
		if (e == nearVehicle){
			drive(nearVehicle);
			nearVehicle = null;
		}
	}
	
	public void vehicleControl(Vehicle vehicle) {
		Vec2f target = ai.targetPos;
	
		// Gives up in two stages: alerted, the hand brake goes on after loss-of-interest time 30
		// and the soldier leaves at 34; not alerted, the same happens at 120 and 240 ticks without
		// a target.
		if (ai.isAlert()) {
			target = ai.target;
			if (ai.lossOfInterestElapsed(30)){
				vehicle.handBrakeActive = true;
				if (ai.lossOfInterestElapsed(34)){
					vehicle.driver = null;
					focusedEntity = null;
				}
			}
		}
		else {
			if (ai.noTargetTime > 120){
				vehicle.handBrakeActive = true;
				if (ai.noTargetTime > 240){
					vehicle.driver = null;
					focusedEntity = null;
				}
			}
		}
	
		// Every 15 drive ticks a new waypoint is taken from point 1 of the path; a path with fewer
		// than two points keeps the old drivePos.
		if (vehicle.driveTime % 15 == 0) {
			// CELL_SIZE is static and shared, so the coarse 64 grid is set only for this search
			// and restored to 32 for everyone else.
			AStar.CELL_SIZE = 64;
			AStarPath newPath = AStar.getPath(this, target, this, 1000, true, true);
			AStar.CELL_SIZE = 32;
			if (newPath.points.size() > 1) drivePos = newPath.points.get(1);
		}
		
		if (dist(drivePos) < 128) vehicle.handBrakeActive = true;
	
		float diff = F2.diffAngle(vehicle.dir(drivePos), vehicle.angle);
	
		// The course is fixed for 180 ticks: a waypoint within 90 degrees of the heading means
		// forward, otherwise reverse. For example, diff 120 keeps the vehicle reversing for the
		// next 180 ticks.
		if (vehicleDriveCourseTimer == 0) {
			vehicleDriveCourseTimer = 180;
			if (Math.abs(diff) <= 90) vehicleDriveCourse = 1;
			else vehicleDriveCourse = -1;
		}
	
		vehicle.drivingCourse = vehicleDriveCourse;
		vehicle.steeringWheel = (int) Math.signum(diff);
		if (Math.abs(diff) < 5) vehicle.steeringWheel = 0;
	
		// Multiplying by minus the course flips steering when going forward and keeps it when
		// reversing. For example, diff 30 going forward gives signum 1, then steeringWheel -1.
		vehicle.steeringWheel *= vehicle.drivingCourse * -1;
	}

	public void playHurtSound() {
		super.playHurtSound();
		Sounds.playFromDir("Soldier Hurt", rand.get(0.9f, 1f), 1, this);
	}
	public void playDieSound() {
		super.playDieSound();
		Sounds.playFromDir("Soldier Die", rand.get(0.9f, 1f), 1, this);
	}
	
	/**
	 * Any mob that hurts the soldier becomes its alert target, and the loss-of-interest timer is
	 * set to -180.
	 */
	protected void onHit(Damage takedDamage, Damage fullDamage, Object src, Vec2f hitPos, Item attackItem) {
		Mob attacker = getMobFromSource(src);
		
		if (attacker != null){
			ai.alert(attacker);
			ai.lossOfInterestTimer = -180;
			
			if (rand.get(3) == 0) MessageCloud.show(this, MessageManager.messagesDamageFromTarget);
		}
	}
	
	public void onAlert(Mob target, boolean targetSeen) {
		if (rand.get(2) != 0) MessageCloud.show(this, targetSeen ? MessageManager.messagesAlertTarget : MessageManager.messagesAlertDanger);
	}
	
	public void onLossAlert() {
		if (rand.get(1) != 0) MessageCloud.show(this, MessageManager.messagesLossAlert);
	}
	
	/**
	 * Drops happen only when a weapon exists. hitPos.dir(this) points from the hit toward the
	 * soldier, so each item flies away from the hit. The weapon's reload state is cleared so the
	 * pickup is not stuck mid-reload.
	 */
	protected void onDie(Damage takedDamage, Object src, Vec2f hitPos, Item attackItem) {
		if (weapon != null) {
			ItemEntity droppedWeapon = new ItemEntity(x, y, weapon);
			weapon.reloadTimer = 0;
			weapon.isReloading = false;
	
			droppedWeapon.angle = hitPos.dir(this) + 90 + rand.gets(10);
			droppedWeapon.motion.set(Vec2f.lendir(rand.get(1.5f, 2f), hitPos.dir(this)));
	
			Game.level.add(droppedWeapon);
	
			if (rand.get(3) == 0 && grenades > 0) {
				droppedWeapon = new ItemEntity(x, y, getGrenades().newItem(1));
	
				droppedWeapon.angle = hitPos.dir(this) + 90 + rand.gets(10);
				droppedWeapon.motion.set(Vec2f.lendir(rand.get(1.5f, 3f), hitPos.dir(this)));
	
				Game.level.add(droppedWeapon);
			}
			
			if (maxArmor >= 50 && rand.get(3) == 0) {
				ArmorItem armorItem = (ArmorItem) Item.armor.newItem(1);
				// Armor pickup holds a quarter of maxArmor, for example 80 gives 20.
				armorItem.percentCount = (int) (maxArmor * 0.25f);
				
				droppedWeapon = new ItemEntity(x, y, armorItem);
	
				droppedWeapon.angle = hitPos.dir(this) + 90 + rand.gets(10);
				droppedWeapon.motion.set(Vec2f.lendir(rand.get(1.5f, 3f), hitPos.dir(this)));
	
				Game.level.add(droppedWeapon);
			}
		}
	}
	
	public void createGore(float dmgDir){
		super.createGore(dmgDir);
		Game.level.add(new GoreEntity(this, human.hand, dmgDir + rand.gets(70)));
		Game.level.add(new GoreEntity(this, human.hand, dmgDir + rand.gets(70)));
	}
	
	/**
	 * The burning branch comes first, so fire overrides both combat and idle behavior.
	 */
	public void tick() {
		super.tick();
		
		vehicleDriveCourseTimer = Math.max(vehicleDriveCourseTimer - 1, 0);
		if (movingTime > 0) --movingTime;
	
		if (burningTime > 0){
			if (ticks % 60 == 0 && rand.get(2) != 0) Sounds.playFromDir("Soldier Burn", rand.get(0.9f, 1f), 1f, this);
			
			// Burning soldiers run in random directions and fire without aiming.
			if (rand.get(6) == 0){
				targetDir += rand.gets(360);
			}
			
			if (Game.level.difficulty == 1) shooting.shootAction();
			else if (weapon != null && rand.get(4) == 0) weapon.shoot(this);
			
			aim = F2.lerpAngle(aim, targetDir, 0.2f);
			moveSpeed += (moveSpeedMax - moveSpeed) * 0.05f;
			motion.set(Vec2f.lendir(moveSpeed, aim));
		}
		else if (ai.isAlert()) {
			if (nearVehicle == null){
				if (focusedEntity == null){
					// chanceSearch is 5 at difficulty 0 and 2 at difficulty 1, so vehicle searches
					// succeed more often on the harder level; searches run only every 300
					// randTicks and only when no vehicle is focused.
					int chanceSearch = 5 - Game.level.difficulty * 3;
					if (randTicks % 300 == 0){
						if (rand.get(chanceSearch) == 0) nearVehicle = findNearVehicle();
					}
				}
				
				if (ai.isSeen() && randTicks % 180 == 0 && rand.get(3) == 0) MessageCloud.show(this, MessageManager.messagesSeenTarget);
				if (ai.lossOfInterestElapsed(5) && randTicks % 180 == 0 && rand.get(4) == 0) MessageCloud.show(this, MessageManager.messagesSearchTarget);
				
				hiddenWeapon = false;
				if (pathFindTimer > 0) { // use path
					--pathFindTimer;
					
					ai.path.update(targetForPath);
				}
				else { // use target
					ai.path.reset();
					
					// Sometimes switches to path mode for 300 to 600 ticks toward a snapshot of
					// the target's position, taken so that the goal stays fixed.
					if (randTicks % 180 == 0) {
						if (rand.get(4) == 0) {
							pathFindTimer = rand.get(300, 600);
							targetForPath = ai.target.copy();
						}
					}
					
					// Flips at random between moving to cover and moving to open ground, each
					// searched within 256 units.
					if (rand.get(200) == 0) findCover = !findCover;
					if (findCover){
						if (rand.get(100) == 0){
							Vec2f newTarget = ai.findCover(256);
							if (newTarget != null) ai.targetPos.set(newTarget);
						}
					}
					else {
						if (rand.get(100) == 0){
							Vec2f newTarget = ai.findOpenPosition(256);
							if (newTarget != null) ai.targetPos.set(newTarget);
						}
					}
				}
	
				if (ai.shootReady() && burningTime == 0) {
					aim = F2.lerpAngle(aim, dir(ai.target), 0.25f);
	
					if (Game.level.difficulty == 1) shooting.shootAction();
					else if (weapon != null && ticks % 15 == 0 && rand.get(4) == 0) weapon.shoot(this);
	
					// seen marks that the target was visible, so once sight is lost targetPos is
					// snapped a single time to the target's last position.
					seen = true;
					
					if (ticks % 60 == 0 && rand.get(15) == 0 && grenades > 0){
						getGrenades().throwGrenade(this, ai.target);
						grenades--;
					}
				}
				else {
					if (seen) {
						ai.targetPos = ai.target.copy();
						seen = false;
					}
					
					if (dist(ai.targetPos) > 16) targetDir = dir(ai.targetPos);
					aim = F2.lerpAngle(aim, targetDir, 0.1f);
				}
			}
			else {
				ai.targetPos = nearVehicle.copy();
				
				if (dist(ai.targetPos) > 16) targetDir = dir(ai.targetPos);
				aim = F2.lerpAngle(aim, targetDir, 0.1f);
				
				// Walking to a vehicle stops once it can no longer be driven by this soldier.
				if (!nearVehicle.canBeDrive(this)) nearVehicle = null;
			}
	
			// Speed closes 5% of the gap to moveSpeedMax per tick, for example 0 to 0.1 to 0.195
			// with max 2.0, and decays by 10% near the target.
			if (dist(ai.targetPos) > 16) moveSpeed += (moveSpeedMax - moveSpeed) * 0.05f;
			else moveSpeed += (0 - moveSpeed) * 0.1f;
	
			motion.set(Vec2f.lendir(moveSpeed, targetDir));
		}
		else {
			ai.path.reset();
			
			// Weapon is hidden after more than 60 ticks without a target.
			hiddenWeapon = ai.noTargetTime > 60;
			
			if (rand.get(200) == 0){
				Vec2f newTarget = ai.findFreePlace(ai.spawnPos, 256);
				if (newTarget != null) ai.targetPos.set(newTarget);
			}
			
			if (dist(ai.targetPos) > 16) {
				// Idle walking aims for 60% of max speed, for example 1.2 for military.
				moveSpeed += (moveSpeedMax * 0.6f - moveSpeed) * 0.05f;
				targetDir = dir(ai.targetPos);
			}
			else {
				moveSpeed += (0 - moveSpeed) * 0.1f;
			
				if (rand.get(100) == 0) targetDir += rand.gets(45);
			}
				
			// Motion uses aim from before this tick's lerp, so idle movement lags turning by one
			// tick.
			motion.set(Vec2f.lendir(moveSpeed, aim));
			aim = F2.lerpAngle(aim, targetDir, 0.1f);
		}
	
		// Path settings are set again each tick; driving raises the waypoint-switch distance to 64
		// to match the coarse grid.
		ai.path.maxSearchRadius = 1000;
		ai.path.changeAStarPointDist = 16;
		
		if (isDriving()){
			ai.path.changeAStarPointDist = 64;
		}
		
		move(motion);
	
		human.update();
	}
	
	/**
	 * Returns the first vehicle in list order that is within 320 units, drivable by this soldier
	 * and reachable by a free collision ray, or null if none is.
	 */
	private Vehicle findNearVehicle(){
		float dist;
		float maxDist = Float.MAX_VALUE;
		Vehicle find = null;
				
		for (Vehicle v : Game.level.vehicles){
			dist = dist(v);
			if (dist < 320 && dist < maxDist && v.canBeDrive(this) && CollisionRay.isFreePlace(v, this, v)){
				find = v;
				maxDist = dist;
				break;
			}
		}
		
		return find;
	}
	
	public void render(Graphics g) {
		// The hurt shader is enabled only around the human draw and then turned off with the flag
		// it returned.
		boolean hurt = hurtShader(g);
		
		human.render(g);
		disableHurtShader(g, hurt);
	}
}
