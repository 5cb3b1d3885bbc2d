/*
 * A non-interactive panel with a title header, drawn in one of two styles chosen by design. Style
 * 1 is a flat dark box with a thin header, and style 0 is a rounded box with a gradient title
 * band. An optional fade overlay darkens the body below the header. tick turns off the hover and
 * click sounds.
 */
package ui;

import app.Art;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import utils.F;

public class UIFrame extends UI {
    public Object title;
    /**
     * 30 for design 0, but the constructor lowers it to 20 for design 1. Any other design value
     * draws nothing.
     */
    public float header = 30;
    public float fade;
    /**
     * Gates the overlay, whose alpha is fade. A fade of 0 or less draws nothing.
     */
    public boolean drawFade;
    public int design;

    public UIFrame(Object title) {
        // Defaults to 512 by 300 with design 0.
        this(title, 512, 300);
    }

    public UIFrame(Object title, float w, float h) {
        this(title, w, h, 0);
    }

    public UIFrame(Object title, float w, float h, int design) {
        this.title = title;
        this.w = w;
        this.h = h;
        this.design = design;
        if (design == 1) {
            header = 20;
        }
    }

    @Override
    protected void tick() {
        enabledSounds = false;
    }

    @Override
    protected void draw(Graphics g) {
        if (design == 1) {
            g.col(0, 0, 0, 0.6f);
            g.texRect(x, y, w, h, true, 1);
            g.col(0.4f, 0f, 0f, 0.2f);
            g.texRect(x + 2, y + 2, w - 4, header, true, 1);
            g.col(0.7f, 0f, 0f, 0.3f);
            g.texRect(x, y, w, h, false, 1);
            g.texRect(x + 2, y + header + 0, w - 4, 1, false, 1);
            if (drawFade) {
                drawFade(g);
            }
            g.resetCol();
            if (title != null) {
                Color nameColor = new Color(0.6f, 0.5f, 0.5f, 1.0f);
                float xx = x + w / 2;
                float yy = y + header / 2;
                g.draw(Art.fontDD, title.toString(), xx, yy, 0, 0, 0.25f, nameColor);
            }
        }
        if (design == 0) {
            Color backColor = new Color(0.05f, 0f, 0f, 0.5f);
            g.roundedRect(x, y, w, h, 5, true, backColor);
            float o = 2;
            g.roundedRect(x + o, y + o, w - o * 2, h - o * 2, 5, true, backColor);
            g.shapesEnd();

            if (drawFade) {
                drawFade(g);
            }

            float xx = x + w / 2;
            float yy = y + header / 2;
            // Falls back to the frame width when there is no title.
            float strlen = w;
            if (title != null) {
                strlen = Art.getFontBounds(Art.fontMenu, title, 0.5f).x;
            }
            // Two mirrored gradients, each half the title width plus 30 wide, meet at the centre,
            // so the band is brightest in the middle and fades outward.
            float ww = strlen * 0.5f + 30;
            float hh = header / 2 - o;
            Color nameColor = new Color(0.6f, 0.0f, 0.1f, 1.0f);
            Color c1 = new Color(0.05f, 0f, 0f, 0f);
            // Brightness pulses around 70% of nameColor with the game tick.
            Color c2 = nameColor.cpy().mul(0.7f + F.sin(Game.ticks * 0.02f, 0.1f));
            g.rect(xx - ww, yy - hh, ww, hh * 2, true, true, c1, c2);
            g.rect(xx, yy - hh, ww, hh * 2, true, true, c2, c1);

            ww = strlen * 0.5f + 10;
            hh -= o - 1;

            float b = o + 1;
            g.roundedRect(x + b, y + b, w - b * 2, header - b * 2, 5, true, nameColor.cpy().mul(0.3f));
            g.shapesEnd();
            if (title != null) {
                g.draw(Art.fontMenu, title.toString(), x + w / 2, y + header / 2, 0, 0, 0.5f, nameColor);
            }
        }


    }

    /**
     * Covers only the body below the header, using the full width.
     */
    public void drawFade(Graphics g) {
        if (fade > 0) {
            g.col(0.025f, 0.025f, 0.05f, fade);
            g.draw(Art.quad.img(), x, y + header, w, h - header);
            g.resetCol();
        }
    }


}
