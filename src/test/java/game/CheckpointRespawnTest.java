package game;

import static app.GameRunner.*;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;

import game_object.Entity;
import game_object.ItemEntity;
import game_object.Vehicle;
import game_object.mob.Player;

import item.Item;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import story.missions.Mission5;

import stuff.Damage;

/**
 * A Save trigger writes a checkpoint; after death and its delay, ENTER brings the player back at
 * the checkpoint, or at the level start when there is none.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class CheckpointRespawnTest {

	@BeforeAll
	static void startProgram() throws Exception {
		start();
		// Mission 5's ~2120-tile map would pass llvmpipe's 16384 px texture limit in the radar.
		run(() -> Game.advancedRadar = false);
	}

	static ItemEntity card() {
		for (Entity e : Game.level.entities) {
			if (e instanceof ItemEntity i && i.item.compare(Item.greenCard)) return i;
		}
		return null;
	}

	/** Dies, checks ENTER does nothing during the death delay, then presses it. */
	static void dieAndRespawn() {
		Player dead = gl(() -> Game.player);
		run(() -> {
			dead.hit(new Damage(1, 100000), null, dead, null);
			Gdx.input.getInputProcessor().keyDown(Keys.ENTER);
		});
		key(Keys.ENTER);
		assertTrue(gl(() -> dead.removed && Game.player == dead));
		waitUntil(() -> dead.diedTime > 180, 20);
		key(Keys.ENTER);
		waitUntil(() -> Game.player != dead && Game.player != null, 30);
		assertTrue(gl(() -> !Game.player.removed && Game.level.entities.contains(Game.player)));
	}

	@Test
	void saveTriggerCheckpointIsWhereDeathReturns() {
		begin(6);
		// The guards by the card shoot as dice decide, and could kill the player before his death
		// here or again after his respawn; they fall first.
		kill(id("soldiers"));
		Vehicle boat = id("boat");
		run(() -> boat.set(5900, 1440));
		ticks(40);
		key(Keys.E);
		run(() -> Game.player.set(6040, 1300));
		String dir = gl(() -> "Profiles/" + Game.profile + "/Saves/" + Game.level.levelData.name.eng());
		waitUntil(() -> new File(dir, "Checkpoint 0.save").isFile(), 10);
		assertEquals(dir + "/Checkpoint 0.save", CheckpointManager.lastCheckpointPath);
		assertTrue(gl(() -> Game.level.triggers.list.get("Save").isEmpty()));
		ItemEntity card = gl(() -> card());
		run(() -> {
			Game.player.set(card.x, card.y + 20);
			card.onInteract();
		});
		assertTrue(gl(() -> card.removed && Game.player.backpack.findSpecial(Item.greenCard) != null));

		dieAndRespawn();
		assertEquals(6, gl(() -> Game.level.levelData.index));
		assertTrue(gl(() -> Game.level.mission instanceof Mission5));
		assertEquals(6040, gl(() -> Game.player.x), 128);
		assertTrue(gl(() -> card() != null && Game.player.backpack.findSpecial(Item.greenCard) == null));
		assertFalse(new File(dir, "Checkpoint 1.save").exists());
	}

	/** Runs second: the checkpoint of the level played before must not be where this one returns. */
	@Test
	void withoutCheckpointDeathReturnsToTheLevelStart() {
		begin(9);
		float startX = gl(() -> Game.player.x), startY = gl(() -> Game.player.y);
		run(() -> Game.player.set(startX + 200, startY + 100));
		dieAndRespawn();
		assertEquals(9, gl(() -> Game.level.levelData.index));
		assertEquals(startX, gl(() -> Game.player.x), 1);
		assertEquals(startY, gl(() -> Game.player.y), 1);
	}
}
