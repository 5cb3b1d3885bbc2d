/*
 * Shows a modal prompt with a message, a text field and OK and Cancel buttons drawn over the
 * parent state. An alpha value eases in on each tick and drives both the fade and the slide of the
 * widgets. OK returns to the parent and hands the typed text to the IInputAction callback. Cancel
 * only sets closed, so the dialog fades out before the parent is restored.
 */
package state;

import app.Art;
import app.Graphics;
import app.Input;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import java.util.List;

import ui.UI;
import ui.UIButton;
import ui.UITextField;

import utils.Lang;

public class InputState extends State {

    private float alpha;

    public UIButton btnYes = new UIButton(Lang.g("OK", "ОК")).onClick(this);
    public UIButton btnCancel = new UIButton(Lang.g("Cancel", "Отмена")).onClick(this);

    public Object msg;
    public IInputAction iInputAction;

    public boolean closed;
    public UITextField tfInput = new UITextField(null, 300);

    public InputState(State parent, Object msg, IInputAction iInputAction) {
        super(parent);
        // Inherits the parent's background flag so the overlay matches what was underneath.
        if (parent != null) this.renderBackground = parent.renderBackground;
        this.msg = msg;
        this.iInputAction = iInputAction;
        tfInput.active = true;
    }

    @Override
    public void onClick(UI clicked) {
        // Cancel does not leave at once; tick fades alpha out first.
        if (clicked == btnCancel) closed = true;
        if (clicked == btnYes) {
            // The parent is set as the state before the callback receives the text.
            Game.setState(parent, false);
            iInputAction.onTyped(tfInput.typed);
        }
    }

    @Override
    public void tick() {
        if (closed) {
            // Alpha shrinks by 30% per tick: from 1 it passes 0.0576 after eight ticks and drops
            // below 0.05 on the ninth.
            alpha += (0 - alpha) * 0.3f;
            if (alpha < 0.05f) Game.setState(parent, false);
        } else {
            alpha += (1 - alpha) * 0.2f;
        }

        // As hidden grows, the field slides upward off-screen and the buttons slide out to
        // opposite sides.
        float hidden = 1 - alpha;

        tfInput.pos(Game.UI_WIDTH * 0.5f, Game.UI_HEIGHT * 0.4f - (hidden * Game.UI_HEIGHT), 0, 0).update();
        btnYes.pos(Game.UI_WIDTH * 0.58f + hidden * Game.UI_WIDTH, Game.UI_HEIGHT * 0.55f, 0, 0).update();
        btnCancel.pos(Game.UI_WIDTH * 0.42f - hidden * Game.UI_WIDTH, Game.UI_HEIGHT * 0.55f, 0, 0).update();

        // Key code 66 acts like the OK button; key code 111 closes like Cancel.
        if (Input.Key.pressed(66)) onClick(btnYes);
        if (Input.Key.pressed(111)) closed = true;
    }

    @Override
    public void render(Graphics g) {
        if (parent != null) parent.render(g);
        renderFade(g, alpha * 0.9f);

        btnYes.render(g);
        btnCancel.render(g);
        tfInput.render(g);

        List<String> list = Art.getMultilineString(msg, Art.fontMenu, 0.5f, Game.UI_WIDTH * 0.8f);
        float ySpace = 25;
        for (int i = 0; i < list.size(); i++) {
            // Lines are centred around a quarter of the screen height: with three lines they sit
            // at -25, 0 and +25 pixels.
            float yy = Game.UI_HEIGHT * .25f - Math.max(list.size() - 1, 0) * ySpace / 2 + ySpace * i;
            // Text is drawn with the fade alpha, and its vertical scale grows as alpha falls.
            g.draw(Art.fontMenu, list.get(i), Game.UI_WIDTH * .5f, yy, 0, 0, .5f, .5f + (1 - alpha) * 2, new Color(0.6f, 0, 0.1f, alpha));
        }
    }

    public interface IInputAction {
        void onTyped(String text);
    }
}
