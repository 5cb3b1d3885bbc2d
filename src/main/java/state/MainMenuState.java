/*
 * Shows the main menu with five buttons in a fixed order, plus the profile name, the version and a
 * credit line. onClick matches each button by its index in menu.elements, so the order of the
 * addButtons calls must match those indexes. In demo builds the first button reads Start Demo and
 * Load Game is disabled.
 */
package state;

import app.Art;
import app.Graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

import game.Game;

import state.settings.SettingsState;

import ui.MenuSystem;
import ui.UI;

import utils.Lang;

public class MainMenuState extends State {

	public MenuSystem menu = new MenuSystem(this, Lang.g("Main Menu", "Главное меню"));
	public float alpha;

	public MainMenuState() {
		super(null);
		// Each branch adds exactly one button, so the indexes used in onClick hold in both builds.
		if (!Game.DEMO) {
			menu.addButtons(Lang.g("Start Campaign", "Начать кампанию"));
		} else {
			menu.addButtons(Lang.g("Start Demo", "Начать демо"));
		}
		menu.addButtons(Lang.g("Load Game", "Загрузить игру"));
		menu.addButtons(Lang.g("Settings", "Настройки"));
		menu.addButtons(Lang.g("Profiles", "Профили"));
		menu.addButtons(Lang.g("Exit", "Выход"));
	}

	@Override
	public void onClick(UI ui) {
		if (ui == menu.elements.get(0)) {
			Game.setState(new DifficultyState(this));
		}
		if (ui == menu.elements.get(1)) {
			Game.setState(new LoadingState(this));
		}
		if (ui == menu.elements.get(2)) {
			Game.setState(new SettingsState(this));
		}
		if (ui == menu.elements.get(3)) {
			Game.setState(new ProfilesState(this));
		}
		if (ui == menu.elements.get(4)) {
			Gdx.app.exit();
		}

	}

	@Override
	public void tick() {
		// Reapplied every tick before menu.update, so in demo builds the Load Game button can
		// never be enabled.
		menu.elements.get(1).enabled = !Game.DEMO;
		menu.update();
	}

	@Override
	public void render(Graphics g) {
		menu.render(g);
		g.draw(Art.fontMenuNS, Lang.g("Profile: ", "Профиль: ") + Game.profile, menu.pos.x + Game.UI_WIDTH - 100,
				menu.pos.y, 1, 0, .4f, new Color(.4f, .4f, .4f, 1));
		g.draw(Art.fontMenu, Game.VERSION, 30, Game.UI_HEIGHT - 10, -1, 1, .5f, new Color(.4f, .4f, .4f, 1));
		g.draw(Art.fontMenu, "Northwind Games, 2023", Game.UI_WIDTH - 30, Game.UI_HEIGHT - 10, 1, 1, .5f,
				new Color(.5f, 0, .1f, 1));

	}

}
