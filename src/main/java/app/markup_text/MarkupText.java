/*
 * Text piece with its own font, scale and colour, measured through Art.getFontBounds and drawn
 * through Graphics.draw at the given position.
 */
package app.markup_text;

import app.Art;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import utils.vec.Vec2f;

public class MarkupText extends Markup {
	public static final Color defaultColor = new Color(1, 0.4f, 0.2f, 1);
	public static final float defaultScale = 0.25F;

	/**
	 * Any object is accepted; its toString is used when formatting and when splitting into words.
	 */
	public Object text;
	public BitmapFont font;
	public float scale;
	public Color color;

    {
        // Horizontal padding of 4 on each side acts as word spacing; there is no vertical padding.
        indent(4, 0);
    }

    /**
     * Highlights text that starts with a digit or contains a double quote, so "3x" and "\"go\""
     * change colour and "go" does not. Empty text returns early so charAt(0) is never called on
     * it.
     */
    public MarkupText format() {
        String msg = text.toString();
        if(msg.length()==0)return this;
        if (Character.isDigit(msg.charAt(0)) || msg.indexOf('"') != -1) {
            highlight();
        }
        return this;
    }

    public MarkupText highlight() {
        // Assigns a new Color and keeps the old alpha, so a shared default colour object is never
        // modified.
        color = new Color(0.8f, 0.18f, 0.16f, color.a);
        return this;
    }

    public MarkupText(Object text, BitmapFont font, float scale, Color color) {
        this.text = text;
        this.font = font;
        this.scale = scale;
        this.color = color;
    }

    public MarkupText(Object text, float scale, Color color) {
        this(text, Art.fontDD, scale, color);
    }
    
    public MarkupText(Object text, float scale) {
        this(text, Art.fontDD, scale, defaultColor);
    }

    public MarkupText(Object text, Color color) {
        this(text, Art.fontDD, defaultScale, color);
    }

    public MarkupText(Object text, BitmapFont font) {
        this(text, font, defaultScale, defaultColor);
    }

    public MarkupText(Object text) {
        this(text, Art.fontDD, defaultScale, defaultColor);
    }

    @Override
    public Vec2f getBounds() {
        return Art.getFontBounds(font, text, scale);
    }

    @Override
    public void render(Graphics g, float x, float y) {
        g.draw(font, text, x, y, -1, -1, scale, color);
    }
}
