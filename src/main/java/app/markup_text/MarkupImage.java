/*
 * Shows an image inline at a size fixed when it is built, tinted and drawn with a glow through
 * Graphics.
 */
package app.markup_text;

import app.Graphics;
import app.Image;

import com.badlogic.gdx.graphics.Color;

import utils.vec.Vec2f;

public class MarkupImage extends Markup {
	/**
	 * A single shared Color that every instance starts with, so changing its components changes
	 * all images still using it.
	 */
	public static final Color defaultColor = new Color(1, 1, 1, 1);

	public Image image;
	public Vec2f size;
	public Color color;

    {
        color = defaultColor;
    }

    public MarkupImage(Image image, float scale) {
        this.image = image;
        // Bounds come from the image's size times scale, computed once here. For example, a 16 by
        // 8 image at scale 2 reports 32 by 16.
        size = new Vec2f(image.w * scale, image.h * scale);
    }

    public MarkupImage(Image image) {
        this(image, 1);
    }

    public MarkupImage color(Color color) {
        this.color = color;
        return this;
    }

    @Override
    public Vec2f getBounds() {
        return size;
    }

    @Override
    public void render(Graphics g, float x, float y) {
        // The tint is set before drawing and reset afterwards so it does not carry over into later
        // draws.
        g.col(color);
        g.drawGlow(image.img(), x, y, size.x, size.y, 1, 0, false, 3, 1, new Color(1, 1, 1, 1));
        g.resetCol();
    }
}
