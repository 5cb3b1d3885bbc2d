package app;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import utils.F;
import utils.Rand;
import utils.vec.Vec2f;

/**
 * Helper class that provides some easily-reusable operations and methods for the entire program.
 */
public class F2 {

	private static final Rand rand = new Rand();

	/**
	 * Delegates to Rand.get with length minus one; the class argument only fixes the element type
	 * for the varargs.
	 */
	public static <T> T choose(Class<T> clazz, T... e) {
		return e[rand.get(e.length-1)];
	}

	public static boolean instanceOf(Object obj, Class<?>... classes) {
		if (obj == null) {
			return false;
		}
		for (Class<?> cls : classes) {
			if (cls.isInstance(obj)) {
				return true;
			}
		}
		return false;
	}

	public static String getClipboard() {
		try {
			return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		} catch (Exception e) {
			return "";
		}
	}

	public static void setClipboard(String text) {
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
	}

	/**
	 * Switches the game to windowed mode and opens a FileDialog.
	 *
	 * @param multipleMode FileDialog.setMultipleMode(boolean bool)
	 * @param msg          FileDialog name
	 * @param openMode     FileDialog openMode. Possibilities: {@link FileDialog#LOAD} and {@link FileDialog#SAVE}
	 * @return the opened FileDialog
	 */
	public static FileDialog openDialog(boolean multipleMode, Object msg, int openMode) {
		// The game leaves its current display mode for a window before the native dialog appears.
		// FileDialog is modal, so setVisible(true) returns only after the dialog closes and the
		// selection is already set.
		Game.setDisplayMode(Game.WINDOW_WIDTH, Game.WINDOW_HEIGHT, Game.GAME_SCALE, Game.UI_SCALE, false, false);
		Frame frame = null;
		FileDialog fd = new FileDialog(frame, msg.toString(), openMode);
		fd.setMultipleMode(multipleMode);
		fd.setVisible(true);
		return fd;
	}

	/**
	 * Switches the game to windowed mode and opens a FileDialog.
	 *
	 * @param multipleMode FileDialog.setMultipleMode(boolean bool)
	 * @param msg          FileDialog name
	 * @param openMode     FileDialog openMode. Possibilities: {@link FileDialog#LOAD} and {@link FileDialog#SAVE}
	 * @param defaultDir   directory the FileDialog starts in
	 * @return the opened FileDialog
	 */
	public static FileDialog openDialog(boolean multipleMode, Object msg, int openMode, String defaultDir) {
		// Same as the overload above, but the dialog opens in defaultDir.
		Game.setDisplayMode(Game.WINDOW_WIDTH, Game.WINDOW_HEIGHT, Game.GAME_SCALE, Game.UI_SCALE, false, false);
		Frame frame = null;
		FileDialog fd = new FileDialog(frame, msg.toString(), openMode);
		fd.setMultipleMode(multipleMode);
		fd.setDirectory(defaultDir);
		fd.setVisible(true);
		return fd;
	}

	/**
	 * Gets all files from the opened FileDialog
	 *
	 * @param fd              FileDialog, which is being read.
	 * @param readDirectories if selected directories should be read
	 * @param readExtensions  extensions of files that should be read from the FileDialog
	 * @return list of files that were selected with the FileDialog
	 */
	public static List<File> readFilesFromDialog(FileDialog fd, boolean readDirectories, String... readExtensions) {
		// A file is kept only if its name ends with one of readExtensions, and directories must
		// match too. With no extensions given, the list is always empty.
		List<File> files = new ArrayList<>();
		if (fd.getFiles() != null)
			for (File file : fd.getFiles()) {
				if (file.isDirectory() && !readDirectories)
					continue;
				boolean wrongExt = true;
				for (String ext : readExtensions) {
					if (file.getName().endsWith(ext)) {
						wrongExt = false;
						break;
					}
				}
				if (!wrongExt)
					files.add(file);
			}
		return files;
	}

	/**
	 * Deletes directory and all of its contents.
	 *
	 * @param file file of the directory that should be deleted
	 */
	public static void deleteDirectory(File file) {
		// Children are removed first because File.delete removes only empty directories. A plain
		// file has no listing and is deleted directly.
		File[] content = file.listFiles();
		if (content != null)
			for (File f : content) {
				// Symbolic links are not followed, so nothing outside this tree is deleted through
				// them.
				if (!Files.isSymbolicLink(f.toPath()))
					deleteDirectory(f);
				else
					f.delete();
			}
		file.delete();
	}

	/*
	 * Returns string, that is inside quotes
	 */
	public static String quote(Object name) {
		return "\"" + name.toString() + "\"";
	}

	/**
	 * @param dir   direction
	 * @param angle current angle
	 * @param range angle range
	 * @return clamped head rotation using dir, angle and range.
	 */
	public static float clampHeadAngle(int dir, float angle, float range) {
		// Java's % keeps the dividend's sign, so this lands in [-180, 180) only for angle >= -180.
		// For example, 270 becomes -90.
		float headAim = ((angle + 180) % 360) - 180;
		// Facing right, the aim stays within range of 0. Otherwise it stays within range of 180;
		// with range 45, negative aims stop at -135 and positive ones at 135.
		if (dir > 0) {
			headAim = F.clamp(headAim, -range, range);
		} else if (headAim < 0) {
			headAim = Math.min(headAim, -180 + range);
		} else {
			headAim = Math.max(headAim, 180 - range);
		}
		return headAim;
	}

	/**
	 * Checks whether the comparable is contained in a list of objects.
	 *
	 * @param compare     comparable
	 * @param comparables array of objects, which will be tested to equal the comparable
	 * @return true, if comparable equals one of the objects in the array
	 */
	public static boolean equalsOne(Object compare, Object... comparables) {
		// compare must not be null.
		for (Object obj : comparables)
			if (compare.equals(obj))
				return true;
		return false;
	}

	public static Color mix(Color c1, Color c2, float t) {
		// libGDX lerp changes the color it is called on, so c1 is copied and left unchanged.
		return c1.cpy().lerp(c2, t);
	}

	public static float tstep(float time, float value) {
		// This equals value / time, e.g. tstep(2, 1) = 0.5.
		return 1 / (time / value);
	}

	public static float tonumf(boolean b) {
		return b ? 1 : 0;
	}

	public static int tonumi(boolean b) {
		return b ? 1 : 0;
	}

	public static float fract(float x) {
		// The result is always in [0, 1), also for negatives: -0.25 gives 0.75.
		return (float) (x - Math.floor(x));
	}

	public static float mix(float v1, float v2, float t) {
		return v1 * (1 - t) + v2 * t;
	}

	public static float lerp(float cur, float tar, float t) {
		return cur + (tar - cur) * t;
	}

	public static float smoothsign(float fv, float tv, float v) {
		// Maps cv onto [-1, 1]. It is 0 at the midpoint and also whenever both bounds are equal.
		return Math.abs(fv - tv) != 0 ? (smoothstep(fv, tv, v) - 0.5F) * 2 : 0F;
	}

	public static float step(float edge, float v) {
		return (v < edge) ? 0 : 1;
	}

	public static float smootherstep(float v1, float v2, float cv) {
		float max = Math.abs(v1 - v2);
		if (max == 0) {
			return 0F;
		}
		// The ramp always rises from the lower bound, whatever order v1 and v2 come in. Equal
		// bounds return 0 before any division.
		cv = F.clamp((cv - Math.min(v1, v2)) / max, 0, 1);
		return cv * cv * cv * (cv * (cv * 6 - 15) + 10);
	}

	public static float smoothstep(float v1, float v2, float cv) {
		float max = Math.abs(v1 - v2);
		if (max == 0) {
			return 0F;
		}
		// This is a linear ramp clamped to [0, 1]: (10, 20, 15) gives 0.5.
		return F.clamp((cv - Math.min(v1, v2)) / max, 0, 1);
	}

	public static float smoothstepinv(float v1, float v2, float cv) {
		return 1 - smoothstep(v1, v2, cv);
	}

	public static float smoothstep(float v1, float v2, float cv, float min, float max) {
		return lerp(min, max, smoothstep(v1, v2, cv));
	}

	public static float smootherstep(float v1, float v2, float cv, float min, float max) {
		return min + (max - min) * smootherstep(v1, v2, cv);
	}

	/**
	 * Signed difference from {@code angle1} to {@code angle2}.
	 */
	public static float distAngle(float angle1, float angle2) {
		// This adds 360 to results below -180 left by the sign-keeping %, giving [-180, 180). From
		// 10 to 350 it is -20; from 350 to 10 it is 20.
		float diff = ((angle2 - angle1 + 180) % 360) - 180;
		return diff < -180 ? diff + 360 : diff;
	}

	/**
	 * lerp based
	 *
	 * @param t fraction of the remaining difference to rotate by
	 */
	public static float lerpAngle(float angle, float reqAngle, float t) {
		float diff = diffAngle(angle, reqAngle);
		float diffAbs = Math.abs(diff);
		float speed = diffAbs * t;
		// The step is a fraction t of the remaining gap, so the motion slows near the target. Only
		// t above 1 snaps straight to reqAngle.
		return diffAbs < speed ? reqAngle : angle + F.clamp(diff, speed);
	}

	/**
	 * constant speed based
	 *
	 * @param speed maximum rotation per call
	 */
	public static float smoothAngle(float angle, float reqAngle, float speed) {
		float diff = diffAngle(angle, reqAngle);
		float diffAbs = Math.abs(diff);
		// Within one step of the target the angle snaps to reqAngle instead of stepping past it.
		// The result is not wrapped into any range.
		return diffAbs < speed ? reqAngle : angle + F.clamp(diff, speed);
	}

	/**
	 * returns the absolute difference between 2 angles
	 */
	public static float diffAngleAbs(float angle1, float angle2) {
		float diff = Math.abs(angle1 - angle2) % 360;
		// The result is always in [0, 180].
		return (diff > 180) ? 360 - diff : diff;
	}

	/**
	 * Signed difference from {@code angle1} to {@code angle2}.
	 */
	public static float diffAngle(float angle1, float angle2) {
		float diff = ((angle2 - angle1 + 180) % 360) - 180;
		return diff < -180 ? diff + 360 : diff;
	}

	/**
	 * clamps angle, using clamp
	 *
	 * @param maxClamp clamp
	 * @return clamped angle
	 */
	public static float clampAngle(float angle, float fromAngle, float maxClamp) {
		float diffAngle = diffAngle(fromAngle, angle);
		return Math.abs(diffAngle) > maxClamp ? fromAngle + F.clamp(diffAngle, maxClamp) : angle;
	}

	public static Vec2f rotateAround(Vec2f pos, Vec2f around, float angle) {
		// The angle is in degrees. pos is not modified; the rotated point is a new vector.
		angle = (float) Math.toRadians(angle);
		float vx = (float) ((pos.x - around.x) * Math.cos(angle) - (pos.y - around.y) * Math.sin(angle));
		float vy = (float) ((pos.x - around.x) * Math.sin(angle) + (pos.y - around.y) * Math.cos(angle));
		return new Vec2f(vx, vy).add(around);
	}

	/**
	 * @param sin argument of the sine
	 * @param len length to multiply value
	 * @return absolute value of sin({@code sin}) * {@code len}
	 */
	public static float sinabs(float sin, float len) {
		return (float) Math.abs(Math.sin(sin) * len);
	}

	/**
	 * @return {@code perc} percent of {@code value}
	 */
	public static float perc(float value, float perc) {
		return value * perc / 100;
	}

	/**
	 * @param chance chance in percent
	 * @return True, if randomly generated number is not higher than the chance.
	 */
	public static boolean chance(float chance) {
		// The percent is turned into a fraction before comparing.
		if (F.rand.get(1F) <= chance / 100) {
			return true;
		}
		return false;
	}

	public static float findFullfromPerc(float from, float perc) {
		// This is the inverse of perc: perc(200, 25) = 50 and findFullfromPerc(50, 25) = 200. A
		// perc of 0 divides by zero.
		return from / perc * 100;
	}

	public static int randomize(int value, int smoothPower) {
		int sum = 0;
		for (int i = 0; i < smoothPower; i++) {
			sum += F.rand.get(value * 2);
		}
		// Averaging smoothPower draws pulls results toward the middle. A smoothPower of 0 throws
		// ArithmeticException.
		return sum / smoothPower;
	}

	public static int randOne(float chance) {
		return tonumi(chance(chance));
	}

	/**
	 * Finds the maximum size of {@code srcSize} that fits to {@code bounds}.
	 *
	 * @param srcSize size of the source object
	 */
	public static Vec2f getRatio(Vec2f srcSize, Vec2f bounds) {
		Vec2f vRatio = bounds.copy().div(srcSize);
		return new Vec2f(srcSize).scale(Math.min(vRatio.x, vRatio.y));
	}

	/**
	 * Returns the image size scaled down to fit into {@code widthLimit} and {@code heightLimit}.
	 * Note that the aspect ratio of the image will be preserved.
	 *
	 * @param widthLimit  maximum size of the image, that is allowed to be scaled to, specific for width
	 * @param heightLimit maximum size of the image, that is allowed to be scaled to, specific for height
	 */
	public static Vec2f getImageSizeRatio(float srcW, float srcH, float widthLimit, float heightLimit) {
		float scale = 1;
		// This only ever shrinks. For 400x200 into 100x100 the scale is 0.25, giving 100x50.
		if (srcW > widthLimit) {
			scale = widthLimit / srcW;
		}
		if (srcH > heightLimit) {
			scale = Math.min(heightLimit / srcH, scale);
		}
		return new Vec2f(srcW * scale, srcH * scale);
	}

	/**
	 * Makes float {@code value} have a specific amount of digits after the comma.
	 */
	public static float roundFloat(float value, float places) {
		float shift = (float) Math.pow(10, places);
		// roundFloat(3.14159, 2) gives 3.14, within float precision.
		return Math.round(value * shift) / shift;
	}

	public static Vec2f round(Vec2f vector) {
		// Casting cuts toward zero and changes the given vector in place.
		vector.x = (int) vector.x;
		vector.y = (int) vector.y;
		return vector;
	}

	public static Vec2f round(Vec2f vector, int step) {
		return round(vector, step, step);
	}

	public static Vec2f round(Vec2f vector, Vec2f step) {
		vector.x = round(vector.x, (int) step.x);
		vector.y = round(vector.y, (int) step.y);
		return vector;
	}

	public static Vec2f round(Vec2f vector, int xStep, int yStep) {
		vector.x = round(vector.x, xStep);
		vector.y = round(vector.y, yStep);
		return vector;
	}

	/**
	 * Example: {@code (500, 100)} will return 500. {@code (322, 10)} will return 320.
	 *
	 * @param step step the value is rounded down to. Example: {@code (737, 10)} will return 730.
	 */
	public static int round(float value, int step) {
		// Without this, a step of 0 would give 0 for every value.
		if (step == 0)
			return (int) value;
		// Cuts toward zero, so negative values move up: (-737, 10) gives -730.
		return (int) (value / step) * step;
	}

	public static boolean isNumber(String number) {
		try {
			// This accepts everything parseDouble accepts, such as "NaN", "1e3" and padded
			// whitespace. A null input throws NullPointerException, which is not caught.
			Double.parseDouble(number);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	/**
	 * Deep copies object.
	 *
	 * @param copy object to be copied
	 * @return deep-copy
	 */
	@SuppressWarnings("unchecked")
	public static <T> T serializeCopy(Class<T> clazz, T copy) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// Every object reachable from copy must be Serializable. Transient fields come back
			// with default values. Any failure prints the stack trace and returns null.
			oos.writeObject(copy);
			oos.close();

			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(bais);

			T copied = (T) ois.readObject();
			baos.close();
			bais.close();
			ois.close();
			return copied;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@SafeVarargs
	public static <T> T choose2(T... e) {
		return e[rand.get(e.length-1)];
	}
}
