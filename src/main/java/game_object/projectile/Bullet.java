/*
 * A thin projectile that flies along motion with its collider turned to its heading. Each tick it
 * lights its position in its own colour, and it is drawn as a solid quad plus a wider translucent
 * streak.
 */
package game_object.projectile;

import app.Art;
import app.Graphics;

import game.Game;

import utils.vec.Vec3f;
import utils.vec.Vec4f;

public class Bullet extends Projectile {
	private static final long serialVersionUID = 1L;

	public Vec3f color = new Vec3f();
	
	public Bullet(float x, float y, Vec3f color) {
		super(x, y);
		this.color = color;
		rad(10, 1);
		// Up to six distinct entities can be damaged before collide stops; hitsCount changes this
		// limit.
		maxHitsCount = 6;
	}

	public Bullet hitsCount(int count) {
		maxHitsCount = count;
		return this;
	}
	
	public Bullet size(float w, float h) {
		rad(w / 2f, h / 2f);
		return this;
	}
	
	protected void moveStepped() {
		
	}
	
	public void tick() {
		super.tick();
		collider.rotation = motion.dir();
		move(motion, motion.lensqrt() * 0.2f);
		Game.level.lighting.add(x, y, 6, color, 1f);
	}

	public void render(Graphics g) {
		g.col(color);
		g.drawoffs(Art.quad.img(), x, y, xr * 2f, yr * 2f, 1, 1, xr, yr, motion.dir());
		g.resetCol();
	}
	
	public void renderAbove(Graphics g) {
		render(g);
	}
	
	public void renderEffectsPost(Graphics g) {
		// The streak is 2.5 times as wide and 6 times as long as the bullet, centred on it, at
		// quarter alpha.
		g.col(new Vec4f(color, 0.25f));
		g.drawoffs(Art.part256[0][0].img(), x, y, xr * 5f, yr * 12f, 1, 1, xr * 2.5f, yr * 6f, motion.dir());
		g.resetCol();
	}
}
