/*
 * Invisible, non-blocking trigger area whose radii are half the editor size and which turns with
 * the editor angle. When the player touches it, a non-empty Playlist replaces the level's combat
 * playlist for type 0 or music playlist for type 1, and other types change nothing.
 */
package game_object;

import data.BDLE4Entity;

import game.Game;

public class MusicZone extends Entity {
	private static final long serialVersionUID = 1L;
	public String toSetPlaylist;
	public int playlistType;
	
	public MusicZone(BDLE4Entity e, int playlistType) {
		super(e.pos.x, e.pos.y);
		this.playlistType = playlistType;
		rad(e.size.x  / 2, e.size.y  / 2);
		collider.rotation = e.angle;		
		toSetPlaylist = e.attributes.stringValue("Playlist", "");
	}
	
	@Override
	public boolean blocks(Entity e) {
		return false;
	}
	
	@Override
	public void touchFrom(Entity e) {
		if (e == Game.player && toSetPlaylist.length() > 0) {
			if (playlistType == 0) Game.level.combatPlaylist = toSetPlaylist;
			if (playlistType == 1) Game.level.musicPlaylist = toSetPlaylist;
		}
	}
	
}
