/*
 * Draws one stat row: the name sits in a rounded dark box on the left and the value is
 * right-aligned at the other end over a band. When the base and final values match, a single
 * number is shown; otherwise the final value is followed by the signed difference in green or red,
 * built as CE pieces and drawn by drawComb. Builder-style setters adjust formatting after
 * construction.
 */
package item.tooltip;

import app.Art;
import app.F2;
import app.Graphics;
import app.evrilia.CE;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class TooltipChars extends Tooltip {

    public float baseChar, finalChar;
    public boolean finalCharIsBetter;
    public Object name;

    public Object postValue, preValue;

    public boolean isFloat;

    public TooltipChars(Object name, float base, float finalChar, boolean finalCharIsBetter) {
        this.name = name;
        this.baseChar = base;
        this.finalChar = finalChar;

        this.finalCharIsBetter = finalCharIsBetter;

        // Leaves 130 units beyond the name's text width for the value part of the row.
        bounds.x = Art.getFontBounds(font, name, fontScale).x + 130;
    }

    /**
     * Single-value form: base and final are equal, so render takes the plain branch.
     */
    public TooltipChars(Object name, float charValue, boolean finalCharIsBetter) {
        this(name, charValue, charValue, finalCharIsBetter);
    }

    /**
     * Rounds both values with F2.roundFloat once, so the equality test and difference in render
     * use the rounded numbers; isFloat also stops the cast to int there.
     */
    public TooltipChars floatValue() {
        isFloat = true;
        finalChar = F2.roundFloat(finalChar, 2f);
        baseChar = F2.roundFloat(baseChar, 2f);
        return this;
    }

    public TooltipChars postValue(Object val) {
        postValue = val;
        return this;
    }
    public TooltipChars preValue(Object val) {
        preValue = val;
        return this;
    }

    public TooltipChars finalCharIsBetter(boolean is) {
        finalCharIsBetter = is;
        return this;
    }

    @Override
    public void render(Graphics g, float x, float y, float sizeW, float sizeH) {
        float ww = Art.getFontBounds(font, name, fontScale).x + 5;
        Color backColor = new Color(0.01f, 0, .05f, .4f);

        // left
        float o = -2;
        g.roundedRect(x + 6 + o, y + sizeH / 2 - 6 + o, ww - o * 2, 12 - o * 2, 5, true,
                backColor);

        // The right band spans the last fifth of the row width behind the value, drawn with a
        // transparent colour and backColor.
        g.rect(x + sizeW * 0.8f - 3, y + sizeH / 2 - 6 + o, sizeW * 0.2f, 12 - o * 2, true, true,
                new Color(0, 0, 0, 0f),
                backColor);
        g.shapesEnd();

        g.draw(font, name, x + 6, y + sizeH / 2,
                -1, 0, fontScale, new Color().set(0, 0.7f, 1, 1));

        Color charColor = new Color(1, 0.6f, 0.3f, 1);

        if (baseChar == finalChar) {
            String preValue = this.preValue == null ? "" : this.preValue.toString();
            String postValue = this.postValue == null ? "" : this.postValue.toString();
            if (isFloat)
                g.draw(font, preValue + finalChar + postValue, x + sizeW - 6, y + sizeH / 2,
                        1, 0, fontScale, charColor);
            else
                g.draw(font, preValue + ((int) finalChar) + postValue, x + sizeW - 6, y + sizeH / 2,
                        1, 0, fontScale, charColor);
        } else {
            List<CE> data = new ArrayList<>();
            if (preValue != null) {
                data.add(CE.text(preValue).col(charColor).scl(fontScale));
            }
            if (isFloat) {
                data.add(CE.text(finalChar).col(charColor).scl(fontScale));
            } else {
                data.add(CE.text((int) finalChar).col(charColor).scl(fontScale));
            }
            Color diffCharsColor = new Color(0.1f, 0.7f, 0.2f, 1f);
            // sign is -1, 0 or 1; e.g. base 10 and final 12 give 1, and the row reads 12(+2) in
            // integer mode.
            int sign = (int) Math.signum(finalChar - baseChar);
            // red when the change goes in the unfavourable direction
            if (F2.tonumi(finalCharIsBetter) * 2 - 1 != sign) {
                diffCharsColor = new Color(0.7f, 0.1f, 0.2f, 1f);
            }

            // Negative differences carry their own minus sign, so only positive ones get an
            // explicit plus: 12 down to 9 prints (-3).
            if (isFloat)
                data.add(CE.text((sign > 0 ? "(+" : "(") + F2.roundFloat(finalChar - baseChar, 2f) + ")")
                        .col(diffCharsColor).scl(fontScale));
            else
                data.add(CE.text((sign > 0 ? "(+" : "(") + (int) (finalChar - baseChar) + ")")
                        .col(diffCharsColor).scl(fontScale));
            if (postValue != null) {
                data.add(CE.text(postValue).col(charColor).scl(fontScale));
            }
            g.drawComb(x + sizeW - 6, y + sizeH / 2 + 2, 1, 0, 1000, 0, data);
        }
    }
}
