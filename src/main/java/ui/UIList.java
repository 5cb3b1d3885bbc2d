/*
 * Drop-down style selector: a header box shows the name and the currently selected item. Clicking
 * the header makes this list the global State.activeList and lays out its scrollable UITiledList
 * of UIListItem entries directly under the header. The item list is not painted by draw; it
 * appears only when renderList is called. Items paint through the UIListItem adapter, which drops
 * the list and index arguments.
 */
package ui;

import app.Art;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import state.State;

public class UIList extends UI {

    public Object name;
    public UITiledList<UIListItem> items;

    /**
     * The header is six pixels wider than the given item width and 18 high; the tiled list reuses
     * that height for its cells and gets a scrollbar.
     */
    public UIList(Object name, int w, int maxVisibles) {
        this.name = name;
        this.w = w + 6;
        this.h = 18;
        this.items = new UITiledList(null, 1, maxVisibles, w, (int) h, 1, 1);
        this.items.enableScrollbar();
    }

    @Override
    protected void onClick() {
        // Clicking claims the global active-list slot before laying out the items, so the arrow in
        // draw is hidden on every other list while this one is active.
        State.activeList = this;
        updateList();
    }

    @Override
    protected void tick() {
    }

    public void updateList() {
        // Anchors the item list at the header's left edge just below it (y + h) and updates it;
        // the colours are reassigned on every call, with the selected and background colours
        // cleared to null.
        this.items
                .pos(x, y + h, -1, -1)
                .update();
        this.items.onCursorColor = new Color(0.3f, 0.0f, 0.0f, 0.5f);
        this.items.cellColor = new Color(0.1f, 0.0f, 0.0f, 0.5f);
        this.items.selectedColor = null;
        this.items.backColor = null;
    }

    public void renderList(Graphics g) {
        this.items.render(g);
    }

    @Override
    protected void draw(Graphics g) {
        g.linew(2.0f);
        g.rect(x, y, w, h, true, new Color(0.0f, 0.0f, 0.0f, 0.6f));
        g.rect(x, y, w, h, true, true,
                new Color(0.1f, 0.0f, 0.0f, 0.6f),
                new Color(1.0f, 1.0f, 1.0f, 0.1f));
        g.rect(x, y, w, h, false, new Color(0.7f, 0.0f, 0.0f, 0.5f + alpha * 0.5f));
        g.shapesEnd();
        g.rlinew();
        if (this.name != null) {
            g.draw(Art.fontNS, this.name, x - 4, y + h / 2.0f, 1, 0, 0.5f,
                    new Color(0.0f, 0.6f, 1.0f, 1.0f));
        }
        // The selected item is painted inside the header box, which is skipped when there are no
        // items.
        if (!this.items.items.isEmpty()) {
            this.items.selected().render(g, this.items, this.items.selected, x, y, w, h);
        }
        if (State.activeList == null || State.activeList == this) {
            float xx = x + w - 7, yy = y + h / 2.0f, ww = 4, hh = 4;
            g.triangle(xx - ww, yy - hh, xx + ww, yy - hh, xx, yy + hh, true,
                    new Color(0.5f + alpha * 0.5f, 0.3f, 0.1f, 1.0f));
            g.shapesEnd();
        }
    }

    /**
     * Adapter that satisfies UITiledListItem with a final render that discards the list and
     * selected index, so subclasses only implement the four-float render for their cell rectangle.
     */
    public static abstract class UIListItem implements UITiledListItem {

        public boolean renderDesign = true;

        public UIListItem() {
        }

        /**
         * Clears renderDesign and returns this, for use in chained construction.
         */
        public UIListItem disableDesign() {
            this.renderDesign = false;
            return this;
        }

        @Override
        public final void render(Graphics g, UITiledList l, int selected, float x, float y, float w, float h) {
            render(g, x, y, w, h);
        }

        protected abstract void render(Graphics g, float x, float y, float w, float h);
    }
}
