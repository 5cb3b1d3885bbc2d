/*
 * Marks the tile as empty and unblocked, so it neither collides nor stops light.
 */
package level.tiles;

public class TileAir extends Tile {

    public TileAir() {
        this.blocked = false;
        this.isEmpty = true;
    }
}
