/*
 * Starts the game, loads level 2 directly, then checks the pause menu's Continue, Settings and
 * leave-to-main-menu buttons in turn, all within one running level.
 */
package state;

import static app.GameRunner.*;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Input.Keys;

import game.Game;

import level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import state.settings.SettingsState;

/**
 * Esc in a level pauses it; the pause menu resumes, opens Settings and returns to the main menu.
 */
class PauseStateTest {

	@BeforeAll
	static void startProgram() throws Exception {
		start();
	}

	/**
	 * Presses Escape and, while paused, checks that the level's tick counter does not move over 30
	 * frames.
	 */
	private static PauseState pause() {
		key(Keys.ESCAPE);
		waitUntil(() -> Game.state instanceof PauseState, 10);
		// The count is taken after the pause state appears, so equality after 30 frames shows the
		// level did not advance.
		float levelTicks = Game.level.ticks;
		ticks(30);
		assertEquals(levelTicks, Game.level.ticks, "the level stands still while paused");
		return (PauseState) Game.state;
	}

	@Test
	void pauseResumesOpensSettingsAndLeavesToTheMainMenu() {
		ticks(20);
		run(() -> {
			// Restarting and clearing the state run together on the GL thread, so the level starts
			// running with no menu on top.
			Game.restart(2);
			Game.setState(null, false);
		});
		// The level is kept here because leaving to the main menu later sets Game.level to null.
		Level level = Game.level;
		ticks(5);

		PauseState pause = pause();
		float levelTicks = level.ticks;
		// Elements 0, 2 and 3 of the pause menu are used as Continue, Settings and leave.
		click(pause.menu.elements.get(0));
		waitUntil(() -> Game.state == null, 10);
		ticks(5);
		assertTrue(level.ticks > levelTicks, "Continue resumes the level");

		pause = pause();
		click(pause.menu.elements.get(2));
		waitUntil(() -> Game.state instanceof SettingsState, 10);
		ticks(15);
		key(Keys.ESCAPE);
		// This waits for any state other than Settings; assertSame then checks that it is the very
		// pause menu that opened Settings.
		waitUntil(() -> Game.state != null && !(Game.state instanceof SettingsState), 10);
		assertSame(pause, Game.state, "Settings returns to the pause menu");
		ticks(5);

		click(pause.menu.elements.get(3));
		waitUntil(() -> Game.state instanceof ConfirmationState, 10);
		ticks(15);
		click(((ConfirmationState) Game.state).btnYes);
		waitUntil(() -> Game.state instanceof MainMenuState, 10);
		assertNull(Game.level);
		assertNull(Game.player);
	}
}
