/*
 * Shows floating labels with the item name, icon and count for picked-up items. Repeated pickups
 * of the same item add to one label instead of stacking new ones. The static pickupEffects list
 * holds the live labels: show finds or creates one, tick ages it, and a faded label removes itself
 * and every matching entry.
 */
package game_object.effects;

import app.Graphics;
import app.evrilia.CE;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import item.Item;

import java.util.ArrayList;
import java.util.List;

import utils.F;
import utils.vec.Vec2f;

public class PickupEffect extends Effect {
	private static final long serialVersionUID = 1;
	
	/**
	 * This list is shared across all instances and is not cleared here, apart from the removal in
	 * tick.
	 */
	public static final List<PickupEffect> pickupEffects = new ArrayList<>();

	public static final Color 
	DAMAGE_COLOR = new Color(1, 0.5f, 0, 1),
	PLAYER_DAMAGE_COLOR = new Color(1, 0.1f, 0.15f, 1),
	ALLY_DAMAGE_COLOR = new Color(0.5f, 0.1f, 1, 1);

	public Item item;
	public Color color, oldColor;
	public Vec2f motion;

	public static void show(float x, float y, Item pickupItem) {

		PickupEffect currentEffect = null;
		for(int i=0; currentEffect == null && i < pickupEffects.size(); i++) {
			PickupEffect pe = pickupEffects.get(i);
			if(pe.item.compare(pickupItem))
				currentEffect = pe;
		}
		
		if(currentEffect == null) {
			pickupEffects.add(currentEffect = new PickupEffect());
			currentEffect.item = pickupItem;
			currentEffect.count = pickupItem.count;
			Game.level.effectsPost.add(false, currentEffect);
		}else {
			currentEffect.count += pickupItem.count;
			// This restores the start alpha of 1 and sets scale to 0, so a faded label grows back
			// in and gets a fresh 120-tick hold.
			currentEffect.color.a = currentEffect.oldColor.a;
			currentEffect.scale = 0;
			currentEffect.removeTimer = 0;
		}
		
		for(int i=0; i<pickupEffects.size(); i++) {
			PickupEffect pe = pickupEffects.get(i);
			pe.set(x, y);
			// Every label jumps to the new pickup point and then drifts to a slot above it. Index
			// i sits 96 + 10*i above, so the third label, i = 2, heads for y - 116.
			pe.targetPos.set(x, y - 96 - i*10);
		}
	}

	public Vec2f targetPos = new Vec2f();
	public float scale;
	public int count = 1;
	public float removeTimer;

	public PickupEffect() {
		color = new Color(0.8f, 0.8f, 0.8f, 1);
		oldColor = color.cpy();
	}

	public PickupEffect scaleMul(float mul) {
		scale *= mul;
		return this;
	}

	@Override
	public void tick() {
		super.tick();
		
		// Scale closes 20% of its gap to 0.75 each tick, so a new label grows in from 0.
		scale += (0.75f - scale) * 0.2f;
		lerp(targetPos, 0.1f);
		
		removeTimer++;
		
		// After the hold, alpha drops 5% per tick, from 1 to below 0.05 in about 59 ticks.
		if(removeTimer > 120) {
			color.a *= 0.95f;
			if(color.a < 0.05f) {
				remove();
				for(int i=0; i<pickupEffects.size(); i++) {
					PickupEffect pe = pickupEffects.get(i);
					if(pe.item.compare(item))
						pickupEffects.remove(i--);
				}
			}
		}
		
	}

	@Override
	public void render(Graphics g) {

		float scale = this.scale;

		// An opaque label pulses. A fading label shrinks along with its alpha.
		if(color.a > 0.95f)
			scale *= 1f + F.sin(ticks*0.1f, 0.05f);
		else
			scale *= color.a;

		g.col(0, 0, 0, 0.75f);

		List<CE> data = new ArrayList<>();
		data.add(CE.text(item.getName()).col(color).scl(scale));
		data.add(CE.image(item.icon).scl(scale).indent(2f, 0f));
		if(count > 1)
			data.add(CE.text("x"+count).col(1, 0.8f, 0, color.a).scl(scale));

		g.drawComb(x, y, 0, 0, 1000f, 0, data);
	}

}
