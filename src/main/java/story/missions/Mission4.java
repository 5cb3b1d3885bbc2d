/*
 * Scripts a four-stage mission: collect three explosives, blow up three dishes, reach the north
 * gates, then travel east to a fixed point that loads the next level. The constructor looks up
 * level entities by id and links each explosives place to its dish. It queues an intro overlay and
 * dialogue, and registers the objectives with completion conditions and handlers. Most stages
 * advance only when a dialogue's end action calls nextObjective and saves a checkpoint. update
 * re-applies the final objective's target each frame and may play an optional dialogue some time
 * after a dish is destroyed.
 */
package story.missions;

import game.CheckpointManager;
import game.Game;
import game.GameActionQueue;

import game_object.CommunicationDish;
import game_object.Entity;
import game_object.ExplosivesPlace;
import game_object.Gates;
import game_object.ItemEntity;
import game_object.Vehicle;
import game_object.mob.Soldier;

import overlay.Overlay;
import overlay.OverlayMessage;

import story.Dialogue;
import story.InstantEvent;
import story.Objective;
import story.Replica;

import utils.Lang;
import utils.vec.Vec2f;

public class Mission4 extends Mission {

private static final long serialVersionUID = 1L;

/**
 * Instance initializers run before the constructor body, so every id must already exist in the
 * level. A wrong entity type fails here with a ClassCastException.
 */
private Gates gates = (Gates)getEntityID("gates");

private CommunicationDish dish1 = (CommunicationDish)getEntityID("dish 1");
private CommunicationDish dish2 = (CommunicationDish)getEntityID("dish 2");
private CommunicationDish dish3 = (CommunicationDish)getEntityID("dish 3");

private ExplosivesPlace explPlace1 = (ExplosivesPlace)getEntityID("expl place 1");
private ExplosivesPlace explPlace2 = (ExplosivesPlace)getEntityID("expl place 2");
private ExplosivesPlace explPlace3 = (ExplosivesPlace)getEntityID("expl place 3");

private ItemEntity expl1 = (ItemEntity)getEntityID("expl 1");
private ItemEntity expl2 = (ItemEntity)getEntityID("expl 2");
private ItemEntity expl3 = (ItemEntity)getEntityID("expl 3");

/**
 * Only its Vehicle bindings are used, when the gates objective completes.
 */
private Entity finalBoats = getEntityID("final boats");


public Mission4() {

// Sets the ambient clock through setTime(10, 0) when the mission is constructed.
Game.level.ambientSystem.setTime(10, 0);

// Planting stays disabled during the collection stage and is re-enabled only when the explosives
// dialogue ends. Without this, dishes could be destroyed before their objective is active.
explPlace1.canPlantExplosives = explPlace2.canPlantExplosives = explPlace3.canPlantExplosives = false;

// Planting at a place runs its iAction, which only raises the matching dish's blownUp flag. The
// destroy sub-objectives poll those flags.
explPlace1.iAction = e -> dish1.blownUp = true;
explPlace2.iAction = e -> dish2.blownUp = true;
explPlace3.iAction = e -> dish3.blownUp = true;


// The overlay is queued with 1 and the intro dialogue with 3, the same call with a larger first
// argument.
GameActionQueue.add(1, () -> Overlay.add(
new OverlayMessage(Lang.g("Communications Center", "Центр связи"), 3).fade(0, 0.5f)
, 0));


GameActionQueue.add(3, () -> {

Dialogue dialogue = new Dialogue();

dialogue.replicas.add(new Replica(0, Lang.g(
"Plates are scattered all over the island. I'll have to work hard to find them, " +
"but first I need to get some explosives.", 

"Тарелки разбросаны по всему острову. Придется попотеть, чтобы их найти, но сперва нужно раздобыть взрывчатку."
)));

dialogue.replicas.add(new Replica(0, Lang.g(
"I need to visit the local thugs at the central base, there should be a weapons depot with all sorts of explosive things.", 

"Нужно навестить местных головорезов на центральной базе, там должен быть склад оружия со всякими взрывоопасными штуками."
)));

dialogue.replicas.add(new Replica(0, Lang.g("Let's hit the road!", "В путь!")));


Game.level.dialogueSystem.setDialogue(true, dialogue);

// The end action is attached after setDialogue, so start() runs only when the player finishes the
// intro.
dialogue.setEndAction(() -> start());

});



addObjective(
new Objective(Lang.g("Find explosives", "Раздобудьте взрывчатку")).setSubObjectivesCounter(Lang.g("Found","Найдено"))
);

// Each explosive sub-objective completes once its item entity is flagged removed, and saves a
// checkpoint per pickup. The three items can be collected in any order.
lastObj.addSub(
new Objective(null, expl1).condCompleted(() -> expl1.removed).onCompleted(() -> {
CheckpointManager.checkpoint();
}) );

lastObj.addSub(
new Objective(null, expl2).condCompleted(() -> expl2.removed).onCompleted(() -> {
CheckpointManager.checkpoint();
}) );

lastObj.addSub(
new Objective(null, expl3).condCompleted(() -> expl3.removed).onCompleted(() -> {
CheckpointManager.checkpoint();
}) );


// This completion handler belongs to the parent "Find explosives" objective, not to its last
// sub-objective.
lastObj.onCompleted(() -> {

Dialogue dialogue = new Dialogue();

dialogue.replicas.add(new Replica(0, 
      Lang.g("Great, that should be enough.", "Отлично, этого должно хватить.")
      ).timer(3));

dialogue.replicas.add(new Replica(0,
      Lang.g("Paul, I have the explosives!", "Поул, взрывчатка у меня!")));

dialogue.replicas.add(new Replica(1,
      Lang.g("Great! Blow the hell out of everything there!", "Здорово! Разнеси там все к хуям собачьим!")));

dialogue.replicas.add(new Replica(0,
      Lang.g("This is what I love!", "Это я люблю!")
      ).timer(2));

dialogue.replicas.add(new Replica(0, 
      Lang.g("Won't the explosion affect our connection?", "А взрыв не отразится на нашей связи?")));

dialogue.replicas.add(new Replica(1, 
Lang.g("The dishes provide communications only to this part of the island, so the explosion should not affect the other part in any way. There are other towers working there.",
"Тарелки обеспечивают связью только эту часть острова, так что на другой части взрыв никак не должен отразиться. Там работают другие вышки.")));

dialogue.replicas.add(new Replica(0, 
        Lang.g("I understand, I was just going there.", "Понял, я как раз и собирался туда.")));
  
dialogue.replicas.add(new Replica(1, 
      Lang.g("Be careful, Roach. I really don't like this whole story with Alex. She smells like some kind of shit.", "Будь осторожен, Роуч. Вся эта история с Алексом мне пиздец как не нравится. Она пахнет какой-то хуйней.")));

dialogue.replicas.add(new Replica(0, 
      Lang.g("It's hard to argue with this. Let's hope he's okay.", "С этим сложно поспорить. Будем надеяться, что с ним все в порядке.")));

Game.level.dialogueSystem.setDialogue(true, dialogue);

dialogue.setEndAction(() -> {
// Enabling all three places, then nextObjective, then the checkpoint means the save is taken with
// the destroy stage active and planting allowed.
explPlace1.canPlantExplosives = explPlace2.canPlantExplosives = explPlace3.canPlantExplosives = true;
nextObjective();
CheckpointManager.checkpoint();
});

});




addObjective(
new Objective(Lang.g("Destroy the plates", "Уничтожьте тарелки")).setSubObjectivesCounter(Lang.g("Left", "Осталось"))
);

// The marker points at the explosives place, but completion tracks dish1.blownUp, which the
// iAction on explPlace1 sets.
lastObj.addSub(
new Objective(null, explPlace1).condCompleted(() -> dish1.blownUp).onCompleted(() -> {

Dialogue dialogue = new Dialogue();

dialogue.replicas.add(new Replica(0, 
        Lang.g("Just a piece of cake!", "Раз плюнуть!")));

Game.level.dialogueSystem.setDialogue(true, dialogue);

dialogue.setEndAction(() -> {
CheckpointManager.checkpoint();
});

}) );

lastObj.addSub(
new Objective(null, explPlace2).condCompleted(() -> dish2.blownUp).onCompleted(() -> {

Dialogue dialogue = new Dialogue();

dialogue.replicas.add(new Replica(0, 
        Lang.g("Wow, what a good fucking experience!", "Ух, хорошо-то как ебануло!")));

Game.level.dialogueSystem.setDialogue(true, dialogue);

dialogue.setEndAction(() -> {
CheckpointManager.checkpoint();
});

}) );

lastObj.addSub(
new Objective(null, explPlace3).condCompleted(() -> dish3.blownUp).onCompleted(() -> {

Dialogue dialogue = new Dialogue();

dialogue.replicas.add(new Replica(0, 
        Lang.g("Oh yeah! Every time I catch ecstasy when I explode something!", 
        "О да! Каждый раз ловлю экстаз, когда что-то взрываю!")));

Game.level.dialogueSystem.setDialogue(true, dialogue);

dialogue.setEndAction(() -> {
CheckpointManager.checkpoint();
});

}) );


// Runs after all three dishes are destroyed. Its dialogue's end action opens the gates before
// moving to the gates objective.
lastObj.onCompleted(() -> {

Dialogue dialogue = new Dialogue();

dialogue.replicas.add(new Replica(0, Lang.g(
"All the plates are shit, Colonel!",
"Все тарелки в говно, полковник!"
)).timer(3));

dialogue.replicas.add(new Replica(1, Lang.g(
"Good job, Craig! The bastards are going to get busy soon and send people here, so you need to get out of there before the hot day gets really hot.", 

"Хорошая работа, Крейг! Скоро эти ублюдки засуетятся и пришлют сюда людей, так что тебе нужно съебывать оттуда, пока жаркий денек не стал действительно жарким."
)));

dialogue.replicas.add(new Replica(0, Lang.g(
"Hey, stoned motherfuckers, the Colonel doesn't like the hot weather today, so you're in luck!",
"Эй, уебки обдолбанные, полковник сегодня не жалует жаркую погоду, так что вам крупно повезло!"
)).timer(2));

dialogue.replicas.add(new Replica(1, Lang.g(
"Yes, Craig, you have a lot of pity for people.",
"Да-а-а, Крейг, жалости к людям тебе не занимать."
)));

dialogue.replicas.add(new Replica(0, Lang.g(
"They're fagots, sir!",
"Это пидорасы, сэр!"
)).timer(3));

dialogue.replicas.add(new Replica(0, Lang.g(
"... Frank and Marty would agree with me.",
"... Фрэнк и Марти бы со мной согласились."
)));

dialogue.replicas.add(new Replica(1, Lang.g(
"Well, you rightly noted that, sergeant...",
"Ну это ты справедливо заметил, сержант..."
)).timer(3));

dialogue.replicas.add(new Replica(1, Lang.g(
"Okay, they still have time to eat shit, and it’s time for you to move on.",
"Ладно, они еще успеют пожрать говна, а тебе пора двигаться дальше."
)));

dialogue.replicas.add(new Replica(1, Lang.g(
"The laboratories are located on the neighboring island, it is to the east of you. " + 
"This is the heart of Rockford. By the time you get there, the fighters will have left the perimeter and it should be safer there. " + 
"Try to miss them so as not to get fucked.",

"Лаборатории находятся на соседнем острове, он к востоку от тебя. Это самое сердце Рокфорда. " + 
"К тому времени, как ты доберешься туда, бойцы покинут периметр и там уже должно быть более безопасно. " + 
"Попробуй разминуться с ними, чтобы не попасть в пиздорез."
)));

dialogue.replicas.add(new Replica(1, 
      Lang.g("Good luck, friend!", "Удачи тебе, друг!")));

dialogue.replicas.add(new Replica(0, 
      Lang.g("Thank you, Paul! We are getting closer to the solution.", "Спасибо, Поул! Мы все ближе к разгадке.")));

Game.level.dialogueSystem.setDialogue(true, dialogue);

dialogue.setEndAction(() -> {

gates.opened = true;
nextObjective();
CheckpointManager.checkpoint();
});

});




addObjective(
new Objective(Lang.g("Get to the north gates", "Доберитесь до северных ворот"), gates)
);

// Completes when the player comes within 224 units of the gates.
lastObj.condCompleted(() -> Game.player.dist(gates) < 224f);

lastObj.onCompleted( () -> {

// Registers one InstantEvent for each Vehicle bound to finalBoats, only once the gates are
// reached. Each event starts when the player comes within 960 units of that vehicle.
finalBoats.readBindings(Vehicle.class, (vehicle) -> {

events.add(new InstantEvent());

events.lastAdded.condStart( () -> Game.player.dist(vehicle) < 960f );

// The first binding of the vehicle is cast to Soldier, made to drive it, and its AI is alerted to
// the player. A vehicle with no bindings, or whose first binding is not a Soldier, fails here.
events.lastAdded.setStartAction( () -> 
((Soldier)vehicle.bindings.get(0)).drive(vehicle).ai.alert(Game.player) );

});

// Advances to "Head east" only after the boat events are added.
nextObjective();

});




addObjective(
new Objective(Lang.g("Head east", "Плывите на восток"), new Vec2f(15900f, 900f))
);

// The same point is used for the marker and for the 608-unit completion radius. update overwrites
// both every frame.
lastObj.condCompleted( () -> Game.player.dist(new Vec2f(15900f, 900f)) < 608f );

lastObj.onCompleted( () -> {

// Reaching the eastern point hands control to CheckpointManager.nextLevel(true), which ends the
// mission.
CheckpointManager.nextLevel(true);

});

}

/**
 * Counts update calls made after any dish is destroyed and before the optional dialogue is shown.
 */
private int dialogue1Timer;

/**
 * One-shot flag: once true, the whole optional-dialogue block is skipped.
 */
private boolean dialogue1Show;


@Override
public void update() {

super.update();

// Each frame overwrites the location and condition of whatever objective is last in the list. This
// matches the "Head east" objective added last in the constructor. It throws if objectives is
// empty.
objectives.get(objectives.size() - 1).location = new Vec2f(15900f, 900f);

objectives.get(objectives.size() - 1).condCompleted( () -> Game.player.dist(new Vec2f(15900f, 900f)) < 608f );



if( !dialogue1Show ) {

// Counting starts with the first destroyed dish of any of the three. Until then, the timer stays
// at zero.
if( dish1.blownUp || dish2.blownUp || dish3.blownUp ) dialogue1Timer++;

// After 1800 updates, each further update checks rand.get(300) and shows the dialogue only when it
// returns 0. The remaining wait is therefore random.
if( dialogue1Timer >= 1800 ) {

if( rand.get(300) == 0 ) {

// The flag is set before the dialogue is built, so later updates cannot trigger it a second time.
dialogue1Show = true;

Dialogue dialogue = new Dialogue();

dialogue.replicas.add(new Replica(0, 
      Lang.g("Paul?", "Поул?")).timer(3));

dialogue.replicas.add(new Replica(1,
      Lang.g("Yes, Craig?", "Да, Крейг?")));

dialogue.replicas.add(new Replica(0, 
      Lang.g("And this, what’s his name... Broadbury... experimented on people?", 
      "А этот, как его... Бродбери... ставил эксперименты над людьми?")));

dialogue.replicas.add(new Replica(1, 
      Lang.g("As far as I know, the drug has only been tested on primates, and conducting " + 
"experiments on humans is considered illegal.", 

"Насколько мне известно, препарат испытывался только на приматах, " + 
"и проведение экспериментов над людьми считается незаконным." )));

dialogue.replicas.add(new Replica(0, 
      Lang.g("Well, we can only guess about the legality of his methods.", 
"Ну, о законности его методов нам остается только догадываться.")));

dialogue.replicas.add(new Replica(1, 
Lang.g("Right. Rockford is under Broadbury's complete jurisdiction, and he is the law here. " + 
"We always make amendments to the constitution in a timely manner. Well, if you know what I mean.",
"Верно. Рокфорд под полной юрисдикцией Бродбери, здесь он - закон. У нас " + 
"всегда правки в конституцию вносятся своевременно. Ну, если ты понимаешь, о чем я." )));

dialogue.replicas.add(new Replica(1, 
      Lang.g("Being part of a system and being the system itself are not the same thing.",
"Быть частью системы и быть самой системой - это не одно и то же." )));

dialogue.replicas.add(new Replica(0, 
      Lang.g("It looks like his system is going to shit, otherwise one of his plates wouldn't go to hell.", 
      "Похоже, его система идет по пизде, иначе бы одна из его тарелок не взлетела к ебеням.")));

dialogue.replicas.add(new Replica(1,
      Lang.g("Now you know how revolution works, Craig!", "Теперь ты знаешь, как работает революция, Крейг!")));

// Unlike the mission dialogues, this call passes false and attaches no end action. Finishing it
// never saves a checkpoint or changes objectives.
Game.level.dialogueSystem.setDialogue(false, dialogue);

}


}

}



}

}
