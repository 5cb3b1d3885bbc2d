/*
 * Counts down calls: elapsed(3) returns false, false, true, then reloads; a time of 0 or below
 * never returns true.
 */
package app;

import java.io.Serializable;

/**
 * Class for counting ticks
 */
public class Timer implements Serializable {
	private static final long serialVersionUID = 1L;

	private int timer;

    public boolean elapsed(int time) {
        if (timer == 0)
            timer = time;

        if (timer > 0) {
            timer--;
            return timer == 0;
        }
        return false;
    }
}
