package app;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;

import game.Game;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import level.BDLEEntities;

import state.MainMenuState;

import ui.UI;
import ui.UITiledList;

/**
 * Starts the program as DeadfallApp.main does, on a thread of its own, and acts on it from the
 * test through its input processor and on its GL thread. Each test class runs in a JVM of its
 * own (see the pom), in target/run, with a fresh profile folder and a link to data/.
 */
public final class GameRunner {
	public static Thread thread;
	/**
	 * Files (path in the run folder, then text) that start() writes after it clears the profiles,
	 * before the program starts, as an earlier run would have left them.
	 */
	public static final Map<String, String> filesBeforeStart = new LinkedHashMap<>();

	public static void start() throws Exception {
		if (thread != null) return;
		Path run = Path.of(System.getProperty("user.dir"));
		if (!Files.exists(run.resolve("data"))) {
			Files.createSymbolicLink(run.resolve("data"), Path.of("../../data"));
		}
		F2.deleteDirectory(new File("Profiles"));
		new File("lastProfile.cfg").delete();
		for (Map.Entry<String, String> file : filesBeforeStart.entrySet()) {
			Files.createDirectories(run.resolve(file.getKey()).getParent());
			Files.writeString(run.resolve(file.getKey()), file.getValue());
		}
		thread = new Thread(() -> DeadfallApp.main(new String[0]), "game");
		thread.setDaemon(true);
		thread.start();
		waitUntil(() -> Game.state instanceof MainMenuState && Game.ticks > 5, 120);
	}

	/**
	 * Runs on the GL thread, between two frames, and returns its result.
	 */
	public static <T> T gl(Callable<T> call) {
		CompletableFuture<T> result = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(call.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		try {
			return result.get(60, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Starts the level anew, as a new campaign does, and waits for its first ticks.
	 */
	public static void begin(int index) {
		run(() -> {
			Game.restart(index);
			Game.setState(null, true);
		});
		waitUntil(() -> Game.level.player.ticks > 5, 30);
	}

	/** The running level's entity with this id. */
	public static <T> T id(String id) {
		return gl(() -> (T) BDLEEntities.getEntityID(id));
	}

	/** The running level's entity with this unique name. */
	public static <T> T named(String uniqueName) {
		return gl(() -> (T) BDLEEntities.getEntity(uniqueName));
	}

	/** Kills every mob the group entity binds, each by a shot of the player. */
	public static void kill(game_object.Entity group) {
		run(() -> group.bindings().forEach(m -> m.hit(new stuff.Damage(1, 100000), Game.player, m, null)));
	}

	public static float[] position() {
		return gl(() -> new float[] {Game.player.x, Game.player.y});
	}

	public static void run(Runnable runnable) {
		gl(() -> {
			runnable.run();
			return null;
		});
	}

	/**
	 * Waits the given seconds by the clock and as long in game time (60 ticks a second), but at
	 * most four times as long by the clock, so that a slow machine gets the same game time.
	 */
	public static void waitUntil(BooleanSupplier condition, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L, last = end + seconds * 3000L;
		int endTick = Game.ticks + seconds * 60;
		while (System.currentTimeMillis() < end || Game.ticks < endTick && System.currentTimeMillis() < last) {
			if (Gdx.app != null && gl(condition::getAsBoolean)) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out after " + seconds + " s");
	}

	public static void ticks(int count) {
		int end = gl(() -> Game.ticks) + count;
		waitUntil(() -> Game.ticks >= end, 60);
	}

	private static InputProcessor input() {
		return Gdx.input.getInputProcessor();
	}

	public static void key(int keycode) {
		run(() -> input().keyDown(keycode));
		ticks(2);
		run(() -> input().keyUp(keycode));
		ticks(1);
	}

	public static void type(String text) {
		run(() -> text.chars().forEach(c -> input().keyTyped((char) c)));
		ticks(2);
	}

	public static void mouse(float uiX, float uiY) {
		run(() -> input().mouseMoved((int) (uiX * Game.UI_SCALE), (int) (uiY * Game.UI_SCALE)));
		ticks(2);
	}

	/**
	 * Moves the cursor onto the element, then presses and releases the left button.
	 */
	public static void click(UI ui) {
		clickAt(ui.x + ui.w / 2, ui.y + ui.h / 2);
	}

	/**
	 * Presses and releases a key within one frame: pressed for one tick, never down.
	 */
	public static void tap(int keycode) {
		run(() -> {
			input().keyDown(keycode);
			input().keyUp(keycode);
		});
		ticks(2);
	}

	/**
	 * Holds a key down for count ticks, then releases it.
	 */
	public static void hold(int keycode, int count) {
		run(() -> input().keyDown(keycode));
		ticks(count);
		run(() -> input().keyUp(keycode));
		ticks(1);
	}

	/**
	 * Holds a key down until the condition holds.
	 */
	public static void hold(int keycode, BooleanSupplier until, int seconds) {
		run(() -> input().keyDown(keycode));
		try {
			waitUntil(until, seconds);
		} finally {
			run(() -> input().keyUp(keycode));
		}
	}

	/**
	 * Holds a mouse button (0 left, 1 right) down for count ticks, then releases it.
	 */
	public static void button(int button, int count) {
		run(() -> input().touchDown(0, 0, 0, button));
		ticks(count);
		run(() -> input().touchUp(0, 0, 0, button));
		ticks(1);
	}

	public static void scroll(int amount) {
		run(() -> input().scrolled(0, amount));
		ticks(2);
	}

	/**
	 * Puts the cursor on a world position. The camera leads toward the cursor, so this is done
	 * again on each of a few ticks until they agree.
	 */
	public static void aim(float x, float y) {
		for (int i = 0; i < 4; i++) {
			run(() -> input().mouseMoved(
					(int) ((x - Game.camera.x) * Game.SCALE * Gdx.graphics.getWidth() / Game.WINDOW_WIDTH),
					(int) ((y - Game.camera.y) * Game.SCALE * Gdx.graphics.getHeight() / Game.WINDOW_HEIGHT)));
			ticks(10);
		}
	}

	/**
	 * Waits until the element is visible and stands where it stood a tick before, as a player
	 * waits for a button that slides in before clicking it.
	 */
	public static void waitStill(UI ui, int seconds) {
		float[] seen = {Float.NaN, Float.NaN, -1};
		waitUntil(() -> {
			if (Game.ticks == seen[2]) return false;
			boolean still = ui.visible && ui.x == seen[0] && ui.y == seen[1];
			seen[0] = ui.x;
			seen[1] = ui.y;
			seen[2] = Game.ticks;
			return still;
		}, seconds);
	}

	/**
	 * Moves the cursor to a point in UI units, then presses and releases the left button.
	 */
	public static void clickAt(float uiX, float uiY) {
		mouse(uiX, uiY);
		run(() -> input().touchDown(0, 0, 0, 0));
		ticks(2);
		run(() -> input().touchUp(0, 0, 0, 0));
		ticks(5);
	}

	/**
	 * Clicks the cell of a list item, which must be in the visible rows.
	 */
	public static void clickRow(UITiledList<?> list, int index) {
		int column = index % list.wVisibles, row = index / list.wVisibles - list.yScroll;
		clickAt(list.x + list.border + column * (list.cell.w + list.cellSpace) + list.cell.w / 2,
				list.y + list.border + list.header + row * (list.cell.h + list.cellSpace) + list.cell.h / 2);
	}

	/**
	 * Stands the player at (x, y), puts the cursor on the middle of the target and presses E.
	 * Returns whether the target was the entity offered for use.
	 */
	public static boolean use(float x, float y, game_object.Entity target) {
		run(() -> {
			Game.player.set(x, y);
			Game.player.motion.set(0);
		});
		utils.vec.Vec2f mid = gl(() -> new utils.vec.Vec2f((target.collider.minX + target.collider.maxX) / 2,
				(target.collider.minY + target.collider.maxY) / 2));
		for (int i = 0; i < 3 && gl(() -> game_object.GameObject.mouse.dist(mid)) > 2; i++) aim(mid.x, mid.y);
		ticks(10);
		boolean offered = gl(() -> Game.player.interactedEntity == target);
		key(com.badlogic.gdx.Input.Keys.E);
		return offered;
	}
}
