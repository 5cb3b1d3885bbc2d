/*
 * Gore chunk tossed with a simulated height, where zz is the height above the ground and za its
 * vertical speed. Both are integrated each tick, with bounces that damp vertical and ground
 * motion. It draws a shadow on the ground and the sprite raised by zz. When built from a mob it
 * sheds particles in that mob's blood color, fewer once at rest, and it fades after 600 ticks.
 */
package game_object.effects;

import app.Art;
import app.Graphics;
import app.Image;

import game.Game;

import game_object.mob.Mob;

import utils.F;
import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class GoreEffect extends Effect {
	private static final long serialVersionUID = 1L;

	public Image image;
	public Vec2f motion;
	
	public Vec2f origin;
	
	public float zz;
	public float za;
	
	public float scale = 1;
	public float angle = rand.gets(360);
	
	public Vec4f color = new Vec4f(1,1,1,1);
	
	public Mob from;
	
	public GoreEffect(float x, float y, Image image) {
		this.x = x;
		this.y = y;
		
		this.image = image;
		
		this.origin = new Vec2f(image.w/2, image.h/2);
		
		this.motion = F.vecdir(rand.get(0.1f, 2.3f), rand.gets(360f));
		
		// A negative za sends it up first, and 0.6 is added each tick, so za -6 keeps rising for
		// 10 ticks.
		this.za = -rand.get(4f, 7f);
	}
	public GoreEffect(Mob mob, Image image) {
		this(mob.x, mob.y, image);
		
		from = mob;
	}

	public GoreEffect col(Vec4f col) {
		if(col != null) {
			color.set(col);
		}
		
		return this;
	}
	public GoreEffect scaleMul(float mul) {
		scale *= mul;
		
		return this;
	}
	
	public GoreEffect origin(float x, float y) {
		origin.set(x, y);
		
		return this;
	}
	
	@Override
	public void tick() {
		super.tick();
		
		za += 0.6f;
		zz += za;
		
		// On landing the vertical speed reverses at 40%, so 5 becomes -2, and ground motion keeps
		// 70% of its speed.
		if(zz > 0) {
			zz = 0;
			za *= -0.4f;
			
			motion.scale(0.7f);
		}
		
		add(motion);
		
		// zz is 0 on the ground, so the chunk spins only while airborne.
		angle += zz*2;
		
		if(ticks > 600) {
			if((color.w *= 0.98f) < 0.05f) {
				remove();
			}
		}
		
		if(from != null) {
			Vec4f bloodColor = from.getBloodColor();
			
			if(bloodColor != null) {
				bloodColor = bloodColor.copy();
				
				bloodColor.w *= color.w;
				
				// A moving chunk leaves two flat smears per tick, while a resting one only
				// sometimes drips a falling drop.
				if(motion.lensqrt() > 0.05f) {
					for(int i = 0; i < 2; i++) {
						Game.level.effects.add(false, 
								new Particle(x + rand.gets(3f), y + zz + rand.gets(3f), Art.part32[rand.get(5)][0]).col(bloodColor)
								.vel(rand.get(0.01f)).sz(rand.get(2f,4f)*2).alpred(color.w/630).ang(rand.get(3) * 90));
					}
				} else {
					if(rand.get(3) == 0) {
						Game.level.effects.add(false, 
								new Particle(x + rand.gets(6f), y + zz + rand.gets(6f), Art.part32[5][0]).col(bloodColor)
								.vel(rand.get(1f), 270+rand.gets(45f)).grav(0.05f).sz(rand.get(2f,4f)).szred(0.94f)
								.alpred(color.w/180).ang(rand.get(3) * 90));
					}
				}
			}
		}
	}
	
	@Override
	public void render(Graphics g) {
		float scl = scale;
		
		g.col(0, 0, 0, 0.4f*color.w);
		g.drawoffsscl(image.img(), x, y+1, scl, scl, angle);
		
		g.col(color);
		g.drawoffsscl(image.img(), x, y+zz, scl, scl, angle);
		
		g.resetCol();
	}
}
