/*
 * Shows a note entity's message in a frame that slides in from above as delay decays toward 0. The
 * message is wrapped into lines once at construction. Each tick reveals characters of the first
 * unfinished line only, so the lines type out one after another. The OK button stays hidden until
 * every line is complete. Pressing it marks the note read and returns to the parent, and an
 * already read note then types seven characters per tick instead of one every other tick.
 */
package state;

import app.Art;
import app.Graphics;
import app.Input;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import game_object.NoteEntity;

import java.util.List;

import ui.UI;
import ui.UIButton;
import ui.UIFrame;
import ui.UITiledList;
import ui.UITiledListItem;

import utils.F;
import utils.Lang;

public class NoteState extends State {

	public UIButton btnOK = new UIButton(Lang.g("OK", "ОК")).onClick(this);
	public UIFrame frame;
	public UITiledList<NotePart> notePartTable = new UITiledList<>(null, 1, 12, 570, 20, 2, 2);
	public NoteEntity note;
	public int closeTimeDelay = 300;
	public float delay = 1;

	public NoteState(NoteEntity note) {
		super(null);
		this.note = note;
		frame = new UIFrame(note.note.name, 600, 340, 0);
		notePartTable.enableScrollbar();
		// Lines are wrapped at font scale 0.3, the same scale NotePart.render draws with, so each
		// wrapped line fits the width it was measured for.
		List<String> parts = Art.getMultilineString(note.note.message, Art.fontDD, .3f, notePartTable.w - 24);
		parts.forEach(p -> notePartTable.add(new NotePart(p)));
		if (note.readed) {
			this.closeTimeDelay = 0;
		}
		this.renderBackground = false;
		Game.setCursor(true);
	}

	@Override
	public void onClick(UI ui) {
		if (ui == btnOK) {
			note.readed = true;
			Game.setState(parent, false);
			Game.setCursor(false);
		}
	}

	@Override
	public void tick() {
		// Delay loses 20% per tick (1, 0.8, 0.64, ...), so the frame's upward offset of delay
		// times UI_HEIGHT shrinks to nothing.
		this.delay = this.delay + (0 - this.delay) * .2f;
		btnOK.visible = true;
		// Reveal only the first unfinished line; the OK button waits until all are shown
		for (Object o : notePartTable.items) {
			NotePart np = (NotePart) o;
			if (np.showing >= np.text.length()) {
				continue;
			}
			btnOK.visible = false;
			if (note.readed) {
				// Clamped so that showing never passes the text length, which the substring in
				// render relies on.
				np.showing = Math.min(np.showing + 7, np.text.length());
			} else {
				if (Game.ticks % 2 == 0) {
					np.showing++;
				}
			}

			break;
		}

		btnOK.pos(frame.x + frame.w * .5f, frame.y + frame.h * .95f, 0, 0).update();
		frame.pos(Game.UI_WIDTH * .5f, Game.UI_HEIGHT * .5f - delay * Game.UI_HEIGHT, 0, 0).update();
		notePartTable.pos(frame.x + frame.w * .5f, frame.y + frame.header + 1, 0, -1).update();
		notePartTable.cellColor = null;
		notePartTable.selectedColor = null;
		notePartTable.onCursorColor = null;
		// Back and interact close the note only once OK is visible, meaning every line is fully
		// revealed.
		if (btnOK.visible && (keyBack() || Input.Bind.interact.pressed())) {
			onClick(btnOK);
		}
	}

	@Override
	public void render(Graphics g) {
		frame.render(g);
		notePartTable.render(g);
		btnOK.render(g);
	}

	public static class NotePart implements UITiledListItem {

		public String text;
		public int showing;

		public NotePart(String text) {
			this.text = text;
		}

		@Override
		public void render(Graphics g, UITiledList list, int selected, float x, float y, float w, float h) {
			// Showing stays between 0 and the text length, so the substring is valid. The wobbling
			// square is drawn just after the shown text, and only while the line is partly
			// revealed.
			String msg = this.text.substring(0, this.showing);
			x += 8;
			g.draw(Art.fontDD, msg, x, y + h * .5f, -1, 0, .3f, new Color(.5f, .5f, .5f, 1));
			if (this.showing < this.text.length() && this.showing > 0) {
				x += Art.getFontBounds(Art.fontDD, msg, .3f).x;
				float sz = 10 + F.sin(this.showing * 3, 6);
				g.col(1, .8f, .8f, .7f);
				g.texRect(x, y + h / 2 + 2, sz, sz, true, true, 1);
				g.resetCol();
			}
		}

	}
}
