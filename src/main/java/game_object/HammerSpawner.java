/*
 * A map-placed trigger that arms once the player comes within 480 units. After that, it sends a
 * vehicle driven by a copy of a template soldier at the player. A spawn needs the player between
 * 800 and 1920 units away and within 90 degrees of the spawner's facing. At most maxSpawn groups
 * live at once, spawns are spaced by 180 ticks, and each tick drops groups whose vehicle is
 * removed or has lost its driver.
 */
package game_object;

import data.BDLE4Entity;

import game.Game;

import game_object.mob.Soldier;

import item.FirearmItem;
import item.Item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import utils.F;

public class HammerSpawner extends Entity {
    private static final long serialVersionUID = 1L;

    public float angle;
    public List<Group> spawned = new ArrayList<>();
    public Soldier driver;
    /**
     * Cap on groups alive at once; a new group spawns only while the live count is below it.
     */
    public int maxSpawn = 1;
    public int spawnDelay;
    public boolean spawnActive;
    public boolean needSpawn;

    public HammerSpawner(BDLE4Entity e) {
        super(e.pos.x, e.pos.y);
        this.angle = e.angle;
        // The default template driver is a soldier with an m16; it is only copied into groups,
        // never added to the level here.
        setDriver(new Soldier(x, y, -1, Item.m16));
    }

    public HammerSpawner setDriver(Soldier driver) {
        this.driver = driver;
        return this;
    }

    @Override
    public boolean blocks(Entity e) {
        return false;
    }

    @Override
    public void tick() {
        super.tick();

        float dist = dist(Game.player);

        if (spawnDelay > 0) spawnDelay--;

        if (spawnActive) {
            if (!Game.player.removed && spawnDelay == 0) {
                if (spawned.size() < maxSpawn) {
                    if (dist > 800f && dist < 1920f) {
                        // Spawns only when the player lies within 90 degrees on either side of the
                        // spawner's facing angle.
                        if (F.diffAngleAbs(angle, dir(Game.player)) < 90f) {
                            Group group = new Group();
                            spawned.add(group);

                            group.vehicle = new Vehicle(x, y, 5);
                            // serializeCopy gives each group its own soldier, so the template
                            // stays reusable for later spawns.
                            group.driver = (Soldier) driver.serializeCopy();
                            group.driver.set(this);

                            Game.level.add(group.vehicle);
                            Game.level.add(group.driver);

                            group.driver.drive(group.vehicle).ai.alert(Game.player);
                            // The drive target is a snapshot of the player's position at spawn
                            // time.
                            group.driver.drivePos = Game.player.copy();

                            group.vehicle.setLife(1200f);

                            Item weapon = Item.buggyGun;

                            // A random roll replaces the buggy gun with rockets on some spawns.
                            if (rand.get(2) == 0) {
                                weapon = Item.buggyRockets;
                            }

                            group.vehicle.weapon = (FirearmItem) weapon.newItem();
                            group.vehicle.speedMultiplier = 1.4f;
                            // The vehicle is launched at speed 8 along the spawner's facing, so it
                            // enters already moving.
                            group.vehicle.setMotion(8f, angle);

                            spawnDelay = 180;
                        }
                    }
                }
            }

            for (int i = 0; i < spawned.size(); i++) {
                // Decrementing i after removal re-checks the element that shifted into this index.
                if (!spawned.get(i).active()) spawned.remove(i--);
            }
        } else {
            // Arming is one-way; spawnActive is never cleared.
            if (dist < 480f) {
                this.spawnActive = true;
            }
        }
    }

    private static class Group implements Serializable {
        private static final long serialVersionUID = 1L;

        public Vehicle vehicle;
        public Soldier driver;

        public boolean active() {
            // A group stays live while its vehicle exists and still has a driver.
            if (!vehicle.removed && vehicle.driver != null) return true;
            return false;
        }
    }

}
