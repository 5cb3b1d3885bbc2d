/*
 * A map-placed helicopter that the player boards by interacting. Boarding starts the engine and
 * spins the propeller up; if a path was loaded and canFly is set, it then flies from waypoint to
 * waypoint and stops after the last one. Each tick it pins every boarded mob to its center. Speed
 * and heading are eased by lerp, and speed also enlarges the drawing, which makes it look higher
 * up. When canKnockOut is set, an explosive projectile knocks it out, and from then on it sways by
 * Perlin noise, keeps turning and emits smoke and later fire. It always blocks, and hit reports
 * true without applying any damage.
 */
package game_object;

import app.Art;
import app.F2;
import app.Graphics;
import app.Noise;
import app.markup_text.MarkupContainer;

import data.BDLE4Entity;

import game.Game;

import game_object.effects.Particle;
import game_object.mob.Mob;
import game_object.projectile.Projectile;

import item.Item;

import java.util.ArrayList;
import java.util.List;

import level.BDLEEntities;

import music.Sounds;

import stuff.Damage;

import utils.Lang;
import utils.vec.Vec2f;
import utils.vec.Vec3f;

public class Helicopter extends Entity {
    private static final long serialVersionUID = 1L;

    public float angle;
    public List<Mob> drivers = new ArrayList<>();
    public float propellerAngle;
    public float propellerAngleSpeed;
    public boolean engineStarted;
    public int driveTimer;
    public float speed;
    public float flyDirection;
    public float maxSpeed = 2.0f;
    public List<Vec2f> path;
    public boolean canFly;
    public boolean pathPassed;
    public boolean canKnockOut;
    public boolean knockedOut;
    public int knockedOutTimer;
    public float knockedOutFactor;

    public Helicopter(BDLE4Entity e) {
        super(e.pos.x, e.pos.y);
        // Visual angle, flight heading and collider rotation all start at the map angle.
        angle = flyDirection = collider.rotation = e.angle;
        this.depth = 1;
        rad(45f, 20f);

        try {
            // getPath throws for an entity without a path; path then stays null and the flight
            // branch in tick never runs.
            setPath(BDLEEntities.getPath(e.getPath(0)));
        } catch (Exception ex) {
            // the entity has no path assigned
        }
    }

    public void setPath(List<Vec2f> path) {
        this.path = path;
        pathPassed = false;
    }

    @Override
    public boolean blocks(Entity e) {
        return true;
    }

    @Override
    public void onInteract() {
        // The player boards only once; isInteractable hides the prompt afterwards.
        if (drivers.contains(Game.player)) return;
        drivers.add(Game.player);
        Game.player.focusedEntity = this;
        engineStarted = true;
    }

    @Override
    public boolean isInteractable() {
        return !drivers.contains(Game.player);
    }

    @Override
    public MarkupContainer getMarkupHints() {
        var mc = new MarkupContainer();
        mc.add(Lang.g("Drive", "Сесть"));
        return mc;
    }

    @Override
    public void onHit(Projectile p) {
        if (canKnockOut && !knockedOut && p.isExplode()) {
            knockedOut = true;
        }
    }

    @Override
    public boolean hit(Damage damage, Object src, Vec2f hitPos, Item attackItem) {
        return true;
    }

    @Override
    public void tick() {
        super.tick();

        if (!drivers.isEmpty()) {
            // driveTimer counts ticks with riders and a running engine and resets when nobody is
            // aboard.
            if (engineStarted) driveTimer++;

            for (Mob driver : drivers) {
                // Riders are held at the center facing the heading, with motion and walk distance
                // zeroed and weapons hidden.
                driver.set(this);
                driver.aim = angle;
                driver.motion.set(0.0f);

                driver.hiddenWeapon = true;
                driver.oWalkDist = 0.0f;
                driver.walkDist = 0.0f;
            }
        } else {
            driveTimer = 0;
        }

        boolean needSpeedReduce = true;

        if (engineStarted) {
            // The propeller eases toward full speed; flight needs 0.8, which takes about 321 ticks
            // from a standstill.
            propellerAngleSpeed = F2.lerp(propellerAngleSpeed, 1.0f, 0.005f);

            if (path != null && !path.isEmpty() && canFly && propellerAngleSpeed >= 0.8f) {
                needSpeedReduce = false;

                Vec2f point = path.get(0);

                speed = F2.lerp(speed, maxSpeed, 0.01f);
                flyDirection = F2.lerpAngle(flyDirection, dir(point), 0.05f);

                // A waypoint counts as reached within 64 units; after the last one, the engine
                // stops and speed then decays.
                if (dist(point) < 64f) {
                    path.remove(0);

                    if (path.isEmpty()) {
                        this.pathPassed = true;
                        this.engineStarted = false;
                    }
                }
            }
        } else {
            propellerAngleSpeed = F2.lerp(propellerAngleSpeed, 0.0f, 0.008f);
        }

        // A sound plays every 40 ticks, with its first parameter rising with propeller speed.
        if (propellerAngleSpeed > 0.05f && ticks % 40 == 0) {
            Sounds.play("Helicopter", 0.5f + propellerAngleSpeed * 0.5f, 0.3f, this);
        }

        if (speed > 0.2f) {
            // Depth switches to -1 above speed 0.2 and back to 1 below it.
            depth = -1;
        } else {
            depth = 1;
        }

        propellerAngle += propellerAngleSpeed * 10f;

        // Whenever no waypoint is being followed, speed decays by 2% per tick.
        if (needSpeedReduce) speed *= 0.98f;

        // The offset is zero until knocked out. After that, the noise term is recentered around
        // zero and scaled by knockedOutFactor times 360, and the timer adds 3 degrees per tick, so
        // the body keeps rotating away from its flight direction.
        float ka = (Noise.perlin_noise(ticks * 0.01f, 0f, false) * 2f - 1f) * knockedOutFactor * 360f + knockedOutTimer * 3;
        angle = F2.lerpAngle(angle, flyDirection + ka, 0.02f);
        collider.rotation = angle;

        // Flight displaces the position directly along flyDirection; move is then called with zero
        // displacement.
        this.add(Vec2f.lendir(speed, flyDirection));
        this.move(0f, 0f);

        if (knockedOut) {
            knockedOutTimer++;
            knockedOutFactor = F2.lerp(knockedOutFactor, 1.0f, 0.01f);

            if (inView()) {
                // Smoke comes from a point 25 units along the heading, jittered by up to 2 units.
                Vec2f pp = F2.rotateAround(new Vec2f(25f, 0f).add(this), this, angle).add(rand.gets(2f), rand.gets(2f));
                Game.level.effectsFront.add(false, new Particle(pp.x, pp.y, Art.part256[4][0]).col(0.1f, 0.1f, 0.1f, 0.8f)
                    .vel(rand.get(0.5f), angle + 180f + rand.gets(90f)).sz(rand.get(9f, 24f) * 3).szred(1.01f).alpsm(0.5f).alpred(0.01f).depth(depth - 1));

                // Fire, orange light and a burning sound start 180 ticks after the knock-out.
                if (knockedOutTimer > 180) {
                    float fd = Noise.perlin_noise(this.x + ticks * 0.01f, this.y, false) * 360f;
                    Game.level.effectsFront.add(true, new Particle(pp.x, pp.y, Art.part256[4][2]).col(1.0f, rand.get(0.2f, 0.7f), 0.0f, 0.55f)
                        .vel(rand.get(2.2f), fd).sz(rand.get(8f, 12f) * 1.5f * 3f).alpsm(0.25f).szred(1.08f).alpred(0.04f));
                    Game.level.effectsWater.add(true, new Particle(pp.x, pp.y, Art.part256[5][4]).col(1.0f, rand.get(0.4f, 0.7f), 0.0f, 1.0f)
                        .vel(rand.get(2.2f)).sz(rand.get(6f, 12f) * 3f).alpsm(0.25f).szred(0.92f));
                    Game.level.effects.add(true, new Particle(pp.x, pp.y, Art.part256[4][2]).col(1.0f, rand.get(0.2f, 0.7f), 0.0f, 0.55f)
                        .vel(rand.get(2.2f), fd).sz(rand.get(8f, 12f) * 1.5f * 3f).alpsm(0.25f).szred(1.05f).alpred(0.04f));

                    Game.level.lighting.add(x, y, 7, new Vec3f(1f, 0.4f, 0f), 0.8f);

                    if (ticks % 20 == 0) {
                        Sounds.playrand("Flamethrower", this, 0.4f, 0.3f);
                    }
                }
            }
        }
    }

    @Override
    public void renderNoLiquids(Graphics g) {
        // The same drawing is used for this render pass.
        render(g);
    }

    @Override
    public void render(Graphics g) {
        // Scale runs from 1 at rest to 2 at maxSpeed; the shadow is scaled by a further 1.1 to
        // 1.6, so it reaches 3.2 at full speed.
        float scl = 1.0f + (speed / maxSpeed) * 1.0f;
        float scl2 = scl * (1.1f + (speed / maxSpeed) * 0.5f);

        g.shadow(0.3f);
        g.drawoffsscl(Art.helicopterBody.img(), x, y, scl2, scl2, 153f, 37f, angle);
        g.drawoffsscl(Art.helicopterPropeller.img(), x, y, scl2, scl2, propellerAngle);

        g.col(1f, 1f, 1f, 1f);
        g.drawoffsscl(Art.helicopterBody.img(), x, y, scl, scl, 153f, 37f, angle);
        g.drawoffsscl(Art.helicopterPropeller.img(), x, y, scl, scl, propellerAngle);
        g.resetCol();
    }
}
