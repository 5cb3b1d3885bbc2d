package utils.vec;

import java.io.Serializable;

/**
 * A float 2-D vector. Methods change this vector and return it, except copy, toi and lendir.
 * Angles are in degrees. equals and hashCode stay those of Object.
 */
public class Vec2f implements Serializable {
	private static final long serialVersionUID = 1L;
	public float x, y;

	public Vec2f() {
	}

	public Vec2f(float v) {
		this(v, v);
	}

	public Vec2f(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vec2f(Vec2f v) {
		this(v.x, v.y);
	}

	/**
	 * A new vector of length len pointing at deg degrees.
	 */
	public static Vec2f lendir(float len, float deg) {
		double r = Math.toRadians(deg);
		return new Vec2f((float) Math.cos(r) * len, (float) Math.sin(r) * len);
	}

	public Vec2f set(float v) {
		return set(v, v);
	}

	public Vec2f set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vec2f set(Vec2f v) {
		return set(v.x, v.y);
	}

	public Vec2f add(Vec2f v) {
		return add(v.x, v.y);
	}

	public Vec2f add(float x, float y) {
		this.x += x;
		this.y += y;
		return this;
	}

	public Vec2f sub(Vec2f v) {
		return sub(v.x, v.y);
	}

	public Vec2f sub(float x, float y) {
		this.x -= x;
		this.y -= y;
		return this;
	}

	public Vec2f scale(float s) {
		return scale(s, s);
	}

	public Vec2f scale(float sx, float sy) {
		x *= sx;
		y *= sy;
		return this;
	}

	public Vec2f div(float d) {
		x /= d;
		y /= d;
		return this;
	}

	public Vec2f div(Vec2f v) {
		x /= v.x;
		y /= v.y;
		return this;
	}

	/**
	 * Unit length; a zero vector stays zero.
	 */
	public Vec2f norm() {
		float len = lensqrt();
		return len == 0 ? this : div(len);
	}

	public Vec2f lerp(Vec2f to, float t) {
		return lerp(to.x, to.y, t);
	}

	public Vec2f lerp(float x, float y, float t) {
		this.x += (x - this.x) * t;
		this.y += (y - this.y) * t;
		return this;
	}

	public Vec2f copy() {
		return new Vec2f(x, y);
	}

	public Vec2 toi() {
		return new Vec2((int) x, (int) y);
	}

	public float dist(Vec2f v) {
		return (float) Math.hypot(v.x - x, v.y - y);
	}

	/**
	 * The angle from this point to the given one.
	 */
	public float dir(Vec2f to) {
		return (float) Math.toDegrees(Math.atan2(to.y - y, to.x - x));
	}

	/**
	 * The angle of this vector.
	 */
	public float dir() {
		return (float) Math.toDegrees(Math.atan2(y, x));
	}

	/**
	 * The length of this vector.
	 */
	public float lensqrt() {
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
