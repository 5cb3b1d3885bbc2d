/*
 * One line of dialogue: the speaker id, message text built from the given parts, and the ticks to
 * wait after full reveal, 90 by default.
 */
package story;

import app.TextData;

import java.io.Serializable;

public class Replica implements Serializable {
	private static final long serialVersionUID = 1L;

	public TextData message;
	public int switchTimer = 90;
	public int fromCharacter;
	
	public Replica(int fromCharacter, Object...msgs) {
		this.fromCharacter = fromCharacter;
		message = TextData.c(msgs);
	}
	
	public Replica timer(float switchTimerInSeconds) {
		// Converts seconds to ticks at 60 per second, truncating: 2.5 gives 150.
		switchTimer = (int) (switchTimerInSeconds*60);
		return this;
	}

}
