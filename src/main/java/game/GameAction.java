/*
 * Timed one-shot callbacks that all count down together, one tick per update(); seconds convert at
 * 60 ticks each.
 */
package game;

import java.util.ArrayList;
import java.util.List;

public class GameAction {
	private static List<GameAction> actions = new ArrayList<>();
	private IGameAction action;
	private int time;

	public static void reset() {
		actions.clear();
	}

	public static void add(float seconds, IGameAction action) {
		GameAction ga = new GameAction();
		ga.action = action;
		ga.time = (int) (seconds*60f);
		actions.add(ga);
	}

	public static void update() {
		for (int i = 0; i < actions.size(); i++) {
			GameAction action = actions.get(i);
			// An action is removed before it runs, so a callback may schedule new actions safely.
			// A time below 1 tick fires on the next update.
			if (--action.time < 1) {
				actions.remove(i--);
				action.action.process();
			}
		}
	}

	public interface IGameAction {
		public void process();
	}
}
