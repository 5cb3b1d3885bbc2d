/*
 * A chunk of gore thrown from a mob's position: it slides with decaying motion, reflects off
 * walls, is pushed by mobs that touch it and spins in proportion to its speed. After 360 ticks it
 * fades out and removes itself. While its source mob is set, tick leaves blood particles on the
 * tile effects layer. These are a burst at tick 2 and, every 8 ticks, a streak or an occasional
 * drip, tinted with the mob's blood color and the gore's own alpha. renderOnTiles draws the piece
 * larger, with a shadow, while it moves fast.
 */
package game_object;

import app.Art;
import app.Graphics;
import app.Image;

import game.Game;

import game_object.effects.Particle;
import game_object.mob.Mob;

import utils.F;
import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class GoreEntity extends Entity {

    private static final long serialVersionUID = 1L;

    public Image image;
    public Vec2f motion;
    public float scale = rand.get(0.75f, 1.0f);
    public float angle = rand.gets(360);
    public Vec4f color = new Vec4f(1f,1f,1f,1f);
    /**
     * Source mob whose position seeds the gore and whose blood color tints the particles; when
     * null, no blood particles are emitted.
     */
    public Mob from;

    public GoreEntity(Mob from, Image image) {
        // Without an explicit direction, a random angle from rand.gets(360f) is used for the
        // throw.
        this(from, image, rand.gets(360f));
    }

    public GoreEntity(Mob from, Image image, float dir) {
        super(from.x, from.y);
        this.from = from;
        this.image = image;
        // The initial velocity points along dir, with a length drawn from rand.get(2f, 6f).
        motion = F.vecdir(rand.get(2f, 6f), dir);
        rad(4f);
        depth = 5;
        updateOutsideArea = false;
    }

    public GoreEntity col(Vec4f col) {
        // A null color keeps the default opaque white; set copies into the existing vector, so the
        // field instance is kept.
        if (col != null) this.color.set(col);
        return this;
    }

    /**
     * Multiplies the randomized scale, so it keeps its random variation, while scale(float)
     * replaces it outright.
     */
    public GoreEntity scaleMul(float mul) {
        this.scale *= mul;
        return this;
    }

    @Override
    public GoreEntity scale(float scale) {
        this.scale = scale;
        return this;
    }

    @Override
    public boolean blocks(Entity e) {
        return false;
    }

    @Override
    public void touchFrom(Entity e) {
        if (e instanceof Mob) {
            Mob mob = (Mob) e;
            // The push points from the mob toward this gore, with strength 0.02 times the mob's
            // motion length, so a mob moving at 5 adds 0.1.
            this.motion.add(Vec2f.lendir(mob.motion.lensqrt() * 0.02f, mob.dir(this)));
        }
    }

    @Override
    public void bump(boolean xb, boolean yb, float xa, float ya) {
        // Reflects velocity on each blocked axis, so the piece bounces instead of sticking to
        // walls.
        if (xb) motion.x *= -1f;
        if (yb) motion.y *= -1f;
    }

    @Override
    public void tick() {
        super.tick();

        float len = motion.lensqrt();
        if (len > 0.1f) move(motion);
        else depth = 5;
        // Friction of 0.94 per tick; a speed of 6 falls below the 0.1 movement threshold after
        // about 66 ticks.
        motion.scale(0.94f);
        // The spin follows the sign of the current angle, so an angle of exactly 0 never starts
        // spinning.
        angle += Math.signum(angle) * len * 10f;

        if (ticks > 360) {
            // Alpha shrinks by 2% per tick after tick 360; going from 1 to below 0.05 takes about
            // 149 ticks, so removal comes near tick 510.
            if ((color.w *= 0.98f) < 0.05f) remove();
        }

        if (from != null) {
            // The copy is edited below, which keeps the mob's own blood color untouched.
            Vec4f bloodColor = from.getBloodColor().copy();

            if (bloodColor != null) {
                // Blood fades together with the gore and is capped at 65% of its opacity.
                bloodColor.w *= color.w;
                bloodColor.w *= 0.65f;

                // A one-time splash at tick 2. Each of the 8 iterations adds a large blood sprite
                // and a small droplet, both aimed within 45 degrees of the motion direction.
                if (ticks == 2) {
                    for (int i = 0; i < 8; i++) {
                        Game.level.effectsOnTiles.add(false, new Particle(x, y, Art.blood96[rand.get(2)][0])
                            .col(bloodColor).alpsm(0.2f)
                            .vel(rand.get(8f), motion.dir() + rand.gets(45f))
                            .spdred(0.8f).sz(rand.get(16f, 24f)).or(4f, 6f).alpred(color.w / 600f).depth(depth));
                        Game.level.effectsOnTiles.add(false, new Particle(x, y, Art.images32[rand.get(1)][3])
                            .col(bloodColor, 1.0f).alpsm(0.2f)
                            .vel(rand.get(10f), motion.dir() + rand.gets(45f))
                            .spdred(0.87f).sz(rand.get(5f, 12f)).or(4f, 6f).alpred(color.w / 600f).depth(depth));
                    }
                }

                // Every 8 ticks a moving piece leaves an elongated smear aligned against its
                // motion, and a nearly still piece has a random chance to drop a small splat.
                if (ticks % 8 == 0) {
                    if (motion.lensqrt() > 0.05f) {
                        Game.level.effectsOnTiles.add(false, new Particle(x, y, Art.blood96[rand.get(2)][0])
                            .col(bloodColor)
                            .alpsm(0.2f)
                            .vel(rand.get(0.01f))
                            .sz(rand.get(24f, 32f) * 1.5f, rand.get(20f, 30f))
                            .or(8f, 12f)
                            .alpred(color.w / 630f)
                            .ang(motion.dir() + 180f)
                            .depth(depth));
                    } else if (rand.get(2) == 0) {
                        Game.level.effectsOnTiles.add(false, new Particle(x, y, Art.blood96[rand.get(2)][0])
                            .col(bloodColor).alpsm(0.2f)
                            .vel(rand.get(0.04f))
                            .sz(rand.get(16f, 24f), rand.get(10f, 16f)).or(4f, 6f).alpred(color.w / 600f)
                            .angfromdir().depth(depth));
                    }
                }

                if (motion.lensqrt() > 0.05f) {
                    for (int i = 0; i < 2; i++) {
                    }
                } else if (rand.get(3) == 0) {
                }
            }
        }
    }

    @Override
    public void renderOnTiles(Graphics g) {
        // Speed 1 gives cc 0.2 and draws at 1.2 times scale; the shadow appears only above speed
        // 0.5, where cc exceeds 0.1.
        float cc = Math.min(motion.lensqrt() * 0.2f, 0.5f);
        float scl = scale * (1f + cc);

        if (cc > 0.1f) {
            g.shadow(cc * 0.7f);
            g.drawoffs(image.img(), x, y, image.w + cc * 32f, image.h + cc * 32f, scl, scl, angle);
        }

        g.col(color);
        g.drawoffsscl(image.img(), x, y, scl, scl, angle);
        g.resetCol();
    }

}
