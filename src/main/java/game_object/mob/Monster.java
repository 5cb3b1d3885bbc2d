/*
 * A heavy melee enemy with 1000 health that steers itself. Its own moveSpeed eases toward a cap,
 * targetDir bends toward the goal, and motion is blended toward that heading. Each tick runs one
 * of three modes: an attack timeline while attackTime is above 0, alert chasing and searching, or
 * calm wandering near its spawn point. chaosTimer is set by hits and at random; while it runs, the
 * approach speed triples and chaosOffset eases toward 1.
 */
package game_object.mob;

import app.Art;
import app.F2;
import app.Graphics;

import data.BDLE4Entity;

import game.Game;

import game_object.CollisionRay;
import game_object.GoreEntity;

import item.Item;

import music.Sounds;

import stuff.Damage;

import utils.vec.Vec2f;

public class Monster extends Mob {
	
	private static final long serialVersionUID = 1L;
	
	public Human human = new Human(this).images(
			Art.images32[5][0],
			Art.images64[3][0],
			Art.images64[4][0],
			Art.images64[4][0],
			Art.images32[5][1]);
	
	public float moveSpeed;
	public float moveSpeedMax = 2f;
	public float targetDir;
	public int movingTime;
	public int attackTime;
	public int attackType;
	
	public float attackSwing1, attackSwing2;
	
	public int chaosTimer;
	public float chaosOffset;
	
	public Monster(BDLE4Entity e) {
		this(e.pos.x, e.pos.y);
	}

	public Monster(float x, float y) {
		super(x, y);
		
		team = 2;
		
		setHealth(1000);
		
		human.legsSpace = 14f;
		human.legsSwing = 8f;
	}
	
	@Override
	public void playHurtSound() {
		super.playHurtSound();
		Sounds.playFromDir("Soldier Hurt", rand.get(0.2f, 0.3f), 1f, this);
	}

	@Override
	public void playDieSound() {
		super.playDieSound();
		Sounds.playFromDir("Soldier Die", rand.get(0.2f, 0.3f), 1f, this);
	}
	
	@Override
	protected void onHit(Damage takedDamage, Damage fullDamage, Object src, Vec2f hitPos, Item attackItem) {
		// A hit from a mob source alerts the monster to the attacker and sets lossOfInterestTimer
		// to -180. chaosTimer becomes at least 120, keeping any longer value that is already
		// running.
		Mob attacker = getMobFromSource(src);
		if(attacker != null) {
			ai.alert(attacker);
			ai.lossOfInterestTimer = -180;
			
			chaosTimer = Math.max(120, chaosTimer);
		}
	}
	
	@Override
	public void createGore(float dmgDir) {
		super.createGore(dmgDir);
		
		Game.level.add(new GoreEntity(this, human.hand, dmgDir + rand.gets(70f)));
		Game.level.add(new GoreEntity(this, human.hand, dmgDir + rand.gets(70f)));
		
		Game.level.add(new GoreEntity(this, human.leg, dmgDir + rand.gets(70f)));
		
		// An extra gore piece uses a random sprite from row 4, columns rand.get(1,3), drawn at
		// double scale.
		Game.level.add(new GoreEntity(this, Art.images32[4][rand.get(1, 3)],
				dmgDir + rand.gets(70f)).scaleMul(2));
		
	}
	
	@Override
	public float getKnockbackImm() {
		return 0.8f;
	}
	
	@Override
	public boolean needDistance(Ally ally) {
		return true;
	}

	@Override
	public void tick() {
		super.tick();
		
		if(chaosTimer > 0) chaosTimer--;
		// chaosOffset moves 10% of the way toward its goal each tick: toward 1 while chaos runs,
		// toward 0 otherwise. From 0 it goes 0.1, then 0.19.
		chaosOffset += ((chaosTimer > 0 ? 1 : 0) - chaosOffset) * 0.1f;
		
		if(ticks % 180 == 0 && rand.get(4) == 0) {
			Sounds.playFromDir("Player Hurt", rand.get(0.3f, 0.4f), 0.25f, this, 0.5f);
		}
		// Only when the player is more than twice the screen width away, this sound is placed 35%
		// of the way from the player toward the monster.
		if(ticks % 240 == 0 && rand.get(15) == 0 && dist(Game.player) > Game.WIDTH*2) {
			Sounds.playFromDir("Soldier Burn", rand.get(0.2f, 0.3f), rand.get(0.2f, 0.5f),
					Game.player.copy().lerp(this, 0.35f), 0.5f);
		}
		
		if(attackTime > 0) {
			// The decrement comes first, so a timer set to 60 makes the checks below see 59 down
			// to 0. During an attack, speed decays and any chaos is cancelled.
			attackTime--;
			moveSpeed += (0 - moveSpeed) * 0.1f;
			motion.scale(0.9f);
			chaosTimer = 0;
			
			// Type 0 slowly raises the swing to 0.7 while the timer is above 30, slams it to -1
			// from 30 to 21, then returns it to 0. Throughout, it pushes forward along aim at
			// moveSpeedMax*2, which is 4.
			if(attackType == 0) {
				if(attackTime > 30) {
					attackSwing1 += (0.7f - attackSwing1) * 0.05f;
				}
				else if(attackTime > 20) {
					attackSwing1 += (-1 - attackSwing1) * 0.2f;
				}
				else {
					attackSwing1 += (0 - attackSwing1) * 0.2f;
				}
				motion.lerp(Vec2f.lendir(moveSpeedMax*2, aim), 0.2f);
			}
			
			// Type 1 lunges only while the timer is above 30, then eases its swing back to 0.
			if(attackType == 1) {
				if(attackTime > 30) {
					attackSwing2 += (1 - attackSwing2) * 0.05f;
					motion.lerp(Vec2f.lendir(moveSpeedMax*2, aim), 0.2f);
				}
				else {
					attackSwing2 += (0 - attackSwing2) * 0.05f;
				}
			}
			
			if(ai.target != null && dist(ai.target) < 64f) {
				aim = F2.lerpAngle(aim, dir(ai.target), 0.1f);
				// Both attack types land a single 100-damage hit exactly when attackTime equals
				// 25. That value is reached once per attack, so no extra hit flag is needed.
				if(attackTime == 25 && F2.diffAngleAbs(dir(ai.target), aim) < 80f) {
					ai.target.hit(new Damage(0, 100f, 5f), this, this, null);
				}
			}
		}
		else if(ai.isAlert()) {
			boolean actions = false;
			
			if(ai.shootReady() && burningTime == 0) {
				aim = F2.lerpAngle(aim, dir(ai.target), 0.25f);
				if(rand.get(15) == 0) ai.targetPos = ai.target.copy();
				actions = true;
			}
			else {
				// Plants are ignored only for this detection ray and the search below, and the
				// flag is restored to false afterward.
				CollisionRay.ignorePlants = true;
				if(isDetected(ai.target, 1, ai.seenDist)) {
					if(rand.get(10) == 0) ai.targetPos = ai.target.copy();
					actions = true;
				}
				else if(rand.get(100) == 0) {
					Vec2f newTarget = ai.findOpenPosition(256);
					if(newTarget != null) {
						ai.targetPos.set(newTarget);
					}
					else {
						// If no open position is found, it searches near the midpoint between
						// itself and the target, computed as (self - target)*0.5 + target.
						newTarget = ai.findFreePlace(
								copy().sub(ai.target).scale(0.5f).add(ai.target)
								, 256);
						if(newTarget != null) {
							ai.targetPos.set(newTarget);
						}
					}
				}
				CollisionRay.ignorePlants = false;
				aim = F2.lerpAngle(aim, targetDir, 0.1f);
			}
			
			if(actions) {
				// A chaos sprint starts only while chaosTimer is 0. It runs for 150 to 300 ticks,
				// resets chaosOffset to -1 and stops the monster dead first.
				if(chaosTimer == 0 && rand.get(50) == 0) {
					chaosTimer = rand.get(150, 300);
					chaosOffset = -1;
					moveSpeed = 0;
					motion.set(0);
				}
				
				if(rand.get(10) == 0) {
					float dist = dist(ai.target);
					if(dist < 64f) {
						attackTime = 60;
						attackType = rand.get(1);
					}
				}
			}
			
			targetDir = F2.lerpAngle(targetDir,
					dir(ai.targetPos)
					, 0.1f);
			
			// Beyond 16 units, speed eases toward 2, or 6 during chaos. Reaching the goal ends
			// chaos and slows the monster.
			if(dist(ai.targetPos) > 16f) {
				
				float msm = moveSpeedMax;
				if(chaosTimer > 0) msm *= 3f;
				
				moveSpeed += (msm - moveSpeed) * 0.05f;
			}
			else {
				chaosTimer = 0;
				moveSpeed += (0 - moveSpeed) * 0.1f;
			}
			
			motion.lerp(Vec2f.lendir(moveSpeed, targetDir), 0.1f);
		}
		else {
			
			// Calm wandering picks a free spot within 96 of its spawn point and approaches it at
			// 0.6*2 = 1.2.
			if(rand.get(200) == 0) {
				Vec2f newTarget = ai.findFreePlace(ai.spawnPos, 96);
				if(newTarget != null) {
					ai.targetPos.set(newTarget);
				}
			}
			
			if(dist(ai.targetPos) > 16f) {
				moveSpeed += (moveSpeedMax * 0.6f - moveSpeed) * 0.05f;
				targetDir = F2.lerpAngle(targetDir,
						dir(ai.targetPos)
						, 0.1f);
			}
			else {
				moveSpeed += (0 - moveSpeed) * 0.1f;
				
				if(rand.get(70) == 0)
					targetDir += rand.gets(45f);
			}
			
			// In calm mode motion follows aim, and aim trails targetDir, so turning lags one step
			// behind the steering.
			motion.lerp(Vec2f.lendir(moveSpeed, aim), 0.1f);
			aim = F2.lerpAngle(aim, targetDir, 0.1f);
		}
		
		move(motion);
		
		human.updateMonster(this);
	}

	@Override
	public void render(Graphics g) {
		boolean hurt = hurtShader(g);
		
		human.render(g);
		
		disableHurtShader(g, hurt);
	}

}
