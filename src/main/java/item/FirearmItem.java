/*
 * Configurable firearm whose chained setters fill in damage, clip, rate, spread, reload and
 * hand-drawing settings. Picking it up either adds it to the player's backpack or, when the weapon
 * list is full or already holds the same gun, turns its loaded clip into ammo. A holder calls
 * setPos, then shoot, which spawns projectiles from the stock item's IBullet and starts the
 * cooldown. update counts the cooldown down and drives the timed reload, which needs owner set and
 * ends in owner.reloadFirearm.
 */
package item;

import app.Art;
import app.Graphics;
import app.Image;
import app.markup_text.MarkupContainer;
import app.markup_text.MarkupImage;
import app.markup_text.MarkupText;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import game_object.DebrisEntity;
import game_object.Entity;
import game_object.Vehicle;
import game_object.effects.Particle;
import game_object.mob.Mob;
import game_object.projectile.Projectile;

import java.io.Serializable;

import music.Sounds;

import stuff.Damage;

import utils.F;
import utils.Lang;
import utils.vec.Vec2;
import utils.vec.Vec2f;

public class FirearmItem extends Item {

	private static final long serialVersionUID = 1L;
	
	public Image handImage;
	public Vec2f handPos = new Vec2f(), handOrigin = new Vec2f();
	public float shootAim, bulletShootLength;
	public float shootOffset;
	
	public float accuracyMultiplier = 0.5f;

	public float maxZoomLevel;
	public float zoomLevelStage = 0.25f;

	/**
	 * Transient, so it is not serialized; shoot reads it from getStock() rather than from this
	 * instance.
	 */
	public transient IBullet iBullet;
	public Image clipImage = Art.images32[0][12];
	public BulletItem usedBullet;
	/**
	 * The range of projectiles spawned per shot, one by default.
	 */
	public Vec2 shoots = new Vec2(1);
	public int clipSize, clipSizeMax;
	public Damage damage;
	public float spread;
	public float bulletSpeed;
	public int range;
	public int shootRate = 15, shootRateTimer;
	public int reloadTimer, reloadTime;
	public boolean isReloading;
	public boolean canReload = true;
	public int handType;
	public static final int
	ONE_HANDED = 0,
	TWO_HANDED_CENTER = 1,
	TWO_HANDED_RIGHT = 2,
	ROCKET_LAUNCHER = 3,
	HEAVY = 4;
	public int reloadSoundType;
	public static final int
	RELOAD_ASSAULT = 0,
	RELOAD_PISTOL = 1,
	RELOAD_SHOTGUN = 2,
	RELOAD_LAUNCHER = 3;
	
	public transient Mob owner;
	public float weight;

	/**
	 * The English name doubles as the firing sound key.
	 */
	public FirearmItem(Lang name, Image icon) {
		super(name, icon);
		sound = name.eng();
		handOr(2, 16);
	}
	
	public FirearmItem hand(Image val) {
		handImage = val;
		return this;
	}

	public FirearmItem handType(int val) {
		handType = val;
		return this;
	}
	
	public FirearmItem relSnd(int val) {
		reloadSoundType = val;
		return this;
	}
	
	public FirearmItem handOr(float x, float y) {
		handOrigin.set(x, y);
		return this;
	}
	
	public FirearmItem bulshotlen(float val) {
		bulletShootLength = val;
		return this;
	}
	
	public FirearmItem bul(IBullet val) {
		iBullet = val;
		return this;
	}
	
	public FirearmItem clip(Image val) {
		clipImage = val;
		return this;
	}
	
	public FirearmItem ammo(BulletItem val) {
		usedBullet = val;
		return this;
	}
	
	public FirearmItem shoots(int from, int to) {
		shoots.set(from, to);
		return this;
	}
	
	/**
	 * Sets both capacity and current count, so a configured weapon starts full.
	 */
	public FirearmItem clip(int val) {
		clipSizeMax = val;
		clipSize = val;
		return this;
	}
	
	public FirearmItem dmg(Damage val) {
		damage = val;
		return this;
	}
	
	public FirearmItem spread(float val) {
		spread = val;
		return this;
	}
	
	public FirearmItem rate(int val) {
		shootRate = val;
		return this;
	}
	
	public FirearmItem reload(int val) {
		reloadTime = val;
		return this;
	}
	
	public FirearmItem bulspd(float val) {
		bulletSpeed = val;
		return this;
	}
	
	public FirearmItem range(int val) {
		range = val;
		return this;
	}
	
	public FirearmItem accmul(float val) {
		accuracyMultiplier = val;
		return this;
	}
	
	public FirearmItem weight(float val) {
		weight = val;
		return this;
	}
	
	@Override
	public MarkupContainer getMarkupHints() {
		MarkupContainer mc = new MarkupContainer();
		mc.add(Lang.g("Pick up", "Подобрать"), new MarkupImage(icon, 1), new MarkupText(getName(), new Color(0.8f, 0, 0.1f, 1)));
		return mc;
	}

	@Override
	public void takedEffect(Entity src, Mob mob) {
		if (mob == Game.player) {
			boolean getAmmo = false;
			if (Game.player.backpack.firearms.size() >= Game.player.backpack.maxFirearms) {
				getAmmo = true;
			} else {
				FirearmItem finded = Game.player.backpack.findFirearm(this);
				if (finded == null) {
					Game.player.backpack.firearms.add(this);
					Sounds.playrand("Weapon Pickup", src);
					Game.player.grenadeThrowingOffset = 1;
					handleItemSource(src);
				} else {
					getAmmo = true;
				} 
			}
			// Turns the loaded clip into backpack ammo. The weapon stays on the ground holding
			// whatever did not fit: with clipSize 30 and 20 added, 10 remain.
			if (getAmmo) {
				int added = Game.player.backpack.addAmmo(usedBullet, clipSize);
				if (added > 0) {
					Sounds.playrand("Ammo Pickup", src);
					Game.player.grenadeThrowingOffset = 1;
				}
				clipSize -= added;
			}
		}
	}
	
	@Override
	public FirearmItem newItem(int count) {
		FirearmItem firearm = (FirearmItem) super.newItem(count);
		// Gives the new item its own handPos, so setPos on one weapon cannot move another through
		// a shared vector.
		firearm.handPos = firearm.handPos.copy();
		return firearm;
	}
	
	@Override
	public FirearmItem holdForUse(boolean holdForUse) {
		super.holdForUse(holdForUse);
		return this;
	}
	
	public void setPos(Vec2f pos, float aim) {
		handPos.set(pos);
		shootAim = aim;
	}
	
	@Override
	public void update() {
		super.update();
		// The recoil that shoot sets decays by 10% per tick.
		shootOffset *= 0.9f;
		if (shootRateTimer > 0) {
			shootRateTimer--;
		}
		// Uses integer division: a shootRate of 15 gives 10, so the tank gun sound plays a third
		// of the way into the cooldown.
		if (shootRateTimer == shootRate / 3 * 2) {
			if (compare(tankGun)) {
				Sounds.playrand("Tank Gun Reload", handPos);
			}
		}
		if (isReloading) {
			owner.hiddenWeapon = false;
			String relSnd = "";
			if (reloadSoundType == RELOAD_PISTOL) {
				relSnd = "Pistol";
			}
			if (reloadSoundType == RELOAD_ASSAULT) {
				relSnd = "Assault";
			}
			if (reloadSoundType == RELOAD_SHOTGUN) {
				relSnd = "Shotgun";
			}
			if (reloadSoundType == RELOAD_LAUNCHER) {
				relSnd = "Launcher";
			}
			// For reloadTime 60, the step sounds play at timer 0, 30 and 54. The reload completes
			// on the tick the timer reaches 60, which resets the timer and hands refilling to
			// owner.reloadFirearm.
			if (reloadTimer == 0) {
				Sounds.playrand(relSnd + " Reload Step 1", owner);
			}
			if (reloadTimer == (int) (reloadTime / 2)) {
				Sounds.playrand(relSnd + " Reload Step 2", owner);
			}
			if (reloadTimer == reloadTime - 6) {
				Sounds.playrand(relSnd + " Reload Step 3", owner);
			}
			if (++reloadTimer >= reloadTime) {
				reloadTimer = 0;
				isReloading = false;
				owner.reloadFirearm(this, false);
			}
			if (clipImage != null) {
				// This is checked after the increment, so the dropped clip appears one tick before
				// the step 2 sound.
				if (reloadTimer == (int) (reloadTime / 2)) {
					Game.level.add(new DebrisEntity(
							handPos.x, handPos.y, clipImage, shootAim + rand.gets(45)
							).scale(1));
				}
			}
		}
	}
	
	public boolean shoot(Mob owner) {
		// Firing is blocked by cooldown, reloading, healing or standing on water.
		if (shootRateTimer > 0 || isReloading || owner.healingTimer > 0 || owner.onWater) return false;
		if (owner.focusedEntity instanceof Vehicle) {
			Vehicle v = (Vehicle) owner.focusedEntity;
			// A vehicle's driver can fire only weapons with canReload false.
			if (v.driver == owner) {
				if (canReload) {
					return false;
				}
			}
		}
		int oClipSize = clipSize;
		if (clipSize > 0) {
			Damage damage = this.damage;
			if (owner == Game.player) {
				// For the player, damage grows as the accuracy multiplier falls, applied to
				// damage.copy() rather than this.damage. A multiplier of 0.5 or less gives 1.25,
				// 0.8 gives 1.1, and 1 or more gives 1.
				damage = damage.copy().multiplier(1f + (1f - F.clamp(owner.getAccuracyMultiplier(), 0.5f, 1f)) * 0.5f);
			}
			owner.hiddenWeapon = false;
			int shootCount = (int) rand.get(shoots.x, shoots.y);
			for (int i = 0; i < shootCount; i++) {
				Projectile proj = ((FirearmItem) getStock()).iBullet.getShootingBullet();
				// Speed varies by ±10%, and the spread angle is scaled by the owner's accuracy
				// multiplier.
				proj.init(
						owner, 
						damage, 
						bulletSpeed * rand.get(0.9f, 1.1f), 
						shootAim + rand.gets(spread) * owner.getAccuracyMultiplier()
						);
				// Starts the projectile bulletShootLength ahead of the hand along the aim.
				proj.set(handPos).add(Vec2f.lendir(bulletShootLength, shootAim));
				proj.range = range;
				Game.level.add(proj);
				shootOffset = 1f;
				// Only the first projectile of a shot drops a casing and draws the muzzle flash;
				// the flamethrower gets neither.
				if (i == 0) {
					if (!compare(flamethrower)) {
						Game.level.add(new DebrisEntity(handPos.x, handPos.y, usedBullet.icon, (shootAim + rand.gets(90f))).scaleMul(0.7f).sound("Sleeve"));
						Vec2f l = Vec2f.lendir(6, shootAim).add(proj);
						Game.level.effectsPost.add(true, new Particle(l.x, l.y, Art.part256[0][0]).col(1, 1, 0.2f, 0.3f).sz(96).alpred(0.1f));
						for (int c = 0; c < 25; c++) {
							Game.level.effectsPost.add(true, new Particle(l.x, l.y, Art.part256[3][3]).col(1, 0.6f, 0, 1).sz(48, 12).vel(F.rand.get(0.7f), shootAim).szred(0.7f).alpred(0.07f));
						}
					}
				}
			}
			// Each shot uses one clip round, whatever number of projectiles it spawned.
			clipSize--;
			shootRateTimer = shootRate;
			Sounds.playrand(sound, owner);
			float shake = 0;
			// Later checks overwrite earlier ones, and unlisted weapons do not shake the camera.
			if (compare(SPAS12) || compare(pancorJackhammer)) {
				shake = 0.35f;
			}
			if (compare(RPG7)) {
				shake = 0.35f;
			}
			if (compare(RL50)) {
				shake = 0.5f;
			}
			if (compare(minigun)) {
				shake = 0.2f;
			}
			if (compare(sniperRifleAW50)) {
				shake = 0.35f;
			}
			if (shake > 0) {
				Game.camera.shake(owner, shake);
			}
		}
		// Also runs when the clip was already empty, so an empty trigger pull starts the reload.
		if (clipSize == 0) {
			if (canReload) {
				owner.reloadFirearm(this, true);
			}
		}
		// Returns true only if a round was used.
		return oClipSize != clipSize ? true : false;
	}
	
	@Override
	public void renderHand(Graphics g) {
		final float scl = 1.25f;
		// Pulls the drawn weapon back against the aim by up to 4 units of recoil.
		Vec2f pp = Vec2f.lendir(-shootOffset * 4, shootAim).add(handPos);
		g.drawoffsscl(
				handImage.img(),
				pp.x,
				pp.y,
				scl, scl,
				handOrigin.x, handOrigin.y, shootAim
				);
	}
	
	/**
	 * Called once for each projectile that shoot spawns.
	 */
	public static interface IBullet extends Serializable {
		
		public Projectile getShootingBullet();
		
	}
	
	

}
