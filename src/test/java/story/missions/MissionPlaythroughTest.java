package story.missions;

import static app.GameRunner.*;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;

import game.Game;

import game_object.*;
import game_object.mob.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import state.MissionCompleteState;
import state.NoteState;

import stuff.Damage;

import ui.UI;

import utils.vec.Vec2f;

/**
 * The Prologue, the flight and Missions 1 to 3, each played through its objectives to Mission
 * Complete and the next level. ENTER is held throughout, as a player hurrying through dialogues.
 */
class MissionPlaythroughTest {

	@BeforeAll
	static void startProgram() throws Exception {
		start();
	}

	static InputProcessor input() {
		return Gdx.input.getInputProcessor();
	}

	static Player begin(int index) {
		return gl(() -> {
			Game.restart(index);
			Game.setState(null, true);
			input().keyDown(Keys.ENTER);
			return Game.player;
		});
	}

	static void objective(int index) {
		waitUntil(() -> Game.level.mission.currentObjective != null && Game.level.mission.currentObjectiveIndex == index, 90);
	}

	/** On the GL thread: walks up to the item lying on the ground and takes it. */
	static void take(String type) {
		ItemEntity item = (ItemEntity) Game.level.entities.stream()
				.filter(e -> e instanceof ItemEntity i && i.item.name.toString().equals(type)).findFirst().get();
		Game.player.set(item.x, item.y - 20);
		item.onInteract();
	}

	/** Waits for the mob to reach the point, then steps up to it. */
	static void meet(Mob mob, Vec2f at) {
		waitUntil(() -> mob.dist(at) < 32, 60);
		run(() -> Game.player.set(mob.x, mob.y + 40));
	}

	static void read(String id) {
		NoteEntity note = id(id);
		run(() -> {
			Game.player.set(note.x, note.y + 30);
			note.onInteract();
		});
		waitUntil(() -> Game.state instanceof NoteState n && n.btnOK.visible, 60);
		hold(Keys.E, () -> Game.state == null, 60);
		assertTrue(gl(() -> note.readed));
	}

	static void press(UI ui) {
		run(() -> input().mouseMoved((int) ((ui.x + ui.w / 2) * Game.UI_SCALE), (int) ((ui.y + ui.h / 2) * Game.UI_SCALE)));
		run(() -> {
			input().touchDown(0, 0, 0, 0);
			input().touchUp(0, 0, 0, 0);
		});
	}

	/** Waits for Mission Complete, presses Next Mission, and checks the player is carried over. */
	static void completeTo(Player player, int next) {
		waitUntil(() -> Game.state instanceof MissionCompleteState, 90);
		UI nextMission = gl(() -> ((MissionCompleteState) Game.state).btnNextMission);
		waitStill(nextMission, 30);
		press(nextMission);
		loaded(player, next);
	}

	/** Waits for the next level and checks the player was carried over into it. */
	static void loaded(Player player, int next) {
		waitUntil(() -> Game.state == null && Game.level.levelData.index == next, 60);
		assertTrue(gl(() -> Game.player == player && Game.level.entities.contains(player)));
	}

	@Test
	void prologue() {
		Player player = begin(0);
		Ally paul = id("paul");
		Vec2f start = gl(() -> paul.copy());
		// The player cannot move until Paul has come over and greeted him.
		objective(0);
		meet(paul, start);
		objective(1);
		meet(paul, new Vec2f(1015, 1470));
		objective(2);
		Door door1 = id("door 1");
		run(() -> {
			door1.onInteract();
			take("M16");
			Game.player.set(paul.x, paul.y + 40);
		});
		objective(3);
		meet(paul, new Vec2f(570, 750));
		objective(4);
		// The 30 hits come at once, before the allies reach the firing line and Paul's advice.
		Dummy dummy = id("dummy 1");
		run(() -> {
			for (int i = 0; i < 30; i++) dummy.hit(new Damage(1, 30), Game.player, dummy, null);
		});
		objective(5);
		meet(paul, new Vec2f(1130, 470));
		objective(6);
		Helicopter heli = id("heli");
		run(() -> {
			Game.player.set(heli.x, heli.y + 60);
			heli.onInteract();
		});
		loaded(player, 1);
	}

	@Test
	void flightToRockford() {
		Player player = begin(1);
		// The shards of the rockets that knock the helicopter out hit its pilot as dice decide; he
		// outlasts them, so that no death stops the mission.
		run(() -> player.setHealth(100000));
		Helicopter heli = id("heli");
		loaded(player, 2);
		assertTrue(heli.knockedOut);
	}

	@Test
	void mission1() {
		Player player = begin(2);
		objective(0);
		run(() -> {
			take("Glock 17");
			take("Radio");
		});
		objective(1);
		SolidWall wall = id("solid 1");
		run(() -> {
			Game.player.set(860, 390);
			wall.bindings().forEach(s -> s.hit(new Damage(1, 10000), Game.player, s, null));
		});
		objective(2);
		Door door1 = id("door 1");
		Vehicle boat = id("boat");
		run(() -> {
			door1.onInteract();
			Game.player.set(boat.x - 60, boat.y);
		});
		objective(3);
		run(() -> boat.onInteract());
		hold(Keys.W, () -> Game.state instanceof MissionCompleteState, 60);
		completeTo(player, 3);
	}

	@Test
	void mission2() {
		Player player = begin(3);
		objective(0);
		Vehicle boat = id("boat");
		hold(Keys.W, () -> !boat.onWater, 60);
		run(() -> input().keyUp(Keys.ENTER));
		hold(Keys.E, () -> Game.player.focusedEntity == null, 60);
		// During Paul's call, unhurried, walks up to the closed gates, where Craig remarks on them.
		waitUntil(() -> Game.level.dialogueSystem.currentDialogue != null, 30);
		Gates gates1 = id("gates 1");
		run(() -> {
			Game.player.set(gates1.x, gates1.y + 200);
			input().keyDown(Keys.ENTER);
		});
		objective(1);
		Terminal terminal = named("beach terminal");
		run(() -> {
			Game.player.set(terminal.x, terminal.y + 40);
			terminal.onInteract();
			Game.player.set(gates1.x, gates1.y + 60);
		});
		objective(2);
		run(() -> Game.player.set(540, 3600));
		objective(3);
		read("notes");
		objective(4);
		Gates gates3 = id("gates 3");
		run(() -> Game.player.set(gates3.x + 100, gates3.y));
		objective(5);
		run(() -> Game.player.set(7400, 4530));
		completeTo(player, 4);
	}

	@Test
	void mission3() {
		Player player = begin(4);
		objective(0);
		read("notes 1");
		read("notes 2");
		objective(1);
		run(() -> Game.player.set(2385, 330));
		objective(2);
		run(() -> take("Explosives"));
		objective(3);
		ExplosivesPlace place = id("expl place");
		run(() -> {
			Game.player.set(place.x - 40, place.y);
			place.onInteract();
			place.onInteract();
			Game.player.set(place.x - 400, place.y);
		});
		waitUntil(() -> place.removed, 30);
		assertTrue(gl(() -> Game.level.entities.stream().noneMatch(e -> e.getClass() == Obstacle.class)));
		completeTo(player, 5);
	}
}
