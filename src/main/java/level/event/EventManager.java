/*
 * Runs the active game events: adding starts an event and posts a start message, each update
 * advances all events and removes finished ones with a finish message, and rendering delegates to
 * each event. A class can only run as many concurrent instances as its maxOnceCount allows.
 */
package level.event;

import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import level.Messages;

public class EventManager implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<GameEvent> events = new ArrayList<>();

	public boolean addEvent(GameEvent event) {
		// Counts only instances of exactly this class, not subclasses; with the default
		// maxOnceCount of 1 a second event of the same class is refused and false is returned.
		if (getEventsCount(event.getClass()) < event.maxOnceCount) {
			events.add(event);
			event.onStarted();
			Game.messages.add(new Messages.Message(event.getStartDescription(), new Color(0.9f, 0, 0.1f, 1), 480));
			return true;
		}
		return false;
	}

	public int getEventsCount(Class<? extends GameEvent> eventClass) {
		int count = 0;
		for (GameEvent event : events) {
			if (event.getClass() == eventClass) {
				count++;
			}
		}
		return count;
	}

	public boolean hasEvents() {
		return !events.isEmpty();
	}

	public void update() {
		for (int i = 0; i < events.size(); i++) {
			GameEvent event = events.get(i);
			event.update();
			// Duration counts update calls and is incremented after the event's own update, so the
			// first update sees 0.
			event.duration++;
			if (event.isEnded()) {
				Game.messages.add(new Messages.Message(event.getFinishDescription(), new Color(0.6f, 0.1f, 1f, 1), 480));
				// Decrementing i after removal keeps the next event, shifted into slot i, from
				// being skipped.
				events.remove(i--);
			}
		}
	}

	public void renderInfo(Graphics g) {
		events.forEach(e -> e.renderInfo(g));
	}

}
