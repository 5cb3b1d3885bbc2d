/*
 * Plant is a destructible bush entity that bends, sheds leaf particles and can catch fire.
 * Touching mobs and vehicles and incoming hits push a shared offset, which tick decays and render
 * uses to sway the upper layers. A flame hit sets burningTimer; each tick then takes one point of
 * life and spawns fire effects. While the timer is above 20, enemies that touch the plant are set
 * alight. Lower life darkens the plant and cuts its drawn layers from three to one.
 */
package game_object;

import app.Art;
import app.F2;
import app.Graphics;

import game.Game;

import game_object.effects.Particle;
import game_object.mob.Mob;
import game_object.projectile.Projectile;

import item.Item;

import level.Level;

import stuff.Damage;
import stuff.DmgFlame;

import utils.F;
import utils.vec.Vec2f;
import utils.vec.Vec3f;
import utils.vec.Vec4f;

public class Plant extends Entity {

	private static final long serialVersionUID = 1L;

	public int sprite = rand.get(8);
	public float scale = rand.get(0.9f, 1.1f);
	public float angle = rand.gets(360f);

	public Vec4f color = new Vec4f(1);

	public Vec2f offset = new Vec2f();

	/**
	 * Team of the projectile that last hit the plant; -1 means no owner, and then mobs of any team
	 * are set alight.
	 */
	private int flameOwnerTeam = -1;
	/**
	 * Remaining burn ticks; each tick while it is positive removes one point of life.
	 */
	public int burningTimer;

	public int lifeMax = 600;
	/**
	 * Starts at lifeMax. Once life reaches 0, hit returns false and leaves offset and burningTimer
	 * unchanged.
	 */
	public int life = lifeMax;

	public Plant(float x, float y) {
		super(x, y);
		this.color.x = rand.get(0.75f, 1f);
		this.color.y = rand.get(0.8f, 1f);
		this.color.z = rand.get(0.75f, 1f);
		this.rad(30 * scale);
		this.depth = 1;
	}

	@Override
	public boolean blocks(Entity entity) {
		// Plants stop only collision rays, and only while CollisionRay.ignorePlants is false;
		// mobs, projectiles and vehicles pass through.
		if (entity instanceof CollisionRay) return !CollisionRay.ignorePlants;
		return false;
	}

	@Override
	public void touchFrom(Entity entity) {
		if (entity instanceof Mob) {
			Mob mob = (Mob) entity;
			float len = mob.motion.lensqrt();
			// Push strength falls from 1 to 0 as the mob's distance goes from 0 to 48.
			float pwr = F2.smoothstep(0, 48, this.dist(mob), 1, 0);

			// Shade goes from 0.1 at zero life to 1 at full life. Leaves are shed only above 0.2,
			// so a badly burnt bush stops shedding.
			float shade = F2.smoothstep(0, lifeMax, life, 0.1f, 1f);

			// Leaves fall only for a moving mob, on about half the touches, and only while the
			// plant is on screen.
			if (len > 0.2f && rand.get(2) == 0 && inView() && shade > 0.2f) {
				// Leaves spawn at the midpoint between plant and mob, jittered by up to 4 units on
				// each axis.
				Vec2f pp = copy().add(mob).div(2).add(rand.gets(4f), rand.gets(4f));
				Game.level.effects.add(false,
					new Particle(
						pp.x, pp.y,
						Art.images64[10 + sprite][1]
					).col(shade, shade, shade, 1f * pwr).alpsm(0.2f).vel(rand.get(0.5f)).sz(rand.get(3f, 7f) * pwr, 4 * pwr).or(1f, -2f).szred(1.04f).alpred(0.06f).aspd(rand.gets(3.5f)).depth(rand.get(5)).glow(0.5f, 2f)
				);
			}

			offset.add(mob.motion.copy().scale(pwr * 0.6f));
			// A mob loses 10% of its motion on every tick it stays in contact, which slows
			// movement through bushes.
			mob.motion.scale(0.9f);

			// Flames spread to the toucher only after more than 20 burn ticks remain, and never to
			// the team whose projectile lit the plant.
			if (burningTimer > 20 && (flameOwnerTeam == -1 || flameOwnerTeam != mob.team)) {
				mob.burning(new DmgFlame(6, 60));
			}
		}

		if (entity instanceof Vehicle) {
			Vehicle v = (Vehicle) entity;
			if (!v.isArmory) {
				offset.add(v.motion.copy().scale(0.4f));
				if (rand.get(1) == 0) {
					v.motion.scale(0.99f);
					v.speed *= 0.99f;
				}
			}
		}
	}

	@Override
	public boolean hit(Damage damage, Object source, Vec2f dir, Item attackItem) {

		if (life > 0) {
			// The knock is 1.6 units along the hit direction, with up to 35 degrees of random
			// spread.
			offset.add(Vec2f.lendir(1.6f, dir.dir(this) + rand.gets(35f)));
			if (inView()) for (int i = 0; i < 10; i++) {
				Game.level.effects.add(false,
					new Particle(
						x, y,
						Art.images64[10 + sprite][1]
					).col(1f, 1f, 1f, 1f).alpsm(0.2f).vel(rand.get(3.5f), dir(dir) + rand.gets(60)).sz(rand.get(3f, 7f), 4f).or(1f, -2f).spdred(0.97f).szred(0.99f).alpred(0.06f).aspd(rand.gets(3.5f)).depth(rand.get(5)).glow(0.5f, 2f)
				);
			}

			DmgFlame flame = (DmgFlame) damage.findEffect(DmgFlame.class);
			// Max keeps whichever burn lasts longer, so a short flame cannot shorten a longer one.
			// A 60-tick flame on a fresh plant burns life from 600 down to 540.
			if (flame != null) burningTimer = Math.max(burningTimer, flame.burningTime);
			// Non-projectile hits keep the last recorded owner team.
			if (source instanceof Projectile) flameOwnerTeam = ((Projectile) source).team;
			return true;
		} else return false;

	}

	@Override
	public void tick() {
		super.tick();
		// Sway decays by 5% per tick and is clamped with a limit of 10 on each axis, so pushes
		// cannot build up without bound.
		offset.scale(0.95f);
		offset.x = F.clamp(offset.x, 10);
		offset.y = F.clamp(offset.y, 10);

		float shade = F2.smoothstep(0, lifeMax, life, 0.1f, 1f);

		if (Game.ambientEffects) if (rand.get(20) == 0 && shade > 0.2f && inView()) {
			float x = this.x + rand.gets(xr * 2), y = this.y + rand.gets(yr * 2);
			Game.level.effects.add(false, new Particle(x, y, Art.images64[10 + sprite][1]).col(shade, shade, shade, 0.5f).alpsm(0.1f).vel(rand.get(0.2f)).sz(rand.get(3f, 7f)).alpred(0.003f).aspd(rand.gets(3.5f)).depth(rand.get(5)));
		}

		if (burningTimer > 0) {
			burningTimer--;
			// Life never drops below 0. Because each burn tick costs one point, a plant must burn
			// for 300 ticks before render drops to a single layer.
			life = Math.max(life-1, 0);
			if (inView()) {
				float x = this.x + offset.x, y = this.y + offset.y;
				Game.level.effectsFront.add(true, new Particle(x + rand.gets(xr), y + rand.gets(yr), Art.part256[4][2]).col(1f, rand.get(0.2f, 0.7f), 0, 0.55f).vel(rand.get(1.2f)).sz(rand.get(8f, 12f) * 1.5f).alpsm(0.25f).szred(1.08f).alpred(0.04f));
				Game.level.effectsWater.add(true, new Particle(x + rand.gets(xr), y + rand.gets(yr), Art.part256[5][4]).col(1f, rand.get(0.4f, 0.7f), 0, 1).vel(rand.get(2.2f)).sz(rand.get(4f, 8f)).alpsm(0.25f).szred(0.92f));
				Game.level.effects.add(true, new Particle(x + rand.gets(xr), y + rand.gets(yr), Art.part256[4][2]).col(1f, rand.get(0.2f, 0.7f), 0, 0.55f).vel(rand.get(1.2f)).sz(rand.get(8f, 12f) * 1.5f).alpsm(0.25f).szred(1.05f).alpred(0.04f));
				Game.level.lighting.add(x, y, 2, new Vec3f(1, 1, 0), 0.8f);
			}
		}
	}

	@Override
	public void renderShadows(Graphics g) {
		g.shadow(0.03f);
		g.drawoffsscl(Art.images64[10 + sprite][1].img(), x, y, scale, scale, angle);
		g.resetCol();
	}

	@Override
	public void renderOnTiles(Graphics g) {
		if (!Game.ambientEffects) return;

		// Seeding from the tile coordinates gives the same ground-leaf count and positions every
		// frame, so the leaves do not flicker.
		srand.setSeed(xt + yt);
		int smallest = srand.get(4, 10);
		g.col(color);
		for (int i = 0; i < smallest; i++) {
			float x = this.x + srand.gets(xr * 2), y = this.y + srand.gets(yr * 2);
			float ang = angle + 120 * i + F.sin(this.x + this.y + ticks * 0.02f + i, 5f);
			float scl = srand.get(0.85f, 1.2f);
			g.drawoffsscl(Art.images32[14][1].img(), x, y, scl, scl, ang);
		}
	}

	@Override
	public void render(Graphics g) {
		float shade = F2.smoothstep(0, lifeMax, life, 0.1f, 1f);
		float shadeA = F2.smoothstep(0, lifeMax, life, 1f, 0.6f);
		if (Game.ambientEffects) Level.applyFloatingShader(g, 0.02f - offset.lensqrt() * 0.001f, 1f * shade, this.x + ticks * 0.005f);

		// Three layers are drawn while life is at least lifeMax/2 (300), otherwise only the bottom
		// one.
		for (int i = 0; i < (life < lifeMax/2 ? 1 : 3); i++) {
			float ang = angle + 120 * i + F.sin(this.x + this.y + ticks * 0.02f + i, 5f * shade);
			Vec4f col = color.copy().scale(F2.smoothstep(0, 2, i, 0.75f, 1f) * shade);
			float scale = this.scale * F2.smoothstep(0, 2, i, 1.2f, 0.8f);
			col.w = color.w * shadeA;
			g.col(col);

			// The layer sway factor goes from 0 at the bottom to 1.5 at the top, so the top layer
			// moves furthest when the plant is pushed.
			float offs = F2.smoothstep(0, 2, i, 0f, 1.5f);
			float x = this.x + offset.x * offs;
			float y = this.y + offset.y * offs;

			g.drawoffsscl(Art.images64[10 + sprite][1].img(), x, y, scale, scale, ang);
		}

		g.resetCol();
		if (Game.ambientEffects) g.resetShader();
	}

}
