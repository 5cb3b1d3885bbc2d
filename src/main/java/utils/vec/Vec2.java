/*
 * Each mutator returns this, so calls chain; tof is the one way to float, and it gives a new
 * Vec2f.
 */
package utils.vec;

import java.io.Serializable;

/**
 * An int 2-D vector. Methods change this vector and return it.
 */
public class Vec2 implements Serializable {
	private static final long serialVersionUID = 1L;
	public int x, y;

	public Vec2() {
	}

	public Vec2(int v) {
		this(v, v);
	}

	public Vec2(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Vec2 set(int v) {
		return set(v, v);
	}

	public Vec2 set(int x, int y) {
		this.x = x;
		this.y = y;
		return this;
	}

	/**
	 * Integer division truncates toward zero, so (7, -7).div(2) gives (3, -3); a d of 0 throws
	 * ArithmeticException.
	 */
	public Vec2 div(int d) {
		x /= d;
		y /= d;
		return this;
	}

	public Vec2 scale(int s) {
		x *= s;
		y *= s;
		return this;
	}

	public Vec2f tof() {
		return new Vec2f(x, y);
	}
}
