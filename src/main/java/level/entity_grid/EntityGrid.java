/*
 * Keeps a sparse spatial index that buckets entities into square grid cells so area queries only
 * scan the cells they touch. Cells live in a map keyed by their own coordinates; a reused probe
 * cell serves lookups without allocating. Insert and delete walk the cell range a Corner computes
 * for an entity, and delete drops cells that become empty. Queries gather candidates from the
 * covered cells, then keep those whose own bounds intersect the query rectangle, so an entity
 * spanning several cells is returned once.
 */
package level.entity_grid;

import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import game_object.Corner;
import game_object.Entity;
import game_object.IEntityFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;

public class EntityGrid {

    /**
     * Side length of one cell in world units; it is passed into each Corner, which turns world
     * coordinates into the cell indices the loops walk.
     */
    public int cellSize;
    /**
     * Each cell maps to itself, so a probe with equal x and y finds the stored instance through
     * GridCell's equals and hashCode.
     */
    public HashMap<GridCell, GridCell> cells = new HashMap<>();
    /**
     * Shared probe whose coordinates are overwritten by every lookup; because of it, lookups on
     * one grid must not run concurrently.
     */
    private GridCell checkCell = new GridCell(0, 0);

    public EntityGrid(int cellSize) {
        this.cellSize = cellSize;
    }

    private GridCell get(int x, int y) {
        checkCell.x = x;
        checkCell.y = y;
        return cells.get(checkCell);
    }

    /**
     * When no stored cell exists this returns the probe itself, which nothing ever adds to, so its
     * entity list is empty and callers can loop without a null check; the returned object changes
     * on the next lookup.
     */
    public GridCell getNotNull(int x, int y) {
        checkCell.x = x;
        checkCell.y = y;
        GridCell cell = cells.get(checkCell);
        if (cell == null) {
            cell = checkCell;
        }
        return cell;
    }

    /**
     * The probe cannot be stored as a key because it is reused, so a new cell is created and put
     * in for a missing slot.
     */
    private GridCell getOrCreateCell(int x, int y) {
        checkCell.x = x;
        checkCell.y = y;
        GridCell cell = cells.get(checkCell);
        if (cell == null) {
            cell = new GridCell(x, y);
            cells.put(cell, cell);
        }
        return cell;
    }

    public List<Entity> getAllEntities() {
        List<Entity> entities = new ArrayList<>();
        cells.forEach((k, v) -> entities.addAll(v.entities));
        return entities;
    }

    /**
     * Sums the entity lists of all stored cells, so an entity spanning two cells counts twice; an
     * exception during iteration returns the partial sum.
     */
    public int getEntitiesCount() {
        int count = 0;
        try {
            for (GridCell cell : cells.values()) {
                count +=  cell.count();
            }
            return count;
        } catch (Exception ex) {
        }
        return count;
    }

    /**
     * Adds the entity to every cell in the range from its position; GridCell.add ignores repeats,
     * so inserting twice at one spot does not duplicate it.
     */
    public void insert(float ex, float ey, Entity e) {
        Corner c = new Corner(this, ex, ey, e);
        for (int y = c.y1; y <= c.y2; y++) {
            for (int x = c.x1; x <= c.x2; x++) {
                getOrCreateCell(x, y).add(e);
            }
        }
    }

    /**
     * Must be called with the same position used at insert, or the computed cell range differs and
     * the entity stays listed in its old cells.
     */
    public void delete(float ex, float ey, Entity e) {
        Corner c = new Corner(this, ex, ey, e);
        for (int y = c.y1; y <= c.y2; y++) {
            for (int x = c.x1; x <= c.x2; x++) {
                GridCell cell = get(x, y);
                if (cell != null) {
                    cell.remove(e);
                    if (cell.empty()) {
                        cells.remove(cell);
                    }
                }
            }
        }
    }

    public void insert(Corner c, Entity e) {
        for (int y = c.y1; y <= c.y2; y++) {
            for (int x = c.x1; x <= c.x2; x++) {
                getOrCreateCell(x, y).add(e);
            }
        }
    }

    public void delete(Corner c, Entity e) {
        for (int y = c.y1; y <= c.y2; y++) {
            for (int x = c.x1; x <= c.x2; x++) {
                GridCell cell = get(x, y);
                if (cell != null) {
                    cell.remove(e);
                    if (cell.empty()) {
                        cells.remove(cell);
                    }
                }
            }
        }
    }

    /**
     * Static, so it is shared by every grid and cleared at the start of each call; keying by
     * identity drops entities found in several cells.
     */
    private static IdentityHashMap<Entity, Entity> resultCach = new IdentityHashMap<>();

    /**
     * Collects entities other than src that are not removed and intersect the rectangle.
     */
    public ArrayList<Entity> getEntities(float x1, float y1, float x2, float y2, Entity src) {
        ArrayList<Entity> result = new ArrayList<>();
        resultCach.clear();

        Corner c = new Corner(this, x1, y1, x2, y2);
        for (int y = c.y1; y <= c.y2; y++) {
            for (int x = c.x1; x <= c.x2; x++) {
                GridCell cell = getNotNull(x, y);
                for (Entity e : cell.entities) {
                    if (!e.removed && !(e == src) && e.intersects(x1, y1, x2, y2)) {
                        resultCach.put(e, e);
                    }
                }
            }
        }
        // The result follows the identity map's iteration order, not the scan order of the cells.
        result.addAll(resultCach.values());
        return result;
    }

    /**
     * Unlike the other query this variant removes duplicates with a linear contains check, costing
     * time proportional to the result size per candidate.
     */
    public ArrayList<Entity> getEntities(float x1, float y1, float x2, float y2, IEntityFilter filter) {
        ArrayList<Entity> result = new ArrayList<>();

        Corner c = new Corner(this, x1, y1, x2, y2);
        for (int y = c.y1; y <= c.y2; y++) {
            for (int x = c.x1; x <= c.x2; x++) {
                GridCell cell = getNotNull(x, y);
                for (Entity e : cell.entities) {
                    // Entities the filter matches are skipped; only those for which matches
                    // returns false are kept.
                    if (!filter.matches(e) && !e.removed && e.intersects(x1, y1, x2, y2)) {
                        if (!result.contains(e)) {
                            result.add(e);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns only stored, non-empty cells in the range, skipping the probe fallback.
     */
    public ArrayList<GridCell> getCells(Corner c) {
        ArrayList<GridCell> result = new ArrayList<>();
        for (int y = c.y1; y <= c.y2; y++) {
            for (int x = c.x1; x <= c.x2; x++) {
                GridCell cell = get(x, y);
                if (cell != null) {
                    if (!cell.empty()) {
                        result.add(cell);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Shades each occupied cell in the given cell-index range as a 32-pixel square colored by how
     * crowded it is.
     */
    public void render(int x1, int y1, int x2, int y2, Graphics g) {
        float alpha = 0.5f;
        Color[] colors = {
                new Color(0, 1, 0, alpha),
                new Color(1, 1, 0, alpha),
                new Color(1, 0, 0, alpha)};
        for (int y = y1; y <= y2; y++) {
            for (int x = x1; x <= x2; x++) {
                GridCell cell = getNotNull(x, y);
                if (!cell.empty()) {
                    // Count 1 picks green, 2 yellow, 3 or more red: with 5 entities, min(5, 3) - 1
                    // = 2 gives red; empty cells are skipped above, so the index never reaches -1.
                    Color color = colors[Math.min(cell.count(), colors.length) - 1];
                    g.rect(x * 32, y * 32, 32, 32, true, color);
                }
            }
        }
        g.shapesEnd();
    }
}
