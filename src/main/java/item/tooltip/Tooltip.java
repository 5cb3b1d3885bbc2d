/*
 * Builds and draws the hover box for the item in showSlot. showTooltip gathers rows into a shared
 * static list, starting with the name row, then the rows the item adds, then a separator and one
 * TooltipInfo per description entry. It sizes the box from the rows, keeps it within the UI area,
 * draws a two-layer background and renders each row stacked downward. Callers set the slot through
 * showing or showingItem before showTooltip runs.
 */
package item.tooltip;

import app.Art;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import game.Game;

import inventory.slot.Slot;

import item.Item;

import java.util.ArrayList;
import java.util.List;

import utils.vec.Vec2f;

public abstract class Tooltip {
    private static List<Tooltip> collectedTooltips = new ArrayList<>();
    public static Slot showSlot;
    
    protected final static BitmapFont font = Art.font;
    
    public static float fontScale = 1;
    
    /**
     * Width and height a row asks for; subclasses enlarge them in their constructors, and
     * showTooltip reads them to size the box.
     */
    public Vec2f bounds = new Vec2f(0, 20);
    
    public abstract void render(Graphics g, float x, float y, float sizeW, float sizeH);
    
    public static void showTooltip(Graphics g, float x, float y) {
        if (showSlot == null || showSlot.isEmpty()) return;
    
        Vec2f bounds = new Vec2f();
        float tooltipDist = 0;
    
        collectedTooltips.clear();
        
        collectedTooltips.add(0, new TooltipName(showSlot.item));
        
        showSlot.item.collectTooltips(collectedTooltips);
        showSlot.item.collectTooltipsPost(collectedTooltips);
        
        if (showSlot.item.description != null) {
            if (collectedTooltips.size() > 1) {
                collectedTooltips.add(new TooltipSeparator());
            }
            for (Object desc : showSlot.item.description) {
                collectedTooltips.add(new TooltipInfo(desc));
            }
        }
        
        collectedTooltips.forEach(tooltip -> {
            bounds.x = Math.max(tooltip.bounds.x, bounds.x);
            bounds.y += tooltip.bounds.y + tooltipDist;
        });
        bounds.y += (collectedTooltips.size() - 1) * tooltipDist;
        
        // keep the tooltip inside the UI area
        if (y + bounds.y > Game.UI_HEIGHT) y -= bounds.y + 12;
        if (x + bounds.x > Game.UI_WIDTH) x -= bounds.x;
    
        float bor = 2f;
    
        g.rect(x, y, bounds.x, bounds.y, true, new Color(0.1f, 0.1f, 0.2f, 0.8f));
        g.rect(x + bor, y + bor, bounds.x - bor * 2, bounds.y - bor * 2, true, new Color(0.05f, 0.2f, 0.4f, 0.8f));
        g.shapesEnd();
    
        for (Tooltip tooltip : collectedTooltips) {
            tooltip.render(g, x, y, bounds.x, tooltip.bounds.y);
            y += tooltip.bounds.y + tooltipDist;
        }
    }
    
    public static void showing(Slot slot) {
        showSlot = slot;
    }
    /**
     * One shared slot is reused, so each call replaces the item shown before.
     */
    private static Slot tempShowingSlot = new Slot();
    public static void showingItem(Item item) {
        showSlot = tempShowingSlot;
        showSlot.setItem(item);
    }
}
