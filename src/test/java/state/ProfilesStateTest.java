/*
 * Starts the game and works on the Profiles screen, where only the Default profile exists at
 * first. New profiles are typed into an InputState and confirmed with Enter. Choosing a profile
 * returns to the main menu, and deleting one goes through a ConfirmationState. The results are
 * checked both in the list and as folders and files under Profiles.
 */
package state;

import static app.GameRunner.*;
import static org.junit.jupiter.api.Assertions.*;

import app.ini.INIFile;

import com.badlogic.gdx.Input.Keys;

import game.Game;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ui.UIButton;

/**
 * Profiles: a new one by name (too short a name makes none), choosing one, which is remembered in
 * lastProfile.cfg, and deleting one after its confirmation.
 */
class ProfilesStateTest {

	@BeforeAll
	static void startProgram() throws Exception {
		start();
	}

	/**
	 * Main menu element 3 opens Profiles; 30 ticks let the screen settle before it is used.
	 */
	private static ProfilesState openProfiles() {
		click(((MainMenuState) Game.state).menu.elements.get(3));
		waitUntil(() -> Game.state instanceof ProfilesState, 10);
		ticks(30);
		return (ProfilesState) Game.state;
	}

	/**
	 * Returns whatever ProfilesState is current after Enter, which lets the caller see whether the
	 * screen was rebuilt.
	 */
	private static ProfilesState newProfile(ProfilesState profiles, String name) {
		click(profiles.btnNewProfile);
		waitUntil(() -> Game.state instanceof InputState, 10);
		type(name);
		key(Keys.ENTER);
		waitUntil(() -> Game.state instanceof ProfilesState, 10);
		ticks(5);
		return (ProfilesState) Game.state;
	}

	/**
	 * The row's buttons show only under the cursor.
	 */
	private static void clickRowButton(ProfilesState profiles, String name, boolean choose) {
		// The row is found by its profile name; get() throws if no row has that name.
		ProfilesState.Profile row = profiles.profiles.items.stream().filter(p -> p.profileName.equals(name)).findFirst().get();
		UIButton button = choose ? row.btnChoose : row.btnDelete;
		mouse(button.x + button.w / 2, button.y + button.h / 2);
		click(button);
	}

	@Test
	void newChooseAndDeleteProfiles() {
		ticks(30);
		ProfilesState profiles = openProfiles();
		// Only the Default profile exists at the start.
		assertEquals(1, profiles.profiles.items.size());

		// A two-letter name leaves the same ProfilesState object in place and creates no folder.
		assertSame(profiles, newProfile(profiles, "ab"), "a name of two letters is refused");
		assertFalse(new File("Profiles/ab").exists());
		profiles = newProfile(profiles, "Alice");
		assertEquals(2, profiles.profiles.items.size());
		assertTrue(new File("Profiles/Alice/settings.cfg").exists());

		clickRowButton(profiles, "Alice", true);
		waitUntil(() -> Game.state instanceof MainMenuState, 10);
		assertEquals("Alice", Game.profile);
		assertEquals("Alice", INIFile.load("lastProfile.cfg").getSection("Profile").getString("Current", null));
		ticks(30);

		profiles = openProfiles();
		clickRowButton(profiles, "Default", false);
		waitUntil(() -> Game.state instanceof ConfirmationState, 10);
		ticks(20);
		// Answering No must leave the Default folder on disk.
		click(((ConfirmationState) Game.state).btnNo);
		assertTrue(new File("Profiles/Default").exists());
		clickRowButton(profiles, "Default", false);
		waitUntil(() -> Game.state instanceof ConfirmationState, 10);
		ticks(20);
		click(((ConfirmationState) Game.state).btnYes);
		// After Yes the same Profiles screen stays open, and only the new profile is left in its
		// list.
		assertSame(profiles, Game.state);
		assertFalse(new File("Profiles/Default").exists());
		assertEquals(1, profiles.profiles.items.size());
	}
}
