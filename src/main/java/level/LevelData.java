/*
 * Keeps an ordered, static registry of playable levels. Each entry holds a display name, the key
 * used to load it, its index, an optional mission factory and music and combat playlists. reset
 * rebuilds the list. add appends each new entry with the next index and links the previous entry's
 * nextLevel to it, so the entries form a chain in the order they are added. Because the static
 * levelData always points at the last added entry, reset sets playlists through it right after
 * each add.
 */
package level;

import game.Game;

import java.util.ArrayList;
import java.util.List;

import music.Playlist;

import story.missions.Mission;
import story.missions.Mission1;
import story.missions.Mission2;
import story.missions.Mission3;
import story.missions.Mission4;
import story.missions.Mission5;
import story.missions.Mission6;
import story.missions.Mission7;
import story.missions.MissionFlightToRockford;
import story.missions.MissionPrologue;

import utils.Lang;

public class LevelData {
	/**
	 * Position in this list equals each entry's index field.
	 */
	private static final List<LevelData> list = new ArrayList<>();
	
	/**
	 * The most recently added entry; add uses it to link nextLevel, and reset uses it to set
	 * playlists.
	 */
	private static LevelData levelData;
	
	/**
	 * A factory, so each call can build a fresh Mission for the level.
	 */
	public interface IMission {
		Mission createMission();
	}
	
	public Lang name;
	public String toLevelLoaded;
	public int index;
	public LevelData nextLevel;
	public IMission iMission;
	public Playlist musicPlaylist;
	public Playlist combatPlaylist;
	
	public LevelData setMission(IMission iMission) {
		this.iMission = iMission;
		return this;
	}
	
	/**
	 * Reads playlists from Game.inst, so those must exist first. Setting levelData to null first
	 * keeps the new first entry from being linked to the old chain.
	 */
	public static void reset() {
		list.clear();
		levelData = null;
		
		add(Lang.g("Prologue", "Пролог"), "Prologue").setMission(() -> new MissionPrologue());
		levelData.musicPlaylist = Game.inst.playlistTrainingCamp;
		add(Lang.g("Flying to Rockford", "Полет в Рокфорд"), "Flying to Rockford").setMission(() -> new MissionFlightToRockford());
		levelData.musicPlaylist = Game.inst.playlistFlightToRockford;
		add(Lang.g("Landing", "Высадка"), "Mission 1").setMission(() -> new Mission1());
		levelData.combatPlaylist = Game.inst.playlistCombat5;
		add(Lang.g("Research", "Исследование"), "Mission 2").setMission(() -> new Mission2());
		levelData.musicPlaylist = Game.inst.playlistAmbient2;
		levelData.combatPlaylist = Game.inst.playlistCombat5;
		add(Lang.g("Bunker", "Бункер"), "Mission 3").setMission(() -> new Mission3());
		levelData.musicPlaylist = Game.inst.playlistBunker;
		levelData.combatPlaylist = Game.inst.playlistCombat1;
		add(Lang.g("Communications Center", "Ценр связи"), "Mission 4").setMission(() -> new Mission4());
		levelData.musicPlaylist = Game.inst.playlistAmbient2;
		levelData.combatPlaylist = Game.inst.playlistCombat7;
		add(Lang.g("Passage", "Переправа"), "Mission 5").setMission(() -> new Mission5());
		levelData.musicPlaylist = Game.inst.playlistAmbient3;
		levelData.combatPlaylist = Game.inst.playlistCombat7;
		add(Lang.g("Laboratory", "Лаборатория"), "Mission 6").setMission(() -> new Mission6());
		levelData.musicPlaylist = Game.inst.playlistHorrorAmbient1;
		levelData.combatPlaylist = Game.inst.playlistCombat8;
		add(Lang.g("Rise of the Mutants", "Восстание мутантов"), "Mission 7").setMission(() -> new Mission7());
		levelData.musicPlaylist = Game.inst.playlistAmbient3;
		levelData.combatPlaylist = Game.inst.playlistCombat2;
		
		// The demo levels get no mission, so iMission stays null. They are still chained, so the
		// "Mission 7" entry's nextLevel is "Level 1".
		add(Lang.g("Demo Level", "Демо уровень"), "Level 1");
		levelData.musicPlaylist = Game.inst.playlistAmbient1;
		levelData.combatPlaylist = Game.inst.playlistCombat7;
		add(Lang.g("Demo Level", "Демо уровень"), "Level 2");
		levelData.musicPlaylist = Game.inst.playlistAmbient3;
		levelData.combatPlaylist = Game.inst.playlistCombat4;
	}
	
	/**
	 * Example: the Prologue gets index 0, then "Flying to Rockford" gets index 1 and becomes
	 * Prologue.nextLevel.
	 */
	private static LevelData add(Lang name, String toLevelLoaded) {
		LevelData prevLevel = levelData;
		levelData = new LevelData();
		levelData.name = name;
		levelData.toLevelLoaded = toLevelLoaded;
		levelData.index = list.size();
		list.add(levelData);
		if (prevLevel != null) {
			prevLevel.nextLevel = levelData;
		}
		return levelData;
	}
	
	/**
	 * An index outside 0 to size-1 makes List.get throw IndexOutOfBoundsException.
	 */
	public static LevelData get(int index) {
		return list.get(index);
	}
	
	/**
	 * Linear search that returns the first matching entry, or null when no key matches.
	 */
	public static LevelData get(String toLevelLoaded) {
		for (LevelData ld : list) {
			if (ld.toLevelLoaded.equals(toLevelLoaded)) {
				return ld;
			}
		}
		return null;
	}
}
