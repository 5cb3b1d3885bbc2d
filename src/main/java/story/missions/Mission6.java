/*
 * Runs the laboratory level as a set of polled conditions paired with actions. The instance
 * initializer binds named level entities to typed fields, queues the title overlay and the mission
 * start, and registers events and an ordered chain of objectives. Actions mostly build a Dialogue,
 * add enemies to Game.level or take a checkpoint. Objective callbacks pass control forward by
 * calling nextObjective(), and one of them registers a further event at run time. update() adds a
 * separate spawning rule that works while the exit elevator carries the player.
 */
package story.missions;

import static utils.Lang.g;

import app.F2;

import game.CheckpointManager;
import game.Game;
import game.GameAction;
import game.GameActionQueue;

import game_object.BottleChemicals;
import game_object.Door;
import game_object.Elevator;
import game_object.Gates;
import game_object.Incubator;
import game_object.NoteEntity;
import game_object.SlidingDoors;
import game_object.Terminal;
import game_object.mob.Primate;
import game_object.mob.Soldier;
import game_object.mob.TropicalBeetle;

import item.Item;

import overlay.Overlay;
import overlay.OverlayMessage;

import story.Dialogue;
import story.InstantEvent;
import story.Objective;

import stuff.DmgFlame;

import utils.vec.Vec2f;

/**
 * Script for the laboratory mission on Game.level. All setup runs in the instance initializer:
 * entity lookups first, then the intro queue, then events and objectives. Objectives are added in
 * play order, and each one moves on through nextObjective().
 */
public class Mission6 extends Mission {

    /**
     * Pins the serialization version, so serialized instances still match after the class changes
     * without a change to its fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each field below is filled in the initializer by casting getEntityID's result for a fixed
     * name. The cast throws ClassCastException if the level gives that name to an entity of
     * another type.
     */
    private NoteEntity notesAlex;
    private BottleChemicals chemicals1;
    private Terminal terminal1;
    /**
     * Stays null through the initializer and is assigned only when the player finishes the first
     * objective, so any code that reads it must allow for null.
     */
    private Soldier soldier1;
    private SlidingDoors firstDoors;
    private Door door1;
    private Incubator incubator1;
    private NoteEntity labNotes1, labNotes2;
    private Gates gates1, gates2, gatesExit;
    private Elevator elevatorExit;
    private Door doorsExit;

    {
        notesAlex = (NoteEntity) getEntityID("notes alex");
        chemicals1 = (BottleChemicals) getEntityID("chemicals 1");
        terminal1 = (Terminal) getEntityID("terminal 1");
        firstDoors = (SlidingDoors) getEntityID("first doors");
        door1 = (Door) getEntityID("door 1");
        incubator1 = (Incubator) getEntityID("incubator 1");
        labNotes1 = (NoteEntity) getEntityID("lab notes 1");
        labNotes2 = (NoteEntity) getEntityID("lab notes 2");
        gates1 = (Gates) getEntityID("gates 1");
        gates2 = (Gates) getEntityID("gates 2");
        gatesExit = (Gates) getEntityID("gates exit");

        elevatorExit = (Elevator) getEntityID("elevator exit");
        doorsExit = (Door) getEntityID("doors exit");

        // The title overlay is queued with a delay of 1 and start() with a delay of 3, so the
        // mission starts after the title has appeared.
        GameActionQueue.add(1, () -> Overlay.add(new OverlayMessage(g("Laboratory", "Лаборатория"), 3).fade(0, 0.5f), 0));
        GameActionQueue.add(3, () -> start());

        // Both ambient flags are set once for the whole level; nothing later in this mission
        // resets them.
        Game.level.ambientSystem.fixedTime = true;
        Game.level.ambientSystem.ambientFade = true;

        // The terminal stays unusable until Alex's notes have been read; the first objective's
        // closing callback turns it back on.
        terminal1.canUse = false;

        events.add(new InstantEvent());
        // The distance test is strict, so the player must get closer than 96 to the fixed point
        // (2870, 12075); standing exactly 96 away does not trigger it.
        events.lastAdded.condStart(() -> Game.player.dist(new Vec2f(2870, 12075)) < 96);
        events.lastAdded.setStartAction(() -> {
            Dialogue.create();
            Dialogue.say(0, 3, g("What is this strange noise? Looks like I'm not alone here.", "Что это за странный шум? Похоже, я здесь не один."));
            Dialogue.say(0, g("Fuck, Jake was right after all. You really can crap yourself.", "Бля, все-таки Джейк был прав. И правда обосраться можно."));
            Dialogue.say(0, g("And a shotgun will definitely not be out of place here. Maybe I can find more 12-gauge cartridges. I should rummage through the drawers.", "И дробовик здесь точно лишним не будет. Может, смогу побольше патронов 12 калибра найти. Надо бы порыться в ящиках."));
            Dialogue.show(false);
        });

        events.add(new InstantEvent());
        events.lastAdded.condStart(() -> Game.player.dist(chemicals1) < 64);
        events.lastAdded.setStartAction(() -> {
            // The bottle is removed as soon as the player comes within 64, and the reaction is
            // queued with a delay of 1 instead of being shown in the same step.
            chemicals1.remove();

            GameAction.add(1, () -> {
                Dialogue.create();
                Dialogue.say(0, g("Your mother... What kind of rubbish is this?! My lungs are fucking burning! You can die...", "Твою мать... Что это за дрянь?! Легкие горят нахуй! Сдохнуть можно..."));
                Dialogue.show(false);
            });
        });

        events.add(new InstantEvent());
        // Fires on the first beetle of any type that has noticed the player; the next event
        // narrows this to beetles of type 1.
        events.lastAdded.condStart(() -> Game.player.noticedMe(TropicalBeetle.class) != null);
        events.lastAdded.setStartAction(() -> {
            Dialogue.create();
            Dialogue.say(0, g("These beetles... are just fucking huge! Paul, what the fuck is this?! There are tons of them here!", "Эти жуки... просто огромны, мать твою! Поул, что это за нахуй?! Их тут тьма тьмущая этих тварей!"));
            Dialogue.say(1, g("Whatever it is, stay away from them, Roach! Otherwise, I don't want to read your suicide notes too.", "Что бы это ни было, держись от них подальше, Роуч! А то не хочу потом тоже читать твои предсмертные записки."));
            Dialogue.show(false);
        });

        events.add(new InstantEvent());
        // Besides a noticing beetle of type 1, the condition also needs rand.get(50) to return 0.
        // The line therefore comes after a random number of checks once a fast beetle is on the
        // player.
        events.lastAdded.condStart(() -> Game.player.noticedMe(TropicalBeetle.class, e -> e.type == 1) != null && rand.get(50) == 0);
        events.lastAdded.setStartAction(() -> {
            Dialogue.create();
            Dialogue.say(0, g("Wow, these are really fast, damn it! Like ticks, only bigger.", "Ух, эти совсем быстрые, блядь! Как клещи, только побольше."));
            Dialogue.show(false);
        });

        events.add(new InstantEvent());
        // The null check comes first because soldier1 is only created after the first objective;
        // before that, reading soldier1.removed would throw. As in the event above, rand.get(50)
        // adds a random wait once the soldier is gone.
        events.lastAdded.condStart(() -> soldier1 != null && soldier1.removed && rand.get(50) == 0);
        events.lastAdded.setStartAction(() -> {
            Dialogue.create();
            Dialogue.say(0, 4, g("What the hell is going on there?! Hey there, are you alive?", "Что там за хуйня происходит?! Эй, там, вы живы?"));
            Dialogue.say(0, g("Looks like not anymore...", "Похоже, уже нет..."));
            Dialogue.show(false);
        });

        events.add(new InstantEvent());
        // The trigger point lies away from the spawn point. From (1610, 9580) to (1410, 9080) is
        // dx 200 and dy 500, a distance of about 538. The player therefore enters the 96 radius
        // some way from where the enemies appear.
        events.lastAdded.condStart(() -> Game.player.dist(new Vec2f(1610, 9580)) < 96);
        events.lastAdded.setStartAction(() -> {
            // One soldier and one beetle of each type, 0 and 1, share a single spawn position.
            Game.level.add(new Soldier(1410, 9080, 1, null));
            Game.level.add(new TropicalBeetle(1410, 9080, 0));
            Game.level.add(new TropicalBeetle(1410, 9080, 1));
        });

        events.add(new InstantEvent());
        events.lastAdded.condStart(() -> door1.opened);
        events.lastAdded.setStartAction(() -> {
            // Opening door1 wakes the incubator with 0.25 and places a soldier 96 to its right at
            // the same height, so the two appear together beside the incubator.
            incubator1.startAwake(.25f);

            Game.level.add(new Soldier(incubator1.x + 96, incubator1.y, 1, null));
        });

        events.add(new InstantEvent());
        events.lastAdded.condStart(() -> incubator1.removed);
        events.lastAdded.setStartAction(() -> {
            // The dialogue is built and shown only after a random delay between 5 and 8.
            GameAction.add(rand.get(5f, 8f), () -> {
                Dialogue.create();
                Dialogue.say(0, g("I hope this thing is here alone.", "Надеюсь, эта тварь здесь одна."));
                Dialogue.show(false);
            });
        });

        addObjective(new Objective(g("Find Alex Byrne", "Найдите Алекса Бирна")));
        // The objective counts as done only when notesAlex.readedTimeElapsed(90) holds, not at the
        // moment the note is first found.
        lastObj.condCompleted(() -> notesAlex.readedTimeElapsed(90));
        lastObj.onCompleted(() -> {
            Dialogue.create();
            Dialogue.say(0, 3, g("Alex... Buddy...", "Алекс... Дружище..."));
            Dialogue.say(0, g("What a bitch!", "Вот сука!"));
            Dialogue.say(0, 3, g("Fucking shit, whore!", "Ебаное говно, блядь!"));
            Dialogue.say(0, g("Fuck, what the fuck is going on here?", "Блядь, да что за хуйня здесь происходит?"));
            Dialogue.say(0, 3, g("Broadbury-fuckbury... You're a fucking fagot, not a scientist!", "Бродбери-хуедбери... Ебучий ты пидорас, а не ученый!"));
            Dialogue.say(0, 3, g("Your death will not be in vain, Alex. This bastard will answer for everything.", "Твоя смерть не будет напрасна, Алекс. Этот ублюдок за все ответит."));
            Dialogue.say(0, g("Hey, you freak! I'm already coming for you, do you hear?!", "Эй, ты, урод! Я уже иду за тобой, слышишь?!"));
            Dialogue.say(0, 3, g("You're fucked! I'll fucking burn your whole laboratory down with you!", "Тебе пиздец! Я сожгу к ебеням всю твою лабораторию вместе с тобой!"));

            Dialogue.say(0, 3, g("Colonel, I have bad news. Alex is dead, I'm standing next to his corpse and reading the note he left.", "Полковник, у меня хуевые новости. Алекс мёртв, я стою возле его трупа и читаю записку, что он оставил."));
            Dialogue.say(1, 2, g("This is fucked up, Craig. Just fucked up...", "Это пиздец, Крейг. Просто пиздец..."));
            Dialogue.say(1, g("I initially felt that this whole story was full of crap. We will honor Alex and give him the title of hero of the squad. This is a big shock for all of us, but now we need to pull ourselves together , if we want to understand everything.", "Я изначально чувствовал, что вся эта история пропитана дерьмом. Мы отдадим почести Алексу и вручим ему звание героя отряда. Это большое потрясение для всех нас, но сейчас нужно взять себя в руки, если мы хотим разобраться во всем."));
            Dialogue.say(0, g("Avenging Alex is now my duty, sir.", "Отомстить за Алекса - теперь мой долг, сэр."));
            Dialogue.say(1, g("This is a good cause, Sergeant. What else do you know about what happened?", "Это благое дело, сержант. Что тебе ещё известно о произошедшем?"));
            Dialogue.say(0, g("Apparently, Broadbury got very screwed up and his whole experiment got out of control. Now I understand why Jake and Joseph so stubbornly refused to come with me. A terrible place, in which something terrible happened. Everything was scattered everywhere, as if they were running away from here, headlong, but some didn’t have time... And this strange sound from somewhere is driving me crazy.", "По всей видимости, Бродбери сильно нахуевертил и весь его эксперимент вышел из-под контроля. Теперь я понял, почему Джейк с Джозефом так упорно не хотели идти со мной. Жуткое место, в котором произошло нечто страшное. Повсюду все разбросано, как будто бы отсюда бежали, сломя голову, но кое-кто не успел... А еще этот непонятный откуда-то звук сводит меня с ума."));
            Dialogue.say(1, g("Try to find out more about what exactly this Broadbury was doing. There should be some information about the experiments here. What killed Alex and the others was clearly not the work of a man.", "Попробуй узнать побольше о том, чем конкретно занимался этот Бродбери. Здесь должна остаться какая-то информация об экспериментах. То, что убило Алекса и остальных, явно не человека рук дело."));
            Dialogue.say(1, g("If it looks dangerous, it really is, Craig. We have no idea what we're up against and we're treading on an uncharted path, so be extremely careful.", "Если что-то выглядит опасно - оно и в самом деле опасно, Крейг. Мы понятия не имеем, с чем столкнулись, и ступаем на неизведанную тропу, поэтому будь предельно осторожен."));
            Dialogue.say(0, g("Thanks, Paul. Then I'll move on.", "Спасибо, Поул. Тогда я двигаюсь дальше."));
            // This callback is passed to Dialogue.show(true, ...), so the work after the
            // conversation waits for it, as with the checkpoint calls further down.
            Dialogue.show(true, () -> {
                terminal1.canUse = true;
                // The assignment stores the new soldier in soldier1 while adding it, which arms
                // the "are you alive?" event registered earlier.
                Game.level.add(soldier1 = new Soldier(4450, 11850, 1, null));
                Game.level.add(new TropicalBeetle(4300, 11900, 1));

                // nextObjective() runs before the checkpoint below, so the switch to the notes
                // objective has already happened when the checkpoint is taken.
                nextObjective();

                events.add(new InstantEvent());
                // This event is added here, not in the initializer, so its condition is only
                // checked after Alex's notes. It needs three things at once: firstDoors unlocked,
                // a blue card in the backpack, and the player within 96 of (1888, 10000). It then
                // takes one more checkpoint.
                events.lastAdded.condStart(() -> !firstDoors.locked && Game.player.backpack.findSpecial(Item.blueCard) != null && Game.player.dist(new Vec2f(1888, 10000)) < 96);
                events.lastAdded.setStartAction(() -> CheckpointManager.checkpoint());

                CheckpointManager.checkpoint();
            });
        });

        // The parent objective carries a counter labelled "Notes found". Each sub-objective below
        // is tied to one NoteEntity and completes after that note's readedTimeElapsed(90) holds.
        addObjective(new Objective(g("Learn more about the experiments", "Узнайте больше об экспериментах")).setSubObjectivesCounter(g("Notes found", "Записей найдено")));
        lastObj.addSub(new Objective(null, labNotes1).condCompleted(() -> labNotes1.readedTimeElapsed(90)));
        // lastSubObj refers to the sub-objective just added, so this handler belongs to labNotes1.
        // The same pattern after the next addSub attaches a handler to labNotes2.
        lastObj.lastSubObj.onCompleted(() -> GameAction.add(1, () -> {
            Dialogue.create();
            Dialogue.say(0, 3, g("What kind of crap do you have in these glass containers that even beetles feel sick from it...", "Что там у тебя за дрянь в этих стеклянных контейнерах, что даже жукам дурно от нее..."));
            Dialogue.say(0, g("Holy crap, I also breathed this crap recently!", "Твою ж мать, я ведь тоже дышал этой хуйней недавно!"));
            Dialogue.say(0, g("In theory, I should have already become one of the local fauna, although I feel amazing. Perhaps this shit doesn’t affect people or I just have a fucking immune system.", "По идее, уже должен был своим стать среди местной фауны, хотя я чувствую себя потрясающе. Возможно, на людей это дерьмо не оказывает влияния или у меня просто охуенный иммунитет."));
            Dialogue.say(0, g("Thank you to the colonel for chasing me around the training grounds for days 20 years ago.", "Спасибо полковнику, что 20 лет назад гонял меня сутками на полигонах."));

            // The delay of 1 comes before the dialogue is built and shown, so no dialogue built in
            // between takes its place. The checkpoint is taken only after the player dismisses it.
            Dialogue.show(true, () -> CheckpointManager.checkpoint());
        }));

        lastObj.addSub(new Objective(null, labNotes2).condCompleted(() -> labNotes2.readedTimeElapsed(90)));
        // Same shape as the first note's handler: a delay of 1, then a dialogue whose dismissal
        // takes a checkpoint.
        lastObj.lastSubObj.onCompleted(() -> GameAction.add(1, () -> {
            Dialogue.create();
            Dialogue.say(0, g("What a son of a bitch. Damn sick bastard!", "Вот сукин сын. Чертов больной ублюдок!"));
            Dialogue.say(0, g("Paul was right. Obviously, this man will stop at nothing. Only a bullet between the eyes will stop him.", "Поул был прав. Очевидно, что этот человек уже ни перед чем не остановится. Только пуля промеж глаз его остановит."));

            Dialogue.show(true, () -> CheckpointManager.checkpoint());
        }));

        // Attached to the parent objective, not to a sub-objective. Its dialogue is the one that
        // opens gates1 and moves on.
        lastObj.onCompleted(() -> GameAction.add(1, () -> {
            Dialogue.create();
            Dialogue.say(0, g("Paul, welcome, I learned something here.", "Поул, прием, я тут кое-что узнал."));
            Dialogue.say(1, g("Report, Craig!", "Докладывай, Крейг!"));
            Dialogue.say(0, g("They are experimenting on people, sir. This is some kind of madness! Apparently, these creatures that were people before they came to Broadbury's table are much more dangerous what I have already encountered.", "Они проводят эксперименты над людьми, сэр. Это какое-то безумие! Судя по всему, эти твари, которые были людьми до того, как попали на стол к Бродбери, намного опаснее того, с чем уже столкнулся."));
            Dialogue.say(0, g("I haven't seen them yet, but I think I've heard them. The sounds come from the depths of the laboratory, but it feels like they are somewhere very close and there are a lot of them there.", "Я их пока не видел, но, кажется, слышал. Звуки доносятся из глубин лаборатории, но по ощущениям они где-то совсем близко и их там немало."));
            Dialogue.say(1, g("You know, I'm not surprised. The law is not written to the bastards, so we will impose it on them by force, as we know how. Once you cross the line once, there is no turning back.", "Знаешь, я и не удивлен. Ублюдкам закон не писан, поэтому мы им его навяжем силой, как мы это умеем. Когда ты переступаешь грань однажды - обратного пути уже нет."));
            Dialogue.say(0, g("Yes. It seems that the drug we were chasing does not exist. Although if we are not bothered by the prospect of becoming mutants, then we can close our eyes.", "Это да. Похоже, препарата, за которым мы гнались, не существует. Хотя если нас не смущает перспектива стать мутантами, то на это можно закрыть глаза."));
            Dialogue.say(0, g("But I can become one of them, I accidentally inhaled fumes from chemicals. Everything would be fine, but they made the beetles the way I saw them. If this happens, shoot me, okay?", "Но я могу стать одним из них, я случайно вдохнул испарения от химикатов. Все бы ничего, но именно они сделали жуков такими, какими я их видел. Если это случится, пристрелите меня, ладно?"));
            Dialogue.say(1, g("We'll fuck them in the ass even without the drug! And one more thing: you survived in the harshest conditions and breathed all sorts of crap, and are still alive and well. Even the snake died in agony when she bit you! So we'd better save the cartridges for Broadbury.", "Мы и без препарата их выебем в жопу! И еще: ты выживал в самых суровых условиях и какой только дрянью не дышал, и до сих пор жив-здоров. Даже змея сдохла в муках, когда укусила тебя! Так что лучше прибережем патроны для Бродбери."));
            Dialogue.say(0, g("Thank you, Colonel. It was you who molded me into a fighter.", "Спасибо, полковник. Это ведь ты слепил из меня бойца."));
            Dialogue.say(1, 3, g("I immediately realized that the art of killing is in your blood. This is your calling.", "Я сразу понял, что искусство убивать у тебя в крови. Это твое призвание."));
            Dialogue.say(1, g("But let's get out of this damn place first. It's too dangerous.", "Но давай-ка ты сперва выберешься из этого гребаного места. Там слишком опасно."));
            Dialogue.say(0, g("Not a bad idea, sir. I need to find the main room of the laboratory, there should be an elevator that leads to the first floors, from where I can get out of here.", "Неплохая идея, сэр. Надо найти главную комнату лаборатории, там должен быть лифт, который ведет на первые этажи, откуда я смогу выбраться отсюда."));
            Dialogue.say(1, g("Good luck, Roach!", "Удачи, Роуч!"));

            Dialogue.show(true, () -> {
                // gates1 is opened before nextObjective(), so the gate the next objective points
                // at is already open when that objective begins.
                gates1.opened = true;

                nextObjective();
                CheckpointManager.checkpoint();
            });
        }));

        // The marker is gates1 itself. The objective completes once the player is closer than 96
        // to it.
        addObjective(new Objective(g("Go to the gates", "Идите к воротам"), gates1));
        lastObj.condCompleted(() -> Game.player.dist(gates1) < 96);
        lastObj.onCompleted(() -> {
            nextObjective();
            CheckpointManager.checkpoint();
        });

        addObjective(new Objective(g("Find the main room", "Найдите главное помещение"), gates2));
        // Both parts must hold. Walking near gates2 while they are closed does not complete the
        // objective, and neither does opening them from more than 160 away.
        lastObj.condCompleted(() -> gates2.opened && Game.player.dist(gates2) < 160);
        lastObj.onCompleted(() -> {
            nextObjective();
            CheckpointManager.checkpoint();
        });

        // The marker is the fixed point (1980, 5280), not the elevator entity. Completion needs
        // the elevator to be stopped and the player within 160 of it.
        addObjective(new Objective(g("Call the elevator", "Вызовите лифт"), new Vec2f(1980, 5280)));
        lastObj.condCompleted(() -> !elevatorExit.isMoving && Game.player.dist(elevatorExit) < 160);
        lastObj.onCompleted(() -> {
            nextObjective();
            CheckpointManager.checkpoint();
        });

        addObjective(new Objective(g("Get to the surface", "Выберитесь на поверхность"), gatesExit));
        // Completes once the player's y is more than 96 below gatesExit.y. For example, with the
        // gates at y 800 the player needs y below 704.
        lastObj.condCompleted(() -> Game.player.y < gatesExit.y - 96);
        // The last objective ends the level through CheckpointManager.nextLevel(true) instead of
        // calling nextObjective().
        lastObj.onCompleted(() -> CheckpointManager.nextLevel(true));

        events.add(new InstantEvent());
        // The radius of 320 is much wider than the 96 used elsewhere, so the line plays while the
        // creature near (4100, 4400) is still some way off.
        events.lastAdded.condStart(() -> Game.player.dist(new Vec2f(4100, 4400)) < 320);
        events.lastAdded.setStartAction(() -> {
            Dialogue.create();
            Dialogue.say(0, g("Wow, what kind of creature is this?! This is definitely not a monkey anymore.", "Ого, а это еще что за тварь?! Это уже точно не обезьяна."));
            Dialogue.show(false);
        });

        events.add(new InstantEvent());
        // Fires only after gates2 is open and the player's y is more than 320 below gates2.y. It
        // places three soldiers with health 50: two armed with a Desert Eagle and one with an Uzi.
        events.lastAdded.condStart(() -> gates2.opened && Game.player.y < gates2.y - 320);
        events.lastAdded.setStartAction(() -> {
            Game.level.add(new Soldier(2675, 4900, 1, null).setWeapon(Item.desertEagle, true).setHealth(50));
            Game.level.add(new Soldier(3300, 4540, 1, null).setWeapon(Item.desertEagle, true).setHealth(50));
            Game.level.add(new Soldier(3980, 4200, 0, null).setWeapon(Item.uzi, true).setHealth(50));
        });

        events.add(new InstantEvent());
        events.lastAdded.condStart(() -> doorsExit.opened);
        events.lastAdded.setStartAction(() -> {
            // Two passes of four soldiers each add eight soldiers at y 770 with health 120. Each
            // pair is 40 apart: x 3100 and 3140, 3180 and 3220, 3750 and 3790, and 4000 and 4040.
            for (int i = 0; i < 2; i++) {
                Game.level.add(new Soldier(3100 + i * 40, 770, 1, null).setWeapon(Item.m16, true).setHealth(120));
                Game.level.add(new Soldier(3180 + i * 40, 770, 0, null).setWeapon(Item.desertEagle, true).setHealth(120));

                Game.level.add(new Soldier(3750 + i * 40, 770, 1, null).setWeapon(Item.p90, true).setHealth(120));
                Game.level.add(new Soldier(4000 + i * 40, 770, 0, null).setWeapon(Item.pancorJackhammer, true).setHealth(120));
            }
        });
    }

    @Override
    public void update() {
        // The base update runs before the elevator spawning below, so this method only adds to the
        // per-frame work of Mission.
        super.update();

        // All four tests must pass: player y above 2000, the elevator reporting that it moves the
        // player, player.ticks a multiple of 80, and rand.get(2) returning 0. At most one group
        // spawns per 80 ticks, and a random draw can skip any of those chances.
        if (Game.player.y > 2000 && elevatorExit.playerIsMoving() && Game.player.ticks % 80 == 0 && rand.get(2) == 0) {
            // The soldier appears between 256 and 384 to the left of the player and 384 lower in
            // y, ahead of the moving player.
            Soldier soldier = new Soldier(Game.player.x - rand.get(256, 384), Game.player.y - 384, 0, null);
            soldier.setWeapon(F2.choose2(Item.SPAS12, Item.g36), true);

            // The soldier is set burning with DmgFlame(6, 60) unless rand.get(4) returns 0, so
            // most but not all of these soldiers arrive on fire.
            if (rand.get(4) != 0) {
                soldier.burning(new DmgFlame(6, 60));
            }

            // Two primates with health 5000 share a spot 128 to the left of the soldier. They are
            // added to the level before the soldier they are placed from.
            Game.level.add(new Primate(soldier.x - 128, soldier.y, 0).setHealth(5000));
            Game.level.add(new Primate(soldier.x - 128, soldier.y, 0).setHealth(5000));
            Game.level.add(soldier);
        }
    }
}
