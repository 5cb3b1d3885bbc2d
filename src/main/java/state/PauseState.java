/*
 * Shows the pause menu over the running level. Building it pauses all sounds and both music tracks
 * and shows the cursor, and endPause undoes each of these before clearing the state. The four menu
 * buttons, matched by index, continue, reload the last checkpoint, open settings or quit to the
 * main menu. The two destructive choices go through a ConfirmationState that returns to this same
 * instance if refused.
 */
package state;

import app.Art;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import game.CheckpointManager;
import game.Game;

import music.Sounds;

import state.settings.SettingsState;

import ui.MenuSystem;
import ui.UI;

import utils.Lang;

public class PauseState extends State {

	public MenuSystem menu;
	public float alpha;
	
	public PauseState() {
		super(null);
		menu = new MenuSystem(this, Lang.g("Pause", "Пауза"));
		// onClick identifies buttons by their position in menu.elements, so this adding order must
		// match indices 0 to 3 there.
		menu.addButtons(Lang.g("Continue", "Продолжить"));
		menu.addButtons(Lang.g("Checkpoint", "Контрольная точка"));
		menu.addButtons(Lang.g("Settings", "Настройки"));
		menu.addButtons(Lang.g("Main Menu", "В главное меню"));
		Game.setCursor(true);
		
		renderBackground = false;
		Sounds.pauseAll();
		Game.music.setPause(true);
		Game.combatMusic.setPause(true);
	}
	
	public void endPause() {
		Game.music.setPause(false);
		Game.combatMusic.setPause(false);
		Game.setState(null, true);
		Game.setCursor(false);
		Sounds.resumeAll();
	}
	
	@Override
	public void onClick(UI ui) {
		if(ui == menu.elements.get(0)) {
			endPause();
		}
		if(ui == menu.elements.get(1)) {
			Game.setState(new ConfirmationState(
					this,
					Lang.g("Start from last save?", "Начать с последнего сохранения?"),
					sel -> {
						// Only a selection of 1 counts as confirmation; any other value reopens
						// this pause screen with its menu untouched.
						if(sel == 1) {
							CheckpointManager.respawnLastCheckpoint();
							endPause();
						}
						else Game.setState(this, false);
					}
				)
			, false);
		}
		if(ui == menu.elements.get(2)) {
			Game.setState(new SettingsState(this));
		}
		if(ui == menu.elements.get(3)) {
			Game.setState(new ConfirmationState(
					this,
					Lang.g("Progress from the last checkpoint will be lost. Are you sure?",
							"Прогресс с последней контрольной точки будет утерян. Вы уверены?"
							),
					sel -> {
						if(sel == 1) {
							// Both music tracks are unpaused and the cursor kept visible for the
							// main menu, and Game.reset runs only after the new state is set.
							Game.music.setPause(false);
							Game.combatMusic.setPause(false);
							Game.setCursor(true);
							Game.setState(new MainMenuState(), true);
							Game.reset();
						}
						else Game.setState(this, false);
					}
				)
			, false);
		}
	}
	
	@Override
	public void tick() {
		menu.update();
		// Closes 20% of the remaining gap to 1 each tick, giving 0, 0.2, 0.36, 0.488 and so on.
		alpha += (1f - alpha) * 0.2f;
		if(keyBack()) onClick(menu.elements.get(0));
	}
	
	@Override
	public void render(Graphics g) {
		// Darkening tops out at 0.6 opacity as alpha approaches 1.
		renderFade(g, alpha * 0.6f);
		menu.render(g);
		g.draw(Art.fontMenu, Game.level.levelData.name, menu.pos.x + Game.UI_WIDTH-100, menu.pos.y, 1, 0, 0.5f, new Color(0.4f, 0.1f, 0, 1));
		Lang name = Lang.g("Recruit", "Рекрут");
		// Any difficulty value other than 1 is labelled Recruit.
		if(Game.level.difficulty == 1) name = Lang.g("Veteran", "Ветеран");
		g.draw(Art.fontMenu, Lang.g("Difficulty", "Сложность") + ": " + name, menu.pos.x + Game.UI_WIDTH-100, menu.pos.y + 30, 1, 0, 0.4f, new Color(0.5f, 0.2f, 0, 1));
	}
}
