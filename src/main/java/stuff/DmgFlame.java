/*
 * Burning effect: keeps a duration in ticks and a total damage spread over it, and passes itself
 * to Mob.burning in apply. Damage merges two burns through mix, scales the total through
 * multiplier and cuts it against a Defense through reduce. The tooltip turns the duration back
 * into seconds.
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

public class DmgFlame extends DmgEffect {
    private static final long serialVersionUID = 1L;
    public int burningTime;
    public float burningDamageAllTime;

    /**
     * The duration argument is in seconds, multiplied by 60 and truncated: 2.5 becomes 150.
     */
    public DmgFlame(float burningTime, float burningDamageAllTime) {
        this.burningTime = (int) (burningTime * 60);
        this.burningDamageAllTime = burningDamageAllTime;
        id = Damage.EFF_FLAME;
    }

    /**
     * Total damage divided by duration: 30 over 150 gives 0.2 per tick; a zero duration makes this
     * float division return infinity, or NaN when the total is also 0.
     */
    public float getReduceHealthPerTick() {
        return burningDamageAllTime / burningTime;
    }

    @Override
    public void apply(Mob m) {
        m.burning(this);
    }

    /**
     * Durations are averaged with integer division and the totals added: 150 and 61 ticks give
     * 105.
     */
    @Override
    public void mix(DmgEffect add) {
        super.mix(add);
        if (add instanceof DmgFlame) {
            DmgFlame flame = (DmgFlame) add;
            burningTime = (burningTime + flame.burningTime) / 2;
            burningDamageAllTime += flame.burningDamageAllTime;
        }
    }

    /**
     * Subtracts the flame resistance slot from the total, floored at 0: 30 against 10 leaves 20.
     * The duration is then multiplied by an F2.smoothstep factor of the new total against the old
     * one, and the compound assignment truncates the result to int.
     */
    @Override
    public void reduce(Defense defense) {
        float reduce2 = burningDamageAllTime;
        burningDamageAllTime = Math.max(burningDamageAllTime - defense.defenseEffects[id], 0);
        burningTime *= F2.smoothstep(0, reduce2, burningDamageAllTime, 0, 1);
    }

    /**
     * Only the total scales; the duration stays, so the per-tick rate scales by the same factor.
     */
    @Override
    protected void multiplier(float multiplier) {
        burningDamageAllTime *= multiplier;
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
     * Draws the icon, the truncated total followed by a slash, then the duration in seconds from
     * F2.roundFloat with a c suffix, placed after the measured width of the first text: 150 ticks
     * show as 2.5.
     */
    @Override
    public void renderTooltip(Graphics g, float x, float y) {
        g.col(1, 1, 1, 1);
        g.drawGlow(Art.icons32[0][5].img(), x, y, 16, 16, 1, 0, true, 3, 2, new Color(0.2f, 0.3f, 0, 1));
        Object dmg = ((int) (burningDamageAllTime)) + "/";

        g.draw(Art.font, dmg, x + 12, y, -1, 0, 1, new Color(0.8f, 0.2f, 0, 1));
        x += Art.getFontBounds(Art.font, dmg, 1).x;
        g.draw(Art.font, F2.roundFloat(burningTime / 60f, 2f) + "c", x + 12, y + 3, -1, 0, 0.5f, new Color(0.8f, 0.4f, 0, 1));
    }
}
