/*
 * Starts the game, checks that the main menu is visibly drawn, then opens each menu screen and
 * returns from it with Escape.
 */
package state;

import static app.GameRunner.*;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ScreenUtils;

import game.Game;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import state.settings.SettingsState;

/**
 * The program starts to its main menu, draws it, and opens each of its screens.
 */
class MenuScreensTest {

	@BeforeAll
	static void startProgram() throws Exception {
		start();
	}

	@Test
	void mainMenuIsDrawnAndEachScreenOpens() {
		ticks(60);
		int lit = gl(() -> {
			// Reads the whole back buffer on the GL thread.
			byte[] px = ScreenUtils.getFrameBufferPixels(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), false);
			int n = 0;
			// Counts pixels whose red byte is above 60; more than 500 such pixels shows that text
			// was drawn on the dark menu.
			for (int i = 0; i < px.length; i += 4) if ((px[i] & 255) > 60) n++;
			return n;
		});
		assertTrue(lit > 500, "the menu texts are drawn: " + lit);

		MainMenuState menu = (MainMenuState) Game.state;
		Class<?>[] screens = {LoadingState.class, SettingsState.class, ProfilesState.class};
		for (int i = 0; i < screens.length; i++) {
			// Menu elements 1 to 3 open the screens in the array in order, so element i + 1 is
			// expected to open screens[i].
			click(menu.menu.elements.get(i + 1));
			Class<?> screen = screens[i];
			waitUntil(() -> screen.isInstance(Game.state), 10);
			ticks(30);
			key(com.badlogic.gdx.Input.Keys.ESCAPE);
			// Escape must bring back the same MainMenuState object, not a new one.
			waitUntil(() -> Game.state == menu, 10);
			ticks(30);
		}
	}
}
