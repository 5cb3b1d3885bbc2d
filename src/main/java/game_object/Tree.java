/*
 * Tree is a blocking tree with a small trunk radius and a five-layer canopy. The canopy fades
 * toward 25% opacity when the player comes close, which reveals a dark trunk drawn underneath.
 */
package game_object;

import app.Art;
import app.F2;
import app.Graphics;

import game.Game;

import level.Level;

import utils.F;
import utils.vec.Vec4f;

public class Tree extends Entity {

	private static final long serialVersionUID = 1L;

	public int sprite = rand.get(7);
	public float scale = rand.get(0.9f, 1.1f);
	public float angle = rand.gets(360f);

	public Vec4f color = new Vec4f(1);

	public Tree(float x, float y) {
		this(x, y, rand.get(7));
	}
	
	public Tree(float x, float y, int sprite) {
		super(x, y);
		this.sprite = sprite;
		this.color.x = rand.get(0.75f, 1f);
		this.color.y = rand.get(0.8f, 1f);
		this.color.z = rand.get(0.75f, 1f);
		// The radius of 5*scale covers only the trunk; the canopy is drawn much larger.
		this.rad(5 * scale);
		this.depth = 0;
	}

	@Override
	public boolean blocks(Entity entity) {
		return true;
	}

	@Override
	public void tick() {
		super.tick();
		// The fade target is 0.25 within 50*scale of the player and 1 otherwise. Alpha eases 10%
		// of the gap per tick.
		float atar = dist(Game.player) > 50 * scale ? 1 : 0.25f;
		color.w += (atar - color.w) * 0.1f;
	}

	@Override
	public void renderShadows(Graphics g) {
		g.shadow(0.15f);
		g.drawoffsscl(Art.images128[5 + sprite][2].img(), x, y, scale * 0.2f, scale * 0.2f, angle);
		g.resetCol();
	}

	@Override
	public void render(Graphics g) {
		if (Game.ambientEffects) Level.applyFloatingShader(g, 0.01f, 2, ticks * 0.01f);

		int max = 5;
		for (int i = 0; i < max; i++) {
			// The integer division 360/5 gives 72 degrees between layers; a small sine wobble
			// animates each layer.
			float ang = angle + 360 / max * i + F.sin(this.x + this.y + ticks * 0.02f + i, 5f);
			Vec4f col = color.copy().scale(F2.smoothstep(0, max-1, i, 0.75f, 1f));
			float scale = this.scale * F2.smoothstep(0, max-1, i, 1.1f, 0.5f);
			col.w = color.w * 0.6f;
			g.col(col);
			g.drawoffsscl(Art.images128[5 + sprite][2].img(), x, y, scale, scale, ang);
		}

		// Trunk alpha is 1-color.w, so the trunk becomes visible as the canopy fades; at color.w
		// of 0.25 it is drawn at 0.75.
		g.col(0.2f, 0.15f, 0.05f, 1 - color.w);
		g.drawoffsscl(Art.images128[5 + sprite][2].img(), x, y, this.scale * 0.2f, this.scale * 0.2f, angle);
		g.resetCol();

		if (Game.ambientEffects) g.resetShader();
	}

}
