/*
 * Sets up a mission as dialogues and a chain of four objectives. A timed dialogue opens the
 * mission, and its end action starts it. Each objective has a condition that is polled, and on
 * completion it either plays a dialogue or advances. The first two objectives advance only when
 * their dialogue ends, not when they are met.
 */
package story.missions;

import game.Game;
import game.GameActionQueue;

import game_object.ExtractionStation;

import item.Item;

import story.Dialogue;
import story.Objective;
import story.Replica;

import utils.Lang;

public class MissionTest1 extends Mission
{
	private static final long serialVersionUID = 1L;

	public MissionTest1()
	{
		Dialogue dialogue1 = new Dialogue();
		// The first argument of each Replica alternates between 0 and 1 across the lines of a
		// conversation.
		dialogue1.replicas.add(new Replica(0, "Поул, я вхожу в шахту."));
		dialogue1.replicas.add(new Replica(1, "Окей, в самом ее конце находится станция по добыче топлива для военных нужд. Тебе нужно будет пробраться туда и взорвать ее."));
		dialogue1.replicas.add(new Replica(0, "Что? Взорвать?! Но ведь это безумие!"));
		dialogue1.replicas.add(new Replica(1, "Понимаю. Но иного выхода у нас нет. Придется рискнуть."));
		dialogue1.replicas.add(new Replica(1, "Будь предельно осторожен и смотри в оба. Удачи и до связи."));
		dialogue1.replicas.add(new Replica(0, "Удача мне точно понадобится!"));
		// The mission starts only after this first conversation ends, so no objective is checked
		// while it plays.
		dialogue1.setEndAction(() -> start());

		Dialogue dialogue2 = new Dialogue();
		dialogue2.replicas.add(new Replica(0, "Кажется, я на месте."));
		dialogue2.replicas.add(new Replica(1, "Обыщи местность, поблизости должна быть взрывчатка."));
		dialogue2.replicas.add(new Replica(0, "Ох, не нравится мне все это..."));
		dialogue2.replicas.add(new Replica(1, "Ты же профессионал, Крейг. Уверен, ты что-нибудь придумаешь."));
		dialogue2.setEndAction(() -> nextObjective());

		Dialogue dialogue31 = new Dialogue();
		dialogue31.replicas.add(new Replica(0, "Я нашел то, что нам нужно!"));
		dialogue31.replicas.add(new Replica(1, "Отлично, сержант! Надеюсь, ты знаешь, как этим пользоваться?"));
		dialogue31.replicas.add(new Replica(0, "Нет, но я быстро учусь, когда дело не требует отлагательств."));
		dialogue31.replicas.add(new Replica(1, "Да ты шутник, Крейг!"));
		dialogue31.replicas.add(new Replica(1, "Ладно, слушай, после активации заряда у тебя будет мало времени."));
		dialogue31.replicas.add(new Replica(0, "Я полагаю, мне нужно будет бежать?"));
		dialogue31.replicas.add(new Replica(1, "Наверное."));
		dialogue31.setEndAction(() -> nextObjective());

		// The first dialogue is queued with a 2-unit delay rather than shown at once.
		GameActionQueue.add(2f, () -> Game.level.dialogueSystem.setDialogue(true, dialogue1));

		addObjective(new Objective(Lang.g("", "Доберитесь до станции по добыче топлива")));
		// The "extraction station" entity is looked up each time this is checked; the objective is
		// met within distance 1000.
		lastObj.condCompleted(() -> Game.player.dist(getEntityID("extraction station")) <= 1000);
		lastObj.onCompleted(() -> Game.level.dialogueSystem.setDialogue(true, dialogue2));

		addObjective(new Objective(Lang.g("", "Найдите взрывчатку")));
		// This is met once findSpecial returns any non-null result for Item.explosives.
		lastObj.condCompleted(() -> Game.player.backpack.findSpecial(Item.explosives) != null);
		lastObj.onCompleted(() -> Game.level.dialogueSystem.setDialogue(true, dialogue31));

		addObjective(new Objective(Lang.g("", "Установите заряды на станцию")));
		// The cast throws ClassCastException if the entity named "extraction station" is not an
		// ExtractionStation.
		lastObj.condCompleted(() -> ((ExtractionStation)getEntityID("extraction station")).explosivesActive);
		lastObj.onCompleted(() -> nextObjective());

		addObjective(new Objective(Lang.g("", "Выберитесь из шахты живым!")));
		lastObj.condCompleted(() -> ((ExtractionStation)getEntityID("extraction station")).explodeSeriesEnd);
		lastObj.onCompleted(() -> nextObjective());
	}
}
