/*
 * Adds the alpha w to Vec3f's colour and changes values in place as its parent does. The inherited
 * set(float) and the Vec3f lerp overloads touch rgb only and leave w as it was.
 */
package utils.vec;

/**
 * An rgba colour: Vec3f's rgb plus the alpha w.
 */
public class Vec4f extends Vec3f {
	private static final long serialVersionUID = 1L;
	public float w;

	public Vec4f() {
	}

	public Vec4f(float v) {
		this(v, v, v, v);
	}

	public Vec4f(float x, float y, float z, float w) {
		super(x, y, z);
		this.w = w;
	}

	public Vec4f(Vec3f rgb, float w) {
		this(rgb.x, rgb.y, rgb.z, w);
	}

	public Vec4f set(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
		return this;
	}

	public Vec4f set(Vec4f v) {
		return set(v.x, v.y, v.z, v.w);
	}

	/**
	 * Vec3f.div calls scale, so dividing a Vec4f also divides w: (2, 4, 6, 8).div(2) gives (1, 2,
	 * 3, 4).
	 */
	@Override
	public Vec4f scale(float s) {
		super.scale(s);
		w *= s;
		return this;
	}

	/**
	 * Scales rgb only.
	 */
	public Vec4f scale(float x, float y, float z) {
		this.x *= x;
		this.y *= y;
		this.z *= z;
		return this;
	}

	/**
	 * Scales rgb by rgb and alpha by w.
	 */
	public Vec4f scale(Vec3f rgb, float w) {
		scale(rgb.x, rgb.y, rgb.z);
		this.w *= w;
		return this;
	}

	public Vec4f lerp(float x, float y, float z, float w, float t) {
		super.lerp(x, y, z, t);
		this.w += (w - this.w) * t;
		return this;
	}

	/**
	 * Overridden so that the copy keeps w.
	 */
	@Override
	public Vec4f copy() {
		return new Vec4f(x, y, z, w);
	}
}
