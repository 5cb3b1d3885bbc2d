package game_object;

import static app.GameRunner.*;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Input.Keys;

import game.Game;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stuff.Damage;

/**
 * Level 1 has a buggy with a gun just south of the player; Level 2 a boat on the grass north of him and
 * one on the water east of him.
 */
class VehicleTest {

	@BeforeAll
	static void startProgram() throws Exception {
		start();
		ticks(30);
	}

	@Test
	void playerGetsInDrivesShootsAndGetsOut() {
		begin(9);
		Vehicle buggy = gl(() -> Game.level.vehicles.get(0));
		aim(1024, 1085);
		tap(Keys.E);
		ticks(40);
		assertSame(buggy, gl(() -> Game.player.focusedEntity));
		assertTrue(gl(() -> buggy.driver == Game.player));

		hold(Keys.W, 60);
		assertTrue(gl(() -> buggy.x) > 1044);
		assertTrue(gl(() -> Game.player.dist(buggy)) < 40);
		button(0, 10);
		assertTrue(gl(() -> buggy.weapon.clipSize) < 500);

		run(() -> buggy.blockedToExit = true);
		hold(Keys.E, 10);
		assertTrue(gl(() -> buggy.driver == Game.player));
		run(() -> buggy.blockedToExit = false);
		hold(Keys.E, 10);
		assertNull(gl(() -> buggy.driver));
		assertNull(gl(() -> Game.player.focusedEntity));
	}

	@Test
	void boatOnLandIsPushedAndOnWaterIsBoarded() {
		begin(10);
		Vehicle landBoat = gl(() -> Game.level.vehicles.get(0));
		Vehicle boat = gl(() -> Game.level.vehicles.get(1));
		assertFalse(gl(() -> landBoat.onWater));
		assertTrue(gl(() -> boat.onWater));

		aim(1024, 965);
		tap(Keys.E);
		ticks(30);
		assertNull(gl(() -> landBoat.driver));
		assertTrue(gl(() -> landBoat.y) < 960);

		aim(1100, 1024);
		tap(Keys.E);
		ticks(40);
		assertTrue(gl(() -> boat.driver == Game.player));
		hold(Keys.W, 60);
		assertTrue(gl(() -> boat.x) > 1120);
	}

	@Test
	void blastUnderTheMiddleOfAVehicleHurtsIt() {
		begin(9);
		Vehicle buggy = gl(() -> Game.level.vehicles.get(0));
		float life = gl(() -> buggy.life);
		// The blast is smaller than the buggy, so none of its corners lies within the radius.
		run(() -> Game.level.add(new Explode(buggy.x, buggy.y, null, new Damage(1, 50), 8, null, false)));
		ticks(5);
		assertTrue(gl(() -> buggy.life) < life);
	}
}
