/*
 * Draws a half-height divider: a faint dark band 6 high with a 2-high blue line over it, inset 4
 * on each side.
 */
package item.tooltip;

import app.Graphics;

public class TooltipSeparator extends Tooltip {

    public TooltipSeparator() {
        // Halves the default 20, giving a 10-high row.
        this.bounds.y *= .5f;
    }

    @Override
    public void render(Graphics g, float x, float y, float sizeW, float sizeH) {
        float b = 4;
        float hh = 3;
        g.col(0.01f, 0, .05f, .2f);
        g.texRect(x + b, y + sizeH / 2 - hh, sizeW - b * 2, hh * 2, true, 1f);

        hh = 1;
        g.col(0.2f, 0.3f, 0.6f, .6f);
        g.texRect(x + b, y + sizeH / 2 - hh, sizeW - b * 2, hh * 2, true, 1f);
        g.resetCol();
    }
}
