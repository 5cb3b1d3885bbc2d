/*
 * Heads the tooltip with the item's name, left-aligned over a translucent black band covering the
 * whole row.
 */
package item.tooltip;

import app.Art;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import item.Item;

public class TooltipName extends Tooltip {

    public Item item;

    public TooltipName(Item item) {
        this.item = item;
        // Width is the text plus 12 padding, and height becomes 25.
        bounds.x = Art.getFontBounds(font, item.getName(), fontScale).x + 12;
        bounds.y += 5;

    }

    @Override
    public void render(Graphics g, float x, float y, float sizeW, float sizeH) {
        g.col(0, 0, 0, 0.75f);
        g.texRect(x, y, sizeW, sizeH, true, 1f);
        // Resets the tint so later drawing is not darkened.
        g.resetCol();

        Color color = new Color(0.7f, 1f, 0.9f, 1f);
        g.draw(font, item.getName(), x + 6f, y + sizeH / 2,
                -1, 0, fontScale,
                color);
    }
}
