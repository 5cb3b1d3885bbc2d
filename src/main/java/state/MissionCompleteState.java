/*
 * Plays a mission-complete overlay timed by a tick counter. The title zooms and spins in, gets a
 * second punch at tick 40, and the buttons appear after tick 120. Next Mission starts the next
 * level once and sets goNext, after which tick fades everything out and closes the state when
 * alpha drops below 0.05. Main Menu unpauses both music tracks, opens a new main menu and resets
 * the game.
 */
package state;

import app.Art;
import app.F2;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import level.Level;

import music.Sounds;

import ui.UI;
import ui.UIButton;

import utils.F;
import utils.Lang;

public class MissionCompleteState extends State {

	public UIButton btnNextMission = new UIButton(Lang.g("Next Mission", "Следующая миссия")).onClick(this);
	public UIButton btnMainMenu = new UIButton(Lang.g("Main Menu", "В главное меню")).onClick(this);
	public float alpha;
	public float fade;
	public float scale = 8;
	public float angle = 360f;
	public int time;
	public boolean goNext;

	public MissionCompleteState() {
		super(null);
		this.renderBackground = false;
		Game.setCursor(true);
	}

	@Override
	public void onClick(UI ui) {
		if (ui == btnMainMenu) {
			Game.music.setPause(false);
			Game.combatMusic.setPause(false);
			Game.setCursor(true);
			Game.setState(new MainMenuState(), true);
			Game.reset();
		}
		if (ui == btnNextMission) {
			// goNext keeps repeat clicks during the fade-out from calling goToNextLevel again.
			if (!goNext) {
				Game.goToNextLevel();
			}
			goNext = true;
		}
	}

	@Override
	public void tick() {
		time++;
		// time only increases, so the sound plays exactly once, eight ticks in.
		if (time == 8) {
			Sounds.play("Mission Complete");
		}
		if (!goNext) {
			fade = F2.lerp(fade, 1, .03f);
			alpha = F2.lerp(alpha, 1, .05f);
			angle = F2.lerp(angle, -7, .1f);
			
			// Before tick 40, scale eases from 8 toward 1 at 10% per tick. At tick 40 the check
			// below, which runs after the lerp, overrides it with scale 2, angle 20 and alpha 0.6.
			// After that, scale eases back at 25% per tick for a faster second impact.
			if (time > 40) {
				scale = F2.lerp(scale, 1, 0.25f);
			} else {
				scale = F2.lerp(scale, 1, .1f);
			}
			if (time == 40) {
				scale = 2f;
				angle = 20;
				alpha = .6f;
			}
		} else {
			fade = F2.lerp(fade, 0, .06f);
			alpha = F2.lerp(alpha, 0, 0.05f);
			scale = F2.lerp(scale, 6, 0.1f);
			// Alpha loses 5% of its value per tick, so starting from 1 it takes about 59 ticks to
			// fall below 0.05 and close the state.
			if (alpha < .05f) {
				Game.setCursor(false);
				Game.setState(null, true);
			}
		}
		float btnOffset = F2.smoothstep(120, 140, time, Game.UI_HEIGHT, 0);
		btnNextMission.pos(Game.UI_WIDTH * .5f, Game.UI_HEIGHT * .75f + btnOffset, 0, 0).update();
		btnMainMenu.pos(Game.UI_WIDTH * .5f, Game.UI_HEIGHT * .9f + btnOffset, 0, 0).update();
		// The buttons stay hidden for the first 120 ticks, so they cannot be clicked before the
		// title animation settles.
		this.btnNextMission.visible = this.btnMainMenu.visible = time > 120;
	}

	@Override
	public void render(Graphics g) {
		g.col(.2f, .05f, .05f, fade);
		g.draw(Art.menuBack1.img(), 0, 0, Game.UI_WIDTH, Game.UI_HEIGHT);
		g.resetCol();
		btnNextMission.render(g);
		btnMainMenu.render(g);

		// The two sine phases, offset by 2, give a small vertical bob and a one-degree sway that
		// do not peak together.
		float sn1 = F.sin(time * .1f, 1), sn2 = F.sin(time * .1f + 2, 1);

		float x = Game.UI_WIDTH * .5f;
		float y = Game.UI_HEIGHT * .4f + sn1 * 2;
		float angle = this.angle + sn2 * 1;

		g.cameraRotate(angle, x, y);

		Level.applyFloatingShader(g, .01f, 2, time * .025f);

		g.draw(Art.fontMenu, Lang.g("Mission Complete!", "Миссия завершена!"), x, y, 0, 0, scale * 1,
				scale * 1.5f + (1 - alpha) * 2, new Color(1, .5f, .1f, alpha));

		g.resetShader();

		// The additive glow pulses over time and is scaled by alpha, so it vanishes during the
		// fade-out.
		float blend = alpha * (.5f + F2.sinabs(time * .05f, .3f));
		g.blendAdd();
		
		Level.applyFloatingShader(g, .02f, 2, time * .025f);
		
		g.col(1, .6f, 0, blend);
		g.drawoffs(Art.part256[5][1].img(), x, y, 768, 128, scale, scale, 0);
		g.col(1, .3f, 0, blend);
		g.drawoffs(Art.part256[5][5].img(), x, y, 256, 256, scale, scale, 0);
		
		g.resetCol();
		
		g.resetShader();		

		g.blendNorm();

		g.resetRotation();
	}

}
