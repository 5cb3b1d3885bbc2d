package story.missions;

import static app.GameRunner.*;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Input.Keys;

import game.Game;

import game_object.*;
import game_object.mob.*;

import item.Item;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import state.MissionCompleteState;
import state.NoteState;

import story.Objective;

import ui.UI;

import utils.vec.Vec2f;

/**
 * Missions 4 to 6 played through their objectives to Mission Complete and the next level; Mission
 * 7 and the demo levels, which nothing advances from, load and run.
 */
class LateMissionsTest {

	@BeforeAll
	static void startProgram() throws Exception {
		start();
		// Mission 5's ~2120-tile map would pass llvmpipe's 16384 px texture limit in the radar.
		run(() -> Game.advancedRadar = false);
	}

	/** Waits with ENTER held, as a player hurrying through the dialogues. */
	static void until(BooleanSupplier cond, int seconds) {
		hold(Keys.ENTER, cond, seconds);
	}

	static void objective(int index, int seconds) {
		until(() -> Game.level.mission.currentObjective != null && Game.level.mission.currentObjectiveIndex == index, seconds);
	}

	/** Waits for Mission Complete, presses Next Mission, and checks the player is carried over. */
	static void completeTo(int next) {
		Player player = gl(() -> Game.player);
		until(() -> Game.state instanceof MissionCompleteState, 60);
		UI nextMission = gl(() -> ((MissionCompleteState) Game.state).btnNextMission);
		waitStill(nextMission, 30);
		String dir = gl(() -> "Profiles/" + Game.profile + "/Saves/" + Game.level.levelData.nextLevel.name.eng());
		assertTrue(new File(dir, "Start.save").isFile());
		click(nextMission);
		waitUntil(() -> Game.state == null, 30);
		assertEquals(next, gl(() -> Game.level.levelData.index));
		assertSame(player, gl(() -> Game.player));
		assertTrue(gl(() -> Game.level.entities.contains(player) && Game.level.mission != null));
		ticks(30);
		assertFalse(gl(() -> player.removed));
	}

	@Test
	void mission4() {
		begin(5);
		objective(0, 30);
		for (int i = 1; i <= 3; i++) {
			ItemEntity expl = id("expl " + i);
			run(() -> {
				Game.player.set(expl.x, expl.y + 20);
				expl.onInteract();
			});
		}
		objective(1, 60);
		for (int i = 1; i <= 3; i++) {
			ExplosivesPlace place = id("expl place " + i);
			run(() -> {
				Game.player.set(place.x, place.y + 40);
				place.onInteract();
				place.onInteract();
			});
		}
		run(() -> Game.player.set(1600, 3000));
		objective(2, 60);
		Gates gates = id("gates");
		run(() -> Game.player.set(gates.x, gates.y - 100));
		objective(3, 30);
		Vehicle boat = id("player boat"), enemy = named("enemy boat 1");
		run(() -> {
			Game.player.set(boat.x, boat.y + 40);
			boat.onInteract();
		});
		ticks(2);
		run(() -> boat.set(enemy.x - 900, enemy.y));
		// the enemy boat is manned as the player nears it; the player sails on past it
		waitUntil(() -> enemy.driver != null && boat.set(15500, 640) != null, 10);
		completeTo(6);
	}

	@Test
	void mission5() {
		begin(6);
		objective(0, 60);
		Vehicle boat = id("boat");
		run(() -> boat.set(5900, 1440));
		ticks(40);
		key(Keys.E);
		kill(id("soldiers"));
		run(() -> Game.player.set(7080, 1160));
		objective(1, 120);
		run(() -> {
			for (Entity e : Game.level.entities) {
				if (e instanceof ItemEntity i && i.item.compare(Item.greenCard)) {
					Game.player.set(i.x, i.y + 20);
					i.onInteract();
				}
			}
		});
		objective(2, 30);
		Door jakeDoor = id("jake door");
		run(() -> {
			Game.player.set(7080, 1120);
			jakeDoor.onInteract();
			jakeDoor.onInteract();
		});
		objective(3, 120);
		kill(id("soldiers 2"));
		run(() -> Game.player.set(6815, 61));
		objective(4, 60);
		Ally jake = id("jake"), joseph = id("joseph");
		// Jake stops at a random spot near the player, at times just out of the terminal's reach; a
		// player then walks up the corridor and back, and Jake follows anew.
		until(() -> {
			if (jake.dist(new Vec2f(6815, 125)) < 64) return true;
			if (jake.dist(Game.player) < 128 && !jake.ai.isMoving()) Game.player.set(6815, Game.player.y < 200 ? 400 : 61);
			return false;
		}, 60);
		objective(5, 60);
		Vehicle hammer = id("hammer");
		run(() -> {
			hammer.set(6815, 300);
			Game.player.set(hammer.x, hammer.y + 48);
			// Joseph, whom the player's jump here left behind, comes along as if he had walked
			joseph.set(hammer.x - 40, hammer.y - 80);
			hammer.onInteract();
		});
		until(() -> hammer.passengers.size() >= 2, 60);
		objective(6, 60);
		HammerSpawner spawner = id("spawner");
		run(() -> hammer.set(spawner.x + 100, spawner.y));
		ticks(10);
		run(() -> hammer.set(spawner.x + 1000, spawner.y));
		Gates gates3 = id("gates 3");
		// once the chaser is out, the player drives on through gates 3
		waitUntil(() -> !spawner.spawned.isEmpty() && hammer.set(gates3.x + 200, gates3.y) != null, 10);
		until(() -> !hammer.blockedToExit, 30);
		key(Keys.E);
		Door door2 = id("door 2");
		until(() -> !door2.locked, 120);
		run(() -> {
			Game.player.set(door2.x - 40, door2.y + 32);
			door2.onInteract();
		});
		ticks(30);
		run(() -> Game.player.set(door2.x + 200, door2.y + 32));
		ticks(30);
		run(() -> Game.player.set(67000, 1645));
		completeTo(7);
	}

	/** Opens the note, waits for its text, and closes it with the interact key. */
	static void read(NoteEntity note) {
		run(() -> {
			Game.player.set(note.x, note.y + 30);
			note.onInteract();
		});
		waitUntil(() -> Game.state instanceof NoteState s && s.btnOK.visible, 120);
		key(Keys.E);
		waitUntil(() -> Game.state == null, 10);
	}

	@Test
	void mission6() {
		begin(7);
		// The ambush on the elevator ride is dice; the player outlasts it, as one who fights it
		// off would, so no death sends him back to the last checkpoint.
		run(() -> Game.player.setHealth(100000));
		objective(0, 30);
		read(id("notes alex"));
		objective(1, 120);
		Terminal terminal = id("terminal 1");
		run(() -> {
			Game.player.set(terminal.x, terminal.y + 40);
			assertTrue(terminal.isInteractable());
			terminal.onInteract();
		});
		read(id("lab notes 1"));
		read(id("lab notes 2"));
		// The player reaches the chemicals while the briefing that opens gates 1 is on its way;
		// the bottle's line must not take the briefing's place.
		Objective experiments = gl(() -> Game.level.mission.currentObjective);
		waitUntil(() -> experiments.isCompleted, 30);
		BottleChemicals chemicals = id("chemicals 1");
		run(() -> Game.player.set(chemicals.x, chemicals.y + 40));
		objective(2, 120);
		Gates gates1 = id("gates 1"), gates2 = id("gates 2");
		run(() -> Game.player.set(gates1.x, gates1.y - 60));
		objective(3, 30);
		Terminal terminal2 = named("gates 2 terminal");
		run(() -> {
			Game.player.set(terminal2.x, terminal2.y + 40);
			terminal2.onInteract();
		});
		waitUntil(() -> gates2.opened, 10);
		run(() -> Game.player.set(gates2.x, gates2.y - 60));
		objective(4, 30);
		Elevator elevator = id("elevator exit");
		Elevator.ElevatorPlace bottom = named("elevator bottom");
		run(() -> {
			Game.player.set(elevator.x + 10, elevator.y);
			bottom.button.onInteract();
		});
		objective(5, 30);
		run(() -> elevator.button.onInteract());
		until(() -> !elevator.isMoving && elevator.y < 2000, 60);
		Switcher exit = named("exit switch");
		run(() -> {
			Game.player.set(exit.x, exit.y + 40);
			exit.onInteract();
		});
		Gates gatesExit = id("gates exit");
		waitUntil(() -> gatesExit.opened, 10);
		run(() -> Game.player.set(gatesExit.x, gatesExit.y - 150));
		completeTo(8);
	}

	@Test
	void mission7AndDemoLevelsRun() {
		for (int i = 8; i <= 10; i++) {
			int index = i;
			begin(index);
			ticks(120);
			assertTrue(gl(() -> Game.state == null && Game.level.levelData.index == index
					&& (index == 8 ? Game.level.mission instanceof Mission7 : Game.level.mission == null)));
		}
	}
}
