/*
 * A melee enemy with two variants. The type value picks the sprite column, the starting health,
 * the speed cap, the lunge speed and the damage. Each tick first plays an occasional idle sound
 * and resets the speed cap. If an attack is running, it plays that attack's timeline: wind-up,
 * lunge with a hit window, then settle. Otherwise an alert soldier either paths to its target or
 * circles near it and now and then starts an attack, while a calm one wanders around its spawn
 * point. Finally the speed boost is added, the AI moves, motion is applied and the human pose is
 * refreshed.
 */
package game_object.mob;

import app.Art;
import app.F2;
import app.Graphics;

import data.BDLE4Entity;

import game.Game;

import game_object.Entity;
import game_object.GoreEntity;

import item.Item;

import music.Sounds;

import stuff.Damage;

import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class MSoldier extends Mob {
	
	private static final long serialVersionUID = 1L;
	
	public static final int TYPE1 = 0;
	public static final int TYPE_FAST = 1;
	
	public Human human = new Human(this);
	public float bodyShift = rand.gets(40);
	
	public float handFactor = rand.get(1f);
	
	/**
	 * Expected to be TYPE1 or TYPE_FAST. It is added to the sprite column (4+type) and scales
	 * lunge speed and damage in tick.
	 */
	public int type = 0;
	
	public MSoldier(BDLE4Entity e, int type) {
		this(e.pos.x, e.pos.y, type);
	}

	public MSoldier(float x, float y, int type) {
		super(x, y);
		this.type = type;
		
		team = 2;
		
		// Column 4+type gives column 4 for TYPE1 and column 5 for TYPE_FAST, in rows 5 to 8.
		human.images(
				Art.images32[5][4+type],
				Art.images32[6][4+type],
				Art.images32[7][4+type],
				Art.images32[7][4+type],
				Art.images32[8][4+type]);
		human.legsSpace = 14;
		human.legsSwing = 8;
		
		// Any type value other than the two constants leaves health unset here.
		if(type == TYPE1) setHealth(250);
		if(type == TYPE_FAST) setHealth(300);
		
		rad(14f);
	}
	
	@Override
	protected void oneTick() {
		super.oneTick();
		// These AI settings are written after super.oneTick(), so they are the values left in
		// place for the tick.
		ai.alertWithDir = false;
		ai.alertDistWithoutDir(8).seenDist(15);
		ai.notifyOthersRate = 50;
	}

	@Override
	public Damage getHitDamage() {
		return null;
	}
	
	@Override
	public void playHurtSound() {
		super.playHurtSound();
		Sounds.playFromDir("M-Soldier Hurt", rand.get(1.4f, 1.6f), 1f, this);
	}

	@Override
	public void playDieSound() {
		super.playDieSound();
		Sounds.playrand("M-Soldier Hurt 1", this, rand.get(0.6f, 0.7f), 1f);
	}

	@Override
	public void onAlert(Mob target, boolean targetSeen) {
		Sounds.playFromDir("M-Soldier Idle", rand.get(1.4f, 1.6f), 1f, this);
	}
	
	@Override
	public Vec4f getBloodColor() {
		return new Vec4f(0.4f, 0.05f, 0.05f, 0.6f);
	}

	@Override
	public void bump(boolean xb, boolean yb, float xa, float ya) {
		super.bump(xb, yb, xa, ya);
		// After a wall bump, the soldier's own current position becomes its movement goal.
		ai.targetPos = copy();
	}
	
	@Override
	public void collide(Entity e, boolean entityMove) {
		super.collide(e, entityMove);
		
		// Only a calm soldier resets its goal to its own spot when it touches another Mob; an
		// alert one keeps its target position.
		if(ai.isAlert()) return;
		if(!(e instanceof Mob)) return;
		
		ai.targetPos = copy();
	}
	
	@Override
	public void createGore(float dmgDir) {
		super.createGore(dmgDir);
		Game.level.add(new GoreEntity(this, human.head, dmgDir + rand.gets(70f)));
		Game.level.add(new GoreEntity(this, human.hand, dmgDir + rand.gets(70f)));
		Game.level.add(new GoreEntity(this, human.hand, dmgDir + rand.gets(70f)));
		Game.level.add(new GoreEntity(this, human.leg, dmgDir + rand.gets(70f)));
		Game.level.add(new GoreEntity(this, human.leg, dmgDir + rand.gets(70f)));
	}
	
	@Override
	protected void onHit(Damage takedDamage, Damage fullDamage, Object src, Vec2f hitPos, Item attackItem) {
		// Only the fast variant reacts to hits. tick adds speedBoost*0.5 to the move speed and
		// decays the boost by 1/60 per tick, so a boost of 1 fades out over 60 ticks.
		if(type == TYPE_FAST) {
			speedBoost = 1f;
		}
	}
	
	@Override
	public float getKnockbackImm() {
		return 0.3f;
	}
	
	@Override
	public boolean needDistance(Ally ally) {
		return true;
	}
	
	/**
	 * Attack state. attackTimer counts down once per tick, attackType picks the timeline, canHit
	 * allows one landed hit per attack, and attackOffset is the swing factor that is eased toward
	 * each phase's goal.
	 */
	public boolean canHit;
	public float attackOffset;
	public int attackTimer;
	public int attackType;
	public float speedBoost;
	
	@Override
	public void tick() {
		super.tick();
		
		if(randTicks % 300 == 0 && rand.get(2) == 0) {
			Sounds.playFromDir("M-Soldier Idle", rand.get(0.9f, 1.0f), 0.7f, this, 0.5f);
		}
		
		// The cap is reset every tick because the alert branch doubles it for the fast type;
		// without the reset that doubling would compound.
		if(type == TYPE1) {
			ai.maxMoveSpeed = 1.2f;
		}
		if(type == TYPE_FAST) {
			ai.maxMoveSpeed = 1.5f;
		}
		
		if(attackTimer > 0) {
			// Type 0 runs 60 ticks. From 60 to 41 it slowly draws back toward -1. From 40 to 21 it
			// swings to +1 and lunges along aim at maxMoveSpeed*(2+type), which is 1.2*2 = 2.4 for
			// TYPE1 and 1.5*3 = 4.5 for the fast type. Below 21 it settles to 0.
			if(attackType == 0) {
				if(attackTimer > 40) {
					attackOffset = F2.lerp(attackOffset, -1f, 0.05f);
				}
				else if(attackTimer > 20) {
					attackOffset = F2.lerp(attackOffset, 1f, 0.2f);
					motion.lerp(Vec2f.lendir(ai.maxMoveSpeed*(2f+type), aim), 0.1f);
				}
				else {
					attackOffset = F2.lerp(attackOffset, 0f, 0.2f);
				}
			}
			// Type 1 runs 90 ticks. It draws back to -0.6 until 75, then lunges with speed scaled
			// by attackOffset, so the push grows as the offset climbs toward 1. The 0.7 blend
			// makes this lunge snappier than type 0's.
			if(attackType == 1) {
				if(attackTimer > 75) {
					attackOffset = F2.lerp(attackOffset, -0.6f, 0.1f);
				}
				else if(attackTimer > 20) {
					attackOffset = F2.lerp(attackOffset, 1f, 0.2f);
					motion.lerp(Vec2f.lendir(ai.maxMoveSpeed*(2f+type)*attackOffset, aim), 0.7f);
				}
				else {
					attackOffset = F2.lerp(attackOffset, 0f, 0.2f);
				}
			}
			
			
			// Within 64 units, aim turns 10% of the remaining angle toward the target each tick. A
			// hit is tried only while canHit holds and the target lies within 80 degrees of aim.
			if(ai.target != null && dist(ai.target) < 64f) {
				aim = F2.lerpAngle(aim, dir(ai.target), 0.1f);
				if(canHit && F2.diffAngleAbs(dir(ai.target), aim) < 80f) {
					
					// The window [20,40) matches the lunge phase and deals 25+type*10, that is 25
					// or 35. canHit clears only when hit() returns true, so a refused hit can be
					// retried within the window.
					if(attackType == 0 && attackTimer >= 20 && attackTimer < 40) {
						if(ai.target.hit(new Damage(0, 25+type*10, 2.5f), this, this, null)) {
							canHit = false;
						}
					}
					
					// The window [20,75) deals 40+type*20, that is 40 or 60.
					if(attackType == 1 && attackTimer >= 20 && attackTimer < 75) {
						if(ai.target.hit(new Damage(0, 40+type*20, 3.5f), this, this, null)) {
							canHit = false;
						}
					}
				}
			}
			
			// The decrement comes after the checks, so a timer set to 60 runs phases for the
			// values 60 down to 1.
			attackTimer--;
		}
		else {
			canHit = true;
			attackOffset = F2.lerp(attackOffset, 0f, 0.2f);
			if(ai.isAlert()) {
				// The doubling comes after the per-tick reset, so a fast soldier that is alert and
				// not attacking moves at 3.0.
				if(type == TYPE_FAST) ai.maxMoveSpeed *= 2;
				
				if(randTicks % 100 == 0) {
					rand.get(4);
				}
				
				// Once lossOfInterestElapsed(2f) holds, it follows a path to the target. Otherwise
				// it drops the path and aims for a noise-driven point offset from the target,
				// using 160 for both extents.
				if(ai.lossOfInterestElapsed(2f)) {
					ai.lookAtMovingDir();
					ai.path.update(ai.target);
				}
				else {
					ai.path.reset();
					float dst = 160;
					ai.targetPos = randNoisePos(0, 0.01f, dst, dst).add(ai.target);
					ai.lookAtTarget();
					
					// Velocity is halved on every tick the target stays within 64 units.
					if(dist(ai.target) < 64f) {
						motion.scale(0.5f);
					}
					
					// An attack can start only when aim is within 50 degrees of the target. TYPE1
					// is forced to type 0. Type 0 also needs the target under 64 units and type 1
					// under 96; otherwise the timer stays 0 and no attack begins.
					if(rand.get(50) == 0 && F2.diffAngleAbs(dir(ai.target), aim) < 50f) {
						attackType = rand.get(1);
						if(type == TYPE1) attackType = 0;
						
						if(attackType == 0 && dist(ai.target) < 64f)
							attackTimer = 60;
						
						if(attackType == 1 && dist(ai.target) < 96f)
							attackTimer = 90;
					}
				}
			}
			else {
				
				// Calm wandering: on multiples of 60 randTicks, with a further random gate, it
				// picks a free spot within 320 of its spawn point. If findedPos is null, the old
				// goal is kept.
				if(randTicks % 60 == 0 && rand.get(10) == 0) {
					ai.findFreePlace(ai.spawnPos, 320);
					if(ai.findedPos != null) ai.targetPos = ai.findedPos;
				}
				
				ai.lookAtMovingDir();
				
				// While standing still it occasionally turns targetDir by a random amount and
				// sometimes nudges targetPos up to 32 units roughly along aim.
				if(!ai.isMoving() && rand.get(70) == 0) {
					ai.targetDir += rand.gets(45f);
					if(rand.get(3) == 0)
						ai.targetPos.add(Vec2f.lendir(rand.get(32), aim+rand.gets(25f)));
				}
			}
		}
		
		ai.currentMoveSpeed += 0 + speedBoost * 0.5f;
		// Math.max clamps the decayed boost at 0 so it never goes negative.
		speedBoost = Math.max(speedBoost - 1/60f, 0);
		
		// The AI's moving update runs before move(motion), and the pose is updated from the
		// resulting position.
		ai.updateMoving();
		move(motion);
		
		human.updateMSoldier(this);
	}

	@Override
	public void render(Graphics g) {
		
		// The flag returned by hurtShader is passed back, so disableHurtShader acts on what
		// hurtShader reported.
		boolean hurt = hurtShader(g);
		
		g.col(1, 1, 1, 1);
		human.render(g);
		g.resetCol();
		
		disableHurtShader(g, hurt);
	}

}
