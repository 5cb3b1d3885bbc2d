/*
 * Event that completes on the update right after the one that starts it.
 */
package story;

public class InstantEvent extends Event {
	private static final long serialVersionUID = 1L;

	public InstantEvent() {
	}
	
	@Override
	public boolean isDone() {
		return started;
	}
	
}
