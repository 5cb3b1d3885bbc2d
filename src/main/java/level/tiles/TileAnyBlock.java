/*
 * Draws natural ground tiles from one image each. Each draw gets a random flip and rotation, plus
 * noise-based shading by world position. Extra decals are chosen by which shared constant the
 * instance is: sand, dirt, grass, sludge or rubble. Decals appear only when Game.ambientEffects is
 * on, and several depend on tiles read from Game.level. All of the randomness comes from the
 * shared srand, consumed in a fixed order on each call.
 */
package level.tiles;

import app.Art;
import app.Graphics;
import app.Image;
import app.Noise;

import game.Game;

import utils.F;

public class TileAnyBlock extends Tile {

    public Image image;
    /**
     * Each flag enables a random per-draw choice; false keeps the image unmirrored or unrotated.
     */
    public boolean xFlip = true;
    public boolean yFlip = true;
    public boolean randAngle = true;

    public TileAnyBlock(Image image) {
        this.image = image;
    }

    public TileAnyBlock flip(boolean x, boolean y) {
        this.xFlip = x;
        this.yFlip = y;

        return this;
    }

    public TileAnyBlock randAngle(boolean randAngle) {
        this.randAngle = randAngle;

        return this;
    }

    @Override
    public void render(Graphics g, float x, float y, int xt, int yt, int layer) {
        g.col(1f, 1f, 1f, 1f);
        // Shading comes from fractal noise over world position, so neighbouring tiles get similar
        // brightness; f is scaled by 0.75 and subtracted from 1 in shade below.
        float f = Noise.fbm(x * 0.005f, y * 0.005f, 4, 6f, 0.5f, 0.5f) * 0.75f;


        // Sand skips shading and resets its own renderDepth to one below grass on each draw, so
        // the constructed value of 1 becomes -1.
        if (this == sand) {
            f = 0;
            this.renderDepth = grass.renderDepth - 1;
        }

        g.shade(1 - f);

        float tscl = 0.8f;

        // Off layer 0 with ambient effects on, the image is drawn at 0.8 scale; otherwise at full
        // size.
        if (!Game.ambientEffects || layer == 0) tscl = 1f;


        // The order of srand calls here and below fixes which value each later decal gets; adding
        // or removing a draw shifts every decal after it.
        g.drawoffsscl(image.img(), x, y, (xFlip ? srand.getsign() : 1) * tscl, (yFlip ? srand.getsign() : 1) * tscl, randAngle ? srand.gets(360) : 0);
        g.resetCol();

        // Without ambient effects, only the base image is drawn.
        if (!Game.ambientEffects) return;

        if ((this == sand)) {
            // Sand over a liquid on layer 1 may get an extra large decal, and its small-decal loop
            // runs five times instead of once.
            boolean onWater = Game.level.getTile(xt, yt, 1).isLiquid;
            if (srand.get(2) != 0 && onWater) {
                float xx = x + srand.gets(16);
                float yy = y + srand.gets(16);
                float ang = srand.get(360f);
                float scl = srand.get(0.85f, 1f);

                g.col(1f, 1f, 1f, 1f);

                g.drawoffsscl(Art.images128[srand.get(1, 2)][9].img(), xx, yy, scl, scl, ang);
            }

            if (srand.get(2) != 0) {
                for (int i = 0; i < (onWater ? 5 : 1); i++) {
                    float xx = x + srand.gets(16);
                    float yy = y + srand.gets(16);
                    float ang = srand.get(360f);
                    float scl = srand.get(0.5f, 1f);

                    g.col(1f, 1f, 1f, 1f);

                    g.drawoffsscl(Art.images32[srand.get(10, 14)][2].img(), xx, yy, scl, scl, ang);
                }
            }
        }

        // Dirt on layer 0 sometimes gets a dark translucent blotch with a pebble at the same
        // offset; the pebble reuses the rock image at a quarter of the blotch scale.
        if ((this == dirt) && layer == 0 && srand.get(6) == 0) {
            float scl = srand.get(0.6f, 1f);
            float xx = x + srand.gets(16);
            float yy = y + srand.gets(16);
            g.col(0.05f, 0.1f, 0.05f, srand.get(0.5f, 1f));
            g.drawoffsscl(Art.images128[srand.get(0, 5)][9].img(), xx, yy, scl, scl, srand.get(360f));

            g.col(0.5f, 0.45f, 0.45f, 1);
            g.drawoffsscl(Art.images64[10][7].img(), xx, yy, scl / 4, scl / 4, srand.get(360f));
        }

        if (this == grass && layer == 0) {
            // A grass cell counts as an edge when any orthogonal neighbour on the same layer is a
            // different tile. Edges always get the tinted border decal; inner cells get it only
            // when the srand check passes.
            boolean u = Game.level.getTile(xt, yt - 1, layer) != this;
            boolean l = Game.level.getTile(xt - 1, yt, layer) != this;
            boolean d = Game.level.getTile(xt, yt + 1, layer) != this;
            boolean r = Game.level.getTile(xt + 1, yt, layer) != this;

            if (u || d || l || r || srand.get(3) == 0) {
                float xx = x + srand.gets(8);
                float yy = y + srand.gets(8);
                float ang = srand.get(360f);
                float scl = srand.get(0.85f, 1f);

                g.col(0.4f, 0.5f, 0.5f, 1);

                g.drawoffsscl(Art.images128[2][9].img(), xx, yy, scl, scl, ang);
            }
        }

        if (this == grass) {
            if (srand.get(1) == 0) {
                float xx = x + srand.gets(16);
                float yy = y + srand.gets(16);
                float ang = srand.get(360f);
                float scl = srand.get(0.85f, 1f);

                g.drawoffsscl(Art.images32[srand.get(10, 13)][1].img(), xx, yy, scl, scl, ang);
            }

            if (srand.get(2) != 0) {
                float xx = x + srand.gets(32);
                float yy = y + srand.gets(32);
                float ang = srand.get(360f);
                float scl = srand.get(0.85f, 1.2f);

                g.drawoffsscl(Art.images32[14][1].img(), xx, yy, scl, scl, ang);
            }

            if (srand.get(3) == 0) {
                g.col(0.45f, 0.5f, 0.35f, 1);
                float xx = x + srand.gets(32);
                float yy = y + srand.gets(32);
                float scl = srand.get(0.12f, 0.2f);
                g.drawoffsscl(Art.images64[10][7].img(), xx, yy, scl, scl, srand.get(360f));
            }
        }

        if (this == grass) {
            if (srand.get(3) == 0) {
                int count = srand.get(1, 16);

                for (int i = 0; i < count; i++) {
                    float cc = srand.get(0.3f, 0.7f);
                    g.col(cc, cc * 0.7f, cc, 0.85f);

                    float xx = x + srand.gets(32);
                    float yy = y + srand.gets(32);
                    // The ticks term makes the blades sway over time, and xx+yy+i gives each blade
                    // its own phase.
                    float ang = srand.get(360f) + F.sin(xx + yy + i + ticks * 0.02f, 10f);
                    float scl = srand.get(0.6f, 1f);

                    g.drawoffsscl(Art.images32[srand.get(10, 13)][0].img(), xx, yy, scl, scl, ang);
                }
            }

            if (srand.get(3) == 0) {
                int count = srand.get(1);

                float cc = srand.get(0.6f, 1f);
                g.col(cc, cc, cc, 1f);

                for (int i = 0; i < count; i++) {
                    float xx = x + srand.gets(16);
                    float yy = y + srand.gets(16);
                    float ang = srand.get(360f) + F.sin(xx + yy + i + ticks * 0.02f, 10f);
                    float scl = srand.get(0.85f, 1.3f);

                    g.drawoffsscl(Art.images32[srand.get(14, 16)][0].img(), xx, yy, scl, scl, ang);
                }
            }
        }

        // Sludge and rubble on layer 0 sometimes get a pale translucent blotch, like dirt's but
        // without the pebble.
        if (Game.ambientEffects && (this == sludge || this == rubble) && layer == 0 && srand.get(6) == 0) {
            float scl = srand.get(0.6f, 1f);
            float xx = x + srand.gets(16);
            float yy = y + srand.gets(16);
            g.col(0.8f, 0.75f, 0.75f, srand.get(0.5f, 1f));
            g.drawoffsscl(Art.images128[srand.get(0, 5)][9].img(), xx, yy, scl, scl, srand.get(360f));
        }

        // Resets the colour so the next tile does not inherit this tint.
        g.resetCol();
    }
}
