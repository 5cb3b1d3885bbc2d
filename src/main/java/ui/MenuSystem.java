/*
 * Lays out a vertical column of menu elements and animates them sliding into place. Each update
 * positions and updates every element while delay eases toward 1, shrinking the offsets. render
 * draws an optional title banner with a pulsing glow, then each element. Buttons made by
 * addButtons report their clicks to parentState, which is passed as their UIClickListener.
 */
package ui;

import app.Art;
import app.F2;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import java.util.ArrayList;
import java.util.List;

import state.State;

import utils.vec.Vec2f;

public class MenuSystem {
    public List<UI> elements = new ArrayList<>();
    public Object title;
    public State parentState;
    /**
     * Starts at 0, meaning fully offset. Each update moves it 20% of the way that remains toward 1
     * (0, 0.2, 0.36, ...), so it never quite reaches 1.
     */
    public float delay;
    public Vec2f pos = new Vec2f();
    /**
     * When set, an extra row-height gap is added before the last element.
     */
    public boolean shiftLast;

    public MenuSystem(State parentState, Object title) {
        this.parentState = parentState;
        this.title = title;
    }

    public MenuSystem addButtons(Object... buttonNames) {
        for (Object btnName : buttonNames) {
            elements.add(
                    new UIButton(btnName)
                            .actionDelay(10)
                            .onClick(parentState));
        }
        return this;
    }

    public void update() {
        update(40, Game.UI_HEIGHT * 0.4f);
    }

    public void update(float x, float y) {
        // Until delay nears 1, elements start off to the right and are also spread down by
        // (1-delay)*HEIGHT per row, so the column converges as delay grows.
        float xx = x + (1f - delay) * Game.WIDTH;
        float yy = y + 30;
        // pos keeps the unspread y for the title, but takes the shifted x so the title slides in
        // with the buttons.
        pos.set(xx, y);
        for (UI e : elements) {
            // An anchor of -1,-1 places each element's top-left corner at the point.
            e.pos(xx, yy, -1, -1).update();
            yy += e.h * 1.2f + (1f - delay) * Game.HEIGHT;
            // Matches the second-to-last element, so the gap opens just before the last one.
            if (shiftLast && elements.size() > 1 && e == elements.get(elements.size() - 2)) {
                yy += e.h * 1.2f;
            }
        }
        delay += (1f - delay) * 0.2f;
    }

    public void render(Graphics g) {
        if (title != null) {
            float ww = Art.getFontBounds(Art.fontMenu, title, 0.6f).x * 3f + 100f;
            g.rect(0, pos.y - 13, ww, 26, true, true, new Color(0.4f, 0.0f, 0.1f, 0.4f * delay), new Color(0, 0, 0, 0));
            g.shapesEnd();
            g.col(0.6f, 0.55f, 0.55f, 0.3f * delay);
            // The underline starts at x 0 rather than at pos.x.
            g.texRect(pos.x * 0, pos.y + 15, Game.UI_WIDTH - 60, 2, false, 1);
            g.resetCol();
            float sn = F2.sinabs(Game.ticks * 0.05f, 1f);

            g.drawGlow(Art.images64[1][20].img(), pos.x - 20, pos.y, 32, 32, 0.9f + sn * 0.1f + (1f - delay) * 10f, sn * 5f - 3, true, 4, 3, new Color(1f, 0, 0, 0.15f + sn * 0.15f));

            g.draw(Art.fontMenu, title, pos.x, pos.y,
                    -1, 0, 0.6f, new Color(0.8f, 0.2f, 0.2f, 1f));
        }
        for (UI e : elements) {
            e.render(g);
        }
    }
}
