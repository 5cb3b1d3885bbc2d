package game_object.mob;

import static app.GameRunner.*;
import static org.junit.jupiter.api.Assertions.*;

import app.GameRunner;

import game.Game;

import game_object.ItemEntity;
import game_object.KillingPlace;

import java.util.Arrays;

import level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import state.TeamMenuState;

import stuff.Damage;
import stuff.DmgFlame;

import utils.Lang;


/**
 * Enemies and allies of Mission 7 (a soldier and an ally, each with an M16) and the mobs that
 * nests and incubators make.
 */
class MobsTest {

	@BeforeAll
	static void startProgram() throws Exception {
		start();
	}

	static void begin(int difficulty) {
		run(() -> Level.selectedDifficulty = difficulty);
		GameRunner.begin(8);
	}

	/** Whether the mob's weapon lies on the ground. */
	static boolean droppedWeapon(Mob mob) {
		return gl(() -> Game.level.entities.stream().anyMatch(e -> e instanceof ItemEntity i && i.item == mob.getCurrentItem()));
	}

	@Test
	void freeAllyFollowsThePlayerAndShootsHisEnemy() {
		begin(0);
		Ally buddy = id("buddy");
		Soldier soldier = id("enemy");
		// As Jake and Joseph are set free once they join the player.
		run(() -> buddy.freeMode = true);
		run(() -> Game.player.set(1500, 900));
		waitUntil(() -> buddy.dist(Game.player) < 200, 60);
		run(() -> Game.player.set(1550, 1550));
		waitUntil(() -> soldier.lastAttacker == buddy || Game.level.entities.stream()
				.anyMatch(e -> e instanceof KillingPlace k && k.killedMob == soldier && k.killer == buddy), 60);
	}

	@Test
	void anAllyTakesAnOrderOnlyWithinTwentyMetres() {
		begin(0);
		Ally buddy = id("buddy");
		TeamMenuState.AllyTab tab = gl(() -> new TeamMenuState.AllyTab(buddy));
		boolean follows = gl(() -> buddy.followPlayer);
		run(() -> Game.player.set(buddy.x + 700, buddy.y));
		run(() -> tab.onClick(tab.btnFollow));
		assertEquals(follows, gl(() -> buddy.followPlayer));
		run(() -> Game.player.set(buddy.x + 100, buddy.y));
		run(() -> tab.onClick(tab.btnFollow));
		assertNotEquals(follows, gl(() -> buddy.followPlayer));
	}

	@Test
	void hitsFollowArmorDifficultyAndDeathRules() {
		begin(0);
		Soldier soldier = id("enemy");
		Ally buddy = id("buddy");
		float loss = gl(() -> {
			soldier.setHealth(1000);
			soldier.armor = 0;
			soldier.hit(new Damage(1, 100), Game.player, Game.player, null);
			return 1000 - soldier.health;
		});
		assertTrue(loss >= 80 && loss <= 120, "loss " + loss);
		// Armor takes up to 80% of a hit, as far as it lasts.
		loss = gl(() -> {
			soldier.setHealth(1000);
			soldier.armor = 50;
			soldier.hit(new Damage(1, 100), Game.player, Game.player, null);
			return 1000 - soldier.health;
		});
		assertTrue(loss >= 29 && loss <= 70 && gl(() -> soldier.armor) == 0, "loss " + loss);
		run(() -> soldier.hit(new Damage(1, 100000), Game.player, Game.player, null));
		ticks(2);
		assertTrue(gl(() -> !Game.level.mobs.contains(soldier)
				&& Game.level.entities.stream().anyMatch(e -> e instanceof KillingPlace k && k.killedMob == soldier && k.killer == Game.player)));
		assertTrue(droppedWeapon(soldier));
		run(() -> buddy.hit(new Damage(1, 100000), null, Game.player, null));
		assertTrue(gl(() -> buddy.removed) && droppedWeapon(buddy));

		// On difficulty 1 the player's hits do 10% more, other mobs' 50% more.
		begin(1);
		Soldier soldier1 = id("enemy");
		Ally buddy1 = id("buddy");
		loss = gl(() -> {
			soldier1.setHealth(1000);
			soldier1.armor = 0;
			soldier1.hit(new Damage(1, 100), Game.player, Game.player, null);
			return 1000 - soldier1.health;
		});
		assertTrue(loss >= 88 && loss <= 132, "loss " + loss);
		loss = gl(() -> {
			soldier1.setHealth(1000);
			soldier1.hit(new Damage(1, 100), buddy1, buddy1, null);
			return 1000 - soldier1.health;
		});
		assertTrue(loss >= 120 && loss <= 180, "loss " + loss);
		// Burning drains health and kills through the same death path.
		run(() -> {
			soldier1.health = 10;
			soldier1.burning(new DmgFlame(1, 1000));
		});
		waitUntil(() -> soldier1.removed, 10);
		assertTrue(droppedWeapon(soldier1));
		run(() -> Level.selectedDifficulty = 0);
	}

	@Test
	void shotSoldierRemarksFromTheMessageFiles() {
		begin(0);
		Soldier soldier = id("enemy");
		// Damage numbers are off, so that only a remark adds an informer; a hit brings one by
		// chance, so he is hit until he speaks.
		run(() -> Game.damageInformers = false);
		try {
			waitUntil(() -> {
				int informers = Game.level.effectsInformers.count();
				soldier.setHealth(1000);
				soldier.hit(new Damage(1, 1), Game.player, Game.player, null);
				return Game.level.effectsInformers.count() > informers;
			}, 30);
		} finally {
			run(() -> Game.damageInformers = true);
		}
		for (Lang[] remarks : new Lang[][] {MessageManager.messagesAlertDanger, MessageManager.messagesAlertTarget,
				MessageManager.messagesDamageFromTarget, MessageManager.messagesSeenTarget, MessageManager.messagesBurning,
				MessageManager.messagesSearchTarget, MessageManager.messagesLossAlert}) {
			assertTrue(remarks.length > 0 && Arrays.stream(remarks).noneMatch(r -> r.eng().isBlank() || r.eng().contains("@")));
		}
	}

	@Test
	void nestMobsFindAndHurtThePlayer() {
		begin(0);
		run(() -> Game.player.setHealth(100000));
		for (int type : new int[] {MobFactory.TROPICAL_BEETLE1, MobFactory.BETA_PRIMATE, MobFactory.G_SOLDIER, MobFactory.M_SOLDIER}) {
			// West of the player, facing him, as a nest spawns them. Knocked about by the last
			// one, the player first steps back to his place.
			run(() -> Game.player.set(1500, 600));
			Mob mob = gl(() -> (Mob) Game.level.add(MobFactory.createMob(type, 1350, 600)));
			waitUntil(() -> Game.player.lastAttacker == mob, 60);
			run(() -> mob.hit(new Damage(1, 100000), Game.player, Game.player, null));
			assertTrue(gl(() -> mob.removed));
		}
	}
}
