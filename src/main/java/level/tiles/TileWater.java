/*
 * Liquid, passable water tile. While visible it spawns drop particles, and it draws a pulsing,
 * turning translucent overlay whose opacity grows with distance to the nearest open dry tile.
 */
package level.tiles;

import app.Art;
import app.Graphics;

import game.Game;

import game_object.effects.Particle;

import utils.F;

public class TileWater extends Tile {

    public TileWater() {
        this.isLiquid = true;
        this.blocked = false;
    }

    @Override
    public void updateVisible(float x, float y, int xt, int yt, int layer) {
        // Uses rand, which nothing here reseeds, so drops differ each time, unlike the srand-based
        // visuals.
        float xx = x + rand.gets(16);
        float yy = y + rand.gets(16);


        // Drops are tried only every fourth tick and must pass a further random check; each lands
        // within 16 units of the tile position.
        if (ticks % 4 == 0 && rand.get(10) == 0) { //drops
            Game.level.effectsWater.add(true, new Particle(xx, yy, Art.part256[4][1])
                    .col(0, 0.6f, 1, 0.2f).sz(rand.get(32, 72)).szred(0.98f).alpsm(0.2f).alpred(0.002f));
        }
    }

    // Distance (0..1) to the nearest open, non-liquid tile in the four directions
    private float getDepth(int x, int y, int layer) {
        int max = 7;
        int index = max;

        // Blocked or liquid tiles do not end a scan; it steps past them up to 7 cells, and the
        // bounds test rejects cells outside the level.
        for (int i = 1; i <= max; i++) {
            Tile tile = Game.level.getTile(x, y - i, layer);
            if ((y - i >= 0) && !tile.blocked && !tile.isLiquid) {
                index = Math.min(index, i);
                break;
            }
        }

        for (int i = 1; i <= max; i++) {
            Tile tile = Game.level.getTile(x, y + i, layer);
            if ((y + i < Game.level.h) && !tile.blocked && !tile.isLiquid) {
                index = Math.min(index, i);
                break;
            }
        }

        for (int i = 1; i <= max; i++) {
            Tile tile = Game.level.getTile(x - i, y, layer);
            if ((x - i >= 0) && !tile.blocked && !tile.isLiquid) {
                index = Math.min(index, i);
                break;
            }
        }

        for (int i = 1; i <= max; i++) {
            Tile tile = Game.level.getTile(x + i, y, layer);
            if ((x + i < Game.level.w) && !tile.blocked && !tile.isLiquid) {
                index = Math.min(index, i);
                break;
            }
        }

        // Maps the nearest hit onto 0..1: an adjacent open tile gives 0, one 3 away gives 2/6 ≈
        // 0.33, and none within 7 gives 1.
        return (float) (index - 1) / (max - 1);
    }

    @Override
    public void renderWater(Graphics g, float x, float y, int xt, int yt, int layer) {
        float d = getDepth(xt, yt, layer);

        // Deeper water draws more opaque. sz swings around 128 by 16 times the sine value, and the
        // rotation adds ticks to a per-tile random angle so the overlay slowly turns.
        g.col(0, 0.3f, 1, 0.15f + d * 0.1f);
        float sn = F.sin((xt * 2 + yt * 2) + ticks * 0.05f, 1);
        float sz = 128 + sn * 16;
        g.drawoffs(Art.images64[14][0].img(), x, y, sz, sz, 1, 1, srand.gets(360) + ticks * 0.1f);

        g.col(0f, 0.6f - d * 0.3f, 1, 0.1f + d * 0.1f);
        g.col(0.19f, 0.19f, 1, 0.1f + d * 0.2f);
        g.drawoffs(Art.images128[3][9].img(), x, y, sz, sz, 1, 1, srand.gets(360) + ticks * 0.1f);
        g.resetCol();
    }

    @Override
    public void render(Graphics g, float x, float y, int xt, int yt, int layer) {
        g.col(0.2f, 0.2f, 0.2f, 0.1f);
        g.resetCol();
    }
}
