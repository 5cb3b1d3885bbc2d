/*
 * Nest obstacle that stays dormant until woken, then spawns mobs through timed countdowns. It
 * wakes when touched by a mob not on team 2, when hit by an explosion or fire, or through the
 * proximity checks in tick. Fire also sets isBurning, which darkens render through burningStage,
 * emits flames and smoke, and speeds up spawning. While burning, maxSpawnOnce no longer limits
 * spawning. Each spawn runs a countdown in spawnDelayTimer that both tick and render read to shake
 * the nest.
 */
package game_object;

import app.Art;
import app.F2;
import app.Graphics;

import data.BDLE4Entity;

import game.Game;

import game_object.effects.Particle;
import game_object.mob.Mob;
import game_object.mob.MobFactory;
import game_object.projectile.Projectile;

import item.Item;

import java.util.ArrayList;
import java.util.List;

import stuff.Damage;
import stuff.DmgFlame;

import utils.F;
import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class Nest extends Obstacle {
	private static final long serialVersionUID = 1L;
	public float nestAngle = rand.get(360);
	public int life = 300;
	public List<Mob> spawnedMobs = new ArrayList<>();
	public int maxSpawnCount;
	public int maxSpawnOnce;
	public int[] spawnTypes;
	public boolean spawnStarted;
	public int spawnDelayTimer;
	public int spawnDelayTime = 60;
	public boolean playerWasNear;
	public float awakeningProgress;
	
	public boolean isBurning;
	public float burningStage;
	
	public Nest(BDLE4Entity e) {
		super(e, Art.images64[10][2], false, 5);
		spawnTypes = e.attributes.intValues("Spawn Types", 0); 
		maxSpawnCount = e.attributes.intValue("Spawn Count", 5);
		maxSpawnOnce =  e.attributes.intValue("Spawn Once", 3);
	}
	
	@Override
	public void touchFrom(Entity e) {
		if (e instanceof Mob m && m.team != 2) spawnStarted = true;
	}
	
	@Override
	public boolean hit(Damage damage, Object src, Vec2f hitPos, Item attackItem) {
		// explosions or fire ignite the nest
		if (!isBurning) {
			DmgFlame flame = (DmgFlame) damage.findEffect(DmgFlame.class);
			// Returns true only when this call ignites the nest; an already burning nest or
			// non-fire damage returns false.
			if (src instanceof Projectile p && p.isExplode() || flame != null) {
				spawnStarted = true;
				isBurning = true;
				return true;
			}
		}
		for (int c = 0; c < 10; c++) {
		}
		return false;
	}

	
	@Override
	public void tick() {
		super.tick();
		// burningStage grows by 1/120 per tick and caps at 1, so it is full after 120 ticks.
		if (isBurning) burningStage = Math.min(burningStage + 1f / 120, 1);
		
		if (!spawnStarted) {
			// The static ignorePlants flag is raised only around these line-of-sight checks and
			// cleared afterwards, so other CollisionRay users see it off.
			CollisionRay.ignorePlants = true;
			// On every 40th randTick, with one-in-two odds, a player in sight within the dist
			// threshold sets playerWasNear. A later passing 120-tick check then starts spawning;
			// otherwise, nearby mobs in sight and not on team 2 can start it.
			if (!playerWasNear && randTicks % 40 == 0 && rand.get(2) == 0 && Game.player.dist(this) < 16 * 16 && CollisionRay.isFreePlace(Game.player, this, this)) {
				playerWasNear = true;
			}
			if (randTicks % 120 == 0 && rand.get(2) == 0) {
				if (!playerWasNear) {
					for (Mob m : Game.level.mobs) if (m.team != 2 && m.dist(this) < 16 * 16 && CollisionRay.isFreePlace(m, this, this)) {
						spawnStarted = true;
						break;
					}
				} else {
					spawnStarted = true;
				}
			}
			CollisionRay.ignorePlants = false;
		} else {
			int spawnChance = 100;
			// The local copy halves the delay to 30 ticks for a burning nest without changing the
			// field.
			int spawnDelayTime = this.spawnDelayTime;
			
			if (isBurning) {
				spawnChance = 30;
				spawnDelayTime /= 2;
				if (inView()) {
					float smf = 0.1f;
					float xx = x + rand.gets(16f);
					float yy = y + rand.gets(16f);
					if (rand.get(3) == 0) Game.level.effectsFront.add(true, new Particle(xx, yy, Art.part256[5][5]).col(1f, rand.get(0.4f), 0, 1f).vel(rand.get(1.5f), angle + 180 + rand.gets(90f)).sz(rand.get(5f, 8f)).or(-2, 5).szred(0.98f).alpsm(0.5f).alpred(0.01f).depth(depth - 1));
					Game.level.effectsFront.add(false, new Particle(xx, yy, Art.part256[3][4]).col(smf, smf, smf, 0.8f).vel(rand.get(0.5f), angle + 180 + rand.gets(90f)).sz(rand.get(9f, 24f)).szred(1.01f).alpsm(0.5f).alpred(0.01f).depth(depth - 1));
				}
			}			
			
			if (spawnedMobs.size() < maxSpawnCount) {
				if (spawnDelayTimer <= 0) {
					int defeatCount = 0;
					for (Mob spawned : spawnedMobs) if (spawned.removed) defeatCount++;
					// Live mobs are those spawned and not yet removed. For example, with
					// maxSpawnOnce 3 and five spawned of which three were removed, two are live,
					// so a countdown may start. Removed mobs stay in spawnedMobs, so maxSpawnCount
					// caps the total ever spawned.
					if ((isBurning || spawnedMobs.size() - defeatCount < maxSpawnOnce) && rand.get(spawnChance) == 0) spawnDelayTimer = spawnDelayTime;
				} else {
					// shake comes from the remaining countdown through F2.smoothstep with outputs
					// 1 and 0, and it scales the dirt particle sizes.
					float shake = F2.smoothstep(0, spawnDelayTime, spawnDelayTimer, 1f, 0f);
					Game.level.effects.add(false, new Particle(x + rand.gets(16f), y + rand.gets(16f), Art.images128[5][9]).col(0.4f, 0.25f, 0.1f, 1).vel(rand.get(1.5f), rand.gets(360f)).sz(rand.get(32f, 48f) * shake).or(15, 15).szred(1.03f).alpsm(0.5f).alpred(0.04f) .depth(0));
					Game.level.effectsPost.add(false, new Particle(x + rand.gets(16f), y + rand.gets(16f), Art.images128[5][9]).col(0.25f, 0.25f, 0.15f, 1).vel(rand.get(1.5f), rand.gets(360f)).sz(rand.get(32f, 48f) * shake).or(15, 15).szred(1.03f).alpsm(0.5f).alpred(0.03f).depth(0));
					// The mob appears on the tick the timer hits zero; it is set burning if the
					// nest burns, and it is alerted to the player.
					if (--spawnDelayTimer == 0) {
						Mob mob = MobFactory.createMob(spawnTypes[rand.get(spawnTypes.length - 1)], x, y);
						Game.level.add(mob);
						spawnedMobs.add(mob);
						if (isBurning) mob.burning(new DmgFlame(rand.get(4f, 6f), mob.maxHealth));
						mob.ai.alert(Game.player);
					}
				}
			}
		}
	}
	
	@Override
	public void render(Graphics g) {
		// Seeding srand from the position makes each srand.gets call after it repeat every frame,
		// so the base patch and every clump keep fixed rotations.
		srand.setSeed((long) (x + y) * 2);
		float sz = 128;
		g.col(new Vec4f(0.05f, 0.03f, 0f, 1).lerp(0.01f, 0.01f, 0f, 1, burningStage));
		g.drawoffs(Art.images128[5][9].img(), x, y, sz, sz, 1, 1, sz * 0.5f, sz * 0.5f, srand.gets(360f));
			
		g.col(new Vec4f(0.24f, 0.2f, 0f, 1).lerp(0.06f, 0.05f, 0f, 1, burningStage));
		// Render measures the countdown against the spawnDelayTime field. shake, up to 5, enlarges
		// each clump from 42 by twice its value and jitters it when above 0.1.
		float shake = F2.smoothstep(0, spawnDelayTime, spawnDelayTimer, 5f, 0f);
		if (spawnDelayTimer == 0) shake = 0f;
		sz = 42 + shake * 2;
		// Twelve clumps sit at 30-degree steps on an ellipse at 0.8 of the radii.
		for (int i = 0; i < 12; i++) {
			float dd = 30 * i;
			float xx = x + F.vecX(xr * 0.8f, dd);
			float yy = y + F.vecY(yr * 0.8f, dd);
			if (shake > 0.1f) {
				xx += rand.gets(shake);
				yy += rand.gets(shake);
			}
			g.drawoffs(Art.images128[5][9].img(), xx, yy, sz, sz, 1, 1, sz * 0.5f, sz * 0.5f, angle + srand.gets(360f));
		}
		g.resetCol();
		
	}
	
}
