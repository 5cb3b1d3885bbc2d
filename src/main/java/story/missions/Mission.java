/*
 * Holds a mission's ordered objectives with a cursor on the active one, steps events and the
 * active objective each tick, and draws that objective's HUD text plus a radar that marks
 * objective locations. Objectives are registered with addObjective, start selects the first, and
 * nextObjective advances the cursor until the last one, where it stays. renderUI reads the active
 * objective's delay and visibleIndex to slide the text in and to fade and blink the radar.
 */
package story.missions;

import app.Art;
import app.F2;
import app.Graphics;
import app.Image;
import app.Input;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import game_object.Entity;
import game_object.mob.Mob;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import level.BDLEEntities;

import music.Sounds;

import story.Events;
import story.Objective;

import utils.F;
import utils.Rand;
import utils.vec.Vec2f;

public abstract class Mission implements Serializable {
	private static final long serialVersionUID = 1L;

	protected static final Rand rand = new Rand();

	public static final int ROACH_CRAIG=0;
	public static final int PAUL_GREENBERG=1;
	public static final int FRANK=2;
	public static final int JAKE=3;
	public static final int JOSEPH=4;

	public Events events = new Events();
	public List<Objective> objectives = new ArrayList<>();
	public Objective currentObjective;
	protected Objective lastObj;
	public int currentObjectiveIndex;
	public int timeElapsed;
	public boolean shadowLighting = true;

	// selects the first objective if none is active yet
	public Mission start() {
		// Needs at least one registered objective, or get(0) throws; a second call leaves the
		// current progress untouched.
		if (currentObjective == null) {
			currentObjectiveIndex = 0;
			currentObjective = objectives.get(currentObjectiveIndex);
			Sounds.play("Objective");
		}

		return this;
	}

	public Objective addObjective(Objective objective) {
		// The index matches the list position, so the first objective gets 0; lastObj keeps the
		// latest one for subclasses to refer to.
		objective.index = objectives.size();
		objectives.add(objective);
		return lastObj = objective;
	}

	public void nextObjective() {
		// On the last objective this does nothing: no change and no sound.
		if (currentObjectiveIndex < objectives.size() - 1) {
			currentObjective = objectives.get(++currentObjectiveIndex);
			Sounds.play("Objective", 0.7f, 1f);
		}
	}

	public void update() {
		// While the player is removed, the events, the objective and timeElapsed all stay frozen.
		if (Game.player.removed) return;
		events.update();
		if (currentObjective != null) {
			currentObjective.update();
		}
		++timeElapsed;
	}

	/** returns false if all enemies are removed */
	protected final boolean enemiesAlive(List<? extends Mob> enemies) {
		for (Mob m : enemies) {
			if (!m.removed) return true;
		}

		return false;
	}

	protected static Entity getEntity(String uniqueName) {
		return BDLEEntities.getEntity(uniqueName);
	}

	protected static <T extends Entity> T getEntityID(String id) {
		return (T) BDLEEntities.getEntityID(id);
	}

	public void renderUI(Graphics g) {
		final Objective obj = currentObjective;
		if (obj == null) return;

		final float mapx = 72, mapy = 72;
		// The delay pushes the text left by 500 units per unit of delay, so a delay of 0.1 gives x
		// = 132 - 50 = 82.
		final float x = mapx + 60 - obj.delay * 500, y = mapy - 55;

		if (obj.subObjectives != null)
			if (!obj.subObjectivesIsCounter) {
				float yy = y;
				for (Objective subObj : obj.subObjectives) {
					yy += 20; // space between all the little subobjectives
					subObj.renderUI(g, x + 20 - subObj.delay * 500, yy, true);
				}
			} else {
				Objective objCounter = new Objective(obj.subObjectivesCounterName);
				final int subObjMax = obj.subObjectives.size();
				objCounter.name += " " + (subObjMax - obj.subObjectivesAvailables) + " / " + subObjMax;
				objCounter.isCompleted = obj.subObjectivesAvailables == 0;
				objCounter.delay = obj.delay;
				objCounter.visibleIndex = Math.max(obj.visibleIndex - 8, 0);
				objCounter.renderUI(g, x + 20, y + 20, true);
			}

		obj.renderUI(g, x, y, false);

		final float mapsize = 128;
		// The background dims while the mouse is within 64 units, half the map size, of the radar
		// centre; the next line fades it in as visibleIndex goes from 0 to 60.
		float bgalpha = 0.4f + 0.6f * F2.tonumf(F.dist(Input.Mouse.xUI, Input.Mouse.yUI, mapx, mapy) > mapsize / 2);
		bgalpha *= F2.smoothstep(0, 60, obj.visibleIndex, 0, 1);
		if (!Game.advancedRadar) {
			g.col(0.9f, 1f, 0.9f, 0.4f * bgalpha);
			g.drawGlow(Art.radar.img(), mapx, mapy, mapsize, mapsize, 1f, 0, true, 4, 6, new Color(0.3f, 1f, 0.2f, 0.25f * bgalpha));
		} else {
			g.col(0.2f, 0.22f, 0.2f, 0.94f * bgalpha);
			g.drawGlow(Art.radar.img(), mapx, mapy, mapsize, mapsize, 1f, 0, true, 4, 6, new Color(0.3f, 1f, 0.2f, 0 * bgalpha));
		}

		g.resetCol();
		if (Game.advancedRadar) {
			Game.level.radarMap.render(g, mapx, mapy, bgalpha);
		}

		// The main location is always marked, but a sub-objective's only while it is incomplete.
		List<Vec2f> locations = new ArrayList<>();
		if (obj.location != null) {
			locations.add(obj.location);
		}
		if (obj.subObjectives != null) {
			for (Objective subObj : obj.subObjectives) {
				if (subObj.location != null && !subObj.isCompleted) {
					locations.add(subObj.location);
				}
			}
		}
		Color crosshairColor = new Color(0.8f, 0.1f, 0f, 0.35f * bgalpha);
		float crosshairSize = 10;
		if (!Game.advancedRadar) {
			crosshairColor.set(0.2f, 0.1f, 0f, 0.35f * bgalpha);
			crosshairSize = 48;
		}
		g.crosshair(mapx, mapy, crosshairSize, 1.5f, F2.sinabs(Game.ticks * .05f, 2), 0, crosshairColor);

		float maxDist = 65;
		float dist, realDist;
		Vec2f locationHud;
		float angle;
		Image mark;
		float markScale;

		// Markers stay steady once visibleIndex reaches 60; before that they blink, shown for 5
		// ticks out of every 10.
		if (obj.visibleIndex >= 60 || obj.visibleIndex / 5 % 2 == 0) {
			for (Vec2f loc : locations) {
				// Dividing by 16 gives the metres shown on the label; the simple radar clamps the
				// marker radius to 65.
				realDist = Game.player.dist(loc) / 16f;
				locationHud = loc.copy().sub(Game.player);
				dist = Math.min(realDist, maxDist);
				if (Game.advancedRadar) {
					// The advanced radar instead scales the world offset into map units and takes
					// its length as the distance.
					locationHud.x *= Game.level.radarMap.mapWidth / Game.level.radarMap.realLevelWidth;
					locationHud.y *= Game.level.radarMap.mapHeight / Game.level.radarMap.realLevelHeight;
					dist = locationHud.lensqrt();
				} else
					locationHud.norm().scale(dist);

				angle = 0;
				mark = Art.icons32[1][3];
				markScale = (obj.visibleIndex % 20f / 19f) * 0.5f + 0.5f;

				// A target at or beyond 65 is pinned to that edge and drawn with another icon
				// turned toward it at full scale; otherwise the marker pulses between 0.5 and 1
				// every 20 ticks.
				if (dist >= maxDist) {
					if (Game.advancedRadar) locationHud = locationHud.norm().scale(maxDist);
					angle = Game.player.dir(loc);
					mark = Art.icons32[0][3];
					markScale = 1;
				}
				locationHud.add(mapx, mapy);
				g.col(1, 0.5f, 0, markScale * bgalpha);
				g.drawGlow(mark.img(), locationHud.x, locationHud.y, 12, 12, markScale, angle, true, 3, 3,
						new Color(1, 0, 0.2f, 0.5f * bgalpha));

				// The label sits 16 units from the marker, on the side facing the player.
				Vec2f distShowPos = Vec2f.lendir(12 + 4, loc.dir(Game.player)).add(locationHud);
				g.draw(Art.fontMenu, (int) realDist + " m", distShowPos.x, distShowPos.y, 0, 0, 0.25f, new Color(0.2f, 0.8f, 0, bgalpha));
			}
		}
		g.resetCol();
	}
}
