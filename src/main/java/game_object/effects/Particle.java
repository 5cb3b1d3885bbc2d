/*
 * Holds one sprite particle whose settings are chained through setters that return this. Each tick
 * moves it, adds gravity, damps speed, scales its size and origin, and either eases alpha toward a
 * target or fades it linearly. It removes itself once it is too small or transparent, and its
 * group, taken from the image, picks its bucket in a ParticleGroup.
 */
package game_object.effects;

import app.Graphics;
import app.Image;

import utils.F;
import utils.vec.Vec3f;
import utils.vec.Vec4f;

public class Particle extends Effect {
	private static final long serialVersionUID = 1;
	
	public Image image;
	public float 
		r, g, b, a,
		xa, ya,
		xgrav, ygrav,
		w, h, orx, ory,
		xscl = 1, yscl = 1,
		szred = 1, spdred = 1, ared = 0;
	public float alphaTarget, alphaTargetSpeed;
	public float angle = rand.get(360f), aspd;
	public float glow;
	public float glowscl = 1;
	
	public Particle(float x, float y, Image image, float r, float g, float b, float a) {
		this.x = x;
		this.y = y;
		this.image = image;
		// ParticleGroup indexes its 20 lists by this value, so selfID must be in 0..19.
		this.group = image.selfID;
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
		// This puts the origin at the image centre. Later sz calls, such as the one in the speed
		// constructor, replace both size and origin.
		sz(image.w, image.h);
	}
	
	public Particle(float x, float y, Image image) {
		this(x, y, image, 1, 1, 1, 1);
	}
	
	public Particle(float x, float y, Image image, float r, float g, float b, float a, float spd, float sz, float szred) {
		this(x, y, image, r, g, b, a);
		vel(spd)
		.sz(sz)
		.szred(szred);
	}
	
	public Particle(float x, float y, int life, Image image, float r, float g, float b, float a) {
		this(x, y, image, r, g, b, a);
		this.life = life;
	}
	
	public Particle glow(float glow, float scl) {
		this.glow = glow;
		this.glowscl = scl;
		return this;
	}
	
	public Particle depth(int depth) {
		this.depth = depth;
		return this;
	}
	
	public Particle deptho(int deptho) {
		this.depthOffset = deptho;
		return this;
	}
	
	public Particle col(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
		return this;
	}
	
	public Particle col(Vec4f col) {
		this.r = col.x;
		this.g = col.y;
		this.b = col.z;
		this.a = col.w;
		return this;
	}
	
	public Particle col(Vec3f col) {
		this.r = col.x;
		this.g = col.y;
		this.b = col.z;
		this.a = 1;
		return this;
	}

	public Particle col(Vec3f col, float a) {
		this.r = col.x;
		this.g = col.y;
		this.b = col.z;
		this.a = a;
		return this;
	}
	
	/**
	 * This reads the current alpha, so call it after col. The particle then starts invisible and
	 * eases up to that alpha. If alpha is 0 here, the target is 0 and tick skips the fade-in.
	 */
	public Particle alpsm(float atarspd) {
		this.alphaTarget = this.a;
		this.alphaTargetSpeed = atarspd;
		this.a = 0;
		return this;
	}
	
	public Particle life(int life) {
		this.life = life;
		return this;
	}
	
	public Particle ang(float ang) {
		this.angle = ang;
		return this;
	}
	
	public Particle angfromdir() {
		// This uses the current velocity, so call it after vel or mot.
		this.angle = (float)Math.toDegrees(Math.atan2(ya, xa));
		return this;
	}
	
	public Particle aspd(float aspd) {
		this.aspd = aspd;
		return this;
	}
	
	public Particle grav(float grav) {
		return grav(grav, 90f);
	}
	
	public Particle grav(float grav, float dir) {
		this.xgrav = F.vecX(grav, dir);
		this.ygrav = F.vecY(grav, dir);
		return this;
	}
	
	public Particle vel(float spd, float dir) {
		xa = F.vecX(spd, dir);
		ya = F.vecY(spd, dir);
		return this;
	}
	
	public Particle mot(float xa, float ya) {
		this.xa = xa;
		this.ya = ya;
		return this;
	}
	
	public Particle vel(float spd) {
		return vel(spd, rand.get(360f));
	}
	
	public Particle spdred(float spdred) {
		this.spdred = spdred;
		return this;
	}
	
	public Particle sz(float w, float h) {
		this.w = w;
		this.h = h;
		this.orx = w/2f;
		this.ory = h/2f;
		return this;
	}
	
	/**
	 * sz overwrites the origin, so call this after it.
	 */
	public Particle or(float orx, float ory) {
		this.orx = orx;
		this.ory = ory;
		return this;
	}
	
	public Particle sz(float wh) {
		return sz(wh, wh);
	}
	
	public Particle szred(float szred) {
		this.szred = szred;
		return this;
	}
	
	public Particle scl(float xscl, float yscl) {
		this.xscl = xscl;
		this.yscl = yscl;
		return this;
	}
	
	public Particle scl(float scl) {
		return scl(scl, scl);
	}
	
	public Particle alpred(float ared) {
		this.ared = ared;
		return this;
	}
	
	@Override
	public void tick() {
		super.tick();
		// Motion, fading and the removal checks wait until the base-class tick counter reaches 2.
		if(ticks < 2)
			return;
		x += xa;
		y += ya;
		xa += xgrav;
		ya += ygrav;
		xa *= spdred;
		ya *= spdred;
		// The origin scales with the size so the sprite keeps its pivot. For example, with szred
		// 0.96 a size of 10 falls below 0.2 after about 96 ticks.
		w *= szred;
		h *= szred;
		orx *= szred;
		ory *= szred;
		// While the target is set, alpha closes alphaTargetSpeed of the gap each tick: 0, 0.5,
		// 0.75 for target 1 and speed 0.5. Within 0.01 of the target, the target is cleared and
		// the linear ared fade takes over on later ticks.
		if(alphaTarget > 0) {
			a += (alphaTarget - a) * alphaTargetSpeed;
			if(Math.abs(a - alphaTarget) < 0.01f)
				alphaTarget = 0;
		}else {
			a -= ared;
		}
		angle += aspd;
		// With szred 1 and ared 0, neither test ever becomes true.
		if(w < 0.2f || h < 0.2f || a < 0)
			remove();
	}
	
	@Override
	public void render(Graphics g) {
		// The glow pass is drawn first and underneath, enlarged by glowscl, at alpha a*glow.
		if(glow > 0) {
			// this.g is the green field, because the parameter g hides it.
			g.col(r, this.g, b, a*glow);
			g.drawoffs(image.img(), x, y, w, h, xscl*glowscl, yscl*glowscl, orx, ory, angle);
		}
		g.col(r, this.g, b, a);
		g.drawoffs(image.img(), x, y, w, h, xscl, yscl, orx, ory, angle);
		g.resetCol();
	}
	
}
