/*
 * Block that draws an image scaled by scl, optionally over a tinted backdrop sprite; bounds take
 * the scaled size, and render draws both at the bounds centre.
 */
package app.evreno;

import app.Art;
import app.Graphics;
import app.Image;

import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class LayoutImage extends AbstractLayout {
	private static final long serialVersionUID = 1L;

	public Image image;
    public boolean background;
    private Vec2f imageSize;

    private Vec4f color = new Vec4f(1);

    public LayoutImage(Image image) { this(image, 1, true);  }
    public LayoutImage(Image image, boolean background) { this(image, 1, background);  }

    public LayoutImage(Image image, float scl, boolean background) {
        this.image = image;
        imageSize = new Vec2f(image.w * scl, image.h * scl);
        bounds.size(imageSize.x, imageSize.y);
        this.background = background;

        // calcTotalHeight(false) also sets bounds.h to 0, so a backdrop image adds no height to
        // the row and LayoutRenderer's vertical alignment doesn't move it; drawing still uses
        // imageSize.
        if (background)
            calcTotalHeight(false);
    }

    public LayoutImage col(float r, float g, float b, float a) {
        color.set(r, g, b, a);
        return this;
    }

    @Override
    public void render(Graphics g) {
        if (background) {
            g.col(0.25f, 0.00f, 0.00f, 1.00f);
            g.drawoffs(Art.part256[4][4].img(), bounds.cx(), bounds.cy(), imageSize.x, imageSize.y, 1.5f, 1.5f, 0);
        }

        g.col(color);
        g.drawoffs(image.img(), bounds.cx(), bounds.cy(), imageSize.x, imageSize.y, 1, 1, 0);
        // Resets the tint so later draws aren't coloured by this image's color.
        g.resetCol();
    }
}
