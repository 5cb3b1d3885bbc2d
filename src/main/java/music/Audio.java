/*
 * Wraps a libGDX Music stream so that it fades in and out over several frames instead of starting
 * or stopping at once. Each Audio that loads is added to a static list. The static update() must
 * be called regularly: it eases the shared fadeUp toward fade and then ticks every listed
 * instance. Each tick moves that track's own volume toward 1 or 0 and stops the stream once it
 * reaches zero.
 */
package music;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.List;

public class Audio{
	/**
	 * Global music volume in percent; tick divides it by 100.
	 */
	public static int VOLUME = 70;
	public static float fade = 1f;
	/**
	 * Starts at 0, so all music stays silent until update() has run several times.
	 */
	private static float fadeUp;
	
	private static List<Audio> list = new ArrayList<Audio>();
	public String name;
	private Music music;
	private float volume;
	private boolean playing;
	public boolean loaded = true;
	public float volumeMultiplier = 1;
	
	public Audio(String name){
		this(Gdx.files.internal("data/music/" + name + ".mp3"));
	}
	
	public Audio(FileHandle path){
		try{
			music = Gdx.audio.newMusic(path);
			// Only a stream that opened is listed and ticked; on failure loaded is false and name
			// stays null.
			list.add(this);
		
			name = path.nameWithoutExtension();
		}catch(Exception e){loaded = false;}
	}
	
	// call to play
	public void play(){
		try{
			music.play();
			playing = music.isPlaying();
		}catch(Exception e){};
	}
	
	public void pause(){
		try{
			music.pause();
		}catch(Exception e){};
	}
	
	// call to stop
	public void stop(){
		// The stream keeps playing while tick lowers the volume by 0.01 per call, so from full
		// volume it takes 100 ticks before music.stop().
		playing = false;
	}
	
	// реализация fade
	private void tick(){
		if(playing){ // plays
			// Fade-in is ten times faster than fade-out: 0.1 per tick, reaching 1 after 10 ticks.
			volume = Math.min(volume + 0.1f, 1);
		}else{ // stops
			volume = Math.max(volume - 0.01f, 0);
			if(volume == 0){
				music.stop();
			}
		}
		
		// set volume
		music.setVolume(volume * (VOLUME/100f) * fadeUp * volumeMultiplier);
	}
	
	
	public static void setFade(boolean fade){
		// Fading lowers all music to one tenth of its level instead of silencing it.
		Audio.fade = fade ? 0.1f : 1f;
	}
	
	public static void update(){
		// Moves 5% of the remaining gap per call, e.g. fadeUp 1 toward 0.1 gives 1 + (0.1 - 1) *
		// 0.05 = 0.955.
		fadeUp += (fade - fadeUp) * 0.05f;
		list.forEach(a -> a.tick());
	}
	
	public boolean isPlaying(){
		if(music == null)return false;
		return music.isPlaying();
	}
}
