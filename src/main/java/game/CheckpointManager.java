/*
 * Defers level transitions, checkpoint saves and reloads to update, driven by static request flags
 * set through nextLevel, checkpoint and respawnLastCheckpoint. A checkpoint save writes the
 * level's tiles, size, entities, triggers, mission, ambient system and playlists to a numbered
 * file in the profile's folder for that level. A transition save writes only the player, to a
 * Start file for the next level. Reloading prefers the last checkpoint, then the start save, then
 * restarting the level; lastCheckpointPath and lastStartPath remember which files to read.
 */
package game;

import com.badlogic.gdx.graphics.Color;

import game_object.Entity;
import game_object.mob.Player;

import java.io.File;
import java.util.ArrayList;

import level.AmbientSystem;
import level.BDLEEntities;
import level.Level;
import level.LevelData;
import level.Messages;
import level.Triggers;

import state.MissionCompleteState;

import story.missions.Mission;

import utils.Lang;
import utils.datastorage.Data;
import utils.datastorage.DataValue;
import utils.vec.Vec2;

public class CheckpointManager {
	public static boolean goToNextLevel;
	public static boolean needSaveOnNextLevel;
	public static boolean needSaveCheckpoint;
	public static boolean needLoadCheckpoint;
	public static boolean needLoadStart;
    /**
     * When true, finishing a level opens the mission-complete screen. It is set back to true after
     * each transition, so setting it false skips the screen only once.
     */
    public static boolean showScreen = true;
	public static String lastCheckpointPath;
	public static String lastStartPath;

    /**
     * Requests are handled in this order: transition, checkpoint save, checkpoint load, start
     * load. Each flag is cleared as it is handled, so each request runs once, and the transition
     * save runs before the state change.
     */
    public static void update() {
        if (goToNextLevel) {
            if (needSaveOnNextLevel) {
                saveOnTransition();
            }
            needSaveOnNextLevel = false;
            goToNextLevel = false;
            if (showScreen) {
                Game.setState(new MissionCompleteState(), false);
            } else {
                Game.goToNextLevel();
            }
            showScreen = true;
        }
        if (needSaveCheckpoint) {
            needSaveCheckpoint = false;
            saveCheckpoint();
            Game.messages.add(new Messages.Message(Lang.g("Checkpoint!", "Контрольная точка!"), new Color(0.1f, 0.8f, 0.2f, 1)));
        }
        if (needLoadCheckpoint) {
            needLoadCheckpoint = false;
            // A checkpoint file that fails to load falls back to the start save.
            if (!loadCheckpoint()) {
                loadStart();
            }
            Game.setCursor(false);
        }
        if (needLoadStart) {
            needLoadStart = false;
            loadStart();
            Game.setCursor(false);
        }
    }

    /**
     * The path is chosen now, based on whether a checkpoint has been saved since the last start
     * load or transition save; the load itself happens on the next update.
     */
    public static void respawnLastCheckpoint() {
        if (lastCheckpointPath != null) {
            needLoadCheckpoint = true;
        } else {
            needLoadStart = true;
        }
    }

    /**
     * Returns false before touching game state if the file does not load. Otherwise the level is
     * rebuilt with tiles and size assigned before lighting.init, then the entities are added. The
     * entity whose class is exactly Player becomes Game.player and sets the camera and difficulty;
     * its startLevelIndex selects the level data.
     */
    private static boolean loadCheckpoint() {
        Data data = new Data();
        if (!data.load(lastCheckpointPath)) {
            return false;
        }
        Game.reset();
        Game.level = new Level();
        DataValue dv = data.get("main");
        Game.level.tiles = (short[][])dv.get("tiles");
        Vec2 mapSize = (Vec2)dv.get("map size");
        Game.level.w = mapSize.x;
        Game.level.h = mapSize.y;
        Game.level.lighting.init();
        ArrayList<Entity> entities = (ArrayList<Entity>)dv.get("entities");
        for (Entity e : entities) {
            Game.level.add(e);
            if (e.getClass() == Player.class) {
                Game.player = (Player)e;
                Game.player.onLoad();
                Game.camera.look(Game.player);
                Game.level.difficulty = Game.player.savedDifficulty;
            }
        }
        Game.level.triggers = (Triggers)dv.get("triggers");
        Game.level.mission = (Mission)dv.get("mission");
        Game.level.ambientSystem = (AmbientSystem)dv.get("ambient");
        Game.level.musicPlaylist = (String)dv.get("music playlist");
        Game.level.combatPlaylist = (String)dv.get("combat playlist");
        Game.level.levelData = LevelData.get(Game.player.startLevelIndex);
        Game.inGame = true;
        return true;
    }

    /**
     * With no start file, or one that fails to load, the current level restarts by its index.
     * Otherwise the saved player's level is loaded with BDLEEntities.addPlayer off, and the saved
     * player is added in its place after set is given the level's own player. In both cases
     * lastCheckpointPath is cleared, so later respawns return to the start.
     */
    private static void loadStart() {
        Data data = new Data();
        if (lastStartPath == null || !data.load(lastStartPath)) {
            Game.restart(Game.level.levelData.index);
        } else {
            Game.reset();
            Player loadedPlayer = (Player)data.get("main").get("player");
            Game.level = new Level();
            Game.level.difficulty = loadedPlayer.savedDifficulty;
            BDLEEntities.addPlayer = false;
            Game.level.loadLevel(LevelData.get(loadedPlayer.startLevelIndex));
            loadedPlayer.set(Game.level.player);
            Game.player = loadedPlayer;
            Game.player.onTransitionLevel();
            Game.level.initMission();
            Game.level.add(Game.player);
            Game.camera.look(Game.player);
            Game.inGame = true;
        }
        lastCheckpointPath = null;
    }

    private static void saveCheckpoint() {
        // The index is incremented before the save, so the file uses the previous value: the first
        // checkpoint of a level writes "Checkpoint 0.save". The player, saved among the entities,
        // stores the incremented index.
        Game.player.currentCheckpointIndex++;
        Data data = new Data();
        DataValue dv = data.add("main");
        dv.put("tiles", Game.level.tiles);
        dv.put("map size", new Vec2(Game.level.w, Game.level.h));
        dv.put("entities", Game.level.entities);
        dv.put("triggers", Game.level.triggers);
        dv.put("mission", Game.level.mission);
        dv.put("ambient", Game.level.ambientSystem);
        dv.put("music playlist", Game.level.musicPlaylist);
        dv.put("combat playlist", Game.level.combatPlaylist);
        
        // One folder per profile and per level English name; mkdirs creates any folders that are
        // missing.
        String dir = "Profiles/" + Game.profile + "/Saves/" + Game.level.levelData.name.eng();
        new File(dir).mkdirs();
        lastCheckpointPath = dir + "/Checkpoint " + (Game.player.currentCheckpointIndex - 1) + ".save";
        data.save(lastCheckpointPath);
    }

    private static void saveOnTransition() {
        if (Game.level != null) {
            Game.level.dispose();
        }
        Data data = new Data();
        // The checkpoint index is reset and startLevelIndex is pointed at the next level before
        // the player is stored, so loading Start resumes on the next level with fresh checkpoint
        // numbering.
        Game.player.currentCheckpointIndex = 0;
        Game.player.startLevelIndex = Game.level.levelData.index + 1;
        DataValue dv = data.add("main");
        dv.put("player", Game.player);
        
        String dir = "Profiles/" + Game.profile + "/Saves/" + Game.level.levelData.nextLevel.name.eng();
        new File(dir).mkdirs();
        lastStartPath = dir + "/Start.save";
        data.save(lastStartPath);
        // Clearing the checkpoint path means a respawn uses the new start file rather than a
        // checkpoint from the previous level.
        lastCheckpointPath = null;
    }

    /**
     * needSave can only set the save flag; a false argument leaves an earlier save request still
     * pending.
     */
    public static void nextLevel(boolean needSave) {
        goToNextLevel = true;
        if (needSave) {
            needSaveOnNextLevel = true;
        }
    }

    /**
     * The save happens on the next update, which also posts the checkpoint message.
     */
    public static void checkpoint() {
        needSaveCheckpoint = true;
    }
}
