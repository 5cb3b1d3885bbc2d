/*
 * Opens the mutant-uprising mission by queueing its title overlay and setting the ambient clock to
 * 8:00; update only runs the base mission tick.
 */
package story.missions;

import game.Game;
import game.GameActionQueue;

import overlay.Overlay;
import overlay.OverlayMessage;

import utils.Lang;

public class Mission7 extends Mission
{
	private static final long serialVersionUID = 1L;
	
	public Mission7()
	{
		GameActionQueue.add(1, ()->Overlay.add(new OverlayMessage(Lang.g("Rise of the Mutants", "Восстание мутантов"), 3).fade(0, 0.5f), 0));
		Game.level.ambientSystem.setTime(8, 0);
	}
	
	@Override
	public void update()
	{
		super.update();
	}
}
