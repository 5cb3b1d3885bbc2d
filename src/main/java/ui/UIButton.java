/*
 * A text or icon button whose size follows its content. A text button is measured with the shared
 * font plus padding, and tick measures it again each update, so changing name resizes the button.
 * draw nudges it right on hover, tints the text by the hover and click fades, and adds a side
 * accent bar and an outline.
 */
package ui;

import app.Art;
import app.F2;
import app.Graphics;
import app.Image;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import game.Game;

import utils.vec.Vec2f;

public class UIButton extends UI {
    public Object name;
    public float fontScale = 0.5f;
    /**
     * Static, so every button shares the font read from Art when the class loads.
     */
    private static BitmapFont font = Art.fontMenuNS;
    public Image icon;

    public UIButton(Object name) {
        this.name = name;
        Vec2f bounds = Art.getFontBounds(font, name, fontScale);
        // Adds 12 px of horizontal and 8 px of vertical padding around the text.
        w = bounds.x + 12;
        h = bounds.y + 8;
    }

    public UIButton(Image icon) {
        this.icon = icon;
        // Takes the image size, and name stays null, so no text is drawn.
        w = icon.w;
        h = icon.h;
    }

    /**
     * Overrides with the UIButton return type so chains such as the one in MenuSystem.addButtons
     * keep the subclass type.
     */
    public UIButton onClick(UIClickListener clickListener) {
        super.onClick(clickListener);
        return this;
    }

    public UIButton hint(Object hint) {
        super.hint(hint);
        return this;
    }


    @Override
    protected void tick() {
        // When an icon is set, the size is not measured again even if a name is also set.
        if (name != null && icon == null) {
            Vec2f bounds = Art.getFontBounds(font, name, fontScale);
            w = bounds.x + 12;
            h = bounds.y + 8;
        }
    }

    protected void draw(Graphics g) {
        // The local x shadows the field and shifts up to 2 px right at full hover.
        float x = this.x + alpha * 2;
        g.col(0.0f, 0.0f, 0.0f, 0.62f);
        g.texRect(x, y, w, h, true, 1);
        g.resetCol();

        Color fontColor = new Color(0.4f, 0.4f, 0.4f, 1f);
        // Hover pulls the grey toward a pulsing red and a click pulls it toward yellow. Being
        // disabled overrides both.
        fontColor.lerp(0.5f + F2.sinabs(Game.ticks * 0.2f, 0.2f), 0.1f, 0.1f, 1f, alpha);
        fontColor.lerp(1f, 1f, 0.15f, 1f, clickAlpha);

        if (!enabled) {
            fontColor.set(0.2f, 0.2f, 0.2f, 1f);
        }

        if (icon != null) {
            float iscl = 1f + alpha * 0.1f + clickAlpha * 0.2f;
            g.col(1f, 1f, 1f, 1f);
            g.drawoffsscl(icon.img(), x + w / 2, y + h / 2, iscl, iscl, 0f);
            g.col(1f, 1f, 1f, (alpha + clickAlpha) * 0.5f);
            g.blendAdd();
            g.drawoffsscl(icon.img(), x + w / 2, y + h / 2, iscl, iscl, 0f);
            g.blendNorm();
            g.resetCol();
        }

        if (name != null) {
            float scl = fontScale;
            g.draw(font, name, x + w / 2, y + h / 2, 0, 0, scl, fontColor);
            g.rect(x - 2, y, w * alpha + 30, h, true, true, new Color(0.4f, 0.0f, 0.1f, 0.4f * alpha), new Color(0, 0, 0, 0));
            g.shapesEnd();
        }

        Color lineColor = new Color(0.5f, 0.5f, 0.5f, 1f);
        // A lerp factor of 1 replaces the colour with the red outright, and setting the alpha from
        // hover makes it visible only on hover.
        lineColor.lerp(0.7f, 0.1f, 0.1f, 1f, 1f);
        lineColor.a = alpha;
        g.col(lineColor);
        // With no hover the bar is 6 wide and h+32 tall. At full hover it narrows to 2 wide and
        // h+2 tall.
        g.drawoffs(Art.quad.img(), x - 3, y + h / 2, 2 + (1f - alpha) * 4, h + 2 + (1f - alpha) * 30f, 1f, 1f, 0f);
        float br = 1f;
        // The outline reuses the text colour at a fifth of its alpha.
        fontColor.a *= 0.2f;
        g.col(fontColor);
        g.texRect(x - br, y - br, w + br * 2f, h + br * 2f, false, 1);
        g.resetCol();
    }

}
