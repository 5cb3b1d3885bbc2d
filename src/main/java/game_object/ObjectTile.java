/*
 * Entity wrapper for one tile cell that forwards blocking, touching and drawing to its Tile,
 * passing the cell coordinates and layer.
 */
package game_object;

import app.Graphics;

import level.tiles.Tile;

public class ObjectTile extends Entity {
	private static final long serialVersionUID = 1L;
	public int xt;
	public int yt;
	public int layer;
	/**
	 * The field is transient, so a deserialized copy holds null here, and every method then does
	 * nothing or reports no blocking.
	 */
	public transient Tile tile;
	
	public ObjectTile(int xt, int yt, int layer, Tile tile) {
		super(0f, 0f);
		this.xt = xt;
		this.yt = yt; 
		this.layer = layer;
		this.tile = tile;
		xr = (int) tile.tileSize.x;
		yr = (int) tile.tileSize.y;
		// Position is the center of a 32-pixel cell; for example, cell (2, 3) gives (80, 112).
		x = xt * 32 + 16;
		y = yt * 32 + 16;
	}
	    
	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (obj instanceof ObjectTile ot) { 
			// Equality uses only cell and layer, so two wrappers of the same cell compare equal
			// whatever their tile.
			if (xt == ot.xt && yt == ot.yt && layer == ot.layer) { 
				return true;
			} else return false;
		} else return false;
	}
	
	@Override
	public boolean blocks(Entity e) {
		if (tile != null && tile.blocks(e, xt, yt, layer)) return true;
		return false;
	}
	
	@Override
	public void touchFrom(Entity e) {
		if (tile != null) tile.touched(e, xt, yt, layer);
	}
	
	@Override
	public void render(Graphics g) {
		if (tile == null) return;
		// Seeding by cell makes tile randomness repeat for the same cell on each frame.
		Tile.setSeed(xt, yt);
		tile.render(g, x, y, xt, yt, layer);
	}
	
	@Override
	public void renderAbove(Graphics g) {
		if (tile != null) {
			Tile.setSeed(xt, yt);
			tile.renderAbove(g, x, y, xt, yt, layer);
		}
	}
}
