/*
 * Tracks a target entity, keeping the view's top-left corner x, y inside the level. tick eases the
 * camera toward a point centred on the target, shifted ahead of a moving vehicle, toward the mouse
 * while the player aims, and by a decaying random shake; it then clamps and snaps the position and
 * updates center. look jumps straight to the target. updatePos recomputes the view size from the
 * scale and places the camera without easing. The shake methods only ever raise the shake amount,
 * and tick and updatePos decay it.
 */
package game;

import app.F2;
import app.Input;

import game_object.Entity;
import game_object.Vehicle;

import level.Canvases;

import utils.F;
import utils.Rand;
import utils.vec.Vec2f;

public class Camera {
	private final Rand rand;

    public Entity target;
	private float tx;
	private float ty;

    public float x;
    public float y;
    public Vec2f center;
	private Vec2f mouseOffset;
	private float shake;
	public float maxShake;

    {
        rand = new Rand(new long[0]);
        center = new Vec2f();
        mouseOffset = new Vec2f();
        maxShake = 40;
    }

    /**
     * Snaps the view to centre on the target and clears any shake; x and y are clamped here, but
     * tx and ty keep their unclamped values.
     */
    public void look(Entity target) {
        this.target = target;
        x = tx = target.x - Game.WIDTH / 2;
        y = ty = target.y - Game.HEIGHT / 2;
        x = F.clamp(x, 0, Game.level.w * 32 - Game.WIDTH);
        y = F.clamp(y, 0, Game.level.h * 32 - Game.HEIGHT);
        center.set(x + Game.WIDTH / 2, y + Game.HEIGHT / 2);
        shake = 0;
    }

    /**
     * Power falls off linearly with distance from the target, reaching zero one screen width away,
     * and only a larger shake replaces the current one. Example: power 0.5 at half a screen width
     * with maxShake 120 gives 0.5 * 120 * 0.5 = 30.
     */
    public void shake(Vec2f src, float power) {
        float coef = 1;
        if (target != null) {
            coef = 1 - Math.min(src.dist(target) / Game.WIDTH, 1);
        }
        shake = Math.max(power * maxShake * coef, shake);
    }

    /**
     * Uses the same falloff, but also picks a new random shake offset at once and raises
     * Game.shaderZoom to at least twice coef times power.
     */
    public void explodeShake(Vec2f src, float power) {
        float coef = 1;
        if (target != null) {
            coef = 1 - Math.min(src.dist(target) / Game.WIDTH, 1);
        }
        shake = Math.max(power * maxShake * coef, shake);
        shakePosN = Vec2f.lendir(shake, rand.gets(360));
        Game.shaderZoom = Math.max(Game.shaderZoom, coef * power * 2);
    }

    /**
     * Shakes at full strength with no distance falloff.
     */
    public void shake(float power) {
        shake = Math.max(shake, power * maxShake);
    }

    /**
     * Recomputes Game.WIDTH and HEIGHT from the window size and scale before centring. The
     * position is clamped both before and after the sine and cosine wobble, so the shaken view
     * still stays inside the level; shake loses a quarter of its value on each call.
     */
    public void updatePos() {
        if (target != null) {
            float cenOffs = 0.5F;
            Game.SCALE = Game.GAME_SCALE + Game.scaleUp;
            Game.WIDTH = (int)(Game.WINDOW_WIDTH / Game.SCALE);
            Game.HEIGHT = (int)(Game.WINDOW_HEIGHT / Game.SCALE);
            tx = target.x - Game.WIDTH * cenOffs;
            ty = target.y - Game.HEIGHT * cenOffs;
        }
        limitCamera();
        if (shake > 0.05F) {
            tx += F.sin(Game.ticks * 0.6F, shake * 1);
            ty += F.cos(Game.ticks * 0.6F, shake * 1);
        }
        shake *= 0.75F;
        x = tx;
        y = ty;
        limitCamera();
        center.set(x + Game.WIDTH / 2, y + Game.HEIGHT / 2);
    }

    /**
     * shakePos eases toward shakePosN, a random offset whose length is the current shake.
     */
    public Vec2f shakePos = new Vec2f();
    public Vec2f shakePosN = new Vec2f();
	    /**
	     * Eased weight for how far the view leads ahead of a vehicle.
	     */
	    public float vehicleFactor;
    
        public void tick() {
            boolean followCursor = false;
            if (target != null) {
                float cenOffs = 0.5F;
                tx = target.x - Game.WIDTH * cenOffs;
                ty = target.y - Game.HEIGHT * cenOffs;
                Entity focusedEntity;
                if (!Input.Bind.aiming.down() && (focusedEntity = Game.player.focusedEntity) instanceof Vehicle) {
                    Vehicle v = (Vehicle)focusedEntity;
                    // The factor moves 20% of the way toward F2.smoothstep of the vehicle's speed
                    // on each tick. This lets the lead, built with F2.mix from 0 and 32% of the
                    // view size along v.direction, grow and fade gradually.
                    vehicleFactor += (F2.smoothstep(0, 5, v.motion.lensqrt()) - vehicleFactor) * 0.2f;
                    tx += F.vecX(F2.mix(0, Game.WIDTH * 0.32f, vehicleFactor), v.direction);
                    ty += F.vecY(F2.mix(0, Game.HEIGHT * 0.32f, vehicleFactor), v.direction);
                }
                if (target == Game.player) if (Game.state == null) if (!target.removed) {
                    followCursor = true;
                    // A lower accuracyMultiplier shrinks div and raises the cap, so the view
                    // reaches further toward the cursor. Example: a multiplier of 1 gives div 5
                    // and cap 100, while 0.25 gives div 1.25 and cap 400; without scalingOnAiming
                    // the reach is smaller.
                    float div = 5 - (1 - F.clamp(Game.player.accuracyMultiplier, 0.25F, 1)) * 5;
                    float dist = 100 + (1 - Game.player.accuracyMultiplier) * 400;
                    if (!Game.scalingOnAiming) {
                        div = 5 - (1 - F.clamp(Game.player.accuracyMultiplier, 0.25F, 1)) * 4;
                        dist = 100 + (1 - Game.player.accuracyMultiplier) * 300;
                    }
                    boolean z = Game.player.focusedEntity instanceof Vehicle;
                    // The offset points from the target toward the mouse, with length equal to the
                    // mouse distance over div, capped at dist, then scaled by 1 + 2 * zoomLevel.
                    // mouseOffset eases 10% of the way toward it on each tick.
                    Vec2f mTarget = Vec2f.lendir(Math.min(Entity.mouse.dist(target) / div, dist) * (1 + Game.player.zoomLevel * 2), target.dir(Entity.mouse));
                    mouseOffset.lerp(mTarget, 0.1F);
                }
            }
            if (!followCursor) {
                // When the cursor is not followed, the offset eases back to zero.
                mouseOffset.lerp(0, 0, 0.2f);
            }
            // Every third tick a new random direction is chosen at the current magnitude and shake
            // decays by 10%. Because shakePos eases 20% of the way toward it on every tick, the
            // jumps are smoothed out.
            if (Game.ticks % 3 == 0) {
            shakePosN = Vec2f.lendir(shake, rand.gets(360));
    		shake *= 0.9F;
            }
            shakePos.lerp(shakePosN, 0.2F);
            tx += shakePos.x;
            ty += shakePos.y;
            
            maxShake = 75;
            maxShake = 120;
            
            // The camera closes 20% of the gap each tick, or 50% while scaleUp is above 0.05.
            float cameraDelay = 0.2F;
            if (Game.scaleUp > 0.05F) {
                cameraDelay = 0.5F;
            }
            x += (tx + mouseOffset.x - x) * cameraDelay;
            y += (ty + mouseOffset.y - y) * cameraDelay;
            // After clamping, the position is truncated to whole units. With pixelPerfect it goes
            // through F.round with GAME_SCALE instead of truncation.
            limitCamera();
            if (Canvases.inst.canvasPreScene.pixelated) {
                x = (int)x;
                y = (int)y;
            }
            if (Game.pixelPerfect) {
                x = F.round(x, Game.GAME_SCALE);
                y = F.round(y, Game.GAME_SCALE);
            } else {
                x = (int)x;
                y = (int)y;
            }
            center.set(x + Game.WIDTH / 2, y + Game.HEIGHT / 2);
        }

    public void limitCamera() {
        // Keeps each axis between 0 and the level size times 32 minus the view size.
        x = F.clamp(x, 0, Game.level.w * 32 - Game.WIDTH);
        y = F.clamp(y, 0, Game.level.h * 32 - Game.HEIGHT);
    }

    /**
     * Converts from world to screen coordinates by subtracting the shared camera's top-left
     * corner.
     */
    public static Vec2f toScreen(float x, float y) {
        return new Vec2f(x - Game.camera.x, y - Game.camera.y);
    }

    public static Vec2f toScreen(Vec2f pos) {
        return pos.copy().sub(Game.camera.x, Game.camera.y);
    }
}
