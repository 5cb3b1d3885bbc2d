package utils.vec;

import java.io.Serializable;

/**
 * A float 3-D vector, used as an rgb colour. Methods change this vector and return it, except
 * copy and toi.
 */
public class Vec3f implements Serializable {
	private static final long serialVersionUID = 1L;
	public float x, y, z;

	public Vec3f() {
	}

	public Vec3f(float v) {
		this(v, v, v);
	}

	public Vec3f(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vec3f set(float v) {
		x = y = z = v;
		return this;
	}

	public Vec3f scale(float s) {
		x *= s;
		y *= s;
		z *= s;
		return this;
	}

	public Vec3f div(float d) {
		return scale(1f / d);
	}

	public Vec3f lerp(Vec3f to, float t) {
		return lerp(to.x, to.y, to.z, t);
	}

	public Vec3f lerp(float x, float y, float z, float t) {
		this.x += (x - this.x) * t;
		this.y += (y - this.y) * t;
		this.z += (z - this.z) * t;
		return this;
	}

	public Vec3f copy() {
		return new Vec3f(x, y, z);
	}

	/**
	 * Rounded to ints.
	 */
	public Vec3 toi() {
		return new Vec3(Math.round(x), Math.round(y), Math.round(z));
	}

	/**
	 * Whether the components are equal.
	 */
	public boolean equals2(Vec3f v) {
		return x == v.x && y == v.y && z == v.z;
	}
}
