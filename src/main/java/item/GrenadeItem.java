/*
 * Grenade pickup and throwing. Picking one up goes through the backpack's grenade count, and the
 * hint shows a grey "full stock" note once that count reaches maxGrenades. throwGrenade spawns a
 * Grenade entity into the level, moving toward the target with speed taken from the distance.
 */
package item;

import app.Image;
import app.markup_text.MarkupContainer;
import app.markup_text.MarkupImage;
import app.markup_text.MarkupText;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import game_object.Entity;
import game_object.Grenade;
import game_object.mob.Mob;

import music.Sounds;

import utils.Lang;
import utils.vec.Vec2f;

public class GrenadeItem extends Item {
	private static final long serialVersionUID = 1L;
	public GrenadeItem(Lang name, Image icon) {
		super(name, icon);
	}
	@Override
	public MarkupContainer getMarkupHints() {
		MarkupContainer mc = new MarkupContainer();
		// When full, canAddFirst is cleared and the text is shown instead of the take prompt.
		if(Game.player.backpack.getGrenadesCount(this) < Game.player.backpack.maxGrenades) {
			mc.add(Lang.g("Take", "Взять"), new MarkupImage(icon, 1f));
		} else {
			mc.add(new MarkupText(Lang.g(" [ Full stock ]", " [ Полный запас ]"),
				new Color(0.6f, 0.6f, 0.6f, 1)
			));
			mc.canAddFirst = false;
		}
		return mc;
	}
	@Override
	public void takedEffect(Entity src, Mob mob) {
		// addGrenade decides acceptance; the sound, throw offset and source removal happen only if
		// it succeeds.
		if(mob == Game.player && Game.player.backpack.addGrenade(this)) {
			Sounds.playrand("Medkit Pickup", src, 0.7f, 1);
			Game.player.grenadeThrowingOffset = 1;
			handleItemSource(src);
		}
	}
	public void throwGrenade(Mob owner, Vec2f targetPos) {
		owner.grenadeThrowingOffset = 1;
		Sounds.playrand("Grenade Throw", owner);
		// Range is capped at 448; e.g. a target 1000 away gives throwDist 448 and an initial speed
		// of 448/50 = 8.96.
		float throwDist = Math.min(owner.dist(targetPos), 448);
		Grenade grenade = new Grenade(owner.x, owner.y, owner, this, throwDist);
		grenade.motion = Vec2f.lendir(throwDist / 50f, owner.dir(targetPos));
		Game.level.add(grenade);
	}
}
