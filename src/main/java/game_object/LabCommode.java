/*
 * A lab cabinet that holds an optional item taken from the "Item" attribute. The first interaction
 * opens it with a sound, and later interactions hand the item to the player. openedOffset eases
 * toward 1 once opened, sliding the drawer image and the item outward.
 */
package game_object;

import app.Art;
import app.F2;
import app.Graphics;
import app.markup_text.MarkupContainer;

import data.BDLE4Entity;

import game.Game;

import item.Item;

import music.Sounds;

import utils.F;
import utils.Lang;

public class LabCommode extends Obstacle {

	private static final long serialVersionUID = 1L;
	
	public boolean opened;
	public float openedOffset;
	public Item item;
	public float itemAngle = rand.gets(25f);
	public int itemXScale = rand.getsign();
	
	public LabCommode(BDLE4Entity e) {
		super(e, Art.images32[13][5], true, 3);
		this.item = Item.initItemFrom(e, "Item");
	}
	
	@Override
	public void onInteract() {
		if(!opened) {
			opened = true;
			Sounds.playrand("Commode Open", this);
		} else {
			item.takedEffect(this, Game.player);
		}
	}

	@Override
	public boolean isInteractable() {
		// Stays interactable while closed, or while open and still holding an item.
		return !opened || item != null;
	}
	
	@Override
	public MarkupContainer getMarkupHints() {
		if(!opened) return new MarkupContainer().add(Lang.g("Open", "Открыть"));
		return item != null ? item.getMarkupHints() : null;
	}
	
	@Override
	public void tick() {
		super.tick();
		openedOffset = F2.lerp(openedOffset, F2.tonumf(opened), 0.25f);
	}
	
	@Override
	public void render(Graphics g) {
		g.col(color);
		float orx = origin.x;
		// The shift is 3 when closed and 23 when fully open; origin.x is moved only for the drawer
		// image and restored before super.render.
		float shift = 3f + openedOffset * 20f;
		origin.x -= shift;
		renderImage(g, Art.images32[14][5]);
		g.resetCol();
		if(item != null) {
			float xx = x + F.vecX(shift, angle);
			float yy = y + F.vecY(shift, angle);
			float scl = 0.8f;
			g.drawoffsscl(item.icon.img(), xx, yy, itemXScale * scl, scl, angle + itemAngle - 90f);
		}
		origin.x = orx;
		super.render(g);
	}

}
