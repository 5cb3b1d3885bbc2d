/*
 * Each test begins a level with begin, looks entities up by unique name with id, and works them
 * with use(x, y, target), which reports whether the interaction took. State is read inside gl, and
 * timed changes are awaited with waitUntil. The second test checks the card door's three uses and
 * that a second signal closes gates but leaves a door unlocked.
 */
package game_object;

import static app.GameRunner.*;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;

import game.Game;

import item.Item;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import state.NoteState;

import story.Objective;

/**
 * The use key on doors, switchers, terminals, gates, sliding doors, the elevator and notes, in
 * Mission 7 (which holds one of each) and Mission 3 (notes, objectives, dialogues).
 */
class InteractionTest {

	@BeforeAll
	static void startProgram() throws Exception {
		start();
	}

	@Test
	void useKeyWorksDoorsSwitcherTerminalGatesAndElevator() {
		begin(8);
		Door door = id("door"), locked = id("locked door");
		// Used from (1232, 1060), south of the door, it swings to initAngle - 110.
		assertTrue(use(1232, 1060, door));
		assertTrue(gl(() -> door.opened));
		// The player stands south of it, so it swings north.
		waitUntil(() -> door.angle == door.initAngle - 110, 10);

		// The locked door refuses use until the switcher is worked.
		assertFalse(use(1232, 1236, locked));
		Switcher switcher = id("switcher");
		assertTrue(use(1150, 1300, switcher));
		// One use enables the switcher and unlocks the other door.
		assertTrue(gl(() -> switcher.enabled && !locked.locked));
		assertTrue(use(1232, 1236, locked));
		assertTrue(gl(() -> locked.opened));

		Terminal terminal = id("terminal");
		Gates gates = id("gates");
		SlidingDoors sliding = id("sliding doors");
		// The terminal both opens the gates and unlocks the sliding doors.
		assertTrue(use(900, 1400, terminal));
		assertTrue(gl(() -> gates.opened && !sliding.locked));
		waitUntil(() -> gates.openedOffset == 0.1f, 20);
		// Walking south past the gates and north through the sliding doors shows that neither
		// blocks the way any longer.
		run(() -> Game.player.set(1024, 1450));
		hold(Keys.S, () -> Game.player.y > 1540, 30);
		run(() -> Game.player.set(700, 1080));
		hold(Keys.W, () -> Game.player.y < 970, 30);

		Elevator lift = id("lift");
		Elevator.ElevatorPlace top = id("lift top");
		// The call button belongs to the top place, not to the lift.
		Elevator.ElevatorButton call = gl(() -> top.button);
		assertTrue(use(420, 430, call));
		// Called here, the button is no longer offered.
		assertFalse(gl(() -> call.isInteractable()));
		waitUntil(() -> !lift.isMoving, 30);
		// Once the lift has arrived, the player walks west onto it and uses the lift's own button.
		run(() -> Game.player.set(420, 400));
		hold(Keys.A, () -> Game.player.x < 340, 30);
		assertTrue(use(320, 420, gl(() -> lift.button)));
		waitUntil(() -> !lift.isMoving && lift.y == 1000, 60);
		// The lift stops at y 1000 with the player at about 1020, so he rode down with it.
		assertEquals(1020, gl(() -> Game.player.y), 4);
	}

	@Test
	void cardDoorTakesTheCardOnFirstUseAndSignalsToggleGatesButNeverRelock() {
		begin(8);
		Door door = id("card door");
		ItemEntity card = id("card");
		// Without the card the door stays shut and still asks for its item.
		assertTrue(use(1232, 836, door));
		assertFalse(gl(() -> door.opened || door.itemToOpen == null));
		assertTrue(use(1300, 800, card));
		assertNotNull(gl(() -> Game.player.backpack.findSpecial(Item.greenCard)));
		// This use takes the card and clears itemToOpen, but leaves the door shut; only the next
		// use opens it.
		assertTrue(use(1232, 836, door));
		assertFalse(gl(() -> door.opened || door.itemToOpen != null));
		assertNull(gl(() -> Game.player.backpack.findSpecial(Item.greenCard)));
		assertTrue(use(1232, 836, door));
		assertTrue(gl(() -> door.opened));
		waitUntil(() -> door.angle == door.initAngle - 110, 10);
		// Used again from the other side, the open door closes and returns to initAngle.
		assertTrue(use(1225, 790, door));
		assertFalse(gl(() -> door.opened));
		waitUntil(() -> door.angle == door.initAngle, 10);

		Gates gates = id("gates");
		Terminal terminal = id("terminal");
		// A second terminal signal closes the gates again.
		use(900, 1400, terminal);
		use(900, 1400, terminal);
		assertFalse(gl(() -> gates.opened));
		Switcher switcher = id("switcher");
		Door locked = id("locked door");
		// The switcher toggles off, yet the door it unlocked stays unlocked.
		use(1150, 1300, switcher);
		use(1150, 1300, switcher);
		assertFalse(gl(() -> switcher.enabled || locked.locked));
	}

	@Test
	void noteOpensOnUseClosesOnceShownAndCountsForTheObjective() {
		begin(4);
		// ENTER hurries the opening dialogue; the objectives start when it ends.
		run(() -> Gdx.input.getInputProcessor().keyDown(Keys.ENTER));
		waitUntil(() -> Game.level.mission.currentObjective != null, 120);
		run(() -> Gdx.input.getInputProcessor().keyUp(Keys.ENTER));
		Objective found = gl(() -> Game.level.mission.currentObjective);
		// The objective has two parts, and reading this note completes only the first.
		assertEquals(2, gl(() -> found.subObjectives.size()));
		NoteEntity note = id("notes 1");
		assertTrue(use(note.x, note.y + 30, note));
		NoteState screen = gl(() -> (NoteState) Game.state);
		assertSame(note, screen.note);
		// While the note is still appearing, E does not close it; only after the OK button shows
		// does E end the screen.
		key(Keys.E);
		assertSame(screen, gl(() -> Game.state));
		waitUntil(() -> screen.btnOK.visible, 60);
		key(Keys.E);
		assertNull(gl(() -> Game.state));
		assertTrue(gl(() -> note.readed));
		waitUntil(() -> found.subObjectives.get(0).isCompleted, 30);
		assertFalse(gl(() -> found.isCompleted));

		// A read note shows at once, and ESC closes it without pausing the game.
		assertTrue(use(note.x, note.y + 30, note));
		waitUntil(() -> Game.state instanceof NoteState n && n.btnOK.visible, 5);
		key(Keys.ESCAPE);
		assertNull(gl(() -> Game.state));
	}
}
