/*
 * Collects replicas into a pending dialogue through the static say calls, then hands it to the
 * level's dialogue system with show. Each update call reveals one more character of the current
 * message every third tick. Once the message is fully shown, it waits the replica's switchTimer
 * ticks and then moves on. When no replicas are left, which is at once for an empty dialogue, it
 * waits 61 more ticks, then sets isEnd and runs the end action once.
 */
package story;

import app.Input;

import game.Game;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import music.Sounds;

public class Dialogue implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Dialogue being built by say; show hands it over and clears it, so the next say starts a new
	 * one.
	 */
	public static Dialogue last;

	public List<Replica> replicas = new ArrayList<>();
	public int currentReplica;
	/**
	 * Number of characters of the current message revealed so far.
	 */
	public int replicaShowing;
	/**
	 * Ticks counted since the current message was fully revealed.
	 */
	public int timerBetweenReplicas;
	public IAction iEndAction;
	private int endTimer;

	private int timer;
	public boolean isEnd;
	/**
	 * Set to 1 on each replica switch and decayed toward 0; render slides the speaker name in by
	 * this amount times 200.
	 */
	public float changeReplicaAlpha = 1f;

	public Dialogue() {
	}

	public Dialogue setEndAction(IAction iEndAction) {
		this.iEndAction = iEndAction;
		return this;
	}

	public Replica currentReplica() {
		if(currentReplica < replicas.size())
			return replicas.get(currentReplica);
		return null;
	}

	public void update() {
		timer++;
		// Loses 20% each tick toward 0, so 1 becomes 0.8, then 0.64, and so on.
		changeReplicaAlpha += (0f - changeReplicaAlpha) * 0.2f; 
		if (currentReplica < replicas.size()) {
			Replica replica = replicas.get(currentReplica);
			int msgLength = replica.message.toString().length();
			// One character per three ticks, so a 30-character message takes 90 ticks to reveal.
			if(timer % 3 == 0) {
				replicaShowing = (int) Math.min(replicaShowing + 1, 
						msgLength); 
			}
			// skip key: reveal the whole message, or hurry to the next one
			if(Input.Key.clicked(66)) {
				if(replicaShowing != msgLength) {
					replicaShowing = msgLength;
				} else {
					// Only moves the wait forward, so pressing again never delays the switch.
					if(timerBetweenReplicas < replica.switchTimer-5) {
						timerBetweenReplicas = replica.switchTimer-5;
					}
				}
			}
			// The sound plays only while revealing, every 15 ticks, and only before the 15th
			// character.
			if(replicaShowing < msgLength && timer % 15 == 0 && replicaShowing < 15)
				Sounds.play("Message", 0.5f, 1.3f);
			if(replicaShowing == msgLength) {
				// Resets the reveal count and the wait so the next replica starts from nothing.
				if(++timerBetweenReplicas > replica.switchTimer) {
					timerBetweenReplicas = 0;
					replicaShowing = 0;
					currentReplica++;
					changeReplicaAlpha = 1f;
				}

			}
		} else if (++endTimer > 60) {
			// endTimer keeps growing after 60, so this flag keeps the end action from running on
			// every later tick.
			if (!isEnd) {
				isEnd = true;
				if(iEndAction != null)
					iEndAction.action();
			}
		}
	}

	public static void create() {
		last = new Dialogue();
	}

	/**
	 * Creates the pending dialogue if none exists and returns the replica so callers can chain
	 * settings on it.
	 */
	public static Replica say(int character, Object msg) {
		if(last == null)
			create();
		Replica replica = new Replica(character, msg);
		last.replicas.add(replica);
		return replica;
	}
	
	public static Replica say(int character, float secondsToNextMsg, Object msg) {
		if(last == null)
			create();
		Replica replica = new Replica(character, msg).
				timer(secondsToNextMsg);
		last.replicas.add(replica);
		return replica;
	}

	/**
	 * Returns null when nothing is pending. An end action already set on the dialogue wins over
	 * the one passed here. With replace false and another dialogue active, the system keeps the
	 * old one, yet this still returns the new one.
	 */
	public static Dialogue show(boolean replace, IAction iEndAction) {
		if (last == null)
			return null;	
		Dialogue tmp = last;
		Game.level.dialogueSystem.setDialogue(replace, last);
		if(last.iEndAction == null)
			last.setEndAction(iEndAction);
		last = null;
		return tmp;
	}
	
	public static Dialogue show(boolean replace) {
		return show(replace, null);
	}
	public static Dialogue show(IAction iEndAction) {
		return show(true, iEndAction);
	}
	public static Dialogue show() {
		return show(true, null);
	}

}
