/*
 * Base for clickable UI elements: subclasses supply tick and draw, while the final update and
 * render handle hover detection, hover and click fades, sounds, hints and click dispatch. A press
 * of mouse button 0 inside the bounds runs the local onClick hook at once, but the listener only
 * once the actionDelay countdown reaches zero. update must therefore keep being called each frame
 * for the listener to fire. One static hint is shared by all elements: a visible hovered element
 * with a hint sets it, and renderHint draws it near the cursor.
 */
package ui;

import app.Art;
import app.Graphics;
import app.Input;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import game_object.mob.Player;

import music.Sounds;

import utils.F;

public abstract class UI {

    public float x, y, w, h;
    public boolean visible = true;
    public boolean mouseIn;
    public UIClickListener clickListener;

    /**
     * alpha eases toward 1 while hovered and toward 0 otherwise. clickAlpha jumps to 1 on a press
     * and then decays.
     */
    public float alpha, clickAlpha;
    public Object hint;
    public boolean enabledSounds = true;
    private static Object uiHint;

    public UI() {
    }

    public UI onClick(UIClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    protected void onClick() {
    }

    public boolean mouseIn() {
        // The comparisons are strict, so a point exactly on an edge counts as outside.
        if (Input.Mouse.xUI > x && Input.Mouse.xUI < x + w && Input.Mouse.yUI > y && Input.Mouse.yUI < y + h) {
            return true;
        }
        return false;
    }

    /**
     * Counts down once per visible update. Zero means no click is pending.
     */
    public int actionDelayTimer;
    /**
     * The default of 1 fires the listener in the same update as the press: the press sets the
     * timer to 1 and the block below then takes it to 0.
     */
    public int actionDelayTime = 1;

    public UI actionDelay(int value) {
        actionDelayTime = value;
        return this;
    }

    /**
     * Anchoring works as in Area.align and uses the current w and h, so size must be set before
     * pos.
     */
    public UI pos(float x, float y, int ha, int va) {
        if (ha == 0) {
            x -= w / 2;
        }
        if (ha > 0) {
            x -= w;
        }
        if (va == 0) {
            y -= h / 2;
        }
        if (va > 0) {
            y -= h;
        }
        this.x = x;
        this.y = y;
        return this;
    }

    public UI size(float w, float h) {
        this.w = w;
        this.h = h;
        return this;
    }

    public UI hint(Object hint) {
        this.hint = hint;
        return this;
    }

    public boolean enabled = true;

    protected abstract void tick();

    protected abstract void draw(Graphics g);

    public final void update() {
        boolean oMouseIn = mouseIn;
        mouseIn = mouseIn();
        // Plays only on the update where the mouse enters, not while it stays inside.
        if (enabledSounds && oMouseIn != mouseIn && mouseIn) {
            Sounds.play("UI Over", 0.75f, 1f);
        }

        // Moves 20% of the way to its target each update, for example 0, 0.2, 0.36.
        alpha += ((mouseIn ? 1 : 0) - alpha) * 0.2f;
        clickAlpha += (0 - clickAlpha) * 0.2f;

        if (!enabled) {
            clickAlpha = 0;
            alpha = 0;
        }

        if (visible) {
            if (mouseIn) {
                // Blocks player actions whenever the mouse is over a visible element, even a
                // disabled one.
                Player.actionsBlock = true;
                if (hint != null) {
                    setHint(hint);
                }
            }
            if (enabled) {
                if (Input.Mouse.pressed(0) && mouseIn) {
                    if (enabledSounds) {
                        Sounds.play("UI Click");
                    }
                    // A press while a click is already pending does not restart the countdown, so
                    // the listener fires once per countdown.
                    if (actionDelayTimer == 0) {
                        actionDelayTimer = actionDelayTime;
                    }
                    clickAlpha = 1;
                    alpha = 0;
                    onClick();
                }
            }

            // The countdown runs even when the element is disabled, so a click that is already
            // pending still reaches the listener.
            if (actionDelayTimer > 0) {
                actionDelayTimer--;
                if (actionDelayTimer == 0 && clickListener != null) {
                    clickListener.onClick(this);
                }
            }

            tick();
        }

    }

    public final void render(Graphics g) {
        if (visible) {
            draw(g);
        }
    }

    public static void setHint(Object uiHint) {
        UI.uiHint = uiHint;
    }

    public static void renderHint(Graphics g) {
        if (uiHint != null) {
            float sn = Math.abs(F.sin(Game.ticks * 0.07f, 1f));
            float scl = 0.25f;

            Area hintArea = new Area(Input.Mouse.xUI, Input.Mouse.yUI - 8, Art.getFontBounds(Art.fontDD, uiHint, scl).x + 10, 14)
                    .align(-1, 1)
                    .restrictOutBounds();

            g.roundedRect(hintArea.x, hintArea.y, hintArea.w, hintArea.h, 5, true, new Color(0.2f, 0.07f, 0f, 0.5f));
            g.shapesEnd();

            g.draw(Art.fontDD, uiHint, hintArea.cx(), hintArea.cy() - 1, 0, 0, scl * 1f, new Color(1f, 0.2f, 0f, 0.4f + sn * 0.6f));

        }
    }


}
