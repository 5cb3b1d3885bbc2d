/*
 * Draws a filled rounded rectangle behind a block, grown by border on every side: with border 2, a
 * 100 by 20 area at (x, y) becomes 104 by 24 at (x - 2, y - 2).
 */
package app.evreno;

import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import java.io.Serializable;

/**
 * Background
 */
public class LayoutBackground implements Serializable {
	private static final long serialVersionUID = 1L;

	public Color color = new Color(0.05f, 0.00f, 0.00f, 0.5f);
    public float border = 2;

    public LayoutBackground(Color color, float border) {
        this.color = color;
        this.border = border;
    }

    public LayoutBackground(float border) {
        this.border = border;
    }

    public LayoutBackground(Color color) {
        this.color = color;
    }

    public LayoutBackground() {}

    public void render(Graphics g, float x, float y, float w, float h) {
        g.roundedRect(
        	x - border, y - border,
        	w + border * 2, h + border * 2,
        	4, true, color
    	);
        
        // Ends the shape pass after the rectangle, before the caller draws the blocks over it.
        g.shapesEnd();
    }
}
