package utils;

import java.util.Random;

/**
 * Random numbers. Integer ranges are inclusive at both ends, float ranges exclude the upper end.
 */
public class Rand {
	private final Random random;

	/**
	 * With no seed the sequence is unseeded; with one, it repeats for the same seed.
	 */
	public Rand(long... seed) {
		random = seed.length > 0 ? new Random(seed[0]) : new Random();
	}

	public void setSeed(long seed) {
		random.setSeed(seed);
	}

	public boolean get() {
		return random.nextBoolean();
	}

	/**
	 * From 0 to max, both included.
	 */
	public int get(int max) {
		return get(0, max);
	}

	/**
	 * From min to max, both included.
	 */
	public int get(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}

	public float get(float max) {
		return random.nextFloat() * max;
	}

	public float get(float min, float max) {
		return min + random.nextFloat() * (max - min);
	}

	/**
	 * From -r to r.
	 */
	public int gets(int r) {
		return get(-r, r);
	}

	public float gets(float r) {
		return get(-r, r);
	}

	/**
	 * -1 or 1.
	 */
	public int getsign() {
		return get() ? 1 : -1;
	}

	public int geti(int min, int max) {
		return get(min, max);
	}

	public int geti(int[] values) {
		return values[get(values.length - 1)];
	}
}
