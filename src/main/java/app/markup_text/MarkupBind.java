/*
 * Draws an input binding's text as a key cap: stacked rounded rectangles with a bobbing top face,
 * then the label drawn at the same vertical offset as that face.
 */
package app.markup_text;

import app.Art;
import app.Graphics;
import app.Input;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import utils.F;
import utils.vec.Vec2f;

public class MarkupBind extends Markup {
	public Input.Bind bind;
	public float scale;

    {
        // Padding of 6 by 4 on each side sets how far the cap extends past the text.
        indent(6, 4);
    }

    public MarkupBind(Input.Bind bind, float scale) {
        this.bind = bind;
        this.scale = scale;
    }

    public MarkupBind(Input.Bind bind) {
        this(bind, 0.3F);
    }

    @Override
    public Vec2f getBounds() {
        return Art.getFontBounds(Art.fontDD, bind.getText(), scale);
    }

    @Override
    public void render(Graphics g, float x, float y) {
        // Indent is added twice so the box covers the padding on both sides of the text.
        Vec2f b = getBounds().add(indent).add(indent);
        // yo swings with F.sin over Game.ticks and is made non-negative; the face and label rise
        // by it while the base stays put, and the label turns redder as yo grows.
        float yo = Math.abs(F.sin(Game.ticks * 0.1F, 2));
        float bor = 1;
        g.roundedRect(x - indent.x - bor, y - indent.y - bor, b.x + bor * 2, b.y + bor * 2, 3, true, new Color(0.3f, 0.05f, 0, 0.3f));
        g.roundedRect(x - indent.x, y - indent.y, b.x, b.y, 3, true, new Color(0.2f, 0.2f, 0.2f, 1));
        g.roundedRect(x - indent.x, y - indent.y - yo + 0.5f, b.x, b.y, 3, true, new Color(0.7f, 0.2f, 0.2f, 0.25f));
        g.roundedRect(x - indent.x, y - indent.y - yo, b.x, b.y, 3, true, new Color(0.5f, 0.5f, 0.5f, 0.25f));
        // The shape batch is flushed before the text is drawn, so the label appears over the
        // boxes.
        g.shapesEnd();
        g.draw(Art.fontDD, bind.getText(), x, y - yo, -1, -1, scale, new Color(0.25f + yo * 0.4f, 0.3f, 0, 1));
    }
}
