/*
 * A yes/no dialog state drawn over its parent state, whose buttons slide in as alpha eases toward
 * 1. Yes or No sets selection, and on the next tick the parent is restored and the action gets the
 * choice. Back, or the back key, sets closed instead, which fades alpha out and returns to the
 * parent without calling the action.
 */
package state;

import app.Art;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import java.util.List;

import ui.UI;
import ui.UIButton;

import utils.Lang;

public class ConfirmationState extends State {

	public static final int NO = 0;
	public static final int YES = 1;

	private float alpha;

	public UIButton btnYes = new UIButton(Lang.g("Yes", "Да")).onClick(this);
	public UIButton btnNo = new UIButton(Lang.g("No", "Нет")).onClick(this);
	public UIButton btnBack = new UIButton(Lang.g("Back", "Назад")).onClick(this);

	public Object msg;
	public IConfirmationAction iConfirmationAction;
	public boolean closed;
	/**
	 * A value of -1 means nothing has been chosen yet, and tick only acts once this changes.
	 */
	public int selection = -1;

	public ConfirmationState(State parent, Object msg, IConfirmationAction iConfirmationAction) {
		super(parent);
		if (parent != null) {
			renderBackground = parent.renderBackground;
		}
		this.msg = msg;

		this.iConfirmationAction = iConfirmationAction;
	}

	@Override
	public void onClick(UI ui) {
		if (ui == btnBack) {
			closed = true;
		}
		if (ui == btnYes) {
			selection = YES;
		}
		if (ui == btnNo) {
			selection = NO;
		}
	}

	@Override
	public void tick() {
		if (closed) {
			// Each tick removes 30% of the remaining alpha. Starting from 1, alpha is 0.7^9 ≈ 0.04
			// after 9 ticks, which is below 0.05, so the state switches back to the parent.
			alpha += (0 - alpha) * 0.3F;
			if (alpha < 0.05F) {
				Game.setState(parent, false);
			}
		} else {
			alpha += (1 - alpha) * 0.2F;
		}
		// At alpha 0 the buttons sit a full UI width off screen: Yes to the right, No to the left
		// and Back below. They converge on their places as alpha reaches 1.
		float inverse = 1 - alpha;

		btnYes.pos(Game.UI_WIDTH * 0.58F + inverse * Game.UI_WIDTH, Game.UI_HEIGHT * 0.5F, 0, 0).update();
		btnNo.pos(Game.UI_WIDTH * 0.42F - inverse * Game.UI_WIDTH, Game.UI_HEIGHT * 0.5F, 0, 0).update();
		btnBack.pos(Game.UI_WIDTH * 0.5F, Game.UI_HEIGHT * 0.85F + inverse * Game.UI_WIDTH, 0, 0).update();

		if (keyBack()) {
			closed = true;
		}
		// The parent state is set before the callback runs, and the callback receives YES or NO.
		if (selection != -1) {
			Game.setState(parent, false);
			iConfirmationAction.actionPerform(selection);
		}
	}

	@Override
	public void render(Graphics g) {
		if (parent != null) {
			parent.render(g);
		}
		renderFade(g, alpha * 0.9F);

		btnYes.render(g);
		btnNo.render(g);
		btnBack.render(g);

		List<String> list = Art.getMultilineString(msg, Art.fontMenu, 0.5F, Game.UI_WIDTH * 0.8F);
		float ySpace = 25F;
		for (int i = 0; i < list.size(); i++) {
			// The lines are centred vertically on 35% of the height. With 3 lines the offset is
			// 2·25/2 = 25, which places them at 0.35H−25, 0.35H and 0.35H+25.
			float yy = Game.UI_HEIGHT * 0.35F - Math.max(list.size() - 1, 0) * ySpace / 2 + ySpace * i;
			// The vertical scale gains (1 - alpha)·2, so the text starts stretched tall and
			// settles as the dialog fades in.
			g.draw(Art.fontMenu, list.get(i), Game.UI_WIDTH * 0.5F, yy, 0, 0, 0.5F, 0.5F + (1 - alpha) * 2,
					new Color(0.6F, 0F, 0.1F, alpha));
		}

	}

	/**
	 * Callback for a confirmed choice, called with YES or NO.
	 */
	public interface IConfirmationAction {

		void actionPerform(int choice);

	}

}
