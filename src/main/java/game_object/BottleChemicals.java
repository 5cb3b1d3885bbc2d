/*
 * Defines a destructible bottle that glows with a rotating coloured light and bursts into a
 * lingering poison pool. Hits take away from its life and spray particles, and tick removes the
 * bottle once life drops below 1. The removal callback then spawns debris, particles and a
 * Chemicals entity. That pool grows, damages the player while it is dense enough, then fades out
 * and removes itself.
 */
package game_object;

import app.Art;
import app.F2;
import app.Graphics;
import app.Image;

import com.badlogic.gdx.graphics.Color;

import data.BDLE4Entity;

import game.Game;

import game_object.effects.Particle;

import item.Item;

import level.Level;

import music.Sounds;

import stuff.Damage;
import stuff.DmgPoison;

import utils.F;
import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class BottleChemicals extends Obstacle {

	private static final long serialVersionUID = 1L;

	
	/**
	 * The spilled pool. Its size grows toward twice the radius, and its alpha controls both how
	 * visible it is and how much it hurts.
	 */
	private static class Chemicals extends Entity {


		private static final long serialVersionUID = 1L;
		public Vec4f color;
	    public float size;
	    public float radius;
	    public float alpha = 1;

	    public Chemicals(float x, float y, float radius, Vec4f color) {
	        super(x, y);
	        this.radius = radius;
	        this.color = color;
	        rad(radius);
	    }

	    @Override
	    public void touchFrom(Entity e) {
	    	// Damage is only checked on ticks where randTicks is a multiple of 30, and only for
	    	// the player inside half the current size while alpha is above 0.2. A further random
	    	// roll must be non-zero.
	    	if(e == Game.player && alpha > 0.2f && e.dist(this) < size / 2 && randTicks % 30 == 0 && rand.get(2) != 0) {
	    		// Scales 25 by alpha and by a falloff from F2.smoothstep over distances from 0 to
	    		// the radius. At full alpha with a falloff of 0.5 this gives 12.5, and results of
	    		// 1 or less are dropped.
	    		float dmg = 25 * alpha * F2.smoothstep(0, radius, e.dist(this), 1, 0);
	    		if(dmg > 1) 
			      	e.hit(new Damage(1, 0, 0).effect(new DmgPoison(3, dmg).ignoreDefense(true)), this, this, null);
	    	}
	    }

	    @Override
	    public void tick() {
	        super.tick();
	        // Moves 3% of the remaining gap each tick, so growth slows as the size nears twice the
	        // radius.
	        size = F2.lerp(size, radius * 2, 0.03f);

	        // After 480 ticks, alpha loses 1% per tick. Going from 1 down to below 0.1 takes about
	        // 230 ticks, and then the pool removes itself.
	        if(ticks > 60 * 8) {
	            alpha *= 0.99f;
	            if(alpha < 0.1f)
	                remove();
	        }


	        // A mist particle is spawned on one tick in every 20, and only near the camera. Its
	        // alpha follows the pool's current alpha.
	        if(randTicks % 20 == 0 && dist(Game.camera.center) < Game.WIDTH) {
	        	Game.level.effects.add(rand.get(),
	                    new Particle(x + rand.gets(32f), y + rand.gets(32f), Art.part256[4][2])
	                            .col(color, 0.3f * alpha)
	                            .vel(rand.get(0.02f))
	                            .sz(rand.get(32f, 64f))
	                            .szred(1.002f)
	                            .alpsm(0.05f)
	                            .alpred(0.001f)
	                            .aspd(rand.gets(0.1f))
	                            .depth(rand.get(5)));
	        }
	    }

	    @Override
	    public void renderOnTiles(Graphics g) {
	        g.col(color.x, color.y, color.z, 0.7f * alpha);
	        g.resetCol();
	    }

	    @Override
	    public void renderWater(Graphics g) {
	        g.col(color.x, color.y, color.z, 0.1f * alpha);
	        g.resetCol();
	    }
	}
	
	
	
	
	

    public Vec4f selfColor;
    /**
     * Starting angle for the rotating light and glow. tick advances it by 3 per tick.
     */
    public int angle = rand.get(360);
    /**
     * Hit points. hit takes damage away from this, and tick removes the bottle once it falls below
     * 1.
     */
    public int life = 60;
	
	public BottleChemicals(BDLE4Entity e, Image image) {
		super(e, image, true, 3);
		
		// The roll picks the tint: 0 gives the greenish colour and 1 gives the bluish one.
		int col = rand.get(1);
        if(col == 0) selfColor = new Vec4f(0.1f, 1, 0.2f, 1);
        if(col == 1) selfColor = new Vec4f(0.2f, 0.1f, 1, 1);
	}

	
	@Override public boolean hit(Damage damage, Object src, Vec2f hitPos, Item attackItem) {
		  // Negative damage values are clamped to 0, so they cannot heal the bottle.
		  life -= Math.max(damage.value, 0);
	    
	    float dd = dir(hitPos);

	    // The spray starts halfway between the bottle's center and the hit point. It heads toward
	    // the hit direction with up to 45 degrees of random spread.
	    Vec2f pp = copy().lerp(hitPos, 0.5f);
	    for(int c = 0; c < 10; c++) {
	    	Game.level.effects.add(false,
	                new Particle(pp.x, pp.y, Art.images32[12][5])
	                          .col(color)
	                          .sz(rand.get(4f, 8f))
	                          .vel(rand.get(4.5f), dd + rand.gets(45f))
	                          .spdred(0.9f)
	                          .alpred(0.001f)
	                          .depth(5));
	    }
		
		return true;
	}
	
	@Override public void onRemoved(Level level) {
		Sounds.playrand("Bottle Destroy", this);
		// The pool takes the bottle's tint and a radius of 96, so it grows toward a size of 192.
		Game.level.add(new Chemicals(x, y, 96, selfColor));
		// The global flag is cleared only for this one create call and set back to true straight
		// after, so other debris is not affected.
		DebrisEntity.renderOnTilesGlobal = false;
		DebrisEntity.create(x, y, rand.get(6, 8), 1, color, Art.images32[12][5]);
		DebrisEntity.renderOnTilesGlobal = true;

		
	    for(int c = 0; c < 50; c++) {
	    	Game.level.effects.add(false,
	                new Particle(x, y, Art.images32[12][5])
	                          .col(color)
	                          .sz(rand.get(4f, 12f))
	                          .vel(rand.get(4.5f))
	                          .spdred(0.9f)
	                          .alpred(0.001f)
	                          .depth(5));
	    }
	}
	
	
   @Override
   public void tick() {
      super.tick();
      angle += 3;
      if(life < 1) remove();
      
      

		// Places the light 4 units from the center along the current angle, so it circles the
		// bottle as the angle advances.
		float xx = x + F.vecX(4, angle);
		float yy = y + F.vecY(4, angle);


      Game.level.addLight(
		      Art.part256[0][0],
		      xx, yy, 64, selfColor.x, selfColor.y, selfColor.z, 1 / 3.0f, 1
			).ang(angle);
   }

   
   
   /**
    * Draws the rotating glow sprite 2 units off center at 32x32, with a half-alpha version of the
    * tint as the glow colour. Both the water pass and the post-effects pass use this.
    */
   private void renderChemicals(Graphics g) {
      float xx = x + F.vecX(2, angle);
      float yy = y + F.vecY(2, angle);
      float sz = 32;

      g.col(selfColor);
      g.drawGlow(
      		Art.images32[11][5].img(),
      		xx, yy, sz, sz,
      		1,
      		angle,
      		true,
      		3, 3,
      		new Color(selfColor.x, selfColor.y, selfColor.z, 0.5f)
	      );
      g.resetCol();
   }

   
   @Override public void renderWater(Graphics g) {
      renderChemicals(g);
   }


   @Override public void renderEffectsPost(Graphics g) {
      renderChemicals(g);
   }


   @Override public void renderOnTiles(Graphics g) {
      g.col(selfColor.x, selfColor.y, selfColor.z, 0.7f);
      g.resetCol();
      super.renderOnTiles(g);
   }


   @Override public void render(Graphics g) {
      super.render(g);
   }

	
	

}
