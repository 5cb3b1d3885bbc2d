/*
 * Holds a mob inside a breakable container that can later release it. The constructor picks the
 * mob from the "Mob" attribute. Each tick keeps the mob at the incubator, spinning it and shaking
 * it harder as awakeningProgress rises toward 1. Awakening starts when the player was seen nearby
 * or an enemy mob is in view, or when startAwake is called. When progress reaches 1 or life falls
 * below 1, the incubator removes itself. onRemoved then adds the mob to the level, or spawns gore
 * if it cannot awaken, and leaves a Puddle that spreads and fades.
 */
package game_object;

import app.Art;
import app.F2;
import app.Graphics;
import app.Image;

import data.BDLE4Entity;

import game.Game;

import game_object.effects.Particle;
import game_object.mob.MSoldier;
import game_object.mob.Mob;
import game_object.mob.Monster;
import game_object.mob.Primate;
import game_object.mob.TropicalBeetle;

import item.Item;

import level.Level;

import music.Sounds;

import stuff.Damage;

import utils.F;
import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class Incubator extends Obstacle {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Type codes read from the "Mob" attribute by initMob; a code outside 0..6 leaves mob null, so
	 * the incubator holds nothing and onRemoved releases nothing.
	 */
	public static final int
		MOB_TROPICAL_BEETLE1	= 0,
		MOB_TROPICAL_BEETLE2	= 1,
		MOB_TROPICAL_BEETLE3	= 2,
		MOB_BETA_PRIMATE		= 3,
		MOB_ALPHA_PRIMATE		= 4,
		MOB_G_SOLDIER			= 5,
		MOB_M_SOLDIER			= 6;
	
	public float mobAngle = rand.get(360);
	public int life = 300;
	public Vec4f selfColor;
	public Mob mob;
	public boolean playerWasNear;
	public boolean awakening;
	/**
	 * When false the mob never wakes, and destroying the incubator only produces gore; the
	 * "Awakening" attribute can override this random default.
	 */
	public boolean canAwakening = rand.get(3) != 0;
	/**
	 * Kept within 0..1 by startAwake and tick; it scales the shake amplitude and slows the spin.
	 */
	public float awakeningProgress;
	
	public Incubator(BDLE4Entity e, Image image) {
		super(e, image, true, 3);
		int col = rand.get(1);
		if(col == 0) selfColor = new Vec4f(0.1f, 1f, 0.2f, 1f);
		if(col == 1) selfColor = new Vec4f(0.2f, 0.1f, 1f, 1f);
		initMob(e.attributes.intValue("Mob", 0));
		// -1 means the attribute is absent and keeps the random default; a positive value enables
		// awakening, while 0 or a negative value disables it.
		int aw = e.attributes.intValue("Awakening", -1);
		if(aw != -1) {
			canAwakening = aw > 0;
		}
	}

	@Override
	public boolean hit(Damage damage, Object src, Vec2f hitPos, Item attackItem) {
		// Negative damage is clamped to 0, so a hit never raises life; the splash particles start
		// halfway between the centre and hitPos and spread around the direction dd.
		life -= Math.max(damage.value, 0f);
		float dd = dir(hitPos);
		Vec2f pp = copy().lerp(hitPos, 0.5f);
		for(int c = 0;c < 10;c++) {
			Game.level.effects.add(false, new Particle(pp.x, pp.y, Art.images32[12][5])
				.col(color).sz(rand.get(4f, 24f)).vel(rand.get(4.5f), dd + rand.gets(45f)).spdred(0.9f).alpred(0.001f).depth(5));
		}
		return true;
	}
	
	public void initMob(int type) {
		if(type == MOB_TROPICAL_BEETLE1) {
			mob = new TropicalBeetle(x, y, 0);
		}
		if(type == MOB_TROPICAL_BEETLE2) {
			mob = new TropicalBeetle(x, y, 1);
		}
		if(type == MOB_TROPICAL_BEETLE3) {
			mob = new TropicalBeetle(x, y, 2);
		}
		if(type == MOB_BETA_PRIMATE) {
			mob = new Primate(x, y, 0);
		}
		if(type == MOB_ALPHA_PRIMATE) {
			mob = new Primate(x, y, 1);
		}
		if(type == MOB_G_SOLDIER) {
			mob = new Monster(x, y);
		}
		if(type == MOB_M_SOLDIER) {
			mob = new MSoldier(x, y, 0);
		}
	}
	
	/**
	 * Progress continues in tick from processStage, clamped to 1; for example 0.5 reaches 1 after
	 * 150 ticks at the 1/300 step.
	 */
	public void startAwake(float processStage) {
		canAwakening = true;
		awakening = true;
		awakeningProgress = Math.min(processStage, 1f);
	}
	
	@Override
	public void onRemoved(Level level) {
		Sounds.playrand("Bottle Destroy", this, 1f, 1f);
		Sounds.playrand("Bottle Destroy", this, 0.6f, 1f);
		Game.level.add(new Puddle(x, y));
		// renderOnTilesGlobal is a static flag, so it is cleared only while these debris are
		// created and then restored for every later DebrisEntity.
		DebrisEntity.renderOnTilesGlobal = false;
		DebrisEntity.create(x, y, rand.get(6, 8), 2f, color, Art.images32[12][5]);
		DebrisEntity.renderOnTilesGlobal = true;
		for(int c = 0;c < 50;c++) {
			Game.level.effects.add(false, new Particle(x, y, Art.images32[12][5])
				.col(color).sz(rand.get(4f, 24f)).vel(rand.get(4.5f)).spdred(0.9f).alpred(0.001f).depth(5));
		}
		if(mob != null) {
			// The mob is released at the last position tick gave it; a beetle may also bring one
			// or two extra copies made with serializeCopy.
			if(canAwakening) {
				Game.level.add(mob);
				if(rand.get(2) == 0 && mob instanceof TropicalBeetle) {
					int count = rand.get(1, 2);
					for(int i = 0;i < count;i++)
						Game.level.add(mob.serializeCopy());
				}
			} else {
				mob.createGore(rand.get(360f));
			}
		}
	}
	
	@Override
	public void tick() {
		super.tick();
		if(life < 1) remove();
		Game.level.addLight(Art.part256[0][0], x, y, 192f, 1f, 0.8f, 0f, 1f, 1f).ang(angle);
		if(this.mob != null) {
			this.mob.walkDist += 0.1f;
			float p = 6f;
			// The random offset is multiplied by awakeningProgress, so at 0 the mob sits exactly
			// on the incubator and at 1 it shakes by up to the full 6.
			float mobX = x + rand.gets(p) * awakeningProgress;
			float mobY = y + rand.gets(p) * awakeningProgress;
			this.mob.set(mobX, mobY);
			// The spin is 3 degrees per tick while dormant and slows linearly to none at full
			// progress, e.g. 1.5 degrees at 0.5.
			this.mobAngle += 3f * (1f - awakeningProgress);
			this.mob.aim = mobAngle;
			Mob asPrimate;
			// Primate, Monster and MSoldier figures are refreshed from the position and aim set
			// above while the mob is held here.
			if((asPrimate = this.mob) instanceof Primate) {
				Primate primate = (Primate) asPrimate;
				primate.human.updatePrimate(primate);
			}
			Mob asMonster;
			if((asMonster = this.mob) instanceof Monster) {
				Monster monster = (Monster) asMonster;
				monster.human.updateMonster(monster);
			}
			Mob asSoldier;
			if((asSoldier = this.mob) instanceof MSoldier) {
				MSoldier soldier = (MSoldier) asSoldier;
				soldier.human.updateMSoldier(soldier);
			}
			this.mob.motion.set(F.vecX(2f, mobAngle), F.vecY(2f, mobAngle));
			if(awakening) {
				// Progress starts from 0 and takes 300 ticks to reach 1; then the incubator
				// removes itself, which triggers the release in onRemoved.
				awakeningProgress = Math.min(awakeningProgress + 1f / 300f, 1f);
				if(awakeningProgress == 1f) remove();
				if(randTicks % 25 == 0 && awakeningProgress < 0.85f) {
					Sounds.playrand("Bottle Destroy", this, 3f, 0.7f);
				}
			} else
			if(canAwakening) {
				// The player is checked only on every 40th randTicks and then only by chance;
				// being within 256 with a clear ray latches playerWasNear for good.
				if(!playerWasNear && randTicks % 40 == 0 && rand.get(2) == 0) {
					if(Game.player.dist(this) < 256f && CollisionRay.isFreePlace(Game.player, this, this)) {
						playerWasNear = true;
					}
				}
				// The wake roll runs every 180 randTicks. A latched player wakes it at once;
				// otherwise the first visible mob of another team within 256 wakes it and ends
				// this tick early.
				if(randTicks % 180 == 0 && rand.get(4) == 0) {
					if(!playerWasNear) {
						// wake up when a visible mob of another team is nearby
						for(Mob m : Game.level.mobs) {
							if(m.team != this.mob.team && m.dist(this) < 256f) {
								if(CollisionRay.isFreePlace(m, this, this)) {
									awakening = true;
									return;
								}
							}
						}
					} else awakening = true;
				}
			}
		}
	}
		
	@Override
	public void renderWater(Graphics g) {
		// This overwrites the inherited color every frame, and that color is what the hit and
		// destruction particles use.
		color.set(1f, 1f, 0.7f, 0.7f);
		g.col(1f, 0.8f, 0f, 0.4f);
		float sz = 80f;
		g.drawoffs(Art.part256[5][0].img(), x, y, sz, sz, 1f, 1f, 0f);
		g.col(1f, 0.8f, 0f, 0.8f);
		sz = 60f;
		g.resetCol();
	}

	@Override
	public void renderOnTiles(Graphics g) {
		g.col(1f, 0.8f, 0f, 1f);
		float sz = 60f;
		g.drawoffs(Art.part256[4][1].img(), x, y, sz, sz, 1f, 1f, sz * 0.65f, sz * 0.2f, angle - 90f);
		g.resetCol();
	}
	
	@Override
	public void render(Graphics g) {
		// The mob is drawn before the container, so the container image lies over it.
		if(mob != null) mob.render(g);
		float ox = x;
		float oy = y;
		float p = 6f;
		// x and y are shifted only for drawing and are restored afterwards, so the shake never
		// changes the real position.
		x += rand.gets(p) * awakeningProgress;
		y += rand.gets(p) * awakeningProgress;
		super.render(g);
		this.set(ox, oy);
	}
	
	/**
	 * A non-blocking decal whose size eases toward 192. After 480 ticks its alpha drops by 1/600
	 * per tick and it is removed below 0.1, which is about 540 more ticks.
	 */
	public static class Puddle extends Entity {
		
		private static final long serialVersionUID = 1L;
		
		public float alpha = 1f;
		public float angle = rand.gets(360f);
		public float size;
		
		public Puddle(float x, float y) {
			super(x, y);
			this.rad(64f);
			for(int i = 0;i < 30;i++) {
				Game.level.effectsFront.add(true, new Particle(x, y, Art.part256[5][1])
					.col(0.4f, 0.6f, 0f, 0.45f).sz(rand.get(22f, 36f))
					.vel(rand.get(0.4f, 4f)).spdred(0.92f).szred(1.025f).alpred(0.0045f));
			}
		}

		@Override public boolean blocks(Entity e) { return false; }
		
		@Override
		public void tick() {
			super.tick();
			// Each tick closes 2% of the remaining gap; starting from 0, the first tick gives
			// 3.84.
			size = F2.lerp(size, 192f, 0.02f);
			if(ticks > 480) {
				alpha = Math.max(alpha - 1f / 600f, 0f);
				if(alpha < 0.1f) remove();
			}
		}
		
		@Override
		public void renderOnTiles(Graphics g) {
			float sz;
			g.col(0.5f, 0.5f, 0f, 1f * alpha);
			sz = size;
			g.drawoffs(Art.part256[3][4].img(), x, y, sz, sz, 1f, 1f, angle);
			g.col(0.15f, 0.15f, 0f, 0.6f * alpha);
			g.drawoffs(Art.part256[4][5].img(), x, y, sz, sz, 1f, 1f, angle);
			g.resetCol();
		}
		
		@Override
		public void renderWater(Graphics g) {
			g.col(1f, 0.8f, 0f, 0.5f * alpha);
			g.drawoffs(Art.part256[5][0].img(), x, y, size, size, 1f, 1f, angle);
			g.resetCol();
		}
		
	}
	
}
