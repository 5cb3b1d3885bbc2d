/*
 * Keeps the game's global state in static fields: window and scale sizes, graphics flags, the
 * current menu State, the Level, the Player, the camera and two music players. tick() runs once
 * per frame. It sets music playlists and volumes, runs the open state, and calls logicUpdate()
 * only when that state allows it and the state-show delay has run out. It then handles the death
 * respawn and eases the zoom and fade counters. render() draws in three coordinate spaces in turn:
 * the level at GAME_SCALE, the HUD at the eased SCALE, and the UI at UI_SCALE. After that it draws
 * menus, the black fade, messages and FPS.
 */
package game;

import app.Art;
import app.F2;
import app.Graphics;
import app.Input;
import app.SoundLoop;
import app.ini.INIFile;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.ScreenUtils;

import game_object.Entity;
import game_object.GameObject;
import game_object.Vehicle;
import game_object.mob.Player;

import inventory.slot.Slot;

import item.Item;
import item.tooltip.Tooltip;

import java.awt.image.BufferedImage;
import java.io.File;

import level.BDLEEntities;
import level.Level;
import level.LevelData;
import level.Lighting;
import level.Messages;

import music.Audio;
import music.MusicPlayer;
import music.Playlist;
import music.Sounds;

import overlay.Overlay;

import state.MainMenuState;
import state.MenuBackground;
import state.MissionCompleteState;
import state.PauseState;
import state.State;

import ui.UI;

import utils.F;
import utils.Lang;
import utils.vec.Vec2f;

public class Game {

	public static float GAME_SCALE = 2;
	public static float SCALE = GAME_SCALE;
	public static float UI_SCALE = 2, scaleUp = 0;
	public static int WINDOW_WIDTH = 1280, WINDOW_HEIGHT = 720;
	/**
	 * The logical game resolution is the window size divided by the scale, e.g. 1280/2 = 640 by
	 * 720/2 = 360. scaleUpdate() later recomputes it from the eased SCALE.
	 */
	public static int WIDTH = (int) (WINDOW_WIDTH / GAME_SCALE), HEIGHT = (int) (WINDOW_HEIGHT / GAME_SCALE);
	/**
	 * The same division with UI_SCALE gives the coordinate space used for menus, HUD and tooltips.
	 */
	public static int UI_WIDTH = (int) (WINDOW_WIDTH / UI_SCALE), UI_HEIGHT = (int) (WINDOW_HEIGHT / UI_SCALE);
	public static boolean FULLSCREEN = false, VSYNC = true;
	public static int targetFrameRate = 0;

	
public static boolean pixelPerfect = false, shaderPixelization = true;
public static boolean shadowLighting = true, renderEffectsPostAbove = true, shockwave = true, aberration = false, advancedShadows = true, sunRays = true, advancedLiquids = true;
public static float saturation = 1, contrast = 1, gamma = 1;
public static boolean showFPS = true, ambientEffects = true, advancedRadar = true;
public static boolean scalingOnAiming = true;	
public static boolean damageInformers;
public static float blurValue;

public static boolean gamePaused, inGame;

	public static boolean DEMO = false;
	public static boolean LIVE_BUILD = true;

	public static final String TITLE = "Deadfall";
	public static String profile;

	// Runs before the remaining static fields are initialized
	static {
		Lang.current = Lang.ENG;
		loadLastProfile();
		Settings.load();
	}

	/**
	 * This reads DEMO after the static block has run, so a value that Settings.load sets would
	 * already be in place here.
	 */
	public static final String VERSION = DEMO ? "Demo" : "v1.0";

	public static float shaderZoom = 0;

	private static Cursor cursorGame;
	
	public static State state;
	public static boolean pause;
	public static boolean overlayPause;

	public static int stateDelayTime, stateShowTime;
	public static boolean canChangeState = true;
	private static float stateAlphaTime;
	
	public static int ticks;

	public static Game inst;

	public static MusicPlayer music = new MusicPlayer();
	public static MusicPlayer combatMusic = new MusicPlayer();

	public final Playlist
		playlistMainTheme = Playlist.createFrom("data/music/Main Theme"),
		
		playlistFlightToRockford = Playlist.createFrom("data/music/Flight to Rockford"),
		playlistTrainingCamp = Playlist.createFrom("data/music/Training Camp"),
		playlistLanding = Playlist.createFrom("data/music/Landing"),
		playlistThePursuit = Playlist.createFrom("data/music/The Pursuit"),
		
		playlistAmbient1 = Playlist.createFrom("data/music/Ambient 1"),
		playlistAmbient2 = Playlist.createFrom("data/music/Ambient 2"),
		playlistAmbient3 = Playlist.createFrom("data/music/Ambient 3"),
		playlistBunker = Playlist.createFrom("data/music/Bunker"),
		playlistHorrorAmbient1 = Playlist.createFrom("data/music/Horror Ambient 1"),

		playlistCombat5 = Playlist.createFrom("data/music/Combat 5"),
		playlistCombat1 = Playlist.createFrom("data/music/Combat 1"),
		playlistCombat2 = Playlist.createFrom("data/music/Combat 2"),
		playlistCombat7 = Playlist.createFrom("data/music/Combat 7"),
		playlistCombat8 = Playlist.createFrom("data/music/Combat 8"),
		playlistCombat4 = Playlist.createFrom("data/music/Combat 4"),
		playlistMinesAmbient = Playlist.createFrom("data/music/Mines Ambient"),
		playlistMineEscape = Playlist.createFrom("data/music/Mine Escape");

	public static Messages messages = new Messages();

	public static Camera camera = new Camera();

	public static Level level;
	public static Player player;

	public Game() {}

	/**
	 * Input is reset even when nothing changes. The call returns false without touching the window
	 * only when every size, scale and fullscreen value already matches and force is false.
	 */
	public static boolean setDisplayMode(int width, int height, float scale, float uiScale, boolean fullscreen, boolean force) {
		Input.reset();
		if (width == WINDOW_WIDTH && height == WINDOW_HEIGHT && scale == GAME_SCALE && uiScale == UI_SCALE && FULLSCREEN == fullscreen && !force) return false;
		Gdx.graphics.setWindowedMode(width, height);
		if (fullscreen) {
			Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
		}
		
		GAME_SCALE = scale;
		UI_SCALE = uiScale;
		WINDOW_WIDTH = width;
		WINDOW_HEIGHT = height;
		WIDTH = (int) (WINDOW_WIDTH / GAME_SCALE);
		HEIGHT = (int) (WINDOW_HEIGHT / GAME_SCALE);
		UI_WIDTH = (int) (WINDOW_WIDTH /  UI_SCALE);
		UI_HEIGHT = (int) (WINDOW_HEIGHT /  UI_SCALE);
		// The actual fullscreen state is read back from the backend rather than copied from the
		// argument.
		FULLSCREEN = Gdx.graphics.isFullscreen();
		// Derived sizes changed above, so the level systems and the lightmap are re-initialised
		// for the new resolution.
		Level.init();
		if (level != null) {
			level.lighting.init();
			Lighting.refreshLightmap();
		}
		return true;
	}

	/**
	 * Sounds and level statics must be ready before the main menu state is created.
	 */
	public void init() {
		inst = this;

		Sounds.load();

		Level.init();
		reset();
		setState(new MainMenuState(), false);
		F.log("Количество предметов: " + Item.items.size());
		Pixmap cursorPixmap = new Pixmap(new FileHandle("data/app/Game Cursor.png"));
		cursorGame = Gdx.graphics.newCursor(cursorPixmap, 0, 0);
		// The pixmap is only needed to build the cursor, so it is disposed once the cursor exists.
		cursorPixmap.dispose();
		Gdx.graphics.setCursor(cursorGame);
	}

/**
 * Passing false hides the pointer entirely; passing true restores the custom game cursor.
 */
public static void setCursor(boolean state) {
	if (state) {
		Gdx.graphics.setSystemCursor(Cursor.SystemCursor.Arrow);
		Gdx.graphics.setCursor(cursorGame);
	} else {
		Gdx.graphics.setSystemCursor(Cursor.SystemCursor.None);
	}
}

public void onClosing() {}
	/**
	 * When the window loses focus in a live build, an active level with no menu open gets the
	 * pause menu.
	 */
	public void onPause() {
		if (LIVE_BUILD) {
			if (level != null && state == null) {
				setState(new PauseState(), false);
			}
		}
	}

	public static void setState(State s) {
		setState(s, true);
	}

	/**
	 * If canChangeState is false, the request is dropped. The old state is closed before the new
	 * one is initialised. stateShowTime = 2 holds back both the new state's rendering and the
	 * level logic for two ticks.
	 */
	public static void setState(State s, boolean fade) {
		if (!canChangeState) return;

		if (state != null) {
			state.onClosing();
		}
		state = s;
		if (s != null) {
			s.init();
		}

		if (fade) fadeState();
		stateShowTime = 2;
	}

	/**
	 * This starts a 20-tick fade. render() draws black at stateDelayTime/20, so the screen starts
	 * fully black and clears over 20 ticks.
	 */
	public static void fadeState() {
		stateDelayTime = 20;
		stateAlphaTime = 1;
	}

	/**
	 * This drops the current level, player, camera and all pending timed actions, so nothing
	 * scheduled in one level fires in the next.
	 */
	public static void reset() {
		messages.clear();
		LevelData.reset();
		if (level != null) level.dispose();
		level = null;

		player = null;
		camera = new Camera();
		GameAction.reset();
		GameActionQueue.reset();
		Audio.setFade(false);
		scaleUp = 0;
	}

	/**
	 * Both checkpoint paths are cleared so a fresh start does not respawn at an older run's
	 * checkpoint. addPlayer is true so that loading the level creates the player object.
	 */
	public static void restart(int levelIndex) {
		reset();
		CheckpointManager.lastCheckpointPath = CheckpointManager.lastStartPath = null;
		level = new Level();
		BDLEEntities.addPlayer = true;
		level.loadLevel(LevelData.get(levelIndex));
		player = level.player;
		player.startLevelIndex = levelIndex;
		level.initMission();
		camera.look(player);

		inGame = true;
	}

	public static void restart(String toLevelLoaded) {
		restart(LevelData.get(toLevelLoaded).index);
	}

	public static void goToNextLevel() {
		// The next level and the old player are captured before reset(), because reset() disposes
		// and nulls both.
		LevelData levelDataNext = level.levelData.nextLevel;
		Player oPlayer = player;
		reset();

		level = new Level();
		level.difficulty = oPlayer.savedDifficulty;
		// The flag is switched off only while the next level loads, then restored for later loads.
		BDLEEntities.addPlayer = false;
		level.loadLevel(levelDataNext);
		BDLEEntities.addPlayer = true;

		// The same Player object carries over. It copies data from the freshly loaded level's
		// player and is then added to the new level.
		player = oPlayer;
		player.set(level.player);
		player.onTransitionLevel();
		level.initMission();
		level.add(player);
		camera.look(player);

		inGame = true;
	}

	/**
	 * Most of the world logic is skipped while overlayPause is set, but the camera and Overlay
	 * still update. Clearing gamePaused here is what tells tick() that the world actually
	 * advanced.
	 */
	public static void logicUpdate() {
		if (level != null) {
			camera.tick();
			if (!overlayPause) {
				level.tick();
				gamePaused = false;
				Sounds.center.set(player.x, player.y);
				GameAction.update();
				GameActionQueue.update();
				messages.update();

				if (state == null && Input.Key.pressed(111)) {
					Game.setState(new PauseState(), false);
				}
			}
			Overlay.update();
		}
	}

	private static float targetUpscaling;

	/**
	 * Zoom eases rather than jumps. For example, with GAME_SCALE 2 and accuracyMultiplier 0.5, the
	 * aiming target is 0.5*2*0.2 = 0.2. scaleUp moves 5% of the remaining gap each tick, SCALE
	 * approaches 2.2, and WIDTH becomes 1280/2.2 ≈ 581. A vehicle gives a negated target, which
	 * lowers SCALE and shows more of the world.
	 */
	private void scaleUpdate() {
		targetUpscaling = 0;
		shaderZoom += (0-shaderZoom) * 0.1f;
		if (player != null) {
			shaderZoom += (1-player.accuracyMultiplier)*0.05f;
			Entity focusedEntity;
			if ((focusedEntity = player.focusedEntity) instanceof Vehicle) {
				Vehicle v = (Vehicle) focusedEntity;
				targetUpscaling = -F2.smoothstep(0,6,v.motion.lensqrt(),0,GAME_SCALE*0.25f);
			} else if (scalingOnAiming) {
				targetUpscaling = (1-player.accuracyMultiplier)*GAME_SCALE*0.2f;
			}
		}
		scaleUp += (targetUpscaling - scaleUp) * 0.05f;
		// SCALE never goes below 1. When it sits at the floor, scaleUp is zeroed so the offset
		// does not keep building below it.
		SCALE = Math.max(GAME_SCALE + scaleUp, 1);
		if (SCALE == 1) scaleUp = 0;
		WIDTH = (int) (WINDOW_WIDTH / SCALE);
		HEIGHT = (int) (WINDOW_HEIGHT / SCALE);
	}

	public void tick() {
		music.update();
		combatMusic.update();
		Audio.update();
		UI.setHint(null);

		// These graphics flags are overwritten every tick. shadowLighting comes from the mission
		// when one exists, otherwise it is off.
		shadowLighting = false;
		aberration = true;
		renderEffectsPostAbove = false;
		advancedLiquids = true;
		if (level != null) {
			if (level.mission != null) {
				shadowLighting = level.mission.shadowLighting;
			}
			boolean missionComplete = (state != null) && (state.getClass() == MissionCompleteState.class);
			if (!missionComplete) {
				music.setPlaylistForName(level.musicPlaylist);
				combatMusic.setPlaylistForName(level.combatPlaylist);
			} else {
				music.setPlaylistForName(null);
				combatMusic.setPlaylistForName(null);
			}
			// Combat music volume follows the player's alert level while the ambient track is
			// turned down as alert rises. The ambient track plays at full volume if the level has
			// no combat playlist or the mission-complete screen is up.
			combatMusic.setVolumeMultiplier(player.alertFactor);
			music.setVolumeMultiplier(F2.smoothstep(0, 1, player.alertFactor, 1, 0.1f));
			if (level.combatPlaylist == null || missionComplete) music.setVolumeMultiplier(1);
		} else {
			music.setPlaylist(playlistMainTheme);
			combatMusic.setPlaylist(null);
		}

		String title = TITLE + " | FPS: " + Gdx.graphics.getFramesPerSecond();
		
		// Non-live builds show entity and effect counts in the window title and get debug keys for
		// freezing the game and jumping straight into a level.
		if (!LIVE_BUILD) {
			if (level != null) {
				title += " | Entities: " + level.entities.size();
				int effectsCount = 0;
				effectsCount += level.effects.count();
				effectsCount += level.effectsFront.count();
				effectsCount += level.effectsWater.count();
				effectsCount += level.effectsWaterDiffusion.count();
				effectsCount += level.effectsDiffusion.count();
				effectsCount += level.effectsBlast.count();
				effectsCount += level.effectsBlackWhite.count();
				effectsCount += level.effectsPost.count();
				effectsCount += level.effectsInformers.count();
				effectsCount += level.effectsLighting.count();
				title += " | Effects: " + effectsCount;
			}
			if (Input.Key.pressed(129)) pause = !pause;
			if (Input.Key.pressed(42)) {
				restart(DEMO ? "Level 1" : "Mission 5");
				Game.setState(null);
				setCursor(false);
			}
		}

		Gdx.graphics.setTitle(title);
		if (camera != null) {
			GameObject.mouse.set(camera.x + Input.Mouse.x, camera.y + Input.Mouse.y);
		}
		// blurValue and the sound-loop mute follow gamePaused from the previous tick. The flag is
		// set true below and cleared only if logicUpdate() really runs the level.
		blurValue = F.linear(blurValue, F2.tonumf(gamePaused), 0.06666667f);
		SoundLoop.mute = gamePaused;
		boolean logicUpdate = true;
		// While pause is set, nothing in this block runs, including the ticks counter, so states,
		// world logic and the player all freeze.
		if (!pause) {
			Player.actionsBlock = false;
			gamePaused = true;

			Tooltip.showing(null);

			if (state != null) {
				if (state.renderBackground)MenuBackground. tick();
				logicUpdate = state.logicUpdate;
				state.tick();
			}
			// The world only advances when the open state allows logic and the two-tick delay
			// after a state change has passed.
			if (logicUpdate && stateShowTime == 0) {
				logicUpdate();
			}
			if (player != null) {
				player.updateAlways();
				if (state == null && player.removed) {
					// after the death delay, ENTER/SPACE respawns at the last checkpoint
					if (++player.diedTime > 180) if (Input.Key.pressed(66) || Input.Key.pressed(62)) {
						Game.setState(null, true);
						player.diedTime = 0;
						CheckpointManager.respawnLastCheckpoint();
					}
				}
			}

			ticks++;
		}
		scaleUpdate();
		if (stateDelayTime > 0) {
			stateDelayTime--;
		}
		// The fade counters run even while paused, so transitions still finish.
		stateAlphaTime += (0-stateAlphaTime)*0.3f;
		if (stateShowTime > 0) {
			stateShowTime--;
		}
		// This keeps the current size and scales and only flips fullscreen, then saves the change
		// to the profile's settings.
		if (Input.Bind.fullscreen.pressed()) {
			setDisplayMode(WINDOW_WIDTH, WINDOW_HEIGHT, GAME_SCALE, UI_SCALE, !FULLSCREEN, false);
			Settings.save();
		}

		if (Input.Bind.showFPS.pressed()) {
			showFPS = !showFPS;
		}
		CheckpointManager.update();
	}

	public void render(Graphics g) {
		if (level != null) {
		// The level is drawn at the fixed GAME_SCALE, while the game-scale HUD uses the eased
		// SCALE.
		g.setCamera(0, 0, GAME_SCALE);
		level.render(g);
		g.setCamera(0, 0, SCALE);
		if (player != null) player.renderHudGameScale(g);
		g.setCamera(0, 0, UI_SCALE);
		if (player != null) {
			player.renderHud(g);
			Overlay.show(g);
		}

		if (state == null && player.removed && player.diedTime > 180) {
			g.draw(Art.fontDD, Lang.g("Press ENTER/SPACE to start again", "Нажмите ENTER/SPACE, чтобы начать заново"), UI_WIDTH * 0.5f, UI_HEIGHT - 30, 0, 0, 0.3f, new Color(0.8f, 0, 0.1f, 0.6f + F2.sinabs(ticks * 0.1f, 0.4f)));
		}
		} else {
			g.setCamera(0, 0, UI_SCALE);
		}
		// Menus appear once the fade has advanced one tick, and the state's own content waits
		// until stateShowTime has expired.
		if (state != null && stateDelayTime < 19) {
			if (state.renderBackground) MenuBackground.render(g);
			if (stateShowTime == 0) {
				state.render(g);
				state.renderOver(g);
				if (player != null && player.visible) {
					// A dragged inventory slot is drawn centred on the cursor and replaces the
					// tooltip while the drag lasts.
					if (Slot.dragged != null) {
						Slot.dragged.renderSlot(g, Input.Mouse.xUI - 16, Input.Mouse.yUI - 16, 1);
					} else {
						Tooltip.showTooltip(g, Input.Mouse.xUI, Input.Mouse.yUI + 8);
					}
				}
			}
		}
		UI.renderHint(g);
		if (stateDelayTime > 0) {
			float transAlpha = stateDelayTime / 20f;
			// The rectangle is one unit larger than the UI area so rounding leaves no uncovered
			// edge.
			g.rect(0,0,UI_WIDTH+1,UI_HEIGHT+1,true,new Color(0,0,0,transAlpha));
			g.shapesEnd();
		}

		messages.render(g);

		if (showFPS)
		g.draw(Art.fontDD, "FPS: " + Gdx.graphics.getFramesPerSecond(), UI_WIDTH - 10, 10, 1, -1, 0.25f, new Color(1, 1, 1, 1));
	}

	/**
	 * This converts world coordinates to UI coordinates. For example, with SCALE 2.2 and UI_SCALE
	 * 2, a point 100 units right of the camera lands at 110 UI units.
	 */
	public static Vec2f toScreenCoords(float x, float y) {
		x = (x - camera.x) * (SCALE / UI_SCALE);
		y = (y - camera.y) * (SCALE / UI_SCALE);
		return new Vec2f(x, y);
	}

	public static Vec2f toScreenCoords(Vec2f pos) {
		return toScreenCoords(pos.x, pos.y);
	}

	/**
	 * Pixels are read on the calling thread, which owns the graphics context. Down-scaling and
	 * saving then happen on a new thread.
	 */
	public static void saveScreenshot(String path, int scale) {
		int w = Gdx.graphics.getBackBufferWidth(), h = Gdx.graphics.getBackBufferHeight();
		byte[] screenPixels = ScreenUtils.getFrameBufferPixels(0, 0, w, h, true);

		Runnable runnable = () -> {
			final int ww = w / scale, hh = h / scale;
			final BufferedImage screenshot = new BufferedImage(ww, hh, BufferedImage.TYPE_INT_RGB);
			int[] pixels = F.getPixels(screenshot);
			for (int y = 0; y < hh; y++) {
				for (int x = 0; x < ww; x++) {
					// This samples every scale-th pixel of the RGBA buffer, 4 bytes per pixel,
					// with no averaging. For example, scale 2, x=3, y=1 and w=1280 read byte (6 +
					// 2*1280)*4. Alpha is dropped.
					int pixelPos = (x * scale + y * scale * w) * 4;
					int r = (screenPixels[pixelPos + 0] << 16) & 0xFF0000;
					int g = (screenPixels[pixelPos + 1] << 8) & 0xFF00;
					int b = (screenPixels[pixelPos + 2]) & 0xFF;
					pixels[x + y * ww] = r | g | b;
				}
			}
			F.saveImage(screenshot, path);
		};

		new Thread(runnable).start();
	}

	/**
	 * The profile is "Default" unless lastProfile.cfg names one. Selecting it sets Settings.path,
	 * which is why the static block calls this before Settings.load().
	 */
	public static void loadLastProfile() {
		INIFile ini = INIFile.load("lastProfile.cfg");
		profile = "Default";
		if (ini.isLoaded()) {
			profile = ini.getSection("Profile").getString("Current", profile);
		}

		selectProfile(profile, false);
	}

	public static void selectProfile(String profileName, boolean saveAsLast) {
		profile = profileName;
		String profileDir = "Profiles/" + profile;

		// The profile folder is created if absent, so a later settings save has somewhere to
		// write.
		new File(profileDir).mkdirs();
		Settings.path = profileDir + "/settings.cfg";

		if (saveAsLast) {
			INIFile ini = new INIFile();
			ini.addSection("Profile").add("Current", profile);
			ini.save("lastProfile.cfg");
		}
	}
}
