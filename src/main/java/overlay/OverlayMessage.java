/*
 * Shows a centred text message over a dimmed screen, fades it in for its duration, then fades it
 * out and removes itself. tick eases alpha and the backdrop's fadeAlpha; render uses both to dim
 * the screen, draws the text into the overlay canvas, and then draws that canvas twice through the
 * post shader. fade and scale return this, so they chain after the constructor.
 */
package overlay;

import app.Art;
import app.F2;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import game.Game;

import level.Canvases;

import utils.vec.Vec4f;

public class OverlayMessage extends Overlay {

	public BitmapFont font = Art.fontMenu;
	public Object msg;
	public Vec4f color = new Vec4f(0.6F, 0.1F, 0F, 1F);
	public float alpha;
	public int duration;

	public float scale = 0.6F;
	public float fadeAlpha;
	public float fadePower = 0.8F;

	public OverlayMessage(Object msg, float durationSeconds) {
		this.msg = msg;
		// Duration is counted in ticks at 60 per second, so 2.5 seconds gives 150 ticks.
		duration = (int) (durationSeconds * 60F);
	}

	public OverlayMessage fade(float initFade, float fade) {
		this.fadeAlpha = initFade;
		this.fadePower = fade;
		return this;
	}

	public OverlayMessage scale(float scale, BitmapFont font) {
		this.font = font;
		this.scale = scale;
		return this;
	}

	@Override
	protected void tick() {
		ticks++;
		// Until the duration runs out, the text eases toward full opacity and the backdrop toward
		// fadePower. After that, both ease toward zero, and the overlay is removed once the text
		// alpha drops below 0.05.
		if (ticks < duration) {
			alpha = F2.lerp(alpha, 1, 0.01F);
			fadeAlpha = F2.lerp(fadeAlpha, fadePower, 0.03F);
		} else {
			alpha = F2.lerp(alpha, 0, 0.04F);
			fadeAlpha = F2.lerp(fadeAlpha, 0, 0.03F);
			if (alpha < 0.05F) {
				remove();
			}
		}
	}

	@Override
	protected void render(Graphics g) {
		g.col(0, 0, 0, fadeAlpha);
		g.texRect(0, 0, Game.UI_WIDTH, Game.UI_HEIGHT, true, 1);
		g.resetCol();

		Color col = Art.col(color);
		col.a *= alpha;

		float x = Game.UI_WIDTH * 0.5F;
		// As alpha grows, the text rises by up to 4 units and its scale grows by up to 0.1.
		float y = Game.UI_HEIGHT * 0.75F + alpha * 4;
		float scl = scale + alpha * 0.1F;
		// Clearing to fully transparent leaves only the text in the canvas for the shader passes.
		g.beginCanvas(Canvases.inst.overlayCanvas, new Color(0, 0, 0, 0));
		g.draw(font, msg, x, y, 0, 0, scl, scl * 1.5F, col);
		g.endBuffer();

		g.setPostShader(ticks, 0F, 3, false);
		g.shaderColorCorrection(1, 1, 1);
		g.shaderSunRays(0, 0, 0, 0);
		// Blur strength is 1 - alpha, so the text is blurred while faint and sharp once fully
		// visible.
		g.shaderBlur(1, 1, 1, 1 - alpha);
		g.shaderSetShockwave(Canvases.inst.canvasObjects, false, 1);
		// The first pass draws a dark grey copy of the canvas, and the second draws it in full
		// white on top. The shader is reset afterwards.
		g.col(0.25F, 0.25F, 0.25F, 1);
		g.drawUICanvas(Canvases.inst.overlayCanvas, 0, 3);

		g.col(1, 1, 1, 1);
		g.drawUICanvas(Canvases.inst.overlayCanvas, 0, 0);
		g.resetShader();
	}

}
