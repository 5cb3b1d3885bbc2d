/*
 * Wraps a libGDX FrameBuffer of a given size and exposes its colour texture as a TextureRegion for
 * drawing. resize disposes the old framebuffer, so image must be read again afterwards, and a new
 * buffer starts with Nearest filtering.
 */
package app;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

public class Buffer {
    public int w, h;
    protected FrameBuffer frameBuffer;
    public TextureRegion image;

    public Buffer(int w, int h) {
        resize(w, h);
        setSmooth(false);
    }

    public void resize(int w, int h) {
        this.w = w;
        this.h = h;
        if (frameBuffer != null)
            frameBuffer.dispose();
        // The two true flags add depth and stencil attachments. The region on the next line is
        // rebuilt because the old texture went away with the disposed framebuffer.
        frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, w, h, true, true);
        image = new TextureRegion(getTexture());
    }

    public void dispose() {
        frameBuffer.dispose();
    }

    public Texture getTexture() {
        return frameBuffer.getColorBufferTexture();
    }

    public void setSmooth(boolean flag) {
        if (flag) {
            getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        else {
            getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        }
    }
}
