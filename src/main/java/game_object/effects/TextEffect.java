/*
 * Floats a text message, such as a damage number, away from its start point. It begins with a
 * random motion from Vec2f.lendir, which loses 10% each tick. Once it is nearly still, removeDelay
 * counts down, then alpha falls 10% per tick until the effect removes itself below 0.05.
 */
package game_object.effects;

import app.Art;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import utils.F;
import utils.vec.Vec2f;

public class TextEffect extends Effect {
	private static final long serialVersionUID = 1;

	public static final Color 
	DAMAGE_COLOR = new Color(1, 0.5f, 0, 1),
	PLAYER_DAMAGE_COLOR = new Color(1, 0.1f, 0.15f, 1),
	ALLY_DAMAGE_COLOR = new Color(0.5f, 0.1f, 1, 1);

	public Object msg;
	public Color color;
	public Vec2f motion;
	public float scale = 0.3f;
	public int removeDelay;

	public TextEffect(float x, float y, Object msg, Color color) {
		this.x = x;
		this.y = y;
		this.msg = msg;
		// The color is copied so that fading alpha does not change shared constants like
		// DAMAGE_COLOR.
		this.color = color.cpy();
		motion = Vec2f.lendir(rand.get(4.8f, 6f), 270 + rand.gets(10f));
	}

	public TextEffect scaleMul(float mul) {
		scale *= mul;
		return this;
	}

	public TextEffect removeDelay(int removeDelay) {
		this.removeDelay = removeDelay;
		return this;
	}

	@Override
	public void tick() {
		super.tick();
		add(motion);
		motion.scale(0.9f);

		if(motion.lensqrt() < 0.05f) {
			// The delay goes down on every tick spent still. A delay of 0 or 1 starts fading on
			// the first still tick.
			if(--removeDelay < 1) {
				color.a *= 0.9f;
				if(color.a < 0.05f)
					remove();
			}
		}

	}

	@Override
	public void render(Graphics g) {

		float scale = this.scale;

		// The text pulses while opaque and shrinks with alpha while fading.
		if(color.a > 0.95f)
			scale *= 1f + F.sin(ticks*0.4f, 0.1f);
		else
			scale *= color.a;

		g.col(0, 0, 0, 0.75f);
		g.draw(Art.fontDD, msg, x, y, 0, 0, scale, color);
	}

}
