package utils.vec;

/**
 * An int 3-D vector: a colour's 0-255 channels.
 */
public class Vec3 {
	public int x, y, z;

	public Vec3(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vec3f tof() {
		return new Vec3f(x, y, z);
	}
}
