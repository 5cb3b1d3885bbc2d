/*
 * Records a trail of the target's positions while the parent mob is alert but cannot see the
 * target, so it can follow where the target went. trackUpdate is meant to run each tick to extend,
 * trim and draw the trail. setTargetPos then steers the AI to the oldest point, and enable turns
 * on both tracking and moving.
 */
package game_object.mob;

import app.Art;

import game.Game;

import game_object.effects.Particle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import utils.vec.Vec2f;

public class SequencePath implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<Vec2f> points = new ArrayList<>();
	public int maxPoints = 32;
	public float distBetweenPoints = 16;
	public Vec2f lastSeenPos;
	public Mob oldTarget;
	public boolean enabledTracking;
	public boolean enabledMoving;
	
	public void enable() {
		enabledMoving = true;
		enabledTracking = true;
	}
	
	/**
	 * Returns true only when the AI exists, points remain and both flags are on, and in that case
	 * it moves the goal to the oldest point.
	 */
	public boolean setTargetPos(Mob parent) {
		if(parent.ai != null)
		if(!points.isEmpty())
		if(enabledTracking)
		if(enabledMoving) {
			parent.ai.targetPos.set(points.get(0));
			return true;
		}
		return false;
	}
	
	public void trackUpdate(Mob parent) {
		boolean needReset = true;
		if(enabledTracking)
		if(parent.ai != null) {
			if(parent.ai.isAlert())
			{
				// While the target is seen, its position is remembered and the trail is cleared.
				// Out of sight, a point is added for each 16 units the target moves, and the
				// oldest is dropped past 32.
				if(parent.ai.isSeen())
				lastSeenPos = parent.ai.target.copy();
				else if(lastSeenPos != null){
					needReset = false;
					if(lastSeenPos.dist(parent.ai.target) >= distBetweenPoints) {
						lastSeenPos = parent.ai.target.copy();
						points.add(lastSeenPos);
						if(points.size() > maxPoints)
						points.remove(0);
					}
				}
			}
			
			// A new target also clears the trail.
			if(parent.ai.target != oldTarget) {
				oldTarget = parent.ai.target;
				needReset = true;
			}
		}
		if(needReset)points.clear();
		
		// Reaching within 16 units of the oldest point consumes it.
		if(enabledMoving)
		if(!points.isEmpty())
		if(parent.dist(points.get(0)) <= 16)
		points.remove(0);
		
		// Each point and its link to the next are drawn as yellow particles every tick.
		for(int i = 0; i < points.size(); i++) {
			Vec2f p = points.get(i);
			Game.level.effectsPost.add(false, new Particle(p.x, p.y, Art.part256[4][2]).col(1, 1, 0, 1)
				.sz(12)
				.alpred(0.1F));
			Game.level.effectsPost.add(true, new Particle(p.x, p.y, Art.part256[5][5]).col(1, 1, 0, 1)
				.sz(16)
				.alpred(0.1F)
				.glow(0.5F, 1.5F));
			if(i < points.size()-1) {
				Vec2f p2 = points.get(i+1);
				Game.level.effectsPost.add(true, new Particle(p.x, p.y, Art.pixel).col(1, 1, 0, 1).sz(p.dist(p2), 6).or(2, 3).alpred(0.2F).ang(p.dir(p2)));
			}
		}
		
	}
}
