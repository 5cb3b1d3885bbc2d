package app.evrilia;

import app.Graphics;
import app.Image;
import app.TextData;

import java.io.Serializable;

import utils.Lang;
import utils.vec.Vec2f;

/**
 * Class - content block
 * - Text block
 * - Image block
 * Used to show data in readable format: line-by-line, with indents between blocks
 */
public abstract class CE implements Serializable {
	private static final long serialVersionUID = 1L;

	public Vec2f pos = new Vec2f();
    public Vec2f indent = new Vec2f(4, 0);
    public Vec2f overallBounds;

	public abstract Vec2f getBounds();

	/**
	 * Must run before render(), which reads overallBounds; until then it is null.
	 */
	public final void updateOverallBounds() {
		overallBounds = getBounds().add(indent);
	}

    /**
     * Render block
     */
    public abstract void render(Graphics g);

    public CE indent(float x, float y) { indent.set(x, y); return this; }

    // Utils

	public static CEText text(Object text)		            { CEText cText = new CEText(); cText.text = text; return cText; }
    public static CEImage image(Image image)                { return new CEImage(image); }
    
    /**
     * Existing blocks are returned unchanged and images become CEImage. Everything else, String,
     * Lang and TextData included, becomes a text block.
     */
    public static CE extract(Object data) {
    	// Exit if already CE element
    	if (data instanceof CE ce)
    		return ce;
    	
    	if (data instanceof String)
    		return text(data);
    	if (data instanceof Lang)
    		return text(data);
    	if (data instanceof TextData)
    		return text(data);
    	if (data instanceof Image image)
    		return image(image);
    	
    	return text(data);
	}
}
