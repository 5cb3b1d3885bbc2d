/*
 * Ammunition pickup carrying ammoCount rounds of bulletType. getMarkupHints previews how many
 * rounds the player's backpack can still take. takedEffect moves rounds into the backpack and
 * keeps the remainder, so the pickup goes away only once emptied.
 */
package item;

import app.Image;
import app.markup_text.MarkupContainer;
import app.markup_text.MarkupImage;
import app.markup_text.MarkupText;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import game_object.Entity;
import game_object.mob.Mob;

import music.Sounds;

import utils.Lang;

public class AmmoItem extends Item {

	private static final long serialVersionUID = 1L;
	
	public BulletItem bulletType;
	public int ammoCount;
	
	public AmmoItem(Lang name, Image icon, BulletItem bulletType) {
		super(name, icon);
		this.bulletType = bulletType;
	}
	
	@Override
	public MarkupContainer getMarkupHints() {
		MarkupContainer mc = new MarkupContainer();
		Integer[] ammo = Game.player.backpack.getAmmo(bulletType);
		// Limits the preview to the room between the two getAmmo entries. For ammoCount 30 and
		// getAmmo giving {90, 100}, rest is 10.
		int rest = Math.min(ammoCount, ammo[1] - ammo[0]);
		if (rest > 0) {
			mc.add(Lang.g("Take ", "Взять "));
			if (compare(ammoRocket)) {
				mc.add(new MarkupImage(bulletType.icon, 1).indent(-12, 0));
				mc.add(new MarkupImage(bulletType.icon, 1).indent(-10, 0));
			} else {
				mc.add(new MarkupImage(bulletType.icon, 1).indent(-14, 0));
				mc.add(new MarkupImage(bulletType.icon, 1).indent(-10, 0));
			}
			mc.add(new MarkupText(rest, new Color(1, 1, 0, 1)));
		} else {
			mc.add(new MarkupText(Lang.g(" [ Ammunition is full ]", " [ Боекомплект полон ]"), new Color(0.6f, 0.6f, 0.6f, 1)));
			mc.canAddFirst = false;
		}
		return mc;
	}

	@Override
	public void takedEffect(Entity src, Mob mob) {
		if (mob == Game.player) {
			// Only the player collects. addAmmo returns how many rounds fit, and handleItemSource
			// runs only when none remain.
			int added = Game.player.backpack.addAmmo(bulletType, ammoCount);
			ammoCount -= added;
			if (added > 0) {
				Sounds.playrand("Ammo Pickup", src);
				Game.player.grenadeThrowingOffset = 1;
			}
			if (ammoCount < 1) {
				handleItemSource(src);
			}
		}
	}

}
