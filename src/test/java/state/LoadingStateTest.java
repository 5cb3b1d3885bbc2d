package state;

import static app.GameRunner.*;
import static org.junit.jupiter.api.Assertions.*;

import game.CheckpointManager;
import game.Game;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import story.missions.Mission1;

/**
 * Load Game lists the levels the profile reached, with their start and checkpoint saves, and
 * loads the chosen one with the player where that save put him.
 */
class LoadingStateTest {

	@BeforeAll
	static void startProgram() throws Exception {
		start();
	}

	private static LoadingState openLoadGame() {
		run(() -> {
			Game.setState(new MainMenuState(), false);
			Game.reset();
		});
		ticks(20);
		click(((MainMenuState) Game.state).menu.elements.get(1));
		waitUntil(() -> Game.state instanceof LoadingState, 10);
		ticks(20);
		return (LoadingState) Game.state;
	}

	@Test
	void loadGameLoadsTheStartAndCheckpointSaves() {
		ticks(20);
		// A checkpoint in Flying to Rockford, which has no start save, then the transition that
		// writes Landing/Start.save, then a checkpoint in Landing a little off the start.
		run(() -> {
			Game.restart(1);
			Game.setState(null, false);
			CheckpointManager.checkpoint();
		});
		ticks(3);
		run(() -> CheckpointManager.nextLevel(true));
		ticks(3);
		run(() -> {
			Game.goToNextLevel();
			Game.setState(null, false);
		});
		float[] start = position();
		run(() -> {
			Game.player.x += 64;
			CheckpointManager.checkpoint();
		});
		ticks(3);
		float[] saved = position();

		LoadingState loading = openLoadGame();
		assertEquals(1, loading.listLevels.items.size(), "only levels with a start save are listed");
		LoadingState.LoadLevel landing = loading.listLevels.selected();
		assertEquals("Landing", landing.showName.toString());
		assertEquals(2, landing.listCheckpoints.items.size());
		assertNull(landing.listCheckpoints.selected().player, "the newest save, the checkpoint, is selected");
		click(loading.btnLoad);
		waitUntil(() -> Game.state == null && Game.level != null, 20);
		ticks(5);
		assertEquals(2, Game.level.levelData.index);
		assertTrue(Game.level.mission instanceof Mission1);
		assertArrayEquals(saved, position(), 1);

		loading = openLoadGame();
		landing = loading.listLevels.selected();
		clickRow(landing.listCheckpoints, 0);
		assertNotNull(landing.listCheckpoints.selected().player, "the first row is the start save");
		click(loading.btnLoad);
		waitUntil(() -> Game.state == null && Game.level != null, 20);
		ticks(5);
		assertEquals(2, Game.level.levelData.index);
		assertArrayEquals(start, position(), 1);
		assertFalse(Game.player.removed);
	}
}
