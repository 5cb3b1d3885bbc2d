/*
 * Describes one hit's damage: a type index that selects its color, its name and a Defense slot,
 * plus amount, knockback, crit chance, armor penetration, flags and a list of at most one
 * DmgEffect per class. Instances are built through the constructors and chained setters that
 * return this. copy gives an independent instance, addFrom merges another hit of the same type and
 * hand, multiplier scales it, and reduce cuts it against a Defense. applyEffectsTo then hands the
 * effects to a Mob, in separate passes chosen by each effect's ignore-defense flag.
 */
package stuff;

import com.badlogic.gdx.graphics.Color;

import game_object.mob.Mob;

import item.tooltip.Tooltip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import utils.Lang;

public class Damage implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Zero-value melee damage with knock 0; reduce, addFrom, multiplier and the chained setters
     * change the object they are called on, so any instance that must stay unchanged should be
     * copied first.
     */
    public static final Damage none = new Damage(0, 0, 0);

    /**
     * Damage type indices: they pick entries of typeColors and typeNames and the slot in
     * Defense.defenseDamage, so each must stay within 0 to 3.
     */
    public static final int MELEE = 0;
    public static final int RANGED = 1;
    public static final int MAGIC = 2;
    public static final int SUMMON = 3;

    /**
     * Effect ids, assigned by DmgFlame and DmgPoison, index Defense.defenseEffects, which has two
     * slots.
     */
    public static final int EFF_FLAME = 0;
    public static final int EFF_POISON = 1;

    public static final Color[] typeColors = new Color[]{
            new Color(1, 0.1f, 0.2f, 1),
            new Color(1, 1, 0.3f, 1),
            new Color(0.75f, 0, 1, 1),
            new Color(1, 0.5f, 0.3f, 1),
    };

    public static final Object[] typeNames = new Object[]{
            Lang.g("Melee Damage", "Ближний урон"),
            Lang.g("Ranged Damage", "Дистанционный урон"),
            Lang.g("Magic Damage", "Магический урон"),
            Lang.g("Summon Damage", "Урон призывателя"),
    };

    public int type;
    public boolean isHand;

    public float value;
    public float knock;
    public int criticalStrikeChance = 0;
    public int armorPenetration;
    public List<DmgEffect> effects;

    public boolean canBlockDestroy;
    public boolean isArmorPiercing;

    public Damage(int type, float value, float knock, int crit) {
        this.type = type;
        this.value = value;
        this.knock = knock;
        criticalStrikeChance = crit;
    }

    /**
     * Leaves criticalStrikeChance at 0; the two-argument form below passes a knock of 1.
     */
    public Damage(int type, float value, float knock) {
        this.type = type;
        this.value = value;
        this.knock = knock;
    }

    public Damage(int type, float value) {
        this(type, value, 1);
    }

    public Damage crit(int chance) {
        criticalStrikeChance = chance;
        return this;
    }

    public Damage blockDestroy() {
        canBlockDestroy = true;
        return this;
    }

    public Damage armorPenetr(int value) {
        armorPenetration = value;
        return this;
    }

    public Damage armorPiercing(boolean v) {
        isArmorPiercing = v;
        return this;
    }


    public Object getTypeName() {
        return typeNames[type];
    }

    public Color getTypeColor() {
        return typeColors[type];
    }

    /**
     * Merges into an existing effect of exactly the same class through mix, so at most one effect
     * per class is kept; otherwise the given object itself is stored, not a copy. The list is
     * created on first use.
     */
    public Damage effect(DmgEffect effect) {
        if (effects == null) {
            effects = new ArrayList<>();
        }
        for (DmgEffect effect2 : effects) {
            if (effect2.getClass() == effect.getClass()) {
                effect2.mix(effect);
                return this;
            }
        }
        effects.add(effect);
        return this;
    }

    /**
     * Matches the exact runtime class, not subclasses, and returns null when nothing matches or no
     * effect was ever added; the unchecked cast means a T that differs from tClass fails only
     * where the result is used.
     */
    public <T extends DmgEffect> T findEffect(Class<? extends DmgEffect> tClass) {
        if (effects == null) {
            return null;
        }
        for (DmgEffect effect2 : effects) {
            if (effect2.getClass() == tClass) {
                return (T) effect2;
            }
        }
        return null;
    }

    public boolean have() {
        if (value > 0) {
            return true;
        }
        return false;
    }

    /**
     * Each effect is cloned through DmgEffect.copy, so changing the copy's effects leaves this
     * instance's list untouched.
     */
    public Damage copy() {
        Damage damage = new Damage(type, value, knock);
        damage.isHand = isHand;
        damage.armorPenetration = armorPenetration;
        damage.criticalStrikeChance = criticalStrikeChance;
        damage.canBlockDestroy = canBlockDestroy;
        damage.isArmorPiercing = isArmorPiercing;
        if (effects != null) {
            damage.effects = new ArrayList<>();
            effects.forEach(effect -> damage.effects.add(effect.copy()));
        }
        return damage;
    }

    /**
     * Subtracts this type's defense less armorPenetration, never below zero at either step:
     * defense 10 and penetration 4 remove 6, so 15 becomes 9 and 5 becomes 0; penetration above
     * the defense removes nothing rather than adding damage. isArmorPiercing is not read here.
     */
    public Damage reduce(Defense def) {
        float reduce2 = Math.max(def.defenseDamage[type] - armorPenetration, 0);
        value = Math.max(value - reduce2, 0);
        if (effects != null) {
            effects.forEach(effect -> effect.reduce(def));
        }
        return this;
    }

    /**
     * Combines only when type and isHand both match, otherwise returns unchanged; numbers are
     * summed with no cap, flags are OR-ed, and the other hit's effect objects are merged in
     * through effect.
     */
    public Damage addFrom(Damage damage) {
        if (damage.type != this.type) {
            return this;
        }

        if (damage.isHand != isHand) {
            return this;
        }

        value += damage.value;
        knock += damage.knock;

        armorPenetration += damage.armorPenetration;
        criticalStrikeChance += damage.criticalStrikeChance;

        if (damage.canBlockDestroy) {
            canBlockDestroy = true;
        }

        if (damage.isArmorPiercing) {
            isArmorPiercing = true;
        }

        if (damage.effects != null) {
            damage.effects.forEach(effect -> effect(effect));
        }
        return this;
    }

    /**
     * Scales value and each effect's damage only; knock and the other fields stay as they are.
     */
    public Damage multiplier(float multiplier) {
        value *= multiplier;
        if (effects != null) {
            effects.forEach(effect -> effect.multiplier(multiplier));
        }
        return this;
    }

    /**
     * Applies only effects whose applyEffectIgnoreDefense equals the argument, so one call with
     * true and one with false applies each effect exactly once.
     */
    public void applyEffectsTo(Mob mob, boolean ignoreDefenseOnly) {
        if (effects != null) {
            effects.forEach(effect -> {
                if (ignoreDefenseOnly == effect.applyEffectIgnoreDefense) {
                    effect.apply(mob);
                }
            });
        }
    }

    public void getInfo(List<Tooltip> toList) {

    }
}
