/*
 * Keeps one render target for each quality level, sized from Game's window or UI constants, plus a
 * separate pixelated target. getBuffer returns the pixelated one while that flag is set, and
 * otherwise the list entry at index quality.
 */
package app;

import game.Game;

import java.util.ArrayList;
import java.util.List;

public class Canvas {
    /**
     * Quality n selects the buffer divided by n+1 in each direction, so Q_LOW (3) draws at a
     * quarter size. A width of 1280, for example, would give 320.
     */
    public static final int MAX_QUALITY = 4;
    public static final int Q_VERY_HIGH = 0;
    public static final int Q_HIGH = 1;
    public static final int Q_MEDIUM = 2;
    public static final int Q_LOW = 3;
    protected Buffer pixelatedBuffer;
    private List<Buffer> buffers = new ArrayList<>();
    public boolean pixelated;
    public int quality;
    public boolean isUI;

    public Canvas() {
        this(false);
    }
    public Canvas(boolean isUI) {
        this.isUI = isUI;
        resize();
    }

    public void resize() {
        // Old buffers are freed before new ones are made. On the first call from the constructor
        // nothing exists yet, so nothing is freed.
        dispose();
        buffers.clear();
        if (isUI) {
            pixelatedBuffer = new Buffer(Game.UI_WIDTH, Game.UI_HEIGHT);
            for (int i = 1; i <= MAX_QUALITY; i++)
                buffers.add(new Buffer(Game.UI_WIDTH/i, Game.UI_HEIGHT/i));
        }
        else {
            pixelatedBuffer = new Buffer(Game.WIDTH, Game.HEIGHT);
            for (int i = 1; i <= MAX_QUALITY; i++)
                buffers.add(new Buffer(Game.WINDOW_WIDTH/i, Game.WINDOW_HEIGHT/i));
        }
    }

    public void dispose() {
        if (pixelatedBuffer != null) {
            pixelatedBuffer.dispose();
        }
        buffers.forEach(Buffer::dispose);
    }

    public Buffer getBuffer() {
        if (pixelated) {
            return pixelatedBuffer;
        }
        // quality has to lie between 0 and MAX_QUALITY-1, or the list lookup throws.
        return buffers.get(quality);
    }

    public void bind(int unit) {
        getBuffer().getTexture().bind(unit);
    }

    public void setSmooth(boolean flag) {
        buffers.forEach(buffer -> buffer.setSmooth(flag));
        pixelatedBuffer.setSmooth(flag);
    }

    public interface ICanvasContent {
        void render();
    }
}
