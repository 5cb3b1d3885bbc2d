/*
 * Builds the collision shape for an entity as a rectangle, which may be rotated and scaled, and
 * queries the level for entities near it. updatePolygon turns the entity's half extents, origin,
 * scale and rotation into a libGDX polygon. updateBounds reduces that shape to an axis-aligned
 * box, and the collidables and entities queries search the level grids with that box. Overlap
 * tests use the separating-axis test for convex polygons.
 */
package game_object;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;

import game.Game;

import java.io.Serializable;
import java.util.ArrayList;

import utils.vec.Vec2f;

public class Collider implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * A single scratch polygon shared by every Collider. Each call to updateIntersect overwrites
	 * it, so its result is only valid until the next such call on any instance.
	 */
	private static Polygon intersect;
	
	public Entity entity;
	
	/**
	 * Transient, so it is not serialized. It is rebuilt lazily on the next updatePolygon call.
	 */
	protected transient Polygon collisionPolygon;
	/**
	 * Only indices 2, 4, 5 and 7 are ever written. The rest stay 0, which keeps one corner of the
	 * rectangle at the local origin.
	 */
	protected float[] collisionVertices = new float[8];
	protected final float[] intersectVertices = new float[8];
	
	public float rotation;

	public boolean advancedCheck = true;
	
	/**
	 * Axis-aligned box from the last updateBounds call, used as the query area for the level
	 * searches.
	 */
	public float minX, minY, maxX, maxY;

	public Vec2f origin;
	public int xScale = 1, yScale = 1;

	public boolean isStaticBody;
	
	
	public Collider(Entity entity) {
		this.entity = entity;
	}

	
	/**
	 * Moves the entity to the given point for the calculation and then restores its real position.
	 * This lets callers get the bounds at a position the entity has not yet moved to.
	 */
	public void updateBounds(float fromX, float fromY) {
		float oldX = entity.x;
		float oldY = entity.y;
		entity.x = fromX;
		entity.y = fromY;
		// When advancedCheck is on, the box encloses the rotated and scaled polygon. When it is
		// off, the box comes from xr and yr alone and ignores rotation, scale and origin.
		if(advancedCheck) {
			Rectangle bounds = updatePolygon(0, 0).getBoundingRectangle();
			minX = bounds.x;
			minY = bounds.y;
			maxX = bounds.x + bounds.width;
			maxY = bounds.y + bounds.height;
		} else {
			minX = entity.x - entity.xr;
			maxX = entity.x + entity.xr;
			minY = entity.y - entity.yr;
			maxY = entity.y + entity.yr;
		}
		entity.x = oldX;
		entity.y = oldY;
	}

	/**
	 * With no origin set, the pivot is (xr, yr), which centers the rectangle on the entity. For
	 * example, xr 8 and yr 4 at (100, 50) span from (92, 46) to (108, 54) before rotation. The
	 * offsets xa and ya shift the shape to test a prospective move.
	 */
	public Polygon updatePolygon(float xa, float ya) {
		float orx = entity.xr;
		float ory = entity.yr;
		if(origin != null) {
			orx = origin.x;
			ory = origin.y;
		}
		if(collisionPolygon == null) {
			collisionPolygon = new Polygon();
		}
		collisionVertices[2] = collisionVertices[4] = entity.xr * 2;
		collisionVertices[5] = collisionVertices[7] = entity.yr * 2;
		collisionPolygon.setVertices(collisionVertices);
		collisionPolygon.setPosition(entity.x - orx + xa, entity.y - ory + ya);
		collisionPolygon.setScale(xScale, yScale);
		collisionPolygon.setOrigin(orx, ory);
		collisionPolygon.setRotation(rotation);
		return collisionPolygon;
	}

	public Polygon updateIntersect(float x1, float y1, float x2, float y2) {
		if(intersect == null) 
			intersect = new Polygon();
		intersectVertices[0] = x1;
		intersectVertices[1] = y1;
		intersectVertices[2] = x2;
		intersectVertices[3] = y1;
		intersectVertices[4] = x2;
		intersectVertices[5] = y2;
		intersectVertices[6] = x1;
		intersectVertices[7] = y2;
		intersect.setVertices(intersectVertices);
		return intersect;
	}
	
	public boolean intersects(float x1, float y1, float x2, float y2) {
		return Intersector.overlapConvexPolygons(updatePolygon(0, 0), updateIntersect(x1, y1, x2, y2));
	}
	
	/**
	 * Moves only this collider by xa and ya. The other collider is tested at its current position.
	 */
	public boolean intersects(Collider collider, float xa, float ya) {
		return Intersector.overlapConvexPolygons(updatePolygon(xa, ya), collider.updatePolygon(0, 0));
	}

	



	/**
	 * Shifts the whole box by the offsets, which gives the area the entity would cover after
	 * moving.
	 */
	public ArrayList<Entity> collidables(float xOffs, float yOffs) {
		updateBounds(entity.x, entity.y);
		ArrayList<Entity> elist = Game.level.getCollidables(minX + xOffs, minY + yOffs, maxX + xOffs, maxY + yOffs, entity);
		return elist;
	}

	/**
	 * Unlike collidables, this grows the box by the offsets on both sides instead of shifting it.
	 */
	public ArrayList<Entity> collidablesRadius(float xOffs, float yOffs) {
		updateBounds(entity.x, entity.y);
		ArrayList<Entity> elist = Game.level.getCollidables(minX - xOffs, minY - yOffs, maxX + xOffs, maxY + yOffs, entity);
		return elist;
	}
	
	public ArrayList<Entity> entities(float xOffs, float yOffs) {
		updateBounds(entity.x, entity.y);
		ArrayList<Entity> elist = Game.level.entityGrid.getEntities(minX + xOffs, minY + yOffs, maxX + xOffs, maxY + yOffs, entity);
		return elist;
	}

	public ArrayList<Entity> entitiesExpand(float xExpand, float yExpand) {
		updateBounds(entity.x, entity.y);
		ArrayList<Entity> elist = Game.level.entityGrid.getEntities(minX - xExpand, minY - yExpand, maxX + xExpand, maxY + yExpand, entity);
		return elist;
	}
	

}
