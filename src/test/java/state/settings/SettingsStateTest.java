/*
 * Starts the game, opens Settings from the main menu and changes something on each of the four
 * tabs: display, graphics, binds and sound. It then leaves with Back, which writes the profile's
 * settings.cfg. To check that file, every value is reset to a different one on the GL thread and
 * Settings.load is called. The values must come back as they were set.
 */
package state.settings;

import static app.GameRunner.*;
import static org.junit.jupiter.api.Assertions.*;

import app.Input.Bind;

import com.badlogic.gdx.Input.Keys;

import game.Game;
import game.Settings;

import music.Audio;
import music.Sounds;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import state.MainMenuState;

import ui.UIButton;

import utils.Lang;

/**
 * Each tab of Settings changes the game, Back saves the profile's settings.cfg, and loading that
 * file, as the next start does, gives the same settings back.
 */
class SettingsStateTest {

	@BeforeAll
	static void startProgram() throws Exception {
		start();
	}

	@Test
	void everyTabIsAppliedSavedAndLoadedBack() {
		ticks(30);
		MainMenuState menu = (MainMenuState) Game.state;
		click(menu.menu.elements.get(2));
		waitUntil(() -> Game.state instanceof SettingsState, 10);
		ticks(30);
		SettingsState settings = (SettingsState) Game.state;

		// Each list is clicked open before one of its rows is picked with clickRow.
		click(settings.listLanguage);
		clickRow(settings.listLanguage.items, Lang.RUS);
		assertEquals(Lang.RUS, Lang.current);
		assertEquals("Назад", settings.btnBack.name.toString());
		// The label of the main menu's own button changes too, so the language switch reaches
		// screens that already exist.
		assertEquals("Настройки", ((UIButton) menu.menu.elements.get(2)).name.toString());
		click(settings.listResolutions);
		clickRow(settings.listResolutions.items, 0);
		ListItemResolution resolution = (ListItemResolution) settings.listResolutions.items.selected();
		click(settings.listFrameLimit);
		// Row 4 of the frame-limit list sets a target of 120 frames per second.
		clickRow(settings.listFrameLimit.items, 4);
		assertEquals(120, Game.targetFrameRate);
		click(settings.cbFullscreen);
		click(settings.btnApply);
		// The fullscreen box has an effect only after Apply, so the test waits for the flag.
		waitUntil(() -> Game.FULLSCREEN, 10);
		assertEquals(resolution.w, Game.WINDOW_WIDTH);

		clickRow(settings.settingsTabs, 1);
		click(settings.cbSunRays);
		assertFalse(Game.sunRays);
		clickRow(settings.settingsTabs, 2);
		// Row 0 of the binds tab is the up bind; the next key, E, is assigned to it, and interact,
		// which held E, becomes unbound (type -2).
		clickRow(settings.allTabs[2], 0);
		key(Keys.E);
		assertEquals("E", Bind.up.getText());
		assertEquals(-2, Bind.interact.type, "the bind that had E is left unbound");
		clickRow(settings.settingsTabs, 3);
		// Clicking at 80% of the sound slider gives volume 80 and 40% of the music slider gives
		// 40; the y offset of 6 lands on the slider.
		clickAt(settings.sliderSound.x + settings.sliderSound.w * 0.8f, settings.sliderSound.y + 6);
		clickAt(settings.sliderMusic.x + settings.sliderMusic.w * 0.4f, settings.sliderMusic.y + 6);
		assertEquals(80, Sounds.volume);
		assertEquals(40, Audio.VOLUME);
		click(settings.btnBack);
		waitUntil(() -> Game.state == menu, 10);

		// Every checked value is set to something other than what was saved, so each assert below
		// can only pass if load restored it.
		assertTrue(gl(() -> {
			Lang.current = Lang.ENG;
			Game.targetFrameRate = 0;
			Game.FULLSCREEN = false;
			Game.sunRays = true;
			Bind.up.setFrom("W");
			Bind.interact.setFrom("E");
			// The fullscreen bind is set to F9 so that reading F4 back proves the binds after the
			// unbound interact are still read.
			Bind.fullscreen.setFrom("F9");
			Sounds.volume = 100;
			Audio.VOLUME = 70;
			return Settings.load();
		}));
		assertEquals(Lang.RUS, Lang.current);
		assertEquals(120, Game.targetFrameRate);
		assertTrue(Game.FULLSCREEN);
		assertFalse(Game.sunRays);
		assertEquals("E", Bind.up.getText());
		assertEquals(-2, Bind.interact.type);
		assertEquals("F4", Bind.fullscreen.getText(), "the binds after the unbound one load too");
		assertEquals(80, Sounds.volume);
		assertEquals(40, Audio.VOLUME);
	}
}
