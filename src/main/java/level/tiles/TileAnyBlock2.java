/*
 * Draws floor tiles from a single image, either randomly mirrored and turned in 90-degree steps or
 * laid in a mirrored pattern by tile parity.
 */
package level.tiles;

import app.Graphics;
import app.Image;

public class TileAnyBlock2 extends Tile {

    public Image image;
    public boolean xFlip = true;
    public boolean yFlip = true;
    public boolean randAngle = true;
    public boolean mirroredFlip;

    public TileAnyBlock2(Image image) {
        this.image = image;
    }

    public TileAnyBlock2 flip(boolean x, boolean y) {
        this.xFlip = x;
        this.yFlip = y;

        return this;
    }

    public TileAnyBlock2 randAngle(boolean randAngle) {
        this.randAngle = randAngle;

        return this;
    }

    public TileAnyBlock2 mirroredFlip(boolean mirroredFlip) {
        this.mirroredFlip = mirroredFlip;
        return this;
    }

    @Override
    public void render(Graphics g, float x, float y, int xt, int yt, int layer) {
        int xScl = xFlip ? srand.getsign() : 1;
        int yScl = yFlip ? srand.getsign() : 1;
        int angle = randAngle ? srand.get(3) * 90 : 0;

        // The srand draws above happen even when overridden here, so srand advances the same way
        // for mirrored tiles. Parity gives a 2x2 pattern: tile (2,3) is drawn with xScl -1 and
        // yScl 1.
        if (mirroredFlip && layer == 0) {
            angle = 0;
            xScl = xt % 2 == 0 ? -1 : 1;
            yScl = yt % 2 == 0 ? -1 : 1;
        }

        g.col(1f, 1f, 1f, 1f);
        g.drawoffsscl(image.img(), x, y, xScl, yScl, angle);
        g.resetCol();
    }
}
