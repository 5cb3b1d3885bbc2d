/*
 * One cell of the entity grid, holding its coordinates and a duplicate-free list of entities, with
 * value equality on x and y so it can serve as a map key.
 */
package level.entity_grid;

import game_object.Entity;

import java.util.ArrayList;
import java.util.List;

public class GridCell {

    public int x, y;
    public List<Entity> entities = new ArrayList<>();

    public GridCell(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The contains check makes adding the same entity twice a no-op; it compares with equals, so
     * cost grows with the list length.
     */
    public GridCell add(Entity e) {
        if (!entities.contains(e)) {
            entities.add(e);
        }
        return this;
    }

    public GridCell remove(Entity e) {
        entities.remove(e);
        return this;
    }

    public int count() {
        return entities.size();
    }

    public boolean empty() {
        return entities.isEmpty();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GridCell) {
            GridCell cell = (GridCell) obj;
            if (cell.x == x && cell.y == y) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: x = 3, y = 2 gives 3 + 10000 + 10002 * 10000 = 100030003.
        int v = 10000;
        return x + v + (y + v) * v;
    }
}
