/*
 * Carrier that flies toward a target and lands an attached Ally there. Until the ally has arrived,
 * tick places it at the parachute and aims it along the motion. Near the target the motion decays,
 * and once it is slow enough the ally is added to the level and released. The canopy then fades
 * and removes itself.
 */
package game_object;

import app.Art;
import app.F2;
import app.Graphics;

import game.Game;

import game_object.effects.MessageCloud;
import game_object.mob.Ally;
import game_object.mob.Phrases;

import level.Level;

import utils.vec.Vec2f;

public class Parachute extends Entity {
	private static final long serialVersionUID = 1L;
	public Ally ally;
	public Vec2f motion;
	public Vec2f target;
	public float alpha = 1;
	
	public Parachute(float x, float y, Vec2f target) {
		super(x, y);
		this.target = target.copy();
		// Start speed is random between 2 and 2.5, heading straight toward the copied target.
		this.motion = Vec2f.lendir(rand.get(2, 2.5f), dir(target));
		depth = -1;
		placeToGrid = false;
	}
	
	@Override
	public boolean blocks(Entity e) {
		return false;
	}
	
	@Override
	public void tick() {
		super.tick();
		if (dist(target) < 16 * 16) {
			motion.scale(0.99f);
			// Release happens once, since ally is cleared right after, and the ally's AI target
			// becomes its landing spot.
			if (motion.lensqrt() < 0.2f && ally != null) {
				Game.level.add(ally);
				MessageCloud.show(ally, Phrases.allyArrived, true);
				ally.arrived = true;
				ally.ai.targetPos = ally.copy();
				ally = null;
			}
			if (motion.lensqrt() < 0.2f) {
				// Alpha loses 1% per tick, so falling from 1 below 0.05 takes about 298 ticks.
				alpha *= 0.99f;
				depth = 5;
				if (alpha < 0.05f) remove();
			}
		}
		add(motion);
		if (ally != null && !ally.arrived) {
			ally.set(this);
			ally.human.update();
			ally.aim = motion.dir();
		}
	}
	
	@Override
	public void renderNoLiquids(Graphics g) {
		render(g);
	}
	
	@Override
	public void render(Graphics g) {
		// The ally is drawn before the floating shader is applied, so only the canopy and its
		// shadow float. Both scale with speed, the shadow up to 3 and the canopy up to 2.
		if (ally != null) ally.render(g);
		Level.applyFloatingShader(g, 0.05f, 10f, ticks * 0.05f);
		float scl = F2.smoothstep(0, 5, motion.lensqrt(), 0.65f, 2f);
		float shadowScl = F2.smoothstep(0, 5, motion.lensqrt(), 0.65f, 3f);
		g.col(0, 0, 0, alpha * 0.5f);
		g.drawoffsscl(Art.parachute.img(), x, y, shadowScl, shadowScl, 80, 75, motion.dir() - 90);
		g.col(1, 1, 1, alpha);
		g.drawoffsscl(Art.parachute.img(), x, y, scl, scl, 80, 75, motion.dir() - 90);
		g.resetCol();
		g.resetShader();
	}
	
}
