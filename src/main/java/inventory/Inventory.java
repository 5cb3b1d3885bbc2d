/*
 * A grid of w by h slots for storing items and drawing them as a panel. addItem keeps each item
 * whole, while addFill spreads a count across partial stacks and empty slots. putAllTo, quickStack
 * and sort are built on addFill. tick lays the slots out row by row from an anchor point, and
 * render draws the name, background and slots at the areas tick last computed.
 */
package inventory;

import app.Art;
import app.F2;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import inventory.slot.Slot;

import item.Item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ui.Area;

import utils.vec.Vec2f;

public class Inventory implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public float border = 2;
	public float slotDist = 2;
	public float nameHeaderOffset = 10;
	
	public int w, h;
	
	public List<Slot> slots = new ArrayList<Slot>();
	
	public Object name;
	
	public Area area = new Area();
	
	/**
	 * Owner object. tick also writes this inventory into each slot's container.
	 */
	public Object container;
	
	public boolean drawBackground = true;
	
	public static interface IItemMatch {
		public boolean match(Item i);
	}
	
	public static interface ISlotProducer {
		public Slot createSlot();
	}
	
	public Inventory slotDist(float slotDist) {
		this.slotDist = slotDist;
		return this;
	}
	
	/**
	 * Scans once and remembers the first empty slot. It merges only into a matching stack that can
	 * take the whole count; otherwise it puts the item instance itself into that empty slot.
	 * Returns false when neither exists.
	 */
	public boolean addItem(Item item) {
		
		Slot emptySlot = null;
		
		for (Slot slot : slots) {
			
			if (emptySlot == null && slot.isEmpty()) {
				emptySlot = slot;
			}
			
			if (item.compare(slot.item)) {
				
				int newStack = slot.item.count + item.count;
				if (newStack <= slot.item.maxStack) {
					slot.item.count = newStack;
					return true;
				}
				
			}
			
		}
		
		if (emptySlot != null) {
			emptySlot.setItem(item);
		}
		
		return emptySlot != null;
		
	}
	
	/**
	 * Same as addItem, but returns the slot that received the item, or null.
	 */
	public Slot addItemAndGetSlot(Item item) {
		
		Slot emptySlot = null;
		
		for (Slot slot : slots) {
			
			if (emptySlot == null && slot.isEmpty()) {
				emptySlot = slot;
			}
			
			if (item.compare(slot.item)) {
				
				int newStack = slot.item.count + item.count;
				if (newStack <= slot.item.maxStack) {
					slot.item.count = newStack;
					return slot;
				}
				
			}
			
		}
		
		if (emptySlot != null) {
			emptySlot.setItem(item);
		}
		
		return emptySlot;
		
	}
	
	public boolean canAddItem(Item item) {
		
		return canAddItem(item, item.count);
		
	}
	
	/**
	 * Returns true as soon as it sees any empty slot, or any matching stack with room for count.
	 */
	public boolean canAddItem(Item item, int count) {
		
		boolean emptySlotFinded = false;
		boolean stackFinded = false;
		
		for (Slot slot : slots) {
			
			if (slot.isEmpty()) {
				emptySlotFinded = true;
			}
			
			if (item.compare(slot.item)) {
				
				if (slot.item.count + count <= slot.item.maxStack) {
					stackFinded = true;
				}
				
			}
			
			if (emptySlotFinded || stackFinded) {
				return true;
			}
			
		}
		
		return false;
		
	}
	
	public void putAllTo(Inventory inv) {
		
		for (Slot slot : slots) {
			if (!slot.isEmpty() && slot.available()) {
				// addFill returns how much the target accepted, and only that much leaves this
				// slot, so leftovers stay here.
				slot.reduceBy(inv.addFill(slot.item));
			}
		}
		
	}
	
	public void quickStack(Inventory inv) {
		
		for (Slot slot : slots) {
			if (!slot.isEmpty() && slot.available()) {
				// Only kinds already present in the target are moved.
				Slot stackSlot = inv.findItemSlot(slot.item);
				if (stackSlot != null) {
					slot.reduceBy(inv.addFill(slot.item));
				}
			}
		}
		
	}
	
	/**
	 * Collects items from available slots, clears them, then refills through addFill, which merges
	 * partial stacks and packs them into the leading free slots. Slots that are not available keep
	 * their items.
	 */
	public void sort() {
		
		List<Item> items = new ArrayList<Item>();
		
		for (Slot slot : slots) {
			if (!slot.isEmpty() && slot.available()) {
				items.add(slot.item);
			}
		}
		
		this.clear();
		
		for (Item item : items) {
			this.addFill(item);
		}
		
	}
	
	/**
	 * Works in two passes. First it tops up matching stacks, a pass skipped when maxStack is 1.
	 * Then it fills empty slots with new copies of at most maxStack each. The passed item is not
	 * changed, and the return value is how much was placed. Example: maxStack 10, one stack of 7
	 * and 15 offered; 3 go to the stack, then 10 and 2 go to two empty slots, and 15 is returned.
	 */
	public int addFill(Item item) {
		
		int count = item.count;
		
		for (int i = 0; item.maxStack > 1 && count > 0 && i < slots.size(); i++) {
			
			Slot slot = slots.get(i);
			
			if (!slot.isEmpty() && slot.item.compare(item)) {
				
				int toAdd = Math.min(count, slot.item.maxStack - slot.item.count);
				slot.item.count += toAdd;
				count -= toAdd;
				
			}
			
		}
		
		for (int i = 0; count > 0 && i < slots.size(); i++) {
			
			Slot slot = slots.get(i);
			
			if (slot.isEmpty()) {
				
				int toAdd = Math.min(count, item.maxStack);
				slot.setItem(item.newItem(toAdd));
				count -= toAdd;
				
			}
			
		}
		
		return item.count - count;
		
	}
	
	public Slot findFreeStack(Item item) {
		for (Slot slot : slots) {
			if (!slot.isEmpty()) {
				if (item.compare(slot.item) && slot.item.count < slot.item.maxStack) {
					return slot;
				}
			}
		}
		return null;
	}
	
	public Slot findItemSlot(Item item) {
		for (Slot slot : slots) {
			if (!slot.isEmpty()) {
				if (item.compare(slot.item)) {
					return slot;
				}
			}
		}
		return null;
	}
	
	public Slot findEmptySlot() {
		for (Slot slot : slots) {
			if (slot.isEmpty()) {
				return slot;
			}
		}
		return null;
	}
	
	public int getItemsCount(Item... items) {
		
		int count = 0;
		
		for (Slot slot : slots) {
			if (!slot.isEmpty()) {
				for (Item item : items) {
					if (item.compare(slot.item)) {
						count += slot.item.count;
						break;
					}
				}
			}
		}
		
		return count;
		
	}
	
	public void clear() {
		
		slots.forEach(slot -> {
			
			if (slot.available()) {
			
				slot.clear();
				
			}
			
		});
		
	}
	
	/**
	 * Subtracts the amount reduceBy reports, so the return value is what was actually removed,
	 * which may be less than count.
	 */
	public int removeItem(Item item, int count) {
		
		int initCount = count;
		
		for (Slot slot : slots) {
			if (!slot.isEmpty()) {
				if (slot.item.compare(item)) {
					
					count -= slot.reduceBy(count);
					
					if (count == 0) {
						break;
					}
					
				}
			}
		}
		
		return initCount - count;
		
	}
	
	public Slot findAmmoSlot(int ammoType) {
		
		for (Slot slot : slots) {
			
		}
		
		return null;
		
	}
	
	public int getItemsCount(IItemMatch itemMatch) {
		
		int count = 0;
		
		for (Slot slot : slots) {
			if (!slot.isEmpty()) {
				if (itemMatch.match(slot.item)) {
					count += slot.item.count;
				}
			}
		}
		
		return count;
		
	}
	
	public Slot findSlot(Class<?> itemClass) {
		for (Slot slot : slots) {
			if (F2.instanceOf(slot.item, itemClass)) {
				return slot;
			}
		}
		return null;
	}
	
	public int getItemsCount(Class<?>... itemClasses) {
		
		int count = 0;
		
		for (Slot slot : slots) {
			
			if (F2.instanceOf(slot.item, itemClasses)) {
				count += slot.item.count;
			}
			
		}
		
		return count;
		
	}
	
	public boolean isEmpty() {
		for (Slot slot : slots) {
			if (!slot.isEmpty()) {
				return false;
			}
		}
		return true;
	}
	
	public void tick(float x, float y, int ha, int va, boolean onHud) {
		
		// Uses the first slot's size for every cell, so the inventory needs at least one slot, all
		// of the same size.
		Area as = slots.get(0).area;
		
		// Panel size is cells plus gaps plus borders. With w 4, 32-wide slots, slotDist 2 and
		// border 2, the width is 128 + 6 + 4 = 138.
		Vec2f bounds = new Vec2f(0).add(w * as.w, h * as.h)
			.add((w - 1) * slotDist, (h - 1) * slotDist)
			.add(border * 2, border * 2);
		
		// An ha or va of 0 centers the panel on the point, and 1 aligns its right or bottom edge
		// to the point. Any other value makes the point the top-left corner.
		if (ha == 0) {
			x -= bounds.x / 2;
		}
		if (ha == 1) {
			x -= bounds.x;
		}
		if (va == 0) {
			y -= bounds.y / 2;
		}
		if (va == 1) {
			y -= bounds.y;
		}
		
		area.set(x, y, bounds.x, bounds.y);
		
		for (int i = 0; i < slots.size(); i++) {
			
			Slot slot = slots.get(i);
			
			// Places slots row by row: slot i sits at column i % w and row i / w.
			slot.area.x = area.x + border + (i % w) * (as.w + slotDist);
			slot.area.y = area.y + border + (i / w) * (as.h + slotDist);
			
			slot.container = this;
			
			slot.onHud = onHud;
			
			slot.tick();
			
		}
		
	}
	
	public void render(Graphics g) {
		
		if (name != null) {
			g.draw(Art.font, name, area.cx(), area.y - nameHeaderOffset, 0, 0, 1, new Color(0.8f, 0.8f, 0.8f, 1));
		}
		
		if (drawBackground) {
			g.col(0.4f, 0.25f, 0, 0.8f);
			g.draw(Art.quad.img(), area.x, area.y, area.w, area.h);
		}
		
		for (Slot slot : slots) {
			
			slot.render(g);
			
		}
		
	}

	public static Inventory createInventory(Object container, Object name, int w, int h, ISlotProducer iSlot) {
		
		Inventory inventory = new Inventory();
		
		inventory.container = container;
		inventory.name = name;
		inventory.w = w;
		inventory.h = h;
		
		for (int i = 0; i < w * h; i++) {
			Slot slot = iSlot.createSlot();
			slot.index = i;
			inventory.slots.add(slot);
		}
		
		return inventory;
		
	}
	
	/**
	 * The merged inventory shares the same Slot objects as both sources, so their contents change
	 * together. Slot indices are not renumbered. Layout uses the wider width, with inv2's slots
	 * following inv1's in row order.
	 */
	public static Inventory mergeInventory(Object container, Object name, Inventory inv1, Inventory inv2) {
		
		Inventory merged = new Inventory();
		
		merged.container = container;
		merged.name = name;
		
		merged.w = Math.max(inv1.w, inv2.w);
		merged.h = inv1.h + inv2.h;
		
		merged.slots.addAll(inv1.slots);
		merged.slots.addAll(inv2.slots);
		
		return merged;
		
	}
	
}
