/*
 * A sequential timed queue: only the head action counts down, and each starts waiting only after
 * the previous one fires.
 */
package game;

import java.util.ArrayList;
import java.util.List;

public class GameActionQueue {
	private static List<GameActionQueue> actions = new ArrayList<>();
	private GameAction.IGameAction action;
	private int time;

	public static void reset() {
		actions.clear();
	}

	public static void add(float seconds, GameAction.IGameAction action) {
		GameActionQueue ga = new GameActionQueue();
		ga.action = action;
		ga.time = (int) (seconds*60f);
		actions.add(ga);
	}

	public static void update() {
		if (!actions.isEmpty()) {
			GameActionQueue action = actions.get(0);
			if (--action.time < 1) {
				// The head stays queued while its callback runs, then is removed.
				action.action.process();
				actions.remove(0);
			}
		}
	}
}
