/*
 * SlidingDoors is a two-leaf door that opens while anything stands in its detection zone. The zone
 * is spawned on the first tick and reports touches back to the door. A door can be locked, or can
 * require an item that the player spends by interacting. Both block opening until the lock is
 * cleared or the item is paid. Rendering draws two mirrored halves that slide apart by
 * openedOffset.
 */
package game_object;

import app.Art;
import app.F2;
import app.Graphics;
import app.Image;
import app.markup_text.MarkupContainer;

import data.BDLE4Entity;

import game.Game;

import game_object.mob.Mob;

import item.Item;

import music.Sounds;

import utils.Lang;
import utils.vec.Vec2;
import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class SlidingDoors extends Entity {

	private static final long serialVersionUID = 1L;

	public static final int LAB = 0;
	public static final int ELEVATOR = 1;

	public int doorType;

	public float angle, initAngle, angleOffset;
	public Vec2f size;
	public Vec2 scale;
	public Vec4f color;

	public SlidingDoorsZone zone;
	public int detectedTimer;

	public boolean locked, opened;
	public float openedOffset;

	public Item itemToOpen;

	public SlidingDoors(BDLE4Entity e) {
		super(e.pos.x, e.pos.y);
		this.color = e.color;
		this.doorType = e.attributes.intValue("Type", LAB);
		this.locked = e.attributes.intBool("Locked", false);
		this.scale = e.scale;
		this.size = e.size;
		this.angle = collider.rotation = initAngle = e.angle;
		this.rad(size.x/2, 12);

		// A door that needs an item starts unlocked, so the item alone controls access.
		itemToOpen = Item.create(e, "Need Item");
		if (itemToOpen != null) {
			locked = false;
		}
	}

	public SlidingDoors(float x, float y, int doorType, Vec2f size, float angle) {
		super(x, y);
		this.color = new Vec4f(1);
		this.doorType = doorType;
		this.scale = new Vec2(1);
		this.size = size;
		this.angle = collider.rotation = initAngle = angle;
		this.rad(size.x/2, 12);
	}
	
	@Override
	protected void oneTick() {
		// The zone is created here and not in the constructors because it must be added to
		// Game.level.
		Game.level.add(zone = new SlidingDoorsZone(this));
	}

	@Override
	public void onInteract() {
		// Paying clears itemToOpen, which lets tick open the door on the next detection.
		if (itemToOpen != null && Game.player.backpack.findSpecial(itemToOpen) != null) {
			Game.player.backpack.paySpecialOne(itemToOpen);
			itemToOpen = null;
		}
	}
	
	@Override
	public boolean isInteractable() {
		// A locked door with no item to pay cannot be used, because interacting could not change
		// anything.
		if (itemToOpen == null && locked)
			return false;
		return true;
	}
	
	@Override
	public MarkupContainer getMarkupHints() {
		if (itemToOpen != null) {
			MarkupContainer mc = new MarkupContainer();
			
			// Without the item in the backpack the hint reads "Need" and canAddFirst is cleared;
			// with the item it offers "Use".
			if (Game.player.backpack.findSpecial(itemToOpen) == null) {
				mc.add(Lang.g("Need", "Требуется") + " " + F2.quote(itemToOpen.name));
				mc.canAddFirst = false;
			} else {
				mc.add(Lang.g("Use", "Использовать") + " " + F2.quote(itemToOpen.name));
			}
			
			return mc;
		}
		
		return null;
	}

	@Override
	public boolean blocks(Entity entity) {
		// AI-driven mobs pass through a closed door only when it is neither locked nor waiting for
		// an item; every other entity is blocked unless the door is open.
		if (itemToOpen == null && !locked && entity instanceof Mob) {
			Mob m = (Mob) entity;
			if (m.ai != null) return false;
		}
		return !opened;
	}

	public void detected(Entity elem) {
		if (elem instanceof Mob) {
			Mob m = (Mob) elem;
			int max = 120;
			// The player holds the door open for 180 ticks after the last touch, other mobs for
			// 120.
			if (m == Game.player) max = 180;
			detectedTimer = max;
		}
	}

	@Override
	public void tick() {
		super.tick();
		boolean oOpened = opened;
		detectedTimer = Math.max(detectedTimer-1, 0);
		// Any lock or pending item keeps the door shut regardless of detection.
		opened = !locked && itemToOpen == null && detectedTimer > 0;

		// Eases 10% of the way toward 1 when open or 0 when shut each tick. The sound fires only
		// on the tick the state flips.
		openedOffset = F2.lerp(openedOffset, F2.tonumf(opened), 0.1f);
		if (oOpened != opened)
			Sounds.playrand(opened ? "Sliding Doors Open" : "Sliding Doors Close", this, 1.2f);
		// Keeps the collider rotation in step with angle.
		this.collider.rotation = angle;
	}
	
	public Image getImage(boolean glow) {
		int ySprite = glow ? 7 : 6;
		
		return switch(this.doorType) {
			case LAB -> Art.images32[10][ySprite];
			case ELEVATOR -> Art.images32[11][ySprite];
			default -> null;
		};
	}

	@Override
	public void renderShadows(Graphics g) {
		float osz = size.y;
		// Shadows reuse the tile drawing with a 1.5x taller size, then restore size.y so later
		// drawing is unaffected.
		size.y *= 1.5f;
		renderOnTiles(g);
		size.y = osz;
	}

	@Override
	public void renderEffectsPost(Graphics g) {
		g.col(color.x, color.y, color.z, color.w * (1f - openedOffset) * 0.7f);
		// The negative x scale mirrors the second half. The origin shift of
		// openedOffset*(size.x/2-6) slides each half outward; a 64-wide door shifts 26 units when
		// fully open.
		g.drawoffs(getImage(true).img(), x, y, size.x/2, size.y, scale.x, scale.y * 1.5f, size.x/2 + openedOffset * (size.x/2 - 6), size.y/2, angle);
		g.drawoffs(getImage(true).img(), x, y, size.x/2, size.y, -scale.x, scale.y * 1.5f, size.x/2 + openedOffset * (size.x/2 - 6), size.y/2, angle);
		g.resetCol();
	}

	@Override
	public void renderOnTiles(Graphics g) {
		g.col(color);
		g.drawoffs(getImage(false).img(), x, y, size.x/2, size.y, scale.x, scale.y * 1.5f, size.x/2 + openedOffset * (size.x/2 - 6), size.y/2, angle);
		g.drawoffs(getImage(false).img(), x, y, size.x/2, size.y, -scale.x, scale.y * 1.5f, size.x/2 + openedOffset * (size.x/2 - 6), size.y/2, angle);
		g.resetCol();
	}

	public static class SlidingDoorsZone extends Entity {

		private static final long serialVersionUID = 1L;

		public SlidingDoors doors;

		public SlidingDoorsZone(SlidingDoors doors) {
			super(doors.x, doors.y);
			// The zone is as wide as the door but 48 units deeper, so entities are detected before
			// they reach the door.
			this.rad(doors.xr, doors.yr + 48);
			this.collider.rotation = doors.angle;
			this.doors = doors;
		}

		@Override
		public void touchFrom(Entity entity) {
			doors.detected(entity);
		}

	}

}
