/*
 * Base for timed game events run by EventManager, which increments duration on each update and
 * removes the event once isEnded reports true.
 */
package level.event;

import app.Graphics;

import java.io.Serializable;

import utils.Rand;

public abstract class GameEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * One random source shared by all events, not saved with each instance.
	 */
	protected static final Rand rand = new Rand();

	public int duration;
	/**
	 * Limit on concurrent instances of the same class enforced by EventManager.addEvent.
	 */
	public int maxOnceCount = 1;

	public abstract Object getStartDescription();
	public abstract Object getFinishDescription();

	/**
	 * Returns false by default, so an event that does not override this stays active forever.
	 */
	public boolean isEnded() { return false; }

	public void onStarted() {}
	public abstract void update();
	public void renderInfo(Graphics g) {}

}
