package state;

import app.Art;
import app.Graphics;
import app.Input;

import game.Game;

import ui.UI;
import ui.UIClickListener;
import ui.UIList;

import utils.Rand;

public abstract class State implements UIClickListener {
		
	/**
	 * One generator shared by every state.
	 */
	protected static final Rand rand = new Rand();
	
	/**
	 * Shared by all states; while set, it takes the tick, and any left click closes it after that
	 * update.
	 */
	public static UIList activeList;
	
	public State parent;
	public boolean renderBackground = true;
	public boolean logicUpdate;
	
	public State(State parent) {
		this.parent = parent;
	}
	
	/** Override this method to control what happens when specific UI element gets clicked */
	@Override
	public void onClick(UI ui) {}
	
	/** Override to initialise the state */
	public void init() {}
	
	/** Override this method to free resources, deallocate memory, etc */
	public void onClosing() {}
	
	/** Override this method and return false to tell the program that it is not safe to exit */
	protected boolean allowClose() {
		return true;
	}
	
	/** Process active ui list. Returns true if the list was processed which means that code execution in state tick() can stop */
	protected final boolean updatedActiveList() {
		if(activeList != null) {
			activeList.updateList();
			if(Input.Mouse.pressed(0)) activeList = null;
			// True also on the tick the list closes, so the caller still skips its own update.
			return true;
		}
		return false;
	}
	
	/** Renders active list */
	protected final void renderActiveList(Graphics g) {
		if(activeList != null) {
			renderFade(g, 100);
			activeList.renderList(g);
		}
	}
	
	public abstract void tick();
	public abstract void render(Graphics g);
	
	public final void renderFade(Graphics g, float alpha) {
		g.col(0, 0, 0, alpha);
		g.draw(Art.quad.img(), 0, 0, Game.UI_WIDTH+1, Game.UI_HEIGHT+1);
		g.resetCol();
	}
	
	public void renderOver(Graphics g) {}
	
	// key codes 111 (Escape) and 67 (Backspace)
	protected final boolean keyBack() {
		return Input.Key.pressed(111) || Input.Key.pressed(67);
	}
}
