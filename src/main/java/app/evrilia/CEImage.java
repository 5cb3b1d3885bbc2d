/*
 * Content block that draws an image in its own tint at scale, centred in overallBounds measured
 * from pos.
 */
package app.evrilia;

import app.Graphics;
import app.Image;

import com.badlogic.gdx.graphics.Color;

import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class CEImage extends CE {
	private static final long serialVersionUID = 1L;

    public Image image;
    /**
     * Each instance owns this Color; the col overloads copy components into it rather than keeping
     * the caller's object.
     */
    public Color color = new Color(1, 1, 1, 1);
    public Vec2f imageSize;
    public float scale = 1;

    public CEImage(Image image) {
        this.image = image;
        this.imageSize = new Vec2f(image.w, image.h);
    }

    public CEImage col(float r, float g, float b, float a) { this.color.set(r, g, b, a); return this; }
    public CEImage col(Color color)                         { this.color.set(color); return this; }
    public CEImage col(Vec4f color)                         { this.color.set(color.x, color.y, color.z, color.w); return this; }

    public CEImage scl(float scale) { this.scale = scale; return this; }

	@Override
	public Vec2f getBounds() {
		return imageSize.copy().scale(scale);
	}

	@Override
	public void render(Graphics g) {
        g.col(color);
		// overallBounds is null until updateOverallBounds runs, so that must be called before
		// render; since it includes the indent, the centre moves by half the indent.
		g.drawoffs(image.img(), pos.x + overallBounds.x * 0.5f, pos.y + overallBounds.y * 0.5f, imageSize.x * scale, imageSize.y * scale, 1, 1, 0);
        g.resetCol();
	}
}
