/*
 * Seeds a last-profile file and that profile's settings before the program starts. Three ordered
 * tests then share the Tester profile: what the start applied, a save-then-load round trip, and
 * how load treats missing and broken files. The order matters because the last test expects the
 * values the first one checked, such as frame limit 75 and sound 40, to still be in force.
 */
package game;

import static app.GameRunner.*;
import static org.junit.jupiter.api.Assertions.*;

import app.Input.Bind;

import com.badlogic.gdx.Gdx;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import music.Audio;
import music.Sounds;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import utils.Lang;

/**
 * The start reads lastProfile.cfg and that profile's settings.cfg; Settings.save and
 * Settings.load agree on every value; and the file's faults are met as load documents.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SettingsTest {

	@BeforeAll
	static void startProgram() throws Exception {
		// These files must be in place before start() so that the start reads them.
		filesBeforeStart.put("lastProfile.cfg", "[Profile]\nCurrent=Tester");
		filesBeforeStart.put("Profiles/Tester/settings.cfg", "[Display]\nFullscreen=true\nScale=1.5\nFrame Limit=75\nLanguage=Rus\n\n"
				+ "[Graphics]\nGamma=1.5\n\n[Game]\nShow FPS=false\n\n[Sound]\nSound=40\nMusic=30\n\n[Controls]\nMove Up=Up\nShoot=MMB");
		start();
	}

	@Test
	@Order(1)
	void theStartAppliesTheLastProfilesSettings() {
		assertEquals("Tester", Game.profile);
		assertTrue(gl(() -> Gdx.graphics.isFullscreen()));
		assertEquals(1.5f, Game.GAME_SCALE);
		assertEquals(75, Game.targetFrameRate);
		assertEquals(Lang.RUS, Lang.current);
		assertEquals(1.5f, Game.gamma);
		assertFalse(Game.showFPS);
		assertEquals(40, Sounds.volume);
		assertEquals(30, Audio.VOLUME);
		assertEquals("Up", Bind.up.getText());
		assertEquals("MMB", Bind.shoot.getText());
	}

	private static List<Object> values() {
		// All values go into one list, so a single equals compares the saved and loaded states.
		List<Object> values = new ArrayList<>(List.of(Game.WINDOW_WIDTH, Game.WINDOW_HEIGHT, Game.FULLSCREEN, Game.GAME_SCALE,
				Game.UI_SCALE, Game.VSYNC, Game.targetFrameRate, Lang.current, Game.saturation, Game.contrast, Game.gamma,
				Game.shaderPixelization, Game.pixelPerfect, Game.sunRays, Game.shockwave, Game.advancedShadows,
				Game.ambientEffects, Game.showFPS, Game.advancedRadar, Game.scalingOnAiming, Game.damageInformers,
				Sounds.volume, Audio.VOLUME));
		// Bind texts follow in Bind.binds order, the same on both calls.
		for (Bind bind : Bind.binds) values.add(bind.getText());
		return values;
	}

	@Test
	@Order(2)
	void saveThenLoadGivesEveryValueBack() {
		List<List<Object>> saved = gl(() -> {
			// Key texts containing '=' and the unbound 'none' are saved too, and must come back
			// unchanged; the unbound one reads back as type -2.
			Bind.up.setFrom("=");
			Bind.down.setFrom("Num =");
			Bind.interact.setFrom("none");
			Game.damageInformers = true;
			Game.pixelPerfect = true;
			Game.saturation = 0.5f;
			List<Object> before = values();
			Settings.save();
			// After the save, every value is set to something else, so a value that load skipped
			// would show as a difference.
			Game.WINDOW_WIDTH = 1920;
			Game.FULLSCREEN = Game.VSYNC = Game.pixelPerfect = Game.damageInformers = false;
			Game.GAME_SCALE = Game.UI_SCALE = Game.saturation = Game.contrast = Game.gamma = 3;
			Game.targetFrameRate = 20;
			Lang.current = Lang.ENG;
			Sounds.volume = Audio.VOLUME = 0;
			for (Bind bind : Bind.binds) bind.setFrom("F9");
			Settings.load();
			return List.of(before, values());
		});
		assertEquals(saved.get(0), saved.get(1));
		assertEquals("=", Bind.up.getText());
		assertEquals(-2, Bind.interact.type);
	}

	@Test
	@Order(3)
	void aMissingFileChangesNothingAndABrokenOneKeepsWhatWasRead() throws Exception {
		// The real path is kept so that it can be restored at the end.
		String path = Settings.path;
		// Frame Limit 5000 is expected back as 1000 and Language is read. The file has no
		// [Graphics] section, and Sound=7 after it is not read, leaving 40.
		Files.writeString(Path.of("Profiles/Tester/broken.cfg"), "[Display]\nWindow Width=100\nFrame Limit=5000\nLanguage=Eng\n\n[Sound]\nSound=7");
		List<Object> results = gl(() -> {
			List<Object> r = new ArrayList<>();
			Settings.path = "Profiles/Tester/missing.cfg";
			// A missing file makes load return false and leaves the frame limit at the 75 set at
			// start.
			r.add(Settings.load());
			r.add(Game.targetFrameRate);
			Settings.path = "Profiles/Tester/broken.cfg";
			r.add(Settings.load());
			r.addAll(List.of(Game.WINDOW_WIDTH, Game.targetFrameRate, Lang.current, Sounds.volume));
			// The real path is restored and loaded again, so no value from broken.cfg remains.
			Settings.path = path;
			Settings.load();
			return r;
		});
		assertEquals(List.of(false, 75, true, 1280, 1000, Lang.ENG, 40), results,
				"values out of range are clamped; without [Graphics] the reading stops before [Sound]");
	}
}
