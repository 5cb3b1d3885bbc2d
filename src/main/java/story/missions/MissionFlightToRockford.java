/*
 * Scripts a helicopter flight that is shot down and ends in a move to the next level. The
 * constructor sets up the helicopter and queues the opening credits. Each update then reads the
 * helicopter's driveTimer and speed to fire rockets, show the player's messages in order, eject
 * the player once, and set off explosions. The seventh explosion queues the title screen and the
 * switch to the next level.
 */
package story.missions;

import app.Art;

import game.CheckpointManager;
import game.Game;
import game.GameActionQueue;

import game_object.Helicopter;
import game_object.effects.MessageCloud;
import game_object.effects.RocketExplosion;
import game_object.projectile.Rocket;

import inventory.Backpack;

import music.Sounds;

import overlay.Overlay;
import overlay.OverlayMessage;

import stuff.Damage;

import utils.Lang;
import utils.vec.Vec2f;

public class MissionFlightToRockford extends Mission
{
	private static final long serialVersionUID = 1L;

	/**
	 * Each entry holds an English and a Russian line, and the entries are shown in this order.
	 */
	private static final Lang[] msg = {
		Lang.g("Fuck, we're falling!", "Блядь, мы падаем!"),
		Lang.g("These devils knocked us out!", "Эти черти нас подбили!"),
		Lang.g("Fucking shit!", "Ебучее говно!"),
		Lang.g("We need to jump, otherwise we're all screwed!", "Нужно прыгать, иначе нам всем пизда!"),
		Lang.g("HE-E-EY, GU-U-UYS!", "Э-Э-ЭЙ, ПА-АРНИ!"),
		Lang.g("Fuck you in the mouth...", "Да ебать же тебя в рот..."),
		Lang.g("FRA-A-ANK! MA-A-ARTY!!", "ФРЭ-Э-ЭНК! МА-А-АРТИ!!"),
		Lang.g("NOOOOOOOOO!", "НЕ-Е-Е-ЕТ!"),
		Lang.g("There is no choice, you have to jump!", "Выбора нет, нужно прыгать!")
	};

	public Helicopter heli;
	/**
	 * Counts the explosions; when it reaches 7 the ending is queued and no more are spawned.
	 */
	private int explodeCount;
	private int rocketsCount;
	/**
	 * Index of the next entry of msg to show; it only grows, so each line is shown at most once.
	 */
	private int messages;
	/**
	 * Makes the jump run a single time, even though speed stays under 2 on later updates.
	 */
	private boolean playerJumped;

	public MissionFlightToRockford()
	{
		heli = (Helicopter)getEntityID("heli");

		heli.canKnockOut = true;
		heli.canFly = true;
		heli.maxSpeed = heli.speed = 4f;
		heli.propellerAngleSpeed = 1f;
		heli.onInteract();

		GameActionQueue.add(3f, () -> {
			Overlay.add(new OverlayMessage(Lang.g("Project by Ivan Petrov", "Проект Ивана Петрова"), 3f).fade(0f, 0.5f), 0);
			Sounds.play("Project by Ivan Petrov");
		});

		GameActionQueue.add(4f, () -> Sounds.play("Name Characters"));
	}

	@Override
	public void update()
	{
		super.update();
		// This is set after super.update(), so it wins over anything the base update sets.
		shadowLighting = false;

		// This fires only on the update where driveTimer is exactly 540 (9*60).
		if (heli.driveTimer == 9*60)
			MessageCloud.show(Game.player, Lang.g("Damn it!!!", "Вот черт!!!"), true);

		// From driveTimer 720 on, each update has a 1-in-20 chance to try a rocket.
		if (heli.driveTimer >= 12*60 && rand.get(20) == 0)
		{
			if (rocketsCount == 0)
				MessageCloud.show(Game.player, Lang.g("Watch out, rocket!", "Берегись, ракета!"), true);

			// After 7 rockets, more are fired only while the helicopter is not yet knocked out, so
			// attacks go on until it is hit.
			if (rocketsCount < 7 || !heli.knockedOut)
			{
				// Spawns one screen width ahead of the helicopter, near half of level.h*32, with a
				// random vertical offset.
				Vec2f rocketPos = new Vec2f(heli.x + Game.WIDTH, Game.level.h*32/2 + rand.gets(100f));
				// The first rocket flies straight at the helicopter; later ones get a random angle
				// offset so some miss.
				float dir = rocketsCount == 0? rocketPos.dir(heli): rocketPos.dir(heli) + rand.gets(20);
				Game.level.add(new Rocket(rocketPos.x, rocketPos.y, 1).init(null, new Damage(1, 3000f, 7f), 20f, dir));
				Sounds.play("Buggy Rockets", rand.get(0.6f, 0.7f), 1f, rocketPos);
				rocketsCount++;
			}
		}

		// Once knocked out, each update where driveTimer is a multiple of 30 has a 50% chance to
		// show the next line.
		if (heli.knockedOut && heli.driveTimer%30 == 0 && rand.get(2) == 0 && messages < msg.length)
			MessageCloud.show(Game.player, msg[messages++], true);

		//когда скорость падает ниже 2, игрок выпрыгивает
		if (heli.speed < 2f && heli.canFly && !playerJumped)
		{
			playerJumped = true;
			// The player is taken out of the drivers before the knockback, so the helicopter no
			// longer carries them.
			heli.drivers.remove(Game.player);
			Game.player.knockback(12f, heli);
			Game.player.focusedEntity = null;
			// Movement stays off until the queued level switch turns it back on.
			Game.player.canMove = false;
		}

		//взрывы
		if (heli.speed < 0.4f && heli.canFly && explodeCount < 7 && rand.get(50) == 0)
		{
			explodeCount++;
			float xx = heli.x + rand.gets(60);
			float yy = heli.y + rand.gets(60);
			Game.level.effects.add(false, new RocketExplosion(xx, yy));
			Sounds.play("RPG-7 Explosion", rand.get(0.6f, 0.7f), 1f, heli);

			if (explodeCount == 7)
			{
				GameActionQueue.add(0.1f, () -> {
					Game.level.setMusic(null);
					Overlay.add(new OverlayMessage("DEADFALL", 5f).fade(0f, 1f).scale(1f, Art.fontTitle), 0);
					// The player gets a new, empty Backpack before the next level.
					Game.player.backpack = new Backpack();
				});

				GameActionQueue.add(2f, () -> {
					Sounds.play("Game Name");
					Sounds.play("Logotype Impact");
				});

				GameActionQueue.add(1f, () -> {
					CheckpointManager.showScreen = false;
					CheckpointManager.nextLevel(true);
					Game.player.focusedEntity = null;
					Game.player.canMove = true;
				});
			}
		}
	}
}
