/*
 * Models one inventory cell holding an Item. tick tests the hover area and routes left and right
 * clicks through dragAndDrop to dragAndDropProcess, which trades items with the static dragged
 * item shared by every slot. tick then plays the click sound, shows hints and the tooltip, and
 * eases the highlight values that render draws. Inside a UITiledList, the list callback first
 * centres the area on its cell.
 */
package inventory.slot;

import app.Art;
import app.F2;
import app.Graphics;
import app.Image;
import app.Input;

import game_object.mob.Player;

import item.Item;
import item.tooltip.Tooltip;

import java.io.Serializable;

import music.Sounds;

import ui.Area;
import ui.UI;
import ui.UITiledList;
import ui.UITiledListItem;

public class Slot implements Serializable, UITiledListItem {
	
	private static final long serialVersionUID = 1L;
	
	public static final float
	SIZE = 32;

	/**
	 * Item held by the cursor and shared by all slots, so a pick-up in one slot and a drop in
	 * another meet here.
	 */
	public static Item dragged;

	public Item item;
	
	public Area area = new Area(SIZE, SIZE);
	
	public int index;
	public Object container;
	
	public float overAlpha, clickAlpha;
	
	public Image icon;
	public boolean onHud;
	
	public Object hint;
	public boolean isBlocked;

	public boolean available() {
		return !isBlocked;
	}

	public Slot setHud() {
		onHud = true;
		return this;
	}
	
	public Slot sizeScale(float scale) {
		area.size(SIZE * scale, SIZE * scale);
		return this;
	}
	
	public Slot setHint(Object hint) {
		this.hint = hint;
		return this;
	}
	
	public Slot setIcon(Image icon) {
		this.icon = icon;
		return this;
	}

	public boolean isEmpty() {
		if (item == null) {
			return true;
		}
		return false;
	}
	
	public void setItem(Item item) {
		this.item = item;
	}
	
	public void swapWith(Slot slot) {
		Item tmp = item;
		setItem(slot.item);
		slot.item = tmp;
	}

	/**
	 * Removes up to count items and returns how many went. With 5 held, reduceBy(3) leaves 2 and
	 * returns 3, while reduceBy(10) removes all 5, empties the slot and returns 5.
	 */
	public int reduceBy(int count) {
		if (isEmpty()) {
			return 0;
		}
		int reduceCount = Math.min(item.count, count);
		item.count -= reduceCount;
		if (item.count < 1) {
			clear();
		}
		return reduceCount;
	}
	
	public void clear() {
		item = null;
	}
	
	/**
	 * The click flash is set before processing, so HUD slots, which ignore the click, still flash.
	 */
	protected final void dragAndDrop(boolean leftPressed) {
		clickAlpha = 1;
		dragAndDropProcess(leftPressed);
	}
	
	/**
	 * Only takes from the slot. With nothing dragged the whole stack is lifted; otherwise a
	 * matching dragged stack is topped up, so dragged 7 of maxStack 10 asks reduceBy for 3.
	 */
	protected final void resultSlotLogic(boolean leftPressed) {
		if (Input.Key.down(59)) {
			if (!isEmpty()) {
				return;
			}
		}
		if (dragged == null) {
			dragged = item;
			clear();
		} else if (dragged.compare(item)) {
			dragged.count += reduceBy(dragged.maxStack - dragged.count);
		}
	}
	
	protected void dragAndDropProcess(boolean leftPressed) {
		if (onHud) {
			return;
		}
		if (leftPressed) {
			if (dragged == null) {
				if (item != null) {
					dragged = item;
					item = null;
				}
			} else if  (dragged.compare(item) && item.count != item.maxStack) {
				while (item.count < item.maxStack && dragged != null) {
					item.count++;
					if (--dragged.count < 1) {
						dragged = null;
					}
				}
			} else {
				Item tmp = item;
				item = dragged;
				dragged = tmp;
			}
		} else {
			if (dragged == null) {
				if (item != null) {
					// A right-click picks up half, rounded down but at least one. A stack of 5
					// splits into 2 taken and 3 left, and a stack of 1 is taken whole, emptying
					// the slot.
					int halfCount = (int) Math.max(item.count / 2, 1);
					dragged = item.newItem(halfCount);
					item.count -= halfCount;
					if (item.count < 1) {
						item = null;
					}
				}
			} else if (dragged.compare(item)) {
				if (item.count < item.maxStack) {
					item.count += 1;
					if (--dragged.count < 1) {
						dragged = null;
					}
				}
			} else if (item == null) {
				item = dragged.newItem(1);
				if (--dragged.count < 1) {
					dragged = null;
				}
			} else {
				Item tmp = item;
				item = dragged;
				dragged = tmp;
			}
		}
	}
	
	public void tick() {
		boolean over = Input.Mouse.intersectsUI(area.x, area.y, area.w, area.h);
		if (over) {
			Player.actionsBlock = true;
			boolean clicked = false;
			// Records the item before the click, so the sound plays whenever the click had an item
			// on either side.
			final Item oItem = item;
			if (available()) {
				if (Input.Mouse.pressed(0)) {
					dragAndDrop(true);
					clicked = true;
				} else if (Input.Mouse.pressed(1)) {
					dragAndDrop(false);
					clicked = true;
				}
			}
			if (clicked) {
				boolean playSound = false;
				if (oItem != null || item != null) {
					playSound = true;
				}
				if (oItem != null) {
					if (oItem.compare(item)) {
						playSound = true;
					}
				}
				if (playSound) {
					Sounds.play("Slot Click");
				}
			}
			// The hint shows only for an empty slot while nothing is dragged.
			if (hint != null) {
				if (dragged == null) {
					if (isEmpty()) {
						UI.setHint(hint);
					}
				}
			}
			Tooltip.showing(this);
		}
		if (item != null) {
			if (item.count < 1) {
				clear();
			}
		}
		// Each tick moves both values 20% of the way to their target, so the hover glow fades in
		// and the click flash fades out over several frames.
		overAlpha += ((float) F2.tonumf(over) - overAlpha) * 0.2f;
		clickAlpha += (0 - clickAlpha) * 0.2f;
	}
	
	protected void renderSlot(Graphics g) {
		g.col(1, 1, 1, 1);
		g.col(0.7f, 0.7f, 0.7f, 0.5f);
		// Draws a grey base, then an orange hover glow, a blue click flash and two dark insets at
		// 1 and 2 units that form the border.
		g.draw(Art.quad.img(), area.x, area.y, area.w, area.h);
		g.col(1, 0.6f, 0, overAlpha * 0.6f);
		g.draw(Art.quad.img(), area.x, area.y, area.w, area.h);
		g.col(0.2f, 0.7f, 1, clickAlpha);
		g.draw(Art.quad.img(), area.x, area.y, area.w, area.h);
		float bor = 1;
		g.col(0, 0, 0, 0.5f);
		g.draw(Art.quad.img(), area.x + bor, area.y + bor, area.w - bor * 2, area.h - bor * 2);
		bor = 2;
		g.draw(Art.quad.img(), area.x + bor, area.y + bor, area.w - bor * 2, area.h - bor * 2);
		if (icon != null) {
			if (isEmpty()) {
				g.col(0.6f, 0.6f, 0.6f, 0.3f);
				g.drawoffsscl(icon.img(), area.cx(), area.cy(), area.w / SIZE, area.h / SIZE, 0);
			}
		}
		g.resetCol();
	}
	
	protected void renderItem(Graphics g) {
		if (item != null) {
			item.renderSlot(g, area.cx(), area.cy() - overAlpha * 2f, 1);
		}
	}
	
	protected void renderOver(Graphics g) {
		
	}
	
	public void render(Graphics g) {
		renderSlot(g);
		renderItem(g);
		renderOver(g);
	}

	@Override
	public void tick(UITiledList list, int selected, float x, float y, float w, float h) {
		// Centres the area on the list cell before running the normal tick.
		area.x = x + w / 2;
		area.y = y + h / 2;
		area.align(0, 0);
		tick();
	}

	@Override
	public void render(Graphics g, UITiledList list, int selected, float x, float y, float w, float h) {
		render(g);
	}

}
