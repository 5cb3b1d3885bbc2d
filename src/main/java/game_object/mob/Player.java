/*
 * The player-controlled mob. Each tick it reads input binds to drive walking, sprinting, dashing,
 * weapon switching and dropping, scoped aiming, shooting, reloading, medkit healing, grenades and
 * interaction with the entity in front; vehicleControl maps the same binds onto a vehicle. State
 * written in tick and onHit (stamina, accuracyMultiplier, zoomLevel, heartBeatFactor,
 * bloodOverlayAlpha, blurValue) is read by updateShadowLight, renderHudGameScale and renderHud to
 * size the light, draw the scope and crosshair, and fill the HUD bars. updateAlways keeps fading
 * these effects after the player is removed, and onTransitionLevel refills the player and re-adds
 * living allies next to them.
 */
package game_object.mob;

import app.Art;
import app.F2;
import app.Graphics;
import app.Image;
import app.Input.Bind;
import app.Input.Key;
import app.Input.Mouse;
import app.markup_text.MarkupBind;
import app.markup_text.MarkupContainer;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import game_object.CollisionRay;
import game_object.Entity;
import game_object.GasBalloon;
import game_object.GoreEntity;
import game_object.ItemEntity;
import game_object.Vehicle;
import game_object.effects.MessageCloud;
import game_object.effects.Particle;
import game_object.effects.TextEffect;

import inventory.Backpack;

import item.FirearmItem;
import item.GrenadeItem;
import item.Item;
import item.MedkitItem;

import java.util.ArrayList;
import java.util.List;

import level.Canvases;
import level.Level;
import level.LightingShadow;

import music.Sounds;

import state.PauseState;
import state.TeamMenuState;

import stuff.Damage;

import ui.Area;
import ui.UI;

import utils.F;
import utils.Lang;
import utils.vec.Vec2;
import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class Player extends Mob {

	private static final long serialVersionUID = 1L;
	/**
	 * Static, so it is shared by every Player; while true, tick skips mouse aiming, auto-aim,
	 * shooting, manual reload and weapon hiding.
	 */
	public static boolean actionsBlock;
	public int startLevelIndex;
	public int currentCheckpointIndex;
	
	/**
	 * Body model updated once per tick and drawn by render; its bodyPos, headAngle, headPos and
	 * hand are also used for the interaction probe, the scope line-of-sight test and arm gore.
	 */
	public Human human = new Human(this).images(0, 0);
	
	/**
	 * The w component is the effect strength and drops by 0.05 per updateAlways call; hits,
	 * dashes, healing and poison each set different first three components.
	 */
	public Vec4f blurValue = new Vec4f(0);
	/**
	 * bloodOverlayAlpha is the opacity of the blood overlay in renderHud; heartBeatFactor moves
	 * toward 1 as health falls below a quarter of maxHealth.
	 */
	public float bloodOverlayAlpha, heartBeatFactor;
	
	public int unlockMapRadius;
	
	public Entity interactedEntity;
	public int unfocusedEntityTimer;
	private boolean bumped;
	public boolean isRunning;
	
	public int diedTime; 
	
	/**
	 * oStamina is the displayed value that trails stamina (see updateAlways). With difficulty 1
	 * the constructor raises maxStamina and stamina to 150 but leaves oStamina at 100, so the bar
	 * fills up over the first frames.
	 */
	public float maxStamina = 100, stamina = maxStamina, oStamina = maxStamina;
	public int staminaRegenDelay;
	public float staminaRegenSpeed;
	
	/**
	 * needHealthRestore is a pool of health paid back one point every 12 ticks. accuracyMultiplier
	 * is 1 when not aiming and eases toward the weapon's value while aiming; it scales move speed,
	 * crosshair spread, light radius and scope opacity.
	 */
	public float needHealthRestore, accuracyMultiplier = 1, zoomLevel;
	
	public Backpack backpack = new Backpack();
	
	public FirearmItem currentFirearm;
	public float alertFactor;
	/**
	 * Dash cooldown in ticks; a dash sets it to 60 and tick lowers it by one down to 0.
	 */
	public int dashDelayTimer;
	public boolean canMove = true;
	public float nightVisionPower;
	public List<Ally> allies = new ArrayList<>();
	public int maxAllies;
	public int savedDifficulty;
	
	{
		// Team 0; the scope scan in renderHudGameScale treats any Mob with a different team as a
		// target.
		team = 0; 
	}
	
	
	public Player(float x, float y) {
		super(x, y);

		rad(14);
		setHealth(100);
		allowPutToMap = true; 
		
		// Difficulty 1 raises armor and stamina caps; stamina is reassigned because its field
		// initializer already ran with the old maxStamina of 100.
		if(Game.level.difficulty == 1) {
			maxArmor = 200;
			maxStamina = 150;
			stamina = maxStamina;
		}
		
	}

	/** Resets transient state when the level is loaded. */
	public void onLoad() {
		// Clears motion and screen, aim and zoom effects but keeps health, stamina and inventory.
		motion.set(0);
		blurValue.w = 0;
		bloodOverlayAlpha = 0;
		heartBeatFactor = 0;
		alertFactor = 0;
		accuracyMultiplier = 1;
		zoomLevel = 0;
	}
	
	public void onTransitionLevel() {
		onLoad();
		
		// Unlike onLoad, also refills health, stamina and flashlight energy and drops pending
		// regeneration, because that pool is tied to the old health value.
		health = maxHealth;
		stamina = oStamina = maxStamina;
		needHealthRestore = 0;
		if(backpack.flashlight != null) {
			backpack.flashlight.energy = backpack.flashlight.maxEnergy;
			backpack.flashlight.active = false; 
		}
		// attackingUs may be null here, so it is created instead of cleared.
		if(attackingUs != null) attackingUs.clear(); else attackingUs = new ArrayList<>();
		focusedEntity = null;
		
		// Reset allies and bring them along to the new level :
		for(Ally ally : allies) {
			ally.health = ally.maxHealth;
			ally.focusedEntity = null;
			ally.currentMovePos = copy();
			ally.followPos = copy();
			ally.set(this);
			ally.hiddenWeapon = true;
			ally.arrived = true;
			ally.passengerVehicle = null;
			if(ally.attackingUs != null) ally.attackingUs.clear();
			Game.level.add(ally);
		}
		
	}

	/* When the player is in the car, then control the car. */
	@Override public void vehicleControl(Vehicle v) {
		// Each call while a bind is held changes drivingCourse or steeringWheel by one step; dash
		// holds the hand brake and interact asks to leave unless the vehicle blocks exiting.
		if(!canMove) return;
		
		// Driving :
		if(Bind.up.down()) v.drivingCourse++;
		if(Bind.down.down()) v.drivingCourse--;
		if(Bind.left.down()) v.steeringWheel--;
		if(Bind.right.down()) v.steeringWheel++;
		v.handBrakeActive = Bind.dash.down();
		v.needStopDriving = !v.blockedToExit && Bind.interact.down();
		
	}
	
	@Override public float getAccuracyMultiplier() {
		return accuracyMultiplier;
	}
	
	/**
	 * No AI: the player is driven only by input in tick.
	 */
	@Override protected BaseAI createAI() {
		return null;
	}
	
	/**
	 * Two phases. With isStart true it begins a reload only if none is running, the clip is not
	 * full and the backpack reports ammo, and returns true only then. With isStart false it moves
	 * rounds one at a time from ammoMax[0] into the clip: clip 3 of 10 with 4 spare ends at clip 7
	 * and 0 spare.
	 */
	@Override public boolean reloadFirearm(FirearmItem firearm, boolean isStart) {
		firearm.owner = this;
		if(isStart) {
			if(!firearm.isReloading && firearm.clipSize != firearm.clipSizeMax) {
				if(backpack.getAmmoFrom(firearm)[0] == 0) return false;
				firearm.isReloading = true;
				firearm.reloadTimer = 0;
				return true;
			}
		} else {
			Integer[] ammoMax = backpack.getAmmoFrom(firearm);
			while(firearm.clipSize < firearm.clipSizeMax && ammoMax[0] > 0) {
				firearm.clipSize++;
				ammoMax[0]--;
			}
		}
		// Reached by the finishing call and by a start call whose checks failed.
		return false;
	}
	
	@Override public Item getCurrentItem() { return currentFirearm; }
	
	@Override public boolean takeMedkit(MedkitItem m) {
		// A medkit is accepted only while the count is below maxMedkits; a false return tells the
		// caller it was not taken.
		if(backpack.medkits < backpack.maxMedkits) { backpack.medkits++; return true; }
		return false;
	}

	@Override public Object getName() {
		return Lang.g("You", "Вы");
	}
	
	@Override protected void onDie(Damage takedDamage, Object src, Vec2f hitPos, Item attackItem) {
		
		// Let a random ally react to the player's death :
		if(!allies.isEmpty()) {
			// One ally, picked with rand, shows the death reaction phrase.
			MessageCloud.show(allies.get(rand.get(allies.size() - 1)), Phrases.allyReactionPlayerDie, true);
		}
		
	}
	
	@Override public void onAddedFirst(Level level) {
}
	public void updateShadowLight() {
		// The smoothing, absorb and accumulation settings are assigned three times; the last set
		// wins (0.2, 1.0, 0).
		LightingShadow lsi = LightingShadow.instance;
        lsi.smoothRadius = .2f;
        lsi.lightAbsorb = .2f;
        lsi.maxAccums = 15;
		lsi.smoothRadius = .2f;
        lsi.lightAbsorb = .2f;
        lsi.maxAccums = 8;
        lsi.smoothRadius = .2f;
        lsi.lightAbsorb = 1.0f;
        lsi.maxAccums = 0;
        lsi.ambientLevel = F2.smoothstep(0, 1, Game.level.ambientSystem.worldAmbientLightTrue, 0, 0);
        lsi.ambientLight.set(1);
        
        // Default light add :
        float dist = 512 + (1 - accuracyMultiplier) * 300;
        dist *= (1 + zoomLevel * 2);
		Vec2f lp = copy();
		// In a vehicle the light source moves 32 units back along aim and the radius is fixed at
		// 800, whatever the zoom.
		if(focusedEntity instanceof Vehicle) {
			lp.sub(Vec2f.lendir(32, aim));
			dist = 800;
		}
		lp.add(Vec2f.lendir(10, aim));
		lsi.lights.add(new LightingShadow.ShadowLight(lp.x, lp.y, dist, 1, 1, 1, 1));
        
	}
	
	/**
	 * Runs whether or not the player is removed; decays screen effects, and after removal it also
	 * winds down heart beat, alert, accuracy and zoom, which tick no longer updates.
	 */
	public void updateAlways() {

		blurValue.w = Math.max(blurValue.w - 0.05f, 0);
		bloodOverlayAlpha = Math.max(bloodOverlayAlpha - 1 / 60f, 0);
		
		if(removed) {
			heartBeatFactor *= 0.95f;
			alertFactor *= 0.95f;
			accuracyMultiplier = Math.min(accuracyMultiplier + 1 / 60f, 1);
			zoomLevel = Math.max(zoomLevel - 0.1f, 0);
			needHealthRestore = 0;
		} else {
			alertFactor = Math.max(alertFactor - 0.25f / 60f, 0);
		}

		// While alive with a device, night vision follows its powerResult; otherwise it fades by
		// 0.05 per call.
		if(backpack.nightVisionDevice != null && !removed) nightVisionPower = backpack.nightVisionDevice.powerResult;
		else nightVisionPower = Math.max(nightVisionPower - 0.05f, 0);
		
		// Stamina update :
		oStamina += (stamina - oStamina) * 0.1f;
		if(Math.abs(oStamina - stamina) < 1) oStamina = stamina;
		
	}
	
	@Override public void playHurtSound() {
		super.playHurtSound();
		Sounds.playFromDir("Player Hurt", rand.get(0.9f, 1), 1, this);
	}
	
	/**
	 * Slides around obstacles. bumped is cleared, super.move may set it through bump, and if the
	 * integer position did not change the step is retried at angles ±5 to ±120 degrees off the
	 * motion direction. Each wider angle uses a shorter step, down toward half length; the first
	 * free spot is taken and counted in walkDist.
	 */
	@Override public void move(float xa, float ya) { // Slide around obstacles when blocked
		bumped = false;
		Vec2 oPos = copy().toi();
		super.move(xa, ya);
		if(bumped && oPos.x == (int)x && oPos.y == (int)y) {
			float dd = motion.dir();
			float len = motion.lensqrt();
			float maxAngle = 120;
			for(int i = 5; i <= maxAngle; i += 5) {
				float offs = F2.smoothstep(0, maxAngle + 5, i, 1, 0.5f);
				Vec2f tPlace;
				tPlace = Vec2f.lendir(len, dd + i).scale(offs);
				if(freep(tPlace.x, tPlace.y)) { add(tPlace); walkDist += len; break; }
				tPlace = Vec2f.lendir(len, dd - i).scale(offs);
				if(freep(tPlace.x, tPlace.y)) { add(tPlace); walkDist += len; break; }
			}
		}
	}
	
	@Override public void collide(Entity e, boolean blocked) {
		super.collide(e, blocked);
	}
	
	@Override public void bump(boolean xb, boolean yb, float xa, float ya) {
		super.bump(xb, yb, xa, ya);
		// Read by move right after super.move to tell that the step hit something.
		bumped = true;
	}
	
	@Override public void createGore(float dmgDir) {
		// Two extra arm gore pieces fly along the damage direction, each spread by a random angle
		// from rand.gets(70).
		super.createGore(dmgDir);
		// Arms gores :
		Game.level.add(new GoreEntity(this, human.hand, dmgDir + rand.gets(70)));
		Game.level.add(new GoreEntity(this, human.hand, dmgDir + rand.gets(70)));
	}
	
	@Override protected void onHit(Damage takedDamage, Damage fullDamage, Object src, Vec2f hitPos, Item attackItem) {
		
		// Let the attacker be put on the map :
		Mob attacker = getMobFromSource(src);
		if(attacker != null) {
			// Marks the attacker so it can be shown on the map.
			attacker.allowPutToMap = true;
		}
		
		// Screen blood :
		if(takedDamage.value > 0) {
			blurValue.set(1, 0, 0, 0.75f);
			bloodOverlayAlpha = 0.3f;
			
			// Reset healing process timer, if we attacked : 
			healingTimer = 0;
			healingProcess = false;
			
			// Camera shake: 
			Game.camera.shake(this, 0.3f);
			
		}
		
	}
	
	/**
	 * added is the amount actually applied and is shown as green floating text: health 90 of 100
	 * with count 25 gives added 10 and health 100. At full health nothing happens and false is
	 * returned.
	 */
	public boolean restoreHealth(int count) {
		if(health < maxHealth) {
			int added = (int)Math.min(maxHealth - health, count);
			health = Math.min(health + count, maxHealth); 
			Game.level.effectsPost.add(false, new TextEffect(x, y, added, new Color(0.1f, 0.8f, 0.2f, 1)));
			return true;
		}
		return false;
	}
	
	/**
	 * All or nothing: with less stamina than cost nothing is paid. Each payment sets a 120-tick
	 * pause before regeneration, and tick resets the regeneration ramp during that pause.
	 */
	public boolean payStamina(float cost) {
		if(stamina < cost) return false;
		stamina -= cost;
		staminaRegenDelay = 120;
		return true;
	}
	
	@Override public void tick() {
		super.tick();

		// Writes the current difficulty into the global Game.player each tick.
		Game.player.savedDifficulty = Game.level.difficulty;
		
		// Stamina regeneration :
		if(staminaRegenDelay > 0) {
			staminaRegenDelay--;
			staminaRegenSpeed = 0;
		} else {
			staminaRegenSpeed = Math.min(staminaRegenSpeed + 1 / 300f, 1);
			float staminaUp = (maxStamina / 100) * staminaRegenSpeed;
			stamina = Math.min(stamina + staminaUp, maxStamina);
		}
		
		// Movements :
		int xa = 0, ya = 0;
		if(canMove) {
			if(Bind.up.down()) ya--;
			if(Bind.left.down()) xa--;
			if(Bind.down.down()) ya++;
			if(Bind.right.down()) xa++;
		}
		
		float weaponWeightCoef = 1;
		float moveSpeed = 2;
		
		// Run :
		isRunning = false;
		// Sprint costs 0.25 stamina per tick and gives ×1.25 speed only while the payment
		// succeeds, with movement input, off water and outside any focused entity.
		if(Bind.sprint.down() && !onWater && (xa != 0 || ya != 0) && focusedEntity == null) {
			if(payStamina(0.25f)) {
				moveSpeed *= 1.25f;
				isRunning = true;
			}
		}
		
		// Side move :
		if(xa != 0 && ya != 0) moveSpeed *= 0.8f;
		
		// Acceleration is taken before the aiming, heart beat, low stamina and healing penalties,
		// so those reduce top speed but not responsiveness; right after a dash dashOffset is 1 and
		// input has no pull on motion.
		float acc = 0.1f * moveSpeed * (1 - dashOffset);
		
		moveSpeed *= F.clamp(accuracyMultiplier, 0.5f, 1);
		moveSpeed *= F2.smoothstep(0, 1, heartBeatFactor, 1, 0.5f);
		// Below 20% of maxStamina speed drops toward 0.4 of normal.
		moveSpeed *= F2.smoothstep(0, maxStamina * 0.2f, stamina, 0.4f, 1);
		if(healingProcess) moveSpeed *= 0.4f;
		
		// Motion moves a fraction acc toward the target velocity: from rest with moveSpeed 2 and
		// acc 0.2, motion.x becomes 0.4 on the first tick.
		motion.x += (moveSpeed * xa - motion.x) * acc;
		motion.y += (moveSpeed * ya - motion.y) * acc;
		move(motion);
		
		// Dash :
		dashDelayTimer = Math.max(dashDelayTimer - 1, 0);
		// A dash needs movement input, 20 stamina and a finished cooldown; it sets motion to
		// length 10 × (1 − heartBeatFactor) along the current motion direction, so a weak player
		// dashes shorter.
		if(Bind.dash.pressed() && canMove && !onWater && focusedEntity == null && dashDelayTimer == 0) {
			if((xa != 0 || ya != 0)) { // Is motion input
				if(payStamina(20)) { // Pay
					dashDelayTimer = 60; // Reset dash delay
					dashOffset = 1;
					motion.set(Vec2f.lendir(10 * (1 - heartBeatFactor) * weaponWeightCoef, motion.dir()));
					// Dash sound & blur effect :
					Sounds.playrand("Flamethrower", this, 1.6f, 1);
					blurValue.set(1, 1, 0, 1);
				}
			}
		}
		
		// Current main weapon :
		currentFirearm = null;
		if(!backpack.firearms.isEmpty()) {
			// Change weapon :
			if(accuracyMultiplier >= 0.97f) {
				if(Bind.nextWeapon.pressed() && ++backpack.currentFirearm >= backpack.firearms.size()) backpack.currentFirearm = 0;
				if(Bind.prevWeapon.pressed() && --backpack.currentFirearm < 0) backpack.currentFirearm = backpack.firearms.size() - 1;
			}
			// Keeps the index valid after the list shrinks, for example after a weapon was
			// dropped.
			backpack.currentFirearm = F.clamp(backpack.currentFirearm, 0, backpack.firearms.size() - 1);
			
			currentFirearm = backpack.firearms.get(backpack.currentFirearm);

			// Throwing weapon :
			if(Bind.dropWeapon.pressed() && accuracyMultiplier >= 0.97f) {
				ItemEntity droppedWeapon = new ItemEntity(x, y, currentFirearm);
				droppedWeapon.angle = aim + 90 + rand.gets(10);
				droppedWeapon.motion.set(Vec2f.lendir(rand.get(2.5f, 3), aim));
				Game.level.add(droppedWeapon);
				backpack.firearms.remove(currentFirearm);
			}
			
		}
		
		// Scoping :
		float accuracyMultiplierT = 1;
		
		boolean haveZoomLevel = false;
		
		if(!actionsBlock) {
			boolean canAim = false;
			// Only a focused GasBalloon lets the player turn toward the mouse while focused on
			// something.
			if(focusedEntity instanceof GasBalloon) canAim = true;
			if(canAim) aim = F2.lerpAngle(aim, dir(mouse), 0.2f);
		}
		
		// Auto aiming... :
		if(focusedEntity == null && !actionsBlock) {
			if(currentFirearm != null) {
				// Turn to the mouse only if it is far enough from the hand, to avoid shake:
				if(currentFirearm.handPos.dist(mouse) > 12) {
					aim = F2.lerpAngle(aim, currentFirearm.handPos.dir(mouse), 0.2f);
				}
				// Aiming is refused while reloading, healing, on water or with the flamethrower.
				if(Bind.aiming.down() && !currentFirearm.isReloading && !healingProcess && !onWater && !currentFirearm.compare(Item.flamethrower)) {
					accuracyMultiplierT = currentFirearm.accuracyMultiplier;
					hiddenWeapon = false;
					if(Bind.aiming.pressed()) Sounds.playrand("Aiming", this, 1, 1);
					
					// Get zoom for optical sight :
					boolean optical = false; 
					// These four firearms get a scope halo and zoom control.
					if(currentFirearm.compare(Item.sniperRifleAW50)) optical = true;
					if(currentFirearm.compare(Item.g36)) optical = true;
					if(currentFirearm.compare(Item.OICW)) optical = true;
					if(currentFirearm.compare(Item.RL50)) optical = true;
					
					if(optical) { // Some optical sight is found
						
						// Halo:
						float cc = 0.5f + F.sin(ticks * 0.1f, 0.05f);
						Game.level.effectsBlast.add(false, new Particle(mouse.x, mouse.y, Art.part256[5][3])
							.col(cc, cc, cc, 0.08f)
							.sz(320)
							.life(1)
							.ang(0)
						);
						
						haveZoomLevel = true;
						float oZoom = zoomLevel;
						float stage = currentFirearm.zoomLevelStage;
						// Zoom moves in steps of zoomLevelStage between 0 and maxZoomLevel; a
						// stage of 0 jumps straight to the maximum.
						if(Bind.nextWeapon.pressed()) zoomLevel = Math.min(zoomLevel + stage, currentFirearm.maxZoomLevel);
						if(Bind.prevWeapon.pressed()) zoomLevel = Math.max(zoomLevel - stage, 0);
						if(stage == 0) zoomLevel = currentFirearm.maxZoomLevel; // For quick zoom using
						// A zoom change plays a sound and blurs the screen briefly.
						if(oZoom != zoomLevel) { Sounds.play("Message", 0.7f, 2); Game.blurValue = 1; }
					}
					
				}
				
				// Shoot :
				if(currentFirearm.attackKeyUsed()) currentFirearm.shoot(this);

				// Manual reload :
				if(Bind.reloadWeapon.pressed()) reloadFirearm(currentFirearm, true);
				
				// Hide to backpack weapon :
				if(Bind.hideWeapon.pressed() && accuracyMultiplier >= 0.97f) hiddenWeapon = !hiddenWeapon;
				
			} else {
				// Without a firearm the player simply faces the mouse.
				aim = F2.lerpAngle(aim, dir(mouse), 0.2f);
				hiddenWeapon = false;
			}
		}
		
		// accuracyMultiplier closes 20% of the gap to its target each tick; zoom drops to 0 at
		// once whenever no scope was active this tick.
		accuracyMultiplier += (accuracyMultiplierT - accuracyMultiplier) * 0.2f;
		if(!haveZoomLevel) zoomLevel = 0;
		
		// Healing :
		if(!Bind.useMedkit.down()) healingProcess = false;
		if(Bind.useMedkit.pressed() && focusedEntity == null && backpack.medkits > 0 && health + needHealthRestore < maxHealth) {
			healingProcess = true;
			hiddenWeapon = true;
		}
		if(healingProcess) {
			// On completion, difficulty 0 adds half of maxHealth at once (clamped below); other
			// difficulties fill needHealthRestore to maxHealth, paid out slowly.
			if(++healingTimer >= healingTimerMax) {
				healingProcess = false;
				if(Game.level.difficulty == 0) health += maxHealth * 0.5f;
				else needHealthRestore = maxHealth;
				Sounds.playrand("Healing", this, 1, 1);
				blurValue.set(0, 1, 0.2f, 1);
				backpack.medkits--;
			}
		} else {
			healingTimer = 0;
			
			// Switch grenades :
			if(!backpack.grenades.isEmpty()) {
				
				if(Bind.changeGrenadesType.pressed()) {
					// Grenade types cycle with wrap-around.
					backpack.currentGrenade = (++backpack.currentGrenade) % backpack.grenades.size();
				}
				
				// Throwing one grenade :
				if(Bind.throwGrenade.pressed()) {
					// The first grenade of the current type is thrown toward the mouse, and an
					// emptied type list is removed.
					List<GrenadeItem> grenadesList = backpack.grenades.get(backpack.currentGrenade);
					grenadesList.remove(0).throwGrenade(this, mouse);
					if(grenadesList.isEmpty()) backpack.grenades.remove(grenadesList);
				}
				
				// Finally, clamp grenade index: 
				backpack.currentGrenade = F.clamp(backpack.currentGrenade, 0, backpack.grenades.size() - 1);
				
			}
		}
		
		// Health rest :
		health = Math.min(health, maxHealth);
		if(health == maxHealth) {
			needHealthRestore = 0;
		} else {
			if(ticks % 12 == 0 && needHealthRestore > 0) {
				needHealthRestore = Math.max(needHealthRestore - 1, 0);
				health = Math.min(health + 1, maxHealth); 
			}
		}
		
		// Overriding to blood screen :
		heartBeatFactor += (F2.smoothstep(0, maxHealth * 0.25f, health, 1, 0) - heartBeatFactor) * 0.1f;
		if(heartBeatFactor > 0.05f) {
			bloodOverlayAlpha = heartBeatFactor * 0.3f;
			if(ticks % 50 == 0) {
				Sounds.playrand("Heart Beat", this, 1, heartBeatFactor);
			}
		}
		
		human.update();
		
		// Find the interactable entity in front :
		Vec2f iPos = Vec2f.lendir(Math.min(human.bodyPos.dist(mouse), 48), human.headAngle).add(human.bodyPos);
		interactedEntity = null;
		if(focusedEntity == null) {
			// For the first ticks after focus ends nothing is picked; then the entity nearest the
			// mouse within 4 units counts only if a ray from the body to its collider centre is
			// free, with plants ignored and the flag restored after.
			if(unfocusedEntityTimer++ > 5) {
				List<Entity> elist = getEntitiesAt(iPos.x, iPos.y, 4);
				if(!elist.isEmpty()) {
					Entity ie = elist.get(0);
					
					Vec2f medianPos = new Vec2f();
					medianPos.x = (ie.collider.minX + ie.collider.maxX) / 2;
					medianPos.y = (ie.collider.minY + ie.collider.maxY) / 2;
					
					CollisionRay.ignorePlants = true;
					if(CollisionRay.isFreePlace(human.bodyPos, medianPos, ie)) {
						interactedEntity = ie;
						if(Bind.interact.pressed()) interactedEntity.onInteract();
					}
					CollisionRay.ignorePlants = false;
				}
			}
		} else unfocusedEntityTimer = 0;
		
		// Flashlight logic update :
		if(backpack.flashlight != null) backpack.flashlight.updateLogic();
		
		// Night vision :
		if(backpack.nightVisionDevice != null) backpack.nightVisionDevice.updateLogic();
		
		// Game demo mode :
		if(Game.DEMO) {
			maxAllies = 5;
		}
		
		// Allies menu... :
		if(Bind.teamMenu.down() && Game.state == null && maxAllies > 0) {
			Game.setState(new TeamMenuState(), false);
		}
		
		// Forget allies that have been dead for a while :
		if(!allies.isEmpty()) {
			// Removed allies are counted in ticks and dropped after 1800 (30 × 60); i-- keeps the
			// loop on the next element after a removal.
			for(int i = 0; i < allies.size(); i++) {
				Ally ally = allies.get(i);
				if(ally.removed) if(++ally.diedTime >= 30 * 60) allies.remove(i--);
			}
		}
		
		if(poisonTime > 0) {
			// Poison blur strength ramps to full as poisonTime reaches 60 and is applied on 10 of
			// every 15 ticks, giving a flicker.
			float pow = F2.smoothstep(0, 60, poisonTime, 0, 1);
			if((poisonTime % 15) >= 5) {
				blurValue.set(0.6f, 1, 0, pow * F2.sinabs(ticks * 0.1f, 1) * 0.7f);
				Game.blurValue = pow * 0.5f;
			}
		}
		
		// Debug key, no action yet :
		if(Key.pressed(50) && !Game.LIVE_BUILD) {
			for(int i = 0; i < 50; i++) {
			}
			return;
		}
		
	}

	public void render(Graphics g) {
		// The hurt shader is enabled only around the body render, and its returned flag tells
		// disableHurtShader what to undo.
		boolean hurt = hurtShader(g);
		human.render(g);
		disableHurtShader(g, hurt);
	}
	
	/** Gets interactable entities around X, Y within the radius.
	 *  <p>The nearest to the mouse come first.</p> */
	public List<Entity> getEntitiesAt(float xx, float yy, float r) {
		float x1 = xx - r;
		float y1 = yy - r;
		float x2 = xx + r;
		float y2 = yy + r;
		// Searches a square of side 2r around the point, excluding the player, then removes
		// non-interactable entities in place.
		List<Entity> eList = Game.level.entityGrid.getEntities(x1, y1, x2, y2, this);
		
		for(int i = 0; i < eList.size(); i++) {
			if(!eList.get(i).isInteractable()) eList.remove(i--);
		}
		
		// Get near object :
		if(eList.size() > 1) {
			// The sign of the distance difference is cast to int, so ties keep their order.
			eList.sort((e1, e2) -> (int)Math.signum(e1.dist(mouse) - e2.dist(mouse)));
		}
		
		return eList;
	}
	
	public void renderHudGameScale(Graphics g) {
		// Scope image, centre offset, radius and width ratio depend on the firearm; the AW50 and
		// RL50 use the defaults centred on the mouse.
		float optX = Mouse.x;
		float optY = Mouse.y;
		float or = 1000 * 0.45f;
		float rw = 1;
		Image opticalImage = null;
		if(currentFirearm != null) {
			if(currentFirearm.compare(Item.sniperRifleAW50)) opticalImage = Art.opticalSightAW50;
			if(currentFirearm.compare(Item.g36)) {
				opticalImage = Art.opticalScopeG36;
				optX = Mouse.x + 8 * 1.125f;
				optY = Mouse.y - 5;
				or = 1000 * 0.5f;
				rw = 1.2f;
			}
			if(currentFirearm.compare(Item.RL50)) opticalImage = Art.opticalScopeRL50;
			if(currentFirearm.compare(Item.OICW)) {
				or = 1000 * 0.48f;
				opticalImage = Art.opticalScopeOICW;
				optX = Mouse.x - 0.85f * 2f;
				optY = Mouse.y + 1.5f * 2f;
				rw = 1.1f;
			}
		}
		
		// The scope grows as accuracyMultiplier falls: a G36 at accuracy 0.4 gives scopeFactor
		// 0.6, radius 300 and width 360.
		float scopeFactor = opticalImage != null ? 1 * (1 - accuracyMultiplier) : 0;
		float opticalRadius = or * scopeFactor;
		if(scopeFactor > 0.05f && opticalImage != null) {
			// Scan "wallhack" for zoom scope :
			float mx = mouse.x;
			float my = mouse.y;
			float mr = 8;
			boolean targetOnScope = false;
			List<Entity> eList = Game.level.entityGrid.getEntities(mx - mr, my - mr, mx + mr, my + mr, this);
			for(int i = 0; !targetOnScope && i < eList.size(); i++) {
				Entity e = eList.get(i);
				if(e instanceof Mob mob && mob.team != team) {
					CollisionRay.ignorePlants = true;
					boolean seen = CollisionRay.isFreePlace(human.headPos, e);
					CollisionRay.ignorePlants = false;
					if(seen) targetOnScope = true;
				}
			}
			
			if(targetOnScope) g.beginCanvas(Canvases.inst.opticalSightCanvas, new Color(1, 0.15f, 0, 0));
			else g.beginCanvas(Canvases.inst.opticalSightCanvas, new Color(1, 1, 1, 0));
			g.drawoffs(opticalImage.img(), optX, optY, opticalRadius * rw, opticalRadius, 1, 1, 0);
			g.endBuffer();
			
			// Correctly draw canvas to center (from optical sight center):
			g.batch.setShader(g.shaderOpticalSight);
			g.shaderOpticalSight.setUniformf("res", Game.WIDTH, Game.HEIGHT);
			g.shaderOpticalSight.setUniformf("pos", optX, optY);
			g.shaderOpticalSight.setUniformf("opticalRadius", opticalRadius * 0.45f);
			g.col(1, 1, 1, scopeFactor);
			g.drawCanvas(Canvases.inst.opticalSightCanvas, 0, 0);
			g.resetCol();
			g.resetShader();
			
			// Zoom text:
			int zl = Math.max((int)(zoomLevel * 100) / 25 * 2, 1);
			g.draw(Art.fontDDNS, zl == 0 ? "" : zl + "x zoom", Mouse.x, Mouse.y - 110/2, 0, 0, 0.3f, new Color(1, 1, 1, 0.2f * scopeFactor));
			
		}
		
		if(!Game.gamePaused && !removed && Game.state == null) {
			// Cross :
			float sf = F2.smoothstep(0, 0.5f, scopeFactor, 1, 0);
			g.col(1, 1, 0.5f, sf);
			float crosshairLength = 3, crosshairWidth = 2, crosshairSpace = 0;
			// With a weapon out, on foot or in an armed vehicle, the crosshair spreads by 24 ×
			// accuracyMultiplier, shrunk down to 0.2 of that when the mouse is close to the player
			// and full at 300 units.
			if((currentFirearm != null && !hiddenWeapon) || (focusedEntity instanceof Vehicle v ? v.weapon != null : false)) {
				g.col(1, 0.9f, 0, sf);
				crosshairLength = 8;
				crosshairWidth = 1;
				crosshairSpace = 12 * 2 * accuracyMultiplier;
				crosshairSpace *= F2.smoothstep(0, 300, dist(mouse), 0.2f, 1);
			}
			// Four arms at 0, 90, 180 and 270 degrees around the mouse.
			for(int i = 0; i < 4; i++) {
				float xx = Mouse.x + F.vecX(crosshairSpace, i * 90);
				float yy = Mouse.y + F.vecY(crosshairSpace, i * 90);
				g.drawoffs(Art.pixel.img(), xx, yy, crosshairLength, crosshairWidth, 1, 1, 0, crosshairWidth / 2, i * 90);
			}
			g.resetCol();
		}
		
	}
	
	public void renderHud(Graphics g) {
		// Blood :
		if(bloodOverlayAlpha > 0) {
			Level.applyFloatingShader(g, 0.05f, 16, ticks);
			g.col(1, 1, 1, bloodOverlayAlpha);
			g.draw(Art.bloodOverlay.img(), 0, 0, Game.UI_WIDTH, Game.UI_HEIGHT);
			g.resetCol();
			g.resetShader();
		}
		
		// HUD :
		Area ammoArea = new Area(Game.UI_WIDTH - 10, Game.UI_HEIGHT - 20 - 28, 120, 15).align(1, 1);
		
		Area hpArea = new Area(Game.UI_WIDTH - 10, ammoArea.hh() + 2, 100, 6).align(1, -1);
		Area stArea = new Area(hpArea.x, hpArea.hh() + 0, hpArea.w, hpArea.h); 
		Area armArea = new Area(stArea.x, stArea.hh() + 0, stArea.w, stArea.h);
		
		g.cameraRotate(-5, ammoArea.cx(), ammoArea.cy());
		
		// Health :
		g.col(0.04f, 0, 0.06f, 0.8f);
		g.texRect(hpArea.x, hpArea.y, hpArea.w, hpArea.h, true, 1);
		g.col(0.8f, 0.1f, 0.3f, 1);
		Area hpAreaE = hpArea.expand(-2, -4);
		g.texRect(hpAreaE.x, hpAreaE.y, hpAreaE.w * (health / maxHealth), hpAreaE.h, true, 1);
		// Pending restoration is a green segment after current health, capped to the empty part:
		// health 40 of 100 with 100 pending fills the remaining 0.6 of the bar, and fades when
		// small.
		if(needHealthRestore > 0) {
			float a = F2.smoothstep(0, maxHealth * 0.25f, Math.min(needHealthRestore, maxHealth - health), 0, 1);
			g.col(0.15f, 0.65f, 0.06f, 0.8f * a);
			float ww = hpAreaE.w * (health / maxHealth);
			float ww2 = hpAreaE.w * (Math.min(needHealthRestore, maxHealth) / maxHealth);
			ww2 = Math.min(ww2, hpAreaE.w - ww);
			g.texRect(hpAreaE.x + ww, hpAreaE.y, ww2, hpAreaE.h, true, 1);
		}
		
		// Stamina :
		if(focusedEntity instanceof Vehicle v) {
			g.col(0.04f, 0, 0.06f, 0.8f);
			g.texRect(stArea.x, stArea.y, stArea.w, stArea.h, true, 1);
			g.col(0.9f, 0.8f, 0.3f, 1);
			g.texRect(stArea.x + 2, stArea.y + 2, (stArea.w - 4) * (v.life / v.maxLife), stArea.h - 4, false, 1);
		} else {
			g.col(0.04f, 0, 0.06f, 0.8f);
			g.texRect(stArea.x, stArea.y, stArea.w, stArea.h, true, 1);
			g.col(0.1f, 0.4f, 0.8f, 1);
			g.texRect(stArea.x + 2, stArea.y + 2, (stArea.w - 4) * (oStamina / maxStamina), stArea.h - 4, true, 1);
		}
		
		// Armor :
		g.col(0.04f, 0, 0.06f, 0.8f);
		g.texRect(armArea.x, armArea.y, armArea.w, armArea.h, true, 1);
		Color armColor = new Color(0.7f, 0.45f, 0.15f, 1);
		// Armor flashes white, toggling every 3 ticks while hurtTime is odd after division by 3.
		if(hurtTime / 3 % 2 != 0) armColor.set(1, 1, 1, 1);
		g.col(armColor);
		g.texRect(armArea.x + 2, armArea.y + 2, (armArea.w - 4) * (armor / maxArmor), armArea.h - 4, true, 1);
		g.resetCol();
		
		// Medkit :
		for(int i = 0; i < backpack.medkits; i++) {
			g.drawoffsscl(Item.medkit.icon.img(), hpArea.ww() - 16 - i * 24 - 24, hpArea.hh() + 25, 1, 1, 0);
		}
		
		// Grenades :
		if(!backpack.grenades.isEmpty()) {
			// Shows the current grenade type's icon and how many of it remain.
			List<GrenadeItem> grenadesList = backpack.grenades.get(backpack.currentGrenade);
			GrenadeItem gi = grenadesList.get(0);
			g.drawoffsscl(gi.icon.img(), hpArea.ww() - 16, hpArea.hh() + 25, 1, 1, 0);
			g.draw(Art.fontDD, grenadesList.size(), hpArea.ww() - 16 + 8, hpArea.hh() + 25 + 4, 0, 0, 0.25f, new Color(0.65f, 0.15f, 0.16f, 1));
		}
		
		// If in vehicle, change current used weapon :
		FirearmItem currentFirearm = this.currentFirearm;
		if(focusedEntity instanceof Vehicle v) {
			if(v.weapon != null) {
				currentFirearm = v.weapon; 
			}
		}
		
		// Ammo :
		g.rect(ammoArea.x, ammoArea.y, ammoArea.w, ammoArea.h, true, true, new Color(0, 0, 0, 0), new Color(0.1f, 0.08f, 0.2f, 0.8f));
		g.shapesEnd();
		if(currentFirearm != null) {
			// Reloadable weapons show clip and spare ammo plus hover hints for the weapon and
			// bullet names; others show only the clip count.
			if(currentFirearm.canReload) {
				Vec2f iconPos = new Vec2f(ammoArea.ww() - 32, ammoArea.y - 16);
				g.drawGlow(currentFirearm.icon.img(), iconPos.x, iconPos.y, -currentFirearm.icon.w, currentFirearm.icon.h, 2, 0, true, 3, 1, new Color(1, 0, 0, 1));
				int maxAmmo = backpack.getAmmoFrom(currentFirearm)[0];
				g.draw(Art.fontDD, currentFirearm.clipSize + " / " + maxAmmo, ammoArea.x + ammoArea.w - 20, ammoArea.cy(), 1, 0, 0.25f, new Color(0.5f, 0.5f, 0.6f, 1));
				for(int i = 0; i < 2; i++) {
					g.drawGlow(currentFirearm.usedBullet.icon.img(), ammoArea.ww() - 12 + 6 * i, ammoArea.cy(), 32, 32, 0.75f, 0, true, 3, 1, new Color(1, 0, 0, 1));
				}
				
				if(F.dist(Mouse.xUI, Mouse.yUI, iconPos.x, iconPos.y) < 32) UI.setHint(currentFirearm.getName());
				if(Mouse.intersectsUI(ammoArea.ww() - ammoArea.w / 2, ammoArea.y, ammoArea.w / 2, ammoArea.h)) UI.setHint(currentFirearm.usedBullet.getName());
			} else {
				g.draw(Art.fontDD, currentFirearm.clipSize, ammoArea.x + ammoArea.w - 20, ammoArea.cy(), 1, 0, 0.25f, new Color(0.5f, 0.5f, 0.6f, 1));
				Vec2f iconPos = new Vec2f(ammoArea.ww() - 32, ammoArea.y - 16);
				float scl = 1;
				if(currentFirearm.compare(Item.tankGun)) scl = 0.5f;
				g.drawGlow(currentFirearm.icon.img(), iconPos.x, iconPos.y, -currentFirearm.icon.w, currentFirearm.icon.h, scl, 0, true, 3, 1, new Color(1, 0, 0, 1));
			}
		}
		
		g.resetRotation();
		
		// Special items :
		for(int i = 0; i < backpack.specialItems.size(); i++) {
			Item item = backpack.specialItems.get(i);
			float space = 40;
			float ww = space * backpack.specialItems.size();
			float xx = Game.UI_WIDTH - 32;
			float yy = Game.UI_HEIGHT - 210 - i * space;
			g.drawGlow(item.icon.img(), xx, yy, 32, 32, 1, 0, true, 3, 1, new Color(1, 1, 0, 1));
			if(item.count > 1) g.draw(Art.fontDD, item.count, xx + 16, yy + 8, 0, 0, 0.25f, new Color(0.65f, 0.15f, 0.16f, 1));
		}
		
		// Flashlight :
		if(backpack.flashlight != null) {
			Vec2f flashlightPos = new Vec2f(Game.UI_WIDTH - 32, Game.UI_HEIGHT - 132);
			g.shade(backpack.flashlight.active ? 1 : 0.5f);
			g.drawGlow(backpack.flashlight.icon.img(), flashlightPos.x, flashlightPos.y, 32, 32, 1, 0, true, 3, 1, new Color(1, 1, 0, backpack.flashlight.active ? 1 : 0.2f));
			g.resetCol();
			// Energy :
			float en = backpack.flashlight.energy / backpack.flashlight.maxEnergy * 100;
			if(en < 100) g.draw(Art.fontDD, Math.round(en) + "%", flashlightPos.x + 8, flashlightPos.y + 8, 0, 0, 0.2f, new Color(0.95f, 0.45f, 0.16f, 1));
		}
		
		// Night vision :
		if(backpack.nightVisionDevice != null) {
			Vec2f flashlightPos = new Vec2f(Game.UI_WIDTH - 32, Game.UI_HEIGHT - 170);
			g.shade(backpack.nightVisionDevice.active ? 1 : 0.5f);
			g.drawGlow(backpack.nightVisionDevice.icon.img(), flashlightPos.x, flashlightPos.y, 32, 32, 1, 0, true, 3, 1, new Color(1, 1, 0, backpack.nightVisionDevice.active ? 1 : 0.2f));
			g.resetCol();
			// Energy :
			float en = backpack.nightVisionDevice.energy / backpack.nightVisionDevice.maxEnergy * 100;
			if(en < 100) g.draw(Art.fontDD, Math.round(en) + "%", flashlightPos.x + 8, flashlightPos.y + 8, 0, 0, 0.2f, new Color(0.95f, 0.45f, 0.16f, 1));
		}

		if(!removed && Game.state == null) {
			
			MarkupContainer mc = null;
			
			// Custom entity interaction render :
			if(interactedEntity != null) mc = interactedEntity.getMarkupHints();
			
			// GasBalloon renderHint:
			if(focusedEntity instanceof GasBalloon gb) {
				if(!gb.active) {
					mc = new MarkupContainer().add(new MarkupBind(Bind.shoot)).add(Lang.g("Activate", "Активировать"));
					mc.canAddFirst = false;
				}
			}
			
			// Common render hint with the interact bind:
			if(mc != null) {
				mc.addFirst(new MarkupBind(Bind.interact));
				mc.render(g, Game.UI_WIDTH * 0.5f, Game.UI_HEIGHT - 20, true, true, true);
			}
			
		}
		
		// The clock is hidden when the level's time is fixed.
		if(!Game.level.ambientSystem.fixedTime) 
			g.draw(Art.
				fontDD, Game.level.ambientSystem.getTimeStringWithoutDays(), 
				Game.UI_WIDTH - 160, Game.UI_HEIGHT - 25, -1, -1, 0.25f, new Color(0.1f, 1, 0.2f, 0.6f));
		
		Game.level.eventManager.renderInfo(g);
		
		// Render mission and dialogue system :
		if(!Game.gamePaused || Game.state instanceof PauseState) {
			if(Game.level.mission != null) Game.level.mission.renderUI(g);
			Game.level.dialogueSystem.render(g);
		}
	}
	
}
