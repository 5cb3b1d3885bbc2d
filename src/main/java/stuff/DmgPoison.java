/*
 * Poison effect: keeps a duration in ticks and a total damage dealt across it, and hands itself to
 * Mob.poisoning in apply. Damage merges two poisons through mix, scales the total through
 * multiplier and lowers it against a Defense through reduce. The tooltip shows the total and the
 * duration in seconds.
 */
package stuff;

import app.Art;
import app.F2;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import game_object.effects.Particle;
import game_object.mob.Mob;

import utils.vec.Vec3f;

public class DmgPoison extends DmgEffect {
    private static final long serialVersionUID = 1L;
    public int poisonTime;
    public float poisonDamageAllTime;

    /**
     * Seconds are converted by multiplying by 60 and truncating: 1.25 becomes 75 ticks.
     */
    public DmgPoison(float poisonTime, float poisonDamageAllTime) {
        this.poisonTime = (int) (poisonTime * 60);
        this.poisonDamageAllTime = poisonDamageAllTime;
        id = Damage.EFF_POISON;
    }

    /**
     * Per-tick damage is total over duration: 15 over 75 gives 0.2; with a zero duration the float
     * division returns infinity, or NaN when the total is 0 too.
     */
    public float getReduceHealthPerTick() {
        return poisonDamageAllTime / poisonTime;
    }

    @Override
    public void apply(Mob m) {
        m.poisoning(this);
    }

    /**
     * The merged duration is the integer average, truncated, and the totals add: 75 and 40 ticks
     * give 57.
     */
    @Override
    public void mix(DmgEffect add) {
        super.mix(add);
        if (add instanceof DmgPoison) {
            DmgPoison poison = (DmgPoison) add;
            poisonTime = (poisonTime + poison.poisonTime) / 2;
            poisonDamageAllTime += poison.poisonDamageAllTime;
        }
    }

    /**
     * Lowers the total by the poison resistance slot, never below 0: 15 against 5 leaves 10. The
     * duration is then scaled by an F2.smoothstep factor of the new total against the old one, and
     * the compound assignment truncates it to int.
     */
    @Override
    public void reduce(Defense defense) {
        float reduce2 = poisonDamageAllTime;
        poisonDamageAllTime = Math.max(poisonDamageAllTime - defense.defenseEffects[id], 0);
        poisonTime *= F2.smoothstep(0, reduce2, poisonDamageAllTime, 0, 1);
    }

    /**
     * Only the total changes, so the per-tick rate scales with the multiplier while the duration
     * stays.
     */
    @Override
    protected void multiplier(float multiplier) {
        poisonDamageAllTime *= multiplier;
    }

    @Override
    public void createSwingEffect(float x, float y) {
        Game.level.lighting.add(x, y, 3, new Vec3f(1.00f, 0.5f, 0), 1.0f);
        Game.level.effectsFront.add(true, new Particle(x, y, Art.part256[3][4])
                .col(1, 0.5f, 0, 0.6f)
                .vel(rand.get(0.4f))
                .sz(rand.get(6f, 10f) * 2)
                .szred(1.03f)
                .alpred(0.05f));

        Game.level.effects.add(true, new Particle(x, y, Art.part256[3][4])
                .col(1, 0.5f, 0, 0.7f)
                .vel(rand.get(0.4f))
                .sz(rand.get(6f, 10f) * 2)
                .szred(1.03f)
                .alpred(0.05f));

        for (int i = 0; i < 1; i++) {
            Game.level.effectsFront.add(true, new Particle(x, y, Art.part256[5][3])
                    .col(1, 0.5f, 0, 1)
                    .vel(rand.get(1.5f))
                    .sz(rand.get(2f, 4f))
                    .szred(0.96f).alpred(0.01f).spdred(0.97f));
        }
    }

    /**
     * Renders the icon, the total truncated to int with a trailing slash, and after that text's
     * measured width the duration divided by 60 and rounded through F2.roundFloat with a c suffix.
     */
    @Override
    public void renderTooltip(Graphics g, float x, float y) {
        g.col(1, 1, 1, 1);
        g.drawGlow(Art.icons32[0][5].img(), x, y, 16, 16, 1, 0, true, 3, 2, new Color(0.2f, 0.3f, 0, 1));
        Object dmg = ((int) (poisonDamageAllTime)) + "/";

        g.draw(Art.font, dmg, x + 12, y, -1, 0, 1, new Color(0.8f, 0.2f, 0, 1));
        x += Art.getFontBounds(Art.font, dmg, 1).x;
        g.draw(Art.font, F2.roundFloat(poisonTime / 60f, 2f) + "c", x + 12, y + 3, -1, 0, 0.5f, new Color(0.8f, 0.4f, 0, 1));
    }
}
