/*
 * A pickup lying in the level that wraps one Item, built from level data or spawned by create. It
 * slides along motion, which loses 10% per tick, and its angle grows with that motion; hitting a
 * wall flips the motion on the blocked axis. Interacting hands the item to the player through
 * takedEffect. When this entity is the player's interactedEntity, the icon is drawn a second time
 * additively with a pulsing alpha.
 */
package game_object;

import app.Graphics;
import app.markup_text.MarkupContainer;

import data.BDLE4Entity;

import game.Game;

import game_object.mob.Player;

import item.FirearmItem;
import item.GrenadeItem;
import item.Item;

import utils.F;
import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class ItemEntity extends Entity {
	
	private static final long serialVersionUID = 1L;
	
	public Item item;
	public Vec2f motion = new Vec2f();
	public float angle = 0f;
	public Vec4f color = new Vec4f(1f, 1f, 1f, 1f);
	public int xScale = 1, yScale = 1;
	
	public ItemEntity(float x, float y, Item item) {
		super(x, y);
		this.item = item;
		rad(12f);
	}
	
	public ItemEntity(BDLE4Entity e) {
		super(e.pos.x, e.pos.y);
		this.angle = e.angle;
		this.xScale = e.scale.x;
		this.yScale = e.scale.y;
		this.rad(12f);
		// The item type comes from the entity's "Type" attribute.
		item = Item.initItemFrom(e, "Type");
	}
	
	/**
	 * A null argument keeps the current color; otherwise the values are set into the existing
	 * vector.
	 */
	public ItemEntity col(Vec4f col) {
		if(col != null) this.color.set(col);
		return this;
	}
	
	public ItemEntity angle(float angle) {
		this.angle = angle;
		return this;
	}
	
	@Override public boolean blocks(Entity e) { return false; }
	
	@Override
	public void collide(Entity e, boolean blocked) {
		boolean isItem = e instanceof ItemEntity;
		if(ticks > 30 && (isItem || e instanceof Player)) {
		}
	}
	
	@Override
	public void bump(boolean xb, boolean yb, float xa, float ya) {
		if(xb) this.motion.x *= -1f;
		if(yb) this.motion.y *= -1f;
	}
	
	@Override
	public void onInteract() {
		item.takedEffect(this, Game.player);
	}
	
	@Override
	public boolean isInteractable() {
		return true;
	}

	@Override
	public MarkupContainer getMarkupHints() {
		return item.getMarkupHints();
	}
	
	@Override
	public void tick() {
		super.tick();
		this.move(motion);
		// The motion decays geometrically, e.g. a speed of 5 becomes 4.5 and then 4.05.
		this.motion.scale(0.9f);
		this.angle += motion.lensqrt() * 3f;
		// depth is reassigned every tick, so a value set elsewhere does not last.
		this.depth = 4;
	}
	
	@Override
	public void render(Graphics g) {
		float scl = 1f;
		// Firearms are drawn at 1.5 and grenades at 0.7, multiplied by the integer xScale and
		// yScale.
		if(item instanceof FirearmItem) scl = 1.5f;
		if(item instanceof GrenadeItem) scl = 0.7f;
		g.col(this.color);
		g.drawoffsscl(item.icon.img(), x, y, scl * xScale, scl * yScale, angle);
		g.resetCol();
		if(Game.player.interactedEntity == this) {
			g.blendAdd();
			g.col(1f, 1f, 1f, 0.5f + Math.abs(F.sin(ticks * 0.2f, 0.5f)));
			g.drawoffsscl(item.icon.img(), x, y, scl * xScale, scl * yScale, angle);
			g.resetCol();
			g.blendNorm();
		}
	}
	
	/**
	 * Adds count separate entities at the same point, each holding newItem(1); a count of 0 or
	 * less adds none.
	 */
	public static void create(float x, float y, Item item, int count) {
		for(int i = 0;i < count;i++)
			Game.level.add(new ItemEntity(x, y, item.newItem(1)));
	}

}
