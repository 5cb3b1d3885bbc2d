/*
 * Records one tile cell by grid coordinates and layer, with its world-space center, and reads or
 * writes that cell in Game.level. The stored tile is the value at construction, while is and
 * replace act on the current level.
 */
package level;

import game.Game;

import level.tiles.Tile;

import utils.vec.Vec2f;

public class TileData {
    public float x, y;
    public int xt, yt;
    public Tile tile;
    public int layer;

    public TileData(int xt, int yt, Tile tile, int layer) {
        this.xt = xt;
        this.yt = yt;
        this.layer = layer;
        this.tile = tile;
        // Centers are grid position times 32 plus half a tile; e.g. xt 3 gives x 112.
        this.x = xt * 32 + 16;
        this.y = yt * 32 + 16;
    }

    /**
     * Reads the live tile from Game.level, not the stored field, so later changes are seen.
     */
    public boolean is(Tile toCompare) {
        if (Game.level.getTile(this.xt, this.yt, this.layer) == toCompare) {
            return true;
        }
        return false;
    }

    public void replace(Tile toReplace) {
        Game.level.setTile(this.xt, this.yt, this.layer, toReplace);
    }

    public Vec2f pos() {
        return new Vec2f(this.x, this.y);
    }
}
