/*
 * Loose debris thrown out in a random direction, slowed every tick, bounced off walls and nudged
 * by touching mobs. Once nearly stopped it plays its sound a single time and drops to depth 5.
 * After 1200 ticks it fades and removes itself. Flaming debris also emits particles and light, and
 * the renderOnTiles flag picks which render pass draws it.
 */
package game_object;

import app.Art;
import app.Graphics;
import app.Image;
import app.Noise;

import game.Game;

import game_object.effects.Particle;
import game_object.mob.Mob;

import music.Sounds;

import utils.F;
import utils.vec.Vec2f;
import utils.vec.Vec3f;
import utils.vec.Vec4f;

public class DebrisEntity extends Entity {
	
	private static final long serialVersionUID = 1L;
	
	public static boolean renderOnTilesGlobal = true;
	
	public Image image;
	public Vec2f motion;
	/**
	 * Each piece gets a random size factor between 0.75 and 1 and a random starting rotation.
	 */
	public float scale = rand.get(0.75f, 1f), angle = rand.gets(360);
	public Vec4f color = new Vec4f(1f, 1f, 1f, 1f);
	public boolean flaming;
	public String sound;
	/**
	 * Copies the static default when the piece is created, so later changes to renderOnTilesGlobal
	 * leave existing debris as it is.
	 */
	public boolean renderOnTiles = renderOnTilesGlobal;

	public DebrisEntity(float x, float y, Image img, float dir){
		super(x, y);
		image = img;
		// The starting speed lies between 1.5 and 8 along dir.
		motion = F.vecdir(rand.get(1.5f, 8f), dir);
		rad(4);
		depth = 2;
		updateOutsideArea = false;
	}
	
	public DebrisEntity(float x, float y, Image img){
		this(x, y, img, rand.gets(360f));
	}

	public DebrisEntity col(Vec4f col){
		if(col != null) color.set(col);
		return this;
	}

	public DebrisEntity scaleMul(float mul){
		scale *= mul;
		return this;
	}
	
	@Override
	public DebrisEntity scale(float scl){
		scale = scl;
		return this;
	}
	
	public DebrisEntity sound(String sound){
		this.sound = sound;
		return this;
	}
	
	public DebrisEntity renderOnTiles(boolean renderOnTiles){
		this.renderOnTiles = renderOnTiles;
		return this;
	}

	@Override
	public boolean blocks(Entity e){
		return false;
	}

	@Override
	public void touchFrom(Entity e){
		if(e instanceof Mob){
			Mob mob = (Mob)e;
			// Pushes the piece away from the mob by 5% of the mob's motion.lensqrt().
			motion.add(Vec2f.lendir(mob.motion.lensqrt() * 0.05f, mob.dir(this)));
		}
	}
	
	@Override
	public void bump(boolean xb, boolean yb, float xa, float ya) {
		// A blocked axis has its motion component reversed, so the piece bounces.
		if(xb) motion.x *= -1f;
		if(yb) motion.y *= -1f;
	}

	@Override
	public void tick(){
		super.tick();
		float len = motion.lensqrt();
		if(len > 0.1f) {
			move(motion);

			if(flaming && inView()) {
				game.Game.level.effectsFront.add(true, new Particle(x + rand.gets(2f), y + rand.gets(2f), Art.part256[4][1]).col(1, rand.get(0.2f, 0.5f), 0, 1*color.w).vel(rand.get(3.8f), motion.dir() + rand.gets(40f)).spdred(0.94f).sz(rand.get(16f, 48f), 18).alpsm(0.5f).szred(0.94f).angfromdir());
			}
		}else {
			// The depth check makes the sound play only on the first resting tick; after that
			// depth stays 5.
			if(depth != 5) if(sound != null) Sounds.playrand(sound, this, 1f);
			depth = 5;
		}
		// Speed decays by 10% per tick, so a throw at 8 falls under the 0.1 threshold after about
		// 42 ticks.
		motion.scale(0.9f);
		// Spin follows the sign of the current angle and grows with speed, so an angle of exactly
		// 0 never spins.
		angle += Math.signum(angle) * len * 10;

		if(ticks > 1200) {
			// Alpha starts at 1 and shrinks by 0.98 per tick, reaching 0.05 after about 149 ticks,
			// when the piece is removed.
			if((color.w *= 0.98f) < 0.05f) remove();
		}
		
		if(flaming) {
			if(rand.get(1) == 0 && inView()) {
				float xx = x + rand.gets(image.w * 0.2f), yy = y + rand.gets(image.h * 0.2f);
				float fd = Noise.perlin_noise(x + ticks * 0.005f, y, false) * 360;
				// The particle sizes and alphas are multiplied by color.w, so the flames fade
				// together with the piece.
				Game.level.effectsFront.add(true, new Particle(xx, yy, Art.part256[4][2]).col(1, rand.get(0.2f, 0.7f), 0, 0.35f*color.w).vel(rand.get(1.2f), fd).sz(rand.get(8f, 12f)*color.w).alpsm(0.25f).szred(1.08f).alpred(0.04f));
				Game.level.effectsWater.add(true, new Particle(xx, yy, Art.part256[5][4]).col(1, rand.get(0.4f, 0.7f), 0, 1*color.w).vel(rand.get(1.2f), fd).sz(rand.get(3f, 6f)*color.w).alpsm(0.25f).szred(0.92f));
				Game.level.effects.add(true, new Particle(xx, yy, Art.part256[4][2]).col(1, rand.get(0.2f, 0.7f), 0, 0.35f*color.w).vel(rand.get(1.2f), fd).sz(rand.get(8f, 12f)*color.w).alpsm(0.25f).szred(1.05f).alpred(0.04f));
			}
			// The light is added on every flaming tick, even when the piece is not in view.
			Game.level.lighting.add(x, y, 2, new Vec3f(1, 1, 0), 0.8f*color.w);
		}
	}

	@Override
	public void renderOnTiles(Graphics g){
		if(renderOnTiles) renderSelf(g);
	}
	@Override
	public void render(Graphics g){
		if(!renderOnTiles) renderSelf(g);
	}
	
	private void renderSelf(Graphics g) {
		// cc is 0.2 times the motion length, capped at 0.5, so a moving piece is drawn up to 1.5
		// times larger and gets a shadow only while cc > 0.1.
		float cc = Math.min(motion.lensqrt() * 0.2f, 0.5f), scl = scale * (1 + cc);
		if(cc > 0.1f){
			g.shadow(cc * 0.7f);
			g.drawoffs(image.img(), x, y, image.w + cc * 32, image.h + cc * 32, scl, scl, angle);
		}
		g.col(color);
		g.drawoffsscl(image.img(), x, y, scl, scl, angle);
		g.resetCol();
	}
	
	public static void create(float x, float y, int count, float scaleMul, Vec4f color, Image... images){
		for(int i = 0; i < count; i++) {
			float xx = x + rand.gets(8), yy = y + rand.gets(8);
			Game.level.add(new DebrisEntity(xx, yy, images[rand.get(images.length - 1)]).col(color).scaleMul(scaleMul));
		}
	}
	
	public static void create(float x, float y, int count, Image... images){
		// A null color is ignored by col, which keeps the default opaque white.
		create(x, y, count, 1, null, images);
	}
	
	public static void createRandPart(float x, float y, int count, float scaleMul, Vec4f color, Image[][] images, int xPart, int yPart){
		for(int i = 0; i < count; i++) {
			float xx = x + rand.gets(8), yy = y + rand.gets(8);
			int xt = xPart*4 + rand.get(3);
			int yt = yPart*4 + rand.get(3);
		}
	}
	
	public static void createRandPart(float x, float y, int count, Image[][] images, int xPart, int yPart){
		createRandPart(x, y, count, 1, null, images, xPart, yPart);
	}

}
