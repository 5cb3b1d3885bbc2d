/*
 * Loads named polygon triggers from a level file, grouped by type, and fires an action on each
 * update while the player's collider overlaps one. Actions come from a static map filled once at
 * class load and keyed by the trigger type string, so every Triggers instance shares them. Zone
 * types listed in nonRemovables fire on every overlapping update. Any other type is removed after
 * its first hit, so it fires once.
 */
package level;

import app.F2;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;

import data.BDLE4Attributes;
import data.BDLE4Level;

import game.CheckpointManager;
import game.Game;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Triggers implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Shared by all instances; update looks up the action by trigger type.
     */
    public static final HashMap<String, ITriggerAction> triggerActions = new HashMap<String, ITriggerAction>();

    public static interface ITriggerAction {
        public void intersectsAction(Trigger t);
    }

    public static class Trigger implements Serializable {
        private static final long serialVersionUID = 1L;

        public float[] verticesPolygon;
        public String type;
        public String id;

        public BDLE4Attributes attributes;
    }

    public final HashMap<String, List<Trigger>> list = new HashMap<String, List<Trigger>>();

    /**
     * Each trigger read from the level is appended to the list for its type, and that list is
     * created the first time the type appears.
     */
    public Triggers(BDLE4Level bdleLevel) {
        bdleLevel.readTriggers((trigger) -> {
            Trigger newTrigger = new Trigger();
            newTrigger.verticesPolygon = trigger.polygonVertices;
            newTrigger.id = trigger.name;
            newTrigger.type = trigger.type;
            newTrigger.attributes = trigger.attributes;
            List<Triggers.Trigger> triggersList = this.list.get(trigger.type);
            if (triggersList == null) {
                this.list.put(trigger.type, triggersList = new ArrayList<Triggers.Trigger>());
            }
            triggersList.add(newTrigger);
        });
    }

    public void update() {
        for (List<Trigger> triggers: this.list.values()) {
            for (int i = 0; i < triggers.size(); i++) {
                Trigger t = triggers.get(i);
                // Polygons are rebuilt from the vertex arrays on each update. The overlap uses a
                // convex polygon test, so both shapes are treated as convex.
                Polygon triggerPolygon = new Polygon(t.verticesPolygon);
                Polygon ePolygon = Game.player.collider.updatePolygon(0, 0);
                if (Intersector.overlapConvexPolygons(triggerPolygon, ePolygon)) {
                    Triggers.triggerActions.get(t.type).intersectsAction(t);
                    if (!F2.equalsOne(t.type, Triggers.nonRemovables)) {
                        // The i-- keeps the index on the element that shifted into the removed
                        // slot, so the next trigger is not skipped.
                        triggers.remove(i--);
                    }
                }
            }
        }
    }

    private static final String[] nonRemovables = new String[] {
        "Dark Zone",
        "Light Zone",
        "Ambient Music Zone",
        "Combat Music Zone"
    };

    static {
        Triggers.triggerActions.put("Dark Zone", (e) -> {
            Game.level.ambientSystem.ambientFade = true;
        });
        Triggers.triggerActions.put("Light Zone", (e) -> {
            Game.level.ambientSystem.ambientFade = false;
        });
        Triggers.triggerActions.put("Ambient Music Zone", (e) -> {
            // A missing Playlist attribute yields an empty string.
            Game.level.musicPlaylist = e.attributes.stringValue("Playlist", "");
        });
        Triggers.triggerActions.put("Combat Music Zone", (e) -> {
            Game.level.combatPlaylist = e.attributes.stringValue("Playlist", "");
        });
        Triggers.triggerActions.put("Save", (e) -> {
            CheckpointManager.checkpoint();
        });
        Triggers.triggerActions.put("Finish", (e) -> {
        });
    }
}
