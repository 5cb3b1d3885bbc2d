/*
 * Builds a mob's body pose each frame and draws it as layered sprites. Four update methods each
 * fill the shared pose fields: updateMSoldier, updatePrimate, updateMonster, and update for
 * firearm-carrying humans. The pose fields are body and head positions, angles for the body, head,
 * hands and legs, and hand length scales. render only reads these fields, so an update call must
 * come before render in the same frame. update also gives the current firearm its owner and its
 * position, placing it at the right hand. headAngle and legsAngle keep their values between calls.
 */
package game_object.mob;

import app.Art;
import app.F2;
import app.Graphics;
import app.Image;

import game.Game;

import game_object.Entity;
import game_object.GasBalloon;
import game_object.Vehicle;

import item.FirearmItem;
import item.Item;

import java.io.Serializable;

import utils.vec.Vec2f;

import static java.lang.Math.min;
import static utils.F.sin;

/**
 * Pose fields are public and are written by the update methods. Nothing here calls those methods;
 * the owning mob picks the variant that matches its kind.
 */
public class Human implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * By default, sprites come from column 0, rows 0 to 4, of Art.images32.
     */
    public Image head = Art.images32[0][0];
    public Image body = Art.images32[1][0];
    public Image hand = Art.images32[2][0];
    public Image handShort = Art.images32[3][0];
    public Image leg = Art.images32[4][0];
    /**
     * Supplies the anchor position (bodyPos.set(parent)), aim, walkDist, ticks, motion and the
     * status flags that the pose reacts to.
     */
    public Mob parent;
    public Vec2f
            bodyPos = new Vec2f(),
            headPos = new Vec2f(),
            leftHandPos = new Vec2f(),
            rightHandPos = new Vec2f();
    public float bodyAngle,
            leftHandAngle,
            rightHandAngle,
            headAngle,
            legsAngle;
    /**
     * These are scale factors, not pixel lengths. render uses them as the hand sprite's x scale,
     * and update uses them to scale the firearm's grip offset.
     */
    public float leftHandLength = 1f, rightHandLength = 1f;
    /**
     * render uses legsSpace to push the two legs apart and legsSwing as the stride term.
     * updateMSoldier sets legsSpace to 10, and nothing shown sets it back.
     */
    public float
        legsSpace = 7,
        legsSwing = 5;

    public Human(Mob parent) {
        this.parent = parent;
    }
    /**
     * Returns this so the call can be chained after the constructor.
     */
    public Human images(Image head, Image body, Image hand, Image handShort, Image leg) {
        this.head = head;
        this.body = body;
        this.hand = hand;
        this.handShort = handShort;
        this.leg = leg;
        return this;
    }
    /**
     * Takes four consecutive columns at row ySprite; the leg is always images32[4][0]. For
     * example, xSprite 5 and ySprite 2 use [5][2] through [8][2] for head, body, hand and short
     * hand.
     */
    public Human images(int xSprite, int ySprite) {
        return images(
                Art.images32[xSprite + 0][ySprite],
                Art.images32[xSprite + 1][ySprite],
                Art.images32[xSprite + 2][ySprite],
                Art.images32[xSprite + 3][ySprite],
                Art.images32[4][0]
        );
    }

    public void updateMSoldier(MSoldier mSoldier) {
        // The phase advances with both distance walked and elapsed ticks, so the bobbing continues
        // while standing still.
        float anim = parent.walkDist * 0.15f + parent.ticks * 0.05f;
        float bodyF = 6;
        // Both attack types shorten bodyF in the same way. With attackOffset 0.2, bodyF drops from
        // 6 to 4, so the body sits 2 units closer to the parent along aim.
        if (mSoldier.attackTimer > 0) {
            if (mSoldier.attackType == 0) bodyF -= mSoldier.attackOffset*10;
            if (mSoldier.attackType == 1) bodyF -= mSoldier.attackOffset*10;
        }
        bodyPos.set(parent).sub(Vec2f.lendir(bodyF + sin(anim*.25f, 3f), parent.aim));
        headPos.set(bodyPos).add(Vec2f.lendir(6f + sin(anim*.25f+1f, 2f) - mSoldier.attackOffset*5, parent.aim));
        float bodyShift = mSoldier.bodyShift + sin(anim, 10);
        bodyAngle = parent.aim+bodyShift;
        // handFactor 1 gives handShift 0 and handDist 13. handFactor 0 spreads the hands 50 either
        // side at distance 6. A soldier of type 1 adds another 4 to the distance.
        float handFactor = mSoldier.handFactor;
        float handShift = 50*(1-handFactor);
        float handDist = 6+7*handFactor;
        if (mSoldier.type == 1) handDist += 4;
        float ha = sin(anim*.25f+2f,4);
        // Only a negative bodyShift bends the left hand, and only a positive bodyShift bends the
        // right, so the arm on the side of the twist follows it.
        leftHandAngle = parent.aim - ha - handShift+Math.min(bodyShift*.9f,0f);
        rightHandAngle = parent.aim - ha + handShift+Math.max(bodyShift*.9f,0f);
        leftHandLength = 1;
        rightHandLength = 1;
        if (mSoldier.attackType == 0) {
            bodyAngle += mSoldier.attackOffset*90;
            leftHandAngle += mSoldier.attackOffset*120;
            rightHandAngle += mSoldier.attackOffset*90;
            headAngle += mSoldier.attackOffset*10;
            // Math.max keeps a negative attackOffset from lengthening the right arm past 1.
            rightHandLength -= Math.max(mSoldier.attackOffset,0)*0.5f;
        }
        if (mSoldier.attackType == 1) {
            bodyAngle += mSoldier.attackOffset*90;
            rightHandLength -= Math.max(mSoldier.attackOffset,0)*0.5f;
            rightHandAngle += mSoldier.attackOffset*120;
        }
        // The attack nudge added above is eased too. The head moves 10% of the way toward aim on
        // each call, so it trails sharp turns.
        headAngle = F2.lerpAngle(headAngle, parent.aim, 0.1f);
        // Below this motion threshold, legsAngle keeps its last value, so a stopping mob does not
        // snap its legs.
        if (parent.motion.lensqrt() > 0.1f) {
            legsAngle = parent.motion.dir();
        }
        // Hands are placed only after every angle change above, at handDist from the body and 85
        // to either side of bodyAngle.
        leftHandPos.set(bodyPos).add(Vec2f.lendir(handDist, bodyAngle - 85));
        rightHandPos.set(bodyPos).add(Vec2f.lendir(handDist, bodyAngle + 85));
        legsSpace = 10;
    }
    /**
     * Primate pose. spitFactor pulls the head back 12 per unit and swings both hands 90 inward,
     * toward each other.
     */
    public void updatePrimate(Primate primate) {
        float anim = parent.walkDist * 0.4f + parent.ticks * 0.1f;
        float spitFactor = primate.spitFactor;
        bodyPos.set(parent).sub(Vec2f.lendir(6 + sin(anim*.25f, 3f), parent.aim));
        headPos.set(bodyPos).add(Vec2f.lendir(8f + sin(anim*.25f+1f, 2f) - spitFactor*12f, parent.aim));
        bodyAngle = parent.aim;
        float ha = sin(anim*.25f+2f,10);
        leftHandAngle = parent.aim - ha;
        rightHandAngle = parent.aim - ha;
        // Type 1 spreads the arms a further 30 each way. handOpeningFactor adds up to 80 per side.
        if (primate.type == 1) {
            leftHandAngle -= 30;
            rightHandAngle += 30;
        }
        leftHandAngle -= primate.handOpeningFactor*80;
        rightHandAngle += primate.handOpeningFactor*80;
        leftHandAngle += spitFactor*90;
        rightHandAngle -= spitFactor*90;
        // The two hand lengths oscillate in opposite phase around 1, so one reaches while the
        // other pulls back.
        rightHandLength = 1 + sin(anim*.25f+3f,.1f);
        leftHandLength = 1 - sin(anim*.25f+3f,.1f);
        leftHandAngle -= sin(anim*.25f+5f,7);
        rightHandAngle += sin(anim*.25f+2f,7);
        // bodyAngleFactor enlarges the body sway term beyond its base of 6.
        bodyAngle += sin(anim*.25f+2f, 6 + primate.bodyAngleFactor*80);
        headAngle = parent.aim;
        if (parent.motion.lensqrt() > 0.1f) {
            legsAngle = parent.motion.dir();
        }
        leftHandPos.set(bodyPos).add(Vec2f.lendir(13, bodyAngle - 85));
        rightHandPos.set(bodyPos).add(Vec2f.lendir(13, bodyAngle + 85));
    }
    public void updateMonster(Monster ghost) {
        int attackTime = ghost.attackTime;
        // The phase comes only from walkDist, so the sway terms below freeze while the monster
        // stands still.
        float anim = parent.walkDist*.5f;
        bodyPos.set(parent).sub(Vec2f.lendir(6 + sin(anim*.25f, 3f), parent.aim));
        headPos.set(bodyPos).add(Vec2f.lendir(sin(anim*.25f+1f, 5), parent.aim));
        bodyAngle = parent.aim;
        leftHandAngle = parent.aim + 0;
        rightHandAngle = parent.aim + 0;
        leftHandLength = 1;
        rightHandLength = 1;
        leftHandAngle -= sin(anim*.25f+5f,7);
        rightHandAngle += sin(anim*.25f+2f,7);
        bodyAngle += sin(anim*.25f+2f, 6);
        headAngle = parent.aim;
        // chaosOffset opens both arms symmetrically. attackSwing1 and attackSwing2 turn the hands
        // and body together in the same direction.
        leftHandAngle -= ghost.chaosOffset * 90;
        rightHandAngle += ghost.chaosOffset * 90;
        leftHandAngle += ghost.attackSwing1 * 240;
        rightHandAngle += ghost.attackSwing1 * 120;
        bodyAngle += ghost.attackSwing1 * 120;
        leftHandAngle += ghost.attackSwing2 * 40;
        bodyAngle += ghost.attackSwing2 * 80;
        if (parent.motion.lensqrt() > 0.1f) {
            legsAngle = parent.motion.dir();
        }
        // Monster hands sit further out than the other variants: 19 units, at 105 either side of
        // the body.
        leftHandPos.set(bodyPos).add(Vec2f.lendir(19, bodyAngle - 105));
        rightHandPos.set(bodyPos).add(Vec2f.lendir(19, bodyAngle + 105));
    }
    /**
     * Later blocks override earlier ones. The base pose comes first, then the firearm handType
     * pose, running, reloading and shot recoil. The overlays for healing, dash, water, vehicle,
     * balloon, grenade and burning follow, and hand positions are computed last.
     */
    public void update() {
        Item item = parent.getCurrentItem();
        FirearmItem firearm = item instanceof FirearmItem fi ? fi : null;

        float anim = parent.walkDist * 0.5f;

        // Uses randTicks rather than ticks for the idle bob phase.
        anim = parent.walkDist * 0.4f + parent.randTicks * 0.1f;
        // The multiplier is capped at 1. accmul 0.5 moves the head 2 units forward along aim;
        // accmul 1 or more leaves it in place.
        float accmul = min(parent.getAccuracyMultiplier(), 1f);
        bodyPos.set(parent).sub(Vec2f.lendir(6 + sin(anim*.25f, 1f), parent.aim));
        headPos.set(bodyPos).add(Vec2f.lendir((1 - accmul)*4f, parent.aim));

        bodyAngle = parent.aim;
        leftHandAngle = parent.aim + 0;
        rightHandAngle = parent.aim + 0;
        leftHandLength = 1;
        rightHandLength = 1;
        headAngle = parent.aim;

        float firearmAim = parent.aim;
        // With the weapon hidden or no firearm held, the else branch gives a walking arm swing
        // instead.
        if (firearm != null && !parent.hiddenWeapon) {
            // handType 0 to 4 each set a fixed holding pose. Any other value keeps the aim-aligned
            // defaults set above.
            if (firearm.handType == 1) {
                bodyAngle = parent.aim;
                leftHandAngle = parent.aim + 0;
                rightHandAngle = parent.aim + 0;
            }
            if (firearm.handType == 2) {
                bodyAngle = parent.aim + 20;
                leftHandAngle = parent.aim+30;
                rightHandAngle = parent.aim+20;
                rightHandLength = 0.7f;
            }
            if (firearm.handType == 0) {
                bodyAngle = parent.aim-20;
                leftHandAngle = parent.aim-40+F2.sinabs(parent.walkDist*0.02f, 20);
                rightHandAngle = parent.aim+10;
                leftHandLength = 0.6f;
                rightHandLength = 0.7f;
            }
            if (firearm.handType == 4) {
                bodyAngle = parent.aim+30;
                leftHandAngle = parent.aim+35-F2.sinabs(parent.walkDist*0.02f, 5);
                rightHandAngle = parent.aim+40-F2.sinabs(parent.walkDist*0.02f, 5);
                rightHandLength = 0.6f;
                headAngle += 20;
            }
            if (firearm.handType == 3) {
                bodyAngle = parent.aim+30;
                leftHandAngle = parent.aim+40f;
                rightHandAngle = parent.aim+20f;
                leftHandLength = 0.8f;
                rightHandLength = 0.6f;
            }

            // Scales both hand lengths by an F2.smoothstep of accmul, applied on top of the
            // handType lengths.
            float accmulOffs = F2.smoothstep(0.5f, 1f, accmul, 0.8f, 1f);
            rightHandLength *= accmulOffs;
            leftHandLength *= accmulOffs;

            // Only the player, while running and with shootRateTimer at zero, lowers the gun.
            // firearmAim drops by 80 minus 20 times runAnim.
            if (parent == Game.player && Game.player.isRunning && firearm.shootRateTimer == 0) {
                float runAnim = F2.sinabs(parent.walkDist*0.05f, 1f);
                bodyAngle = parent.aim + runAnim * 10f;
                rightHandLength = 0.75f + runAnim*0.05f;
                leftHandLength = 0.6f + runAnim*0.2f;
                leftHandAngle = parent.aim+runAnim*15-5;
                rightHandAngle = parent.aim-10+runAnim*15;
                firearmAim -= 80-runAnim*20;
            }
            // Before three quarters of reloadTime, offs follows the first curve; from then on, the
            // second. For example, with reloadTime 100, the switch happens at a reloadTimer of 75.
            if (firearm.isReloading) {
                float offs = F2.smoothstep(0, 20, firearm.reloadTimer, 0, 20);
                if (firearm.reloadTimer >= firearm.reloadTime*.75f)
                    offs = F2.smoothstep(firearm.reloadTime*.75f, firearm.reloadTime, firearm.reloadTimer, 20, 0);
                bodyAngle = parent.aim+offs + sin(parent.ticks * 0.1f * 2f, 7f);
                leftHandAngle = parent.aim + offs - sin(parent.ticks * 0.05f * 2f, 10f);
                rightHandAngle = parent.aim + offs;
                firearmAim -= offs*2+sin(parent.ticks * 0.05f * 2f, 10f);
                rightHandLength = 0.8f;
                leftHandLength = 0.6f + sin(parent.ticks * 0.05f * 2f, 0.2f);
            }

            // firearm.shootOffset drives a recoil factor that multiplies both hand lengths after
            // every firearm pose above.
            float shootScale = F2.smoothstep(0,1,
                    firearm.shootOffset,
                    1,0.9f);
            rightHandLength *= shootScale;
            leftHandLength *= shootScale;


        } else {
            leftHandAngle -= sin(anim*.25f+5f,7);
            rightHandAngle += sin(anim*.25f+2f,7);
        }

        // Healing adds its wobble on top of whatever pose is already set, rather than replacing
        // it.
        if (parent.healingProcess) {
            leftHandAngle += sin(parent.ticks*0.25f+4f, 30)+20;
            rightHandAngle += sin(parent.ticks*0.25f+2f, 30)-20;
            rightHandLength *= 0.8f;
            leftHandLength *= 0.8f;
        }


        bodyAngle += sin(anim*.25f+2f, 3f);
        // dashOffset flings the hands 120 apart, in opposite directions, and turns the body 40.
        bodyAngle += parent.dashOffset*40;
        leftHandAngle -= parent.dashOffset*120;
        rightHandAngle += parent.dashOffset*120;

        if (parent.onWater) {
            // Standing on water clears hiddenWeapon on every frame it lasts. The shake also turns
            // firearmAim.
            parent.hiddenWeapon = false;
            float waterShake = 5+F2.sinabs(parent.walkDist * 0.05f, 80f) + sin(parent.ticks*.1f, 10f);
            leftHandAngle -= waterShake;
            rightHandAngle += waterShake;
            firearmAim += waterShake;
        }

        if (parent.motion.lensqrt() > 0.1f) {
            legsAngle = parent.motion.dir();
        }


        Entity focus;
        // Only the player in a vehicle faces the legs along aim, replacing the motion direction
        // set just above. turnAccel times 7 turns both hands and the head together.
        if (parent == Game.player && (focus = Game.player.focusedEntity) instanceof Vehicle vehicle) {
            legsAngle = (parent.aim);
            rightHandLength = 0.7f;
            leftHandLength = 0.7f;
            float turnOffset = (vehicle.turnAccel*7);
            leftHandAngle += turnOffset;
            rightHandAngle += turnOffset;
            headAngle += turnOffset;
        }
        if ((focus = parent.focusedEntity) instanceof GasBalloon balloon) {
            bodyAngle = (parent.aim);
            leftHandAngle = (parent.aim-10);
            rightHandAngle = (parent.aim+10);
            // pushPower 0 gives lengths of 0.7; pushPower 1 gives 0.5.
            leftHandLength = rightHandLength = 0.7f - 0.2f * balloon.pushPower;
        }

        // Only the left hand and the gun react to a grenade throw; the right hand keeps the
        // weapon.
        leftHandAngle -= parent.grenadeThrowingOffset*120;
        firearmAim -= parent.grenadeThrowingOffset*40;

        if (parent.burningTime > 0) {
            leftHandAngle += sin(parent.ticks*.2f+1, 90);
            rightHandAngle -= sin(parent.ticks*.2f+1, 90);
            bodyAngle += sin(parent.ticks*.15f+3, 60);
        }

        // Positions must come after all angle edits. Each hand sits 14 units from the body, at 95
        // either side of bodyAngle.
        leftHandPos.set(bodyPos).add(Vec2f.lendir(14, bodyAngle - 95));
        rightHandPos.set(bodyPos).add(Vec2f.lendir(14, bodyAngle + 95));

        if (item != null) {
            if (firearm != null) {
                // The owner is set before item.update runs, so the item sees this mob as its
                // holder during the update.
                firearm.owner = parent;
            }
            item.update();

            // The grip point (26, -14) is scaled by rightHandLength, rotated by rightHandAngle and
            // moved to rightHandPos. render repeats the same formula for the medkit.
            if (firearm != null) firearm.setPos(
                    F2.rotateAround(
                            new Vec2f(26, -14).scale(rightHandLength),
                            new Vec2f(),
                            rightHandAngle
                    ).add(rightHandPos),
                    firearmAim
            );
        }

        if (parent.ticks%30 == 0) {
            for (int i = 0; i < 25; i++) {
            }
        }
    }

    /**
     * Draws from the stored pose in layers: legs, body, hands, armor, medkit, weapon, and the head
     * last so it sits on top.
     */
    public void render(Graphics g) {
        Item item = parent.getCurrentItem();

        // The two legs get opposite signs of this offset and of legsSpace, so they stride in
        // opposite directions.
        float legOffset = sin(parent.walkDist*0.15f, legsSwing);

        g.drawoffsscl(leg.img(), bodyPos.x, bodyPos.y, 1, 1,
                leg.w/2+legOffset, leg.h/2+legsSpace, legsAngle);
        g.drawoffsscl(leg.img(), bodyPos.x, bodyPos.y, 1, 1,
                leg.w/2-legOffset, leg.h/2-legsSpace, legsAngle);
        g.drawoffsscl(body.img(), bodyPos.x, bodyPos.y, 1, 1,
                body.w/2, body.h/2, bodyAngle);

        //hands
        Image handImage = handShort;
        // The longer hand sprite replaces handShort whenever a visible firearm or any
        // arm-extending state from update is active.
        if (!parent.hiddenWeapon && item instanceof FirearmItem firearm) handImage = hand;
        if (
                parent.healingProcess ||
                parent.grenadeThrowingOffset > 0.1f ||
                parent.dashOffset > 0.1f ||
                parent.burningTime > 0
        ) handImage = hand;
        if (parent == Game.player && Game.player.focusedEntity instanceof Vehicle vehicle) handImage = hand;
        if (parent.onWater) handImage = hand;
        if (parent.focusedEntity instanceof GasBalloon) handImage = hand;
        // The left hand is mirrored with a y scale of -1. Both hands pivot 2 pixels into the
        // sprite, so their length scale stretches them away from the shoulder.
        g.drawoffsscl(handImage.img(), leftHandPos.x, leftHandPos.y, leftHandLength, -1,
                2, handImage.h/2, leftHandAngle);
        g.drawoffsscl(handImage.img(), rightHandPos.x, rightHandPos.y, rightHandLength, 1,
                2, handImage.h/2, rightHandAngle);

        // The armor overlay uses the body's position, pivot and angle so that it lines up with the
        // body.
        if (parent.armor > 0) g.drawoffsscl(Art.images32[4][4].img(), bodyPos.x, bodyPos.y, 1, 1,
                body.w/2, body.h/2, bodyAngle);
        if (parent.healingProcess) {
            Vec2f medkitPos = F2.rotateAround(
                    new Vec2f(26, -14).scale(rightHandLength),
                    new Vec2f(),
                    rightHandAngle
            ).add(rightHandPos);
            g.drawoffsscl(Item.medkit.icon.img(), medkitPos.x, medkitPos.y, 1, 1,
                    Item.medkit.icon.w/2, Item.medkit.icon.h/2,
                    rightHandAngle + 90 + sin(parent.ticks*0.15f, 20));
        }
        if (item instanceof FirearmItem firearm) {
            // A hidden weapon, or one put away while healing, is drawn 12 units behind the body at
            // 1.5 scale, flipped on x and angled 80 off bodyAngle.
            if (parent.hiddenWeapon || parent.healingProcess) {
                float scl = 1.5f;
                Vec2f hidePos = Vec2f.lendir(-12, bodyAngle).add(bodyPos);
                g.drawoffsscl(firearm.icon.img(), hidePos.x, hidePos.y, -scl, scl,
                        firearm.icon.w/2, firearm.icon.h/2, bodyAngle+80);
            } else firearm.renderHand(g);
        }

        g.drawoffsscl(head.img(), headPos.x, headPos.y, 1, 1,
                head.w/2, head.h/2, headAngle);
    }
}
