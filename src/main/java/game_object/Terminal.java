/*
 * Terminal is an obstacle that sends a signal to its bound entities when used. The optional
 * "Single Use" attribute disables it after the first use. A pulsing overlay is drawn in the
 * post-effects pass.
 */
package game_object;

import app.Art;
import app.F2;
import app.Graphics;
import app.Image;
import app.markup_text.MarkupContainer;

import data.BDLE4Entity;

import music.Sounds;

import utils.Lang;

public class Terminal extends Obstacle {
	
	private static final long serialVersionUID = 1L;
	
	public boolean singleUse;
	public boolean canUse = true;

	public Terminal(BDLE4Entity e, Image image) {
		super(e, image);
		this.singleUse = e.attributes.intBool("Single Use", false);
	}

	public Terminal(BDLE4Entity e, Image image, boolean blocked, int depth) {
		super(e, image, blocked, depth);
		this.singleUse = e.attributes.intBool("Single Use", false);
	}
	
	@Override
	public void onInteract() {
		// Cleared before the signal is sent, so isInteractable reports false from the next query.
		if (singleUse) canUse = false;
		SenderActions.sendSignal(this);
		if (!this.bindings().isEmpty()) Sounds.playrand("Terminal Use", this);
	}
	
	@Override
	public boolean isInteractable() {
		// A terminal with no bindings is never offered for interaction.
		if (canUse && !this.bindings().isEmpty()) return true;
		return false;
	}
	
	@Override
	public MarkupContainer getMarkupHints() {
		MarkupContainer mc = new MarkupContainer();
		mc.add(Lang.g("Use", "Использовать"));
		return mc;
	}

	@Override
	public void renderEffectsPost(Graphics g) {
		// Overlay alpha pulses from a base of 0.3 at the speed of ticks*0.05.
		g.alpha(0.3f + F2.sinabs(ticks * 0.05f, 0.2f));
		renderImage(g, Art.images32[6][25]);
		g.resetCol();
	}

}
