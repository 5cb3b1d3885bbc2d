/*
 * Single-line text input that edits the string typed once per tick while active. A mouse press
 * inside activates it and toggles a select-all state; typed characters are appended, or replace
 * the whole text when all is selected, and two keys and the mouse wheel edit it further. Each
 * change resets the caret blink and is reported at most once per tick to the listener. draw shows
 * the tail of the text that fits the box, a grey hint when empty and inactive, a highlight when
 * all is selected and a blinking caret otherwise.
 */
package ui;

import app.Art;
import app.Graphics;
import app.Input;

import com.badlogic.gdx.graphics.Color;

import utils.Lang;

public class UITextField extends UI {

    public Lang name;
    public Lang selfHint;
    public String typed = "";
    public boolean active;
    /**
     * labelTick counts ticks since the last click or text change and drives the caret blink in
     * draw.
     */
    public int labelPos, labelTick;
    public boolean selectedAll;
    public ITextFieldListener listener;

    public UITextField(Lang name, float w) {
        this.name = name;
        this.w = w;
        this.h = 22.0f;
    }

    public UITextField selfHint(Lang selfHint) {
        this.selfHint = selfHint;
        return this;
    }

    public UITextField listen(ITextFieldListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Activates the field with the whole text selected, so the next typed input replaces it.
     */
    public UITextField selectAll() {
        this.active = true;
        this.labelPos = this.typed.length();
        this.selectedAll = true;
        return this;
    }

    public UITextField deselect() {
        this.selectedAll = false;
        this.active = false;
        return this;
    }

    @Override
    protected void tick() {
        this.labelTick++;
        // A press anywhere decides focus: inside activates and toggles select-all, never leaving
        // select-all on for empty text; outside deactivates and drops the selection.
        if (Input.Mouse.pressed(0)) {
            this.active = mouseIn;
            if (this.active) {
                this.labelTick = 0;
                this.selectedAll = !this.selectedAll;
                if (this.typed.length() == 0) {
                    this.selectedAll = false;
                }
            } else {
                this.selectedAll = false;
            }
        }
        if (this.active) {
            // Snapshot of the text before this tick's edits, compared at the end so the listener
            // fires at most once per tick with the final text.
            String oTyped = this.typed;
            this.typed += Input.inputTyped;
            // When all is selected, new input replaces the text instead of extending it; e.g. with
            // "abc" selected, typing "x" leaves "x".
            if (this.selectedAll && Input.inputTyped.length() > 0) {
                this.typed = Input.inputTyped;
                this.selectedAll = false;
            }
            // Key code 67 clears everything while all is selected and otherwise drops the last
            // character; on empty text it does nothing.
            if (Input.Key.clicked(67) && this.typed.length() > 0) {
                if (this.selectedAll) {
                    this.typed = "";
                    this.selectedAll = false;
                } else {
                    this.typed = this.typed.substring(0, this.typed.length() - 1);
                }
            }
            // Key code 112 clears the text regardless of selection.
            if (Input.Key.clicked(112)) {
                this.typed = "";
            }
            if (mouseIn) {
                int wheel = 0;
                if (Input.Mouse.wheelUp()) {
                    wheel++;
                }
                if (Input.Mouse.wheelDown()) {
                    wheel--;
                }
                // Wheel up and down in the same tick cancel out. Numeric text is stepped by one,
                // e.g. "5" becomes "6" on wheel up, and left selected so the next keystroke
                // replaces it; text that fails to parse is left unchanged.
                if (wheel != 0) {
                    try {
                        int count = Integer.parseInt(this.typed);
                        this.typed = "" + (count + wheel);
                        this.selectedAll = true;
                    } catch (Exception e) {
                    }
                }
            }
            if (!oTyped.equals(this.typed)) {
                this.labelTick = 0;
                if (this.listener != null) {
                    this.listener.onTyped(this, this.typed);
                }
            }
        }
    }

    @Override
    protected void draw(Graphics g) {
        g.linew(2.0f);
        g.rect(x, y, w, h, true, false,
                new Color(0.4f, 0.3f, 0.3f, 0.6f + this.alpha * 0.4f),
                new Color(0.1f, 0.0f, 0.1f, 0.6f + this.alpha * 0.4f));
        g.rect(x, y, w, h, false, true,
                new Color(0.7f, 0.5f, 0.5f, 0.6f + this.alpha * 0.4f),
                new Color(0.4f, 0.5f, 0.5f, 0.6f + this.alpha * 0.4f));
        if (this.active) {
            g.rect(x, y, w, h, false, new Color(1.0f, 0.2f, 0.0f, 0.55f + this.alpha * 0.15f));
        }
        g.shapesEnd();
        g.rlinew();
        float scl = 0.25f;
        String showTyped = this.typed;
        float typedW = Art.getFontBounds(Art.fontDD, this.typed, scl).x;
        // diff is how far the text overflows the inner width w - 8; the loop then drops the
        // shortest leading prefix at least that wide so the tail stays visible, e.g. a 110-pixel
        // text in a 100-wide field (diff 18) loses its leading characters up to 18 pixels.
        float diff = Math.max(typedW - (w - 3 - 5), 0);
        if (diff > 0) {
            for (int i = 0; i < this.typed.length(); i++) {
                float boundsW = Art.getFontBounds(Art.fontDD, this.typed.substring(0, i), scl).x;
                if (boundsW >= diff) {
                    showTyped = this.typed.substring(i, this.typed.length());
                    break;
                }
            }
        }
        float typedWidth = Art.getFontBounds(Art.fontDD, showTyped, scl).x;
        // The hint appears only when the visible text is empty and the field is inactive.
        if (this.selfHint != null && showTyped.length() == 0 && !this.active) {
            g.draw(Art.fontDD, this.selfHint, x + 3, y + h / 2.0f - 1, -1, 0, scl, new Color(0.4f, 0.4f, 0.4f, 1f));
        } else {
            g.draw(Art.fontDD, showTyped, x + 3, y + h / 2.0f - 1, -1, 0, scl, new Color(0.8f, 0.8f, 0.8f, 1f));
            if (this.selectedAll && showTyped.length() > 0) {
                g.col(1.0f, 1.0f, 1.0f, 0.3f);
                g.draw(Art.quad.img(), x + 3 - 1, y + 2, typedWidth + 2, 18);
                g.resetCol();
            }
        }
        if (this.active && !this.selectedAll) {
            // The caret stays solid for 30 ticks after a click or edit, then alternates every 15
            // ticks: ticks 30 to 44 show it, 45 to 59 hide it.
            if (this.labelTick < 30 || this.labelTick / 15 % 2 == 0) {
                // The caret sits just after the visible text, so with scrolled text it stays at
                // the right end.
                float labelX = x + 4 + typedWidth;
                g.draw(Art.fontDD, "|", labelX, y + h / 2.0f - 2, -1, 0, 0.35f, new Color(0.8f, 0.8f, 0.8f, 1f));
            }
        }
        if (this.name != null) {
            g.draw(Art.fontDD, this.name, x - 6, y + h / 2.0f, 1, 0, scl, new Color(0.8f, 0.2f, 0.1f, 1f));
        }
    }

    public interface ITextFieldListener {

        public void onTyped(UITextField textField, String typed);
    }
}
