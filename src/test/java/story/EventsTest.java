/*
 * Checks with a single test that an event added from another event's start action during update
 * does not run in that same update but does run in the next one.
 */
package story;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EventsTest {

	@Test
	void anEventAddedDuringTheUpdateRunsFromTheNextOne() {
		Events events = new Events();
		int[] runs = new int[2];
		events.add(new Event()).condStart(() -> true).setStartAction(() -> {
			runs[0]++;
			events.add(new Event()).condStart(() -> true).setStartAction(() -> runs[1]++);
		});
		// lastAdded points at the newest event, so it changes when the start action adds the
		// second one.
		Event first = events.lastAdded;
		events.update();
		assertNotSame(first, events.lastAdded);
		// After the first update only the first event has run.
		assertArrayEquals(new int[] {1, 0}, runs);
		events.update();
		assertArrayEquals(new int[] {1, 1}, runs);
	}
}
