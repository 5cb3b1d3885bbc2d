/*
 * A pushable lab crate that grenades and projectiles pass through. It is drawn as a body sprite,
 * an optional contents image and an optional lid, and each layer's rotation, mirroring and offset
 * is chosen at random once per instance.
 */
package game_object.physic_object;

import app.Art;
import app.Graphics;
import app.Image;

import data.BDLE4Entity;

import game_object.Entity;
import game_object.Grenade;
import game_object.projectile.Projectile;

import utils.F;
import utils.vec.Vec2f;

public class LabCrate extends PhysicObject {
	private static final long serialVersionUID = 1L;

	public LabCrate(BDLE4Entity e, Image image) {
		super(e, image);
		
		// Contents are assigned only when rand.get(2) is nonzero; otherwise contentsImage stays
		// null and render skips that layer.
		if (rand.get(2) != 0) contentsImage = Art.images32[rand.get(15, 18)][4];
		friction = 0.7f;
	}

	@Override
	public boolean blocks(Entity e) {
		// Игнорировать гранаты
		if (e instanceof Grenade) return false;
		// Игнорировать патроны
		if (e instanceof Projectile) return false;
		return super.blocks(e);
	}
	
	/**
	 * These initializers run before the constructor body even though they appear after it, and
	 * contentsImage has no initializer, so the value set in the constructor is kept.
	 */
	private Image contentsImage;
	private Vec2f cScale = new Vec2f(rand.getsign(), rand.getsign());
	private float cAngle = rand.gets(360f);
	
	private Vec2f coverShift = new Vec2f(rand.gets(16f), rand.gets(16f));
	private float coverAngle = rand.gets(25f);
	private boolean haveCover = rand.get(4) != 0;

	@Override
	public void render(Graphics g) {
		g.col(color);
		g.drawoffs(image.img(), x, y, size.x, size.y, scale.x, scale.y, origin.x, origin.y, angle);
		
		if (contentsImage != null) {
			g.resetCol();
			g.drawoffsscl(contentsImage.img(), x, y, cScale.x, cScale.y, angle + cAngle);
		}
		if (haveCover) {
			g.col(color);
			// The lid offset is in image pixels and is scaled to world size, so a shift of 8 on a
			// 32-pixel image drawn 64 wide becomes 16; it is then rotated by angle so the lid
			// stays on the body.
			float sx = coverShift.x * (size.x / image.w), sy = coverShift.y * (size.y / image.h);
			float xx = x + F.vecX(sx, angle) - F.vecY(sy, angle), yy = y + F.vecY(sx, angle) + F.vecX(sy, angle);
			g.drawoffs(Art.images32[14][4].img(), xx, yy, size.x, size.y, scale.x, scale.y, origin.x, origin.y, angle + coverAngle);
		}
		g.resetCol();
	}
}
