/*
 * Makes two named allies follow the player through an event whose start condition is always true.
 */
package story.missions;

import game.Game;

import game_object.mob.Ally;

import story.InstantEvent;

public class MissionTest2 extends Mission
{
	private static final long serialVersionUID = 1L;

	public MissionTest2()
	{
		getEntityID("heli");
		Ally ally1 = (Ally)getEntityID("ally 1");
		Ally ally2 = (Ally)getEntityID("ally 2");

		events.add(new InstantEvent());
		events.lastAdded.condStart(() -> true);
		events.lastAdded.setStartAction(() -> {
			// The allies are looked up in the constructor, and the lambda uses those captured
			// references.
			ally1.setActionFollowTargetAlways(Game.player);
			ally2.setActionFollowTargetAlways(Game.player);
		});
	}
}
