/*
 * A breakable crate: the constructor picks a random sprite row and sets life to 100, so
 * PhysicObject.tick removes it once damage drops life below 1, and onRemoved then scatters debris
 * and 25 particles from that same row.
 */
package game_object.physic_object;

import app.Art;

import data.BDLE4Entity;

import game.Game;

import game_object.DebrisEntity;
import game_object.effects.Particle;

import level.Level;

public class Crate extends PhysicObject {
	private static final long serialVersionUID = 1L;
	private int sprite;

	public Crate(BDLE4Entity e) {
		super(e, null);
		sprite = rand.get(4);
		image = Art.images32[sprite][33];
		
		setLife(100);
	}
	
	@Override
	public void onRemoved(Level level) {
		DebrisEntity.create(x, y, rand.get(4, 6), Art.images32[sprite][34]);
		for (int c = 0; c < 25; c++) Game.level.effectsOnTiles.add(false, new Particle(x, y, Art.images32[sprite][34])
				.col(1, 1, 1, 1)
				.sz(rand.get(4f, 20f))
				.vel(rand.get(4.5f))
				.spdred(0.9f)
				.alpred(0.001f)
				.depth(5));
	}
}
