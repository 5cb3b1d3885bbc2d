/*
 * A one-shot story trigger polled through update. It waits for its start condition, runs the start
 * action once, and then asks isDone on each later update, running the end action once when that
 * returns true. The base isDone never returns true, so subclasses decide completion.
 */
package story;

import java.io.Serializable;

public class Event implements Serializable {
	private static final long serialVersionUID = 1L;

	public ICondition iConditionStart;
	public IAction iStartAction, iEndAction;
	public boolean started;
	public boolean completed;

	public Event() {
	}

	public Event setStartAction(IAction iStartAction) {
		this.iStartAction = iStartAction;
		return this;
	}

	public Event setEndAction(IAction iEndAction) {
		this.iEndAction = iEndAction;
		return this;
	}
	
	public Event condStart(ICondition iConditionStart) {
		this.iConditionStart = iConditionStart;
		return this;
	}

	public boolean isDone() {
		return false;
	}

	public void update() {
		if (!started) {
			// Called without a null check, so a condition must be set with condStart before the
			// first update.
			if (iConditionStart.conditionCompleted()) {
				if (iStartAction != null)
					iStartAction.action();
				started = true;
			}
		} else {
			if (!completed && isDone()) {
				if (iEndAction != null)
					iEndAction.action();
				completed = true;
			}
		}
	}

}
