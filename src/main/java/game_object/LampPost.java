/*
 * Lamp obstacle that glows, flickers and throws sparks. tick moves lightValue according to enabled
 * once switchProcessDelay has run out. While lit and near the camera, it also adds a glow particle
 * and a lighting entry at the bulb position. hit sets timeBlink, which makes tick zero the light
 * at random and emit sparks, and render tints the sprite by lightValue.
 */
package game_object;

import app.Art;
import app.F2;
import app.Graphics;

import data.BDLE4Entity;

import game.Game;

import game_object.effects.Particle;
import game_object.projectile.Projectile;

import item.Item;

import stuff.Damage;

import utils.F;
import utils.vec.Vec2f;
import utils.vec.Vec3f;

public class LampPost extends Obstacle {
	private static final long serialVersionUID = 1L;
	public int lightRadius;
	public float lightValue;
	public boolean enabled;
	public int switchProcessDelay;
	public int timeBlink;
	
	public LampPost(BDLE4Entity e) {
		super(e, Art.images32[10][3], true, 0);
		lightRadius = e.attributes.intValue("Light Radius", 8);
		enabled = e.attributes.intBool("Enabled", false);
		rad(4f);
	}
	
	@Override
	public boolean hit(Damage damage, Object src, Vec2f hitPos, Item attackItem) {
		if (src instanceof Projectile p) {
			// A projectile hit extends the blink period to three ticks per damage point without
			// shortening a longer one. For damage 10 that is 30 ticks, halved to 15 if the
			// projectile explodes. Any source makes this return true.
			timeBlink = Math.max((int) (damage.value * 3), timeBlink);
			if (p.isExplode()) timeBlink /= 2;
			lightValue = 0;
		}
		return true;
	}
	
	@Override
	public void tick() {
		super.tick();
		if (switchProcessDelay > 0) switchProcessDelay--;
		// Light changes toward the enabled state only once switchProcessDelay reaches zero, so a
		// pending delay holds the current value.
		if (switchProcessDelay == 0) lightValue = F.linear(lightValue, F2.tonumf(enabled), 0.04f);
		
		if (timeBlink > 0) { 
			timeBlink--; 
			if (rand.get(15) == 0) lightValue = 0;
		}
		// random flicker while enabled
		if (enabled && rand.get(150) == 0) lightValue = rand.get(0.5f, 1f); 
		
		// Light work is skipped when the lamp is dark or farther than Game.WIDTH from the camera
		// center.
		if (lightValue > 0 && dist(Game.camera.center) < Game.WIDTH) {
			float maxSize = 32;
			// The bulb offset (15, -7) is scaled by the sprite scale, moved to the lamp position
			// and rotated with the lamp angle.
			Vec2f lightPos = F2.rotateAround(new Vec2f(15, -7).scale(scale.x, scale.y).add(this), this, angle);
			Game.level.effectsPost.add(true, new Particle(lightPos.x, lightPos.y, Art.part256[0][0]).col(color, 0.2f * color.w * lightValue).sz(maxSize *3).life(1));
			Game.level.lighting.add(lightPos.x, lightPos.y, lightRadius, color, color.w * lightValue);
			if (timeBlink > 0 && rand.get(15) == 0) {
				Game.level.effectsFront.add(true, new Particle(lightPos.x, lightPos.y, Art.part256[5][1]).col(color, 1 * color.w).vel(rand.get(4f)).sz(maxSize * 1.0f).szred(0.8f).glow(0.5f, 3));
				Game.level.effectsPost.add(true, new Particle(lightPos.x, lightPos.y, Art.part256[4][1]).col(color, 1 * color.w).vel(rand.get(4f)).sz(maxSize * 0.7f).szred(0.6f).glow(0.5f, 3));
			}
		}
	}
	
	@Override
	public void renderEffectsPost(Graphics g) {
		if (lightValue > 0) render(g);
	}
	
	@Override
	public void render(Graphics g) {
		// Tint brightness follows lightValue through F2.smoothstep with bounds 0.6 and 1, and
		// renderEffectsPost repeats this draw only while lit.
		float c = F2.smoothstep(0, 1, lightValue, 0.6f, 1f);
		g.col((Vec3f) color.copy().scale(c, c, c));
		renderSelf(g);
		g.resetCol();
	}
	
}
