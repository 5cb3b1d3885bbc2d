/*
 * A non-blocking floor patch that tiles a 32-unit texture, chosen by its Type attribute, across
 * its rotated rectangle.
 */
package game_object;

import app.Art;
import app.F2;
import app.Graphics;
import app.Image;

import data.BDLE4Entity;

import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class Floor extends Entity {

	public Floor(BDLE4Entity e) {
		super(e.pos.x, e.pos.y);
		
		// Defaults to 3 when the attribute is absent; getImage reads image row 30 + floorType.
		floorType = e.attributes.intValue("Type", 3);
		angle = collider.rotation = e.angle;
		color = e.color;
		size = e.size;
		rad(size);
		
		depth = DEPTH_DEBRIS;
	}

	private static final long serialVersionUID = 1L;
	
	public int floorType;
	
	@Override
	public boolean blocks(Entity e) {
		return false;
	}
	
	public float angle;
	public Vec2f size;
	public Vec4f color;
	
	public Image getImage() {
		return Art.images32[30 + floorType][0];
	}
	
	@Override
	public boolean isAboveOnWater() {
		return true;
	}
	
	@Override
	public void renderNoLiquids(Graphics g) {
		renderFloor(g);
	}
	
	@Override
	public void renderFloor(Graphics g) {
		g.col(color);
		float maxSize = 32f;
		float halfSize = maxSize * 0.5f;
		
		
		// Tile counts truncate. For example, xr = 48 gives 96 / 32 = 3 columns, and a width under
		// 32 draws no tiles.
		int hor = (int) (xr * 2f / maxSize);
		int ver = (int) (yr * 2f / maxSize);
		
		for(int xt = 0; xt < hor; xt++)
			for(int yt = 0; yt < ver; yt++) {
				float limX = xr - halfSize;
				float limY = yr - halfSize;
				// Each tile's origin is spread by its index between -limX and limX (plus half a
				// tile), so the tiles cover the rectangle around its centre.
				float orx = halfSize + F2.smoothstep(0, hor-1, xt, -limX, limX);
				float ory = halfSize + F2.smoothstep(0, ver-1, yt, -limY, limY);
				g.drawoffs(getImage().img(), x, y, maxSize, maxSize, 1f, 1f, orx, ory, angle);
			}
		g.resetCol();
	}
	
}
