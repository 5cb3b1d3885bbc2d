/*
 * Runs the player's flashlight: pickup into the backpack slot, toggling, energy drain and
 * recharge, and the light particles it emits each update. takedEffect puts the item in the
 * player's flashlight slot, or swaps it with the one already held. updateLogic is meant to run
 * once per update and reads input, the focused vehicle and world ambient light. energy,
 * energyRegenMultiplier, lightTimer and lightPower carry state from one call to the next, so the
 * fades and flicker depend on steady per-update calls.
 */
package item;

import app.Art;
import app.F2;
import app.Image;
import app.Input;
import app.markup_text.MarkupContainer;
import app.markup_text.MarkupImage;

import game.Game;

import game_object.Entity;
import game_object.ItemEntity;
import game_object.LabCommode;
import game_object.Vehicle;
import game_object.effects.Particle;
import game_object.mob.Mob;

import music.Sounds;

import utils.Lang;
import utils.vec.Vec3f;

public class FlashlightItem extends Item {
	private static final long serialVersionUID = 1L;
	public float energy, maxEnergy;
	public Vec3f color;
	public boolean active;
	public float lightPower;
	public float energyRegenMultiplier;
	public int lightTimer;
	/**
	 * Starts full: energy and maxEnergy both take the given capacity.
	 */
	public FlashlightItem(Lang name, Image icon, float energy, Vec3f color) {
		super(name, icon);
		this.color = color;
		maxEnergy = energy;
		this.energy = energy;
	}
	@Override
	public MarkupContainer getMarkupHints() {
		MarkupContainer mc = new MarkupContainer();
		mc.add(Lang.g("Take", "Взять"), new MarkupImage(icon, 1f));
		return mc;
	}
	@Override
	public void takedEffect(Entity src, Mob mob) {
		// Only the player has a flashlight slot, so pickups by other mobs do nothing.
		if(mob != Game.player) return;
		if(Game.player.backpack.flashlight == null) {
			Game.player.backpack.flashlight = this;
			handleItemSource(src);
		} else {
			FlashlightItem tmp = Game.player.backpack.flashlight;
			Game.player.backpack.flashlight = this;
			if(src instanceof ItemEntity) { ((ItemEntity)src).item = tmp; }
			if(src instanceof LabCommode) { ((LabCommode)src).item = tmp; }
		}
		Sounds.playrand("Medkit Pickup", src, 0.7f, 1);
		Game.player.grenadeThrowingOffset = 1;
	}
	public void updateLogic() {
		boolean oActive = active;
		// The light can always be switched off, but switching on needs at least 10% of maxEnergy,
		// e.g. 10 of 100.
		if(Input.Bind.flashlight.pressed() && (active || energy >= maxEnergy * 0.1f)) {
			active = !active;
		}
		if(Game.player.focusedEntity instanceof Vehicle) active = false;
		lightPower = F2.lerp(lightPower, F2.tonumf(active), 0.1f);
		if(!active) {
			// While off, the regen multiplier climbs by 1/600 per update, so it takes 600 updates
			// to go from 0 to full rate.
			energyRegenMultiplier = Math.min(energyRegenMultiplier + 1 / 60f / 10, 1);
			// maxEnergy(100%) / 100 * 2 *= 2%
			lightTimer = 0;
			// At full multiplier with maxEnergy 100 this adds 100/100 * 2/60 ≈ 0.033 per update,
			// i.e. 2% of capacity per 60 updates.
			float energyUp = (maxEnergy / 100f * (2f / 60f)) * energyRegenMultiplier;
			energy = Math.min(energy + energyUp, maxEnergy);
		} else {
			energyRegenMultiplier = F2.lerp(energyRegenMultiplier, 0, 0.01f);
			++lightTimer;
			// Drains 0.0125 per update whatever maxEnergy is; below 1 the light shuts itself off.
			energy = Math.max(energy - (1 / 60f * 0.75f), 0);
			if(energy < 1) active = false;
		}
		// During the first 30 updates after switching on, light is emitted only in alternating
		// 5-update windows (timer 0–4, 10–14, …), which gives a start-up flicker. Once off, it is
		// always emitted so lightPower can fade out.
		if(lightTimer / 5 % 2 == 0 || lightTimer > 30 || !active) {
			float cutoff = maxEnergy * 0.2f;
			// In the bottom 20% of energy, lightPower is sometimes overwritten with a blink value
			// that depends on how low energy is, so the beam stutters.
			if(energy <= cutoff) {
				float mChance = F2.smoothstep(0, cutoff, energy, 20, 80);
				float blink = F2.smoothstep(0, cutoff, energy, 0.8f, 0);
				if(rand.get((int) mChance) == 0) lightPower = blink;
			}
			// Overall intensity is scaled by energy below the cutoff and damped further by the
			// world ambient light.
			float flashlightLight = F2.smoothstep(0, cutoff, energy, 0, lightPower);
			flashlightLight *= F2.smoothstep(0, 1, Game.level.ambientSystem.worldAmbientLightTrue, 1, 0.7f);
			float lighterLength = 512, lighterHeight = 384;
			// Five beam particles fan out at aim offsets of -20, -10, 0, 10 and 20, faded by their
			// distance from the centre index 2.
			for(int i = 0; i < 5; i++) {
				float fade = F2.smoothstep(0, 2, Math.abs(i - 2), 0.4f, 1);
				float val = flashlightLight * 0.5f * fade;
				Game.level.effectsLighting.add(true, new Particle(Game.player.x, Game.player.y, Art.flashlightLight)
				.col(color, val).ang(Game.player.aim + (i - 2) * 10)
				.sz(lighterLength, lighterHeight).or((lighterLength * 0.07f), (lighterHeight / 2) + 10).life(1));
				// The i == 0 check adds the single wide glow particle only once per update.
				if(i == 0) Game.level.effectsLighting.add(true, new Particle(Game.player.x, Game.player.y, Art.part256[0][0])
				.col(color, (flashlightLight * 0.1f)).ang(Game.player.aim).sz(lighterLength, lighterHeight)
				.or((lighterLength * 0.25f), (lighterHeight / 2)).life(1));
			}
		}
		// Plays the toggle sound for any change, whether from input, a vehicle or an empty
		// battery.
		if(active != oActive)
			Sounds.playrand("Flashlight", Game.player);
	}
}
