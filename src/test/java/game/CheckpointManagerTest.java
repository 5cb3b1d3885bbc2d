package game;

import static app.GameRunner.*;
import static org.junit.jupiter.api.Assertions.*;

import app.Art;
import app.F2;
import app.Image;

import level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Without a checkpoint a respawn loads the level's start save, as a new level with the saved
 * player and difficulty; where neither the checkpoint nor the start save can be read, the level
 * starts anew. A queued action may itself restart the level, and a saved image can still be cut.
 */
class CheckpointManagerTest {

	@BeforeAll
	static void startProgram() throws Exception {
		start();
	}

	@Test
	void withoutACheckpointARespawnLoadsTheStartSave() {
		run(() -> {
			CheckpointManager.lastCheckpointPath = CheckpointManager.lastStartPath = null;
			Level.selectedDifficulty = 1;
			Game.restart(1);
			Game.setState(null, false);
		});
		ticks(3);
		run(() -> {
			Game.player.maxAllies = 7;
			CheckpointManager.showScreen = false;
			CheckpointManager.nextLevel(true);
		});
		waitUntil(() -> Game.level.levelData.index == 2, 20);
		float[] start = position();
		run(() -> {
			Game.player.x += 64;
			Game.player.maxAllies = 0;
			Level.selectedDifficulty = 0;
		});
		Level old = Game.level;
		run(CheckpointManager::respawnLastCheckpoint);
		waitUntil(() -> Game.level != old, 20);

		assertEquals(2, Game.level.levelData.index);
		assertEquals(1, Game.level.difficulty, "the difficulty comes from the save");
		assertEquals(7, Game.player.maxAllies, "the player comes from the save");
		assertArrayEquals(start, position(), 1);
		assertTrue(Game.level.entities.contains(Game.player));
	}

	@Test
	void unreadableSavesRespawnAtTheLevelStart() {
		Level level = gl(() -> {
			Game.restart(2);
			Game.setState(null, false);
			CheckpointManager.lastStartPath = "Profiles/Default/Saves/Landing/Start 99.save";
			CheckpointManager.lastCheckpointPath = "Profiles/Default/Saves/Landing/Checkpoint 99.save";
			CheckpointManager.respawnLastCheckpoint();
			return Game.level;
		});
		waitUntil(() -> Game.level != level, 20);
		assertEquals(2, Game.level.levelData.index);
		assertTrue(Game.level.entities.contains(Game.player));
	}

	@Test
	void aQueuedActionMayRestartTheLevel() {
		Level level = gl(() -> {
			Game.restart(2);
			Game.setState(null, false);
			GameAction.add(0, () -> Game.restart(2));
			return Game.level;
		});
		waitUntil(() -> Game.level != level && Game.level.player.ticks > 5, 20);
	}

	@Test
	void aSavedImageCanStillBeCut() {
		Image saved = gl(() -> F2.serializeCopy(Image.class, Art.bed1).sub(0, 0, 8, 8));
		assertSame(Art.bed1.tex(), gl(saved::tex));
	}
}
