/*
 * Holds a target's resistances: four damage slots indexed by the Damage type constants, two effect
 * slots indexed by the Damage effect ids that DmgFlame and DmgPoison read in reduce, and a
 * shieldResist value. The setters return this for chaining, addFrom accumulates another Defense
 * into this one, and createFrom builds a scaled new one. An index outside these array lengths
 * throws ArrayIndexOutOfBoundsException.
 */
package stuff;

import java.io.Serializable;
import java.util.Arrays;

public class Defense implements Serializable {
    private static final long serialVersionUID = 1L;
    public float[] defenseDamage = new float[4];
    public float[] defenseEffects = new float[2];
    public float shieldResist;

    public Defense() {
    }

    /**
     * Fills only the damage slots; effect resistances and shieldResist stay 0.
     */
    public Defense(float maxDefense) {
        setAll(maxDefense);
    }

    /**
     * Copies every slot by value, so later changes to either instance do not reach the other.
     */
    public Defense copy() {
        Defense defense = new Defense();
        for (int i = 0; i < defense.defenseDamage.length; i++) {
            defense.defenseDamage[i] = defenseDamage[i];
        }
        for (int i = 0; i < defense.defenseEffects.length; i++) {
            defense.defenseEffects[i] = defenseEffects[i];
        }

        defense.shieldResist = shieldResist;
        return defense;
    }

    public Defense resetSelf() {
        Arrays.fill(defenseDamage, 0);
        Arrays.fill(defenseEffects, 0);
        shieldResist = 0;
        return this;
    }

    /**
     * Averages the four damage slots only, ignoring effects and shieldResist: {4, 8, 0, 0} gives
     * 3.
     */
    public float getAverageValue() {
        float value = 0;
        for (int i = 0; i < defenseDamage.length; i++) {
            value += defenseDamage[i];
        }
        return value / defenseDamage.length;
    }

    public Defense fromDamage(int damageT, float defense) {
        defenseDamage[damageT] = defense;
        return this;
    }

    public Defense fromEffect(int effectID, float defenseEffect) {
        defenseEffects[effectID] = defenseEffect;
        return this;
    }

    public Defense addFromDamage(int damageT, float defense) {
        defenseDamage[damageT] += defense;
        return this;
    }

    public Defense addFromEffect(int effectID, float defenseEffect) {
        defenseEffects[effectID] += defenseEffect;
        return this;
    }

    public Defense setAll(float value) {
        Arrays.fill(defenseDamage, value);
        return this;
    }

    public Defense fromEffectsAll(float defense) {
        Arrays.fill(defenseEffects, defense);
        return this;
    }

    /**
     * A null argument is ignored. shieldResist is capped at 1 here, so 0.7 plus 0.5 gives 1.
     */
    public Defense addFrom(Defense defense) {
        if (defense == null) {
            return this;
        }
        for (int i = 0; i < defenseDamage.length; i++) {
            defenseDamage[i] += defense.defenseDamage[i];
        }
        for (int i = 0; i < defenseEffects.length; i++) {
            defenseEffects[i] += defense.defenseEffects[i];
        }
        shieldResist = Math.min(shieldResist + defense.shieldResist, 1);
        return this;
    }

    /**
     * Unlike addFrom, the scaled shieldResist is not capped: 0.6 with multiplier 2 gives 1.2.
     */
    public static Defense createFrom(Defense from, float multiplier) {
        Defense defense = new Defense();
        for (int i = 0; i < defense.defenseDamage.length; i++) {
            defense.defenseDamage[i] = from.defenseDamage[i] * multiplier;
        }
        for (int i = 0; i < defense.defenseEffects.length; i++) {
            defense.defenseEffects[i] = from.defenseEffects[i] * multiplier;
        }

        defense.shieldResist = from.shieldResist * multiplier;
        return defense;
    }
}
