/*
 * Tracks how much of each level tile the player has revealed and renders it as a minimap. Reveal
 * values are stored per tile, and a shared off-screen buffer holds one pixel per tile; drawAllMap
 * repaints it fully once after init, while drawRadius repaints and reveals tiles around the player
 * every fifteenth call. drawMinimap copies a window around the player from that buffer into a
 * smaller one, scales it to the screen and draws marks over it. The buffers are static, so all
 * minimaps share them.
 */
package level.minimap;

import app.Art;
import app.Buffer;
import app.F2;
import app.Graphics;
import app.Input;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import game_object.mob.Player;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import level.Level;
import level.TileData;

import utils.F;
import utils.Lang;

public class Minimap implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Scratch color returned by getTileColor and overwritten on every call, so a result must be
     * used before the next call.
     */
    private static final Color tileColor = new Color(0, 0, 0, 0);
    /**
     * Starts at one pixel and is resized to the map size in drawAllMap.
     */
    public static Buffer bufferMinimap = new Buffer(1, 1);
    /**
     * Window of 70 by 70 tiles copied out of the full buffer around the player.
     */
    public static Buffer showMinimap = new Buffer(70, 70);

    public boolean needUpdate = true;
    /**
     * Reveal amount per tile stored as hundredths in a byte, indexed x + y * w.
     */
    public byte[] unlockedValues;
    public int w, h;
    public int updatePeriod;
    public boolean showOnlyUserMarks;
    public List<MinimapMark> userMarks = new ArrayList<>();
    public List<MinimapMark> dynamicLabels = new ArrayList<>();
    public MinimapMark favoriteMark;
    public MinimapMark lastDeathMark;

    /**
     * Not serialized, so it is rebuilt lazily after loading.
     */
    private transient List<MinimapMark> allLabels;

    public Minimap(int w, int h) {
        this.w = w;
        this.h = h;
        unlockedValues = new byte[w * h];
    }

    /**
     * Returns the same list each call with its contents replaced, so a caller holding the earlier
     * result sees it change.
     */
    public List<MinimapMark> getAllMarks(boolean userMarksFirst) {
        if (allLabels == null) {
            allLabels = new ArrayList<>();
        }
        allLabels.clear();
        if (userMarksFirst) {
            allLabels.addAll(userMarks);
            allLabels.addAll(dynamicLabels);
        } else {
            allLabels.addAll(dynamicLabels);
            allLabels.addAll(userMarks);
        }
        return allLabels;
    }

    public void init() {
        needUpdate = true;
    }

    /**
     * Coordinates outside the map read as 0, that is unrevealed.
     */
    public float getValue(int x, int y) {
        if (x >= 0 && x < w  && y >= 0 && y < h) {
            return unlockedValues[x + y * w] / 100f;
        }
        return 0;
    }

    public void setValue(int x, int y, float value) {
        if (x >= 0 && x < w  && y >= 0 && y < h) {
            // Truncates to hundredths: 0.657 becomes 65 and reads back as 0.65; out-of-range
            // writes are ignored.
            unlockedValues[x + y * w] = (byte) (value * 100);
        }
    }

    public void unlockTile(int x, int y, float unlockValue) {
        // Keeps the larger value, so a tile once revealed never darkens again.
        setValue(x, y, Math.max(getValue(x, y), unlockValue));
    }

    public Color getTileColor(int x, int y, Level level) {
        // Tiles with no data or an empty tile keep this light blue default.
        tileColor.set(0.2f, 0.6f, 1, 1);
        TileData td = level.getTileData(x, y);
        if (td != null) {
            if (!td.tile.isEmpty) {
                // Unpacks mapColor as 0xRRGGBB; for 0x336699 red is 0x33 / 255, about 0.2.
                tileColor.r = ((td.tile.mapColor & 0xff0000) >> 16) / 255f;
                tileColor.g = ((td.tile.mapColor & 0xff00) >> 8) / 255f;
                tileColor.b = (td.tile.mapColor & 0xff) / 255f;
                if (td.layer == 0) {
                    // Tiles on layer 0 are drawn at 65 percent brightness to set them apart from
                    // other layers.
                    tileColor.mul(0.65f);
                }
                tileColor.a = 1;
            }
        }
        return tileColor;
    }

    public void drawAllMap(Graphics g, Level level) {
        // Skips all work until init sets the flag again, so the full repaint happens once per
        // reset.
        if (!needUpdate) return;
        needUpdate = false;
        bufferMinimap.resize(w, h);
        g.begin(bufferMinimap, true, null);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                drawTilePixel(g, level, x, y);
            }
        }
        g.endBuffer();
        g.resetCol();
    }

    public void drawRadius(Graphics g, Level level) {
        // Runs on calls 0, 15, 30 and so on, spreading the reveal work over frames.
        if (updatePeriod++ % 15 != 0) return;

        g.begin(bufferMinimap, true, null);
        int xt = ((Player) Game.player).xt;
        int yt = ((Player) Game.player).yt;
        int r = Game.player.unlockMapRadius;
        for (int y = yt - r; y <= yt + r; y++) {
            for (int x = xt - r; x <= xt + r; x++) {
                float dist = F.dist(x, y, xt, yt);
                // Scans the bounding square but keeps only tiles within radius r of the player
                // tile.
                if (dist > r) {
                    continue;
                }
                int col = level.lighting.getColorHandled(x, y);
                int rr = (col & 0xff0000) >> 16;
                int gg = (col & 0xff00) >> 8;
                int bb = col & 0xff;
                // Brightness comes from the strongest light channel, doubled and capped at 1: a
                // channel of 96 gives 96 / 255 * 2, about 0.75.
                float fade = Math.max(rr, Math.max(gg, bb)) / 255f * 2;
                // The light-based value is scaled by F2.smoothstep of the distance using bounds r
                // - 1 and r - 8, before the tile is revealed.
                fade = Math.min(fade, 1) * F2.smoothstep(r - 1, r - 8, dist, 1f, 0f);
                unlockTile(x, y, fade);
                drawTilePixel(g, level, x, y);
            }
        }
        g.endBuffer();
        g.resetCol();
    }

    public void drawTilePixel(Graphics g, Level level, int x, int y) {
        Color pixelColor = getTileColor(x, y, level);
        float v = getValue(x, y);
        // Scaling the color by the reveal amount leaves unrevealed tiles black.
        pixelColor.mul(v, v, v, 1);
        g.col(pixelColor);
        g.batch.draw(Art.pixel.img(), x, y);
    }

    public void drawMinimap(Graphics g, float xPos, float yPos, float size) {
        // Centers the window on the player tile but clamps it inside the buffer: with xt 10 and a
        // width of 70, 10 - 35 = -25 becomes 0.
        int tx = F.clamp(((Player) Game.player).xt - showMinimap.w / 2, 0, bufferMinimap.w - showMinimap.w);
        int ty = F.clamp(((Player) Game.player).yt - showMinimap.h / 2, 0, bufferMinimap.h - showMinimap.h);

        g.resetCol();
        g.begin(showMinimap, true, new Color(0, 0, 0, 0));
        // Drawing the full buffer shifted by -tx, -ty puts tile (tx, ty) at the window's origin.
        g.draw(bufferMinimap.image, -tx, -ty);
        g.endBuffer();

        float a = 1;
        // The minimap turns translucent while the mouse is over it.
        if (Input.Mouse.intersectsUI(xPos, yPos, size, size)) {
            a = 0.4f;
        }

        // border
        g.col(0, 0.3f, 0.4f, 1 * a);
        float bw = 2;
        g.draw(Art.quad.img(), xPos - bw, yPos - bw, size + bw * 2, size + bw * 2);
        // minimap image
        g.col(1, 1, 1, 1 * a);
        g.draw(showMinimap.image, xPos, yPos, size, size);

        if (favoriteMark != null) {
            // Draw favorite mark's distance info
            g.col(0, 0, 0.05f, 0.5f * a);
            g.texRect(xPos, yPos + size + 1, size, 18, true, 1);
            g.texRect(xPos, yPos + size + 1, size, 18, false, 1.5f);
            g.resetCol();
            favoriteMark.render(g, xPos + 30, yPos + size + 10, 1, false);
            g.draw(Art.font, favoriteMark.distToPlayer() + String.valueOf(Lang.g("m", "м")), xPos + 45, yPos + size + 10, -1, 0, 1, new Color(1, 0.8f, 0, 1 * a));
        }
        float xScl = size / showMinimap.w;
        float yScl = size / showMinimap.h;

        // Dynamic labels go first so user marks are drawn on top of them.
        List<MinimapMark> allLabels = new ArrayList<>();
        allLabels.addAll(dynamicLabels);
        allLabels.addAll(userMarks);
        for (MinimapMark label : allLabels) {
            if (!label.showOnMinimap || (!label.isUserMark && showOnlyUserMarks)) {
                continue;
            }
            // World position divided by 32 gives the tile, then the window offset and scale map it
            // to screen space.
            float x = xPos + (label.worldPos.x / 32 - tx) * xScl;
            float y = yPos + (label.worldPos.y / 32 - ty) * yScl;
            // Marks outside the visible window are pinned to the minimap edge rather than hidden.
            x = F.clamp(x, xPos, xPos + size);
            y = F.clamp(y, yPos, yPos + size);
            label.render(g, x, y, 0.5f, false);
        }
    }
}
