/*
 * Block that draws a value as text with a font, scale and colour, centred on its bounds; the size
 * is measured once in the constructor with Art.getFontBounds.
 */
package app.evreno;

import app.Art;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import utils.vec.Vec2f;

public class LayoutText extends AbstractLayout {
	private static final long serialVersionUID = 1L;

	/**
	 * The Color passed in is kept by reference, so changing a block's color in place when it is
	 * one of these constants changes it for every block using it.
	 */
	public static final Color defaultColor       = new Color(1, 0.3f, 0, 1);
    public static final Color itemNameColor      = new Color(0.0f, 0.4f, 1.0f, 1.0f);
    public static final Color itemCountColor     = new Color(1.0f, 1.0f, 0.0f, 1.0f);

    public BitmapFont font;
    public float fontScale;
    public Color color;
    public Object text;

    public LayoutText(Object text, Color color, BitmapFont font, float fontScale) {
        this.text = text;
        this.color = color;
        this.font = font;
        this.fontScale = fontScale;
        
        Vec2f size = Art.getFontBounds(font, text, fontScale);
        // Bounds are not remeasured later, so changing text, font or fontScale afterwards keeps
        // the old size that LayoutRenderer lays out with.
        bounds.size(size.x, size.y);
    }

    public LayoutText(Object text, Color color) { this(text, color, Art.font, 0.25f);  }
    public LayoutText(Object text)             { this(text, defaultColor, Art.font, 0.25f);  }

    @Override
    public void render(Graphics g) {
        g.draw(this.font, this.text, bounds.cx(), bounds.cy(), 0, 0, this.fontScale, color);
    }
}
