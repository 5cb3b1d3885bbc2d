/*
 * A fresh Level 1 is begun before each test. Items are picked up by aiming at their place and
 * tapping E, and the player is then driven with keys, mouse buttons and scrolling, with state read
 * inside gl.
 */
package game_object.mob;

import static app.GameRunner.*;
import static org.junit.jupiter.api.Assertions.*;

import app.Input.Bind;

import com.badlogic.gdx.Input.Keys;

import game.Game;

import game_object.ItemEntity;

import inventory.Backpack;

import item.FirearmItem;
import item.Item;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Level 1: the player stands among an M16 (east, 5 rounds), a Glock 17 (west), 40 rounds of 5.56
 * (north-east), a medkit (north) and a frag grenade (north-west). Things that are not firearms
 * are taken first: a gun in hand turns the aim toward the cursor from the hand, not the body.
 */
class PlayerTest {

	@BeforeAll
	static void startProgram() throws Exception {
		start();
		ticks(30);
	}

	@BeforeEach
	void startLevel1() {
		begin(9);
	}

	/**
	 * E takes whatever lies under the cursor at (x, y).
	 */
	static void pickUp(float x, float y) {
		aim(x, y);
		tap(Keys.E);
	}

	@Test
	void playerPicksUpShootsReloadsSwitchesThrowsHealsAndWalks() {
		// Around the player at 1024,1024: ammo at north-east, grenade at north-west, medkit at
		// north, M16 at east, Glock at west.
		pickUp(1064, 984);
		pickUp(984, 984);
		pickUp(1024, 984);
		pickUp(1064, 1024);
		pickUp(984, 1024);
		Backpack b = gl(() -> Game.player.backpack);
		assertEquals(2, gl(() -> b.firearms.size()));
		// The M16's 5 rounds stay in its clip, so the reserve shows exactly the 40 picked up.
		assertEquals(40, gl(() -> b.getAmmo(Item.bullet5_56)[0]));
		assertEquals(1, gl(() -> b.grenades.size()));
		assertEquals(1, gl(() -> b.medkits));
		assertTrue(gl(() -> Game.level.entities.stream().noneMatch(e -> e instanceof ItemEntity)));

		FirearmItem m16 = gl(() -> Game.player.currentFirearm);
		assertTrue(m16.compare(Item.m16));
		aim(1024, 700);
		button(0, 10);
		// The clip and the reserve together start at 5 + 40 = 45. For example, 3 shots leave 42,
		// and reloading puts min(30, 42) = 30 in the clip.
		int total = gl(() -> m16.clipSize + b.getAmmo(Item.bullet5_56)[0]);
		assertTrue(total < 45);
		tap(Keys.R);
		waitUntil(() -> !m16.isReloading, 30);
		assertEquals(Math.min(30, total), gl(() -> m16.clipSize));

		// One scroll step down switches from the M16 to the Glock.
		scroll(-1);
		assertTrue(gl(() -> Game.player.currentFirearm.compare(Item.glock17)));

		tap(Keys.G);
		assertTrue(gl(() -> b.grenades.isEmpty()));

		run(() -> Game.player.health = 40);
		hold(Keys.H, 130);
		assertEquals(0, gl(() -> b.medkits));
		// A medkit raises 40 health to 90.
		assertEquals(90, gl(() -> Game.player.health));

		float x = gl(() -> Game.player.x);
		hold(Keys.D, 20);
		assertTrue(gl(() -> Game.player.x) > x + 10);
		// The radar picture of the level, 8 px per tile:
		assertEquals(64 * 8, gl(() -> Game.level.radarMap.bufferMapResult.w));
	}

	@Test
	void weaponFiresOnTheKeyBoundToShoot() {
		pickUp(1064, 1024);
		FirearmItem m16 = gl(() -> Game.player.currentFirearm);
		aim(1024, 700);
		// With shoot bound to K, the mouse button fires nothing, and the finally block rebinds LMB
		// so that later tests keep the default.
		run(() -> Bind.shoot.setFrom("K"));
		try {
			button(0, 10);
			assertEquals(5, gl(() -> m16.clipSize));
			hold(Keys.K, 10);
			assertTrue(gl(() -> m16.clipSize) < 5);
		} finally {
			run(() -> Bind.shoot.setFrom("LMB"));
		}
	}

	@Test
	void carriedFirearmFoundAgainGivesOnlyItsRounds() {
		pickUp(1064, 1024);
		ItemEntity second = gl(() -> {
			ItemEntity e = new ItemEntity(1064, 1024, Item.m16.newItem(1));
			Game.level.add(e);
			return e;
		});
		// E on the second M16 empties its clip into the reserve, 30 rounds, but leaves the gun on
		// the ground and the firearm count at one.
		tap(Keys.E);
		assertEquals(1, gl(() -> Game.player.backpack.firearms.size()));
		assertEquals(30, gl(() -> Game.player.backpack.getAmmo(Item.bullet5_56)[0]));
		assertEquals(0, gl(() -> ((FirearmItem) second.item).clipSize));
		assertFalse(gl(() -> second.removed));
	}

	@Test
	void medkitIsKeptAtFullHealthAndReloadNeedsReserve() {
		pickUp(1024, 984);
		// At full health, holding H keeps the medkit.
		hold(Keys.H, 130);
		assertEquals(1, gl(() -> Game.player.backpack.medkits));

		pickUp(984, 1024);
		FirearmItem glock = gl(() -> Game.player.currentFirearm);
		button(0, 5);
		// The Glock has fired down to 16, and with no 9 mm reserve R starts no reload.
		assertEquals(16, gl(() -> glock.clipSize));
		tap(Keys.R);
		assertFalse(gl(() -> glock.isReloading));
	}
}
