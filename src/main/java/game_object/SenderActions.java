/*
 * Sends one signal from an entity to everything bound to it: gates flip, doors and sliding doors
 * unlock, and lamps toggle after a delay.
 */
package game_object;

public class SenderActions {
	
	public static void sendSignal(Entity sender) {
		
		sender.readBindings(Gates.class, (e) -> {
			e.open(!e.opened);
		});
		
		sender.readBindings(Door.class, (e) -> {
			e.locked = false;
		});
		
		sender.readBindings(SlidingDoors.class, (e) -> {
			e.locked = false;
		});
		
		sender.readBindings(LabLamp.class, (e) -> {
			// The delay grows with distance, so lamps switch in a wave; a lamp 200 units away
			// waits 10.
			e.switchProcessDelay = (int) (sender.dist(e) / 20);
			e.enabled = !e.enabled;
		});
		
		sender.readBindings(LampPost.class, (e) -> {
			e.switchProcessDelay = (int) (sender.dist(e) / 20);
			e.enabled = !e.enabled;
		});
		
	}

}
