/*
 * Loads every file under data/sounds as a libGDX Sound and plays it by name or by folder. Volume
 * falls off with distance from center, and pan follows the horizontal offset from center. load
 * walks the folder tree breadth-first and stores each sound under a lowercased key of the form
 * "folder name", or the bare name for files in the root. It also adds each sound to a category
 * list for its folder. Every play path ends in SoundComponent.play, which applies the global
 * volume percentage and, under certain game conditions, a heartbeat pitch change.
 */
package music;

import app.F2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

import game.Game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import utils.F;
import utils.vec.Vec2f;

public class Sounds{
	
	private static class SoundComponent{
		/**
		 * One Sound per file; getCurrent cycles through this array, so with length 1 it always
		 * returns the same Sound.
		 */
		private Sound[] sounds = new Sound[1];
		private int current;
		
		public SoundComponent(FileHandle file){
			for(int i = 0; i < sounds.length; i++){
				sounds[i] = Gdx.audio.newSound(file);
			}
		}
		
		public Sound getCurrent(){
			return sounds[++current%sounds.length];
		}
		
		public void play(float vol, float pitch, float pan){
			float vv = vol * getVolume();
			
			// A volume of zero or less plays nothing, e.g. a global volume of 0 or a source two
			// screen widths or more from center.
			if(vv > 0){
				// Сердцебиение
				if(Game.player != null && !Game.player.removed && 
					Game.state == null && 
					Game.level != null && Game.level.difficulty == 1){
						
					// Applies only with a live player, a null Game.state and level difficulty 1;
					// the pitch is scaled by F2.smoothstep of heartBeatFactor.
					pitch *= F2.smoothstep(0, 1, Game.player.heartBeatFactor, 1, 0.4f);
				}
				
				Sound snd = getCurrent();
				long id = snd.play();
				// setPan takes the volume as its third argument, so the new instance gets its pan
				// and volume in one call.
				snd.setPan(id, pan, vv);
				snd.setPitch(id, pitch);
			}
			
		}
	}
	
	/**
	 * Both maps use lowercase keys: loaded by sound key, loadedCategories by the name of the
	 * file's immediate parent folder.
	 */
	private static HashMap<String, SoundComponent> loaded = new HashMap<>();
	private static HashMap<String, List<SoundComponent>> loadedCategories = new HashMap<>();
	
	// середина экрана (для позиции звука)
	public static final Vec2f center = new Vec2f();
	
	// Звук отдельно от музыки
	public static int volume = 100;
	
	// Ставит на паузу все загруженные звуки
	public static void pauseAll(){
		for(SoundComponent sc : loaded.values()){
			for(Sound sound : sc.sounds){
				sound.pause();
			}
		}
	}
	// Возобновляет все загруженные звуки
	public static void resumeAll(){
		for(SoundComponent sc : loaded.values()){
			for(Sound sound : sc.sounds){
				sound.resume();
			}
		}
	}
	
	public static void load(){
		String soundsDirectory = "sounds";
		
		Queue<FileHandle> loadList = new LinkedList<FileHandle>();
		loadList.add(Gdx.files.internal("data/" + soundsDirectory));
		
		while(!loadList.isEmpty()){
			FileHandle file = loadList.remove();
			if(file.isDirectory()){
				// Subfolders are queued rather than recursed into, so files at any depth are
				// loaded.
				loadList.addAll(Arrays.asList(file.list()));
				continue;
			}
			
			SoundComponent soundComponent = new SoundComponent(file);
			String key = file.nameWithoutExtension();
			String dirName = file.parent().name(); //позвращает .name таким, какой есть (с заглавными буквами).
			// E.g. data/sounds/Step/Grass.ogg gets the key "step grass" and the category "step"; a
			// file directly in sounds keeps its bare name and goes into the category "sounds".
			if(!dirName.equalsIgnoreCase(soundsDirectory)){
				key = (dirName + " " + key);
			}
			// A duplicate key overwrites the earlier entry in loaded, but both sounds stay in
			// their category lists.
			loaded.put(key.toLowerCase(), soundComponent);
			
			// Добавить звук в категорию по имени папки (любой вложеннсти)
			dirName = dirName.toLowerCase();
			List<SoundComponent> categoryList = loadedCategories.get(dirName);
			if(categoryList == null){
				loadedCategories.put(dirName, categoryList = new ArrayList<SoundComponent>());
			}
			categoryList.add(soundComponent);
			
			
		}
		
		System.out.print("Звуков загружено: " + loaded.size());
		loadedCategories.entrySet().forEach(e -> System.out.print(" [" + e.getKey() + ": " + e.getValue().size() + "]"));
		System.out.println();
	}

	
	// Дополнительный модификатор громкости
	private static float getVolume(){
		// E.g. volume 70 gives 0.7.
		return (float)(volume/100f);
	}
	
	public static void playrand(String name, Vec2f src){
		// The pitch comes from F.rand.get(0.8f, 1.2f) with no explicit pitch factor.
		play(name, src, F.rand.get(0.8f, 1.2f));
	}

	public static void playrand(String name, Vec2f src, float pitch){
		play(name, src, F.rand.get(0.8f, 1.2f) * pitch);
	}
	
	public static void playrand(String name, Vec2f src, float pitch, float volume){
		// Arguments are reordered to match play(name, pitch, vol, src).
		play(name, F.rand.get(0.8f, 1.2f) * pitch, volume, src);
	}
	
	private static SoundComponent getComponent(String name){
		// Lookup ignores case because keys are stored in lowercase; a null name gives null, and
		// callers then skip playback.
		return name == null ? null : loaded.get(name.toLowerCase());
	}
	
	public static void play(String name){
		SoundComponent sc = getComponent(name);
		if(sc != null) sc.play(1, 1, 0);
	}
	
	public static void play(String name, float pitch){
		SoundComponent sc = getComponent(name);
		if(sc != null) sc.play(1, pitch, 0);
	}
	
	public static void play(String name, float vol, float pitch){
		SoundComponent sc = getComponent(name);
		if(sc != null) sc.play(vol, pitch, 0);
	}
	
	// Ищет компонент по имени; высчитывает громкость и панораму; воспр-т звук
	public static void play(String name, float pitch, float vol, Vec2f src){
		SoundComponent sc = getComponent(name);
		
		if(sc != null){
			// дистанция
			float voldist = 1 - Math.min(src.dist(center) / (Game.WIDTH*2), 1);
			// полоборота на четверть экрана
			float pan = F.clamp((src.x-center.x) / (Game.WIDTH/4), -1, 1);

			sc.play(vol * voldist, pitch, pan);
		}
	}
	
	public static Sound getSound(String name){
		// Has no null check, so a name not in loaded throws a NullPointerException here.
		return loaded.get(name.toLowerCase()).getCurrent();		
	}
	
	public static void applyToSound(Vec2f src, Sound sound, long soundID, float volume, float pitch){
		float voldist = 1;
        float pan = 0;
		// With a null src there is no distance falloff and the pan stays centered.
		if(src != null){
			// дистанция
            voldist = 1 - Math.min(src.dist(center) / (Game.WIDTH*2), 1);
			// четверть экрана 
            pan = F.clamp((src.x-center.x)/(Game.WIDTH/4), -1, 1);
		}

        // Same volume formula as the play overloads, but it adjusts an already playing instance
        // and does not skip zero volume or change pitch for the heartbeat.
        float vv = getVolume() * volume * voldist;

		sound.setPan(soundID, pan, vv);
        sound.setPitch(soundID, pitch);
	}

	public static void playFromDir(String dirName, float pitch, float vol, Vec2f src){
		if(dirName == null)return;
		List<SoundComponent> list = loadedCategories.get(dirName.toLowerCase());
		if(list == null)return;
		// Chooses one sound of the folder through F.rand, so each call may play a different
		// variant.
		SoundComponent sc = list.get(F.rand.get(list.size()-1));
		
		if(sc != null){
			// дистанция
			float voldist = 1 - Math.min(src.dist(center) / (Game.WIDTH*2), 1); 
			// четверть экрана
			float pan = F.clamp((src.x-center.x)/(Game.WIDTH/4), -1, 1);

			sc.play(vol* voldist, pitch, pan);
		}
	}

	/**
	 * nearFactor scales the falloff range: 0.5 makes the sound silent at one screen width instead
	 * of two.
	 */
	public static void playFromDir(String dirName, float pitch, float vol, Vec2f src, float nearFactor){
		if(dirName == null)return;
		List<SoundComponent> list = loadedCategories.get(dirName.toLowerCase());
		if(list == null)return;
		SoundComponent sc = list.get(F.rand.get(list.size()-1));
		
		if(sc != null){
			// дистанция
			float voldist = 1 - Math.min(src.dist(center) / (Game.WIDTH*2*nearFactor), 1); 
			// четверть экрана
			float pan = F.clamp((src.x-center.x)/(Game.WIDTH/4), -1, 1);

			sc.play(vol* voldist, pitch, pan);
		}
	}
	
	// nearFactor: чем меньше, тем ближе
	public static void play(String name, float pitch, float vol, Vec2f src, float nearFactor){
		SoundComponent sc = getComponent(name);
		
		if(sc != null){
			// дистанция
			float voldist = 1 - Math.min(src.dist(center) / (Game.WIDTH*2*nearFactor), 1); 
			// четверть экрана
			float pan = F.clamp((src.x-center.x)/(Game.WIDTH/4), -1, 1);

			sc.play(vol * voldist, pitch, pan);
		}
	}
	
	public static void play(String name, Vec2f src, float pitch){
		// Full volume with the given pitch, positioned at src.
		play(name, pitch, 1, src);
	}
	
	public static void play(String name, float volume, Vec2f src){
		play(name, 1, volume, src);
	}
	
	public static void play(String name, Vec2f src){
		play(name, 1, 1, src);
	}
}
