/*
 * Scripts a night-time story mission as a chain of objectives and conditional events. The
 * constructor looks up named level entities, configures them, queues the title and intro dialogue,
 * then registers seven objectives in order, each with a completion condition and usually a
 * completion callback. Progress moves from one objective to the next through explicit
 * nextObjective calls placed in dialogue end callbacks and event actions, not in the order the
 * objectives were added. The private methods terminalEvents, armingEvents and pursuitEvents
 * register further nested events only when their objective completes, so they depend on the fields
 * already resolved in the constructor. The jakeStartTalked flag links the Jake meeting event to
 * the first objective, and update keeps both allies' health topped up.
 */
package story.missions;

import game.CheckpointManager;
import game.Game;
import game.GameAction;
import game.GameActionQueue;

import game_object.Door;
import game_object.Gates;
import game_object.HammerSpawner;
import game_object.ItemEntity;
import game_object.Terminal;
import game_object.Vehicle;
import game_object.effects.MessageCloud;
import game_object.mob.Ally;
import game_object.mob.Soldier;

import item.Item;

import java.util.List;

import music.Sounds;

import overlay.Overlay;
import overlay.OverlayMessage;

import story.Dialogue;
import story.InstantEvent;
import story.Objective;

import utils.Lang;
import utils.vec.Vec2f;

public class Mission5 extends Mission {

	/**
	 * Fixed id for Java serialization, so saved instances stay compatible as long as the field
	 * layout does not change.
	 */
	private static final long serialVersionUID = 1L;

	//linked
	private Door door1, door2, jakeDoor, josephDoor, labDoor;
	private Gates gates1, gates2, gates3;
	private Terminal terminal1;
	private Vehicle hammer;
	private HammerSpawner spawner;
	/**
	 * soldiers gates the Jake meeting event and soldiers2 gates the mercenary clean-up objective;
	 * both are only tested through enemiesAlive.
	 */
	private List<Soldier> soldiers, soldiers2;
	private Ally jake, joseph;
	private Vehicle boat;

	/**
	 * Set by the Jake meeting event and read only by the first objective's completion condition,
	 * which gives that objective a completion trigger tied to a story beat rather than to a
	 * position.
	 */
	private boolean jakeStartTalked;

	public Mission5() {
		
		// Each lookup is cast straight to its expected type, so a level whose entity with this
		// name has another type throws ClassCastException during construction.
		door1 = (Door) getEntityID("door 1");
		door2 = (Door) getEntityID("door 2");
		jakeDoor = (Door) getEntityID("jake door");
		josephDoor = (Door) getEntityID("joseph door");
		labDoor = (Door) getEntityID("lab door");
		
		gates1 = (Gates) getEntityID("gates 1");
		gates2 = (Gates) getEntityID("gates 2");
		gates3 = (Gates) getEntityID("gates 3");
		terminal1 = (Terminal) getEntityID("terminal 1");
		
		hammer = (Vehicle) getEntityID("hammer");
		spawner = (HammerSpawner) getEntityID("spawner");
		
		jake = (Ally) getEntityID("jake");
		joseph = (Ally) getEntityID("joseph");
		
		boat = (Vehicle) getEntityID("boat");
		
		// The area title appears after a short queued delay rather than immediately, so it
		// overlays the first moments of the level instead of the initial setup.
		GameActionQueue.add(1f, () -> {
			Overlay.add(new OverlayMessage(Lang.g("Passage", "Переправа"), 3f).fade(0, 0.5f), 0);
		});

		Game.level.ambientSystem.setTime(23, 0);
		boat.setDrive();

		// The first soldier group cannot be targeted by allied AI. Combined with the Jake meeting
		// condition, this means the player has to deal with them personally before Jake will call
		// out.
		soldiers = getEntityID("soldiers").extractBindings(Soldier.class, e -> {
			e.ai.canBeTarget = false;
		});
	
		// A null configurator leaves the second group at its defaults, so these soldiers stay
		// normal targets.
		soldiers2 = getEntityID("soldiers 2").extractBindings(Soldier.class, null);
		
		// The prisoners are configured in place but not stored, because nothing later in the
		// mission refers to them. Each one is untargetable, has zero armor and a seen distance of
		// 30.
		getEntityID("prisoners").readBindings(Ally.class, e -> {
			e.ai.canBeTarget = false;
			e.armor = 0;
			e.human.images(0, 3);
			e.ai.seenDist(30);
		});
		
		// The Hummer is given a large life pool and the player cannot exit it. It stays locked
		// until the event near gates3 in pursuitEvents clears blockedToExit after the chase.
		hammer.setLife(12000);
		hammer.blockedToExit = true;
		
		
		// The intro dialogue starts the mission: start() runs only from the dialogue's end
		// callback, so nothing that start() sets up happens until the player dismisses the lines.
		GameActionQueue.add(3f, () -> {
			Dialogue.create();
			Dialogue.say(0, Lang.g("There is some building ahead. I need to disembark and inspect it.", "Впереди какое-то здание. Нужно высадиться и осмотреть его."));
			Dialogue.show(true, () -> {start();});
		});
		
		
		// Objective 1 has no callback of its own. The move to objective 2 happens in the Jake
		// meeting event's dialogue end callback, after jakeStartTalked has already completed this
		// one.
		addObjective(new Objective(Lang.g("Inspect the building", "Осмотрите здание"), new Vec2f(6600, 1440)));
		lastObj.condCompleted(() -> jakeStartTalked);
		
		addObjective(new Objective(Lang.g("Find the key card", "Найдите ключ-карту")));
		// Completes as soon as any green card is in the player's backpack. The callback advances
		// straight to the Free Jake objective.
		lastObj.condCompleted(() -> Game.player.backpack.findSpecial(Item.greenCard) != null);
		lastObj.onCompleted(() -> nextObjective());
		
		addObjective(new Objective(Lang.g("Free Jake", "Освободите Джейка"), jakeDoor));
		// Both flags are needed. The door must be unlocked and also actually opened, so picking up
		// the card alone does not free Jake.
		lastObj.condCompleted(() -> !jakeDoor.locked && jakeDoor.opened);
		// The callback does not call nextObjective. Advancing to the mercenary objective is
		// deferred to the end of armingEvents' final dialogue, so the mission waits for the whole
		// arming sequence.
		lastObj.onCompleted(() -> {
			MessageCloud.show(jake, Lang.g("I am freeee!!!", "СВОБОООДАА!!!"), true);
			jake.setActionFollowTargetAlways(new Vec2f(7025, 1190));
			
			// The long conversation starts 3 seconds later, giving Jake time to begin walking
			// toward the point set just above.
			GameAction.add(3f, () -> {
				Dialogue.create();
				Dialogue.say(0, Lang.g("So what about Alex?", "Так что там насчет Алекса?"));
				Dialogue.say(3, 3f, Lang.g("If they find out what I told you, I'm fucked. Oh well, I'm going to die soon anyway, so basically don't give a shit.",
												"Если они узнают, что я тебе рассказал, - мне пиздец. Ну да ладно, все равно скоро подыхать, так что, в сущности, насрать."));
				Dialogue.say(3, Lang.g("... listen, do you have something stronger to drink? I haven't been given anything to drink for three days now, my throat is already dry!",
												"... слышь, у тебя есть выпить чего покрепче? Меня уже третий день не поят, все горло пересохло уже!"));
				Dialogue.say(3, Lang.g("And this asshole comes and sometimes gives pussy. He says that this is so that you don’t fuck anything too much. I almost died for the last time. It’s like he wants my death!",
												"А ещё этот гондон приходит и иногда пизды дает. Говорит, мол, это чтобы ты лишнего не пизданул ничего. Я чуть не сдох в последний раз. Точно смерти моей хочет!"));
				Dialogue.say(0, Lang.g("But I’m thinking: why are you so talkative... And it’s just that you don’t get enough pussy.",
												"А я-то думаю: чего это ты болтливый такой... А это ты просто пизды мало получаешь."));
				Dialogue.say(0, Lang.g("You know, we've only known you for 10 minutes, and I also want you dead.",
												"Знаешь, мы знакомы с тобой всего 10 минут, и я тоже хочу твоей смерти."));
				Dialogue.say(3, 1f, Lang.g("Chill out, dude! Do you have any idea what it's like...", "Да остынь, чувак! Ты вообще представляешь, каково..."));
				Dialogue.say(0, Lang.g("Hey, shut the fuck up, okay? I don't have time to listen to your bullshit, and if you don't tell me where Alex is, I'll just shoot you in the head and send you to feed the sharks.",
												"Эй, заткнись нахуй, понял? У меня нет времени слушать твою хуйню, и если ты не расскажешь мне, где Алекс, я просто прострелю тебе башку и отправлю на корм акулам."));
				Dialogue.say(3, Lang.g("Okay, just don't get mad! I saw your Alex. At that time I was still serving these fagots, but one day I was standing, smoking and noticing some movement.",
												"Окей, не кипятись только! Видел я твоего Алекса. Я на тот момент ещё этим пидорасам служил, но однажды стою, курю и замечаю какое-то движение."));
				Dialogue.say(3, Lang.g("A minute later I wake up tied up, and in front of me is some dude. For the rest of my life I will remember how he twirled his knife at my fuck.",
												"Через минуту просыпаюсь связанным, а передо мной какой-то чувак. Я на всю жизнь запомню, как он вертел своим ножом у моего ебла."));
				Dialogue.say(3, Lang.g("Then he asked me to take him to the laboratory. He promised to shove a grenade up his ass if I refused. Well, I agreed.",
												"Дальше он попросил меня провести его в лабораторию. Обещал засунуть гранату в жопу, если откажусь. Ну я и согласился."));
				Dialogue.say(3, Lang.g("I didn't see him again. Around then, I began to hear strange sounds from the laboratory. Well, then they caught me and they also promised me a grenade... well, you understand.",
												"Больше я его не видел. Примерно с тех пор я стал слышать странные звуки из лаборатории. Ну меня потом поймали и тоже обещали гранату... ну, ты понял."));
				Dialogue.say(0, Lang.g("Yeah, I immediately recognize Alex's signature style! So he's still there and maybe he needs help.",
												"Да-а-а, сразу узнаю фирменный стиль Алекса! Значит, он все еще там и, возможно, ему нужна помощь."));
				Dialogue.say(3, Lang.g("Wait, take me with you! I have to take it out on these bastards! I also know how to hold these heavy things in my hands that are rattling behind your back.",
												"Постой, возьми меня с собой! Я должен отыграться на этих ублюдках! Я тоже умею в руках держать вот эти тяжелые штуки, которые у тебя брякают за спиной."));
				Dialogue.say(0, Lang.g("Well, help will not be superfluous. As they say, the enemy of my enemy is my friend. Then let's move out.",
												"Ну, помощь лишней не будет. Как говорится, враг моего врага - мой друг. Тогда выдвигаемся."));
				Dialogue.say(3, Lang.g("Let's take my friend with us, he has his own scores to settle with these ghouls. Although he is old, he is still not useless. Yes, Joseph?",
												"Возьмем моего дружана с собой, у него свои счеты с этими упырями. Он хоть и старый, но все еще не бесполезный. Да, Джозеф?"));
				// The follow-up conversation with Joseph is built only after the first dialogue
				// closes, so the two never overlap.
				Dialogue.show(true, () -> {
					Dialogue.create();
					Dialogue.say(4, Lang.g("Who cares, I'm too old for this crap.", "Да куда уж мне, я слишком стар для этого дерьма."));
					Dialogue.say(3, Lang.g("Relax, have fun even before you die! What do you have to lose, you'll still die, just like me.", "Да расслабься, повеселишься хоть перед смертью! Чего тебе терять, все равно ведь подыхать, как и мне."));
					Dialogue.say(4, Lang.g("You son of a bitch, Jake, do you know that?", "Ты сукин сын, Джейк, знаешь об этом?"));
					Dialogue.say(0, Lang.g("At a pace, at a pace! Otherwise I'll kill both of them now.", "В темпе, в темпе! Не то обоих захуярю сейчас."));
					Dialogue.show(true);
					
					// armingEvents is called right after the second dialogue is shown, not from
					// its end callback, so Jake's walk to the arming spot is registered while this
					// conversation is still on screen.
					armingEvents();
				});
			});
		});

		addObjective(new Objective(Lang.g("Eliminate the remaining mercenaries", "Уничтожьте оставшихся наемников")));
		// Every soldier in soldiers2 must be dead. The extra rand.get(150) == 0 term passes only
		// on a lucky roll each time the condition is checked, which adds a random pause after the
		// last kill before Jake speaks.
		lastObj.condCompleted(() -> rand.get(150) == 0 && !enemiesAlive(soldiers2));
		lastObj.onCompleted(() -> { 
			Dialogue.create();
			Dialogue.say(3, Lang.g("So, everything seems to be clear. Let's go to the terminals, we need to open the gate.", "Так, вроде все чисто. Давай к терминалам, нужно открыть ворота."));
			// nextObjective waits for the dialogue to close, so the terminal objective does not
			// appear mid-conversation.
			Dialogue.show(true, () -> { nextObjective(); }); 
		});
		
		addObjective(new Objective(Lang.g("Walk with Jake to the terminals", "Идите с Джейком к терминалам"), terminal1));
		// The objective tracks Jake, not the player: it completes when Jake comes within 64 units
		// of the point near the terminals. The marker passed to the Objective is only terminal1.
		lastObj.condCompleted(() -> jake.dist(new Vec2f(6815, 125)) < 64);
		lastObj.onCompleted(() -> {
			// Turning off freeMode takes Jake out of his independent behaviour so that the
			// scripted follow target is what moves him.
			jake.freeMode = false;
			// copy() is used so that sub(48, 0) moves a new vector 48 units left of the terminal
			// rather than the terminal's own position. terminalEvents waits for Jake to reach this
			// spot.
			jake.setActionFollowTargetAlways(terminal1.copy().sub(48, 0));
			
			terminalEvents();
		});
		
		addObjective(new Objective(Lang.g("Get in the Hummer", "Сядьте в хаммер"), hammer));
		// Completes only when someone is driving and at least two passengers are aboard. With Jake
		// and Joseph both following, the player has to drive.
		lastObj.condCompleted(() -> hammer.driver != null && hammer.passengers.size() >= 2); 
		lastObj.onCompleted(() -> {
			// The player is frozen for the queued banter and released in the dialogue's end
			// callback. The pursuit events, the advance to the lab objective and the checkpoint
			// all run there, in that order, once the player can move again.
			Game.player.canMove = false;
			GameActionQueue.add(1f, () -> {
				Dialogue.create();
				Dialogue.say(0, Lang.g("Buckle up, girls!", "Пристегнитесь, девочки!"));
				Dialogue.say(3, Lang.g("Hey, can you live at least a minute without getting fucked up?",
													"Эй, ты можешь хоть минуту прожить без подъебов?"));
				Dialogue.say(0, Lang.g("I can be a bitch sometimes. But I work hard at it.",
												"Иногда я бываю говнюком. Но я над этим усердно работаю."));
				Dialogue.show(true, () -> {
					Game.player.canMove = true;
					
					pursuitEvents();
					nextObjective();
					
					CheckpointManager.checkpoint();
				});
			});
		}); 
		
		addObjective(new Objective(Lang.g("Get to the laboratory", "Доберитесь до лаборатории"), labDoor));
		// Needs the lab door unlocked and the player within 64 units of the lab entrance point.
		// Completing it ends the level through CheckpointManager.nextLevel(true).
		lastObj.condCompleted(() -> !labDoor.locked && Game.player.dist(new Vec2f(67000, 1645)) < 64);
		lastObj.onCompleted(() -> CheckpointManager.nextLevel(true)); 
		
		events.add(new InstantEvent());
		// gates1 is set open directly in armingEvents. This checkpoint waits until that has
		// happened and the player is within 160 units of the gates.
		events.lastAdded.condStart(() -> gates1.opened && Game.player.dist(gates1) < 160);
		events.lastAdded.setStartAction(() -> {
			CheckpointManager.checkpoint();
		});
		
		events.add(new InstantEvent());
		// Fires when the player's x passes 160 units beyond door2. door2 is unlocked only at the
		// very end of pursuitEvents, which is what normally lets the player get this far.
		events.lastAdded.condStart(() -> Game.player.x > door2.x + 160);
		events.lastAdded.setStartAction(() -> {
			Dialogue.create();
			Dialogue.say(0, 3f, Lang.g("Colonel, welcome!", "Полковник, прием!"));
			Dialogue.say(1, Lang.g("Oh, Craig! How are you? Report back.", "О, Крейг! Ну ты как? Докладывай."));
			Dialogue.say(0, Lang.g("I still ended up in a pussy, because our plan with the plates did not work. They were alarmed, but it turned out not to be our sabotage at all.",
												"Я все-таки попал в пиздорез, потому что наш план с тарелками не сработал. Они переполошились, но дело оказалось вовсе не в нашей диверсии."));
			Dialogue.say(0, Lang.g("Met a couple of captured mercenaries along the way. Renegades, probably. One of them personally dealt with Alex. The last time he saw him was when he entered the laboratory.",
												"Встретил по пути парочку пленных наемников. Отщепенцы, наверное. Один из них лично имел дело с Алексом. Последний раз он его видел, когда тот заходил в лабораторию."));
			Dialogue.say(0, Lang.g("It was about a week ago. That's when everyone left their positions in a hurry, and not yesterday, as we expected.",
												"Это было около недели назад. Именно тогда все в спешном темпе покинули свои позиции, а не вчера, как мы рассчитывали."));
			Dialogue.say(1, Lang.g("Oh crap. What the hell is going on... I don't fucking like this. What else did the captured guys tell you?",
												"Вот дерьмо. Что за чертовщина вообще происходит... Мне это нихуя не нравится. Что пленные ребята тебе еще рассказали?"));
			Dialogue.say(0, Lang.g("As I noticed, they are crazy people who love to have a blast with guns and have a blast, but they refused to go to the laboratory with me. They are afraid of the strange sounds that sometimes come from there.",
												"Как я заметил, они безумцы, любящие оторваться с пушками и зажечь по полной, но вот в лабораторию идти со мной отказались. Боятся каких странных звуков, которые иногда доносятся оттуда."));
			Dialogue.say(1, Lang.g("This is really worrying. We need to find out what's going on inside the lab anyway. Find the agent, Sergeant. Looks like we're in deep shit.",
												"Это действительно настораживает. Нам в любом случае нужно выяснить причину всей этой суматохи и то, что происходит внутри лаборатории. Найди агента, сержант. Похоже, мы в полном дерьме."));
			Dialogue.say(0, Lang.g("It's okay, we'll figure it out. I'm almost at the entrance.", "Ничего, мы с этим разберемся. Я почти добрался до входа."));
			Dialogue.say(1, Lang.g("Good luck, Craig! Take care of yourself.", "Удачи, Крейг! Береги себя."));
			Dialogue.show(true);
		});
		
		//встреча с джейком
		events.add(new InstantEvent());
		// Requires the player within 224 units of Jake and all of the first soldier group dead, so
		// the meeting cannot start during that fight.
		events.lastAdded.condStart(() -> Game.player.dist(jake) < 224 && !enemiesAlive(soldiers));
		events.lastAdded.setStartAction(() -> {
			MessageCloud.show(jake, Lang.g("Hey, over here!", "Эй, сюда!"), true);
			// Setting the flag completes objective 1 immediately, before the player has reached
			// the cage. The conversation itself is a second event registered here, so its
			// proximity check only begins after Jake has called out.
			jakeStartTalked = true;
			
			events.add(new InstantEvent());
			// The player must come within 96 units of the point in front of Jake's cell. 7025,1160
			// sits just above the 7025,1190 spot Jake walks to when freed.
			events.lastAdded.condStart(() -> Game.player.dist(new Vec2f(7025, 1160)) < 96);
			events.lastAdded.setStartAction(() -> {
				Dialogue.create();
				Dialogue.say(0, Lang.g("Who are you?", "Кто ты?"));
				Dialogue.say(3, Lang.g("Dude, they locked me here! You have to free me!", "Чувак, они заперли меня здесь! Ты должен освободить меня!"));
				Dialogue.say(0, Lang.g("Who the fuck are you?!", "Да кто ты, мать твою, такой?!"));
				Dialogue.say(3, Lang.g("I... I'm Jake.", "Я... Я Джейк."));
				Dialogue.say(0, Lang.g("Logical, so what?", "Логично, и что же?"));
				Dialogue.say(3, Lang.g("Well, something strange is happening on the other side. I was there recently... So now I'm here in a fucking cage.",
													"В общем, на той стороне происходит нечто странное. Я был там недавно... Поэтому я теперь здесь в ебучей клетке."));
				Dialogue.say(0, Lang.g("In what sense is it strange and how is your cell connected to it?",
													"В каком смысле странное и как твоя клетка с этим связана?"));
				Dialogue.say(3, Lang.g("You know where you're going, right?",
													"Ты ведь в курсе, куда ты направляешься?"));
				Dialogue.say(0, Lang.g("Well, of course I know, because by pure chance it’s difficult to wander into such fucked-up places. I need to find someone in the laboratory.",
													"Ну конечно я в курсе, ведь по чистой случайности сложно забрести в такие ебеня. Мне нужно найти кое кого в лаборатории."));
				Dialogue.say(3, Lang.g("Are you completely crazy, dude?! There's not a single living soul around! It's like everyone suddenly died out to hell. And at night you can actually crap yourself from the sounds coming from the laboratory.",
													"Ты совсем спятил, чувак?! Там ни одной живой души вокруг! Как будто все внезапно вымерли к чертям. А ночью так вообще обосраться можно от звуков, доносящихся из лаборатории."));
				Dialogue.say(0, Lang.g("Hmm, my sabotage yesterday worked... You're a damn genius, Colonel! Now it will be much easier to get there.",
													"Хм, моя вчерашняя диверсия сработала... Ты чертов гений, полковник! Теперь добраться туда будет гораздо проще."));
				Dialogue.say(3, Lang.g("The naive one thinks that it's all about his sabotage, ha-ha! Everyone from there was gone a week ago! I suspected something was wrong and wanted to inform the authorities, but I was whipped and taken here.",
													"Наивный думает, что все дело в его диверсии, ха-ха! Оттуда все посъебывались еще неделю назад! Я заподозрил неладное и хотел сообщить властям, но меня высекли и упекли сюда."));
				Dialogue.say(0, Lang.g("It's getting more and more interesting every minute... The legitimacy of Broadbury's research is now in great doubt. There's even more bullshit.",
													"С каждой минутой становится все интереснее... Законность исследований Бродбери теперь вызывает большие сомнения. Хуйней запахло еще больше."));
				Dialogue.say(3, Lang.g("And you thought they just kept everything here a top secret? Tell me, why the hell do you get involved in this shit?",
													"А ты думал, они просто так держат здесь всё в строжайшем секрете? Ты мне скажи, тебе-то нахуя влезать в это дерьмо?"));
				Dialogue.say(0, Lang.g("Okay, I'm looking for Alex Byrne, he was supposed to infiltrate the laboratory and get data about Broadbury's experiments. At some point he stopped communicating. Actually, that's why I Here.",
													"Ладно, я ищу Алекса Бирна, он должен был проникнуть в лабораторию и получить данные об экспериментах Бродбери. В какой-то момент он перестал выходить на связь. Собственно, поэтому я и здесь."));
				Dialogue.say(3, Lang.g("Wait a minute, Alex... I think I'm his...", "Постой-ка, Алекс... Кажется, я его..."));
				Dialogue.say(0, Lang.g("Do you know Alex? What do you know about him?", "Ты знаешь Алекса? Что тебе о нем известно?"));
				Dialogue.say(3, Lang.g("Hey buddy, I already told you enough! Do something for me too. Like get my ass out of this fucking cage! I have the key card one of the camp guards.",
													"Эй, приятель, я тебе и так уже дохуя рассказал! Сделай и ты хоть что-нибудь для меня. Например, вытащи мою задницу из этой ебучей клетки! Ключ-карта у одного из охранников лагеря."));
				Dialogue.say(0, Lang.g("Okay, I'll be back.", "Окей, я вернусь."));
				// On close, door1 is unlocked, movement is restored, and the mission advances from
				// objective 1 to Find the key card.
				Dialogue.show(true, () -> {
					door1.locked = false;
					Game.player.canMove = true;
					
					jake.setActionLookAt(door1);
					nextObjective();
				});
				// These two lines run right after show is called. The player is frozen and Jake
				// faces them for the length of the conversation, and the end callback above undoes
				// the freeze.
				Game.player.canMove = false;
				jake.setActionLookAt(Game.player);
			});
		});
	}
	
	/**
	 * Registers the chase sequence. Its first event waits for the spawner to produce a vehicle.
	 * Its second waits for the player to drive past gates3, then registers a parking event, which
	 * in turn registers the farewell with the weapon and key card hand-over. Each stage therefore
	 * exists only after the previous one has fired.
	 */
	private void pursuitEvents() {
		events.add(new InstantEvent());
		// The chase starts when the spawner's spawned collection first becomes non-empty, not at a
		// fixed time or place.
		events.lastAdded.condStart(() -> !spawner.spawned.isEmpty());
		events.lastAdded.setStartAction(() -> {
			gates3.open(true);
			gates2.open(false);
			
			Game.level.setMusic(Game.inst.playlistThePursuit);
			// Switches to the chase playlist and passes null to setCombat at the same moment the
			// pursuers appear.
			Game.level.setCombat(null);
			
			Dialogue.create();
			Dialogue.say(3, Lang.g("Holy shit! The tail is behind us!", "Вот черт! За нами хвост!"));
			Dialogue.say(0, Lang.g("It seems we have problems. Will you take care of it? I'm a little busy.",
											"Кажется, у нас проблемы. Займетесь? А то я немного занят."));
			Dialogue.say(3, Lang.g("Everything will be clear, we will break through! Joseph, get the grenade launcher!",
											"Да все будет четко, прорвемся! Джозеф, доставай гранатомет!"));
			Dialogue.show(true);
		});
		
		events.add(new InstantEvent());
		// Triggers 128 units before the player reaches gates3, so the gates close behind the
		// Hummer and the exit block is lifted in the same step.
		events.lastAdded.condStart(() -> Game.player.x > gates3.x - 128);
		events.lastAdded.setStartAction(() -> {
			gates3.open(false);
			hammer.blockedToExit = false;
			
			Game.level.setMusic(Game.inst.playlistAmbient3);
			
			Dialogue.create();
			Dialogue.say(3, Lang.g("Yoohoo, burn in hell, you faggots!", "Юхуууу, горите в аду, пидорасы!"));
			Dialogue.say(4, Lang.g("Well, we finally broke away. I was starting to worry.", "Ну наконец-то, оторвались. Я уж переживать начал."));
			Dialogue.show(true);
			
			events.add(new InstantEvent());
			// Waits until the player has no focused entity, the Hummer has no passengers, and a
			// 1-in-200 roll succeeds. This gives a short random delay after everyone has got out.
			events.lastAdded.condStart(() -> Game.player.focusedEntity == null && hammer.passengers.isEmpty() && rand.get(200) == 0);
			events.lastAdded.setStartAction(() -> {
				// Local finals shadow the fields for the lambdas below. The field jake is assigned
				// only in the constructor, so this.jake used later refers to the same ally.
				final Ally jake = this.jake, joseph = this.joseph;
				
				// Both allies leave freeMode so the fixed follow targets, 95 units apart
				// vertically, decide where they stand for the farewell.
				joseph.freeMode = jake.freeMode = false;
				jake.setActionFollowTargetAlways(new Vec2f(62800, 1035));
				joseph.setActionFollowTargetAlways(new Vec2f(62800, 1130));
				
				events.add(new InstantEvent());
				// Only Jake's arrival is checked. Joseph may still be walking when the
				// conversation starts, and the 1-in-50 roll adds a small random pause.
				events.lastAdded.condStart(() -> jake.followedTarget() && rand.get(50) == 0);
				events.lastAdded.setStartAction(() -> {
					jake.setActionLookAt(Game.player);
					joseph.setActionLookAt(Game.player);
					
					Dialogue.create();
					Dialogue.say(3, Lang.g("We had a lot of fun, it was damn cool!", "Хорошо повеселились, было чертовски круто!"));
					Dialogue.say(4, Lang.g("Everything hurts... Fuck you, Jake, you're completely fucked. Even laboratory Ben with his crazy ideas looks ridiculous against your background.",
													"Болит все... Ну тебя в пизду, Джейк, ты ебнутый на всю голову. Даже лабораторный Бен со своими безумными идеями смотрится нелепо на твоем фоне."));
					Dialogue.say(0, Lang.g("Yes, about the laboratory - are you with me?", "Да, насчет лаборатории - вы со мной?"));
					Dialogue.say(3, Lang.g("Uh, no, dude, I won't go there for any money! So I'll go on my own.", "Э-э, нет, чувак, я туда ни за какие бабки не попрусь! Так что дальше сам."));
					Dialogue.say(0, Lang.g("Okay, then I have to go. Thanks for helping me break away from the chase.", "Окей, тогда мне пора. Спасибо, что помогли оторваться от погони."));
					Dialogue.say(3, 3f, Lang.g("Thank you too.", "И тебе спасибо."));
					Dialogue.say(3, Lang.g("Here, I have a better weapon. Keep it just in case it comes in handy.", "Вот, у меня есть оружие получше. Держи на всякий случай, вдруг пригодится."));
					Dialogue.show(true).setEndAction(() -> {
						GameActionQueue.add(1f, () -> {
							// Jake's current weapon is dropped at his feet as a world item. Its
							// angle is his aim plus 90 plus a random spread from rand.gets(10f),
							// and its motion is a 2.5-length vector along his aim, so it slides
							// toward where he is facing.
							ItemEntity droppedWeapon = new ItemEntity(this.jake.x, this.jake.y, this.jake.weapon);
							droppedWeapon.angle = this.jake.aim + 90 + rand.gets(10f);
							droppedWeapon.motion.set(Vec2f.lendir(2.5f, this.jake.aim));
							Game.level.add(droppedWeapon);
							// Jake is re-armed with a P90 right after the drop, so he still
							// carries a weapon once he has handed his own over.
							this.jake.setWeapon(Item.p90, true);
						});
						
						GameActionQueue.add(1f, () -> {
							Dialogue.create();
							Dialogue.say(4, Lang.g("Oh yeah, here's one more thing... Jake, can you lend him the key card?", "Ах, да, вот еще кое-что... Джейк, одолжишь ему ключ-карту?"));
							Dialogue.say(3, Lang.g("Damn, that's right, I almost forgot! Take it, it's from the back entrance to the laboratory.",
															"Черт, точно, чуть не забыл! Возьми, она от черного входа в лабораторию."));
							Dialogue.show(true).setEndAction(() -> {
								// The green card is thrown the same way as the weapon. A fresh
								// instance from newItem() is dropped, so nothing is taken from
								// Jake's inventory.
								ItemEntity droppedWeapon = new ItemEntity(this.jake.x, this.jake.y, Item.greenCard.newItem());
								droppedWeapon.angle = this.jake.aim + 90 + rand.gets(10f);
								droppedWeapon.motion.set(Vec2f.lendir(2.5f, this.jake.aim));
								Game.level.add(droppedWeapon);
								
								Dialogue.create();
								Dialogue.say(0, Lang.g("Thanks, Jake.", "Спасибо, Джейк."));
								Dialogue.say(3, 3f, Lang.g("Wait, I don't even know your name.", "Постой, я даже не знаю твоего имени."));
								Dialogue.say(0, Lang.g("My name is Craig.", "Меня зовут Крейг."));
								Dialogue.say(0, Lang.g("Roach Craig.", "Роуч Крейг."));
								Dialogue.say(3, Lang.g("Cool name, Craig! Good luck there. Maybe we'll meet again sometime.",
																"Клевое имя, Крейг! Удачи тебе там. Может, свидимся еще как-нибудь."));
								// After the last line, both allies walk to separate spots and
								// door2 is unlocked, which opens the way toward the radio call
								// event and the lab.
								Dialogue.show(true).setEndAction(() -> {
									jake.setActionFollowTargetAlways(new Vec2f(62775, 1310));
									joseph.setActionFollowTargetAlways(new Vec2f(62900, 1430));
									door2.locked = false;
								});
							});
						});
					});
				});
			});
		});
	}
	
	/**
	 * Runs once the Walk with Jake objective completes. It waits for Jake to reach his spot beside
	 * terminal1, opens gates2 through him, and advances to the Hummer objective only after the
	 * drivers' argument ends.
	 */
	private void terminalEvents() {
		events.add(new InstantEvent());
		// followedTarget presumably reports Jake reaching the offset point set in objective 5's
		// callback. The 1-in-50 roll staggers the moment he turns to the terminal.
		events.lastAdded.condStart(() -> jake.followedTarget() && rand.get(50) == 0);
		events.lastAdded.setStartAction(() -> {
			jake.setActionLookAt(terminal1);
			GameActionQueue.add(2f, () -> {
				MessageCloud.show(jake, Lang.g("Sesame, open up!", "Сезам, откройся!"), true);
				Sounds.playrand("Terminal Use", jake);
				// The gates open together with Jake's speech cloud and the terminal sound, so the
				// animation and the audio line up.
				gates2.open(true);
			});
			GameActionQueue.add(2f, () -> {
				// Jake goes back into freeMode after the terminal, so he is no longer pinned
				// beside it while the player heads for the Hummer.
				jake.freeMode = true;
				
				Dialogue.create();
				Dialogue.say(4, Lang.g("The car is waiting for us outside the gate. Well, in theory. I'm driving.", "Тачка ждет нас за воротами. Ну, по идее. Чур я за рулем."));
				Dialogue.say(3, Lang.g("Listen, fuck off, old man, I'm leading!", "Слыш, отвали, старик, я веду!"));
				Dialogue.say(4, Lang.g("Fuck you Jake, you drove last time!", "Да хуй тебе, Джейк, ты в прошлый раз водил!"));
				Dialogue.say(3, Lang.g("I've been running my ass over your lips!", "Залупой по твоим губам!"));
				Dialogue.say(4, Lang.g("Cough-cough... What the fuck did you say?!", "Кхе-кхе... Что ты сказал, мать твою?!"));
				Dialogue.say(0, Lang.g("Hey, shut up, what the fuck? You should hit enemies in the mouth with a stick, not each other. Has everyone figured it out?",
												"Эй, заткнитесь, какого хуя? Залупой по губам нужно водить врагам, а не друг другу. Это все уяснили?"));
				Dialogue.show(true, () -> {
					// Advancing from the dialogue's end callback keeps the Get in the Hummer
					// marker hidden until the argument finishes.
					nextObjective();
				});
			});
		});
	}

	/**
	 * Runs after Jake is freed. It walks him to a weapon spot, arms him, sends him to shoot open
	 * Joseph's cell, arms Joseph, turns both into combat followers and opens gates1, then advances
	 * to the mercenary clean-up objective.
	 */
	private void armingEvents() {
		final Vec2f jakeArmingPlace = new Vec2f(7215, 1645);
		jake.setActionFollowTargetAlways(jakeArmingPlace);
		
		events.add(new InstantEvent());
		// Waits for Jake to reach the arming place plus a 1-in-200 roll, so he pauses there for a
		// random moment before taking the Jackhammer.
		events.lastAdded.condStart(() -> jake.followedTarget() && rand.get(200) == 0);
		events.lastAdded.setStartAction(() -> {
			GameActionQueue.add(0.5f, () -> {
				jake.setWeapon(Item.pancorJackhammer, true);
				Sounds.playrand("Weapon Pickup", jake);
			});
			GameActionQueue.add(1f, () -> {
				// copy() keeps jakeDoor's own position unchanged. Jake is sent 80 units to the
				// right of his former cell door.
				jake.setActionFollowTargetAlways(jakeDoor.copy().add(80, 0));
				
				events.add(new InstantEvent());
				events.lastAdded.condStart(() -> jake.followedTarget() && rand.get(50) == 0);
				events.lastAdded.setStartAction(() -> {
					GameActionQueue.add(0.5f, () -> {
						// Jake aims 192 units right of his cell door, 112 beyond where he stands.
						// The shot queued next fires in that direction.
						jake.setActionLookAt(jakeDoor.copy().add(192, 0));
					});
					
					GameActionQueue.add(0.5f, () -> {
						// The shot is scripted effect only: the lines after it unlock Joseph's
						// door and trigger its interaction directly, so the door opens whatever
						// the bullet hits.
						jake.weapon.shoot(jake);
						josephDoor.locked = false;
						josephDoor.onInteract();
					});
					
					// The 0.2f + 0.4f delay evaluates to 0.6f, slightly longer than the
					// half-second steps above it.
					GameActionQueue.add(0.2f + 0.4f, () -> {
						jake.setActionLookAt(joseph);
						// Joseph follows Jake rather than the player until the block below
						// switches him to followPlayer.
						joseph.setActionFollowTargetAlways(jake);
					});
					
					GameActionQueue.add(2f, () -> {
						MessageCloud.show(jake, Lang.g("Hold the gun, dude!", "Лови пушку, чувак!"), true);
						joseph.setWeapon(Item.RPG7, true);
						Sounds.playrand("Weapon Pickup", joseph);
						
						// A local alias of the field so the chained assignments read symmetrically
						// with Joseph. The field is never reassigned, so it is the same ally.
						final Ally jake = this.jake;
						// These four chained assignments turn both allies into free,
						// player-following fighters that enemies may now target, undoing the
						// scripted and untargetable setup used until now.
						joseph.freeMode = jake.freeMode = true;
						joseph.followPlayer = jake.followPlayer = true;
						joseph.combatMode = jake.combatMode = true;
						joseph.ai.canBeTarget = jake.ai.canBeTarget = true;
						
						// Sets the flag directly instead of calling open(). That is enough for the
						// gates1 checkpoint event in the constructor, which tests only this field
						// and the player's distance.
						gates1.opened = true;
					});
					
					GameActionQueue.add(2f, () -> {
						Dialogue.create();
						Dialogue.say(3, Lang.g("Well, let's go, guys? Let's spill everyone's guts! You will remember the day Jake was released for the rest of your life!",
														"Ну че, погнали, чуваки? Выпустим всем кишки! Вы на всю жизнь запомните тот день, когда Джейк вышел на свободу!"));
						Dialogue.say(0, Lang.g("You're funny, Jake.", "А ты смешной, Джейк."));
						Dialogue.say(0, Lang.g("You'll die funny.", "Смешно умрешь."));
						Dialogue.show(true, () -> {
							// This is the advance from Free Jake to Eliminate the remaining
							// mercenaries, delayed until the pep talk ends.
							nextObjective();
						});
					});
				});
			});
		});
	}

	/**
	 * Calls the base update first, then resets both allies' health to 999999 on every update. They
	 * can only be lost to damage that exceeds that amount between two updates.
	 */
	@Override
	public void update() {
		super.update();
		
		jake.setHealth(999999);
		joseph.setHealth(999999);
	}
}
