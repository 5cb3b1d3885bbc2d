/*
 * Defines a small probe entity used to test for a clear straight path between two points. Each
 * isFreePlace overload moves a 4-unit probe toward the target in equal steps and checks at every
 * step whether that spot is free. It returns false at the first blocked step and true once the
 * probe is within its radius of the target.
 */
package game_object;

import utils.vec.Vec2f;

public class CollisionRay extends Entity {

	private static final long serialVersionUID = 1L;

	public static boolean ignorePlants = false;
	
	public CollisionRay(Vec2f start) {
		super(start.x, start.y);
		xr = yr = radius;
	}
	
	public static boolean isFreePlace(Vec2f start, Vec2f target) {
		CollisionRay ray = new CollisionRay(start);
		float dist = ray.dist(target);

		// Steps are at most twice the probe radius apart. For example, a distance of 20 gives 2
		// steps of 10 units each.
		int steps = (int) (dist / (ray.radius * 2));

		// Targets closer than 8 units count as reachable without any collision check.
		if(steps == 0) return true;
		
		Vec2f step = target.copy().sub(start).norm().scale(dist / steps);
		
		// Runs steps + 1 times, so both the starting spot and the final spot are checked.
		for(int i = 0; i <= steps; i++) {
			if(ray.dist(target) <= ray.radius)
				return true;
			if(!ray.freep(0, 0))
				return false;
			ray.add(step);
		}
		
		return true;
	}

	public static boolean isFreePlace(Vec2f start, Vec2f target, Entity ignore) {
		CollisionRay ray = new CollisionRay(start);
		float dist = ray.dist(target);

		int steps = (int) (dist / (ray.radius * 2));

		if(steps == 0) return true;
		
		Vec2f step = target.copy().sub(start).norm().scale(dist / steps);
		
		for(int i = 0; i <= steps; i++) {
			if(ray.dist(target) <= ray.radius)
				return true;
			// Same march as the overload above, except that the ignored entity does not count as
			// an obstacle.
			if(!ray.free(0, 0, e -> e == ignore))
				return false;
			ray.add(step);
		}
		
		return true;
	}
	
	public static boolean isFreePlace(Entity from, Vec2f target) {
		CollisionRay ray = new CollisionRay(from);
		float dist = ray.dist(target);

		int steps = (int) (dist / (ray.radius * 2));

		if(steps == 0) return true;
		
		Vec2f step = target.copy().sub(from).norm().scale(dist / steps);
		
		for(int i = 0; i <= steps; i++) {
			if(ray.dist(target) <= ray.radius)
				return true;
			if(!ray.freep(0, 0))
				return false;
			ray.add(step);
		}
		
		return true;
	}
	


	/**
	 * Field initializers run before the constructor bodies, so xr and yr already get 4 when they
	 * are set.
	 */
	private int radius = 4;


	public Entity from;
	
	
	/**
	 * The probe never blocks anything, so it cannot get in the way of the paths it tests.
	 */
	@Override public boolean blocks(Entity e) {
		return false;
	}
	
	public boolean canSwim() {
		return true;
	}
	

	public CollisionRay(Entity from) {
		super(from.x, from.y);
		xr = yr = radius;
	}
}
