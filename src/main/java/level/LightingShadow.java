/*
 * Builds a screen-space light-and-shadow texture on the GPU and hands it to a world shader. init
 * creates the shared instance and its buffers. Each frame, beginShadows targets bufferShadowsMap.
 * applyShader then renders that map through the ray shader, with each ShadowLight passed as
 * uniforms, into bufferShadowsMapResult, and blurs the result in two passes. Finally,
 * applyWorldShader binds the blurred texture for whatever is drawn next.
 */
package level;

import app.Buffer;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import java.util.ArrayList;
import java.util.List;

import utils.vec.Vec3f;

public class LightingShadow {

	
	/**
	 * Set by init; the buffers exist only after init has run.
	 */
	public static LightingShadow instance;
	
	public int w, h;
	public Buffer bufferShadowsMapResult;
	public Buffer bufferShadowsMap;
	public Buffer bufferWorld;
	private Buffer blurResult1, blurResult2;

	public List<ShadowLight> lights = new ArrayList<>();
	/**
	 * Tuning values passed to the ray shader as uniforms; the ambient color is scaled by
	 * ambientLevel before it is sent.
	 */
	public Vec3f ambientLight = new Vec3f(0, 0, 0);
	public float ambientLevel = .5f;
	public float smoothRadius = 0.2f;
	public float lightAbsorb = 1f;
	public float maxAccums = 12;
	
	public void beginShadows(Graphics g) {
		g.begin(bufferShadowsMap, false, new Color(0, 0, 0, 0));
	}

	public void applyShader(Graphics g) {

		bufferWorld.setSmooth(false);
		boolean smooth = false;
		bufferShadowsMap.setSmooth(smooth);
		bufferShadowsMapResult.setSmooth(smooth);

		g.begin(bufferShadowsMapResult, true, new Color(0, 0, 0, 0));

		g.batch.setShader(g.shaderRaysShadows);

		g.shaderRaysShadows.setUniformf("res", Game.WIDTH, Game.HEIGHT);
		g.shaderRaysShadows.setUniformf("ambientLight", ambientLight.x * ambientLevel, ambientLight.y * ambientLevel,
				ambientLight.z * ambientLevel);

		g.shaderRaysShadows.setUniformf("smoothRadius", smoothRadius);
		g.shaderRaysShadows.setUniformf("lightAbsorb", lightAbsorb);
		g.shaderRaysShadows.setUniformf("maxAccums", maxAccums);

		// The shader is told about at most 100 lights.
		g.shaderRaysShadows.setUniformi("lightsCount", Math.min(lights.size(), 100));

		for (int i = 0; i < lights.size(); i++) {
			ShadowLight sl = lights.get(i);

			float xCoef = w / (float) bufferShadowsMap.w;
			float yCoef = h / (float) bufferShadowsMap.h;
			yCoef = 1f;
			xCoef = 1f;

			// Positions are sent relative to Game.camera's x and y; both coefficients are 1, so
			// positions, radius and cutoff offset pass through unscaled.
			float px = (sl.x - Game.camera.x) * xCoef;
			float py = (sl.y - Game.camera.y) * yCoef;

			g.shaderRaysShadows.setUniformf("lights[" + i + "].pos", px, py);
			g.shaderRaysShadows.setUniformf("lights[" + i + "].color", sl.r, sl.g, sl.b, sl.a);
			g.shaderRaysShadows.setUniformf("lights[" + i + "].radius", sl.radius * xCoef);
			// Direction is negated before it reaches the shader.
			g.shaderRaysShadows.setUniformf("lights[" + i + "].dir", -sl.dir);
			g.shaderRaysShadows.setUniformf("lights[" + i + "].dirCutoff", sl.dirCutoff);
			g.shaderRaysShadows.setUniformf("lights[" + i + "].dirCutoffOffset", sl.dirCutoffOffset * xCoef);
			g.shaderRaysShadows.setUniformf("lights[" + i + "].rayOffset", sl.rayOffset);
		}

		// The raw shadow map is bound as u_shadows on texture unit 1 while the same map is drawn
		// over the whole result buffer.
		g.attachTexture("u_shadows", bufferShadowsMap.getTexture(), 1);
		g.draw(bufferShadowsMap.image, 0, 0, bufferShadowsMapResult.w, bufferShadowsMapResult.h);
		g.resetShader();
		g.endBuffer();

		
		
		blurResult1.setSmooth(true);
		blurResult2.setSmooth(true);

		
		float blurRadius = 15;
		float blurPower = 1;
		// Two blur passes: the first, with dir 1, writes blurResult1; the second, with dir 0,
		// blurs that into blurResult2, which applyWorldShader reads.
		g.begin(blurResult1, true, new Color(0, 0, 0, 0));
		setBlurShader(g, blurRadius, blurPower, 1);
		g.draw(bufferShadowsMapResult.image, 0, 0, bufferShadowsMapResult.w, bufferShadowsMapResult.h);
		g.resetShader();
		g.endBuffer();
		
		g.begin(blurResult2, true, new Color(0, 0, 0, 0));
		setBlurShader(g, blurRadius, blurPower, 0);
		g.draw(blurResult1.image, 0, 0, bufferShadowsMapResult.w, bufferShadowsMapResult.h);
		g.resetShader();
		g.endBuffer();
		
		
	}

	/**
	 * Installs shaderBlur on the batch; the resolution always comes from the result buffer, and
	 * the radius is truncated to an int.
	 */
	public void setBlurShader(Graphics g, float blurRadius, float blurPower, int dir) {
		g.batch.setShader(g.shaderBlur);
		g.shaderBlur.setUniformf("time", 0);
		g.shaderBlur.setUniformf("res", bufferShadowsMapResult.w, bufferShadowsMapResult.h);
		g.shaderBlur.setUniformi("blurRadius", (int) blurRadius);
		g.shaderBlur.setUniformf("blurPower", blurPower);
		g.shaderBlur.setUniformi("dir", dir);
	}

	/**
	 * Leaves shaderRaysShadowsPost installed, with the blurred map on texture unit 1, until the
	 * caller resets it; blurResult2 holds this frame's result only after applyShader has run.
	 */
	public void applyWorldShader(Graphics g) {
		
		g.batch.setShader(g.shaderRaysShadowsPost);
		g.shaderRaysShadowsPost.setUniformf("ambientLight", ambientLevel);
		g.shaderRaysShadowsPost.setUniformf("radius", 1.5f);
		g.shaderRaysShadowsPost.setUniformf("res", bufferShadowsMapResult.w, bufferShadowsMapResult.h);
		g.shaderRaysShadowsPost.setUniformf("dir", 1, 1);
		g.attachTexture("u_shadows", blurResult2.getTexture(), 1);
		
	}
	
	/**
	 * Light description read by applyShader. The constructor sets position, radius and color; dir
	 * optionally adds direction data and returns the same object for chaining. Without dir, all
	 * four direction fields stay 0.
	 */
	public static final class ShadowLight {
		
		public float x, y, r, g, b, a, radius;
		
		public float dir, dirCutoff, dirCutoffOffset, rayOffset;

		public ShadowLight(float x, float y, float radius, float r, float g, float b, float a) {
			this.x = x;
			this.y = y;
			this.radius = radius;
			this.r = r;
			this.g = g;
			this.b = b;
			this.a = a;
		}
		
		public ShadowLight dir(float dir, float dirCutoff, float dirCutoffOffset, float rayOffset) {
			this.dir = dir;
			this.dirCutoff = dirCutoff;
			this.dirCutoffOffset = dirCutoffOffset;
			this.rayOffset = rayOffset;
			return this;
		}
		
	}
	
	
	/**
	 * Replaces the singleton, disposing an existing instance's buffers first. The shadow map is
	 * screen-sized, while the result, world and blur buffers are w by h.
	 */
	public static void init(int w, int h) {
		
		if(instance != null) {
			instance.bufferShadowsMap.dispose();
			instance.bufferShadowsMapResult.dispose();
			instance.bufferWorld.dispose();
			instance.blurResult1.dispose();
			instance.blurResult2.dispose();
		}
		
		instance = new LightingShadow();
		instance.w = w;
		instance.h = h;
		instance.bufferShadowsMapResult = new Buffer(w, h);
		instance.bufferShadowsMap = new Buffer(Game.WIDTH, Game.HEIGHT);
		instance.bufferWorld = new Buffer(w, h);
		instance.blurResult1 = new Buffer(w, h);
		instance.blurResult2 = new Buffer(w, h);
		
	}
	
}
