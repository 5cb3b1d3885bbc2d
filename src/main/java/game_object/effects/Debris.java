/*
 * Spinning debris chunk that flies off at a random speed at 270 degrees plus or minus 45, speeds
 * up along y to a cap while its x speed decays, and fades out after 180 ticks. Callers tint and
 * resize it through the chainable col and scaleMul.
 */
package game_object.effects;

import app.Graphics;
import app.Image;

import game_object.Entity;

import utils.F;
import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class Debris extends Effect {
	private static final long serialVersionUID = 1L;
	
	public Image image;
	public Vec2f motion;
	
	/**
	 * Initial scale, angle and spin speed are rolled per instance from the shared rand.
	 */
	public float scale = rand.get(0.75f, 1f);
	public float angle = rand.gets(360);
	public float angleSpeed = rand.get(6f, 15f);
	
	public Vec4f color = new Vec4f(1,1,1,1);
	
	public Debris(float x, float y, Image image) {
		this.x = x;
		this.y = y;
		
		this.image = image;
		
		this.motion = F.vecdir(rand.get(1.5f, 3f), 270+rand.gets(45f));
	}
	
	public Debris col(Vec4f col) {
		if(col != null) {
			color.set(col);
		}
		
		return this;
	}
	public Debris scaleMul(float mul) {
		scale *= mul;
		
		return this;
	}
	
	public boolean blocks(Entity e) {
		return false;
	}
	
	@Override
	public void tick() {
		super.tick();
		
		// y speed grows by 0.12 per tick, capped at 3, while x loses 2% of its value per tick
		// toward zero.
		motion.y = Math.min(motion.y + 0.12f, 3);
		motion.x += (0-motion.x) * 0.02f;
		
		add(motion);
		
		// Spin follows x speed but never drops below 0.1 in magnitude, so a chunk with angleSpeed
		// 10 still turns at least 4 degrees per tick.
		float mx = motion.x;
		float lim = 0.1f;
		
		if(mx < 0) {
			mx = Math.min(mx, -lim);
		} else {
			mx = Math.max(mx, lim);
		}
		
		angle += mx*angleSpeed*4;
		
		if(ticks > 180) {
			// Alpha falls by 2% per tick, so from 1 it drops below 0.05 after about 149 ticks.
			if((color.w *= 0.98f) < 0.05f) {
				remove();
			}
		}
	}
	@Override
	public void render(Graphics g) {
		float scl = scale;
		
		g.col(color);
		
		g.drawoffsscl(image.img(), x, y, scl, scl, angle);
		
		g.resetCol();
	}
	
	public static void create(float x, float y, int count, float scaleMul, Vec4f color, Image... images) {
		for(int i = 0; i < count; i++) {
			float xx = x + rand.gets(8);
			float yy = y + rand.gets(8);
		}
	}
	public static void create(float x, float y, int count, Image... images) {
		create(x, y, count, 1, null, images);
	}

	
	public static void createRandPart(float x, float y, int count, float scaleMul, Vec4f color, 
			Image[][] images, int xPart, int yPart) {
		for(int i = 0; i < count; i++) {
			float xx = x + rand.gets(8);
			float yy = y + rand.gets(8);
			
			int xt = xPart*4 + rand.get(3);
			int yt = yPart*4 + rand.get(3);
		}
	}
	public static void createRandPart(float x, float y, int count, Image[][] images, int xPart, int yPart) {
		createRandPart(x, y, count, 1, null, images, xPart, yPart);
	}
}
