/*
 * A mutable rectangle of position and size in UI coordinates, used for layout and drawing. Most
 * methods change this instance in place and return it so calls can be chained, while copy and
 * expand build new instances. align moves the corner so that the current point becomes the centre
 * or the far edge, and restrictOutBounds then pulls the box back onto the UI screen. The draw
 * overloads set a colour and then delegate to the one texRect call.
 */
package ui;

import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import java.io.Serializable;

import utils.F;
import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class Area implements Serializable {
    private static final long serialVersionUID = 1L;

    public float x, y, w, h;

    public Area(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    /**
     * The position keeps its default of 0,0.
     */
    public Area(float w, float h) {
        this.w = w;
        this.h = h;
    }

    public Area() {
    }

    public Area copy() {
        return new Area(this.x, this.y, this.w, this.h);
    }

    public Area add(float x, float y) {
        this.x += x;
        this.y += y;
        return this;
    }

    public Area sizeScale(float xScale, float yScale) {
        this.w *= xScale;
        this.h *= yScale;
        return this;
    }

    public Area set(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        return this;
    }

    public Area set(Vec2f pos, float w, float h) {
        this.x = pos.x;
        this.y = pos.y;
        this.w = w;
        this.h = h;
        return this;
    }

    public Area set(Vec2f pos) {
        this.x = pos.x;
        this.y = pos.y;
        return this;
    }

    public Area pos(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Area size(float w, float h) {
        this.w = w;
        this.h = h;
        return this;
    }

    /**
     * A value of 0 centres the box on the current point, a positive value puts the point on the
     * right or bottom edge, and a negative value leaves it alone. For example, x=100 and w=40 give
     * x=80 with ha=0 and x=60 with ha=1.
     */
    public Area align(int ha, int va) {
        if (ha == 0) {
            x -= w / 2;
        }
        if (va == 0) {
            y -= h / 2;
        }
        if (ha > 0) {
            x -= w;
        }
        if (va > 0) {
            y -= h;
        }
        return this;
    }

    /**
     * xd and yd run from -1 (near edge) through 0 (centre) to 1 (far edge). For example, x=0 and
     * w=100 give 0, 50 and 100.
     */
    public Vec2f cor(float xd, float yd) {
        float cx = x + w * 0.5f + xd * w * 0.5f;
        float cy = y + h * 0.5f + yd * h * 0.5f;
        return new Vec2f(cx, cy);
    }

    public float cx() {
        return x + w / 2;
    }

    public float cy() {
        return y + h / 2;
    }

    /**
     * hh and ww return far-edge coordinates, not sizes.
     */
    public float hh() {
        return y + h;
    }

    public float ww() {
        return x + w;
    }

    /**
     * Grows the box by hor and ver in total, half on each side, so the centre stays put and this
     * instance is unchanged.
     */
    public Area expand(float hor, float ver) {
        return new Area(this.x - hor / 2, this.y - ver / 2, this.w + hor, this.h + ver);
    }

    /**
     * Only moves the box and never resizes it, so the far edges stay within UI_WIDTH and
     * UI_HEIGHT.
     */
    public Area restrictOutBounds() {
        this.x = F.clamp(this.x, 0, Game.UI_WIDTH - this.w);
        this.y = F.clamp(this.y, 0, Game.UI_HEIGHT - this.h);
        return this;
    }

    /**
     * A lineWidth of 0 passes true as texRect's flag, and the same value is also passed on as the
     * width.
     */
    public void draw(Graphics g, float lineWidth) {
        g.texRect(x, y, w, h, lineWidth == 0, lineWidth);
    }

    public void draw(Graphics g, float lineWidth, Color color) {
        g.col(color);
        draw(g, lineWidth);
    }

    public void draw(Graphics gr, float lineWidth, float r, float g, float b, float a) {
        gr.col(r, g, b, a);
        draw(gr, lineWidth);
    }

    public void draw(Graphics g, float lineWidth, Vec4f col) {
        g.col(col);
        draw(g, lineWidth);
    }
}
