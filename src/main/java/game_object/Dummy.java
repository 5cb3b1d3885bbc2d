/*
 * Practice target that blocks everything and counts hits coming from the player.
 */
package game_object;

import app.Art;
import app.Graphics;

import data.BDLE4Entity;

import game.Game;

import game_object.mob.Mob;

import item.Item;

import stuff.Damage;

import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class Dummy extends Entity {

	private static final long serialVersionUID = 1L;
	
	public Vec2f size;
	public Vec4f color;
	public float angle, offset;
	public int hits;

	public Dummy(BDLE4Entity e) {
		super(e.pos.x, e.pos.y);
		// The collider radius is half the width and the full height.
		rad(e.size.copy().scale(0.5f, 1f));
		angle = e.angle;
		size = e.size;
		color = e.color;
		depth = 4;
	}
	
	@Override
	public boolean hit(Damage damage, Object src, Vec2f hitPos, Item attackItem) {
		// Kicks the second sprite 10 units sideways, and tick eases it back by 25% per tick (10,
		// 7.5, 5.625...).
		offset = 10;
		Mob mob = getMobFromSource(src);
		if(mob == Game.player) hits++;
		// Reports the hit as taken for any source.
		return true;
	}
	
	@Override
	public boolean blocks(Entity e){
		return true;
	}
	
	@Override
	public void tick() {
		super.tick();
		offset += (0 - offset) * 0.25f;
	}
	
	@Override
	public void render(Graphics g) {
		g.col(color);
		g.drawoffs(Art.images32[7][26].img(), x, y, size.x, size.y, 1f, 1f, size.x / 2f, size.y / 2f, angle);
		g.drawoffs(Art.images32[8][26].img(), x, y, size.x, size.y, 1f, 1f, size.x / 2f + offset, size.y / 2f, angle);
		g.resetCol();
	}

}
