/*
 * A goal shown in the UI that completes by its own condition or, when it has sub-objectives, once
 * every sub is complete and each sub's completion action has run. The parent's own completion
 * waits until no dialogue is active. After completion, its action fires once actionCompletedTime
 * ticks have passed, and the parent's timer restarts whenever a dialogue is shown. Sub-objectives
 * are advanced only through the parent's update, which reads and sets their fields directly.
 * visibleIndex and delay drive renderUI's typewriter reveal and the eased highlight.
 */
package story;

import app.Art;
import app.F2;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import utils.vec.Vec2f;

public class Objective implements Serializable {
	private static final long serialVersionUID = 1L;

	public Object name;
	public ICondition iCompleted;
	public IAction iActionCompleted;
	/**
	 * 60 ticks for a top-level objective; addSub lowers a sub's value to 30.
	 */
	public int actionCompletedTimer, actionCompletedTime = 60;
	private boolean completeActionPerformed;
	public boolean isCompleted;
	/**
	 * index is the position in the parent's list; visibleIndex counts updates for the name reveal.
	 */
	public int index, visibleIndex;
	/**
	 * Set to 1 on completion and eased toward 0 each update.
	 */
	public float delay = 1;
	public Vec2f location;
	
	public List<Objective> subObjectives;
	public Objective lastSubObj;
	public boolean subObjectivesIsCounter;
	public Object subObjectivesCounterName;
	/**
	 * Number of unfinished sub-objectives found on the last update.
	 */
	public int subObjectivesAvailables;

	
	public Objective(Object name) {
		this.name = name;
	}
	
	public Objective(Object name, Vec2f location) {
		this.name = name;
		this.location = location;
	}
	
	/**
	 * Returns the parent for chaining; lastSubObj gives access to the sub just added.
	 */
	public Objective addSub(Objective subObjective) {
		if(subObjectives == null)
			subObjectives = new ArrayList<>();
		subObjective.index = subObjectives.size();
		subObjective.actionCompletedTime = 30;
		subObjectives.add(subObjective);
		lastSubObj = subObjective;
		return this;
	}
	
	public Objective setSubObjectivesCounter(Object counterName) {
		subObjectivesCounterName = counterName;
		subObjectivesIsCounter = true;
		return this;
	}
	
	public Objective onCompleted(IAction iActionCompleted) {
		this.iActionCompleted = iActionCompleted;
		return this;
	}
	
	public Objective condCompleted(ICondition iCompleted) {
		this.iCompleted = iCompleted;
		return this;
	}
	
	public void update() {
		visibleIndex++;
		delay += (0f - delay) * 0.2f;
		if(subObjectives != null) {
			if(!isCompleted) {
				// Recounted from zero every update.
				subObjectivesAvailables = 0;
				boolean subObjActionCompleted = true;
				for(Objective subObj : subObjectives) {
					subObj.visibleIndex++;
					subObj.delay += (0f - subObj.delay) * 0.2f;
					if(!subObj.isCompleted) {
						subObjectivesAvailables++;
						// A sub's condition is checked even while a dialogue runs; only the
						// parent's completion waits.
						if(subObj.iCompleted != null && subObj.iCompleted.conditionCompleted()) {
							subObj.isCompleted = true;
							subObj.delay = 1;
						}
					} else {
						// A sub's own action timer does not restart during dialogue.
						if(subObj.iActionCompleted != null && !subObj.completeActionPerformed) {
							if(++subObj.actionCompletedTimer > subObj.actionCompletedTime) {
								subObj.completeActionPerformed = true;
								subObj.iActionCompleted.action();
								subObjActionCompleted = true;
							}
						}
						// Subs without an action count as done at once so they do not hold back
						// the parent.
						if(subObj.iActionCompleted == null) {
							subObj.completeActionPerformed = true;
						}
					}
					if(!subObj.completeActionPerformed)
						subObjActionCompleted = false;
				}
				// With two subs both complete, one of them 10 ticks into its 30-tick action wait,
				// subObjActionCompleted is false, so the parent waits about 20 more ticks.
				if(subObjectivesAvailables == 0 && 
						Game.level.dialogueSystem.currentDialogue == null)
					if(subObjActionCompleted) {
						isCompleted = true;
						// Counter-style objectives also reset delay to 1 on completion.
						if(subObjectivesIsCounter) {
							delay = 1;
							return;
						}
					}
			} else {
				// While a dialogue shows, the countdown restarts, so the action fires
				// actionCompletedTime ticks after the dialogue closes.
				if(Game.level.dialogueSystem.currentDialogue != null)
					actionCompletedTimer = 0;
				if(iActionCompleted != null && !completeActionPerformed) {
					if(++actionCompletedTimer > actionCompletedTime) {
						completeActionPerformed = true;
						iActionCompleted.action();
					}
				}
				
			}
		} else {
			// Leaf objective: its own condition, checked only while no dialogue is active.
			if(!isCompleted && iCompleted != null) {
				if(iCompleted.conditionCompleted() && 
						Game.level.dialogueSystem.currentDialogue == null) {
					isCompleted = true;
					delay = 1;
				}
			}
			if(Game.level.dialogueSystem.currentDialogue != null)
				actionCompletedTimer = 0;
			if(isCompleted && iActionCompleted != null && !completeActionPerformed) {
				if(++actionCompletedTimer > actionCompletedTime) {
					completeActionPerformed = true;
					iActionCompleted.action();
				}
			}
		}
	}
	
	public void renderUI(Graphics g, float x, float y, boolean isSub) {
		String objName = name.toString();
		// One character per three updates; visibleIndex 30 shows 10 characters.
		objName = objName.substring(0, Math.min(objName.length(), visibleIndex / 3));
		float sn = F2.sinabs(visibleIndex * .25f, 1);
		float scl = isSub ? 0.2f : .25f;
		// The background box width follows the revealed text's measured width plus 10.
		float mw = Art.getFontBounds(Art.fontDD, objName, scl).x + 10;
		float hh = isSub ? 15 : 18;
		if(isSub) {
			g.linew(6);
			g.line(x, y, x-20, y, new Color(0.05f, 0, 0, 0.5f));
			g.line(x-20, y, x-20, y-20, new Color(0.05f, 0, 0, 0.7f));
			g.roundedRect(x-8, y - hh/2f + 1, mw+15, hh, 5, true, 
					new Color(0.05f, 0, 0, 0.6f));
		} else {
			g.rect(x-8, y - hh/2f + 1, mw+15, hh, true, true,
					new Color(0.05f, 0, 0, 0.8f), 
					new Color(0.2f, 0.2f, 0.2f, 0.5f));
		}
		g.shapesEnd();
		g.rlinew();
		g.draw(Art.fontDD, objName, 
				x + 10, y, -1, 0, scl, 
				isCompleted ? new Color(0.05f, 0.5f, 0.1f, 1)
						: new Color(1f - F2.tonumf(isSub) * 0.4f, 0.6f, 0.1f, 1));
		// Completed objectives get a 3-unit bar across the name instead of the pulsing marker.
		if(isCompleted) {
			g.rect(x + 5, y + 0, mw, 3, true,
					new Color(0.2f, 0.2f, 0.2f ,0.8f)); 
		} else {
			if(isSub) {
				float sz = 4 + sn * 3;
				g.circle(x, y, sz, sz, 8, true, true, 
						new Color(0.7f, 0.6f, 0, 0.4f + sn * 0.5f));
			} else {
				g.rect(x, y, 6 + sn * 4, 
						true, true, 
						new Color(1f, 0.6f, 0, 0.5f + sn * 0.5f));
			}
			
		}
		g.shapesEnd();
	}
}
