package data;

import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.List;

import utils.vec.Vec2f;

/**
 * A path of an entity: waypoints in world px, in order. In the file a path is a list of [x, y].
 */
public class BDLE4Path {
	public static class Point {
		public final Vec2f pos;
		
		Point(float x, float y) {
			pos = new Vec2f(x, y);
		}
	}
	
	public final List<Point> points = new ArrayList<>();
	
	BDLE4Path(JsonValue list) {
		if (!list.isArray()) throw new IllegalArgumentException("a path must be a list of [x, y]");
		for (JsonValue p : list) {
			if (!p.isArray() || p.size != 2) throw new IllegalArgumentException("a path point must be [x, y]");
			points.add(new Point(p.getFloat(0), p.getFloat(1)));
		}
	}
}
