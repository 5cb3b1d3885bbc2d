/*
 * Holds and follows one A* route for an entity. With no route active, it occasionally requests one
 * from AStar.getPath. While a route is active, it feeds the current waypoint to a Mob's AI and
 * advances on arrival. The route is dropped when the waypoints run out, the target is null or the
 * entity stops moving.
 */
package game_object.mob;

import app.Art;

import game.Game;

import game_object.Entity;
import game_object.effects.Particle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import utils.F;
import utils.vec.Vec2f;

public class AStarPath implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public Entity parent;
	public List<Vec2f>	points					= new ArrayList<>();
	public int					currentPoint;
	public boolean			isFinished				= true;
	public Vec2f				oldPos						= new Vec2f();
	/**
	 * Counts update calls since the parent last moved more than 2 units from oldPos; 60 such calls
	 * end the active route.
	 */
	public int					oldPosTimer;
	public boolean			smoothPath;
	public int					maxSearchRadius			= 400;
	public float				changeAStarPointDist	= 16;

	public AStarPath(Entity parent) {
		this.parent = parent;
	}

	/**
	 * Returns the second point of a smoothed path. With one point or none, it builds the result
	 * from the target when reverse is set, otherwise from the entity.
	 */
	public static Vec2f getNextPoint(Entity from, Vec2f start, Vec2f target, boolean reverse) {
		AStarPath path = AStar.getPath(from, start, target, 400, reverse, true);
		if(path.points.size() > 1) return path.points.get(1);
		else return new Vec2f(reverse ? target : from);
	}

	public Vec2f current() {
		if(currentPoint >= points.size()) return null;
		return points.get(currentPoint);
	}

	public void reset() {
		isFinished = true;
		currentPoint = 0;
		points.clear();
	}

	public void update(Vec2f targetPos) {
		oldPosTimer ++;
		if(oldPos.dist(parent) > 2) {
			oldPos.set(parent);
			oldPosTimer = 0;
		}
		if(targetPos == null) {reset(); return;}
		if(parent instanceof Mob) {
			Mob mob = (Mob) parent;
			if(!isFinished) {
				Vec2f nextPoint = current();
				if(nextPoint == null || oldPosTimer >= 60) { // Pathfind has failed
					reset();
				} else {
					mob.ai.targetPos = nextPoint;
					// At 16, the mob moves to the next waypoint once within 16 units of the
					// current one.
					if(mob.dist(nextPoint) < changeAStarPointDist) currentPoint ++;
				}
			} else {
				oldPosTimer = 0;
				if(F.rand.get(30) == 0) {
					if(mob.isDriving()) AStar.CELL_SIZE = 64; // Coarser grid while driving
					// Searches from targetPos toward the parent with reverse set; CELL_SIZE is
					// static, so it is put back right after.
					AStarPath newPath = AStar.getPath(parent, targetPos, parent, maxSearchRadius, true, smoothPath);
					AStar.CELL_SIZE = 32; // Reset param
					if(newPath.points.size() > 1) {
						points = newPath.points;
						isFinished = false;
					}
				}
			}
		}
	}

	public void showPathLinesEffect() {
		for(int i = 0; i < points.size(); i ++) {
			Vec2f p = points.get(i);
			Game.level.effectsInformers.add(false,new Particle(p.x, p.y, Art.part256[4][2]).col(1,1,0,1).sz(24).alpred(0.01F));
			Game.level.effectsInformers.add(true,new Particle(p.x, p.y, Art.part256[5][5]).col(1,1,0,1).sz(32).alpred(0.01F).glow(0.5F, 1.5F));
			if(i < points.size() - 1) {
				Vec2f p2 = points.get(i + 1);
				Game.level.effectsInformers.add(true,new Particle(p.x, p.y, Art.quad).col(1,1,0,1).sz(p.dist(p2), 6).or(2, 3).alpred(0.02F).ang(p.dir(p2)));
			}
		}
	}
}
