/*
 * Settings list row that displays an arbitrary value, drawn in dark red at the centre of its cell.
 */
package state.settings;

import app.Art;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import ui.UIList;

public class ListItemAny extends UIList.UIListItem{
	
	public Object name;
	
	public ListItemAny(Object name){
		
		this.name=name;
		
	}
	@Override protected void render(Graphics g,float x,float y,float w,float h){
		
		g.draw(Art.fontMenu, name, x+w/2,y+h/2,0,0,0.45f,new Color(0.6f,0,0.1f,1));
		
	}
}
