/*
 * Runs a team 2 mob in two strengths, beta and alpha, that switches among three attack behaviors
 * while alert and wanders near its spawn otherwise. tick does most of the work. It counts down the
 * invisibility and spit timers, picks the AI's steering goal for the current behavior, and scales
 * the move speed in several multiplying steps. It then moves the body and updates the Human
 * skeleton used for drawing. onHit can start invisibility or a ram, hit cuts damage while
 * invisible, and the nested projectile is the spit fired partway through the spit timer.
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
import game_object.projectile.Projectile;

import item.Item;

import level.Level;

import music.Sounds;

import stuff.Damage;

import utils.vec.Vec2f;
import utils.vec.Vec3f;
import utils.vec.Vec4f;

public class Primate extends Mob{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Values for type. type also offsets the sprite column and picks health, base speed and
	 * damage.
	 */
	public static final int BETA_PRIMATE = 0;
	public static final int ALPHA_PRIMATE = 1;
	
	/**
	 * Skeleton built from the sprites below. It is drawn in render, gives the head position for
	 * spit and glow, and supplies the parts for gore.
	 */
	public Human human = new Human(this);
	public boolean stopping;
	public int pathfindindTimerDelay;
	public int type;
	/**
	 * 0 holds a spot 128 units from the target on this mob's side, 1 orbits the target at
	 * surroundDir, and 2 charges ramPos or backs off when ram is false.
	 */
	public int behavior;
	public boolean chase;
	public boolean ram;
	public Vec2f ramPos;
	
	/**
	 * Orbit angle in degrees. surroundDir2 is the orbit direction, set to a random sign, and moves
	 * the angle 2 degrees per tick.
	 */
	public float surroundDir = rand.get(360);
	public float surroundDir2 = 1;
	/**
	 * Both factors are eased toward 0 or 1 each tick from the behavior and spit state.
	 */
	public float handOpeningFactor;
	public float bodyAngleFactor;
	/**
	 * Ticks of invisibility left. invisibilityAlpha eases toward 0 while this is positive and back
	 * to 1 at zero.
	 */
	public int invisibilityTimer;
	public float invisibilityAlpha = 1;
	/**
	 * spitTimer counts down from 90, and the spit leaves when it reaches 55.
	 */
	public float spitFactor;
	public int spitTimer;

	public Primate(BDLE4Entity e, int type) {
		this(e.pos.x, e.pos.y, type);
	}
	
	public Primate(float x, float y, int type) {
		super(x, y);
		this.type = type;
		
		// Starts ramPos at the mob's own position so it holds a value before the first ram.
		ramPos = copy();
		
		team = 2;
		
		human.images(
				Art.images32[5][2+type],//body
				Art.images32[6][2+type],//head
				Art.images32[7][2+type],//hand
				Art.images32[7][2+type],//hand
				Art.images32[8][2+type]//leg
				);
		human.legsSpace = 14;
		human.legsSwing = 8;
		
		// Any other type value leaves health as Mob set it.
		if(type == 0)setHealth(400);
		if(type == 1)setHealth(600);
		
		rad(14);
	}
	
	@Override
	protected void oneTick() {
		super.oneTick();

		ai.alertWithDir = true;
		ai.alertDistWithoutDir(8).seenDist(15);
		ai.notifyOthersRate = 50;
	}
	
	@Override
	public Damage getHitDamage() {
		float dmg = 25;
		// Base 25, doubled when ramming in behavior 2. For an alpha it is then multiplied by 1.5,
		// giving 75 for a ram, and by F2.smoothstep of timeWithoutDamage over 0 to 40 with bounds
		// 0.1 and 1.
		if(behavior == 2 && ram)dmg = 50;
		if(type == 1) {
			dmg *= 1.5F;
			dmg *= F2.smoothstep(0, 40, timeWithoutDamage, 0.1F, 1);
		}
		return new Damage(0, dmg, 3);
	}

	@Override
	public void playHurtSound() {
		super.playHurtSound();
		Sounds.playFromDir("Primate Hurt", rand.get(1.4F, 1.6F), 1, this);
	}
	
	@Override
	public void playDieSound() {
		super.playDieSound();
		//primate die
		Sounds.playrand("Primate Hurt 2", this, rand.get(0.6F, 0.7F), 0.7F);
	}
	
	@Override
	public void onAlert(Mob target, boolean targetSeen) {
		Sounds.playFromDir("Primate Alert", rand.get(0.9F, 1F), 1, this);
	}
	
	@Override
	public Vec4f getBloodColor() {
		return new Vec4f(0.3F, 0.05F, 0.1F, 0.6F);
	}
	
	@Override
	public void createGore(float dmgDir) {
		// One head, two hands and two legs, each thrown within 70 degrees either side of the hit
		// direction.
		Game.level.add(new GoreEntity(this, human.head, dmgDir + rand.gets(70F)));
		Game.level.add(new GoreEntity(this, human.hand, dmgDir + rand.gets(70F)));
		Game.level.add(new GoreEntity(this, human.hand, dmgDir + rand.gets(70F)));
		Game.level.add(new GoreEntity(this, human.leg, dmgDir + rand.gets(70F)));
		Game.level.add(new GoreEntity(this, human.leg, dmgDir + rand.gets(70F)));
	}
	
	@Override
	protected void onHit(Damage takedDamage, Damage fullDamage, Object src, Vec2f hitPos, Item attackItem) {
		Mob attacker = getMobFromSource(src);
		if(attacker != null)
		ai.alert(attacker);
		// Only while alert and visible. An alpha turns invisible for 60 to 300 ticks on a 1 in 3
		// roll, or 1 in 6 if already ramming. A roll of rand.get(1) can then start a ram at the
		// target's current position.
		if(ai.isAlert())
		if(invisibilityTimer == 0) {
			if(type == 1)
			if(rand.get(ram?6:3) == 0) {
				invisibilityTimer = rand.get(60, 300);
			}
			if(rand.get(1) == 0) {
				behavior = 2;
				ram = true;
				ramPos = ai.target.copy();
			}
		}
	}
	
	@Override
	public float getKnockbackImm() {
		return 0.85F;
	}
	
	@Override
	public boolean hit(Damage damage, Object src, Vec2f hitPos, Item attackItem) {
		// Scales a copy of the damage rather than the caller's object, so while invisible 50
		// damage becomes 10.
		if(invisibilityTimer > 0) {
			damage = damage.copy();
			damage.value *= 0.2F;
		}
		return super.hit(damage, src, hitPos, attackItem);
	}
	
	@Override
	public boolean canPass(Projectile p) {
		// Projectiles pass through the mob only while it is invisible.
		if(invisibilityTimer > 0)
		return true;
		return false;
	}
	
	@Override
	public boolean needDistance(Ally ally) {
		return true;
	}
	
	@Override
	public void tick() {
		// The flag is static, so it is set only around the base tick and cleared at once to keep
		// it off other entities.
		CollisionRay.ignorePlants = true;
		super.tick();
		CollisionRay.ignorePlants = false;
		
		if(invisibilityTimer > 0)
			invisibilityTimer--;
		// Eases 10% per tick toward 1 when visible and toward 0 while invisible.
		invisibilityAlpha = F2.lerp(invisibilityAlpha, F2.tonumf(invisibilityTimer == 0), 0.1F);
		
		// The base speed is reset every tick because the lines below multiply it. Without the
		// reset the speed would grow from tick to tick.
		if(type == 0)ai.maxMoveSpeed = 1.2F;
		if(type == 1)ai.maxMoveSpeed = 1.5F;
		
		if(ai.isAlert()) {
			if(randTicks % 100 == 0)
			if(rand.get(4) == 0)
			Sounds.playFromDir("Primate Alert", rand.get(1.4F, 1.6F), 1, this);
			// Every 30 ticks, a 1 in 8 roll switches to one of the other two behaviors. It also
			// retargets the ram and drops the current path.
			if(ticks % 30 == 0)
			if(rand.get(8) == 0)
			{
				// switch to one of the other two behaviors
				behavior = behavior==0?rand.geti(new int[]{1, 2}):behavior==1?rand.geti(new int[]{0, 2}):behavior==2?rand.geti(new int[]{0, 1}):0;
				if(behavior == 1)surroundDir2 = rand.getsign();
				ram = true;
				ramPos = ai.target.copy();
				ai.path.reset();
			}
			// Once ai.lossOfInterestElapsed(2) holds, the mob follows the A* path to the target at
			// double speed instead of running a behavior.
			if(ai.lossOfInterestElapsed(2))
			{
				ai.maxMoveSpeed *= 2;
				ai.path.update(ai.target);
				ai.path.changeAStarPointDist = 32;
			}
			else
			{
				// Behaviors steer by targetPos directly, so the path is cleared.
				ai.path.reset();
				
				// Only an alpha starts a spit, on a 1 in 6 roll every 30 randTicks while no spit
				// is running.
				if(spitTimer == 0) {
					if(type == 1)
					if(randTicks % 30 == 0)
					if(rand.get(6) == 0)
					spitTimer = 90;//spit!
				}
				
				if(behavior == 0) {
					ai.maxMoveSpeed *= 3;
					// For ticks%200 from 51 to 199 the goal is 128 units out from the target
					// toward this mob, plus a slow noise offset. For ticks 0 to 50 the last goal
					// stays.
					if(ticks % 200 > 50) {
						float fltr = 0.01F;
						float dst = 128;
						Vec2f pp = randNoisePos(0, fltr, dst, dst);
						ai.targetPos = Vec2f.lendir(128, ai.target.dir(this)).add(ai.target).add(pp);
					}
				}
				if(behavior == 1) {
					ai.maxMoveSpeed *= 1;
					// Java % keeps the sign, so with surroundDir2 = -1 the angle can go negative,
					// e.g. 1 becomes -1.
					surroundDir = (surroundDir + surroundDir2 * 2) % 360;
					if(ticks % 200 > 80) {
						float fltr = 0.01F;
						float dst = 96;
						Vec2f pp = randNoisePos(0, fltr, dst, dst);
						ai.targetPos = Vec2f.lendir(128, surroundDir).add(ai.target).add(pp);
					}
					else if(type == 1)
					if(rand.get(50) == 0)
					{
						// In the other 81 ticks of each 200, an alpha has a 1 in 50 chance per
						// tick to vanish for 50 to 70 ticks and start a ram.
						invisibilityTimer = rand.get(50, 70);
						
						behavior = 2;
						ram = true;
						ramPos = ai.target.copy();
					}
				}
				if(behavior == 2) {
					if(ticks % 30 == 0)
					if(rand.get(8) == 0)
					{
						ram = !ram;
						ram = true;
						if(ram)
						Sounds.playFromDir("Primate Alert", rand.get(0.6F, 0.7F), 0.8F, this);
					}
						
					// ramPos moves to the target on a 1 in 100 roll or once the mob is within 48
					// units of it. Arriving may also end the ram.
					if(rand.get(100) == 0 || dist(ramPos) < 48) {
						ramPos = ai.target.copy();
						if(dist(ramPos) < 48 && rand.get(1) == 0)
						ram = false;
					}
					float fltr = 0.01F;
					float dst = 64;
					ai.targetPos = randNoisePos(0, fltr, dst, dst).add(ramPos);
					// When not ramming, the goal is 192 units beyond ramPos on this mob's side, at
					// double speed. When ramming, beta speed becomes 1.2 × 4.2 = 5.04 and alpha
					// speed 1.5 × 3 = 4.5.
					if(!ram)  {
						ai.maxMoveSpeed *= 2;
						ai.targetPos.add(Vec2f.lendir(192, ai.target.dir(this)));
					}
					else if(type == 0)
						ai.maxMoveSpeed *= 4.2F;
					else ai.maxMoveSpeed *= 3;
				}
				// Beyond 320 units the behavior goal is dropped and the mob heads straight for the
				// target.
				if(dist(ai.target) > 320)
				ai.targetPos = ai.target.copy();
			}
			
			if(ai.lossOfInterestElapsed(2))
			ai.lookAtMovingDir();
			else
			ai.lookAtTarget();
		}
		else {
			// Idle wandering picks a free spot within 320 of spawn, and behavior is held at 2
			// without ram so an alert starts from backing off.
			if(ticks % 60 == 0)
			if(rand.get(5) == 0) {
				ai.findFreePlace(ai.spawnPos, 320);
				if(ai.findedPos != null)
					ai.targetPos = ai.findedPos;
			}
			ai.lookAtMovingDir();
			behavior = 2;
			ram = false;
			if(!ai.isMoving()) {
				if(rand.get(70) == 0) {
					ai.targetDir += rand.gets(45F);
				}
			}
			
			if(randTicks % 300 == 0)
			if(rand.get(2) == 0)
			Sounds.playFromDir("Primate Idle", rand.get(0.9F, 1), 0.7F, this, 0.5F);
			
		}
		// Invisibility raises speed up to double, e.g. alpha 0.25 gives a factor of 1.75.
		ai.maxMoveSpeed *= 1 + (1 - invisibilityAlpha);
		
		// Spitting slows the mob to 10%. spitFactor eases to 1 while spitTimer is 61 to 90, toward
		// -1 from 41 to 60, then back to 0.
		if(spitTimer > 0) {
			ai.maxMoveSpeed *= 0.1F;
			
			if(spitTimer > 60)
			spitFactor = F2.lerp(spitFactor, 1, 0.05F);
			else
			if(spitTimer > 40)
			spitFactor = F2.lerp(spitFactor, -1, 0.2F);
			else
			spitFactor = F2.lerp(spitFactor, 0, 0.2F);
			
			spitTimer--;
			// Reached on the 35th tick after the timer starts. The spit leaves the head along aim.
			if(spitTimer == 55) {
				//spit!
				
				Game.level.add(
						new PrimateSpitProj(human.headPos.x, human.headPos.y).init(this, new Damage(1, 50, 4), 8, aim)
						);
				
				Sounds.playrand("Primate Spit", this, 1, 1);
			}
		}
		
		handOpeningFactor = F2.lerp(handOpeningFactor, F2.tonumf(
				(behavior == 0 || behavior == 1)
				&& spitTimer == 0), 0.1F);
		bodyAngleFactor = F2.lerp(bodyAngleFactor, F2.tonumf(behavior == 2 && ram && spitTimer == 0), 0.1F);
		
		// Movement comes after every speed change, and the skeleton is updated after the move so
		// it follows the new position.
		ai.updateMoving();
		move(motion);
		human.updatePrimate(this);
		
		if(inView()) {
			if(ai.isAlert()) {
				// Pulsing head glow while alert, faded by invisibility. The second particle grows
				// stronger as invisibilityAlpha falls.
				float aa = (0.7F + F2.sinabs(ticks * 0.05F, 0.2F)) * invisibilityAlpha;
				Game.level.effectsLighting.add(false, new Particle(
						human.headPos.x, human.headPos.y,
						Art.part256[4][3]).col(1, 1, 1, aa).sz(64).life(1).ang(aim));
				
			}
			Game.level.effectsBlast.add(true, new Particle(
					human.headPos.x, human.headPos.y,
					Art.part256[3][2]).col(1, 1, 1, 0.5F*(1-invisibilityAlpha)).sz(96).life(1).ang(aim));
		}
	}
	
	@Override
	public void render(Graphics g) {
		boolean hurt = hurtShader(g);
		// Alpha never drops below 0.1, so a fully invisible primate still shows faintly.
		g.col(1, 1, 1, Math.max(invisibilityAlpha, 0.1F));
		
		human.render(g);
		
		g.resetCol();
		disableHurtShader(g, hurt);
	}
	
	/**
	 * Spit projectile that is removed when blocked, when it hits a mob or after 120 ticks.
	 */
	public static class PrimateSpitProj extends Projectile{
		private static final long serialVersionUID = 1L;

		public PrimateSpitProj(float x, float y) {
			super(x, y);
			
			removeWhenBlocked = true;
			removeWhenHitMob = true;
			maxHitsCount = 10;
			removeTime = 120*1;
			rad(4);
		}
		
		@Override
		public void onRemoved(Level level) {
			super.onRemoved(level);
			
			// 30 splash particles fly back against the travel direction, each paired with a
			// lingering stain on the tiles.
			for(int i = 0; i < 30; i++) {
				Game.level.effects.add(true, new Particle(x, y, Art.part256[5][1]).col(0.4F, 1, 0.3F, 0.8F).vel(rand.get(2.8F), motion.dir() + 180 + rand.gets(45F)).sz(rand.get(24F, 48F))
						.szred(0.9F));
				Game.level.effectsOnTiles.add(false, new Particle(x + rand.gets(16F), y + rand.gets(16F), Art.part256[5][1]).col(0.1F, 0.3F, 0.05F, 0.4F).vel(rand.get(0.8F), motion.dir() + 180 + rand.gets(90F)).sz(rand.get(12F, 24F))
						.szred(1.006F).alpred(0.002F).spdred(0.98F));
			}
		}
		
		@Override
		public void tick() {
			super.tick();
			// Moves by its own motion and leaves a green light and a particle trail each tick.
			move(motion);
			
			Game.level.lighting.add(x, y, 6, new Vec3f(0.4F, 1, 0.2F), 1);
			Game.level.effectsWater.add(true, new Particle(x, y, Art.part256[5][1]).col(0.4F, 1, 0.3F, 0.8F).vel(rand.get(0.2F), motion.dir() + 180 + rand.gets(25F)).sz(rand.get(24F, 36F))
					.alpred(0.1F));
			Game.level.effectsWater.add(true, new Particle(x, y, Art.part256[3][2]).col(0.8F, 1, 0.3F, 0.5F).vel(rand.get(0.2F), motion.dir() + 180 + rand.gets(25F)).sz(rand.get(24F, 36F))
					.alpred(0.05F));
			Game.level.effectsPost.add(true, new Particle(x, y, Art.part256[3][2]).col(0.7F, 1, 0.3F, 0.3F).vel(rand.get(0.2F), motion.dir() + 180 + rand.gets(25F)).sz(rand.get(24F, 36F))
					.alpred(0.05F));
			Game.level.effects.add(true, new Particle(x, y, Art.part256[5][1]).col(0.4F, 1, 0.3F, 0.8F).vel(rand.get(2.8F), motion.dir() + rand.gets(45F)).sz(rand.get(12F, 24F))
					.szred(0.96F));
			Game.level.effectsOnTiles.add(false, new Particle(x, y, Art.part256[5][1]).col(0.1F, 0.3F, 0.05F, 0.4F).vel(rand.get(0.8F), motion.dir() + 180 + rand.gets(90F)).sz(rand.get(12F, 24F))
					.szred(1.006F).alpred(0.002F).spdred(0.98F));
		}
	}
}
