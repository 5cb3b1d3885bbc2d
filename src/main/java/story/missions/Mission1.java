/*
 * Scripts an island escape mission: the constructor prepares the level, queues the intro title and
 * monologue, builds three dialogues and chains four objectives, and update adds music cues and a
 * one-time health refill on top of the base mission tick. Each objective's completion opens a
 * dialogue (directly or after a delay), and that dialogue's end action advances to the next
 * objective. The first two dialogues also unlock a barrier and take a checkpoint. The intro
 * monologue's end action calls start(), so the objective chain waits for it.
 */
package story.missions;

import game.CheckpointManager;
import game.Game;
import game.GameAction;
import game.GameActionQueue;

import game_object.Door;
import game_object.SolidWall;
import game_object.Vehicle;
import game_object.mob.Soldier;

import java.util.ArrayList;
import java.util.List;

import overlay.Overlay;
import overlay.OverlayMessage;

import story.Dialogue;
import story.InstantEvent;
import story.Objective;
import story.Replica;

import utils.Lang;
import utils.vec.Vec2f;

public class Mission1 extends Mission
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * These entity lookups run as field initializers, before the constructor body that reads them.
	 */
	private SolidWall solidWall1 = (SolidWall)getEntityID("solid 1");
	private List<Soldier> soldiersInBase = new ArrayList<Soldier>();
	private Door door1 = (Door)getEntityID("door 1");
	private Vehicle boat = (Vehicle)getEntityID("boat");
	
	private boolean healthRegen = true;
	
	public Mission1()
	{
		Game.player.health = 2;
		// The camp's guards are the wall's bindings; each binding is cast to Soldier, so any other
		// bound type would throw here.
		solidWall1.bindings().forEach(b->soldiersInBase.add((Soldier)b));
		Game.level.ambientSystem.setTime(10, 0);
		Game.level.ambientSystem.fixedTime = true;
		
		events.add(new InstantEvent());
		// Fires once the player comes within 224 units of (1580, 2100).
		events.lastAdded.condStart(()->Game.player.dist(new Vec2f(1580, 2100)) < 224);
		events.lastAdded.setStartAction(()->{
			Dialogue dialogue6 = new Dialogue();
			dialogue6.replicas.add(
					new Replica(0, Lang.g(	"It seems there is some kind of hut ahead. We need to examine her. Perhaps it contains a weapon.",
										"Кажется, впереди какая-то хижина. Нужно ее осмотреть. Возможно, в ней есть оружие.")));
			Game.level.dialogueSystem.setDialogue(false, dialogue6);
		});
		
		GameActionQueue.add(1, ()->Overlay.add(new OverlayMessage(Lang.g("Landing", "Высадка"), 3).fade(0, 0.5f), 0));
		
		GameActionQueue.add(5, ()->{
			Dialogue dialogue6 = new Dialogue();
			dialogue6.replicas.add(
					new Replica(0, Lang.g(	"This is fucking landing! My head really fucking hurts... I've never landed a helicopter so professionally before.",
										"Вот это, мать его, высадка! Башка охуенно болит... Так профессионально я еще никогда не садил вертолет.")));
			dialogue6.replicas.add(
					new Replica(0, Lang.g(	"Welcome to Rockford, Craig...",
										"Добро пожаловать в Рокфорд, Крейг...")));
			dialogue6.replicas.add(
					new Replica(0, Lang.g(	"If you close your eyes to the fact that I’m up to my ears in shit, without equipment, weapons, walkie-talkie, with dead comrades around me, then... life is good and beautiful!",
										"Если закрыть глаза на то, что я по уши в дерьме, без экипировки, оружия, рации, вокруг меня мертвые товарищи, то... жизнь хороша и прекрасна!")));
			dialogue6.replicas.add(
					new Replica(0, Lang.g(	"Okay, enough of the lyrics, it's time to get out of here. It would be nice to get a weapon.",
										"Ладно, хватит лирики, пора выбираться отсюда. Было бы неплохо раздобыть оружие.")));
			// Only when the last of the four intro replicas ends does start() get called.
			dialogue6.setEndAction(()-> start());
			Game.level.dialogueSystem.setDialogue(true, dialogue6);
		});
		
		// Radio call opened once the equipment objective completes; speaker index 0 and 1
		// alternate between the two voices.
		Dialogue dialogue2 = new Dialogue();
		dialogue2.replicas.add(
				new Replica(0, Lang.g("B4, welcome, Craig here, welcome!", "B4, прием, на связи Крейг, прием!"))
				.timer(4));
		dialogue2.replicas.add(
				new Replica(1, Lang.g("Roach?! Damn it, finally! Report.", "Роуч?! Черт возьми, ну наконец-то! Докладывай.")));
		dialogue2.replicas.add(
				new Replica(0, Lang.g(	"Frank... Marty... Everyone's dead, Paul. I'm the only survivor. They opened fire on us and shot down the helicopter, so now I’m completely screwed.",
									"Фрэнк... Марти... Все мертвы, Поул. Я единственный выживший. По нам открыли огонь и сбили вертушку, поэтому я теперь в полной заднице.")));
		dialogue2.replicas.add(
				new Replica(1, Lang.g(	"Bitch! Oh shit! These were nice guys who were just starting their journey. They flew to Rockford with you to gain combat experience and show what they are capable of, and now...",
									"Сука! Вот дерьмо! Это были славные ребята, которые еще только начинали свой путь. В Рокфорд они полетели с тобой, чтобы набраться боевого опыта и показать, на что способны, а теперь...")));
		dialogue2.replicas.add(
				new Replica(1, Lang.g(	"These bastards will pay for everything.",
									"Эти ублюдки за все заплатят.")));
		dialogue2.replicas.add(
				new Replica(0, Lang.g("I'll take care of it, commander.", "Я об этом позабочусь, командир."))
				.timer(3));
		dialogue2.replicas.add(
				new Replica(1, Lang.g(	"Okay, listen, you need to get out of there. They have strengthened the coast guard and now there is no way to get to the island, so you will have to act alone.",
									"Ладно, слушай, тебе нужно выбираться оттуда. Они усилили береговую охрану и на остров теперь никак не пробраться, поэтому тебе придется действовать в одиночку.")));
		dialogue2.replicas.add(
				new Replica(1, Lang.g(	"There is a mercenary camp not far from you. Take the path, Roach. You must clear it and arm yourself with what you can. We have no idea what the fuck is going on here or what we're dealing with.",
									"Недалеко от тебя лагерь наемников. Иди по тропе, Роуч. Ты должен зачистить его и вооружиться чем сможешь. Мы понятия не имеем, что за хуйня здесь творится и с чем имеем дело.")));
		dialogue2.replicas.add(
				new Replica(0, Lang.g("Got it, end of connection.", "Понял, конец связи.")));
		// Advances to the camp objective, then lifts the wall block so the path opens before the
		// checkpoint is taken.
		dialogue2.setEndAction(()->{
			nextObjective();
			solidWall1.blocked = false;
			CheckpointManager.checkpoint();
		});
		
		Dialogue dialogue3 = new Dialogue();
		dialogue3.replicas.add(
				new Replica(0, Lang.g("I cleared the camp, what next?", "Я зачистил лагерь, что дальше?")));
		dialogue3.replicas.add(
				new Replica(1, Lang.g(	"Keep it up, soldier! According to my information, they sent serious reinforcements here, so you need to get out of there. There is a boat behind the camp that you can use to get out of here. The neighboring island is two kilometers away from you.",
									"Так держать, солдат! По моим сведениям они направили сюда серьёзное подкрепление, так что тебе нужно уходить оттуда. За лагерем есть лодка, на которой ты можешь съебать отсюда. Соседний остров в двух километрах от тебя."))
				.timer(3));
		dialogue3.replicas.add(
				new Replica(1, Lang.g("Good luck, Roach!", "Удачи, Роуч!")));
		dialogue3.replicas.add(
				new Replica(0, Lang.g("Thank you, Paul. I'm just a pro at doing leg work!", "Спасибо, Поул. Я просто профессионал в умении делать ноги!")));
		// Unlocking door1 after the camp is cleared lets the player reach the boat behind it.
		dialogue3.setEndAction(()->{
			nextObjective();
			door1.locked = false;
			CheckpointManager.checkpoint();
		});
		
		Dialogue dialogue4 = new Dialogue();
		dialogue4.replicas.add(
				new Replica(0, Lang.g("And here is the boat. It's time to get out of here!", "А вот и лодка. Пора уносить ноги отсюда!")));
		dialogue4.replicas.add(
				new Replica(0, Lang.g("Looks like we need to sail south.", "Кажется, нужно плыть на юг.")));
		dialogue4.setEndAction(()->{
			nextObjective();
		});
		
		// Each addObjective must come before its condCompleted and onCompleted calls, because
		// those calls configure whichever objective lastObj holds.
		addObjective(new Objective(Lang.g("Find equipment", "Найдите снаряжение"), new Vec2f(1590, 1780)));
		// Needs at least one firearm and a radio; the radio makes the following call plausible.
		lastObj.condCompleted(()->!Game.player.backpack.firearms.isEmpty() && Game.player.backpack.radio != null);
		lastObj.onCompleted(()->GameAction.add(2, ()->Game.level.dialogueSystem.setDialogue(true, dialogue2)));
		
		addObjective(new Objective(Lang.g("Clear a camp near you", "Зачистите лагерь недалеко от вас"), new Vec2f(860, 390)));
		// Completes only when every soldier gathered from the wall's bindings is dead; an empty
		// list counts as cleared at once.
		lastObj.condCompleted(()->!enemiesAlive(soldiersInBase));
		lastObj.onCompleted(()->GameAction.add(3, ()->Game.level.dialogueSystem.setDialogue(true, dialogue3)));
		
		addObjective(new Objective(Lang.g("Find a boat", "Найдите лодку"), boat));
		// The player counts as reaching the boat within 256 units of it.
		lastObj.condCompleted(()->Game.player.dist(boat) < 256);
		lastObj.onCompleted(()->Game.level.dialogueSystem.setDialogue(true, dialogue4));
		
		addObjective(new Objective(Lang.g("Sail south", "Плывите на юг"), new Vec2f(2500, 2400)));
		// Requires both crossing y 2200 and having the boat as the focused entity, so swimming
		// south does not count.
		lastObj.condCompleted(()->Game.player.y > 2200 && Game.player.focusedEntity == boat);
		lastObj.onCompleted(()->GameActionQueue.add(1, ()->{
			// Leaving the level also clears the player's focus so the boat is not carried over.
			CheckpointManager.nextLevel(true);
			Game.player.focusedEntity = null;
		}));
	}
	
	@Override
	public void update()
	{
		super.update();
		
		// The equality checks make each music switch happen on exactly one tick value, 120 and
		// 2400.
		if (timeElapsed == 2 * 60)
			Game.level.setMusic(Game.inst.playlistLanding);
		if (timeElapsed == 40 * 60)
			Game.level.setMusic(Game.inst.playlistAmbient1);
		
		// Regeneration begins after tick 720 and adds 0.2 health per update. Starting from the
		// health of 2 set in the constructor, five updates bring it to 3. Math.min clamps the last
		// step to maxHealth so the equality test can succeed and switch healthRegen off
		// permanently; later damage is not regenerated.
		if (healthRegen && timeElapsed > 12 * 60 && Game.player.health < Game.player.maxHealth)
		{
			Game.player.health = Math.min(Game.player.health + 0.2f, Game.player.maxHealth);
			if (Game.player.health == Game.player.maxHealth)
				healthRegen = false;
		}
	}
}
