/*
 * Wall is a blocking, textured rectangle whose type, size, origin, angle, scale and colour come
 * from a level entity. The same renderWall call draws both the wall and a slightly larger shadow.
 */
package game_object;

import app.Art;
import app.Graphics;
import app.Image;

import data.BDLE4Entity;

import utils.vec.Vec2;
import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class Wall extends Entity {

	private static final long serialVersionUID = 1L;

	public int wallType;

	public float angle;
	public Vec2f size;
	public Vec2 scale;
	public Vec2f origin;
	public Vec4f color;

	public Wall(BDLE4Entity e) {
		super(e.pos.x, e.pos.y);
		// Type selects the image at column 30+wallType; the default of 3 uses column 33.
		this.wallType = e.attributes.intValue("Type", 3);
		this.scale = e.scale;
		this.origin = e.origin;
		this.angle = collider.rotation = e.angle;
		this.color = e.color;
		// The collision radius is taken from the same size used for drawing.
		this.rad(this.size = e.size);
	}

	@Override
	public boolean blocks(Entity entity) {
		return true;
	}
	
	public Image getImage() {
		return Art.images32[30 + wallType][0];
	}
	
	@Override
	public void renderNoLiquids(Graphics g) {
		renderWall(g);
	}
	
	@Override
	public void renderShadows(Graphics g) {
		// Copies are saved so that size and origin can be restored after the temporary
		// enlargement.
		Vec2f sz = size.copy(), or = origin.copy();
		
		// The shadow grows by 4 in each dimension and its origin by 2, half of that, so it stays
		// centred on the wall.
		size.add(4,4);
		origin.add(2,2);
		renderWall(g);
		
		size.set(sz);
		origin.set(or);
	}
	
	@Override
	public void renderWall(Graphics g) {
		g.col(color);
		g.drawoffs(getImage().img(), x, y, size.x, size.y, scale.x, scale.y, origin.x, origin.y, angle);
		g.resetCol();
	}

}
