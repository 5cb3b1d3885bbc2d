/*
 * Keeps effects in two ParticleGroups, one drawn with normal blending and one with additive
 * blending. tick updates every effect and drops the removed ones. The render methods draw every
 * effect shifted by pos, then restore the caller's blend mode and color.
 */
package game_object.effects;

import app.Graphics;

import java.util.List;

import utils.vec.Vec2f;

public class ParticleSystem {

	public ParticleGroup 
	effectsNormal = new ParticleGroup(),
	effectsAdd = new ParticleGroup();
	
	public Vec2f pos = new Vec2f();
	
	public int samples = 1;
	
	private float ticks;
	
	public int count() {
		return effectsNormal.count() + effectsAdd.count();
	}
	
	public Effect add(boolean additive, Effect e) {
		if(additive) effectsAdd.add(e);
		else effectsNormal.add(e);
		return e;
	}
	
	public void clear() {
		effectsNormal.clear();
		effectsAdd.clear();
	}
	
	public void tick() {
		ticks++;
		for(List<Effect> normalList : effectsNormal.effects) {
			for(int i=0; i<normalList.size(); i++) {
				Effect e = normalList.get(i);
				e.tick();
				// Stepping i back keeps the element that shifted into slot i from being skipped.
				if(e.removed) normalList.remove(i--);
			}
		}
		for(List<Effect> addList : effectsAdd.effects) {
			for(int i=0; i<addList.size(); i++) {
				Effect e = addList.get(i);
				e.tick();
				if(e.removed) addList.remove(i--);
			}
		}
	}

	public float scale = 1;
	
	public void render(Graphics g, ParticleGroup pGroup) {
		// Each effect is drawn samples times per call.
		for(int i=0; i<samples; i++) {
			for(List<Effect> group : pGroup.effects) {
				for(Effect e : group) {
					float ox = e.x;
					float oy = e.y;
					// The offset is undone right after drawing, so the stored positions stay
					// relative to pos.
					e.x += pos.x;
					e.y += pos.y;
					e.render(g);
					e.x = ox;
					e.y = oy;
				}
			}
		}
	}
	
	public void render(Graphics g) {
		int oMode = g.blendMode;
		
		g.blendNorm();
		render(g, effectsNormal);
		
		g.blendAdd();
		render(g, effectsAdd);
		
		g.blend(oMode);
		g.resetCol();
	}
	
	public void renderAdditives(Graphics g) {
		int oMode = g.blendMode;
		
		g.blendAdd();
		render(g, effectsAdd);
		
		g.blend(oMode);
		g.resetCol();
	}
	
	public void renderNormals(Graphics g) {
		int oMode = g.blendMode;
		
		g.blendNorm();
		render(g, effectsNormal);
		
		g.blend(oMode);
		g.resetCol();
	}
	
}
