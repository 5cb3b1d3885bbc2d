/*
 * Contract for one tile: render is required; onClick and tick default to no-op, isRemoved to
 * false, drawCell and drawOnCursor to true.
 */
package ui;

import app.Graphics;

public interface UITiledListItem{
    default void onClick(UITiledList list, int selected){

    }

    default void tick(UITiledList list, int selected, float x, float y, float w, float h){

    }

    void render(Graphics g, UITiledList list, int selected, float x, float y, float w, float h);

    default boolean isRemoved(){
        return false;
    }
    default boolean drawCell(){
        return true;
    }
    default boolean drawOnCursor(){
        return true;
    }
}
