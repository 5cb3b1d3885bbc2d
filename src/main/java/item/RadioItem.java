/*
 * Radio pickup: only the player can take it, and it is stored in the backpack's single radio slot
 * with the usual pickup sound and throw-offset reset.
 */
package item;

import app.Image;
import app.markup_text.MarkupContainer;
import app.markup_text.MarkupImage;

import game.Game;

import game_object.Entity;
import game_object.mob.Mob;

import music.Sounds;

import utils.Lang;

public class RadioItem extends Item {
	private static final long serialVersionUID = 1L;
	public RadioItem(Lang name, Image icon) {
		super(name, icon);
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
		// Overwrites any radio already held, and the source is always removed, with no swap back.
		Game.player.backpack.radio = this;
		Sounds.playrand("Medkit Pickup", src, 0.7f, 1);
		Game.player.grenadeThrowingOffset = 1;
		handleItemSource(src);
	}
}
