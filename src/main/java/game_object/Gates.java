/*
 * Gates spawns two blocking GatesPart leaves, one at each end of its width. tick eases
 * openedOffset by F.linear toward 0.1 when opened and toward 1 when closed, with a step of 1/120
 * per tick. Each part reads openedOffset every tick to resize its collider and sprite.
 */
package game_object;

import app.Art;
import app.Graphics;

import data.BDLE4Entity;

import game.Game;

import music.Sounds;

import utils.F;
import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class Gates extends Entity {

	public Gates(BDLE4Entity e) {
		super(e.pos.x, e.pos.y);
		angle = e.angle;
		size = e.size;
		color = e.color;
		rad(size);
		placeToGrid = false;
	}

	private static final long serialVersionUID = 1L;
	
	@Override
	protected void oneTick() {
		Game.level.add(new GatesPart(this, -1));
		Game.level.add(new GatesPart(this, 1));
	}
	
	public Vec2f size;
	public Vec4f color;
	public float angle;
	
	public boolean opened;
	public float openedOffset = 1f;
	
	public void open(boolean isOpen) {
		opened = isOpen;
		Sounds.playrand("Gates Open", this);
	}
	
	@Override
	public void tick() {
		super.tick();
		if(opened) {
			openedOffset = F.linear(openedOffset, 0.1f, 1f / 60f / 2f);
		}
		else {
			openedOffset = F.linear(openedOffset, 1f, 1f / 60f / 2f);
		}
	}
	
	public static class GatesPart extends Entity {

		public Gates gates;
		public Vec2f size;
		
		public GatesPart(Gates gates, int side) {
			super(0f, 0f);
			this.gates = gates;
			// Side -1 or 1 places the part half the gate width from the centre along the gate
			// angle.
			this.set(Vec2f.lendir(gates.size.x * 0.5f * side, gates.angle).add(gates));
			updateSize();
		}

		private static final long serialVersionUID = 1L;
		
		@Override
		public boolean blocks(Entity e) {
			return true;
		}
		
		public void updateSize() {
			// Leaf width is half the gate width × openedOffset, minus 0.25. For example, a
			// 128-wide gate gives 63.75 when closed and 6.15 at offset 0.1.
			size = gates.size.copy().scale(0.5f * gates.openedOffset, 1f).sub(0.25f, 0f);
			rad(size);
			// The pivot is at (0, yr), and the rotation points at the gate centre; renderSelf
			// draws with the same origin and rotation.
			collider.origin = new Vec2f(0f, this.yr);
			collider.rotation = dir(gates);
		}
		
		@Override
		public void tick() {
			super.tick();
			updateSize();
		}

		protected final void renderSelf(Graphics g) {
			g.drawoffs(Art.gates.img(), x, y, size.x, size.y, 1f, 1f, collider.origin.x, collider.origin.y, collider.rotation);
		}
		
		@Override
		public void renderShadows(Graphics g) {
			// Shadows reuse the full coloured render.
			render(g);
		}
		
		@Override
		public void render(Graphics g) {
			g.col(gates.color);
			renderSelf(g);
			g.resetCol();
		}
		
		
	}
}
