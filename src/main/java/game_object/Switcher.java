package game_object;

import app.Art;
import app.F2;
import app.Graphics;
import app.markup_text.MarkupContainer;

import data.BDLE4Entity;

import music.Sounds;

import utils.Lang;
import utils.vec.Vec3f;

/**
 * Switcher is a lever obstacle that toggles its lit state and sends a signal to its bound
 * entities. The knob colour and position ease between red and green as enabledOffset moves toward
 * the state.
 */
public class Switcher extends Obstacle {

	private static final long serialVersionUID = 1L;

	public boolean enabled;
	public float enabledOffset;
	
	public Switcher(BDLE4Entity e) {
		super(e, Art.images32[11][3], false, 2);
	}
	
	@Override
	public void onInteract() {
		// With no bindings the switch does not change state or play a sound, although the signal
		// is still sent.
		if (!this.bindings().isEmpty()) {
			enabled = !enabled;
			Sounds.playrand("Terminal Use", this);
		}
		SenderActions.sendSignal(this);
	}

	@Override
	public boolean isInteractable() {
		return !this.bindings().isEmpty();
	}
	
	@Override
	public void tick() {
		super.tick();
		// Eases 20% per tick toward 1 when enabled or 0 when disabled.
		enabledOffset = F2.lerp(enabledOffset, F2.tonumf(enabled), 0.2f);
	}

	@Override
	public MarkupContainer getMarkupHints() {
		MarkupContainer mc = new MarkupContainer();
		mc.add(Lang.g("Use", "Использовать"));
		return mc;
	}
	
	@Override
	public void render(Graphics g) {
		super.render(g);

		Vec3f col = new Vec3f(0.8f, 0f, 0.1f);
		// The colour blends from red (0.8, 0, 0.1) to green (0.1, 0.8, 0) by enabledOffset.
		col.lerp(0.1f, 0.8f, 0f, enabledOffset);
		g.col(col);
		// The knob moves from origin.x-5 when off to origin.x-3 when fully on.
		g.drawoffs(Art.images32[12][3].img(), x, y, size.x, size.y, scale.x, scale.y, origin.x-5+enabledOffset*2, origin.y, angle);
		g.resetCol();
	}

	@Override
	public void renderEffectsPost(Graphics g) {
		// An enabled switch is drawn a second time in the post-effects pass.
		if (enabled) render(g);
	}

}
