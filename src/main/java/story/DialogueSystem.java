/*
 * Holds the level's single active dialogue, steps it on each update, and draws its current replica
 * as a full-width panel 90 units high. The panel holds a glowing speaker icon, a sliding name
 * banner, and the message text cut to the revealed character count. The panel fades and shifts by
 * up to 100 units as the wait after a full reveal runs from 60 to 90 ticks.
 */
package story;

import app.Art;
import app.F2;
import app.Graphics;
import app.Image;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import game.Game;

import java.io.Serializable;
import java.util.List;

import ui.Area;

import utils.vec.Vec2f;

public class DialogueSystem implements Serializable {
	private static final long serialVersionUID = 1L;

	public Dialogue currentDialogue;
	/**
	 * Ticks since a dialogue last ran; reset to 0 on every tick that one is active.
	 */
	public int noDialoguesTime;
	

	public DialogueSystem() {
		
	}
	
	/**
	 * With replace true the new dialogue overwrites the old one. With replace false it is only
	 * taken when no dialogue is active, and is otherwise dropped.
	 */
	public void setDialogue(boolean replace, Dialogue dialogue) {
		if(replace)  {
			currentDialogue = dialogue;
		} else {
			if(currentDialogue == null)
				currentDialogue = dialogue;
		}
	}
	
	public void update() {
		noDialoguesTime++;
		if(currentDialogue != null) {
			noDialoguesTime = 0;
			currentDialogue.update();
			// A dialogue dropped because the player was removed never reaches its own end action.
			if(currentDialogue.isEnd || Game.player.removed) {
				currentDialogue = null;
			}
		}
	}
	public void render(Graphics g) {
		if(currentDialogue == null)
			return;
		Replica replica = currentDialogue.currentReplica();
		if(replica == null)
			return;
		// msgAlpha comes from timerBetweenReplicas over the 60 to 90 range and scales the alpha of
		// every part drawn below.
		float msgAlpha = F2.smoothstep(60, 90, currentDialogue.timerBetweenReplicas,
				1, 0);
		Area area = new Area(0, Game.UI_HEIGHT + (1f-msgAlpha)*100, Game.UI_WIDTH, 90).align(-1, 1);
		g.col(0, 0.025f, 0.05f, 0.8f);
		g.texRect(area.x, area.y, area.w, area.h, true, 1);
		g.col(0.5f, 0.5f, 0.5f, 0.3f);
		g.texRect(area.x, area.y-1, area.w, 2, true, 1);
		g.resetCol();
		Vec2f iconPos = new Vec2f(area.x+45, area.cy());
		GameCharacter gc = GameCharacter.getCharacter(replica.fromCharacter);
		Image icon = gc.icon;
		float ww = icon.w + 0;
		float hh = icon.h + 0;
		// The box size is fixed at 80 by 80, whatever the icon image's own size.
		ww = 80;
		hh = 80;
		g.col(0.15f, 0.35f, 0.35f, 0.3f * msgAlpha);
		g.texRect(iconPos.x - ww / 2f, iconPos.y - hh / 2f, ww, hh, true, 1);
		g.resetCol();
		g.col(1, 1, 1, msgAlpha);
		g.drawGlow(icon.img(), iconPos.x, iconPos.y, ww, hh, 1, 0, true, 3, 4, 
				new Color(0.75f, 0, 0, 0.3f * msgAlpha));
		g.resetCol();
		Vec2f msgPos = new Vec2f(area.x + 92, area.y + 3);
		// The outline frame is 4 units wider and taller than the icon box.
		ww += 4;
		hh += 4;
		g.col(0.75f, 0.325f, 0.05f, 0.25f * msgAlpha);
		g.texRect(iconPos.x - ww / 2f, iconPos.y - hh / 2f, ww, hh, false, 2);
		g.resetCol();
		// Cycles with every 8 revealed characters: 0 shown gives 0, 7 gives 1, and 10 gives 2/7,
		// pulsing the marker's size and colour.
		float sz = (currentDialogue.replicaShowing) % 8 / 7f;
		g.rect(msgPos.x + 5, msgPos.y + 28, 6 + sz * 3, true,
				true, new Color(1, 0.8f, sz, 0.75f * msgAlpha));
		g.rect(msgPos.x - 5 - currentDialogue.changeReplicaAlpha * 200, 
				msgPos.y, 150, 20, true, true,
				new Color(0.6f, 0, 0, 0.4f * msgAlpha), new Color(0, 0, 0, 0));
		g.shapesEnd();
		g.draw(Art.fontDD, gc.name,
				msgPos.x - currentDialogue.changeReplicaAlpha * 200, 
				msgPos.y + 4, 
				-1, -1, .25f, new Color(1, 0.3f, 0, 1 * msgAlpha));
		BitmapFont font = Art.fontDDNS;
		float scl = .2f;
		String msg = replica.message.toString();
		// Wrap width leaves room for the enlarged icon box plus 30 units of margin.
		List<String> lines = Art.getMultilineString(msg, font, scl, area.w - ww - 15*2);
		int total = 0;
		for(int i = 0; i < lines.size(); i++) {
			int len = lines.get(i).length();
			// total counts the characters of earlier lines, so each line shows what remains of the
			// revealed count, capped at its length. For lines of 20 and 15 characters with 25
			// revealed, the first shows 20 characters and the second shows 5.
			if(currentDialogue.replicaShowing - total >= 0) {
				String str = lines.get(i).substring(0, Math.min(currentDialogue.replicaShowing - total, len));
				g.draw(font, str, msgPos.x + 15, msgPos.y + 28 + i * 12, 
						-1, 0, scl, new Color(0.6f, 0.6f, 0.6f, msgAlpha));
			}
			total += len;
		}
	}

}
