/*
 * Base for placed level objects built from editor data. Position, angle, origin, color, scale and
 * size are copied in, and the image is drawn with them. blocked decides blocking, and depth 5
 * moves drawing from render to renderOnTiles. A nonzero shadowValue adds a shadow pass, and
 * dontPutGrid and shadow return this for chaining after construction.
 */
package game_object;

import app.Graphics;
import app.Image;

import data.BDLE4Entity;

import game.Game;

import game_object.effects.Particle;

import utils.vec.Vec2;
import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class Obstacle extends Entity {
	private static final long serialVersionUID = 1L;
	public Vec2f origin;
	public Vec2f size;
	public Vec2 scale;
	public float angle;
	public Vec4f color;
	public Image image;
	public float shadowValue;
	public boolean blocked = true;
	
	public Obstacle(BDLE4Entity e, Image image) {
		super(e.pos.x, e.pos.y);
		this.image = image;
		// Collider and obstacle share rotation and origin, so collision matches the drawn sprite.
		this.collider.rotation = this.angle = e.angle;
		this.collider.origin = this.origin = e.origin;
		this.color = e.color;
		this.scale = e.scale;
		this.rad(this.size = e.size);
		// Default depth is 3; the four-argument constructor overrides it.
		depth = 3;
	}
	
	public Obstacle(BDLE4Entity e, Image image, boolean blocked, int depth) {
		this(e, image);
		this.blocked = blocked;
		this.depth = depth;
	}
	
	public Obstacle dontPutGrid() {
		placeToGrid = false;
		return this;
	}
	
	public Obstacle shadow(float shadowValue) {
		this.shadowValue = shadowValue;
		return this;
	}
	
	@Override
	public boolean blocks(Entity e) {
		return blocked;
	}
	
	protected final void renderSelf(Graphics g) {
		if (image == null) return;
		g.drawoffs(image.img(), x, y, size.x, size.y, scale.x, scale.y, origin.x, origin.y, angle);
		
	}
	
	/**
	 * Draws a different image with the obstacle's own placement, size, scale and angle.
	 */
	protected final void renderImage(Graphics g, Image image) {
		if (image == null) return;
		g.drawoffs(image.img(), x, y, size.x, size.y, scale.x, scale.y, origin.x, origin.y, angle);
		
	}

		
	@Override
	public void renderOnTiles(Graphics g) {
		if (depth == 5) { 
			g.col(color);
			renderSelf(g);
			g.resetCol();
		}
	}
	
	
	@Override
	public void renderShadows(Graphics g) {
		if (shadowValue == 0) return;
		g.alpha(shadowValue);
		renderSelf(g);
		g.resetCol();
	}
	
	
	@Override
	public void render(Graphics g) {
		if (depth != 5) { 
			g.col(color);
			renderSelf(g);
			g.resetCol();
		}
	}
	
	public final void createDebris() {
		// Debris scale follows the ratio of drawn size to image width; a 64-wide obstacle on a
		// 32-wide image gives 0.3, and the 20 floor particles scale the same way.
		float sclMul = size.x / image.w * 0.15f;
		DebrisEntity.create(x, y, rand.get(6, 8), sclMul, color, image);
		for (int c = 0; c < 20; c++) Game.level.effectsOnTiles.add(false, new Particle(x, y, image).col(color).sz(rand.get(4f, 20f) * (this.size.x / image.w)).vel(rand.get(4.5f)).spdred(0.9f).alpred(0.001f).depth(5));
	}
}
