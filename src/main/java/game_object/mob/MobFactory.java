/*
 * Maps integer mob ids 0 to 7 to new mob instances, passing each variant number into the shared
 * class for that mob kind. Any other id returns null, so callers must check the result.
 */
package game_object.mob;

public class MobFactory {
	
	public static final int TROPICAL_BEETLE1 = 0;
	public static final int TROPICAL_BEETLE2 = 1;
	public static final int TROPICAL_BEETLE3 = 2;
	
	public static final int BETA_PRIMATE = 3;
	public static final int ALPHA_PRIMATE = 4;
	
	public static final int G_SOLDIER = 5;
	
	public static final int M_SOLDIER = 6;
	public static final int M_SOLDIER_FAST = 7;
	
	public static Mob createMob(int type, float x, float y) {
		
		if(type == TROPICAL_BEETLE1) return new TropicalBeetle(x, y, 0);
		if(type == TROPICAL_BEETLE2) return new TropicalBeetle(x, y, 1);
		if(type == TROPICAL_BEETLE3) return new TropicalBeetle(x, y, 2);
		
		if(type == BETA_PRIMATE) return new Primate(x, y, 0);
		if(type == ALPHA_PRIMATE) return new Primate(x, y, 1);
		
		// The G_SOLDIER id builds a Monster.
		if(type == G_SOLDIER) return new Monster(x, y);
		
		if(type == M_SOLDIER) return new MSoldier(x, y, 0);
		if(type == M_SOLDIER_FAST) return new MSoldier(x, y, 1);
		
		return null;
	}

}
