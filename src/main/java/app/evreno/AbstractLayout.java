package app.evreno;

import app.Graphics;

import java.io.Serializable;

import ui.Area;

/**
 * Represents data to visualize
 */
public abstract class AbstractLayout implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Align - center */
    public static final int ALIGN_CENTER = 0;
    /**
     * Align - based on block size (positive values shift by the full size)
     */
    public static final int ALIGN_SIZE = 1;
    /** No align */
    public static final int NO_ALIGN = -1;

    /**
     * Basic block properties: x, y, w, h
     */
    public Area bounds = new Area();

    /**
     * When false, LayoutRenderer leaves this layout out of the row height.
     */
    protected boolean calcTotalHeight = true;

    /**
     * Also zeroes bounds.h, so the layout adds nothing to vertical alignment or the background's
     * height. Call it after sizing.
     */
    public AbstractLayout calcTotalHeight(boolean calcTotalHeight) {
        this.calcTotalHeight = calcTotalHeight;
        bounds.h = 0;
        return this;
    }

    /**
     * Render block
     */
    public abstract void render(Graphics g);
}
