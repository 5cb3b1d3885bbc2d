/*
 * Base for inline pieces laid out in a row: each reports its bounds and draws itself, padded by
 * indent on both sides.
 */
package app.markup_text;

import app.Graphics;

import utils.vec.Vec2f;

public abstract class Markup {
	public Vec2f indent;

    {
        indent = new Vec2f();
    }

    public Markup indent(float x, float y) {
        indent.set(x, y);
        return this;
    }

    public abstract Vec2f getBounds();
    public abstract void render(Graphics g, float x, float y);
}
