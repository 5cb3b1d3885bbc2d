/*
 * Event that completes a set number of seconds after starting, since isDone is called only once
 * started.
 */
package story;

public class TimeEvent extends Event {
	private static final long serialVersionUID = 1L;
	
	public int timer;

	public TimeEvent(float seconds) {
		timer = (int) (seconds * 60);
	}

	@Override
	public boolean isDone() {
		// For 1 second the timer starts at 60 and is done on the 60th call.
		if (--timer < 1)
			return true;
		return false;
	}

}
