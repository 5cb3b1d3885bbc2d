/*
 * Scripts a bunker level as a chain of story objectives driven by flags and delayed dialogues. The
 * constructor looks up the level's entities by string id, fixes the ambient clock, queues an
 * opening title and briefing, and only calls start() when that briefing ends. Objectives then run
 * in the order they are added: read two notes, reach the exit point, pick up explosives, and
 * destroy the blocked exit. Most objectives end by showing a dialogue whose end action calls
 * nextObjective() and saves a checkpoint. Two flag-watching events react to the switcher and the
 * gates.
 */
package story.missions;

import game.CheckpointManager;
import game.Game;
import game.GameAction;
import game.GameActionQueue;

import game_object.ExplosivesPlace;
import game_object.Gates;
import game_object.ItemEntity;
import game_object.NoteEntity;
import game_object.Obstacle;
import game_object.Switcher;
import game_object.Vehicle;
import game_object.mob.Soldier;

import item.Item;

import overlay.Overlay;
import overlay.OverlayMessage;

import story.Dialogue;
import story.InstantEvent;
import story.Objective;
import story.Replica;

import utils.Lang;
import utils.vec.Vec2f;

public class Mission3 extends Mission
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each note becomes a sub-objective target and completes its sub-objective once
	 * readedTimeElapsed(90) is true.
	 */
	private NoteEntity notes1, notes2;
	/**
	 * Opened by the first objective's closing dialogue; the gates event watches this flag to pan
	 * the camera.
	 */
	private Gates gates;
	private Switcher switcher1;
	/**
	 * Each soldier is paired with the truck of the same number when the switcher event fires.
	 */
	private Soldier enemy1, enemy2;
	private Vehicle truck1, truck2;
	/**
	 * Stays unusable until the explosives dialogue ends; the "clear the way" objective completes
	 * when its removed flag is set.
	 */
	private ExplosivesPlace explosivesPlace;
	private ItemEntity explosives;
		
	
	public Mission3()
	{
		// Ids must match the level data exactly; a found entity of a different type makes the cast
		// throw ClassCastException.
		notes1 = (NoteEntity) getEntityID("notes 1");
		notes2 = (NoteEntity) getEntityID("notes 2");
		gates = (Gates) getEntityID("gates");
		switcher1 = (Switcher) getEntityID("switcher 1");
		enemy1 = (Soldier) getEntityID("enemy 1");
		truck1 = (Vehicle) getEntityID("truck 1");
		enemy2 = (Soldier) getEntityID("enemy 2");
		truck2 = (Vehicle) getEntityID("truck 2");
		explosivesPlace = (ExplosivesPlace) getEntityID("expl place");
		explosives = (ItemEntity) getEntityID("expl");
		
		
		// Freezes the ambient clock and sets it to 21, 0 with fading enabled, so the level keeps
		// the same lighting while it runs.
		Game.level.ambientSystem.fixedTime = true;
		Game.level.ambientSystem.setTime(21, 0);
		Game.level.ambientSystem.ambientFade = true;
		
		// Blocks planting until the player has found explosives, so the exit cannot be cleared
		// before its objective is active.
		explosivesPlace.canPlantExplosives = false;
		// When the place is triggered, every Obstacle bound to it spawns debris and is removed,
		// which opens the blocked exit.
		explosivesPlace.iAction = e -> {
			e.readBindings(Obstacle.class, b -> {
				b.createDebris();
				b.remove();
			});
		};
		
		
		// Shows the level title 1 s in, for 3 s with a 0.5 fade, before the briefing queued at 3
		// s.
		GameActionQueue.add(1f, () -> {
			Overlay.add(
					new OverlayMessage(Lang.g("Bunker", "Бункер"), 3f).fade(0, 0.5f),
					0);
		});
		GameActionQueue.add(3f, () -> {
			Dialogue dialogue = new Dialogue();
			dialogue.replicas.add(new Replica(0, Lang.g(
					"I got to the bunker and already went inside. Can you hear me, Colonel?",
					"Я добрался до бункера, уже вошел внутрь. Как слышно, полковник?")));
			dialogue.replicas.add(new Replica(1, Lang.g(
					"Well done, Sergeant! And now I can’t understand: is this connection crap or is there something wrong with your voice?",
					"Молодчина, сержант! И вот не могу понять: это связь дерьмо или с твоим голосом что-то не так?")));
			dialogue.replicas.add(new Replica(0, Lang.g(
					"I got my ass kicked at the northern base and I'm a little tired. Well, the connection is crap, yes.",
					"Мне надрали задницу на северной базе и я немного устал. Ну и связь дерьмо, да.")));
			dialogue.replicas.add(new Replica(1, Lang.g(
					"Oh, you're getting old, Craig. Well, just get some rest, you still have to save the world. Willis saved it, and you can too!",
					"Эх, стареешь, Крейг. Ну ты уж отдохни, тебе еще мир спасать. Вон Уиллис спас, и ты сможешь!")));
			dialogue.replicas.add(new Replica(0, Lang.g(
					"Paul, you need to watch less old action movies. At least we can save Alex...",
					"Поул, тебе нужно поменьше старых боевиков смотреть. Нам хотя бы Алекса спасти...")));
			dialogue.replicas.add(new Replica(1, Lang.g("Maybe you're right, Craig. Then I expect new news from you. Find this secret data, we need to figure out what's going on here.",
					"Может, ты и прав, Крейг. Тогда жду от тебя новых вестей. Найди эти секретные данные, нам нужно разобраться, какого здесь творится.")));
			// The end action is attached after the dialogue is set, so it must still be in place
			// when the dialogue finishes.
			Game.level.dialogueSystem.setDialogue(true, dialogue);
			dialogue.setEndAction(()->{
				// Objectives start only after the briefing ends, so no objective can complete
				// during it.
				start();
			});
		});
		
		// Fires when switcher1 becomes enabled: both soldiers get into their trucks and their AI
		// is alerted to the player.
		events.add(new InstantEvent());
		events.lastAdded.condStart(()->{
			return switcher1.enabled;
		});
		events.lastAdded.setStartAction(()->{
			enemy1.drive(truck1).ai.alert(Game.player);
			enemy2.drive(truck2).ai.alert(Game.player);
		});
		

		// Parent objective for the two notes; its counter labels how many sub-objectives are
		// found.
		addObjective(new Objective( Lang.g("Find secret data", "Найдите секретные данные"))
				.setSubObjectivesCounter(Lang.g("Found", "Найдено")));
		
		// No title, only a target entity; readedTimeElapsed(90) completes it.
		lastObj.addSub(new Objective(null, notes1)
				.condCompleted(()->{
					return notes1.readedTimeElapsed(90);
				}));
		// lastSubObj refers to the sub-objective added just above, so each onCompleted must follow
		// its addSub.
		lastObj.lastSubObj.onCompleted(()->{
			Dialogue dialogue = new Dialogue();
			dialogue.replicas.add(new Replica(0, Lang.g(
					"The test subjects behave aggressively, but Broadbury's experiments go according to plan... Hmm...",
					"Подопытные ведут себя агрессивно, но эксперименты Бродбери идут плану... Хм...")));
			dialogue.replicas.add(new Replica(0, Lang.g(
					"Somehow this is hard to believe. Well, unless it's part of his plan.",
					"Что-то в это слабо верится. Ну, разве что если это часть его плана.")).timer(2f));
			dialogue.replicas.add(new Replica(0, Lang.g(
					"Screw him, it's time to move on.",
					"Хуй с ним, пора двигаться дальше.")));
			dialogue.setEndAction(()->{
				CheckpointManager.checkpoint();
			});
			// The note dialogue starts 1 s after completion and saves a checkpoint when it ends.
			GameAction.add(1f, () -> {
				Game.level.dialogueSystem.setDialogue(true, dialogue);
			});
		});
		
		lastObj.addSub(new Objective(null, notes2)
				.condCompleted(()->{
					return notes2.readedTimeElapsed(90);
				}));
		lastObj.lastSubObj.onCompleted(()->{
			Dialogue dialogue = new Dialogue();
			dialogue.replicas.add(new Replica(0, Lang.g(
					"This is what you need, great! This will make my life a lot easier. Although... it depends on how you look at it.",
					"Это то, что нужно, отлично! Это здорово облегчит мне жизнь. Хотя... тут уж как посмотреть.")));
			dialogue.setEndAction(()->{
				CheckpointManager.checkpoint();
			});
			GameAction.add(1f, () -> {
				Game.level.dialogueSystem.setDialogue(true, dialogue);
			});
		});
		
		// lastObj is still the find-data objective here, because addSub only updates lastSubObj,
		// so this runs after the notes part is done.
		lastObj.onCompleted(()->{
			Dialogue dialogue = new Dialogue();
			dialogue.replicas.add(new Replica(0, Lang.g(
					"Colonel?",
					"Полковник?")).timer(3));
			dialogue.replicas.add(new Replica(1, Lang.g(
					"Oh, Craig, I thought you fell asleep there. Report.",
					"О, Крейг, я думал, ты уснул там. Докладывай.")));
			dialogue.replicas.add(new Replica(0, Lang.g(
					"I dozed for an hour, but then woke up and played everyone a lullaby on an assault rifle. Somehow I can’t sleep with fuckers.",
					"Я подремал часок, но потом проснулся и сыграл всем колыбельную на штурмовой винтовке. Что-то не спится мне с уебками.")));
			dialogue.replicas.add(new Replica(1, Lang.g(
					"You see, it was not in vain that I went to the Greenberg Music School! Okay, let's get to the point.",
					"Вот видишь, не зря ходил в музыкальную школу имени Гринберга! Ладно, ближе к делу.")));
			dialogue.replicas.add(new Replica(0, Lang.g(
					"I learned the location of the laboratory where Broadbury conducts experiments. Apparently, it is located in the very heart of the island and is very well guarded. They transferred the bulk of their forces there.",
					"Я узнал местоположение лаборатории, в которой Бродбери проводит эксперименты. Судя по всему, она расположена в самом сердце острова и очень хорошо охраняется. Они перебросили туда основную часть сил.")));
			dialogue.replicas.add(new Replica(1, Lang.g(
					"Great, now we have a reference point. Craig, even though you don’t go around trying to get your dick in your pocket in a fight, sometimes being Rambo can be dangerous to your health.",
					"Здорово, теперь у нас есть ориентир. Крейг, ты хоть в бою за хуем в карман и не лезешь, но иногда быть Рэмбо может быть опасно для здоровья.")));
			dialogue.replicas.add(new Replica(0, Lang.g(
					"Paul, have I already told you that you've seen enough of the old action movies? You're right though. There is a communications center somewhere nearby, they have planned to install new dishes there.",
					"Поул, я тебе уже говорил, что ты насмотрелся старых боевиков? Хотя ты прав. Здесь где-то неподалеку находится центр связи, они запланировали там монтаж новых тарелок.")));
			dialogue.replicas.add(new Replica(1, Lang.g(
					"I have an idea. You can create sabotage by blowing up strategically important communications center facilities. This will cause a commotion on the island and draw forces away from the laboratory to eliminate the consequences. As a bonus, the explosion will disrupt coordination on the island. This will make the path to the laboratories much safer.",
					"У меня есть идея. Можно устроить диверсию, взорвав стратегически важные объекты центра связи. Это вызовет переполох на острове и оттянет силы от лаборатории для ликвидации последствий. В качестве бонуса взрыв нарушит координацию на острове. Так путь к лабораториям станет намного безопаснее.")));
			dialogue.replicas.add(new Replica(0, Lang.g(
					"Then it's time to get out of here and have some fireworks!",
					"Тогда самое время выбираться отсюда и устраивать фейерверки!")));
			// Gates open before the checkpoint is saved, so a restored game keeps them open and
			// the exit objective active.
			dialogue.setEndAction(()->{
				gates.opened = true;
				nextObjective();
				CheckpointManager.checkpoint();
			});
			GameAction.add(1f, () -> {
				Game.level.dialogueSystem.setDialogue(true, dialogue);
			});
		});
		
		
		// Once the gates open, the camera moves to them with shadow lighting off, then returns to
		// the player with shadows on.
		events.add(new InstantEvent());
		events.lastAdded.condStart(()->{
			return gates.opened;
		});
		events.lastAdded.setStartAction(()->{
			GameActionQueue.add(0.1f, ()->{
				Game.camera.target = gates;
				shadowLighting = false;
			});
			GameActionQueue.add(2.5f, ()->{
				Game.camera.target = Game.player;
				shadowLighting = true;
			});
		});
		
		// Completes when the player is less than 128 units from (2445, 330); the same point is the
		// objective marker.
		addObjective(new Objective( Lang.g("Get out of the bunker", 
				"Выберитесь из бункера"), new Vec2f(2445, 330)));
		lastObj.condCompleted(()->{
			return Game.player.dist(new Vec2f(2445, 330)) < 128;
		});
		// This dialogue starts at once, with no delay and no checkpoint, and its end moves
		// straight to the explosives objective.
		lastObj.onCompleted(()->{
			Dialogue dialogue = new Dialogue();
			dialogue.replicas.add(new Replica(0, Lang.g(
				"It seems that there should be an exit to the surface, but it is blocked. I need to blow it to hell, but I forgot the explosives at home.",
				"Кажется, здесь должен быть выход на поверхность, но он завален. Надо разнести его к хуям, но взрывчатку я забыл дома.")));
			dialogue.replicas.add(new Replica(0, Lang.g(
				"Then you can borrow it from the mercenaries.",
				"Тогда можно одолжить ее у наемников.")));
			dialogue.setEndAction(()->{
				nextObjective();
			});
			Game.level.dialogueSystem.setDialogue(true, dialogue);
		});
		
		
		addObjective(new Objective( Lang.g("Find explosives", 
				"Найдите взрывчатку"), explosives));
		// Completes once the backpack holds the special explosives item; findSpecial returns null
		// while it is absent.
		lastObj.condCompleted(()->{
			return Game.player.backpack.findSpecial(Item.explosives) != null;
		});
		lastObj.onCompleted(()->{
			Dialogue dialogue = new Dialogue();
			dialogue.replicas.add(new Replica(0, Lang.g(
				"Hey Colonel, I found some explosives here!",
				"Эй, полковник, я тут взрывчатку нашел!")));
			dialogue.replicas.add(new Replica(1, Lang.g(
				"Craig, don’t get too carried away, last time you were in a cast for two weeks.",
				"Крейг, не увлекайся слишком, ты в прошлый раз две недели с гипсом лежал.")));
			dialogue.replicas.add(new Replica(0, Lang.g(
				"Yes, I remember the rules: activate the explosive and do not stand near it.",
				"Да я помню правила: активируй взрывчатку и не стой рядом с ней.")));
			// Planting is allowed only from here, together with the switch to the "clear the way"
			// objective, and the checkpoint stores both.
			dialogue.setEndAction(()->{
				nextObjective();
				explosivesPlace.canPlantExplosives = true;
				CheckpointManager.checkpoint();
			});
			GameAction.add(1f, () -> {
				Game.level.dialogueSystem.setDialogue(true, dialogue);
			});
		});
		
		
		// explosivesPlace is the marker target; its removed flag, not the obstacles, is what
		// completes the objective.
		addObjective(new Objective( Lang.g("Clear the way to the exit", 
				"Расчистите путь к выходу"), explosivesPlace));
		lastObj.condCompleted(()->{
			return explosivesPlace.removed;
		});
		// The closing dialogue waits 3 s, then its end action waits 1 s more before loading the
		// next level.
		lastObj.onCompleted(()->{
			Dialogue dialogue = new Dialogue();
			dialogue.replicas.add(new Replica(0, Lang.g(
				"Oh yes, I love the smell of napalm in the morning!",
				"О да, люблю запах напалма по утру!")));
			dialogue.replicas.add(new Replica(1, Lang.g(
				"How did things go with the explosives, Roach?",
				"Как прошли дела со взрывчаткой, Роуч?")));
			dialogue.replicas.add(new Replica(0, Lang.g(
				"I'm alive!",
				"Я живой!")));
			dialogue.replicas.add(new Replica(1, Lang.g(
				"Then go to the communications center. Good luck!",
				"Тогда отправляйся в центр связи. Удачи!")));
			dialogue.setEndAction(()->{
				GameAction.add(1f, ()->{
					CheckpointManager.nextLevel(true);
				});
			});
			GameAction.add(3f, () -> {
				Game.level.dialogueSystem.setDialogue(true, dialogue);
			});
		});
	}
	

	/**
	 * Adds nothing per frame; all mission logic runs through the objectives and events registered
	 * in the constructor.
	 */
	@Override
	public void update()
	{
		super.update();
	}
}
