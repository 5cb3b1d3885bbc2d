/*
 * Fully blocked tile that always stops light, whatever its blocked flag says.
 */
package level.tiles;

public class TileSolid extends Tile {

    public TileSolid() {
        this.blocked = true;
        this.isEmpty = false;
    }

    @Override
    public float getLightingBlocked() {
        return 1f;
    }
}
