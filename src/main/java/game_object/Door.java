/*
 * Hinged door built from level data. Interaction opens or closes it, and when it needs an item,
 * the first successful interaction only consumes that item. Each tick the angle eases toward
 * initAngle + angleOffset and the collider rotation follows it. While it is open, touching mobs,
 * projectiles, physics objects and vehicles push angleOffset with different strengths.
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
import game_object.physic_object.PhysicObject;
import game_object.projectile.Projectile;

import item.Item;

import music.Sounds;

import utils.F;
import utils.Lang;
import utils.vec.Vec2;
import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class Door extends Entity {

	private static final long serialVersionUID = 1L;
	
	public static final int WOODEN = 0, METAL = 1, RUSTY = 2;

	public int doorType;
	public float angle, initAngle, angleOffset;
	public Vec2f size;
	public Vec2 scale;
	public Vec2f origin;
	public Vec4f color;
	public boolean locked, opened;
	
	public Item itemToOpen;

	public Door(BDLE4Entity e){
		super(e.pos.x, e.pos.y);
		color = e.color;
		doorType = e.attributes.intValue("Type", WOODEN);
		locked = e.attributes.intBool("Locked", false);
		scale = e.scale;
		size = e.size;
		origin = e.origin;
		// The collider rotation is set at the same time as the angle, so collision starts out
		// matching the drawn door.
		collider.rotation = angle = initAngle = e.angle;
		rad(size.x / 2f, 5);
		// The collider pivots at the door's origin.x and at yr.
		collider.origin = new Vec2f(origin.x, yr);
		
		itemToOpen = Item.create(e, "Need Item");
		if(itemToOpen != null){
			// A door that needs an item is never treated as locked, so it stays interactable.
			locked = false;
		}
		
	}

	@Override
	public void onInteract(){
		if(itemToOpen != null){
			if(Game.player.backpack.findSpecial(itemToOpen) != null){
				Game.player.backpack.paySpecialOne(itemToOpen);
				itemToOpen = null;
			}
		}else{
			if(opened = !opened){
				Sounds.playrand("Door Open", this);
				// Swings 110 degrees away from the side the player stands on, chosen by the sign
				// of diffAngle.
				angleOffset = 110 * (F2.diffAngle(angle, dir(Game.player)) < 0 ? 1 : -1);
			}else{
				Sounds.playrand("Door Close", this);
				angleOffset = 0;
			}
		}
	}
	
	@Override
	public boolean isInteractable(){
		// Only a locked door with no required item refuses interaction.
		if(itemToOpen == null){
			if(locked) return false;
		}
		return true;
	}
	
	@Override
	public MarkupContainer getMarkupHints(){
		MarkupContainer mc = new MarkupContainer();
		if(itemToOpen != null){
			if(Game.player.backpack.findSpecial(itemToOpen) == null){
				mc.add(Lang.g("Need", "Требуется") + " " + F2.quote(itemToOpen.name));
			}else{
				mc.add(Lang.g("Use", "Использовать") + " " + F2.quote(itemToOpen.name));
			}
		}else{
			mc.add(opened ? Lang.g("Close", "Закрыть") : Lang.g("Open", "Открыть"));
		}
		return mc;
	}

	@Override
	public boolean blocks(Entity e){
		if(opened){
			// An open door lets CollisionRay pass; everything else is blocked at all times.
			if(e instanceof CollisionRay) return false;
		}
		return true;
	}

	@Override
	public void tick(){
		super.tick();

		float reqAngle = initAngle + this.angleOffset;
		// Moves 10% of the way per tick and snaps once within 1 degree, which lets the angle !=
		// reqAngle test below become false.
		this.angle = F2.lerpAngle(angle, reqAngle, 0.1f);
		if(F2.diffAngleAbs(angle, reqAngle) < 1) angle = reqAngle;
		collider.rotation = angle;

		if(angle != reqAngle){
			// Called only while the door is still turning.
			shift(new Vec2f());
		}
	}

	@Override
	public void touchFrom(Entity e){
		if(e instanceof Mob){
			Mob mob = (Mob)e;
			if(opened){
				// Pushing is ignored while the door is closed. Mobs and physics objects push at
				// factor 2, projectiles at 0.4 and vehicles at 5, each clamped by F.clamp with
				// 110.
				angleOffset += mob.motion.lensqrt() * 2 * (F2.diffAngle(angle, dir(e)) < 0 ? 1 : -1);
				angleOffset = F.clamp(angleOffset, 110);

			}
		}
		if(e instanceof Projectile){
			Projectile projectile = (Projectile)e;
			if(opened){
				angleOffset += projectile.motion.lensqrt() * 0.4f * (F2.diffAngle(angle, dir(e)) < 0 ? 1 : -1);
				angleOffset = F.clamp(angleOffset, 110);

			}
		}
		if(e instanceof PhysicObject){
			PhysicObject physicObject = (PhysicObject)e;
			if(opened){
				angleOffset += physicObject.motion.lensqrt() * 2 * (F2.diffAngle(angle, dir(e)) < 0 ? 1 : -1);
				angleOffset = F.clamp(angleOffset, 110);

			}
		}
		if(e instanceof Vehicle){
			Vehicle vehicle = (Vehicle)e;
			if(opened){
				angleOffset += vehicle.motion.lensqrt() * 5f * (F2.diffAngle(angle, dir(e)) < 0 ? 1 : -1);
				angleOffset = F.clamp(angleOffset, 110);

			}
		}
	}
	
	public Image getImage(){
		Image image = null;
		switch(doorType){
			case WOODEN: image = Art.images32[30][1];
				break;
			case METAL: image = Art.images32[31][1];
				break;
			case RUSTY: image = Art.images32[32][1];
				break;
		}
		return image;
	}
	
	@Override
	public void renderShadows(Graphics g){
		// Draws the shadow 1.3 times longer by stretching size.y and origin.y, then restores them.
		// They are the entity's shared vectors, so skipping the restore would change every later
		// frame.
		float osz = size.y, ory = origin.y;
		size.y *= 1.3f;
		origin.y *= 1.3f;
		render(g);
		size.y = osz;
		origin.y = ory;
	}
	
	@Override
	public void render(Graphics g){
		g.col(color);
		g.drawoffs(getImage().img(), x, y, size.x, size.y, scale.x, scale.y, origin.x, origin.y, angle);
		g.resetCol();
	}

}
