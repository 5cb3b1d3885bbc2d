/*
 * Armor pickup that restores percentCount percent of a mob's maxArmor; the hint offers it only
 * while the player's armor is below maximum.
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

public class ArmorItem extends Item {

	private static final long serialVersionUID = 1L;
	
	public int percentCount;
	
	public ArmorItem(Lang name, Image icon) {
		super(name, icon);
	}
	
	@Override
	public MarkupContainer getMarkupHints() {
		MarkupContainer mc = new MarkupContainer();
		if (Game.player.armor < Game.player.maxArmor) {
			mc.add(Lang.g("Take", "Взять"), new MarkupImage(icon, 1), percentCount + "%");
		} else {
			mc.add(new MarkupText(Lang.g(" [ Armor is whole ]", " [ Бронежилет цел ]"), new Color(0.6f, 0.6f, 0.6f, 1)));
			mc.canAddFirst = false;
		}
		return mc;
	}

	@Override
	public void takedEffect(Entity src, Mob mob) {
		if (mob.armor < mob.maxArmor) {
			// The result is capped at maxArmor: with maxArmor 100, armor 80 and percentCount 50,
			// it is min(130, 100) = 100. The pickup is consumed only when armor was below maximum.
			mob.armor = Math.min(mob.armor + mob.maxArmor * percentCount / 100f, mob.maxArmor);
			Sounds.playrand("Armor Pickup", src, 0.8f);
			Game.player.grenadeThrowingOffset = 1;
			handleItemSource(src);
		}
	}

}
