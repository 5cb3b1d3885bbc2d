/*
 * Zero-size piece that draws nothing; MarkupContainer.createSplit treats it as a forced line
 * break.
 */
package app.markup_text;

import app.Graphics;

import utils.vec.Vec2f;

public class MarkupSeparator extends Markup {
    @Override
    public Vec2f getBounds() {
        return new Vec2f();
    }

    @Override
    public void render(Graphics g, float x, float y) {
    }
}
