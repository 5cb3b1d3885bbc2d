/*
 * Base for the status effects a Damage carries: subclasses apply themselves to a Mob, merge with a
 * same-class effect in mix, shrink against a Defense, scale with the hit, and draw swing particles
 * and a tooltip.
 */
package stuff;

import app.Graphics;

import game_object.mob.Mob;

import java.io.Serializable;

import utils.Rand;

public abstract class DmgEffect implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    protected static final Rand rand = new Rand();

    /**
     * Damage.applyEffectsTo selects effects by this flag; mix only ever switches it on.
     */
    public boolean applyEffectIgnoreDefense = true;

    /**
     * Subclasses set this to a Damage effect id, used to index Defense.defenseEffects.
     */
    public int id = -1;

    public DmgEffect ignoreDefense(boolean ignore) {
        applyEffectIgnoreDefense = ignore;
        return this;
    }

    /**
     * Shallow Object.clone; DmgFlame and DmgPoison hold only primitive fields, so their copies
     * share no state with the original.
     */
    public DmgEffect copy() {
        try {
            return (DmgEffect) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public abstract void apply(Mob m);

    public void mix(DmgEffect add) {
        if (add.applyEffectIgnoreDefense) {
            applyEffectIgnoreDefense = true;
        }
    }

    public void reduce(Defense defense) {

    }

    protected abstract void multiplier(float multiplier);

    public void createSwingEffect(float x, float y) {

    }

    public abstract void renderTooltip(Graphics g, float x, float y);
}
