/*
 * Renders a row by letting every effect of the held Damage draw its own tooltip part, anchored 18
 * units in and vertically centred.
 */
package item.tooltip;

import app.Graphics;

import stuff.Damage;

public class TooltipDamageEffects extends Tooltip {
    public Damage damage;
    public TooltipDamageEffects(Damage damage) {
        this.damage = damage;
    }

    @Override
    public void render(Graphics g, float x, float y, float sizeW, float sizeH) {
        float yy = y + sizeH / 2;
        float xx = x + 18;
        damage.effects.forEach(effect -> effect.renderTooltip(g, xx, yy));
    }
}
