/*
 * Medkit pickup: it offers a take hint only while the player holds fewer than maxMedkits, and it
 * lets any mob take the kit through its own takeMedkit.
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

public class MedkitItem extends Item {
	private static final long serialVersionUID = 1L;
	public MedkitItem(Lang name, Image icon) {
		super(name, icon);
	}
	@Override
	public MarkupContainer getMarkupHints() {
		// Returns null instead of an empty container when the player is full.
		if(Game.player.backpack.medkits < Game.player.backpack.maxMedkits)
			return new MarkupContainer().add(Lang.g("Take", "Взять"), new MarkupImage(icon, 1));
		return null;
	}
	@Override
	public void takedEffect(Entity src, Mob mob) {
		// Unlike the other items here, any mob may take a medkit, not just the player.
		if(mob.takeMedkit(this)) {
			Sounds.playrand("Medkit Pickup", src);
			mob.grenadeThrowingOffset = 1;
			handleItemSource(src);
		}
	}
}
