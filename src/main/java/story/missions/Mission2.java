/*
 * Scripts an island mission as a chain of six objectives and a set of one-shot world events, all
 * wired up in the constructor. The mission's entities are fetched by ID into fields before the
 * constructor body runs, so every lambda below can capture them. An objective's completion handler
 * usually opens a radio dialogue, and that dialogue's end action calls nextObjective, so progress
 * moves objective to dialogue to objective. Every handler but the last advances to the next
 * objective, the last moves to the next level, and checkpoints are saved after the second and
 * fourth objectives. Camera cutscenes briefly point the camera at a gate and turn shadowLighting
 * off, then restore both.
 */
package story.missions;

import game.CheckpointManager;
import game.Game;
import game.GameAction;
import game.GameActionQueue;

import game_object.Gates;
import game_object.ItemEntity;
import game_object.NoteEntity;
import game_object.Vehicle;
import game_object.effects.MessageCloud;
import game_object.mob.Soldier;

import overlay.Overlay;
import overlay.OverlayMessage;

import story.Dialogue;
import story.InstantEvent;
import story.Objective;
import story.Replica;

import utils.Lang;
import utils.vec.Vec2f;

public class Mission2 extends Mission {
	private static final long serialVersionUID = 1L;

	/**
	 * Field initializers run after Mission's constructor and before this constructor's body, so
	 * these lookups see whatever level state the superclass has set up.
	 */
	private Vehicle boat = (Vehicle) getEntityID("boat");
	private NoteEntity notes = (NoteEntity) getEntityID("notes");
	private Gates gates1 = (Gates) getEntityID("gates 1");
	private Gates gates2 = (Gates) getEntityID("gates 2");
	private Gates gates3 = (Gates) getEntityID("gates 3");
	private Gates gates4 = (Gates) getEntityID("gates 4");
	private ItemEntity rifle = (ItemEntity) getEntityID("rifle");
	private Soldier driver1 = (Soldier) getEntityID("driver 1");
	private Vehicle buggy1 = (Vehicle) getEntityID("buggy 1");

	public Mission2() {
		boat.setDrive();
		Game.level.ambientSystem.setTime(16, 0);
		// The title message is queued at 1 and start() at 3, so the title shows before any
		// objective becomes active.
		GameActionQueue.add(1, () -> Overlay.add(new OverlayMessage(Lang.g("Research", "Исследование"),
				3).fade(0, 0.5f), 0));
		GameActionQueue.add(3, () -> {
			// start objectives system
			start();
		});

		// if no flashlight
		events.add(new InstantEvent());
		// All three checks must hold: no flashlight in the backpack, the in-game hour is 18, and
		// rand.get(250) returns 0. The random check spreads the hint across the hour instead of
		// firing it on the first check.
		events.lastAdded.condStart(
				() -> Game.player.backpack.flashlight == null && Game.level.ambientSystem.hours == 18 && rand.get(250) == 0);
		events.lastAdded.setStartAction(() -> {
			Dialogue dialogue = new Dialogue();
			dialogue.replicas.add(new Replica(0, Lang.g(
					"It's getting dark... We need to get a flashlight. He must be somewhere in the houses.",
					"Вечереет... Нужно раздобыть фонарик. Он должен быть где-то в домах."
			)));
			Game.level.dialogueSystem.setDialogue(false, dialogue);
		});

		// if flashlight
		events.add(new InstantEvent());
		// Independent of the hint above: this fires once a flashlight is held, whether or not the
		// hint was ever shown.
		events.lastAdded.condStart(() -> Game.player.backpack.flashlight != null);
		events.lastAdded.setStartAction(() -> {
			MessageCloud.show(Game.player, Lang.g(
					"Oh, it's all right now.",
					"Во, теперь порядок."
			), true);
		});

		// if nearby the locked gates
		events.add(new InstantEvent());
		events.lastAdded.condStart(() -> {
			// The threshold is 16.0f * 16.0f = 256 in the units dist returns. Once gates1 is open
			// the event no longer triggers.
			return !gates1.opened && Game.player.dist(gates1) < 16.0f * 16.0f;
		});
		events.lastAdded.setStartAction(() -> {
			Dialogue dialogue = new Dialogue();
			dialogue.replicas.add(new Replica(0, Lang.g(
					"Damn, the gate is closed. We need to find a way to open them.",
					"Черт, ворота закрыты. Надо найти способ открыть их."
			)));
			Game.level.dialogueSystem.setDialogue(false, dialogue);
		});

		// if get rifle
		events.add(new InstantEvent());
		events.lastAdded.condStart(() -> {
			// Keys purely on the rifle entity being flagged removed.
			return rifle.removed;
		});
		events.lastAdded.setStartAction(() -> {
			// Craig: And here is a gun with a sight!
			MessageCloud.show(Game.player, Lang.g(
					"And here is a gun with a sight!",
					"А вот и пушка с прицелом!"
			), true);
		});

		// if gate is opened
		events.add(new InstantEvent());
		events.lastAdded.condStart(() -> {
			return gates2.opened;
		});
		events.lastAdded.setStartAction(() -> {
			// The camera pans to gates2 with shadows off, then returns to the player with shadows
			// on. This mirrors the gates3 sequence in dialogue4's end action.
			GameActionQueue.add(0.1f, () -> {
				Game.camera.target = gates2;
				shadowLighting = false;
			});
			GameActionQueue.add(2.5f, () -> {
				Game.camera.target = Game.player;
				shadowLighting = true;
			});
		});

		// if near of first enemy car
		events.add(new InstantEvent());
		events.lastAdded.condStart(() -> {
			// Both limits must hold: dist under 22 * 32 = 704 and a horizontal gap under 64. A
			// player 100 units to the side fails even when close.
			return Game.player.dist(buggy1) < 22.0f * 32.0f && Math.abs(Game.player.x - buggy1.x) < 64.0f;
		});
		events.lastAdded.setStartAction(() -> {
			// now "buggy 1" set aggro
			driver1.drive(buggy1).ai.alert(Game.player);
			gates4.opened = true;
		});

		// Declared after the event lambdas, which also declare a local named dialogue. Moving this
		// line above them would make those inner declarations illegal shadowing of an enclosing
		// local.
		Dialogue dialogue = new Dialogue();
		dialogue.replicas.add(new Replica(0, Lang.g(
				"Paul, welcome! I arrived on the island.",
				"Поул, прием! Я прибыл на остров."
		)));
		dialogue.replicas.add(new Replica(1, Lang.g(
				"Glad to hear you! How did you get there? Were there any problems?",
				"Рад тебя слышать! Как добрался? Проблемы были?"
		)));
		dialogue.replicas.add(new Replica(0, Lang.g(
				"No problem. Except for mercenaries. They weren't very upset that I destroyed their camp, were they?",
				"Никаких проблем. Разве что у наемников. Они же не сильно расстроились, что я разнес их лагерь?"
		)));
		dialogue.replicas.add(new Replica(1, Lang.g(
				"When did you care about the feelings of geeks?",
				"Когда это тебя волновали чувства выродков?"
		)));
		dialogue.replicas.add(new Replica(0, Lang.g(
				"I love being a good guy!",
				"Люблю быть хорошим парнем!"
		)));
		dialogue.replicas.add(new Replica(0, Lang.g(
				"...and kick bad guys' asses.",
				"... и драть задницы плохим парням."
		)));
		dialogue.replicas.add(new Replica(1, Lang.g(
				"This is what you do best! Your recent raid caused quite a stir, so be careful and keep your eyes open, the enemy is not asleep.",
				"Это у тебя получается лучше всего! Твой недавний налет вызвал хороший переполох, так что будь осторожнее и смотри в оба, враг не дремлет."
		)));
		dialogue.replicas.add(new Replica(0, Lang.g(
				"I already understood this. It's time to explore the island. This area is infested with mercenaries, but this is the safest route.",
				"Это я уже понял. Самое время заняться исследованием острова. Эта местность кишит наемниками, но это самый безопасный путь."
		)));
		dialogue.replicas.add(new Replica(1, Lang.g(
				"I think Alex was here too. Try to understand where he moved next. We need some kind of guideline.",
				"Я думаю, Алекс тоже здесь был. Попробуй понять, куда он двинулся дальше. Нам нужен какой-то ориентир."
		)));
		dialogue.replicas.add(new Replica(0, Lang.g(
				"Okay, I'll see what I can come up with. In touch.",
				"Окей, я посмотрю, что можно придумать. На связи."
		)));
		// Ending the landing dialogue is what advances from the first objective to the second.
		dialogue.setEndAction(() -> {
			nextObjective();
		});

		addObjective(new Objective(Lang.g("Land on the beach", "Высадитесь на пляже"),
				new Vec2f(5130.0f, 17230.0f)));
		// Completion needs no focused entity on the player and a distance under 256 from the
		// landing point.
		lastObj.condCompleted(() -> Game.player.focusedEntity == null && Game.player.dist(new Vec2f(5130.0f, 17230.0f)) < 16.0f * 16.0f);
		// Waits 1.0 after completion before opening the dialogue.
		lastObj.onCompleted(() -> GameAction.add(1.0f, () -> Game.level.dialogueSystem.setDialogue(true, dialogue)));

		addObjective(new Objective(Lang.g("Explore the area", "Исследуйте местность"), gates1));
		// The gate must be open and the player within 6 * 16 = 96 of it. Opening it from farther
		// away completes nothing until the player walks up.
		lastObj.condCompleted(() -> gates1.opened && Game.player.dist(gates1) < 6.0f * 16.0f);
		lastObj.onCompleted(() -> {
			Dialogue dialogue2 = new Dialogue();
			dialogue2.replicas.add(new Replica(0, Lang.g(
					"Paul, I opened the gate and am entering a closed area. She was guarded by a couple of fuckers.",
					"Поул, я открыл ворота и вхожу на закрытую территорию. Она охранялась парочкой ебанатов."
			)));
			dialogue2.replicas.add(new Replica(0, Lang.g(
					"They are dead tired of their work. I made them rest.",
					"Они смертельно устали от своей работы. Я приложил их отдохнуть."
			)));
			dialogue2.replicas.add(new Replica(1, Lang.g(
					"Let's remember guys...",
					"Помянем ребят..."
			)).timer(2));
			dialogue2.replicas.add(new Replica(0, Lang.g(
					"Let the earth be glassy for them...",
					"Пусть земля им будет стекловатой..."
			)).timer(2));
			dialogue2.replicas.add(new Replica(1, Lang.g(
					"Okay, enough sentimentality.",
					"Ладно, достаточно сантиментов."
			)));
			dialogue2.replicas.add(new Replica(1, Lang.g(
					"You need to look around the area. Perhaps you will find some clue. I advise you to get transport. It is needed not only to blow it up.",
					"Тебе нужно осмотреть территорию. Возможно, найдешь какую-то зацепку. Советую обзавестись транспортом. Он нужен не только для того, чтобы его взрывать."
			)));
			dialogue2.replicas.add(new Replica(0, Lang.g(
					"If you really want fireworks, then I can run well, especially when they start shooting at me.",
					"Если очень захочется фейерверков, то я умею и хорошо бегать, особенно, когда по мне начинают стрелять."
			)));
			dialogue2.replicas.add(new Replica(1, Lang.g(
					"Then have a nice trip, Craig! And don’t get too carried away - let the worms in the ground starve for another hundred years.",
					"Тогда удачной дороги, Крейг! И сильно не увлекайся -\u00a0пусть черви в земле еще сотню лет голодают."
			)));
			dialogue2.setEndAction(() -> {
				// nextObjective runs before the checkpoint, so the save is taken with the third
				// objective already active.
				nextObjective();
				CheckpointManager.checkpoint();
			});
			Game.level.dialogueSystem.setDialogue(true, dialogue2);
		});

		// Built once here and shown by the third objective's completion handler. Its end action
		// advances to the fourth objective.
		Dialogue dialogue3 = new Dialogue();
		dialogue3.replicas.add(new Replica(0, Lang.g(
				"I think I've found a mercenary base. Maybe I'll find something interesting there.",
				"Кажется, я нашел базу наемников. Может, там я найду что-то интересное."
		)));
		dialogue3.replicas.add(new Replica(0, Lang.g(
				"From a distance it looks like something dangerous. Should I break in there in a humvee and blast everyone with a machine gun, or should I quietly go around the flank and take my time?",
				"Издалека выглядит как что-то опасное. Вломиться туда на хаммере и ебануть всех пулеметом или обойти с фланга по-тихому и действовать неспеша?"
		)).timer(2));
		dialogue3.replicas.add(new Replica(0, Lang.g(
				"Hm ... I need to think. But some kind of gun with a sight would definitely not hurt me here.",
				"Хм, надо подумать. Но какая-нибудь пушка с прицелом мне бы точно здесь не помешала."
		)));
		dialogue3.setEndAction(() -> {
			nextObjective();
		});

		Dialogue dialogue4 = new Dialogue();
		dialogue4.replicas.add(new Replica(0, Lang.g(
				"Paul, welcome! Looks like I've found something.",
				"Поул, прием! Похоже, я кое-что нашел."
		)));
		dialogue4.replicas.add(new Replica(1, Lang.g(
				"Sounds tempting! What did you find out?",
				"Звучит заманчиво! Что ты узнал?"
		)));
		dialogue4.replicas.add(new Replica(0, Lang.g(
				"They transported all the important and secret data to some bunker in the east. They talk about the importance of Broadbury's research. I think I can learn more about them in the bunker, so I go there.",
				"Они переправили все важные и секретные данные в какой-то бункер на востоке. Говорят о важности исследований Бродбери. Думаю, в бункере я смогу узнать о них побольше, поэтому я отправляюсь туда."
		)));
		dialogue4.replicas.add(new Replica(1, Lang.g(
				"Great, Craig! And here’s what I’m thinking: aren’t all these secrets connected with Alex’s disappearance?",
				"Отлично, Крейг! И я вот что думаю: не связаны ли все эти секреты с пропажей Алекса?"
		)));
		dialogue4.replicas.add(new Replica(0, Lang.g(
				"Perhaps he learned too much. In any case, we need to find him.",
				"Возможно, он узнал слишком много. В любом случае нужно его найти."
		)));
		dialogue4.replicas.add(new Replica(1, Lang.g(
				"Keep searching, soldier. The truth must be close. And take care, the bunker may be well guarded.",
				"Продолжай поиски, боец. Правда должна быть близко. И береги себя, бункер может хорошо охраняться."
		)));
		// Queues the gates3 cutscene: pan to the gate with shadows off, open the gate, return to
		// the player with shadows on, then advance and checkpoint. The fifth objective only
		// becomes active once this queue reaches its last entry.
		dialogue4.setEndAction(() -> {
			// show the east gate opening, then return the camera to the player
			GameActionQueue.add(1.0f, () -> {
				Game.camera.target = gates3;
				shadowLighting = false;
			});
			GameActionQueue.add(2.5f, () -> gates3.opened = true);
			GameActionQueue.add(2.5f, () -> {
				Game.camera.target = Game.player;
				shadowLighting = true;
			});
			GameActionQueue.add(1.0f, () -> {
				nextObjective();
				CheckpointManager.checkpoint();
			});
		});

		addObjective(new Objective(Lang.g("Go deeper into the island", "Отправляйтесь вглубь острова"),
				new Vec2f(540.0f, 3660.0f)));
		// A corner region rather than a radius: x below 880 and y below 3610. The marker at (540,
		// 3660) has y 3660, which is not below 3610, so standing on the marker alone does not
		// complete this.
		lastObj.condCompleted(() -> Game.player.x < 880.0f && Game.player.y < 3610.0f);
		lastObj.onCompleted(() -> {
			// The combat playlist starts at the same moment dialogue3 opens.
			Game.level.setCombat(Game.inst.playlistCombat1);
			Game.level.dialogueSystem.setDialogue(true, dialogue3);
		});

		addObjective(new Objective(Lang.g("Search the mercenary base", "Обыщите базу наемников"), notes));
		// Completes once the notes entity's readed flag is set. dialogue4's end action handles
		// advancing.
		lastObj.condCompleted(() -> notes.readed);
		lastObj.onCompleted(() -> Game.level.dialogueSystem.setDialogue(true, dialogue4));

		addObjective(
				new Objective(Lang.g("Head to the east gate", "Отправляйтесь к восточным воротам"), gates3));
		// Within 10 * 16 = 160 of gates3. This handler advances directly, with no dialogue.
		lastObj.condCompleted(() -> Game.player.dist(gates3) < 10.0f * 16.0f);
		lastObj.onCompleted(() -> nextObjective());

		addObjective(
				new Objective(Lang.g("Get to the bunker", "Доберитесь до бункера"), new Vec2f(7400.0f, 4530.0f)));
		// Within 4 * 16 = 64 of the bunker point. This final objective calls nextLevel(true)
		// instead of nextObjective.
		lastObj.condCompleted(() -> Game.player.dist(new Vec2f(7400.0f, 4530.0f)) < 4.0f * 16.0f);
		lastObj.onCompleted(() -> CheckpointManager.nextLevel(true));
	}
}
