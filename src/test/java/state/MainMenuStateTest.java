/*
 * Starts the game once for the class and drives it from the test thread through the GameRunner
 * helpers: ticks to let frames pass, key and mouse for input, and gl and run to work on the GL
 * thread. Both tests share that one running program. The method order matters because the Exit
 * test ends the program's loop, so the frame-rate and fullscreen checks must come first.
 */
package state;

import static app.GameRunner.*;
import static org.junit.jupiter.api.Assertions.*;

import app.ini.INIFile;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.ScreenUtils;

import game.Game;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ui.UI;

/**
 * F3 shows and hides the frame rate, F4 switches fullscreen and saves it, and Exit ends the
 * program's loop.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainMenuStateTest {

	@BeforeAll
	static void startProgram() throws Exception {
		start();
	}

	/**
	 * Bright pixels in the top right corner, where the frame rate is written.
	 */
	private static int cornerPixels() {
		// A few frames pass first, so the back buffer shows the frame rate as it is after the last
		// key press.
		ticks(5);
		// The pixels are read inside gl because reading the framebuffer needs the GL context,
		// which only the program's thread holds.
		return gl(() -> {
			int w = 160, h = 40;
			// The framebuffer's y origin is at the bottom, so starting at height minus 40 reads
			// the top 40 rows of the rightmost 160 columns.
			byte[] px = ScreenUtils.getFrameBufferPixels(Gdx.graphics.getBackBufferWidth() - w, Gdx.graphics.getBackBufferHeight() - h, w, h, false);
			int n = 0;
			// Each pixel takes four bytes, and bytes 0 and 2 are red and blue, so only near-white
			// text pixels are counted.
			for (int i = 0; i < px.length; i += 4) if ((px[i] & 255) > 200 && (px[i + 2] & 255) > 200) n++;
			return n;
		});
	}

	@Test
	@Order(1)
	void f3ShowsTheFrameRateAndF4SwitchesFullscreen() {
		ticks(30);
		assertTrue(Game.showFPS);
		int shown = cornerPixels();
		key(Keys.F3);
		assertFalse(Game.showFPS);
		// With, for example, 400 bright pixels while shown, fewer than 100 may remain once F3
		// hides the frame rate.
		assertTrue(cornerPixels() < shown / 4, "the frame rate is no longer written: " + shown);
		key(Keys.F3);
		assertTrue(Game.showFPS);

		key(Keys.F4);
		assertTrue(Game.FULLSCREEN);
		assertTrue(gl(() -> Gdx.graphics.isFullscreen()));
		// Reading the profile's settings.cfg from disk shows that F4 saved the fullscreen choice
		// as well as applying it.
		assertTrue(INIFile.load("Profiles/Default/settings.cfg").getSection("Display").getBool("Fullscreen", false));
		key(Keys.F4);
		assertFalse(gl(() -> Gdx.graphics.isFullscreen()));
	}

	@Test
	@Order(2)
	void exitEndsTheProgram() throws Exception {
		Throwable[] failure = new Throwable[1];
		// Any exception on the program thread is recorded, so a crash during shutdown fails the
		// test instead of passing as a normal exit.
		thread.setUncaughtExceptionHandler((t, e) -> failure[0] = e);
		// The test takes the menu's element 4 to be the Exit button.
		UI exit = ((MainMenuState) Game.state).menu.elements.get(4);
		mouse(exit.x + exit.w / 2, exit.y + exit.h / 2);
		// touchDown is given zero coordinates, so the test relies on the cursor that mouse placed
		// over Exit just before.
		run(() -> Gdx.input.getInputProcessor().touchDown(0, 0, 0, 0));
		// The join waits up to 20 seconds; after that the thread is checked for having ended.
		thread.join(20000);
		assertFalse(thread.isAlive(), "Lwjgl3Application returned");
		assertNull(failure[0]);
	}
}
