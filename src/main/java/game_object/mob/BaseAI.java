/*
 * Drives one mob's targeting and movement. Each tick, update() takes one of two paths. With no
 * target, it rolls random chances to pick one from sight, nearby danger objects, alertable
 * entities or attackers. With a target, it tracks that target and counts lossOfInterestTimer
 * upward, resets it whenever the target is detected, and drops or swaps the target once the timer
 * passes lossOfInterestTime or the target is removed. The position finders sample random points
 * around a spot or the target, and updateMoving eases speed, heading and aim toward targetPos.
 * Distances are pixels at 32 per tile; times are ticks at 60 per second.
 */
package game_object.mob;

import app.F2;

import game.Game;

import game_object.CollisionRay;
import game_object.Entity;
import game_object.projectile.Projectile;

import java.io.Serializable;

import utils.F;
import utils.Rand;
import utils.vec.Vec2f;

public class BaseAI implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so every instance draws from one generator and it is not part of the serialized
	 * state.
	 */
	private static final Rand rand = new Rand();
	public float seenDist;	
	public Vec2f spawnPos;
	public Vec2f targetPos;
	public Mob parent, target;
	public boolean canBeTarget = true;
	/**
	 * The timer counts ticks since the target was last detected and may be negative, which adds
	 * grace ticks; the time is the threshold, in ticks.
	 */
	public int lossOfInterestTimer, lossOfInterestTime;	
	public boolean canAlert = true, alertWithDir = true;
	public float alertDistWithoutDir;
	public boolean canAlertInitial;
	public int noTargetTime;
	public int alertTime;
	//set
	public boolean findTargetAlways = true;
	public boolean respondToDangerObjects = true;
	public Entity dangerNear;
	public boolean notifyOthers = true;
	public int notifyOthersRate = 30;
	//locals
	public Vec2f findedPos;
	public float currentMoveSpeed;
	//moving/attacking speeds
	public float maxMoveSpeed = 1f, speedAcceleration = 0.05f, aimAcceleration = 0.1f;
	//look at dir
	public float targetDir;
	public int lookingAt;
	
	public SequencePath sequencePath = new SequencePath();
	public AStarPath path;

	/**
	 * Example: 10 tiles of sight gives seenDist 320 pixels, 5 seconds gives lossOfInterestTime 300
	 * ticks, and the unaimed alert radius is fixed at 2 tiles, or 64 pixels.
	 */
	public BaseAI(Mob parent, float seenDistInTiles, float lossOfInterestTimeInSeconds){
		this.parent = parent;
		path = new AStarPath(parent);	
		
		seenDist(seenDistInTiles);
		alertDistWithoutDir(2);
		lossOfInterestTime(lossOfInterestTimeInSeconds);
		spawnPos = parent.copy();
		targetPos = parent.copy();
	}
	public BaseAI alertWithDir(){
		alertWithDir = true;
		return this;
	}
	public BaseAI seenDist(float seenDistInTiles){
		seenDist = seenDistInTiles * 32f;
		return this;
	}
	public BaseAI alertDistWithoutDir(float alertDistWithoutDirInTiles){//when alertDir used
		alertDistWithoutDir = alertDistWithoutDirInTiles * 32f;
		return this;
	}
	public BaseAI lossOfInterestTime(float lossOfInterestTimeInSeconds){
		// The cast truncates, so 1.51 seconds gives 90.6 and then 90 ticks.
		lossOfInterestTime = (int) (lossOfInterestTimeInSeconds * 60);
		return this;
	}
	public BaseAI findTargetAlways(){
		findTargetAlways = true;
		return this;
	}
	
	/**
	 * All three must hold: target held for over 40 ticks, seen within the last 30 ticks, and at
	 * least 16 ticks without damage.
	 */
	public boolean shootReady(){
		if(alertTime > 40 && isSeen() && parent.timeWithoutDamage > 15)
			return true;
		return false;
	}
	public boolean isSeen(){
		// Negative timer values from alert() also count as seen.
		if(lossOfInterestTimer < 30)
			return true;
		return false;
	}
	public void alert(Mob target){
		canAlert = true;
		this.target = target;
		// When rand.get(20) yields 0, the timer starts at -180, so interest lasts 180 ticks longer
		// than usual.
		if(rand.get(20) == 0)
			lossOfInterestTimer = -180;
	}
	public boolean isAlert(){
		if(target != null)
			return true;
		return false;
	}
	public boolean lossOfInterestElapsed(float seconds){
		if(lossOfInterestTimer / 60f >= seconds)
			return true;
		return false;
	}	
	
	public boolean inVisibleArea(Vec2f loc){
		// Close targets pass regardless of facing; otherwise the direction must lie within 60
		// degrees of aim. Example: aim 90 with the target at 140 gives a difference of 50, so the
		// target is visible.
		if(parent.dist(loc) < alertDistWithoutDir || F.diffAngleAbs(parent.aim, parent.dir(loc)) <= 60)
			return true;
		return false;		
	}
	public void update(){	
		if(parent.ticks == 1)
			canAlertInitial = canAlert;
		
		
		//findNearestDanger
		if(parent.ticks % 3 == 0 && rand.get(10) == 0)
			dangerNear = parent.findNearestDanger();
		// The cache is refreshed only on a random subset of ticks, so stale entries are cleared
		// here every tick.
		if(dangerNear != null && (dangerNear.removed || !dangerNear.isDangerous()))
			dangerNear = null;
		
		if(target == null){
			alertTime = 0;
			noTargetTime++;
			//1. check seen mobs			
			if(canAlert && parent.ticks % 10 == 0 && rand.get(2) == 0){
				target = parent.findTarget(seenDist, true);
				if(target != null){
					//dirAlert
					if(alertWithDir && !inVisibleArea(target))
						target = null;
				}
				if(target != null)
					lossOfInterestTimer = 0;
			}
			
			//2. check for danger objects, in previous attack some Obkect working such as turret gun
			if(respondToDangerObjects && rand.get(10) == 0){
				Entity danger = parent.findNearestDanger();
				Mob mobFromDanger;
				// The danger must be within 70% of seenDist, have a mob owner, and be detected. A
				// timer of 60 means isSeen() reports false until the owner is actually detected.
				if(danger != null && parent.dist(danger) < seenDist * 0.7f && (mobFromDanger = danger.getMobOwner()) != null && parent.isDetected(danger, 1, seenDist * 0.7f)){
					if(danger instanceof Projectile)
						targetPos = danger.copy();	
					canAlert = true;
					target = mobFromDanger;
					lossOfInterestTimer = 60;
				}
			}
			
			//4. check for object sees any mob
			if(target == null && rand.get(30) == 0){
				// The loop does not break, so the last matching entity decides the target, timer
				// and targetPos.
				for(Entity e: Game.level.mobsAlertables){
					Mob toAlert = e.mustReact(parent);
					if(toAlert != null){						
						if(parent.isDetected(toAlert, 1, seenDist)){ 
							canAlert = true;
							target = toAlert;
							lossOfInterestTimer = 60;
						}
						else if(parent.isDetected(e, 1, seenDist * 0.7f)){ //maybe turret sees him
							canAlert = true;
							target = toAlert;
							lossOfInterestTimer = 180;
							targetPos = e.copy();
						}
					}	
				}
			}
			
			//5. check any(or friendly) bullet or rocket of mob
			if(target == null && rand.get(30) == 0 && !parent.attackingUs.isEmpty()){
				// Only attackers strictly closer than seenDist qualify; the nearest of them wins.
				float nearDist = seenDist;
				for(Mob mob: parent.attackingUs){
					float newDist = parent.dist(mob);
					if(newDist < nearDist){
						nearDist = newDist;
						target = mob;
					}
				}
			}
			
			//alert parent/call assist
			if(target != null)
				parent.onAlert(target, lossOfInterestTimer == 0);
		}
		
		//has target
		else{ 	
			if(parent.team != 0 && target.team == 0)
				parent.allowPutToMap = true;
			
			sequencePath.trackUpdate(parent);
			alertTime++;
			noTargetTime = 0;
			
			//notify others			
			if(notifyOthers && rand.get(notifyOthersRate) == 0 && alertTime > 30
					&& !lossOfInterestElapsed(12)
					)
				notifyOthers();			
			
			//find closest target 
			if(findTargetAlways && canAlert && parent.randTicks % 10 == 0 && rand.get(2) == 0){
				Mob newTarget;
				if((newTarget = parent.findTarget(seenDist, true)) != null)
					target = newTarget;
			}
			
			//in sight refres timer to 0
			if(parent.isDetected(target, 20, seenDist))
				lossOfInterestTimer = 0;
			
			//check after 1 sec if Game contains this mob, else set more until interesttime = loss of interest
			if(parent.ticks % 60 == 0)
				if(!Game.level.mobs.contains(target))
					lossOfInterestTimer += lossOfInterestTime;
			
			//=======================
			//TARGET LEAVED MAP OR LOSS OF INTEREST ELAPSED
			boolean removed = target.removed;
			// Short-circuit: the timer is not incremented for a removed target. Example: with a
			// time of 300, the target is lost when the timer reaches 301.
			if(target.removed || ++lossOfInterestTimer > lossOfInterestTime){
				spawnPos = parent.copy();
				
				Mob newTarget;
				newTarget = parent.findTarget(seenDist, true);
				//dirAlert
				if(newTarget != null && alertWithDir && !inVisibleArea(newTarget))
					newTarget = null;
				target = newTarget;
				if(target != null)
					lossOfInterestTimer = 1;
			}
			//enemyAlerFactor loss of interest
			if(target != null && parent.team != 0 && target.team == 0 && lossOfInterestTimer < 300)
				Game.player.alertFactor = Math.min(Game.player.alertFactor + 1/60f, 1);

			if(target == null && !removed)
				parent.onLossAlert();
		}
	}
	/**
	 * Allies of the same team that have been idle for at least 30 ticks and are detected within
	 * 35% of seenDist take the same target. Their timer is reset only if this mob currently sees
	 * the target.
	 */
	public void notifyOthers(){
		for(Mob mob: Game.level.mobs){
			if(mob.ai != null && !mob.ai.isAlert() &&
					mob.team == parent.team && mob != parent && mob.ai.noTargetTime >= 30){
				// Plants are ignored only for this ray test and restored right after.
				CollisionRay.ignorePlants = true;
				if(parent.isDetected(mob, 1, seenDist * 0.35f)){
					mob.ai.canAlert = true;
					mob.ai.target = target;					
					if(isSeen()) //direct/seen allerte
						mob.ai.lossOfInterestTimer = 0;					
				}
				CollisionRay.ignorePlants = false;
			}
		}
	}

	//=======================================================================
	//POSITIONS		=========================================================
	//=======================================================================
	public Vec2f findFreePlace(Vec2f from, float distFrom){
		// Tries up to 15 random points between 20% and 100% of distFrom around from, rejecting
		// liquid tiles and places isFreePlace refuses. Returns null if all tries fail; the result
		// is also left in findedPos.
		findedPos = null;
		CollisionRay.ignorePlants = true;
		for(int j = 0; j < 15; j++){
			if(findedPos != null)
				break;
			
			Vec2f place = Vec2f.lendir(rand.get(distFrom * 0.2f, distFrom), rand.get(360f)).add(from);
			if(	!Game.level.getTile((int)(place.x / 32f), (int)(place.y / 32f), 1).isLiquid &&
					CollisionRay.isFreePlace(parent, place)){
				CollisionRay.ignorePlants = false;
				findedPos = place;
			}
		}
		CollisionRay.ignorePlants = false;
		return findedPos;
	}
	public Vec2f findCover(float distSelf){
		//tek ka mjestu koje nije vidljivo od neprijatelja idem na neko od tih mjesta		
		findedPos = null;
		CollisionRay.ignorePlants = true;
		for(int j = 0; j < 15; j++){
			if(findedPos != null)
				break;
			
			// A cover point must be accepted by isFreePlace for the parent but rejected for the
			// target.
			Vec2f cover = Vec2f.lendir(rand.get(distSelf * 0.2f, distSelf), rand.get(360f)).add(target);
			if(	!Game.level.getTile((int)(cover.x / 32f), (int)(cover.y / 32f), 1).isLiquid &&
					CollisionRay.isFreePlace(parent, cover) && !CollisionRay.isFreePlace(target, cover)){
				CollisionRay.ignorePlants = false;
				findedPos = cover;
			}
		}		
		CollisionRay.ignorePlants = false;
		return findedPos;
	}
	
	public Vec2f findOpenPosition(float distSelf){//with no afraid from Melee
		findedPos = null;
		CollisionRay.ignorePlants = true;
		for(int j = 0; j < 15; j++){
			if(findedPos != null)
				break;
			
			// Unlike findCover, the point must be accepted for both the parent and the target.
			Vec2f place = Vec2f.lendir(rand.get(distSelf * 0.2f, distSelf), rand.get(360f)).add(target);
			if(	!Game.level.getTile((int)(place.x / 32f), (int)(place.y / 32f), 1).isLiquid &&
					CollisionRay.isFreePlace(parent, place) && CollisionRay.isFreePlace(target, place)){
				CollisionRay.ignorePlants = false;
				findedPos = place;
			}				
		}
		CollisionRay.ignorePlants = false;
		return findedPos;
	}
	public Vec2f findOpenPositionAngleView(float distSelf, float angleView){//with no afraid from Melee				
		findedPos = null;
		CollisionRay.ignorePlants = true;
		for(int j = 0; j < 15; j++){
			if(findedPos != null)
				break;
			
			// Points are sampled around the direction from the target toward the parent, offset by
			// rand.gets(angleView), so the mob stays on its own side.
			Vec2f place = Vec2f.lendir(rand.get(distSelf * 0.2f, distSelf), target.dir(parent) + rand.gets(angleView)).add(target);
			if(	!Game.level.getTile((int)(place.x / 32f), (int)(place.y / 32f), 1).isLiquid &&
					CollisionRay.isFreePlace(parent, place) && CollisionRay.isFreePlace(target, place)){
				CollisionRay.ignorePlants = false;
				findedPos = place;
			}				
		}
		CollisionRay.ignorePlants = false;
		return findedPos;
	}
	//=============================================================
	// MOVEMENT ===================================================
	//=============================================================
	public void lookAtMovingDir(){lookingAt = 0;}
	public void lookAtTarget(){lookingAt = 1;};
	public void lookAt(Vec2f lookPos){
		// Turns aim 10% of the way per call and clears lookingAt so updateMoving will not override
		// it.
		parent.aim = F2.lerpAngle(parent.aim, parent.dir(lookPos), 0.1f);
		lookingAt = -1;
	}
	
	public boolean isMoving(){
		// Counts as moving above 20% of maxMoveSpeed, so the slow tail of deceleration reads as
		// stopped.
		if(currentMoveSpeed > maxMoveSpeed * 0.2f)
			return true;
		return false;
	}
	
	public void updateMoving(){
		// Beyond 16 pixels, speed eases toward the max; for example, from 0 with max 1 and
		// acceleration 0.05, one call gives 0.05. Within 16 pixels, it eases to zero at double the
		// rate.
		if(parent.dist(targetPos) > 16){
			currentMoveSpeed = F2.lerp(currentMoveSpeed, maxMoveSpeed, speedAcceleration);
			targetDir = F2.lerpAngle(targetDir, parent.dir(targetPos), speedAcceleration * 2);
		}
		else
			currentMoveSpeed = F2.lerp(currentMoveSpeed, 0, speedAcceleration * 2);
		
		//finally moving updating aim, target pos, pos and other		
		parent.motion.lerp(Vec2f.lendir(currentMoveSpeed, targetDir), speedAcceleration * 2);
		if(lookingAt == 0) parent.aim = F2.lerpAngle(parent.aim, targetDir, aimAcceleration);
		// Requires a non-null target when lookingAt is 1.
		if(lookingAt == 1) parent.aim = F2.lerpAngle(parent.aim, parent.dir(target), aimAcceleration);
		// Reset on every call, so lookAtMovingDir or lookAtTarget must be called again before each
		// update.
		lookingAt = -1;
		
	}
	
	
}
