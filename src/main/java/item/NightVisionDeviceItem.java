/*
 * Runs the player's night vision device with the same pickup-and-swap and energy model as the
 * flashlight, but with slower recharge. It exposes powerResult for other code to read instead of
 * emitting particles. updateLogic keeps power, energy and lightTimer across calls and expects one
 * call per update.
 */
package item;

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
import game_object.mob.Mob;

import music.Sounds;

import utils.F;
import utils.Lang;

public class NightVisionDeviceItem extends Item {
	private static final long serialVersionUID = 1L;
	public float energy, maxEnergy;
	public boolean active;
	private float power;
	public float energyRegenMultiplier;
	public int lightTimer;
	
	public float powerResult;
	
	public NightVisionDeviceItem(Lang name, Image icon, float energy) {
		super(name, icon);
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
		if(mob != Game.player) return;
		// An empty slot takes the item and removes the source; otherwise the held device is
		// swapped back into the source.
		if(Game.player.backpack.nightVisionDevice == null) {
			Game.player.backpack.nightVisionDevice = this;
			handleItemSource(src);
		} else {
			NightVisionDeviceItem tmp = Game.player.backpack.nightVisionDevice;
			Game.player.backpack.nightVisionDevice = this;
			if(src instanceof ItemEntity) { ((ItemEntity)src).item = tmp; }
			if(src instanceof LabCommode) { ((LabCommode)src).item = tmp; }
		}
		Sounds.playrand("Medkit Pickup", src, 0.7f, 1);
		Game.player.grenadeThrowingOffset = 1;
	}
	public void updateLogic() {
		boolean oActive = active;
		if(Input.Bind.nightVision.pressed() && (active || energy >= maxEnergy * 0.1f))
			active = !active;
		if(Game.player.focusedEntity instanceof Vehicle) active = false;
		// power moves toward 1 or 0 through F.linear at 1/60 per update instead of the
		// flashlight's lerp.
		power = F.linear(power, F2.tonumf(active), 1 / 60f);
		if(!active) {
			// The multiplier grows by 1/1200 per update, half the flashlight's rate.
			energyRegenMultiplier = Math.min(energyRegenMultiplier + 1 / 60f / 20, 1);
			// maxEnergy(100%) / 100 * 1.2 *= 1.2%
			lightTimer = 0;
			// With maxEnergy 100 and full multiplier this adds 0.02 per update, i.e. 1.2% per 60
			// updates.
			float energyUp = (maxEnergy / 100f * (1.2f / 60f)) * energyRegenMultiplier;
			energy = Math.min(energy + energyUp, maxEnergy);
		} else {
			energyRegenMultiplier = F2.lerp(energyRegenMultiplier, 0, 0.01f);
			++lightTimer;
			energy = Math.max(energy - (1 / 60f * 0.75f), 0);
			if(energy < 1) active = false;
		}
		float cutoff = maxEnergy * 0.2f;
		if(lightTimer / 5 % 2 == 0 || lightTimer > 30 || !active) {
			if(energy <= cutoff) {
				float mChance = F2.smoothstep(0, cutoff, energy, 20, 80);
				float blink = F2.smoothstep(0, cutoff, energy, 0.8f, 0);
				// Blinks only while active, so switching off is not overridden by a blink.
				if(rand.get((int) mChance) == 0 && active) power = blink;
			}
		}
		// Below 20% energy the output falls with energy even when power is at 1.
		powerResult = F2.smoothstep(0, cutoff, energy, 0, power);
		if(active != oActive) {
			// Switching off plays the flashlight click; switching on plays the device's own sound.
			if(oActive)
				Sounds.playrand("Flashlight", Game.player);
			else
				Sounds.playrand("Night Vision Device", Game.player, 1f, 0.4f);
		}
	}
}
