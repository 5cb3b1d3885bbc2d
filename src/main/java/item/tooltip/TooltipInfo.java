/*
 * Shows one description entry as word-wrapped text, one row height per wrapped line, each line
 * drawn over a black shadow.
 */
package item.tooltip;

import app.Art;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import java.util.List;

public class TooltipInfo extends Tooltip {
    public List<String> info;
    public float initH;
    public TooltipInfo(Object desc) {
        // Assigning bounds.x inside the call fixes the width at 250 before wrapping to it; a
        // three-line entry then gets height 60.
        info = Art.getMultilineString(desc, Art.fontNS, fontScale, bounds.x = 250);
        initH = bounds.y;
        bounds.y *= info.size();
    }

    @Override
    public void render(Graphics g, float x, float y, float sizeW, float sizeH) {

        Color color = new Color(0.7f, 0.7f, 0.85f, 1f);
        for (Object msg : info) {
            // shadow first, then the text itself
            g.draw(Art.fontNS, msg, x + 6f, y + initH / 2 + fontScale,
                    -1, 0, fontScale,
                    new Color().set(0, 0, 0 , 1));
            g.draw(Art.fontNS, msg, x + 6f, y + initH / 2,
                    -1, 0, fontScale,
                    color);
            y += initH;
        }

    }
}
