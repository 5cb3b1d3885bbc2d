/*
 * Reserves a 200-wide row for an item; render builds an Area centred in the row, inset by 12 and
 * 6, and aligns it.
 */
package item.tooltip;

import app.Graphics;

import item.Item;

import ui.Area;

public class TooltipDurability extends Tooltip {

    private Item item;

    public TooltipDurability(Item item) {

        this.item = item;

        bounds.x = 200;
    }

    @Override
    public void render(Graphics g, float x, float y, float sizeW, float sizeH) {
        new Area(x + sizeW / 2, y + sizeH / 2 - 2, sizeW - 12, sizeH - 6)
                .align(0, 0);
    }
}
