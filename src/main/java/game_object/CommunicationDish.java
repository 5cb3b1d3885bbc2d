/*
 * Defines a large static obstacle whose collision size comes from its art. Shards pass through it,
 * and every other entity is blocked. Once it is marked as blown up, it renders darkened and with a
 * wavy shader.
 */
package game_object;

import app.Art;
import app.Graphics;
import app.Image;

import data.BDLE4Entity;

import game_object.projectile.Shard;

import level.Level;

public class CommunicationDish extends Obstacle {

	private static final long serialVersionUID = 1L;

	public boolean blownUp;
	
	public CommunicationDish(BDLE4Entity e, Image image) {
		super(e, image);
		depth = 0;
		// Uses the sprite's half width and half height, each reduced by 15.
		rad(Art.communicationDish.w / 2 - 15, Art.communicationDish.h / 2 - 15);
	}

	@Override
	public boolean blocks(Entity e) {
		if(e instanceof Shard) return false;
		return true;
	}
	
	@Override public void render(Graphics g) {
		g.col(color);
		
		// The shader is applied only while blownUp is true, and it is reset after drawing so it
		// does not affect later draws.
		if(blownUp)
			Level.applyFloatingShader(g, 0.05f, 30, 1);
		g.shade(blownUp ? 0.1f : 1);
		renderSelf(g);
		if(blownUp)
			g.resetShader();
		g.resetCol();
	}
	
}
