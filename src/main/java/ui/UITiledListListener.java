/*
 * Selection callbacks from the tiled list; double click defaults to no-op.
 */
package ui;

public interface UITiledListListener{
    void onClick(UITiledList list, int selected);

    default void onDoubleClick(UITiledList list, int selected){

    }
}
