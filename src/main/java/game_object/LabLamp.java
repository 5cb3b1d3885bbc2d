/*
 * A blocking lamp panel whose lightValue eases toward on or off once any switchProcessDelay has
 * run out. Projectile hits set timeBlink, during which the light drops out at random and sparks
 * fly; while the lamp is enabled, it also crackles and damages mobs that touch it. While lit and
 * near the camera, each tick it spreads glow particles and lighting points over a grid covering
 * its rotated rectangle. renderEffectsPost draws three nested quads that brighten with lightValue.
 */
package game_object;

import app.Art;
import app.F2;
import app.Graphics;

import data.BDLE4Entity;

import game.Game;

import game_object.effects.Particle;
import game_object.mob.Mob;
import game_object.projectile.Projectile;

import item.Item;

import music.Sounds;

import stuff.Damage;

import utils.F;
import utils.vec.Vec2;
import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class LabLamp extends Entity {

	private static final long serialVersionUID = 1L;
	
	public Vec2f origin, size;
	public Vec2 scale;
	public float angle;
	public Vec4f color;
	public int lightRadius;
	public float lightValue;
	public boolean enabled;
	public int switchProcessDelay;
	public int timeBlink;
	
	public LabLamp(BDLE4Entity e) {
		super(e.pos.x, e.pos.y);
		lightRadius = e.attributes.intValue("Light Radius", 6);
		enabled = e.attributes.intBool("Enabled", false);
		collider.rotation = angle = e.angle;
		collider.origin = origin = e.origin;
		color = e.color;
		scale = e.scale;
		rad(size = e.size);
		depth = 3;
	}

	@Override public boolean blocks(Entity e) { return true; }

	@Override
	public boolean hit(Damage damage, Object src, Vec2f hitPos, Item attackItem) {
		if(src instanceof Projectile) {
			Projectile p = (Projectile) src;
			// A longer blink is never shortened, e.g. damage 10 gives 30 ticks; explosive
			// projectiles halve the result, and the light cuts out at once.
			timeBlink = Math.max((int) (damage.value * 3f), timeBlink);
			if(p.isExplode()) timeBlink /= 2;
			lightValue = 0f;
		}
		return true;
	}
	
	@Override
	public void touchFrom(Entity e) {
		// Touching mobs are damaged only while the lamp is both blinking and enabled.
		if(timeBlink > 0 && enabled) {
			Mob m;
			if(e instanceof Mob) {
				m = (Mob) e;
				m.hit(new Damage(1, 15f, 3f), this, this, null, 0);
			}
		}
	}
	
	@Override
	public void tick() {
		super.tick();
		if(switchProcessDelay > 0) {
			--switchProcessDelay;
			// The switch-on sound plays when the countdown passes 20, and the light itself only
			// starts to change once the countdown reaches 0.
			if(enabled && switchProcessDelay == 20) {
				Sounds.playrand("Lab Lamp Enabled", this, 1f, 0.7f);
			}
		}
		if(switchProcessDelay == 0) {
			lightValue = F.linear(lightValue, F2.tonumf(enabled), 0.04f);
		}
		if(timeBlink > 0) {
			--timeBlink;
			if(rand.get(15) == 0) lightValue = 0f;
			if(enabled && (randTicks % 5 == 0) && rand.get(2) == 0) {
				Sounds.playrand("Lamp Broken", this, 1f, 1f);
			}
		}
		if(enabled && rand.get(150) == 0) lightValue = rand.get(0.5f, 1f);
		// This work is skipped when the lamp is dark or farther than Game.WIDTH from the camera
		// centre.
		if(lightValue > 0f && dist(Game.camera.center) < Game.WIDTH) {
			float maxSize = 32f;
			float halfSize = maxSize / 2f;
			// The cell count per axis is the full extent divided by 32, at least 1, e.g. xr 64
			// gives 4 columns. Positions are inset by half a cell from the edges and then rotated
			// with the lamp around its centre.
			int hor = Math.max((int) (xr * 2f / maxSize), 1),
				ver = Math.max((int) (yr * 2f / maxSize), 1);
			Vec2f lightPos = new Vec2f();
			for(int xt = 0;xt < hor;++xt) {
				for(int yt = 0;yt < ver;++yt) {
					lightPos.x = x + F2.smoothsign(0f, hor - 1, xt) * (xr - halfSize);
					lightPos.y = y + F2.smoothsign(0f, ver - 1, yt) * (yr - halfSize);
					lightPos = F2.rotateAround(lightPos, this, angle);
					Game.level.effectsPost.add(true, new Particle(lightPos.x, lightPos.y, Art.part256[0][0])
						.col(color, color.w * 0.2f * lightValue).sz(maxSize * 3f).life(1));
					Game.level.lighting.add(lightPos.x, lightPos.y, lightRadius, color, color.w * lightValue * 0.8f);
					if(timeBlink > 0 && rand.get(15) == 0) {
						Game.level.effectsFront.add(true, new Particle(lightPos.x, lightPos.y, Art.part256[5][1])
							.col(color, color.w * 1f).vel(rand.get(4f)).sz(maxSize * 1f).szred(0.8f)
							.glow(0.5f, 3f));
						Game.level.effectsPost.add(true, new Particle(lightPos.x, lightPos.y, Art.part256[4][1])
							.col(color, color.w * 1f).vel(rand.get(4f)).sz(maxSize * 0.7f).szred(0.6f)
							.glow(0.5f, 3f));
					}
				}
			}
		}
	}
	
	@Override
	public void renderShadows(Graphics g) {
		
	}
	
	@Override
	public void renderEffectsPost(Graphics g) {
		float sz, sh;
		for(int i = 0;i < 3;i++) {
			sz = i * 4;
			sh = 0.4f + i * 0.3f;
			// Three quads, each 4 smaller than the last, are drawn at brightness 0.4, 0.7 and 1.0,
			// each scaled by a smoothstep of lightValue.
			sh *= F2.smoothstep(0f, 1f, lightValue, 0.05f, 1f);
			g.col(color.x * sh, color.y * sh, color.z * sh, color.w);
			g.drawoffs(Art.quad.img(), x, y, size.x - sz, size.y - sz, scale.x, scale.y, origin.x - sz / 2f, origin.y - sz / 2f, angle);
		}
		g.resetCol();
	}
	
	@Override
	public void render(Graphics g) {
		// The normal pass reuses the post-effect drawing, so the quads appear in both passes.
		renderEffectsPost(g);
	}
	
}
