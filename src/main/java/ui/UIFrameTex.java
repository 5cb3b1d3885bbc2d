/*
 * A frame assembled from a 3 by 3 set of texture tiles, laid out at the size of frameTex[0][0].
 * The first column or row takes index 0, the last takes index 2 and the rest take index 1, giving
 * corners, edges and centre. yFlipDraw draws each tile mirrored vertically and swaps the top and
 * bottom pieces. A title with a tinted backing sprite is centred on the first tile row.
 */
package ui;

import app.Art;
import app.Graphics;
import app.Image;

import com.badlogic.gdx.graphics.Color;

public class UIFrameTex extends UI {
    public Object title;
    public Image[][] frameTex;
    public float nameOffset;
    public boolean yFlipDraw;

    /**
     * Sets only the title and a default 512 by 300 size, leaving frameTex unset.
     */
    public UIFrameTex(Object title) {
        this.title = title;
        w = 512;
        h = 300;
    }

    /**
     * Width is a whole number of tiles, while height may be a fractional tile count.
     */
    public UIFrameTex(Object title, Image[][] frameTex, int wCount, float hCount) {
        this.title = title;
        this.frameTex = frameTex;
        this.w = wCount * frameTex[0][0].w;
        this.h = hCount * frameTex[0][0].h;
    }

    public UIFrameTex nameOffset(float nameOffset) {
        this.nameOffset = nameOffset;
        return this;
    }

    public UIFrameTex yFlipDraw() {
        yFlipDraw = true;
        return this;
    }


    @Override
    protected void tick() {
        enabledSounds = false;
    }

    @Override
    protected void draw(Graphics g) {
        // The row count rounds up, so h=100 with 32 px tiles gives 4 rows.
        int y = 0, yy = 0, hh = (int) Math.ceil(h / frameTex[0][0].h);
        while (y < h) {
            int x = 0, xx = 0, ww = (int) (w / frameTex[0][0].w);
            while (x < w) {
                // Column counts are truncated, row counts round up. With a single column, index 0
                // takes the first piece.
                int horTex = xx == 0 ? 0 : xx == ww - 1 ? 2 : 1;
                int verTex = yy == 0 ? 0 : yy == hh - 1 ? 2 : 1;
                if (yFlipDraw) {
                    // A -1 vertical scale mirrors the tile, and 2-verTex swaps the top and bottom
                    // pieces to match.
                    g.drawscl(frameTex[horTex][2 - verTex].img(), this.x + x, this.y + y, 1, -1);
                } else {
                    g.draw(frameTex[horTex][verTex].img(), this.x + x, this.y + y);
                }
                x += frameTex[0][0].w;
                xx++;
            }
            y += frameTex[0][0].h;
            yy++;
        }
        float o = 2;

        g.resetCol();
        if (title != null) {
            g.col(0.2f, 0.0f, 0.2f, 1f);
            // The backing is 80% of the frame width and 32 high, tinted dark purple, and centred
            // on the first tile row.
            g.drawoffs(Art.part256[4][4].img(), this.x + w / 2 + nameOffset, this.y + frameTex[0][0].h / 2, w * 0.8f, 32, 1f, 1f, 0f);
            g.resetCol();
            g.draw(Art.font, title.toString(), this.x + w / 2, this.y + frameTex[0][0].h / 2 + nameOffset, 0, 0, 1, new Color(0.6f, 0.8f, 0.9f, 1f));
        }
    }
}
