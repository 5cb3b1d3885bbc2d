/*
 * Readable note obstacle picked from Notes by its index attribute; interacting opens a NoteState
 * for this entity. Once readed is true, tick counts elapsed ticks so readedTimeElapsed can report
 * whether at least a given number have passed.
 */
package game_object;

import app.Art;
import app.markup_text.MarkupContainer;

import data.BDLE4Entity;

import game.Game;

import state.NoteState;

import story.Notes;

import utils.Lang;

public class NoteEntity extends Obstacle {
	private static final long serialVersionUID = 1L;	
	public Notes.Note note;
	public boolean readed;
	private int readedTimeElapsed;
	
	public NoteEntity(BDLE4Entity e) {
		super(e, Art.images32[10][4], false, 4);
		note = Notes.getNote(e.attributes.intValue("index", 0));		
	}
	
	@Override
	public void onInteract() {
		Game.setState(new NoteState(this), false);
	}
	
	@Override
	public boolean isInteractable() {
		return true;
	}
	
	public boolean readedTimeElapsed(int time) {
		// Returns false while readed is unset, whatever the count; counting starts on the first
		// tick after readed is set.
		if (readed && readedTimeElapsed >= time) return true;
		return false;
	}
	
	@Override
	public MarkupContainer getMarkupHints() {
		 MarkupContainer mc = new MarkupContainer();
		 mc.add(Lang.g("Read", "Прочесть"));
		 return mc;
	}
	
	@Override
	public void tick() {
		super.tick();
		if (readed) readedTimeElapsed++;
	}

}
