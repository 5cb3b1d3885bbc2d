/*
 * Horizontal slider that stores its state as a pixel offset sliderPos within the width w and
 * converts to and from the minValue..maxValue range only when the value is set or read. tick moves
 * and snaps the offset while the mouse drags it, draw paints the bar, fill and knob, and the value
 * text comes from a pluggable ISliderDrawerValue. setValue and the drag path use the same step and
 * snapping rule, so positions set in code and by mouse land on the same grid.
 */
package ui;

import app.Art;
import app.F2;
import app.Graphics;
import app.Input;

import com.badlogic.gdx.graphics.Color;

import utils.F;
import utils.Lang;

public class UISlider extends UI {

    /**
     * Stock value formatters: the rounded float, its int truncation, or that int followed by a
     * percent sign.
     */
    public static final ISliderDrawerValue valueDefault, valueInt, valuePerc;

    static {
        valueDefault = (slider) -> slider.getFloat();
        valueInt = (slider) -> slider.getInt();
        valuePerc = (slider) -> slider.getInt() + "%";
    }

    public Lang name;
    public float sliderPos;
    public Area slider;
    public ISliderDrawerValue valueDrawer;
    public boolean dragged;
    /**
     * A selfStep below zero means no custom step; minValue and maxValue bound the reported value.
     */
    public float minValue, maxValue, selfStep;

    public UISlider(Lang name, float value, float minValue, float maxValue) {
        this(name, value, minValue, maxValue, valueDefault);
    }

    public UISlider(Lang name, float value, float minValue, float maxValue, ISliderDrawerValue valueDrawer) {
        this.name = name;
        this.selfStep = -1;
        this.slider = new Area();
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.valueDrawer = valueDrawer;
        this.w = 150.0f;
        this.h = 12.0f;
        // Runs while selfStep is still -1, so the initial position is snapped with the default
        // step even when selfStep is chained afterwards.
        setValue(value);
    }

    public UISlider selfStep(float selfStep) {
        this.selfStep = selfStep;
        return this;
    }

    public float getFloat() {
        // Passes the pixel range 0..w as source and minValue..maxValue as target to F2.smoothstep,
        // then rounds the result with F.round and 0.5f.
        return F.round(F2.smoothstep(0.0f, this.w, this.sliderPos, this.minValue, this.maxValue), 0.5f);
    }

    public int getInt() {
        return (int) getFloat();
    }

    public void setValue(float value) {
        this.sliderPos = F2.smoothstep(this.minValue, this.maxValue, value, 0, this.w);
        // The default step is w divided by the value span capped at w and floored at 1; e.g. w 150
        // with span 100 gives 1.5 pixels per unit, and with selfStep 10 the step becomes 150 /
        // (100 / 10) = 15 pixels.
        float step = this.w / Math.max(Math.min(this.w, this.maxValue - this.minValue), 1);
        if (this.selfStep >= 0f) {
            // Adding half a step before truncating rounds to the nearest multiple: an offset of 22
            // with step 15 gives (22 + 7.5) / 15 = 1.97, truncated to 1, so 15.
            step = this.w / ((this.maxValue - this.minValue) / this.selfStep);
        }
        // snap to the nearest step
        this.sliderPos = (int) ((this.sliderPos + step / 2.0f) / step) * step;
    }

    @Override
    protected void tick() {
        // The knob hit area is rebuilt each tick from the current offset, 8 by 16 at the bar's
        // vertical centre, before it is tested for a press.
        this.slider.set(x + this.sliderPos, y + h / 2.0f, 8, 16).align(0, 0);
        // A press on the bar or the knob starts a drag, which lasts until the button is released,
        // even if the cursor leaves the slider.
        if (Input.Mouse.pressed(0) && (mouseIn || Input.Mouse.inAreaUI(this.slider))) {
            this.dragged = true;
        }
        if (!Input.Mouse.down(0)) {
            this.dragged = false;
        }
        if (this.dragged) {
            this.alpha = 1.0f;
            // The offset follows the cursor clamped to 0..w and is then snapped exactly as in
            // setValue.
            this.sliderPos = F.clamp(Input.Mouse.xUI - x, 0, this.w);
            float step = this.w / Math.max(Math.min(this.w, this.maxValue - this.minValue), 1);
            if (this.selfStep >= 0f) {
                step = this.w / ((this.maxValue - this.minValue) / this.selfStep);
            }
            this.sliderPos = (int) ((this.sliderPos + step / 2.0f) / step) * step;
        }
    }

    @Override
    protected void draw(Graphics g) {
        g.linew(2.0f);
        g.rect(x, y, w, h, true, new Color(0.3f, 0.06f, 0.0f, 0.4f + this.alpha * 0.4f));
        // The fill starts 3 pixels in and is 6 pixels shorter than the offset, keeping it inside
        // the bar's border.
        g.rect(x + 3, y + 3, this.sliderPos - 6, h - 6, true, new Color(0.6f, 0.46f, 0.4f, 0.5f + this.alpha * 0.4f));
        Color sliderCol = new Color(0.4f, 0.4f, 0.4f, 0.7f);
        if (mouseIn || Input.Mouse.inAreaUI(this.slider)) {
            sliderCol.set(0.6f, 0.0f, 0.0f, 0.7f);
        }
        // The drag colour overrides the hover colour.
        if (this.dragged) {
            sliderCol.set(1.0f, 0.0f, 0.0f, 0.8f);
        }
        g.roundedRect(this.slider.x, this.slider.y, this.slider.w, this.slider.h, 3.0f, true, sliderCol);
        g.shapesEnd();
        g.rlinew();
        if (this.name != null)
            g.draw(Art.fontNS, this.name, x - 10, y + h / 2.0f, 1, 0, 1.0f,
                    new Color(0.8f, 0.8f, 0.8f, 1.0f));
        g.draw(Art.fontMenu, this.valueDrawer.getDrawValue(this), x - 20, y + h / 2.0f, 1, 0, 0.5f,
                new Color(0.5f, 0.45f, 0.45f, 1.0f));
    }

    public static interface ISliderDrawerValue {
        public Object getDrawValue(UISlider slider);
    }
}
