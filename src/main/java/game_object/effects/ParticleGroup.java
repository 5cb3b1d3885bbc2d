/*
 * Sorts effects into 20 lists indexed by each effect's group, so effects of one group stay
 * together when iterated. An effect's group must be 0..19. merge appends every effect to a
 * caller's list in bucket order.
 */
package game_object.effects;

import game_object.GameObject;

import java.util.ArrayList;
import java.util.List;

public class ParticleGroup {
	protected List<Effect>[] effects = new ArrayList[20];
	
	public ParticleGroup() {
		for(int i=0; i<effects.length; i++) {
			effects[i] = new ArrayList<>();
		}
	}
	
	public Effect add(Effect e) {
		effects[e.group].add(e);
		return e;
	}
	
	public int count() {
		int count = 0;
		for(List<Effect> list : effects)
			count += list.size();
		return count;
	}
	
	public void merge(List<GameObject> list) {
		for(List<Effect> listEffects : effects)
			list.addAll(listEffects);
	}
	
	public void clear() {
		for(List<Effect> list : effects)
			list.clear();
	}
}
