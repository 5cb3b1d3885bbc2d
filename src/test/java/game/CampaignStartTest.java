/*
 * Drives the program from the main menu by clicks, waiting on Game.state to reach each next
 * screen, and gives every new screen 40 ticks before clicking. It then checks the level that the
 * last answer starts.
 */
package game;

import static app.GameRunner.*;
import static org.junit.jupiter.api.Assertions.*;

import level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import state.ConfirmationState;
import state.DifficultyState;
import state.MainMenuState;

import story.missions.MissionPrologue;

/**
 * Start Campaign, difficulty, the prologue question, then the Prologue plays.
 */
class CampaignStartTest {

	@BeforeAll
	static void startProgram() throws Exception {
		start();
	}

	@Test
	void veteranCampaignStartsWithThePrologue() {
		ticks(40);
		click(((MainMenuState) Game.state).menu.elements.get(0));
		waitUntil(() -> Game.state instanceof DifficultyState, 10);
		ticks(40);
		DifficultyState difficulty = (DifficultyState) Game.state;
		// The second difficulty button selects 1, and the third moves on to the prologue question.
		click(difficulty.menu.elements.get(1));
		assertEquals(1, Level.selectedDifficulty);
		click(difficulty.menu.elements.get(2));
		waitUntil(() -> Game.state instanceof ConfirmationState, 10);
		ticks(40);
		click(((ConfirmationState) Game.state).btnNo);
		// Answering No leaves no state and a loaded level, level index 0.
		waitUntil(() -> Game.state == null && Game.level != null, 30);

		assertEquals(0, Game.level.levelData.index);
		assertTrue(Game.level.mission instanceof MissionPrologue);
		assertEquals(1, Game.level.difficulty);
		assertSame(Game.level.player, Game.player);
		ticks(120);
		assertFalse(Game.player.removed);
	}
}
