/*
 * Special item pickup: the player adds it to the backpack's specials through addSpecial, which
 * triggers the pickup sound and throw-offset reset and removes the item's source entity.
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

public class SpecialItem extends Item {
	private static final long serialVersionUID = 1L;
	public SpecialItem(Lang name, Image icon) {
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
		// The return value of addSpecial, if any, is not checked, so the source is always removed.
		Game.player.backpack.addSpecial(this);
		Sounds.playrand("Medkit Pickup", src, 0.7f, 1);
		Game.player.grenadeThrowingOffset = 1;
		this.handleItemSource(src);
	}
}
