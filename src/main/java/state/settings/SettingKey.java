/*
 * Settings row for one input binding. Clicking it stores the row in the static
 * SettingsState.toBind, so at most one row awaits a new key at a time. That row draws a pulsing
 * "?", while the other rows show their key text and are dimmed. sAlpha briefly enlarges the key
 * text and decays every tick.
 */
package state.settings;

import app.Art;
import app.Graphics;
import app.Input;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import ui.UITiledList;

import utils.F;

public class SettingKey extends SettingsState.SettingItem{

	public Input.Bind key;
	/**
	 * Extra text scale, multiplied by 3 when drawn; it halves toward 0 every tick.
	 */
	public float sAlpha;

	public SettingKey(Input.Bind key){
		super(key.name,null);
		this.key=key;
	}

	@Override public void onClick(UITiledList list,int i){
		SettingsState.toBind=this;
	}
	@Override public void tick(UITiledList list,int i,float x,float y,float w,float h){
		super.tick(list,i,x,y,w,h);
		// For example, 0.4 becomes 0.2, then 0.1.
		sAlpha+=(0-sAlpha)*0.5f;
	}
	@Override public void render(Graphics g,UITiledList list,int i,float x,float y,float w,float h){
		super.render(g,list,i,x,y,w,h);
		// Type -2 gets no background box. Otherwise the box fits the key text plus 4 px padding on
		// each side and sits 12 px from the right edge.
		if(key.type!=-2){
			float ww=Art.getFontBounds(Art.fontMenu,key.getText(),0.5f).x;
			g.roundedRect(x+w-12-ww-4,y, ww+8,23,5,true,new Color(0.15f,0,0,0.8f));
			g.shapesEnd();
		}

		if(SettingsState.toBind==this){
			// A pulse in 0..1 that blends the "?" from yellow toward white and grows its scale by
			// up to 0.05.
			float sn=Math.abs(F.sin(Game.ticks*0.12f,1));
			Color col=new Color(1,0.8f,0,1);
			col.lerp(1,1,1,1,sn);

			g.draw(Art.fontMenu,"?", x+w-12,y+h/2,1,0,0.5f+sn*0.05f,col);
		}
		else{
			g.draw(Art.fontMenu,key.getText(),x+w-12,y+h/2,1,0,0.5f+sAlpha*3,new Color(0.8f,0.1f+alpha*0.4f, 0,1));
			if(SettingsState.toBind!=null){
				// Dims every row that is not being rebound while a key is awaited.
				g.rect(x,y, w,h,true,new Color(0.05f,0,0,0.8f));
				g.shapesEnd();
			}
		}
	}
}
