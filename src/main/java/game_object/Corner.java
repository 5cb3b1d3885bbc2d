/*
 * Converts world-space bounds into the range of grid cells they cover. Each of the four indices is
 * a coordinate divided by grid.cellSize, with 1 taken off for negative coordinates before
 * truncating toward zero; match compares two ranges, and get returns the same kind of range as a
 * plain array.
 */
package game_object;

import level.entity_grid.EntityGrid;

public class Corner {

	public int x1, y1, x2, y2;
	
	public Corner(EntityGrid grid, float x, float y, Entity e){
		e.collider.updateBounds(x, y);
		// For example, with cellSize 32, minX 40 gives 1.25, truncated to cell 1, and minX -10
		// gives -0.3125 - 1, truncated to cell -1.
		x1 = (int)(e.collider.minX / grid.cellSize - (e.collider.minX < 0 ? 1 : 0) );
		y1 = (int)(e.collider.minY / grid.cellSize - (e.collider.minY < 0 ? 1 : 0) );
		x2 = (int)(e.collider.maxX/ grid.cellSize - (e.collider.maxX < 0 ? 1 : 0) );
		y2 = (int)(e.collider.maxY/ grid.cellSize - (e.collider.maxY < 0 ? 1 : 0) );
	}
	
	public Corner(EntityGrid grid, Entity e, boolean oPos){
		if(oPos){
			// Moves the collider to the entity's previous position (ox, oy) or to its current one,
			// so both ranges can be taken and compared.
			e.collider.updateBounds(e.ox, e.oy);
		} else e.collider.updateBounds(e.x, e.y);
		
		x1 = (int)(e.collider.minX / grid.cellSize - (e.collider.minX < 0 ? 1 : 0) );
		y1 = (int)(e.collider.minY / grid.cellSize - (e.collider.minY < 0 ? 1 : 0) );
		x2 = (int)(e.collider.maxX/ grid.cellSize - (e.collider.maxX < 0 ? 1 : 0) );
		y2 = (int)(e.collider.maxY/ grid.cellSize - (e.collider.maxY < 0 ? 1 : 0) );
	}
	
	/**
	 * Takes raw bounds directly, with no entity or collider involved.
	 */
	public Corner(EntityGrid grid, float x1, float y1, float x2, float y2){
		this.x1 = (int)(x1 / grid.cellSize - (x1 < 0 ? 1 : 0) );
		this.y1 = (int)(y1 / grid.cellSize - (y1 < 0 ? 1 : 0) );
		this.x2 = (int)(x2 / grid.cellSize - (x2 < 0 ? 1 : 0) );
		this.y2 = (int)(y2 / grid.cellSize - (y2 < 0 ? 1 : 0) );
	}
	
	/**
	 * True only when all four cell indices are equal.
	 */
	public boolean match(Corner c){	
		if(c.x1 == x1 && c.y1 == y1 && c.x2 == x2 && c.y2 == y2){
			return true;
		}
		return false;
	}
	
	/**
	 * Works from the entity's radii (xr, yr) instead of its collider, on integer values.
	 */
	public static int[] get(EntityGrid grid, float x, float y, Entity e){	
		int[] corner = new int[4];
		int[] data = {(int)x, (int)y, (int)e.xr, (int)e.yr};
		for(int i = 0; i < corner.length; i++){
			// The index i selects x or y and the sign of the radius, giving x-xr, y-yr, x+xr,
			// y+yr; for example, x 10, xr 20 and cellSize 32 give -10/32 = 0, then 0 + (-1) = -1.
			int value = data[i%2] + data[(i%2)+2] * (i/2%2 * 2 - 1);
			corner[i] = value / grid.cellSize + Math.min((int) Math.signum(value), 0);
		}
		return corner;
	}
	
}
