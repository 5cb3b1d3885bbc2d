package utils;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import utils.vec.Vec2f;
import utils.vec.Vec3;

/**
 * Math, angle, colour and image helpers. Angles are in degrees, except for sin and cos.
 */
public class F {
	public static final Rand rand = new Rand();

	public static float sin(float a, float amp) {
		return (float) Math.sin(a) * amp;
	}

	public static float cos(float a, float amp) {
		return (float) Math.cos(a) * amp;
	}

	/**
	 * Clamps to [-max, max].
	 */
	public static float clamp(float v, float max) {
		return clamp(v, -max, max);
	}

	public static float clamp(float v, float min, float max) {
		return Math.max(min, Math.min(max, v));
	}

	public static int clamp(int v, int min, int max) {
		return Math.max(min, Math.min(max, v));
	}

	public static float vecX(float len, float deg) {
		return (float) Math.cos(Math.toRadians(deg)) * len;
	}

	public static float vecY(float len, float deg) {
		return (float) Math.sin(Math.toRadians(deg)) * len;
	}

	public static Vec2f vecdir(float len, float deg) {
		return Vec2f.lendir(len, deg);
	}

	/**
	 * The angle between two directions, from 0 to 180.
	 */
	public static float diffAngleAbs(float a, float b) {
		float d = Math.abs(a - b) % 360;
		return d > 180 ? 360 - d : d;
	}

	public static float dist(float x1, float y1, float x2, float y2) {
		return (float) Math.hypot(x2 - x1, y2 - y1);
	}

	/**
	 * Moves cur toward target by at most step, without passing it.
	 */
	public static float linear(float cur, float target, float step) {
		return cur < target ? Math.min(cur + step, target) : Math.max(cur - step, target);
	}

	/**
	 * Rounds to the nearest multiple of step s, as F2.round does with int steps.
	 */
	public static float round(float v, float s) {
		return Math.round(v / s) * s;
	}

	public static void log(String text) {
		System.out.println(text);
	}

	/**
	 * Unpacks a 0xRRGGBB colour into its 0-255 channels.
	 */
	public static Vec3 torgb(int packed) {
		return new Vec3((packed >> 16) & 255, (packed >> 8) & 255, packed & 255);
	}

	public static int tohex(Vec3 rgb) {
		return (rgb.x & 255) << 16 | (rgb.y & 255) << 8 | rgb.z & 255;
	}

	/**
	 * The image's own pixel array (TYPE_INT_RGB): writing into it changes the image.
	 */
	public static int[] getPixels(BufferedImage img) {
		return ((DataBufferInt) img.getRaster().getDataBuffer()).getData();
	}

	public static void saveImage(BufferedImage img, String path) {
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			String name = file.getName();
			ImageIO.write(img, name.substring(name.lastIndexOf('.') + 1), file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
