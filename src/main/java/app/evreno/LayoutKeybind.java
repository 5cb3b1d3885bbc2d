/*
 * Shows a key binding as its upper-cased text in yellow at a small font scale, over a translucent
 * circle whose size is 14 plus F.sin of Game.ticks.
 */
package app.evreno;

import app.Art;
import app.Graphics;
import app.Input;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import utils.F;

/**
 * Key bind indicator
 */
public class LayoutKeybind extends LayoutText {
	private static final long serialVersionUID = 1L;

	public static final Color keybindColor = new Color(1.0f, 1.0f, 0.0f, 1.0f);

    public LayoutKeybind(Input.Bind bind) {
        super(bind.getText().toString().toUpperCase(), keybindColor, Art.font, 0.15f);
    }

    @Override
    public void render(Graphics g) {
        float sz = 14 + F.sin(Game.ticks * 0.25f, 2);
        g.circle(bounds.cx(), bounds.cy(), sz, sz, 8, true, true, new Color(1, 1, 1, 0.25f));
        // Ends the shape pass for the circle before the label is drawn on top of it.
        g.shapesEnd();

        super.render(g);
    }
}
