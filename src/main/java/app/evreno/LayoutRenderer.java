/*
 * Lays blocks out left to right in one row and draws them over a shared background. render first
 * places each block at x plus the widths and spacing before it, then shifts every block by the
 * alignment and tracks the vertical extent. It then draws the background across that span and
 * finally each block in insertion order. Positions are recomputed from x and y on every call, so
 * the bounds render changes don't build up across calls.
 */
package app.evreno;

import app.Graphics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Set of lines (blocks, layouts) to render, with background
 */
public class LayoutRenderer implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
     * Just indent
     */
    private float spaceBetweenLayouts = 4;

    private List<AbstractLayout> layouts = new ArrayList<>();

    private LayoutBackground background = new LayoutBackground();

    public boolean showInteractKey = true;

    public LayoutRenderer() {}

    public LayoutRenderer(float spaceBetweenLayouts) {
        this.spaceBetweenLayouts = spaceBetweenLayouts;
    }

    public LayoutRenderer disableInteractKey() {
        showInteractKey = false;
        return this;
    }

    public LayoutRenderer setBackground(LayoutBackground background) { this.background = background; return this; }

    public LayoutRenderer add(AbstractLayout layout) {
        this.layouts.add(layout);
        return this;
    }

    public LayoutRenderer addFirst(AbstractLayout layout) {
        this.layouts.add(0, layout);
        return this;
    }

    public LayoutRenderer addFirst(AbstractLayout layout, float border) {
        this.layouts.add(0, layout);
        // Grows the block's own bounds, so adding one block twice this way grows it twice.
        layout.bounds.w += border * 2;
        layout.bounds.h += border * 2;
        return this;
    }

    public LayoutRenderer add(AbstractLayout layout, float border) {
        this.layouts.add(layout);
        layout.bounds.w += border * 2;
        layout.bounds.h += border * 2;
        return this;
    }

    /**
     * With a background set, at least one block is needed, since the background starts at the
     * first block's x.
     */
    public void render(Graphics g, float x, float y, int ha, int va) {
        float totalWidth = 0, totalHeight = 0;

        for (int i = 0; i < layouts.size(); i++) {
            AbstractLayout layout = layouts.get(i);
            // Example: widths 30 and 50 with spacing 4 put the blocks at x and x + 34; totalWidth
            // is 84, as spacing is counted only between blocks.
            layout.bounds.x = x + totalWidth;
            layout.bounds.y = y;
            totalWidth += layout.bounds.w;
            if (layout.calcTotalHeight)
                totalHeight = Math.max(totalHeight, layout.bounds.h);
            if (i < layouts.size() - 1)
                totalWidth += spaceBetweenLayouts;
        }

        // Align and
        // Calculate bounds for fill
        float minY = y, maxY = y;

        for (AbstractLayout layout : layouts) {
            // Horizontal alignment shifts all blocks by the row width (centred, 84 wide starts at
            // x - 42), while vertical alignment uses each block's own height; negative values such
            // as NO_ALIGN leave positions as placed.
            if (ha == AbstractLayout.ALIGN_CENTER)   layout.bounds.x -= totalWidth / 2;
            if (va == AbstractLayout.ALIGN_CENTER)   layout.bounds.y -= layout.bounds.h / 2;

            if (ha > 0)   layout.bounds.x -= totalWidth;
            if (va > 0)   layout.bounds.y -= layout.bounds.h;

            // minY and maxY start at y, so the background always covers the anchor line even if
            // every block sits to one side of it.
            minY = Math.min(minY, layout.bounds.y);
            maxY = Math.max(maxY, layout.bounds.y + layout.bounds.h);
        }

        // Render
        if (background != null)
            background.render(g, layouts.get(0).bounds.x, minY, totalWidth, maxY - minY);
        for (AbstractLayout layout : layouts)
            layout.render(g);
    }
}
