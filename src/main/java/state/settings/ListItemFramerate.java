/*
 * Settings list row for one frame-rate choice, drawn as centred dark red text.
 */
package state.settings;

import app.Art;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import ui.UIList;

import utils.Lang;

public class ListItemFramerate extends UIList.UIListItem{

	public int frameRate;

	public ListItemFramerate(int framerate){
		frameRate=framerate;
	}

	@Override protected void render(Graphics g,float x,float y,float w,float h){
		// A rate of 0 is shown as the localized "Off" label instead of the number.
		g.draw(Art.fontMenu,(frameRate==0?Lang.g("Off","Выкл"):frameRate), x+w/2,y+h/2,0,0,0.45f,new Color(0.6f,0,0.1f,1));
	}
}
