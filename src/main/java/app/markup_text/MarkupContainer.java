/*
 * Holds a row of markup pieces built from mixed objects (markup, String or Lang, binds, images)
 * and renders them left to right with optional centring or alignment. Row width is the sum of each
 * piece's width plus twice its indent, and row height is the tallest piece plus its vertical
 * padding. createSplit first splits text into words, then breaks the row into lines no wider than
 * a limit, starting a new line at each separator. The container also serves as a tiled-list item
 * that draws itself vertically centred in its cell.
 */
package app.markup_text;

import app.Graphics;
import app.Image;
import app.Input;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import ui.UITiledList;
import ui.UITiledListItem;

import utils.Lang;
import utils.vec.Vec2f;

public class MarkupContainer implements UITiledListItem {
	public List<Markup> container;
	/**
	 * When false, addFirst does nothing, while add still appends.
	 */
	public boolean canAddFirst;

    {
        container = new ArrayList<>();
        canAddFirst = true;
    }

    public MarkupContainer add(Markup markup) {
        container.add(markup);
        return this;
    }

    /**
     * Inserts the converted pieces at the front in argument order, because index advances after
     * each insert: ("a", bind) ends up as a, bind, then the old contents. Arguments that cannot be
     * converted are skipped and take no slot.
     */
    public MarkupContainer addFirst(Object ... data) {
        if (!canAddFirst) {
            return this;
        }
        int index = 0;
        for (Object d : data) {
            Markup markup = getMarkupFrom(d);
            if (markup == null) {
                continue;
            }
            container.add(index++, markup);
        }
        return this;
    }

    /**
     * Appends each argument converted by getMarkupFrom; null or unsupported arguments are dropped
     * without notice.
     */
    public MarkupContainer add(Object ... data) {
        for (Object d : data) {
            Markup markup = getMarkupFrom(d);
            if (markup == null) {
                continue;
            }
            container.add(markup);
        }
        return this;
    }

    /**
     * Markup is kept as is. Lang and String become a default MarkupText, binds become a MarkupBind
     * at scale 0.3, and images become a MarkupImage at scale 1. Anything else, including null,
     * yields null.
     */
    public Markup getMarkupFrom(Object data) {
        if (data instanceof Markup) {
            return (Markup)data;
        } else if (data instanceof Lang || data instanceof String) {
            return new MarkupText(data);
        } else if (data instanceof Input.Bind) {
            return new MarkupBind((Input.Bind)data);
        } else if (data instanceof Image) {
            return new MarkupImage((Image)data);
        }
        return null;
    }

    public MarkupContainer addSeparator() {
        container.add(new MarkupSeparator());
        return this;
    }

    public MarkupContainer addSeparator(int count) {
        for (int i = 0; i < count; i++) {
            container.add(new MarkupSeparator());
        }
        return this;
    }

    /**
     * The first pass measures the whole row. The second pass draws each piece offset by its indent
     * and advances x by its width plus both indents. With markupCenter, each piece is centred on
     * the row height instead of sitting at its top indent. Example: pieces 20 and 30 wide with
     * indent 4 give a row 28 + 38 = 66 wide.
     */
    public void render(Graphics g, float x, float y, boolean markupCenter, boolean xCenter, boolean yCenter) {
        Vec2f totalBounds = new Vec2f();
        for (Markup markup : container) {
            Vec2f markupBounds = markup.getBounds();
            totalBounds.x += markupBounds.x + markup.indent.x * 2;
            totalBounds.y = Math.max(markupBounds.y + markup.indent.y * 2, totalBounds.y);
        }
        if (xCenter) {
            x -= totalBounds.x * 0.5F;
        }
        if (yCenter) {
            y -= totalBounds.y * 0.5F;
        }
        for (Markup markup : container) {
            Vec2f markupBounds = markup.getBounds();
            float mx = x + markup.indent.x;
            float my = y + markup.indent.y;
            if (markupCenter) {
                my = y + totalBounds.y / 2 - markupBounds.y * 0.5F;
            }
            markup.render(g, mx, my);
            x += markupBounds.x + markup.indent.x * 2;
        }
    }

    /**
     * Uses the same layout as the boolean version. An align of 0 centres, a positive value puts
     * the right or bottom edge at x or y, and a negative value keeps x or y as the left or top
     * edge. A non-null backColor draws a rounded panel around the row first, enlarged by ofx and
     * ofy on each side.
     */
    public void render(Graphics g, float x, float y, boolean markupCenter, int xAlign, int yAlign, Color backColor, float ofx, float ofy) {
        Vec2f totalBounds = new Vec2f();
        for (Markup markup : container) {
            Vec2f markupBounds = markup.getBounds();
            totalBounds.x += markupBounds.x + markup.indent.x * 2;
            totalBounds.y = Math.max(markupBounds.y + markup.indent.y * 2, totalBounds.y);
        }
        if (xAlign == 0) {
            x -= totalBounds.x * 0.5F;
        }
        if (yAlign == 0) {
            y -= totalBounds.y * 0.5F;
        }
        if (xAlign > 0) {
            x -= totalBounds.x;
        }
        if (yAlign > 0) {
            y -= totalBounds.y;
        }
        if (backColor != null) {
            g.roundedRect(x - ofx, y - ofy, totalBounds.x + ofx * 2, totalBounds.y + ofy * 2, 5, true, backColor);
            // The panel is flushed so the pieces draw over it.
            g.shapesEnd();
        }
        for (Markup markup : container) {
            Vec2f markupBounds = markup.getBounds();
            float mx = x + markup.indent.x;
            float my = y + markup.indent.y;
            if (markupCenter) {
                my = y + totalBounds.y / 2 - markupBounds.y * 0.5F;
            }
            markup.render(g, mx, my);
            x += markupBounds.x + markup.indent.x * 2;
        }
    }

    /**
     * Before each piece is added, its width plus indents is checked. If it would push the line
     * past maxWidth, the line is closed and the piece starts the next one, so a piece wider than
     * maxWidth still gets a line of its own. Example: with maxWidth 100 and words 60 wide, the
     * first word fits and the second would make 120, so it opens a new line.
     */
    public List<MarkupContainer> createSplit(float maxWidth) {
        List<MarkupContainer> splited = new ArrayList<>();
        MarkupContainer current = new MarkupContainer();
        float totalWidth = 0;
        MarkupContainer buildedContainer = buildContainer();
        for (Markup markup : buildedContainer.container) {
            boolean isSeparator = markup instanceof MarkupSeparator;
            // A separator closes the current line even when that line is empty, so two separators
            // in a row yield an empty line. The separator itself then lands in the new line, with
            // zero width plus its indent.
            if (isSeparator) {
                splited.add(current);
                current = new MarkupContainer();
                totalWidth = 0;
            }
            float toAdd = markup.getBounds().x + markup.indent.x * 2;
            float newWidth = totalWidth + toAdd;
            if (newWidth > maxWidth) {
                splited.add(current);
                current = new MarkupContainer().add(markup);
                totalWidth = toAdd;
            } else {
                totalWidth = newWidth;
                current.add(markup);
            }
        }
        // The last line is added unless that same container is already in the list.
        if (!splited.contains(current)) {
            splited.add(current);
        }
        return splited;
    }

    /**
     * Each text piece is split on single spaces into one MarkupText per word, keeping its font,
     * scale and colour, and format then recolours words that start with a digit or contain a
     * quote. Other pieces are put into the new container as the same objects.
     */
    public MarkupContainer buildContainer() {
        MarkupContainer builded = new MarkupContainer();
        for (Markup markup : container) {
            if (markup instanceof MarkupText) {
                MarkupText markupText = (MarkupText)markup;
                String[] splitedText = markupText.text.toString().split(" ");
                for (String splited : splitedText) {
                    builded.add(new MarkupText(splited, markupText.font, markupText.scale, markupText.color).format());
                }
            } else {
                builded.add(markup);
            }
        }
        return builded;
    }

    @Override
    public boolean drawCell() {
        return false;
    }

    @Override
    public void render(Graphics g, UITiledList list, int selected, float x, float y, float w, float h) {
        // Draws from the cell's left edge, with the row centred on the cell's vertical middle and
        // each piece centred within the row.
        render(g, x, y + h / 2, true, false, true);
    }
}
