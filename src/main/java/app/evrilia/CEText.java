/*
 * Content block that draws text with its own font, scale and colour, centred in overallBounds from
 * pos, and can split itself into one block per word.
 */
package app.evrilia;

import app.Art;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.ArrayList;
import java.util.List;

import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class CEText extends CE {
	private static final long serialVersionUID = 1L;
	
	/**
	 * One static list is reused by every split call, so each call clears and replaces the pieces a
	 * previous caller got back.
	 */
	private static List<CEText> splited = new ArrayList<>();

    public BitmapFont font = Art.font;
    public Object text;
    public Color color = new Color(1, 1, 1, 1);
    public float scale = 0.5f;

	@Override
	public Vec2f getBounds() { return Art.getFontBounds(font, text, scale); }

    public CEText col(float r, float g, float b, float a) { this.color.set(r, g, b, a); return this; }
    public CEText col(Color color)                        { this.color.set(color); return this; }
    public CEText col(Vec4f color)                        { this.color.set(color.x, color.y, color.z, color.w); return this; }

    public CEText scl(float scale) { this.scale = scale; return this;   }
    public CEText fnt(BitmapFont font) { this.font = font; return this; }

    public List<CEText> split() {
    	splited.clear();
    	
    	// String.split keeps empty tokens between repeated spaces, so "a  b" gives "a", "", "b";
    	// trailing empty tokens are dropped.
    	String[] splitedString = text.toString().split(" ");
    	
    	for (int i = 0; i < splitedString.length; i++) {
    		CEText ce = new CEText();
    		ce.text = splitedString[i];
    		// Pieces share this block's Color object, so col(r, g, b, a) on any of them recolours
    		// all pieces and the original; indent is not copied and keeps its default.
    		ce.color = this.color;
    		ce.scale = this.scale;
    		ce.font = this.font;
    		splited.add(ce);
    	}
    	
    	return splited;
    }
    
	@Override
	public void render(Graphics g) {
		// Needs updateOverallBounds to have run first, as overallBounds starts null.
		g.draw(font, text, pos.x + overallBounds.x * 0.5f, pos.y + overallBounds.y * 0.5f, 0, 0, scale, color);
	}
}
