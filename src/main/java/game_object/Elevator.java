/*
 * Moves an elevator cabin between bound stop entities and carries whatever stands inside it. On
 * its first tick the cabin builds its wall segments, collects the stops bound to it and places its
 * interior button; each stop builds the two walls beside its doors, the doors and an outside call
 * button. Pressing a button sets the cabin's isMoving and its target stop, and Elevator.tick then
 * drives the close, travel and arrival phases. Walls follow their owner every tick by rotating a
 * stored local offset by the owner's collider rotation. A stop's doors stay locked unless the
 * cabin is parked there.
 */
package game_object;

import app.Art;
import app.F2;
import app.Graphics;
import app.SoundLoop;
import app.markup_text.MarkupContainer;

import data.BDLE4Entity;

import game.Game;

import game_object.mob.Mob;
import game_object.physic_object.PhysicObject;

import java.util.ArrayList;
import java.util.List;

import music.Sounds;

import utils.F;
import utils.Lang;
import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class Elevator extends Entity{
	
	private static final long serialVersionUID = 1L;
	private List<ElevatorWall> walls = new ArrayList();
	private List<ElevatorPlace> places = new ArrayList();
	public ElevatorButton button;
	/**
	 * Stop the cabin is heading for or parked at; stays null until a button sets it.
	 */
	private ElevatorPlace toNextMove;
	public boolean isMoving;
	/**
	 * Counts ticks since moving began: the door-close sound plays at 10 and travel starts after
	 * 60.
	 */
	private int movingDelayTimer;
	/**
	 * Counts ticks spent within 1 unit of the target; it stays 0 while travelling.
	 */
	private int stoppingDelayTimer;
	private float movingSpeed;
	public boolean playerInElevator;
	private Vec2f motion = new Vec2f();
	public SoundLoop movingLoop;

	public Elevator(BDLE4Entity e) {
		super(e.pos.x, e.pos.y);
		this.rad(e.size);
		this.collider.rotation = e.angle;
		depth = 5;
		movingLoop = new SoundLoop("Elevator Loop");
	}
	
	@Override
	public void dispose(){
		movingLoop.dispose();
	}
	
	@Override
	public boolean blocks(Entity e) {
		return false;
	}
	
	public boolean playerIsMoving(){
		if(isMoving && playerInElevator) return true;
		return false;
	}
	
	@Override
	protected void oneTick(){
		float wallWidth = 8;
		float wallLengthNearDoors = 48;
		walls.add(new ElevatorWall(
				new Vec2f(-(xr-wallWidth/2), 0),
				new Vec2f(wallWidth, yr*2)
		));
		walls.add(new ElevatorWall(
				new Vec2f(0, -(yr-wallWidth/2)),
				new Vec2f(xr*2, wallWidth)
		));
		walls.add(new ElevatorWall(
				new Vec2f(0, (yr-wallWidth/2)),
				new Vec2f(xr*2, wallWidth)
		));
		walls.add(new ElevatorWall(
				new Vec2f(xr-wallWidth/2, -(yr-wallLengthNearDoors/2)),
				new Vec2f(wallWidth, wallLengthNearDoors)
		));
		walls.add(new ElevatorWall(
				new Vec2f(xr-wallWidth/2, (yr-wallLengthNearDoors/2)),
				new Vec2f(wallWidth, wallLengthNearDoors)
		));
		walls.forEach(wall->Game.level.add(wall));
		readBindings(ElevatorPlace.class, place->{
			places.add(place);
			place.elevator = this;
		});
		button = new ElevatorButton(new Vec2f(xr-wallWidth-8*2, yr-wallLengthNearDoors/2-8*2+8));
		button.elevator = this;
		Game.level.add(button);
	}

	/**
	 * Takes the first stop that is not the current target, so with two stops it alternates. With
	 * one stop already targeted, or with no stops, the target is unchanged.
	 */
	public void chooseNextMove(){
		for(ElevatorPlace place: places){
			if(place == toNextMove) continue;
			toNextMove = place;
			break;
		}
	}
	
	@Override
	public void tick(){
		super.tick();
		// While the cabin is moving, playerInElevator is refreshed and entities inside are
		// carried. When idle, walls and button are still re-placed below.
		if(isMoving){
			if(movingDelayTimer==10) Sounds.playrand("Elevator Close", this);
			movingDelayTimer++;
			if(movingDelayTimer > 60) {
				if(movingDelayTimer==61 && playerInElevator) Game.camera.shake(this, 0.25f);
				float dist = dist(toNextMove);
				// Speed eases 5% of the way toward 4 each tick. Within 96 units it is scaled by
				// the remaining distance, e.g. 48 units away gives half speed, but never less than
				// 0.1 so the cabin still arrives.
				movingSpeed = F2.lerp(movingSpeed, 4f, 0.05f);
				float speed = movingSpeed;
				if(dist < 96f) speed = Math.max(speed * (dist / 96f), 0.1f);
				motion.set(toNextMove.copy().sub(this).norm().scale(speed));
				if(stoppingDelayTimer==30) Sounds.playrand("Elevator Open", this);
				// stoppingDelayTimer is 0 for the whole trip, so this light shake repeats every
				// tick while the player rides.
				if(stoppingDelayTimer==0 && playerInElevator) Game.camera.shake(this, 0.05f);
				// The counter only advances once dist < 1 because of short-circuit evaluation. The
				// stop happens when its old value exceeds 60, and then every timer resets and the
				// cabin snaps exactly onto the stop.
				if(dist < 1f && stoppingDelayTimer++ > 60){
					stoppingDelayTimer = 0;
					isMoving = false;
					if(playerInElevator) Game.camera.shake(this, 0.25f);
					movingSpeed = 0f;
					movingDelayTimer = 0;
					motion.set(0f);
					set(toNextMove);
				}
			}
			// The displacement is taken as the position after move(0,0) minus the position before,
			// rather than from motion itself. Passengers are then shifted by the same amount.
			Vec2f shift = copy();
			add(motion);
			move(0f,0f);
			shift.x = x - shift.x;
			shift.y = y - shift.y;
			// carry everything standing inside along with the cabin
			List<Entity> inElevator = collider.entitiesExpand(-4, -4);
			for(Entity e: inElevator){
				if(canShift(e)) e.add(shift);
			}
			playerInElevator = inElevator.contains(Game.player);
		}
		// The loop sound is fed motion.lensqrt() mapped through smoothstep over 0..4 onto 0.6..2.
		movingLoop.set(this, 1f, F2.smoothstep(0, 4f, motion.lensqrt(), 0.6f, 2f));
		movingLoop.setPlay(isMoving);
		movingLoop.update();
		for(ElevatorWall wall: walls){
			Vec2f newPosOffset = F2.rotateAround(wall.posOffset, new Vec2f(), collider.rotation);
			wall.set(this).add(newPosOffset);
			wall.collider.rotation = collider.rotation;
		}
		Vec2f btnPosOffset = F2.rotateAround(button.posOffset, new Vec2f(), collider.rotation);
		button.set(this).add(btnPosOffset);
		button.angle = collider.rotation + 180f;
	}
	
	/**
	 * Only these entity types ride along with the cabin. Anything else overlapping it is left in
	 * place.
	 */
	public static boolean canShift(Entity e){
		if 		(e instanceof Mob) return true;
		else if (e instanceof ItemEntity) return true;
		else if (e instanceof GasBalloon) return true;
		else if (e instanceof PhysicObject) return true;
		else if (e instanceof Obstacle) return true;
		else if (e instanceof GoreEntity) return true;
		else if (e instanceof DebrisEntity) return true;
		else if (e instanceof Grenade) return true;
		return false;
	}
	
	@Override
	public void renderFloor(Graphics g) {
		g.col(1, 1, 1, 1);
		g.drawoffs(Art.elevatorFloor.img(), x, y, xr*2, yr*2,
				1, 1,
				xr, yr, collider.rotation);
		g.resetCol();
	}

	/**
	 * Stop the cabin travels to. It has no side walls of its own, only the door-side pieces, the
	 * doors between them and a call button outside.
	 */
	public static class ElevatorPlace extends Entity{

		private static final long serialVersionUID = 1L;
		private List<ElevatorWall> walls = new ArrayList();
		private SlidingDoors doors;
		public Elevator elevator;
		public ElevatorButton button;

		public ElevatorPlace(BDLE4Entity e) {
			super(e.pos.x, e.pos.y);
			this.rad(e.size);
			this.collider.rotation = e.angle;
		}
		
		@Override
		public boolean blocks(Entity e) {
			return false;
		}
		
		@Override
		protected void oneTick(){
			float wallWidth = 8;
			float wallLengthNearDoors = 48;
			walls.add(new ElevatorWall(
					new Vec2f(xr-wallWidth/2, -(yr-wallLengthNearDoors/2)),
					new Vec2f(wallWidth, wallLengthNearDoors)
			));
			walls.add(new ElevatorWall(
					new Vec2f(xr-wallWidth/2, (yr-wallLengthNearDoors/2)),
					new Vec2f(wallWidth, wallLengthNearDoors)
			));
			walls.forEach(wall->Game.level.add(wall));
			Vec2f dp = F2.rotateAround(new Vec2f(xr-wallWidth/2, 0),
					new Vec2f(), collider.rotation).add(this);
			// The door span is the side length minus both 48-long wall pieces, e.g. yr = 64 gives
			// 128 - 96 = 32.
			doors = new SlidingDoors(dp.x, dp.y, 1,
					new Vec2f(yr*2 - wallLengthNearDoors*2, 32), collider.rotation+90);
			Game.level.add(doors);
			
			// The button sits 16 units outside the door-side wall, level with the centre of the
			// lower piece. It is positioned once here and, unlike the walls, is not moved
			// afterwards.
			Vec2f bp = F2.rotateAround(new Vec2f(xr-wallWidth/2+wallWidth/2+16, yr-wallLengthNearDoors/2),
					new Vec2f(), collider.rotation);
			button = new ElevatorButton(bp);
			button.angle = collider.rotation;
			button.set(bp).add(this);
			button.place = this;
			Game.level.add(button);
		}
		
		@Override
		public void tick(){
			super.tick();
			for(ElevatorWall wall: walls){
				Vec2f newPosOffset = F2.rotateAround(wall.posOffset, new Vec2f(), collider.rotation);
				wall.set(this).add(newPosOffset);
				wall.collider.rotation = collider.rotation;
			}
			// Doors open only when the cabin is parked with this stop as its target.
			doors.locked = (elevator == null || elevator.isMoving || elevator.toNextMove != this);
		}
		
	}
	
	/**
	 * Solid wall segment whose world position is set each tick by its owning cabin or stop from
	 * posOffset.
	 */
	public static class ElevatorWall extends Entity{

		private static final long serialVersionUID = 1L;
		public Vec2f posOffset;
		public Vec2f size;
		
		public ElevatorWall(Vec2f posOffset, Vec2f size){
			super(0,0);
			this.size = size;
			this.posOffset = posOffset;
			this.rad(size);
		}
		
		@Override
		public boolean blocks(Entity e) {
			return true;
		}
		
		@Override
		public void render(Graphics g) {
			g.col(1, 1, 1, 1);
			g.drawoffs(Art.images32[38][0].img(), x, y, size.x, size.y,
					1, 1,
					size.x/2, size.y/2, collider.rotation);
			g.resetCol();
		}
		
		@Override
		public void renderShadows(Graphics g) {
			// Draws the wall 8 units larger for the shadow pass, then restores the shared size
			// vector.
			Vec2f sz = size.copy();
			size.add(8,8);
			render(g);
			size.set(sz);
		}
		
	}
	
	/**
	 * The same class serves both roles: with place set it calls the cabin to that stop, with
	 * elevator set it is the in-cabin travel button.
	 */
	public static class ElevatorButton extends Entity{

		private static final long serialVersionUID = 1L;
		public Vec2f posOffset;
		public ElevatorPlace place;
		public Elevator elevator;
		public float pressOffset;
		public float angle;
		
		public ElevatorButton(Vec2f posOffset){
			super(0, 0);
			this.posOffset = posOffset;
			this.rad(16);
		}
		
		@Override
		public boolean blocks(Entity e) {
			return false;
		}
		
		@Override
		public void onInteract(){
			// pressOffset jumps to 1 and decays by 20% per tick in tick, e.g. 1, 0.8, 0.64.
			pressOffset = 1f;
			Sounds.playrand("Elevator Button", this);
			if(place != null) {
				place.elevator.isMoving = true;
				place.elevator.toNextMove = place;
			}
			if(elevator != null) {
				elevator.isMoving = true;
				elevator.chooseNextMove();
			}
		}
		
		@Override
		public boolean isInteractable(){
			if(place != null) {
				// A call button is usable only while the cabin is idle and parked somewhere other
				// than this stop.
				if(!place.elevator.isMoving && place.elevator.toNextMove != place) return true;
				else {
					return false;
				}
			}
			if(elevator != null) {
				return !elevator.isMoving;
			}
			return false;
		}
		
		@Override
		public MarkupContainer getMarkupHints() {
			MarkupContainer mc = new MarkupContainer();
			if(place != null) {
				mc.add(Lang.g("Call the elevator", "Вызвать лифт"));
			}
			if(elevator != null) {
				mc.add(Lang.g("Move", "Ехать"));
			}
			return mc;
		}
		
		@Override
		public void tick(){
			super.tick();
			pressOffset += (0f - pressOffset) * 0.2f;
		}
		
		@Override
		public void renderEffectsPost(Graphics g) {
			// Fades from blue toward green as pressOffset rises. A call button blinks green while
			// the cabin is moving.
			Vec4f col = new Vec4f(0f, 0.5f, 1, 1f);
			col.lerp(0.1f, 1f, 0.2f, 1f, pressOffset);
			if(place != null && place.elevator.isMoving){
				col.set(0.1f, 1f, 0.4f, F.sin(ticks*0.5f, 0.5f) + 0.5f);
			}
			g.col(col);
			g.drawoffs(Art.images32[12][3].img(), x, y, xr*2, yr*2,
					1, 1,
					xr+pressOffset*5f, yr, angle);
			g.resetCol();
		}
		
	}
	
}
