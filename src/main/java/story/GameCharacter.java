/*
 * Keeps a fixed registry of story characters, each with a localized name and an icon. Every
 * constructor stores its instance in allCharacters under its id, so getCharacter resolves the int
 * ids that replicas carry.
 */
package story;

import app.Art;
import app.Image;

import java.io.Serializable;

import utils.Lang;

public class GameCharacter implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Size 5 limits ids to 0 through 4; any other id throws ArrayIndexOutOfBoundsException in the
	 * constructor or getCharacter.
	 */
	private static final GameCharacter[] allCharacters =
			new GameCharacter[5];
	
	public static final int 
		ROACH_CRAIG = 0,
		PAUL_GREENBERG = 1,
		FRANK = 2,
		JAKE = 3,
		JOSEPH = 4;
	
	public static final GameCharacter
		roachGraig = new GameCharacter(ROACH_CRAIG, 
			Lang.g("Roach Craig", "Роуч Крейг"), Art.roachGraig),
		paulGreenberg = new GameCharacter(PAUL_GREENBERG, 
			Lang.g("Paul Greenberg", "Поул Гринберг"), Art.paulGreenberg),
		frank = new GameCharacter(FRANK, 
			Lang.g("Frank", "Френк"), Art.unknownCharacter),
		jake = new GameCharacter(JAKE, 
			Lang.g("Jake", "Джейк"), Art.unknownCharacter),
		joseph = new GameCharacter(JOSEPH, 
			Lang.g("Joseph", "Джозеф"), Art.unknownCharacter)
			;
	
	public Lang name;
	public Image icon;
	public final int id;
	
	public GameCharacter(int id, Lang name, Image icon) {
		this.id = id;
		this.name = name;
		this.icon = icon;
		// A later character built with the same id replaces the earlier one in the lookup.
		allCharacters[id] = this;
	}
	
	public static GameCharacter getCharacter(int id) {
		return allCharacters[id];
	}

}
