/*
 * Chooses which playlist is heard and hands off between playlists. Switching keeps the previous
 * playlist in oldPlaylist. Each update() then stops the old one and drives the current one, so
 * update must be called repeatedly.
 */
package music;

public class MusicPlayer{
	private Playlist currentPlaylist;
	private Playlist oldPlaylist;
	
	public void setPlaylist(Playlist playlist){
		// Compares by reference, so setting the same playlist again leaves oldPlaylist unchanged.
		if(currentPlaylist != playlist){
			oldPlaylist = currentPlaylist;
			currentPlaylist = playlist;
		}
	}
	
	public void setPlaylistForName(String playlistName){
		// A name missing from the map yields null, so update() then only stops the old playlist.
		Playlist playlist = Playlist.playlists.get(playlistName);
		if(currentPlaylist != playlist){
			oldPlaylist = currentPlaylist;
			currentPlaylist = playlist;
		}
	}
	
	public Playlist currentPlaylist(){
		return currentPlaylist;
	}
	
	public void setPause(boolean pause){
		if(currentPlaylist != null){
			currentPlaylist.pause(pause);
		}
	}
	
	public void update(){
		if(oldPlaylist != null){
			oldPlaylist.stop();
		}
		if(currentPlaylist != null)
			currentPlaylist.play();
	}
	
	public void setVolumeMultiplier(float vm){
		if(currentPlaylist != null){
			currentPlaylist.volumeMultiplier = vm;
		}
	}
	
}
