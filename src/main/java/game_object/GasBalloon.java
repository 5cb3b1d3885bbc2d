/*
 * A gas cylinder the player can pick up, carry at the aim point, and push or throw. Holding is
 * tracked through the player's focusedEntity, and interactTime counts consecutive held ticks. The
 * cylinder becomes active when the player shoots while holding it, when a Shard hits it, or when a
 * fast vehicle touches it. While active it burns: it spins, hisses, emits smoke and flame, and
 * once timer reaches timeMax it may be removed on any tick. onRemoved then makes the explosion.
 */
package game_object;

import app.Art;
import app.Graphics;
import app.Input;
import app.markup_text.MarkupContainer;

import data.BDLE4Entity;

import game.Game;

import game_object.effects.GrenadeExplosion;
import game_object.effects.Particle;
import game_object.mob.Mob;
import game_object.projectile.Shard;

import item.Item;

import level.Level;

import music.Sounds;

import stuff.Damage;

import utils.F;
import utils.Lang;
import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class GasBalloon extends Entity {

	public GasBalloon(BDLE4Entity e) {
		super(e.pos.x, e.pos.y);
		angle = e.angle;
		// The random angle overwrites the level angle just assigned.
		angle = rand.gets(360f);
		color = e.color;
		rad(8f);
	}

	private static final long serialVersionUID = 1L;
	
	public Vec4f color;
	
	public int interactTime;
	
	public float angle;
	public boolean active;
	public int timer;
	public int timeMax = 240;
	
	public Vec2f motion = new Vec2f();
	
	public float pushPower;
	public boolean pushActive;
	public int throwTimer;
	
	@Override
	public void onInteract() {
		Game.player.focusedEntity = this;
		Sounds.playrand("Grenade Throw", this, 1.5f, 1f);
	}
	
	@Override
	public boolean isInteractable() {
		return true;
	}

	@Override
	public MarkupContainer getMarkupHints() {
		MarkupContainer mc = new MarkupContainer();
		mc.add(Lang.g("Pick up", "Поднять"));
		return mc;
	}
	
	@Override
	public boolean blocks(Entity e) {
		return false;
	}
	
	@Override
	public boolean hit(Damage damage, Object src, Vec2f hitPos, Item attackItem) {
		// Until active, only Shard hits count; other hits return false. Damage value adds to
		// timer, so strong hits shorten the time before the explosion, and knockback (scaled by
		// 0.2) pushes the cylinder away from the hit point.
		if(active || (src instanceof Shard)) {
			active = true;
			timer += damage.value * 1f;
			motion.add(Vec2f.lendir(damage.knock * 0.2f, hitPos.dir(this)));
			angle += rand.gets(4f);
			return true;
		}
		return false;
	}
	
	@Override
	public void bump(boolean xb, boolean yb, float xa, float ya) {
		// On a blocked axis the velocity reverses and keeps 70%.
		if(motion.lensqrt() > 0.5f) {
			Sounds.playrand("Bullet Hit", this, 0.7f, 1f);
		}
		if(xb)
			motion.x *= -0.7f;
		if(yb)
			motion.y *= -0.7f;
	}
	
	@Override
	public void onRemoved(Level level) {
		// Removal always detonates, with a radius of 96 (32 × 3).
		Game.level.explode(null, this, 32f * 3f, new Damage(1, 500f, 5f), new GrenadeExplosion(0f, 0f), true);
		Sounds.playrand("Grenade Explosion", this, 2.5f, 0.7f);
		Sounds.play("RPG-7 Explosion", rand.get(1.7f, 2.0f), 0.7f, this);
	}
	
	@Override
	public boolean isAlertable() {
		return true;
	}
	
	@Override
	public Mob mustReact(Mob mob) {
		// Mobs with a nonzero team react to the player while the cylinder moves at 1.5 or more, or
		// is burning.
		if(mob.team != 0) {
			if(motion.lensqrt() >= 1.5f || active) {
				return Game.player;
			}
		}
		return null;
	}
	
	@Override
	public void touchFrom(Entity e) {
		if(e instanceof Mob) {
			Mob mob = (Mob) e;
			motion.add(Vec2f.lendir(mob.motion.lensqrt() * 0.05f, e.dir(this)));
			angle += rand.gets(4f);
			// A fast cylinder damages such a mob by twice its speed; for example, speed 5 deals
			// 10. If the hit lands, it rebounds at a quarter of its speed, reversed.
			if(mob.team != 0 && motion.lensqrt() > 4f) {
				Damage d = new Damage(1, motion.lensqrt() * 2f, 2f);
				if(mob.hit(d, this, this, null, 30)) {
					motion.scale(-0.25f);
				}
			}
		}
		if(e instanceof GasBalloon) {
			GasBalloon gb = (GasBalloon) e;
			motion.add(Vec2f.lendir(0.05f, e.dir(this)));
			angle += rand.gets(4f);
		}
		if(e instanceof Vehicle) {
			Vehicle v = (Vehicle) e;
			// A vehicle faster than 2 activates the cylinder and adds five times its speed to
			// timer; for example, speed 4 adds 20.
			if(v.motion.lensqrt() > 2f) {
				motion.add(Vec2f.lendir(v.motion.lensqrt() * 0.2f, e.dir(this)));
				active = true;
				timer += v.motion.lensqrt() * 5f;
			}
			// During the 70-tick throw window, an active cylinder touching a vehicle driven by a
			// nonzero-team mob is removed, and so explodes.
			if(throwTimer > 0) {
				if((active) && (v.driver != null) && (v.driver.team != 0)) {
					remove();
				}
			}
		}
	}
	
	@Override
	public void tick() {
		super.tick();
		
		interactTime++;
		// Any tick on which the player is not holding it, or is removed, resets the hold count.
		if(Game.player.focusedEntity != this || Game.player.removed) {
			interactTime = 0;
		}
		
		// Carried mode starts only after more than 5 consecutive held ticks.
		if(interactTime > 5) {
			
			motion.set(0f);
			
			// The hold point sits 22 units along the aim, shrinking to 16 at full push power.
			Vec2f tp = Vec2f.lendir(22f - pushPower * 6f, Game.player.aim)
					.add(Game.player.human.bodyPos);
			// Held ticks 6 to 9 move halfway toward the hold point each tick; later ticks snap
			// onto it.
			if(interactTime < 10) {
				lerp(tp, 0.5f);
			}
			else {
				this.set(tp);
			}
			move(0f, 0f);
			
			angle = Game.player.aim + 90f;
			
			depth = Game.player.depth - 1;
			Game.player.hiddenWeapon = true;
			// A push starts only when freep(0f, 0f) reports true at the current spot.
			if((Input.Bind.interact.pressed()) && (freep(0f, 0f))) {
				pushActive = true;
			}
			if(Input.Bind.shoot.pressed()) {
				if(!active) {
					Game.player.grenadeThrowingOffset = 1f;
					active = true;
				}
			}
			if(pushActive) {
				if(Input.Bind.interact.down()) {
					// Power grows by 0.02 per held tick, so it takes 50 ticks to reach the cap of
					// 1.
					pushPower = Math.min(pushPower + 0.02f, 1f);
				}
				else {
					Sounds.playrand("Grenade Throw", this);
					Game.player.grenadeThrowingOffset = 1f;
					Game.player.focusedEntity = null;
					// On release, the launch speed is pushPower × 15. Clearing focusedEntity makes
					// the next tick reset interactTime, which hands the cylinder to the
					// free-flight branch.
					motion.set(Vec2f.lendir(pushPower * 15f, Game.player.aim));
					throwTimer = 70;
				}
			}
		}
		else {
			// Free flight: push state is cleared, and the cylinder moves by its motion.
			depth = DEPTH_ITEMS;
			pushActive = false;
			pushPower = 0f;
			move(motion);
			// The spin follows the sign of angle, so an angle of exactly 0 does not spin. Spin
			// speed grows with both speed and burn time.
			angle += Math.signum(angle) * (motion.lensqrt() * 3f + timer * 0.04f);
			// Speed decays by 5% each tick.
			motion.scale(0.95f);
		}
		
		if(throwTimer > 0) throwTimer--;
		
		if(active) {
			timer++;
			if(timer >= timeMax) {
				// Past timeMax, removal happens only when rand.get(40) returns 0, so the explosion
				// time varies.
				if(rand.get(40) == 0) {
					remove();
				}
			}
			
			// Hiss pitch rises from 1.4 toward 2.4 as timer approaches timeMax.
			float pitch = (float)timer / timeMax;
			if(randTicks % 5 == 0) {
				Sounds.playrand("Flamethrower", this, 1.4f + pitch, 0.7f);
			}
		}
		
		if(active) {
			// Particles come from a point 8 units along angle - 90.
			float xx = x + F.vecX(8f, angle - 90f);
			float yy = y + F.vecY(8f, angle - 90f);
			Game.level.effects.add(false, new Particle(xx, yy, Art.part256[5][1]).col(0.4f, 0.4f, 0.4f, 0.3f)
	        		.vel(rand.get(2.4f), angle - 90f + rand.gets(15f)).sz(rand.get(6f, 10f)).szred(1.04f).alpred(0.007f).aspd(rand.gets(0.1f)));
	        Game.level.effectsBlast.add(true, new Particle(xx, yy, Art.part256[4][2]).col(0.2f, 0.2f, 0.2f, 0.2f)
	        		.vel(rand.get(2.4f), angle - 90f + rand.gets(15f)).sz(rand.get(6f, 10f)).szred(1.05f).alpred(0.015f).aspd(rand.gets(0.1f)));
	        if(rand.get(1) == 0) {
		        Game.level.effectsPost.add(true, new Particle(xx + rand.gets(2f), yy + rand.gets(2f), Art.part256[4][1]).col(1f, rand.get(0.4f, 0.8f), 0f, 1f)
		        		.vel(rand.get(4.5f), angle - 90f + rand.gets(35f)).sz(rand.get(13f, 24f),5f).or(3f, 2.5f).szred(0.9f).angfromdir());
		    }
		}
	}
	
	@Override
	public void render(Graphics g) {
		// Swelling applies only while active and is capped at 0.6, giving at most 2.2× for the
		// shadow and 1.3× for the body.
		float scl = Math.min(motion.lensqrt() * 0.2f, 0.6f);
		if(!active) {
			scl = 0f;
		}
		g.shadow(0.35f);
		g.drawoffsscl(Art.images32[12][4].img(), x, y, 1f + scl * 2f, 1f + scl * 2f, angle);
		g.col(color);
		g.drawoffsscl(Art.images32[12][4].img(), x, y, 1f + scl * 0.5f, 1f + scl * 0.5f, angle);
		g.resetCol();
	}

}
