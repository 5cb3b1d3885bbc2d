/*
 * A solid entity that moves by its own motion vector and spin. Hits, pushes from mobs, vehicles
 * and other physic objects, and player interaction all add impulse and angular speed, and tick
 * applies them with friction and decay, undoing any rotation that would overlap something. After
 * setLife it also takes damage and removes itself when life runs out.
 */
package game_object.physic_object;

import app.F2;
import app.Graphics;
import app.Image;
import app.markup_text.MarkupContainer;

import data.BDLE4Entity;

import game.Game;

import game_object.Entity;
import game_object.Vehicle;
import game_object.mob.Mob;
import game_object.mob.TropicalBeetle;
import game_object.projectile.Projectile;

import item.Item;

import stuff.Damage;

import utils.Lang;
import utils.vec.Vec2f;
import utils.vec.Vec4f;

/**
 * Сущность, обладающая непроходимостью и способная двигаться
 *
 */
public class PhysicObject extends Entity {
	private static final long serialVersionUID = 1L;
	
	public Image image;
	public Vec2f motion = new Vec2f();
	public float friction = 0.9f;
	public float angle;
	public float angleSpeed;
	public Vec2f size, scale, origin;
	public Vec4f color;

	public int life, maxLife;
	public int defense;
	public boolean canShift = true;
	
	public int moveDelay;
	
	public PhysicObject(BDLE4Entity e, Image image) {
		super(e.pos.x, e.pos.y);
		this.color = e.color;
		this.image = image;
		this.angle = collider.rotation = e.angle;
		rad(e.size.x / 2f, e.size.y / 2f);
		this.size = e.size;
		this.scale = e.scale.tof();
		this.origin = e.origin;
		
		depth = 3;
	}

	@Override
	public void onInteract() {
		// Pushes along dir(Game.player) with length 2; moveDelay then keeps isInteractable false
		// until tick has counted it down five times.
		motion.add(Vec2f.lendir(2f, dir(Game.player)));
		moveDelay = 5;
	}
	
	@Override
	public boolean isInteractable() {
		return canShift && moveDelay == 0;
	}
	
	@Override
	public MarkupContainer getMarkupHints() {
		return new MarkupContainer().add(Lang.g("Move", "Подвинуть"));
	}
	
	public PhysicObject setLife(int life) {
		maxLife = life;
		this.life = life;
		return this;
	}

	@Override
	public boolean hit(Damage damage, Object src, Vec2f hitPos, Item attackItem) {
		float eDir = hitPos.dir(this);
		// Knockback is 35% of damage.knock, directed away from hitPos; a projectile also adds spin
		// equal to the angle between the hit direction and the direction from a point nudged 2
		// units along its flight.
		float pwr = damage.knock * 0.35f;
		motion.add(Vec2f.lendir(pwr, eDir));
		
		if (src instanceof Projectile p) {
			angleSpeed += F2.diffAngle(eDir, hitPos.copy().add(p.motion.copy().norm().scale(2f)).dir(this));
		}
		
		// Life changes only after setLife. Defense absorbs damage without ever healing: a value of
		// 30 against defense 10 takes 20, and a value of 5 takes 0.
		if (maxLife > 0) {
			life -= Math.max(damage.value - defense, 0);
		}
		return true;
	}
	
	@Override
	public boolean blocks(Entity e) {
		return true;
	}
	
	@Override
	public void collide(Entity e, boolean blocked) {
		if (e instanceof PhysicObject) {
			PhysicObject po = (PhysicObject)e;
			motion.scale(0.85f);
			po.pushFrom(this, motion);
		}
	}
	
	@Override
	public void touchFrom(Entity e) {
		if (e instanceof Mob) {
			Mob mob = (Mob)e;
			// This is an exact class check, so TropicalBeetle itself does not push the object but
			// any subclass of it would.
			if (mob.getClass() != TropicalBeetle.class) {
				pushFrom(mob, mob.motion);
				mob.motion.add(copy().sub(e).norm().scale(-0.6f));
				mob.motion.scale(0.5f);
			}
		}

		if (e instanceof Vehicle) {
			Vehicle v = (Vehicle)e;
			pushFrom(v, v.motion.copy().scale(v.isArmory ? 30f : 3f));
		}
	}
	
	public final void pushFrom(Entity e, Vec2f eVelocity) {
		float eDir = e.dir(this);
		motion.add(Vec2f.lendir(eVelocity.lensqrt() * 0.35f, eDir));
		angleSpeed += F2.diffAngle(eDir, e.copy().add(eVelocity).dir(this));
	}

	public void tick() {
		super.tick();
		
		float oAngle = angle;
		// The new angle is tested with freep(0, 0); if the rotated collider is not free, angle and
		// rotation roll back and the spin stops.
		angle += angleSpeed * F2.tonumf(canShift);
		angleSpeed *= 0.8f;
		collider.rotation = angle;
		if (!freep(0, 0)) {
			collider.rotation = oAngle;
			angle = oAngle;
			angleSpeed = 0f;
		}
		
		if (!canShift) motion.set(0);
		move(motion);
		// With the default friction of 0.9, a speed of 2 becomes 1.8 and then 1.62, while
		// angleSpeed decays by 0.8 each tick instead.
		motion.scale(friction);

		if (moveDelay > 0) moveDelay--;
		
		if (maxLife > 0 && life < 1) remove();
	}

	public void renderNoLiquids(Graphics g) {
		if (onWater) return;
		render(g);
	}
	
	public void render(Graphics g) {
		g.col(color);
		g.drawoffs(image.img(), x, y, size.x, size.y, scale.x, scale.y, origin.x, origin.y, angle);
		g.resetCol();
	}
}
