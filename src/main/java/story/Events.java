package story;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The events of a mission, updated once per tick in the order they were added.
 */
public class Events implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<Event> events = new ArrayList<>();
	public Event lastAdded;

	public Event add(Event event) {
		events.add(event);
		lastAdded = event;
		return event;
	}

	/**
	 * Events added during the update are updated from the next tick on.
	 */
	public void update() {
		for (Event event : new ArrayList<>(events)) {
			event.update();
		}
	}
}
