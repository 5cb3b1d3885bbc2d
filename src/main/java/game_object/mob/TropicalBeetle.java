/*
 * A team-2 insect mob with three types, 0, 1 and 2, that differ in health, bite damage, speed,
 * sight range, leg layout and sprites from row 10+type of Art.images32. Each tick it adds a
 * pulsing light particle, plays random sounds and sets AI speed by type. It then charges or
 * circles an alerted target, or wanders near its spawn, and ends with ai.updateMoving and move.
 * render draws the legs on both sides from walk distance, then the body on top.
 */
package game_object.mob;

import app.Art;
import app.F2;
import app.Graphics;

import data.BDLE4Entity;

import game.Game;

import game_object.CollisionRay;
import game_object.GoreEntity;
import game_object.effects.Particle;

import item.Item;

import music.Sounds;

import stuff.Damage;

import utils.F;
import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class TropicalBeetle extends Mob {
	private static final long serialVersionUID = 1L;
	
	public boolean attack;
	
	public int pathfindindTimerDelay;
	/**
	 * Always overwritten by the constructor's type argument.
	 */
	public int type = rand.get(1);
	
	public TropicalBeetle(BDLE4Entity e, int type) {
		this(e.pos.x, e.pos.y, type);
	}
	
	/**
	 * Health is set only for types 0 to 2; any other type skips setHealth.
	 */
	public TropicalBeetle(float x, float y, int type) {
		super(x, y);
		this.type = type;
		team = 2;
	
		if (type == 0) setHealth(120);
		if (type == 1) setHealth(70);
		if (type == 2) setHealth(200);
	
		playingFootsteps = false;
		rad(8);
	
		depth = 5;
	}
	
	protected void oneTick() {
		super.oneTick();
		
		ai.alertWithDir = false;
		ai.seenDist(9);
		// Type 2 sees farther, replacing the value set just above.
		if (type == 2) ai.seenDist(12);
		ai.notifyOthersRate = 100;
	}
	
	/**
	 * Type 2 bites hardest; any other type outside 0 to 2 returns null.
	 */
	public Damage getHitDamage() {
		if (type == 0) return new Damage(0, 20, 1);
		if (type == 1) return new Damage(0, 12, 1);
		if (type == 2) return new Damage(0, 30, 2.2f);
		return null;
	}
	public float getKnockbackImm() {
		if (type == 2) return 0.5f;
		return 0f;
	}
	
	public void playHurtSound() {
		super.playHurtSound();
		Sounds.playrand("Beetle Alert", this, 1.5f, 1);
	}
	public void playDieSound() {
		super.playDieSound();
		Sounds.playrand("Beetle Die", this, 1.5f, 1);
	}
	
	public void onAlert(Mob target, boolean targetSeen) {
		Sounds.playrand("Beetle Alert", this, 1.5f, 0.7f);
	}
	
	protected void playFootstepsSound() {
		Sounds.playrand("Beetle Footsteps", this, 1.7f, 0.6f);
	}
	
	public Vec4f getBloodColor(){
		return new Vec4f(0, 0.5f, 0.1f, 0.6f);
	}
	
	public void createGore(float dmgDir){
		Game.level.add(new GoreEntity(this, Art.images32[10 + type][8], dmgDir + rand.gets(70)));
		for (int i = 0; i < 3; ++i) Game.level.add(new GoreEntity(this, Art.images32[10 + type][9], dmgDir + rand.gets(70)));
	}
	
	protected void onHit(Damage takedDamage, Damage fullDamage, Object src, Vec2f hitPos, Item attackItem){
		Mob attacker = getMobFromSource(src);
		
		if (attacker != null){
			ai.alert(attacker);
			attack = true;
		}
	}
	
	public boolean needDistance(Ally ally){
		return true;
	}
	
	public void tick() {
		// The static ignorePlants flag is on only during the base tick, so plants do not block
		// this beetle's rays and other entities are not affected.
		CollisionRay.ignorePlants = true;
		super.tick();
		CollisionRay.ignorePlants = false;
		
		if (pathfindindTimerDelay > 0) pathfindindTimerDelay--;
		
		float aa = 0.3f + F2.sinabs(ticks * 0.05f, 0.2f);
		// The particle lives one tick and is added again every tick, giving a glow whose alpha
		// swings around 0.3.
		Game.level.effectsLighting.add(false, new Particle(x, y, Art.part256[4][3]).col(1, 1, 1, aa).sz(96).life(1).ang(aim));
		
		if (ticks % 90 == 0){
			if (rand.get(3) == 0) Sounds.play("Beetle", rand.get(1f, 2f), 1, this, 0.5f);
			else if (ai.isAlert() && rand.get(3) == 0) Sounds.playrand("Beetle 2", this, rand.get(1f, 2f), 1f);
		}
		
		// Speeds are reset each tick before the alert branch doubles them, so doubling never
		// compounds; a charging type 2 moves at 5.
		if (type == 0) ai.maxMoveSpeed = 1f;
		if (type == 1){
			ai.maxMoveSpeed = 2f;
			ai.speedAcceleration = 0.1f;
		}
		if (type == 2){
			ai.maxMoveSpeed = 2.5f;
			ai.speedAcceleration = 0.1f;
		}
		
		if (ai.isAlert()) {
			// Type 2 switches between attack and hold every 60 randTicks. Attacking, it lunges to
			// a point 48 units beyond the target. Holding, it keeps 96 to 256 units away on its
			// own side, about 45 degrees off, and faces the target.
			if (type == 2){
				ai.lookAtMovingDir();
				if (ai.isSeen()){
					if (randTicks % 60 == 0 && rand.get(7) == 0) attack = false;
					if (randTicks % 60 == 0 && rand.get(5) == 0) attack = true;
					
					if (attack){
						ai.maxMoveSpeed *= 2;	
						if (rand.get(15) == 0){
							ai.targetPos = ai.target.copy();
							ai.targetPos.add(Vec2f.lendir(48, dir(ai.target)));
						}
					}
					else {
						if (rand.get(10) == 0){
							ai.targetPos = ai.target.copy();
							ai.targetPos.add(Vec2f.lendir(rand.get(96, 256), ai.target.dir(this) + rand.gets(45)));
						}
						ai.lookAtTarget();
					}
					
					// With the target in sight it moves straight, dropping any path; out of sight
					// it follows an A* path to the target.
					ai.path.reset();
				}
				else {
					ai.maxMoveSpeed *= 2;
					ai.path.update(ai.target);
				}
			}
			else {
				ai.maxMoveSpeed *= 2;
	
				ai.lookAtMovingDir();
				if (ai.isSeen()) {
					if (rand.get(15) == 0){
						ai.targetPos = ai.target.copy();
						ai.targetPos.add(Vec2f.lendir(48, dir(ai.target)));
					}
					ai.path.reset();
				}
				else {
					ai.path.update(ai.target);
				}
			}
		}
		else {
			// Idle wandering picks a new free spot within 128 of the spawn position.
			if (rand.get(300) == 0) {
				ai.findFreePlace(ai.spawnPos, 128);
				if (ai.findedPos != null) ai.targetPos = ai.findedPos;
			}
	
			if (!ai.isMoving() && rand.get(50) == 0) ai.targetDir += rand.gets(45);
	
			ai.lookAtMovingDir();
		}
		
		ai.updateMoving();
		move(motion);
		
		// Depth is 5 until the first tick, then 4.
		depth = 4;
	}
	
	public void render(Graphics g) {
		boolean hurt = hurtShader(g);
		
		// scl pulses with ticks and aim wobbles with walkDist, so the body breathes and sways
		// while walking.
		float scl = 1 + Math.abs(F.sin(ticks * 0.2f, 0.05f));
		float aim = this.aim + F.sin(walkDist * 0.25f, 2);

		float animSpeed = 0.35f;
		float legStart = 0, legEnd = 0, legDist = 0, legAngOffsStart = 0, legAngOffsEnd = 0;
		int legs = 0;
		
		if (type == 0) {
			legs = 3;
			legStart = -12; legEnd = 0; legDist = 5; legAngOffsStart = 60; legAngOffsEnd = 120;
		}
		if (type == 1) {
			legs = 4;
			legStart = -6; legEnd = 3; legDist = 5; legAngOffsStart = 10; legAngOffsEnd = 150;
		}
		if (type == 2) {
			animSpeed = 0.3f;
			legs = 4;
			legStart = -8; legEnd = 4; legDist = 6; legAngOffsStart = -20; legAngOffsEnd = 100;
		}
			
		g.col(1, 1, 1, 1);
		// d = -1 and d = 1 draw the legs on opposite sides, mirrored through the side offset,
		// angle sign and -d y scale.
		for (int d = -1; d <= 1; d += 2) {
			for (int i = 0; i < legs; ++i) {
				// Spreads leg roots along the body from legStart to legEnd as i runs from 0 to
				// legs-1, with angle offsets going the other way.
				float dd = F2.smoothstep(0, legs - 1, i, legStart, legEnd);
				Vec2f leg = Vec2f.lendir(dd, aim);
				leg.add(Vec2f.lendir(legDist * scl, aim - 90 * d));
				leg.add(this);
				float ao = F2.smoothstep(0, legs - 1, i, legAngOffsEnd, legAngOffsStart);
				float ang = aim + F.sin(walkDist * animSpeed + i + d * 0.5f, 20 * d) - ao * d;
				g.drawoffsscl(Art.images32[10 + type][9].img(), leg.x, leg.y, -1, -d, ang);
			}
		}
	
		// The type 2 body sprite needs an extra 135-degree turn to line up with aim.
		if (type == 2) aim += 135;
		g.drawoffsscl(Art.images32[10 + type][8].img(), x, y, scl, scl, aim - 45);
		disableHurtShader(g, hurt);
	}
}
