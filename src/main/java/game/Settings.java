/*
 * Reads and writes the game's user settings as an INI file at a static path, with sections for
 * display, graphics, game options, sound volumes and key bindings. load copies each stored value
 * into static fields on Game, Lang, Sounds, Audio and the Input binds, and the current field value
 * is the fallback for each one. loadAndApply then pushes the display values to the graphics
 * backend, and save writes the same fields back under the same section and key names.
 */
package game;

import app.Input;
import app.ini.INIData;
import app.ini.INIFile;
import app.ini.INISection;

import com.badlogic.gdx.Gdx;

import music.Audio;
import music.Sounds;

import utils.Lang;

public class Settings {
	
	/**
	 * Location of the settings file, read by both load and save, so it has to be set before either
	 * one is called.
	 */
	public static String path;
	
	
	public static void loadAndApply() {
		// When the file cannot be loaded, the display is left as it is rather than re-applied with
		// the unchanged defaults.
		if(!Settings.load()) return;
		// Any exception from the backend while setting V-Sync is ignored, so the display mode
		// below is still applied.
		try { Gdx.graphics.setVSync(Game.VSYNC); } catch(Exception e) {}
		
		Game.setDisplayMode(Game.WINDOW_WIDTH, Game.WINDOW_HEIGHT, Game.GAME_SCALE, Game.UI_SCALE, Game.FULLSCREEN, true);
	}
	
	
	public static boolean load() {
		INIFile ini = INIFile.load(path);
		// Returns false only when the file failed to load. If a read inside the try throws, the
		// keys after it keep their current values and the method still returns true.
		if(!ini.isLoaded()) return false;
		
		try {
			INISection main = ini.getSection("Display");
			// Each numeric read passes two bounds and then the current field value, which is the
			// fallback when the key is absent.
			Game.WINDOW_WIDTH = main.getInt("Window Width", 1280, 3840, Game.WINDOW_WIDTH);
			Game.WINDOW_HEIGHT = main.getInt("Window Height", 720, 2160, Game.WINDOW_HEIGHT);
			Game.GAME_SCALE = main.getFloat("Scale", 1, 4, Game.GAME_SCALE);
			Game.UI_SCALE = main.getFloat("UI Scale", 1, 3, Game.UI_SCALE);

			// These must come after the window size and both scales are read. For example, a 1920
			// window with scale 2 gives a game width of 960, and UI scale 1.5 gives a UI width of
			// 1280.
			Game.WIDTH = (int) (Game.WINDOW_WIDTH / Game.GAME_SCALE);
			Game.HEIGHT = (int) (Game.WINDOW_HEIGHT / Game.GAME_SCALE);
			Game.UI_WIDTH = (int) (Game.WINDOW_WIDTH / Game.UI_SCALE);
			Game.UI_HEIGHT = (int) (Game.WINDOW_HEIGHT / Game.UI_SCALE);
		
			Game.FULLSCREEN = main.getBool("Fullscreen", Game.FULLSCREEN);
			Game.VSYNC = main.getBool("V-Sync", Game.VSYNC);
			Game.targetFrameRate = main.getInt("Frame Limit", 0, 1000, Game.targetFrameRate);
			// Any language string other than "Rus", compared without case, selects English.
			Lang.current = main.getString("Language", "Eng").equalsIgnoreCase("Rus") ? Lang.RUS : Lang.ENG;
			
			INISection gfx = ini.getSection("Graphics");
			Game.saturation = gfx.getFloat("Saturation", 0, 5, Game.saturation);
			Game.contrast = gfx.getFloat("Contrast", 0, 5, Game.contrast);
			Game.gamma = gfx.getFloat("Gamma", 0, 5, Game.gamma);
			Game.shaderPixelization = gfx.getBool("Pixel Perfect", Game.shaderPixelization);
			// Stored as the number 1 or 0 (see save) rather than as a boolean, so any value other
			// than 1 reads as false.
			Game.pixelPerfect = gfx.getInt("Render Mode", 0) == 1;
			Game.sunRays = gfx.getBool("Sun Rays", Game.sunRays);
			Game.shockwave = gfx.getBool("Shockwave", Game.shockwave);
			Game.advancedShadows = gfx.getBool("Advanced Shadows", Game.advancedShadows);
			Game.ambientEffects = gfx.getBool("Ambient Details", Game.ambientEffects);

			INISection game = ini.getSection("Game");
			Game.showFPS = game.getBool("Show FPS", Game.showFPS);
			Game.advancedRadar = game.getBool("Advanced Radar", Game.advancedRadar);
			Game.scalingOnAiming = game.getBool("Scaling on Aiming", Game.scalingOnAiming);
			Game.damageInformers = game.getBool("Damage Informers", Game.damageInformers);

			INISection sfx = ini.getSection("Sound");
			Sounds.volume = sfx.getInt("Sound", 0, 100, Sounds.volume);
			Audio.VOLUME = sfx.getInt("Music", 0, 100, Audio.VOLUME);
			
			INISection dat = ini.getSection("Controls");
			
			// Every key in the Controls section is looked up in bindsMap. Keys with no matching
			// bind are skipped, and a bind without a key keeps its current text.
			for(INIData key : dat.dataValues) {
				Input.Bind bind = Input.Bind.bindsMap.get(key.key);
				if(bind != null)
					bind.setFrom(dat.getString(key.key, bind.getText()));
			}
			
		} catch (Exception exc) {
			
		}
		
		return true;
	}
	
	
	public static void save() {
		
		INIFile ini = new INIFile();
		
		
		INISection display = ini.addSection("Display");
		display.add("Window Width", Game.WINDOW_WIDTH);
		display.add("Window Height", Game.WINDOW_HEIGHT);
		display.add("Fullscreen", Game.FULLSCREEN);
		display.add("Scale", Game.GAME_SCALE);
		display.add("UI Scale", Game.UI_SCALE);
		display.add("V-Sync", Game.VSYNC);
		display.add("Frame Limit", Game.targetFrameRate);
		display.add("Language", Lang.current == Lang.RUS ? "Rus" : "Eng");
		
		
		INISection graphics = ini.addSection("Graphics");
		graphics.add("Saturation", Game.saturation);
		graphics.add("Contrast", Game.contrast);
		graphics.add("Gamma", Game.gamma);
		graphics.add("Pixel Perfect", Game.shaderPixelization);
		graphics.add("Render Mode", Game.pixelPerfect ? 1 : 0);
		graphics.add("Sun Rays", Game.sunRays);
		graphics.add("Shockwave", Game.shockwave);
		graphics.add("Advanced Shadows", Game.advancedShadows);
		graphics.add("Ambient Details", Game.ambientEffects);
		
		
		INISection game = ini.addSection("Game");
		game.add("Show FPS", Game.showFPS);
		game.add("Advanced Radar", Game.advancedRadar);
		game.add("Scaling on Aiming", Game.scalingOnAiming);
		game.add("Damage Informers", Game.damageInformers);

		INISection sound = ini.addSection("Sound");
		sound.add("Sound", Sounds.volume);
		sound.add("Music", Audio.VOLUME);
		
		
		INISection control = ini.addSection("Controls");
		// Each bind is keyed by its English name, and load looks up that same string in bindsMap.
		for(Input.Bind bind : Input.Bind.binds)
			control.add(bind.name.eng(), bind.getText());
		
		ini.save(path);
	}
	
	
	

}
