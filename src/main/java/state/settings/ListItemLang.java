/*
 * Settings list row for a language choice: an icon on the left with the language name beside it,
 * keeping the language's int code in a public field.
 */
package state.settings;

import app.Art;
import app.Graphics;
import app.Image;

import com.badlogic.gdx.graphics.Color;

import ui.UIList;

public class ListItemLang extends UIList.UIListItem{

	public String name;
	public Image icon;
	public int lang;

	public ListItemLang(int lang,String name,Image icon){
		this.lang=lang;
		this.name=name;
		this.icon=icon;
	}

	@Override protected void render(Graphics g,float x,float y,float w,float h){

		// The colour is set to opaque white before the icon is drawn.
		g.col(1,1,1,1);
		g.drawoffsscl(icon.img(),x+14,y+h/2,1,1,0);

		// The name starts at x+30, to the right of the icon centred at x+14.
		g.draw(Art.fontMenu,name, x+30,y+h/2,-1,0,0.5f,new Color(0.6f,0,0.1f,1));

	}
}
