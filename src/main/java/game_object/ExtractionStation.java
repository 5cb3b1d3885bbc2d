/*
 * An obstacle that, once the player plants explosives from the backpack, runs a countdown and then
 * a chain of explosions along a path read from its level entity. onInteract takes the explosives,
 * switches the level music and spawns beetles at some path points. tick then counts 450 ticks,
 * posting a message each whole second, blows up the station itself, and afterwards detonates one
 * path point every 41 ticks from index 1 onward until explodeSeriesEnd is set. blownUp separates
 * the countdown phase from the chain phase, and render dims and shader-warps the station once it
 * is set.
 */
package game_object;

import app.Graphics;
import app.Image;
import app.markup_text.MarkupContainer;
import app.markup_text.MarkupImage;

import data.BDLE4Entity;

import game.Game;
import game.GameActionQueue;

import game_object.effects.ExplosivesExplosion;
import game_object.effects.MessageCloud;
import game_object.mob.TropicalBeetle;
import game_object.projectile.Shard;

import item.Item;

import java.util.List;

import level.BDLEEntities;
import level.Level;
import level.Messages;

import music.Sounds;

import stuff.Damage;

import utils.Lang;
import utils.vec.Vec2f;

public class ExtractionStation extends Obstacle {

	public ExtractionStation(BDLE4Entity e, Image image) {
		super(e, image);
		// The chain-explosion points are the positions of the entity's first path.
		explodeSeriesPath = BDLEEntities.getPath(e.getPath(0));
		
		depth = DEPTH_ITEMS;
	}

	private static final long serialVersionUID = 1L;
	
	public boolean explosivesActive;
	public int explosivesTimer;
	public boolean blownUp;
	
	public List<Vec2f> explodeSeriesPath;
	/**
	 * Starts at 1, so the chain never detonates path index 0.
	 */
	public int currentExplode = 1;
	public int nextExplodeTimer;
	public boolean explodeSeriesEnd;
	
	@Override
	public void onInteract() {
		explosivesActive = true;
		
		Game.player.backpack.paySpecialOne(Item.explosives);
		Game.level.musicPlaylist = "Mine Escape";
		Game.level.combatPlaylist = null;
		
		// The three lines are queued with rising delays so they appear one after another.
		GameActionQueue.add(0f, () -> MessageCloud.show(Game.player, Lang.g("Only 7 seconds?!", "Всего 7 секунд?!"), true));
		GameActionQueue.add(1f, () -> MessageCloud.show(Game.player, Lang.g("Damn, gotta get the hell out!", "Черт, надо уносить ноги!"), true));
		GameActionQueue.add(2f, () -> MessageCloud.show(Game.player, Lang.g("I hope the Hammer doesn't hit me.", "Надеюсь, на хаммере до меня не достанет."), true));;
		
		// A beetle is spawned only at path points more than 1280 units (20 × 64) from the station
		// that also pass the random check.
		explodeSeriesPath.forEach(pos -> {
			if(rand.get(1) == 0 && dist(pos) > 20f * 64f) {
				Game.level.add(new TropicalBeetle(pos.x, pos.y, rand.get(1)));
			}
		});
	}

	@Override
	public boolean isInteractable() {
		// Once armed, the station refuses further interaction, so the explosives cannot be planted
		// twice.
		if(explosivesActive) return false;
		if(Game.player.backpack.findSpecial(Item.explosives) != null) return true;
		return false;
	}

	@Override
	public MarkupContainer getMarkupHints() {
		MarkupContainer mc = new MarkupContainer();
		mc.add(Lang.g("Plant Explosives", "Заложить взрывчатку"), new MarkupImage(Item.explosives.icon, 1f));
		return mc;
	}
	
	@Override
	public boolean blocks(Entity e) {
		// Shard projectiles always pass through; every other entity uses Obstacle's blocking rule.
		if(e instanceof Shard) return false;
		else return super.blocks(e);
	}
	
	@Override
	public void tick() {
		super.tick();
		
		if(!blownUp) {
			if(explosivesActive) {
				// At 60 ticks per message, 450 ticks gives counts of 7 (timer 0), 6 (timer 60) and
				// so on, down to 0 (timer 420, since 30 / 60 truncates).
				int maxTimer = 450;
				if(explosivesTimer % 60 == 0) {
					int sec = (maxTimer - explosivesTimer) / 60;
					Game.messages.add(new Messages.Message(Lang.g("Explosion through", "До взрыва") + " " + sec + " " + Lang.g("sec.", "сек.")));
				}
				// Pre-increment means the blast happens on the tick the timer goes from 450 to
				// 451.
				if(++explosivesTimer > maxTimer) {
					blownUp = true;
					// The counter must climb from -120 to above 40, so the first chain explosion
					// follows the main blast by 161 ticks.
					nextExplodeTimer = -120;
					
					Game.level.explode(null, this, 64f * 8f, new Damage(1, 2000f * 2f, 5f), 30, new ExplosivesExplosion(0f, 0f), true);
					Sounds.play("Rocket Explosion", rand.get(0.6f, 0.7f), 1f, this);
				}
				
				Entity focusedEntity;
				// focusedEntity is read once into a local so that the type check and the cast use
				// the same object.
				if((!Game.player.removed) && ((focusedEntity = Game.player.focusedEntity) instanceof Vehicle)) {
					Vehicle v = (Vehicle) focusedEntity;
					// Queued only on ticks where the vehicle's driveTime is exactly 2, not on
					// every tick the player drives.
					if(v.driveTime == 2) {
						GameActionQueue.add(0f, () -> MessageCloud.show(Game.player, Lang.g("GO, POWER UP, GO!", "ДАВАЙ, ЗАВОДИСЬ, НУ ЖЕ!"), true));
					}
				}
			}
		}
		else {
			// After each reset to 0 the counter needs 41 increments, so chain explosions are 41
			// ticks apart.
			if(++nextExplodeTimer > 40) {
				nextExplodeTimer = 0;
				if(currentExplode < explodeSeriesPath.size()) {
					Game.level.explode(null, explodeSeriesPath.get(currentExplode), 64f * 6f, new Damage(1, 1000f * 4f, 5f), 30, new ExplosivesExplosion(0f, 0f), true);
					Sounds.play("Rocket Explosion", rand.get(0.6f, 0.7f), 1f, explodeSeriesPath.get(currentExplode));
					currentExplode++;
					
					if(!Game.player.removed) {
						// currentExplode has already been incremented, so 4 means the explosion at
						// index 3 has just fired.
						if(currentExplode == 4) {
							GameActionQueue.add(0f, () -> MessageCloud.show(Game.player, Lang.g("Fuck you!", "Твою мать!"), true));
							GameActionQueue.add(2f, () -> MessageCloud.show(Game.player, Lang.g("Where did they come from?!", "Откуда они вылезли?!"), true));
							GameActionQueue.add(4f, () -> MessageCloud.show(Game.player, Lang.g("Only bugs were missing!", "Только жуков сейчас не хватало!"), true));
						}
						if(currentExplode == 12) {
							GameActionQueue.add(0f, () -> MessageCloud.show(Game.player, Lang.g("Burn in hell you bastards!", "Горите в аду, твари!"), true));
						}
						// These two checks are relative to the path length; for example, with 30
						// points they fire after indices 21 and 27.
						if(currentExplode == explodeSeriesPath.size() - 8) {
							GameActionQueue.add(0f, () -> MessageCloud.show(Game.player, Lang.g("Push it! Just a little more.", "Поднажми! Еще чуть-чуть."), true));
						}
						if(currentExplode == explodeSeriesPath.size() - 2) {
							GameActionQueue.add(0f, () -> MessageCloud.show(Game.player, Lang.g("Ohhh, finally!", "О-о-о, ну наконец-то!"), true));
						}
					}
				}
				else {
					// When the path is used up, the flag is set and stays set; later ticks only
					// set it again.
					explodeSeriesEnd = true;
				}
			}
		}
	}
	
	@Override
	public void render(Graphics g) {
		g.col(color);
		
		// The floating shader is applied and reset only while blownUp, so each apply is matched by
		// a reset.
		if(blownUp) {
			Level.applyFloatingShader(g, 0.05f, 30f, 1f);
		}
		g.shade(blownUp ? 0.1f : 1f);
		renderSelf(g);
		if(blownUp) {
			g.resetShader();
		}
		g.resetCol();
	}
}
