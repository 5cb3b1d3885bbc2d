/*
 * Scripts the opening mission as a chain of events, objectives and dialogues, all wired up in the
 * instance initializer. Two events react to elapsed time and to paul's distance from the player,
 * and the second of them opens the first dialogue, whose end action calls start(). From then on,
 * each objective's completion condition opens a dialogue, and that dialogue's end action moves
 * paul or the allies and calls nextObjective(). The objectives are therefore reached in the order
 * they are added. Shooting progress is the sum of the dummies' hit counters. update() watches the
 * helicopter once its engine has started, boards the allies and moves on to the next level.
 */
package story.missions;

import game.CheckpointManager;
import game.Game;
import game.GameActionQueue;

import game_object.Door;
import game_object.Dummy;
import game_object.Gates;
import game_object.Helicopter;
import game_object.effects.MessageCloud;
import game_object.mob.Ally;

import java.util.ArrayList;
import java.util.List;

import music.Sounds;

import overlay.Overlay;
import overlay.OverlayMessage;

import story.Dialogue;
import story.InstantEvent;
import story.Objective;
import story.Replica;

import utils.Lang;
import utils.vec.Vec2f;

public class MissionPrologue extends Mission {

  /**
   * Fixed version number used when instances of this class are serialized.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Field initializers run in textual order, before the initializer block. paul must stay declared
   * above paulStartPos, because that field calls paul.copy(); moved below it, paul would still be
   * null and the copy call would throw a NullPointerException.
   */
  public Ally ally1 = (Ally) getEntityID("ally 1"),
      ally2 = (Ally) getEntityID("ally 2"),
      ally3 = (Ally) getEntityID("ally 3"),
      paul = (Ally) getEntityID("paul");

  /**
   * Filled by the initializer with the entities named "dummy 1" to "dummy 5", in that order. So
   * index 4 is "dummy 5" and index 2 is "dummy 3" when the allies take aim later.
   */
  public List<Dummy> dummys = new ArrayList<>();

  public Gates gates = (Gates) getEntityID("gates");

  public Door door1 = (Door) getEntityID("door 1"),
      door2 = (Door) getEntityID("door 2");

  /**
   * Taken from paul with copy() when the mission is built. The first dialogue sends paul back
   * here, and the first objective checks that he is within 32 of it. armoryPos and polygonPos
   * serve both as walk targets for paul and as objective markers.
   */
  public Vec2f paulStartPos = paul.copy(),
      armoryPos = new Vec2f(1015, 1470),
      polygonPos = new Vec2f(570, 750);

  public Helicopter heli = (Helicopter) getEntityID("heli");

  {

    // The later dummys.get(4) and dummys.get(2) calls rely on all five entities being added here
    // in numeric order.
    for (int i = 1; i <= 5; i++) {
      dummys.add((Dummy) getEntityID("dummy " + i));
    }
    
    // Блокируем движение игрока и фиксируем время
    Game.player.canMove = false;
    // canMove is set back to true only in the first dialogue's end action. The player therefore
    // stays in place until paul has reached them and that conversation has finished.
    Game.level.ambientSystem.fixedTime = true;

    // Приветствие
    GameActionQueue.add(0f,
        () -> Overlay.add(new OverlayMessage(
            Lang.get("B4 Squad Training Camp", "Тренировочный лагерь отряда B4"), 4f).fade(1f, 1f))
    );

    // Fallback event: once timeElapsed exceeds 420 (written as seven times sixty), paul is told to
    // follow the player. That brings him within the 64 distance that the proximity event further
    // down needs.
    events.add(new InstantEvent());
    events.lastAdded.condStart(() -> timeElapsed > 7f * 60f);
    events.lastAdded.setStartAction(() -> {
      paul.setActionFollowTarget(Game.player);
    });

    Dialogue dialogue;

    // First dialogue, opened by the proximity event. Its end action is the only place in this
    // class that calls start().
    dialogue = new Dialogue();
    dialogue.replicas.add(new Replica(1, Lang.get("Greetings, Sergeant!", "Приветствую, сержант!")));
    dialogue.replicas.add(new Replica(0, Lang.get("I wish you good health, sir!", "Здравия желаю, сэр!")));
    dialogue.replicas.add(new Replica(1, Lang.get(
        "The operation that week was hot, our squad completed all the assigned tasks. I'm proud of you guys!", 
        "Жаркая же выдалась операция на той неделе, наш отряд выполнил все поставленные задачи. Я горжусь вами, парни!")));
    dialogue.replicas.add(new Replica(0, Lang.get("Thank you, commander. We had a lot of fun, because I just love kicking bad guys' asses!",
        "Спасибо, командир. Повеселились мы знатно, ведь я просто обожаю драть задницы плохим парням!")));
    dialogue.replicas.add(new Replica(1,
        Lang.get("It seems that the fun is not over yet and we have another operation ahead of us.", "Кажется, веселье ещё не закончилось и нам предстоит ещё одна операция.")
    ));
    dialogue.replicas.add(new Replica(0, Lang.get("What's happened?", "Что случилось?")));
    dialogue.replicas.add(new Replica(1, Lang.get("Come to me, there is a conversation.", "Зайди ко мне, есть разговор.")));

    // paul must be sent back to paulStartPos before the first objective can complete, because that
    // objective requires him to be within 32 of that point. start() comes last, after paul is
    // walking back and movement is restored.
    dialogue.setEndAction(() -> {
      paul.setActionFollowTarget(paulStartPos);
      Game.player.canMove = true;
      start();
    });

    // Opened when the first objective completes, at a moment when the player has just been frozen.
    // The end action unfreezes the player, sends paul to armoryPos and advances to the armory
    // objective.
    final Dialogue dialogue2 = new Dialogue();
    dialogue2.replicas.add(new Replica(1, Lang.get(
        "We show very good results in battles. Our valiant B4 squad is involved in the hottest spots. We are sent to places where a dog wouldn’t stick his dick.", 
        "Мы показываем очень хорошие результаты в боях. Наш доблестный отряд B4 участвует в самых горячих точках. Нас посылают туда, куда собака и свой хуй не сует.")));
    dialogue2.replicas.add(new Replica(1, Lang.get(
        "Squad B4 is always where it's hottest. The art of warfare is in our blood.", 
        "Отряд B4 всегда там, где самое пекло. Искусство ведения боевых действий у нас в крови.")));
    dialogue2.replicas.add(new Replica(1, Lang.get(
        "... but there is no limit to perfection, and we can reach new heights by performing our combat missions even better. No matter how good we are, our physical capabilities are limited.", 
        "... но нет предела совершенству, и мы можем достичь новых высот, выполняя наши боевые задачи еще лучше. Как бы мы ни были хороши, наши физические возможности ограничены.")));
    dialogue2.replicas.add(new Replica(1, Lang.get(
        "We found a way to fix this.", 
        "Мы нашли способ это исправить.")));
    dialogue2.replicas.add(new Replica(1, Lang.get(
        "As you remember, in the depths of Rockford Island, a group of scientists led by Ben Broadbury is conducting experiments on primates. Their goal is to create a drug that enhances human physical abilities.", 
        "Как вы помните, в глубинах острова Рокфорд группа ученых во главе Бена Бродбери проводит эксперименты над приматами. Их целью является создание препарата, усиливающего физические способности человека.")));
    dialogue2.replicas.add(new Replica(1, Lang.get(
        "A week ago we sent our agent Alex Byrne there. He was supposed to infiltrate the laboratory and transmit intelligence about the experiments to our base.", 
        "Неделю назад мы отправили туда своего агента Алекса Бирна. Он должен был проникнуть в лабораторию и передать разведданные об экспериментах нам на базу.")));
    dialogue2.replicas.add(new Replica(1, Lang.get(
        "He reported upon arrival, after which he stopped communicating. We don't know anything else. I have a bad feeling...", 
        "Он доложил по прибытии, после чего перестал выходить на связь. Больше мы ничего не знаем. Нехорошее у меня предчувствие...")));
    dialogue2.replicas.add(new Replica(1, Lang.get(
        "In this regard, I will organize an operation to find him. We need to find out what the hell happened there.", 
        "В связи с этим я организую операцию по его поиску. Нужно выяснить, что за чертовщина там произошла.")));
    dialogue2.replicas.add(new Replica(0, Lang.get("It's rubbish. I think we can figure this out.", "Дело дрянь. Думаю, мы с этим разберемся.")));
    dialogue2.replicas.add(new Replica(1, Lang.get(
        "I appreciate your fighting spirit! Departure today. But first you must warm up on the training ground and undergo a little combat training.", 
        "Ценю вас за боевой настрой! Вылет сегодня. Но сперва вы должны размяться на полигоне и пройти небольшую боевую подготовку.")));
    dialogue2.replicas.add(new Replica(0, Lang.get(
        "Oh yes, I love the smell of gunpowder and the whistle of bullets. Especially when they become part of my body.", 
        "О да, люблю запах пороха и свисты пуль. Особенно, когда они становятся частью моего тела.")));
    dialogue2.replicas.add(new Replica(1, Lang.get(
        "Then it's time to take the weapon from the warehouse. Behind me!", 
        "Тогда самое время взять оружие со склада. За мной!")));
    dialogue2.setEndAction(() -> {
      Game.player.canMove = true;
      paul.setActionFollowTarget(armoryPos);
      nextObjective();
    });

    Dialogue dialogue3 = new Dialogue();
    dialogue3.replicas.add(new Replica(1, Lang.get("Choose your gun, I'll wait for you outside.", "Выбирай себе пушку, я подожду тебя снаружи.")));

    // Only advances the objective. door1 was already unlocked in the armory objective's completion
    // action, so the player can enter while this line plays.
    dialogue3.setEndAction(() -> {
      nextObjective();
    });

    Dialogue dialogue4 = new Dialogue();
    dialogue4.replicas.add(new Replica(1, Lang.get(
        "Great choice, Craig! Now we are moving to the training ground.", 
        "Отличный выбор, Крейг! Теперь выдвигаемся на полигон.")));

    // paul walks to polygonPos, which the shooting-range objective compares against with a
    // tolerance of 32.
    dialogue4.setEndAction(() -> {
      paul.setActionFollowTarget(polygonPos);
      nextObjective();
    });

    // Not opened by an objective. It is started from a queued action in dialogue5's end action and
    // passes false as the first argument, where every other dialogue here passes true.
    Dialogue dialogue6 = new Dialogue();
    dialogue6.replicas.add(new Replica(1, Lang.get(
        "Remember that aimed fire increases accuracy and damage, do not forget to wear body armor and use grenades. " +
        "It's faster to change weapons than to reload them.", 
        "Помните о том, что прицельный огонь повышает точность и урон, не забывайте носить бронежилет и пользоваться гранатами. " + 
        "Быстрее сменить оружие, чем перезарядить его.")));
    dialogue6.replicas.add(new Replica(1, Lang.get(
        "Also, watch your health and use first aid kits promptly. Dizziness and a cloudy mind have never " +
        "helped anyone in battle.", 
        "Также следите за своим здоровьем и своевременно используйте аптечки. Головокружение и мутный рассудок ещё никому не помогли в бою.")));
    dialogue6.replicas.add(new Replica(0, Lang.get(
        "Paul, when did you start doubting my skills?",
        "Поул, когда это ты начал сомневаться в моих навыках?")));
    dialogue6.replicas.add(new Replica(1, Lang.get(
        "Never. This is advice for those guys over there. They are still recruits and do not have as much combat experience " +
        "as you. You're the best of us, Craig!", 
        "Никогда. Это советы вон для тех ребят. Они еще рекруты и не имеют такого богатого боевого опыта, как у тебя. Ты лучший из нас, Крейг!")));
    dialogue6.replicas.add(new Replica(0, Lang.get("Glad to hear it, commander!",
        "Рад это слышать, командир!")));

    Dialogue dialogue5 = new Dialogue();
    dialogue5.replicas.add(new Replica(1, Lang.get("Take positions and open fire on targets!", "Занимайте позиции и открывайте огонь по мишеням!")));

    // Queues three steps with delays 0, 5 and 2. First the allies walk to their posts. Next they
    // unhide their weapons, face dummies five and three and dialogue6 starts. Last, both begin
    // shooting. nextObjective() runs immediately rather than through the queue, so the hit-count
    // objective is already active while the allies are still walking.
    dialogue5.setEndAction(() -> {
      GameActionQueue.add(0f, () -> {
        ally1.setActionFollowTarget(new Vec2f(530, 560));
        ally2.setActionFollowTarget(new Vec2f(530, 620));
      });
      GameActionQueue.add(5f, () -> {
        ally2.hiddenWeapon = ally1.hiddenWeapon = false;
        ally1.setActionLookAt(dummys.get(4));
        ally2.setActionLookAt(dummys.get(2));
        Game.level.dialogueSystem.setDialogue(false, dialogue6);
      });
      GameActionQueue.add(2f, () -> {
        ally1.setActionShoot();
        ally2.setActionShoot();
      });
      nextObjective();
    });

    Dialogue dialogue7 = new Dialogue();
    dialogue7.replicas.add(new Replica(1, Lang.get("Good shooting, guys! We can finish here.", "Хорошо стреляете, ребята! На этом можно закончить.")));

    dialogue7.replicas.add(new Replica(1, Lang.get(
        "Roach, if you want to have some fun, there's a second weapons cache in the main room. " + 
            "There's something more interesting there. Just right for you!", 
        "Роуч, если хочешь повеселиться, в главной комнате есть второй склад оружия. " +
            "Там есть кое-что поинтереснее. Как раз для тебя!")));


    dialogue7.replicas.add(new Replica(1, Lang.get(
        "To the right of the central gate there are old trucks. You can have a little fireworks display. All the same, this is already " +
        "an old, worthless piece of junk that we were going to write off.", 
        "Справа от центральных ворот стоят старые грузовики. Можешь устроить небольшой фейерверк. Все равно это уже старая ни на что " + 
        "не годная рухлядь, которую мы собирались списывать.")));
    dialogue7.replicas.add(new Replica(0, Lang.get("That's it for me!", "Вот это по мне!")));
    dialogue7.replicas.add(new Replica(1, Lang.get(
        "Just don't stand next to them when you, ahem... well, you get the idea. When you're done, meet me at the gate.", 
        "Только не стой рядом с ними, когда будешь, кхм... ну ты понял. Как закончишь - встретимся у ворот.")));
    dialogue7.replicas.add(new Replica(0, Lang.get("Okay.", "Окей.")));

    // paul goes to the gate point (1130, 470) that the next objective checks with a tolerance of
    // 32. door2 is unlocked before onInteract() is called on it.
    dialogue7.setEndAction(() -> {
      paul.setActionFollowTarget(new Vec2f(1130, 470));
      door2.locked = false;
      door2.onInteract();
      nextObjective();
    });

    Dialogue dialogue8 = new Dialogue();
    dialogue8.replicas.add(new Replica(1, Lang.get(
        "So you guys have a long way to go. Your task is to land on the nearest island, get to the laboratory " +
        "and find our agent Alex. Be alert and try not to attract too much attention. We act covertly and promptly report " +
        "on the situation.", 
        "Итак, вам предстоит длинный путь, парни. Ваша задача -\u00a0высадиться на ближайшем острове, добраться до лаборатории и найти нашего агента Алекса. "+
        "Будьте начеку и постарайтесь не привлекать слишком много внимания. Действуем скрытно и оперативно докладываем об обстановке.")));
    dialogue8.replicas.add(new Replica(0, Lang.get("We'll do everything in the best possible way, Paul!",
        "Все сделаем в лучшем виде, Поул!")));
    dialogue8.replicas.add(new Replica(1, Lang.get("Great. The helicopter is already waiting for you.",
        "Отлично. Вертолет уже ждет вас.")));
    dialogue8.replicas.add(new Replica(1, Lang.get("Open the gate! And good luck.",
        "Открыть ворота! И... удачи.")));
    dialogue8.replicas.add(new Replica(0, Lang.get("Thank you. See you later.",
        "Спасибо, до связи.")));

    // paul returns to his AI spawn position and the gates open after a delay of 2. After a delay
    // of 5, both allies switch to always following the player and the helicopter objective begins.
    // These are the same two allies that update() later adds to the helicopter.
    dialogue8.setEndAction(() -> {
      paul.setActionFollowTarget(paul.ai.spawnPos);
      GameActionQueue.add(2f, () -> gates.open(true));
      GameActionQueue.add(5f, () -> {
        ally1.setActionFollowTargetAlways(Game.player);
        ally2.setActionFollowTargetAlways(Game.player);
        nextObjective();
      });
    });

    // Proximity event: when paul comes within 64 of the player, he turns toward them and the first
    // dialogue opens.
    events.add(new InstantEvent());
    events.lastAdded.condStart(() -> paul.dist(Game.player) < 64f);
    events.lastAdded.setStartAction(() -> {
      paul.setActionLookAt(Game.player);
      Game.level.dialogueSystem.setDialogue(true, dialogue);
    });

    addObjective(new Objective(
        Lang.get("Go to the main room", "Пройдите в главную комнату"), 
        paul));

    // Needs both conditions at once: the player within 64 of paul, and paul within 32 of
    // paulStartPos. For example, with the player 50 away but paul still 40 from his start point,
    // the objective does not complete yet.
    lastObj.condCompleted(() -> paul.dist(Game.player) < 64f && paul.dist(paulStartPos) < 32f);
    lastObj.onCompleted(() -> {
      Game.player.canMove = false;
      paul.setActionLookAt(Game.player);
      Game.level.dialogueSystem.setDialogue(true, dialogue2);
    });

    addObjective(new Objective(
        Lang.get("Follow the commander to the armory", "Следуйте за командиром в оружейный склад"), 
        paul));

    // Requires paul to have reached armoryPos (within 32) with the player still within 64 of him.
    // A player who runs ahead does not open dialogue3 alone.
    lastObj.condCompleted(() -> paul.dist(armoryPos) < 32f && Game.player.dist(paul) < 64f);
    lastObj.onCompleted(() -> {
      paul.setActionLookAt(Game.player.copy());
      Game.level.dialogueSystem.setDialogue(true, dialogue3);
      door1.locked = false;
    });

    addObjective(new Objective(
        Lang.get("Arm yourself and return to the entrance", "Вооружитесь и вернитесь ко входу"), 
        armoryPos));

    // Completes once the backpack holds any firearm and the player is back within 64 of paul, who
    // is waiting near the armory.
    lastObj.condCompleted(() -> !Game.player.backpack.firearms.isEmpty() && Game.player.dist(paul) < 64f);
    lastObj.onCompleted(() -> {
      Game.level.dialogueSystem.setDialogue(true, dialogue4);
    });

    addObjective(new Objective(
        Lang.get("Go to the shooting range", "Идите на стрельбище"), 
        polygonPos));

    // The player gets a looser radius (96) than paul (32). The player only needs to be near the
    // range, while paul must actually reach polygonPos.
    lastObj.condCompleted(() -> paul.dist(polygonPos) < 32f && Game.player.dist(polygonPos) < 96f);
    lastObj.onCompleted(() -> {
      paul.setActionLookAt(Game.player);
      Game.level.dialogueSystem.setDialogue(true, dialogue5);
    });

    addObjective(new Objective(
        Lang.get("Shoot at targets", "Стреляйте по мишеням"), 
        polygonPos));

    // Counts hits on all five dummies together. For example, 12 + 8 + 10 + 0 + 0 = 30 completes
    // the objective. The code does not check who made the hits.
    lastObj.condCompleted(() -> dummysHitsCount() >= 30);
    lastObj.onCompleted(() -> {
      // Hides the allies' weapons again and sends them back to their AI spawn positions before
      // dialogue7 opens.
      ally2.hiddenWeapon = ally1.hiddenWeapon = true;
      ally1.setActionFollowTarget(ally1.ai.spawnPos);
      ally2.setActionFollowTarget(ally2.ai.spawnPos);
      Game.level.dialogueSystem.setDialogue(true, dialogue7);
    });

    addObjective(new Objective(
        Lang.get("Go to the Colonel", "Встретьтесь с полковником"), 
        paul));

    // Uses the same point (1130, 470) that dialogue7's end action sent paul to. If one of them is
    // changed, the other must be changed too, or the objective can never complete.
    lastObj.condCompleted(() -> Game.player.dist(paul) < 64f && paul.dist(new Vec2f(1130, 470)) < 32f);
    lastObj.onCompleted(() -> {
      paul.setActionLookAt(Game.player);
      ally1.setActionFollowTarget(new Vec2f(1070, 550));
      ally2.setActionFollowTarget(new Vec2f(1100, 500));
      Game.level.dialogueSystem.setDialogue(true, dialogue8);
    });

    addObjective(new Objective(
        Lang.get("Get in the helicopter", "Сядьте в вертолет"), 
        heli));

    // Completes as soon as the helicopter's drivers list is non-empty, and all it does is switch
    // the music. Boarding the allies and leaving the level are handled in update().
    lastObj.condCompleted(() -> !heli.drivers.isEmpty());
    lastObj.onCompleted(() -> Game.level.setMusic(Game.inst.playlistFlightToRockford));
  }

  /**
   * Adds up each dummy's hits field. With an empty list the result is 0, so the shooting objective
   * could never complete.
   */
  private int dummysHitsCount() {
    int count = 0;
    for (Dummy d : dummys) count += d.hits;
    return count;
  }

  /**
   * Runs the inherited mission update first, then the helicopter departure. The departure logic
   * does nothing until heli.engineStarted is true.
   */
  @Override
  public void update() {
    super.update();

    if (heli.engineStarted) {
      // These are exact equality checks. Each message appears only on the update in which
      // driveTimer equals exactly 30 or exactly 120.
      if (heli.driveTimer == 30) MessageCloud.show(Game.player, Lang.get("Guys, follow me!", "Парни, за мной!"), true);
      if (heli.driveTimer == 120) MessageCloud.show(Game.player, Lang.get("We're moving out.", "Мы выдвигаемся."), true);

      if (heli.driveTimer > 60) {
        // Союзники садятся в вертолёт со случайной задержкой
        if (rand.get(100) == 0 && !heli.drivers.contains(ally1)) heli.drivers.add(ally1);
        // On each update past a driveTimer of 60, an ally who is not yet aboard is added when
        // rand.get(100) returns 0. The contains checks stop either ally from being added twice.
        if (rand.get(100) == 0 && !heli.drivers.contains(ally2)) heli.drivers.add(ally2);

        // Waits for exactly three drivers. The !canFly check, together with setting canFly inside
        // the block, makes this block run only once, so the overlay, sound and level change are
        // queued only once.
        if (heli.drivers.size() == 3 && !heli.canFly) {
          heli.maxSpeed = 4f;
          heli.canFly = true;

          GameActionQueue.add(4f,
              () -> Overlay.add(new OverlayMessage(
                  Lang.get("Lumen Forge presents", "Lumen Forge представляет"), 6f).fade(0f, 1f), 0)
          );

          GameActionQueue.add(1f,
              () -> Sounds.play("Lumen Forge presents"));

          // Last queued step: it turns off the checkpoint screen flag and then calls
          // nextLevel(false), which ends this mission's level.
          GameActionQueue.add(1.5f, () -> {
            CheckpointManager.showScreen = false;
            CheckpointManager.nextLevel(false);
          });
        }
      }
    }
  }
}
