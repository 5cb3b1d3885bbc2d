/*
 * Paces an AI mob's firing into bursts separated by pauses, with burst size and pause length
 * chosen per weapon. updateWeapon is to be called when the weapon changes, and it also sets the
 * shooter's seen distance. shootAction then runs each tick and reports whether a shot was fired.
 */
package game_object.mob;

import game.Game;

import item.FirearmItem;
import item.Item;

import java.io.Serializable;

import utils.Rand;
import utils.vec.Vec2;

public class Shooting implements Serializable{
	private static final long serialVersionUID = 1L;
	private static final Rand rand = new Rand();
	
	public Mob shooter;
	
	public FirearmItem firearm;
	/**
	 * Both are x to y ranges for random draws: shots per burst, and pause ticks between bursts.
	 */
	public Vec2 maxShootsOne = new Vec2();
	public Vec2 shootsPauseTime = new Vec2();
	public int currentShoots;
	public int shootsTimerDelay;
	public float baseAccuracy = 2;

	public Shooting(Mob shooter) {
		this.shooter = shooter;
	}
	
	public void updateWeapon(FirearmItem firearm) {
		this.firearm = firearm;
		
		// Defaults kept for weapons not listed: 1 to 3 shots and a 40 to 70 tick pause.
		maxShootsOne.set(1, 3);
		shootsPauseTime.set(40, 70);
		
		float shooterSeenDistMultiplier = 1;
		
		if(firearm != null) {
			if(firearm.compare(Item.minigun))
			{
				maxShootsOne.set(15, 60);
				shootsPauseTime.set(60, 120);
			}
			if(firearm.compare(Item.flamethrower))
			{
				maxShootsOne.set(15, 60);
				shootsPauseTime.set(60, 120);
			}
			
			if(firearm.compare(Item.RPG7) || firearm.compare(Item.RL50))
			{
				maxShootsOne.set(1);
				shootsPauseTime.set(120, 180);
			}
			
			if(firearm.compare(Item.glock17) || firearm.compare(Item.desertEagle))
			{
				maxShootsOne.set(1);
				shootsPauseTime.set(15, 45);
			}
			
			if(firearm.compare(Item.sniperRifleAW50))
			{
				maxShootsOne.set(1);
				shootsPauseTime.set(120, 180);
				shooterSeenDistMultiplier = 2;
			}
			if(firearm.compare(Item.g36))
			shooterSeenDistMultiplier = 1.5F;
			if(firearm.compare(Item.OICW))
			shooterSeenDistMultiplier = 1.4F;
			if(firearm.compare(Item.RL50))
			shooterSeenDistMultiplier = 2;
		}
		
		// On difficulty 0, shooters not on team 0 lose the range bonus. Seen distance is 14 × the
		// multiplier, e.g. 28 with the sniper rifle.
		if(shooter.team != 0)
		if(Game.level.difficulty == 0) {
			shooterSeenDistMultiplier = 1;
		}
		
		shooter.ai.seenDist(14 * shooterSeenDistMultiplier);
	}
	
	public boolean shootAction() {
		if(shootsTimerDelay > 0)
		shootsTimerDelay--;
		
		boolean shoot = false;
		
		// With shots left and no delay, the mob fires, and the count drops only when firearm.shoot
		// reports a shot. Once the count hits zero, a new burst and pause are drawn, and against
		// team 2 targets the pause is a third, e.g. 90 becomes 30.
		if(firearm != null)
		if(shootsTimerDelay == 0)
		if(currentShoots > 0) {
			if(shoot = firearm.shoot(shooter))
			currentShoots--;
		}
		else
		{
			currentShoots = rand.get(maxShootsOne.x, maxShootsOne.y);
			shootsTimerDelay = rand.get(shootsPauseTime.x, shootsPauseTime.y);
			
			if(shooter.ai.target != null && shooter.ai.target.team == 2)
			{
				shootsTimerDelay /= 3;
			}
		}
		
		return shoot;
	}

}
