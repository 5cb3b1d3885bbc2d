/*
 * Settings list row for a screen resolution, shown as "WxH"; equality and ordering both use width
 * and height alone.
 */
package state.settings;

import app.Art;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import ui.UIList;

public class ListItemResolution extends UIList.UIListItem implements Comparable<ListItemResolution>{

	public int w,h;

	public ListItemResolution(int w,int h){
		this.w=w;
		this.h=h;
	}

	/**
	 * Two rows are equal when their width and height match, whatever the instance.
	 */
	@Override public boolean equals(Object obj){
		ListItemResolution res=(ListItemResolution)obj;
		if(res.w==w&&res.h==h)
			return true;
		return false;
	}

	@Override protected void render(Graphics g,float x,float y,float w,float h){
		
		// this.w and this.h are needed here because the parameters shadow the fields.
		g.draw(Art.fontMenu,this.w+"x"+this.h, x+w/2,y+h/2,0,0,0.45f,new Color(0.6f,0,0.1f,1));

	}
	/**
	 * Orders by width, then height: 1024x768 sorts before 1280x720 (1024-1280<0), and 1280x720
	 * before 1280x1024 (720-1024<0).
	 */
	@Override public int compareTo(ListItemResolution res){
		return (w==res.w?h-res.h:w-res.w);
	}
}
