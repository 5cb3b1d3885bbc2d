/*
 * Thirty-tick fireball that lights the area and shakes the camera every tick. On the first tick it
 * puts a one-time flash on the diffusion layer. For the first ten ticks it puts four particles per
 * tick on the blast layer, and after that it spawns smoke, flame and ember particles on the front
 * layer.
 */
package game_object.effects;

import app.Art;
import app.F2;

import game.Game;

import utils.vec.Vec3f;

public class ExplosivesExplosion extends Effect {
	private static final long serialVersionUID = 1L;

	public ExplosivesExplosion(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	@Override
	public void tick() {
		super.tick();
		
		Game.level.lighting.add(x, y, 15, new Vec3f(1, 0.4f, 0), 1);

		Game.camera.shake(this, 1);
		
		if(ticks == 1) {
			Game.level.effectsDiffusion.add(true, new Particle(x, y, Art.part256[5][0]).col(1, rand.get(0.5f,0.8f), 0.4f, 1)
					.sz(rand.get(96f,128f)).alpsm(0.5f).szred(1.04f).alpred(0.1f));
		}
		
		// Factor from F2.smoothstep over ticks 0 to 20, with bounds 0.5 and 1, that scales both
		// the spread of spawn offsets and the particle alpha.
		float a = F2.smoothstep(0, 20, ticks, 0.5f, 1);
		
		for(int i = 0; i < 4; i++) {
			if(ticks > 10) {
				Game.level.effectsFront.add(false, new Particle(x + rand.gets(32f)*a, y + rand.get(32f)*a, Art.part256[3][4]).col(0.1f,0.1f,0.1f, 0.3f*a)
						.vel(rand.get(0.25f)).sz(rand.get(64f,128f)).or(12,64).alpsm(0.5f).szred(1.01f).alpred(0.003f));
				
				Game.level.effectsFront.add(true, new Particle(x + rand.gets(32f)*a, y + rand.get(32f)*a, Art.part256[4][2]).col(1, rand.get(0.2f,0.7f), 0, 0.4f*a)
						.vel(rand.get(5.5f)).sz(rand.get(64f,128f)).alpsm(0.5f).szred(1.06f).alpred(0.03f));
				
				Game.level.effectsFront.add(true, new Particle(x + rand.gets(32f)*a, y + rand.get(32f)*a, Art.part256[3][3]).col(1, rand.get(0.1f,0.5f), 0, 1*a)
						.vel(rand.get(2.5f)).sz(rand.get(6f,12f)).or(-5,8).alpsm(0.5f).szred(0.96f));
			} else {
				Game.level.effectsBlast.add(true, new Particle(x + rand.gets(32f)*a, y + rand.get(32f)*a, Art.part256[2][0]).col(1, rand.get(0.1f,0.4f), 0, 0.5f*a)
						.vel(rand.get(3.5f)).sz(rand.get(64f,128f)).alpsm(0.5f).szred(1.1f).alpred(0.01f));
			}
		}
		
		
		// A fixed 30-tick cutoff ends the effect, since life is left at -1 here.
		if(ticks >= 30) {
			remove();
		}
	}
	
}
