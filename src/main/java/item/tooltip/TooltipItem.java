/*
 * Draws an item row: its slot icon over a small rounded dark square, its name beside it and, when
 * chance is zero or more, a right-aligned percentage.
 */
package item.tooltip;

import app.Art;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import item.Item;

public class TooltipItem extends Tooltip {

    public Item item;
    public int chance;

    public TooltipItem(Item item, int chance) {
        this.item = item;
        this.chance = chance;
        // Grows the row to 28 so the icon square fits.
        bounds.y += 8;
    }
    @Override
    public void render(Graphics g, float x, float y, float sizeW, float sizeH) {
        float yy = y + sizeH / 2 - 4f;
        float xx = x + 18;
        Color backColor = new Color(0.01f, 0, .05f, .4f);
        float o = 13;
        // The square is 26 wide, centred on the icon point.
        g.roundedRect(xx - o, y + sizeH / 2 - 4f - o, o * 2, o * 2, 5, true,
                        backColor);
        g.shapesEnd();
        item.renderSlot(g, xx, yy, 1);
        g.draw(Art.font, item.getName(), xx + 22, yy,
                -1, 0, fontScale,
                new Color().set(0.8f, 0.55f, 0.25f, 1f));
        // A negative chance hides the percentage.
        if (chance >= 0) {
            g.draw(Art.font, chance + "%", x + sizeW - 8, yy,
                    1, 0, fontScale,
                    new Color().set(0.2f, 0.8f, 0.6f, 1f));
        }
    }
}
