/*
 * Shows a grid of items as wVisibles columns by hVisibles rows of equal cells, scrolled a whole
 * row at a time, with an optional title header and scrollbar. The constructor works out the widget
 * size from the cell size, border, spacing and header. tick handles wheel scrolling, hover, click
 * selection, removing flagged items, scrollbar position and drag-and-drop swaps, and draw paints
 * the background, scrollbar, title and visible cells. Both walk the same visible window starting
 * at row yScroll and apply the same drag substitution, so the cells that are hit and the cells
 * that are drawn line up. correct keeps yScroll and selected in range after the list changes, and
 * setSelected, set and removeSelected notify the listener when items is not empty.
 */
package ui;

import app.Art;
import app.Graphics;
import app.Input;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import utils.F;
import utils.vec.Vec2f;

public class UITiledList<T extends UITiledListItem> extends UI{
    /**
     * Title text for the header; a null name sets header to 0, so no title strip is reserved.
     */
    public Object name;
    public List<T> items;
    public Area cell;

    public int border;
    public int cellSpace;
    public int header;
    /**
     * Visible columns and rows; setSelected divides ints by wVisibles, so it must not be zero.
     */
    public int wVisibles, hVisibles;
    public int selected;
    /**
     * Index of the first visible row, kept between 0 and the row count minus hVisibles.
     */
    public int yScroll;
    /**
     * Index of the item under the mouse, or -1; it is reset at the start of every tick.
     */
    public int onCursor;
    public float horShear;

    public Color backColor;
    public Color cellColor;
    public Color selectedColor;
    public Color onCursorColor;
    public Color nameColor;
    private UITiledListListener listener;
    /**
     * Starts at 1 and decays toward 0 by a tenth of its value each tick.
     */
    private float delay;
    public boolean showOnly;
    public Area scrollbarArea;
    public boolean draggingEnabled;
    public T dragged;
    /**
     * Position in items the dragged item was picked from; the swap on release writes back here.
     */
    public int draggedIndex;
    /**
     * Mouse position when the drag began; the item follows the mouse only once it is at least half
     * a cell width away from this point.
     */
    public Vec2f draggedOffset;
    /**
     * Index of the item being ticked or drawn in the current loop pass.
     */
    public int currentIndex;

    {
        items = new ArrayList<>();
        border = 2;
        cellSpace = 2;
        header = 20;
        onCursor = -1;
        backColor = new Color(0.0f, 0.02f, 0.06f, 0.7f);
        cellColor = new Color(0.15f, 0.2f, 0.2f, 0.75f);
        selectedColor = new Color(0.4f, 0.4f, 0.4f, 1.0f);
        onCursorColor = new Color(1.0f, 1.0f, 1.0f, 0.2f);
        nameColor = new Color(0.7f, 0.8f, 0.9f, 1.0f);
        delay = 1.0f;
        draggedOffset = new Vec2f();
    }

    public UITiledList(Object name, int wVisibles, int hVisibles, int cellW, int cellH){
        this(name, wVisibles, hVisibles, cellW, cellH, 2, 2);
    }

    public UITiledList(Object name, int wVisibles, int hVisibles, int cellW, int cellH, int border, int cellSpace){
        this(name, wVisibles, hVisibles, cellW, cellH, border, cellSpace, null);
    }

    public UITiledList(Object name, int wVisibles, int hVisibles, int cellW, int cellH, int border, int cellSpace, UITiledListListener listener){
        this.name = name;
        this.border = border;
        this.cellSpace = cellSpace;
        this.wVisibles = wVisibles;
        this.hVisibles = hVisibles;
        cell = new Area(cellW, cellH);
        if(name == null){
            header = 0;
        }
        // For example 3 by 2 cells of 32, border 2, spacing 2 and a header of 20 give w = 96 + 4 +
        // 4 = 104 and h = 64 + 4 + 20 + 2 = 90, and the scrollbar then adds 7 to w.
        w = cell.w * wVisibles + border * 2;
        h = cell.h * hVisibles + border * 2 + header;
        if(wVisibles > 1){
            w += cellSpace * (wVisibles - 1);
        }
        if(hVisibles > 1){
            h += cellSpace * (hVisibles - 1);
        }
        this.listener = listener;
        // The scrollbar is on by default; enableScrollbar adds its width of 6 plus 1 to w on each
        // call.
        this.enableScrollbar();
    }

    public UITiledList<T> disableDesign(){
        // Each null color makes draw skip the matching fill.
        backColor = cellColor = selectedColor = onCursorColor = null;
        return this;
    }

    public UITiledList<T> enableScrollbar(){
        scrollbarArea = new Area(6, 0);
        w += scrollbarArea.w + 1;
        return this;
    }

    public UITiledList<T> disableScrollbar(){
        if(scrollbarArea != null){
            // Takes back exactly the width enableScrollbar added, and only when a scrollbar
            // exists.
            w -= scrollbarArea.w + 1;
            scrollbarArea = null;
        }
        return this;
    }

    public UITiledList<T> enableDragging(){
        this.draggingEnabled = true;
        return this;
    }

    public UITiledList<T> showOnly(){
        this.showOnly = true;
        return this;
    }

    public UITiledList<T> listen(UITiledListListener listener){
        this.listener = listener;
        return this;
    }

    public UITiledList<T> horShear(float horShear){
        this.horShear = horShear;
        return this;
    }

    public T add(T item){
        // Neither scroll nor selection is corrected here, and the listener is not called.
        this.items.add(item);
        return item;
    }

    public T add(T item, boolean select){
        this.items.add(item);
        if(select){
            this.setSelected(item);
        }
        return item;
    }

    public UITiledList<T> set(List<T> items){
        // Keeps the caller's list object, so later changes to it show up in this widget.
        this.items = items;
        this.correct();
        if(listener != null && !items.isEmpty()){
            listener.onClick(this, selected);
        }
        return this;
    }

    public void setSelected(int index){
        this.selected = index;
        // Scrolls so the selected row becomes the bottom visible row: with 4 columns, 3 rows and
        // selected 13 this gives 14 / 4 + 1 - 3 = 1, so rows 1 to 3 show and row 3 holds item 13;
        // correct then clamps the value.
        yScroll = (selected + 1) / wVisibles + 1 - hVisibles;
        correct();
        if(listener != null && !items.isEmpty()){
            listener.onClick(this, selected);
        }
    }

    public void setSelected(T item){
        // Matches by equals and takes the first hit; with no match, nothing changes and the
        // listener is not called.
        for(int i = 0; i < items.size(); i++){
            T t = items.get(i);
            if(t.equals(item)){
                setSelected(i);
                return;
            }
        }
    }

    public void replace(int index, T item){
        // The index is not checked and correct is not run.
        this.items.set(index, item);
    }

    public T selected(){
        // correct runs first, so selected is clamped before it is used as an index.
        return this.items.isEmpty() ? null : this.items.get(this.correct().selected);
    }

    public T onCursor(){
        return this.items.isEmpty() || this.onCursor == -1 ? null : this.items.get(this.onCursor);
    }

    public T removeSelected(){
        if(this.items.isEmpty()){
            return null;
        }
        T item = this.items.get(this.selected);
        // The int overload removes by position, not by equality.
        this.items.remove(selected);
        this.correct();
        if(listener != null && !items.isEmpty()){
            listener.onClick(this, selected);
        }
        return item;
    }

    public void clear(){
        this.items.clear();
        this.correct();
    }

    public T remove(int index){
        if(this.items.isEmpty()){
            return null;
        }
        // The index is used as given, and the selection is only clamped afterwards.
        T item = this.items.get(index);
        this.items.remove(index);
        this.correct();
        return item;
    }

    public T removeItem(T item){
        if(this.items.isEmpty()){
            return null;
        }
        // Removes the first element equal to item and returns the argument whether or not it was
        // found.
        this.items.remove(item);
        this.correct();
        return item;
    }

    public UITiledList<T> correct(){
        // The largest scroll is the number of rows minus the visible rows: 10 items in 4 columns
        // with 2 visible rows give ceil(2.5) - 2 = 1; when everything fits the result is negative
        // and is raised to 0 below.
        this.yScroll = (int)Math.min(this.yScroll, Math.ceil((double)this.items.size() / (double)this.wVisibles) - this.hVisibles);
        if(this.yScroll < 0){
            this.yScroll = 0;
        }
        this.selected = (int)F.clamp(this.selected, 0, this.items.size() - 1);
        return this;
    }

    protected void tick(){
        delay += (0 - delay) * 0.1f;
        onCursor = -1;
        if(mouseIn){
            if(Input.Mouse.wheelUp()){
                yScroll--;
            }
            if(Input.Mouse.wheelDown()){
                yScroll++;
            }
        }

        // Same clamp as correct, applied again after the wheel input.
        yScroll = (int)Math.min(yScroll, Math.ceil((double)this.items.size() / (double)this.wVisibles) - this.hVisibles);
        if(yScroll < 0){
            yScroll = 0;
        }

        int current = -1;
        // i starts at the first item of row yScroll, and current counts the visible slots, so the
        // loop stops after wVisibles * hVisibles cells or at the end of the list.
        for(int i = yScroll * wVisibles - 1; (++i) < items.size();){
            if((++current) >= (wVisibles * hVisibles)){
                break;
            }
            // Slot current sits in column current % wVisibles and row current / wVisibles; with 4
            // columns, slot 5 is column 1, row 1, one cell plus one spacing right and down from
            // the top-left cell.
            float cx = x + border + (current % wVisibles) * (cell.w + cellSpace);
            float cy = y + border + (current / wVisibles) * (cell.h + cellSpace) + header;

            this.currentIndex = i;
            T item = items.get(i);
            // This shows the pending swap: the dragged item's slot shows the hovered item, and the
            // hovered slot shows the dragged one; since onCursor was reset this tick, onCursor()
            // here only reflects cells already visited in this loop.
            if(dragged != null){
                if(item == dragged && this.onCursor() != null){
                    item = onCursor();
                }else if(dragged != item){
                    if(this.onCursor() == item){
                        item = dragged;
                    }
                }
            }

            // the dragged item follows the mouse once it has moved far enough
            if(item == dragged && F.dist(Input.Mouse.xUI, Input.Mouse.yUI, draggedOffset.x, draggedOffset.y) >= cell.w / 2){
                cx = Input.Mouse.xUI - cell.w / 2;
                cy = Input.Mouse.yUI - cell.h / 2;
            }
            // The item gets the real list index i even when a swapped item is shown in this slot.
            item.tick(this, i, cx, cy, cell.w, cell.h);
            // The hit test uses the final position, including a dragged cell that follows the
            // mouse.
            if(Input.Mouse.intersectsUI(cx, cy, cell.w, cell.h)){
                onCursor = i;
            }
        }

        for(int i = 0; i < items.size(); i++){
            if(items.get(i).isRemoved()){
                // The index is stepped back so the element that moves into slot i is still
                // checked.
                items.remove(i--);
            }
        }

        // Clamped again because removals may have shortened the list.
        selected = (int)F.clamp(selected, 0, items.size() - 1);
        onCursor = (int)F.clamp(onCursor, onCursor, items.size() - 1);

        if(!items.isEmpty() && !showOnly && onCursor != -1){
            if(Input.Mouse.pressed(0)){
                // A press selects the hovered item, calls that item's own onClick, and then calls
                // the listener.
                selected = onCursor;
                this.selected().onClick(this, selected);
                if(listener != null){
                    listener.onClick(this, selected);
                }
            }

            // A double click reports the current selection, which the press above has normally
            // just set.
            if(Input.Mouse.doubleClick(0) && listener != null){
                listener.onDoubleClick(this, selected);
            }
        }

        if(this.scrollbarArea != null){
            // hh is the total row count, at least hVisibles; yo is the scroll fraction, and the
            // thumb height is the visible share of h; for example 10 rows with 5 visible and
            // yScroll 2 give yo = 0.4 and a thumb of h / 2.
            float hh = (float)Math.ceil((float)items.size() / wVisibles);
            hh = Math.max(hVisibles, hh);
            float yo = (float)yScroll / (hh - hVisibles);
            scrollbarArea.x = x + w - 6;
            scrollbarArea.h = h * (hVisibles / hh);
            scrollbarArea.y = y + border + (h - border * 2 - scrollbarArea.h) * yo;
        }
        if(dragged == null){
            // The same press that selects an item also starts dragging it when dragging is
            // enabled.
            if(Input.Mouse.pressed(0) && onCursor() != null && this.draggingEnabled){
                dragged = onCursor();
                draggedOffset.set(Input.Mouse.xUI, Input.Mouse.yUI);
                draggedIndex = onCursor;
            }
        }else{
            // on release, swap the dragged item with the one under the cursor
            if(!Input.Mouse.down(0)){
                if(onCursor() != null && onCursor() != dragged){
                    // Swaps the hovered item and the dragged item in the list, then setSelected
                    // finds the dragged item by equals, scrolls to it and notifies the listener; a
                    // release over no item or over itself only ends the drag.
                    T tmp = items.get(onCursor);
                    items.set(onCursor, dragged);
                    items.set(draggedIndex, tmp);
                    this.setSelected(dragged);
                }
                dragged = null;
            }
        }
    }

    protected void draw(Graphics g){
        int round = 3;
        boolean rounded = (round > 0);
        if(this.backColor != null){
            if(rounded){
                g.roundedRect(x, y, w, h, round, true, backColor);
            }else{
                g.rect(x, y, w, h, true, backColor);
            }
            g.shapesEnd();
        }

        // The thumb is painted only when the items do not all fit in the visible cells.
        if(this.scrollbarArea != null && items.size() > wVisibles * hVisibles){
            Color scrollbarColor = new Color(0.5f, 0, 0.05f, 0.86f);
            Color c1 = scrollbarColor.cpy().mul(1.3f, 1.3f, 1.3f, 1);
            Color c2 = scrollbarColor.cpy().mul(0.4f, 0.4f, 0.4f, 1);
            g.rect(this.scrollbarArea.x, this.scrollbarArea.y, this.scrollbarArea.w, this.scrollbarArea.h, true, false, c1, c2);
            g.shapesEnd();
        }

        int current;
        float xx, yy;
        if(this.name != null && nameColor != null){
            // The title strip is two mirrored gradient bands meeting at the center, each half the
            // text width plus 30 wide, with an underline half the text width plus 10 on each side.
            xx = x + w / 2f;
            yy = y + header / 2;
            float strlen = Art.getFontBounds(Art.fontNS, this.name.toString(), 1).x;
            float ww = strlen * (1f / 2) + 30;
            float hh;
            Color c1, c2;
            c1 = new Color(0.05f, 0, 0, 0);
            c2 = new Color(0.2f, 0, 0.1f, 0.8f);
            hh = 9;
            g.rect(xx - ww, yy - hh, ww, hh * 2, true, true, c1, c2);
            g.rect(xx, yy - hh, ww, hh * 2, true, true, c2, c1);
            ww = strlen * (1f / 2) + 10;
            float b = border;
            g.roundedRect(x + b, y + b, w - 2 * b, header - 2 * b, 5, true, nameColor.cpy().mul(0.4f));
            g.rect(xx - ww, y + header - 2, ww * 2, 1, true, nameColor.cpy().mul(0.6f));
            g.shapesEnd();
            g.draw(Art.fontNS, this.name.toString(), x + w / 2, y + header / 2, 0, 0, 1, nameColor);
        }

        current = -1;
        // This walks the same visible window with the same drag preview as tick, so drawn cells
        // match the cells that were hit.
        for(int i = yScroll * wVisibles - 1; (++i) < items.size();){
            if((++current) >= (wVisibles * hVisibles)){
                break;
            }
            float cx = x + border + (current % wVisibles) * (cell.w + cellSpace);
            float cy = y + border + (current / wVisibles) * (cell.h + cellSpace) + header;
            this.currentIndex = i;
            T item = items.get(i);
            // while dragging, preview the swap between the dragged and the hovered item
            if(dragged != null){
                if(item == dragged && this.onCursor() != null){
                    item = onCursor();
                }else if(dragged != item){
                    if(this.onCursor() == item){
                        item = dragged;
                    }
                }
            }
            if(item == dragged && F.dist(Input.Mouse.xUI, Input.Mouse.yUI, draggedOffset.x, draggedOffset.y) >= cell.w / 2){
                cx = Input.Mouse.xUI - cell.w / 2;
                cy = Input.Mouse.yUI - cell.h / 2;
            }
            // The selection frame is 2 pixels larger on each side, is drawn under the cell, and is
            // matched by the real index i.
            if(selected == i && !showOnly && this.selectedColor != null){
                float of = 2;
                if(rounded){
                    g.roundedRect(cx - of, cy - of, cell.w + of * 2, cell.h + of * 2, round, true, selectedColor);
                }else{
                    g.rect(cx - of, cy - of, cell.w + of * 2, cell.h + of * 2, true, selectedColor);
                }
                g.shapesEnd();
            }

            if(item.drawCell()){
                if(this.cellColor != null){
                    if(rounded){
                        g.roundedRect(cx, cy, cell.w, cell.h, round, true, cellColor);
                    }else{
                        g.rect(cx, cy, cell.w, cell.h, true, cellColor);
                    }
                    g.shapesEnd();
                }
            }

            // The hover overlay is drawn on top of the cell fill, only for the slot whose index
            // equals onCursor.
            if(item.drawOnCursor() && this.onCursor == i && this.onCursorColor != null){
                if(rounded){
                    g.roundedRect(cx, cy, cell.w, cell.h, round, true, onCursorColor);
                }else{
                    g.rect(cx, cy, cell.w, cell.h, true, onCursorColor);
                }
                g.shapesEnd();
            }

            // render is passed the list's selected index, not this cell's index.
            item.render(g, this, selected, cx, cy, cell.w, cell.h);
        }
        g.rlinew();
    }
}
