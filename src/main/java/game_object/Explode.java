/*
 * Applies one burst of area damage with visual effects and an optional light. The constructor
 * sizes the collider to the radius, shakes the camera and queues the explosion and blast
 * particles. On the tick where ticks reads 1, a zero-length move runs the inherited collision
 * pass, which calls collide for each overlapping entity. collide gathers those inside the radius
 * into hits, and each of them is then hit. With a light set, the entity fades it over lightTime
 * ticks and then removes itself; without one it calls remove on every tick.
 */
package game_object;

import app.Art;

import game.Game;

import game_object.effects.Effect;
import game_object.effects.Particle;

import java.util.ArrayList;
import java.util.List;

import stuff.Damage;

import utils.F;
import utils.vec.Vec3f;
import utils.vec.Vec4f;

public class Explode extends Entity {
    private static final long serialVersionUID = 1L;
    public Entity owner;
    public float radius;  //Explode radius
    public Damage damage;
    public List<Entity> hits = new ArrayList<>();

    public Vec4f light;
    public float lightTime = 20;

    public Explode(float x, float y, Entity owner, Damage damage, float radius, Effect explosionEffect, boolean blastEffect) {
        super(x, y);
        this.owner = owner;
        this.damage = damage;
        this.radius = radius;
        // Both collider half-sizes equal the radius, so the collision pass sees every entity whose
        // bounds overlap the blast square; collide then narrows that down to the circle.
        rad(radius);

        Game.camera.explodeShake(this, 1f);

        if (explosionEffect != null) {
            explosionEffect.set(this);
            Game.level.effects.add(false, explosionEffect);
        }

        if(blastEffect){
            Game.level.effectsBlast.add(true, new Particle(x, y, Art.part256[1][0])
                    .col(1f, 1f, 1f, 0.5f).sz(radius * 2).szred(1.02f).alpred(0.01f));
            Game.level.effectsBlast.add(true, new Particle(x, y, Art.part256[4][2])
                    .col(1f, 1f, 1f, 1f).sz(radius * 2).szred(1.02f).alpred(0.02f));

            float cc = rand.get(0.4f,0.6f);
            Game.level.effectsBlast.add(true, new Particle(x, y, Art.part256[0][0])
                    .col(cc, cc, cc, 0.5f).sz(radius * 1f).szred(1.02f).alpred(0.01f));
        }
    }

    public Explode light(Vec4f light) {
        this.light = light;
        return this;
    }

    public Explode light(Vec3f color, float intens) {
        this.light = new Vec4f(color, intens);
        return this;
    }

    public Explode light(Vec3f color, float intens, int lightTime) {
        this.light = new Vec4f(color, intens);
        this.lightTime = lightTime;
        return this;
    }

    @Override
    public boolean blocks(Entity e) {
        return false;
    }

    @Override
    public void collide(Entity e, boolean blocked) {
        // An entity is hit when the nearest point of its collider bounds lies strictly within the
        // radius of the centre.
        if (intersects(e)) hits.add(e);
    }

    /**
     * Clamps the centre into the other collider's bounds to get the nearest point; e.g. centre
     * (0,0) and bounds x 10..20, y -5..5 give (10,0), distance 10, a hit for radius 16.
     */
    private boolean intersects(Entity e) {
        if (F.dist(x, y, Math.max(e.collider.minX, Math.min(x, e.collider.maxX)),
                Math.max(e.collider.minY, Math.min(y, e.collider.maxY))) < radius) return true;
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        if(ticks == 1){
            move(0, 0);
            hits.forEach(e -> e.hit(damage, this, this, null));
        }
        if(light != null){
            // Example: lightTime 20 at ticks 10 gives fade 0.5; from ticks 20 on, fade is 0 and
            // the explosion removes itself.
            float fade = 1f - Math.min((float) ticks / lightTime, 1f);
            int rad = (int) Math.max(radius / 32, 1);
            Game.level.lighting.add(x, y, rad, light, light.w * fade);
            if(fade == 0f) remove();
        }else{
            remove();
        }
    }
}
