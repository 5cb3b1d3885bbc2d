/*
 * Holds Audio tracks and plays them in random order, using each track once before refilling the
 * pool. availables holds the tracks not yet drawn in the current round. play() is called
 * repeatedly and draws a new track whenever current is absent or has finished. Named playlists
 * register themselves in the static playlists map, and createFrom builds one from the files of a
 * directory.
 */
package music;

import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utils.F;

public class Playlist{
	public static final HashMap<String, Playlist> playlists = new HashMap<>();
	public String name;
	/**
	 * Every track, while availables holds only those still undrawn in this round.
	 */
	private List<Audio> list = new ArrayList<Audio>();
	private List<Audio> availables = new ArrayList<Audio>();
	public Audio current;
	public float volumeMultiplier = 1;
	private boolean isPaused;
	
	public Playlist(String ... audios){
		for(String audio : audios)
			list.add(new Audio(audio));
		availables.addAll(list);
	}
	
	public Playlist(Audio ... audios){
		for(Audio audio : audios)
			list.add(audio);
		availables.addAll(list);
	}
	
	public Playlist(){
	}
	
	public Playlist(String name){
		this.name = name;
		// A later playlist with the same name replaces this one in the map.
		playlists.put(name, this);
	}
	
	public void addAudio(Audio audio){
		list.add(audio);
		availables.add(audio);
	}
	
	public Audio findAudio(String name){
		for(Audio audio : list){
			if(audio.name.equals(name)){
				return audio;
			}
		}
		return null;
	}
	
	public Playlist addFrom(Playlist from, String audioName){
		addAudio(from.findAudio(audioName));
		return this;
	}
	
	public Playlist addAllFrom(Playlist from){
		for(Audio audio : from.list){
			addAudio(audio);
		}
		return this;
	}
	
	public void play(){
		if(list.isEmpty()) return;
		
		if(!isPaused){
			if(current == null || !current.isPlaying()){
				// The drawn track leaves the pool, and the pool refills from list once it is
				// empty. With three tracks, all three play before any repeats.
				current = availables.get(F.rand.get(availables.size()-1));
				availables.remove(current);
				if(availables.isEmpty())
					availables.addAll(list);
			}
			current.play();
			// Copied onto the track on every call, so a changed multiplier takes effect on the
			// next play().
			current.volumeMultiplier = volumeMultiplier;
		}
	}
	
	public void pause(boolean setPause){
		if(list.isEmpty() || current == null) return;
		
		// Pause or resume follows setPause, which is then stored in isPaused.
		if(setPause){
			current.pause();
		}else{
			current.play();
		}
		// While paused, play() does nothing, so the current track is neither replaced nor
		// restarted.
		isPaused = setPause;
	}
	
	public void stop(){
		if(list.isEmpty()) return;
		
		// Stops every track, not just current, so each one fades out through its own tick.
		list.forEach(a -> a.stop());
		if(current != null){
			current = null;
			// Starts a fresh round so that the next play() draws from the full pool.
			availables.clear();
			availables.addAll(list);
			isPaused = false;
		}
	}
	
	public static Playlist createFrom(String directory){
		FileHandle folder = new FileHandle(directory);
		Playlist playlist = new Playlist(folder.name());
		for(FileHandle file : folder.list()){
			if(!file.isDirectory()){
				Audio audio = new Audio(file);
				// Files that newMusic rejects are left out.
				if(audio.loaded)
					playlist.addAudio(audio);
			}
		}
		return playlist;
	}
}
