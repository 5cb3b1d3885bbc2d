/*
 * A thrown grenade that travels from its owner toward a target distance. It adds each tick's
 * motion length to passedDist, slows once within 96 units of targetDist, and then detonates by
 * random chance. Removal is the trigger: onRemoved runs the frag or molotov explosion and takes
 * the grenade off the level's dangerous-entity list that init put it on. A molotov also breaks on
 * a wall hit, on enemy contact, or when slowing after 20% of its distance, and it trails smoke and
 * flame while in flight. The constructor never assigns motion, so it must be set before the first
 * tick.
 */
package game_object;

import app.Art;
import app.Graphics;

import game.Game;

import game_object.effects.GrenadeExplosion;
import game_object.effects.MolotovCocktailExplosion;
import game_object.effects.Particle;
import game_object.mob.Mob;

import item.GrenadeItem;
import item.Item;

import level.Level;

import music.Sounds;

import stuff.Damage;
import stuff.DmgFlame;

import utils.F;
import utils.vec.Vec2f;

public class Grenade extends Entity {

	private static final long serialVersionUID = 1L;
	
	public GrenadeItem grenade;
	/**
	 * Planned travel distance, compared with passedDist in tick to decide when braking and
	 * detonation begin.
	 */
	public float targetDist;
	
	public Vec2f motion;
	public float angle = rand.gets(360);
	public float passedDist;
    public Mob owner;

	public Grenade(float x, float y, Mob owner, GrenadeItem grenade, float targetDist) {
		super(x, y);
		this.owner = owner;
		this.grenade = grenade;
		this.targetDist = targetDist;
		rad(4f);
		depth = 2;
	}
	
	@Override
	public boolean blocks(Entity e) {
		return false;
	}
	
	@Override
	public void bump(boolean xb, boolean yb, float xa, float ya) {
		// A molotov shatters on any wall hit; remove() leads straight to its fire explosion in
		// onRemoved.
		if (grenade.compare(Item.molotovCocktail)) {
			this.remove();
			return;
		}
		
		if (xb) motion.x *= -1f;
		if (yb) motion.y *= -1f;
		
		Sounds.playrand("Bullet Hit", this, 0.7f, 1.0f);
	}

    @Override
    public Mob getMobOwner() {
        return owner;
    }

    @Override
	public void touchFrom(Entity e) {
		if (e instanceof Mob) {
			Mob m = (Mob) e;
			// Only mobs of a different team set it off; same-team mobs pass through.
			if (m.team != owner.team) this.remove();
		}
	}

    @Override
    public boolean isDangerous() {
        return true;
    }

    @Override
    public void init(Level level) {
        // Registered here and unregistered in onRemoved, so the list holds only live grenades.
        level.dangerousEntities.add(this);
    }

    @Override
    public void onRemoved(Level level) {
        level.dangerousEntities.remove(this);

        if (grenade.compare(Item.fragGrenade)) {
            // Frag: a 96-unit blast with heavy damage, played with the grenade explosion effect
            // and sound.
            Game.level.explode(
                owner,
                this,
                96f,
                new Damage(1, 250f, 4f),
                new GrenadeExplosion(0f, 0f),
                true
            );

            Sounds.playrand("Grenade Explosion", this);
        }

        if (grenade.compare(Item.molotovCocktail)) {
            // Molotov: a wider 112-unit blast with low direct damage plus a flame effect that
            // ignores defense.
            Game.level.explode(
                owner,
                this,
                112f,
                new Damage(1, 30f, 4f).effect(new DmgFlame(6f, 150f).ignoreDefense(true)),
                new MolotovCocktailExplosion(0f, 0f),
                false
            );

            Sounds.playrand("Molotov Cocktail", this, 0.85f, 1.0f);
        }
    }
	
	@Override
	public void tick() {
		super.tick();

		float len = motion.lensqrt();
		if (len > 0.1f) move(motion);
		else depth = 5;
		// Distance is the sum of per-tick speeds, so braking shortens the remaining travel.
		passedDist += len;
		
		// For example, with targetDist 500 a molotov breaks once it has flown 100 units and its
		// speed drops under 0.7.
		if (passedDist >= targetDist * 0.2f && len < 0.7f && grenade.compare(Item.molotovCocktail)) {
			remove();
			return;
		}
		
		// Inside the last 96 units it brakes at 0.93 per tick; if targetDist is below 96, braking
		// starts immediately.
		if (passedDist >= targetDist - 96f) {
			motion.scale(0.93f);
			
			if (len < 0.2f) {
				// Once nearly stopped, the grenade has a 1-in-40 roll each tick to explode, which
				// acts as a random fuse.
				if (rand.get(40) == 0) {
					remove();
				}
				
				if (ticks % 20 == 0) {
					if (rand.get(6) == 0) Sounds.playFromDir("Footsteps", 0.3f, 1.0f, this);
				}
			}
		}
		
		if (grenade.compare(Item.molotovCocktail)) {
			// The smoke source sits 8 units from the center at angle minus 45, so it rotates with
			// the spinning bottle.
			float xx = x + F.vecX(8f, angle - 45f);
			float yy = y + F.vecY(8f, angle - 45f);
			
			Game.level.effects.add(false,
				new Particle(xx, yy, Art.part256[5][1])
				.col(0.4f, 0.4f, 0.4f, 0.3f)
				.vel(rand.get(2.4f), angle - 90f + rand.gets(15f))
				.sz(rand.get(6f, 10f)).szred(1.04f)
				.alpred(0.007f)
				.aspd(rand.gets(0.1f))
			);

			Game.level.effectsBlast.add(true,
				new Particle(xx, yy, Art.part256[4][2])
				.col(0.2f, 0.2f, 0.2f, 0.2f)
				.vel(rand.get(2.4f), angle - 90f + rand.gets(15f))
				.sz(rand.get(6f, 10f)).szred(1.05f)
				.alpred(0.015f)
				.aspd(rand.gets(0.1f))
			);
			
			if (rand.get(1) == 0) {
				Game.level.effectsPost.add(true,
					new Particle(xx + rand.gets(2f), yy + rand.gets(2f), Art.part256[4][1])
					.col(1.0f, rand.get(0.4f, 0.8f), 0.0f, 1.0f)
					.vel(rand.get(4.5f), angle - 90f + rand.gets(35f))
					.sz(rand.get(13f, 24f), 5f).or(3f, 2.5f)
					.szred(0.9f)
					.angfromdir()
				);
			}
			
			// A molotov spins at half the rate of other grenades.
			angle += Math.signum(angle) * len * 5f;
		} else {
			angle += Math.signum(angle) * len * 10f;
		}
	}

	@Override
	public void render(Graphics g) {
		float cc = Math.min(motion.lensqrt() * 0.2f, 0.5f);
		// The item icon is drawn at 0.7 base size and grows with speed, up to 1.5 times that at cc
		// 0.5.
		float scl = 0.7f * (1f + cc);
		
		if (cc > 0.1f) {
			g.shadow(cc * 0.7f);
			g.drawoffs(grenade.icon.img(), x, y, grenade.icon.w + cc * 32f, grenade.icon.h + cc * 32f, scl, scl, angle);
		}
		
		g.col(1f, 1f, 1f, 1f);
		g.drawoffsscl(grenade.icon.img(), x, y, scl, scl, angle);
		g.resetCol();
	}

}
