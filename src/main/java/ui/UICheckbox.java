/*
 * An 18 by 18 on/off toggle with its label drawn to the left. A click flips flag at once through
 * the local onClick hook, and tick eases flagAlpha toward the flag so the inner square fades in or
 * out. The hit test is widened leftwards to cover the label.
 */
package ui;

import app.Art;
import app.F2;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import utils.Lang;

public class UICheckbox extends UI {
    public Object name;
    public boolean flag;
    public float flagAlpha;

    public UICheckbox(Object name, boolean flag) {
        this.name = name;
        // Starting flagAlpha at the flag's value avoids a fade on the first frame.
        this.flag = flag;
        if (flag) {
            flagAlpha = 1f;
        }
        this.h = 18;
        this.w = 18;
    }

    @Override
    protected void onClick() {
        flag = !flag;
    }

    /**
     * Temporarily widens w by the label width plus 5 and moves x left by the same amount, so the
     * right edge stays fixed. For example, w=18 with a 40 px label tests 63 px. Both fields are
     * restored afterwards.
     */
    @Override
    public boolean mouseIn() {
        float ow = w;
        float ox = x;
        if (name != null) {
            w += Art.getFontBounds(Art.fontMenu, name, 0.45f).x + 5;
            x -= (w - ow);
        }
        boolean check = super.mouseIn();
        w = ow;
        x = ox;
        return check;
    }

    @Override
    protected void tick() {
        // Eases 20% per update toward F2.tonumf(flag).
        flagAlpha += (F2.tonumf(flag) - flagAlpha) * 0.2f;
    }

    @Override
    protected void draw(Graphics g) {
        g.linew(3);
        g.rect(x, y, w, h, true, new Color(0.0f, 0.0f, 0.0f, 0.6f));
        g.rect(x, y, w, h, true, false,
                new Color(0.4f, 0.2f, 0.1f, 0.6f + alpha * 0.4f),
                new Color(0.1f, 0.0f, 0.1f, 0.6f + alpha * 0.4f)
        );
        g.rect(x, y, w, h, false, true,
                new Color(0.7f, 0.0f, 0.2f, 0.6f + alpha * 0.4f),
                new Color(0.6f, 0.2f, 0.0f, 0.6f + alpha * 0.4f)
        );

        // At rest the outer square is 11 and the inner one 8. Hover adds up to 2 and a click up to
        // 15.
        float sz = 9 + alpha * 2 + clickAlpha * 15;
        sz += 2;
        g.rect(x + w / 2 - sz / 2, y + h / 2 - sz / 2, sz, sz, true, new Color(0.7f, 0.1f, 0.1f, flagAlpha / 2));
        sz -= 3;
        g.rect(x + w / 2 - sz / 2, y + h / 2 - sz / 2, sz, sz, true, new Color(0.8f + clickAlpha * 0.3f, 0.2f + alpha * 0.3f, 0f, flagAlpha));

        g.shapesEnd();
        g.rlinew();

        // name is replaced each draw with the on or off label from Lang.g, and mouseIn measures
        // this text for its hit area.
        name = Lang.g("On", "Вкл");
        if (!flag) {
            name = Lang.g("Off", "Выкл");
        }

        if (name != null) {
            Color col = new Color(0.5f, 0.4f, 0.4f, 0.7f);
            col.lerp(0.7f, 0.0f, 0.1f, 1f, alpha);
            if (flag) {
                col.set(0.7f, 0.0f, 0.1f, 1f);
            }
            col.lerp(1f, 1f, 1f, 1f, clickAlpha);
            // Placed 4 px left of the box with horizontal alignment 1, on the side the widened hit
            // area covers.
            g.draw(Art.fontMenu, name, x - 4, y + h / 2, 1, 0, 0.45f, col);
        }
    }

}
