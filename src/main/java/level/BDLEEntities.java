/*
 * Turns BDLE4 level entities into game entities by looking up each entity's type string in a table
 * of creator lambdas. handleEntities first rebuilds that table and clears the lookup maps. It then
 * reads the level's entities twice: the first pass creates and registers each entity and adds it
 * to the level; the second resolves bindings between entities by uniqueName, which needs every
 * entity to exist already. All state is static, so the maps describe the most recently handled
 * level.
 */
package level;

import app.Art;

import data.BDLE4Entity;
import data.BDLE4Level;
import data.BDLE4Path;

import game_object.BarbedWire;
import game_object.Bonfire;
import game_object.BottleChemicals;
import game_object.CommunicationDish;
import game_object.CrashedHelicopter;
import game_object.Door;
import game_object.Dummy;
import game_object.Elevator;
import game_object.Entity;
import game_object.ExplosivesPlace;
import game_object.ExtractionStation;
import game_object.Floor;
import game_object.GasBalloon;
import game_object.Gates;
import game_object.HammerSpawner;
import game_object.Helicopter;
import game_object.Incubator;
import game_object.ItemEntity;
import game_object.LabCommode;
import game_object.LabLamp;
import game_object.LampPost;
import game_object.Nest;
import game_object.NoteEntity;
import game_object.Obstacle;
import game_object.Plant;
import game_object.Sandbag;
import game_object.SlidingDoors;
import game_object.SolidWall;
import game_object.Switcher;
import game_object.Terminal;
import game_object.Tree;
import game_object.Vehicle;
import game_object.Wall;
import game_object.mob.Ally;
import game_object.mob.MSoldier;
import game_object.mob.Monster;
import game_object.mob.Player;
import game_object.mob.Primate;
import game_object.mob.Soldier;
import game_object.mob.TropicalBeetle;
import game_object.physic_object.Crate;
import game_object.physic_object.LabCrate;
import game_object.physic_object.TableChair;

import java.util.ArrayList;
import java.util.HashMap;

import utils.F;
import utils.vec.Vec2f;

public abstract class BDLEEntities {
	/**
	 * A creator may return null; createFrom then registers nothing for that entity.
	 */
	public interface IEntityCreator {
		Entity createEntity(BDLE4Entity e);
	}
	
	/**
	 * Keyed by the BDLE4 type string; a type with no entry makes createFrom return null and the
	 * entity is skipped.
	 */
	private static HashMap<String, IEntityCreator> entitiesCreator = new HashMap<>();
	
	/**
	 * Keyed by uniqueName; a duplicate name replaces the earlier entity, so later lookups and
	 * bindings reach only the last one.
	 */
	private static HashMap<String, Entity> entitiesMap = new HashMap<>();
	
	/**
	 * Only entities whose "id" attribute is non-empty are stored here.
	 */
	private static HashMap<String, Entity> entitiesMapFromID = new HashMap<>();
	
	/**
	 * Clears all three maps, so it must not run between the two passes of handleEntities or the
	 * binding pass would find nothing.
	 */
	public static void initEntitiesData() {
		entitiesCreator.clear();
		entitiesMap.clear();
		entitiesMapFromID.clear();
		
		// Besides creating the Player, this stores it on the static level field, which
		// handleEntities sets before the table is built.
		entitiesCreator.put("Player", e -> level.player = new Player(e.pos.x, e.pos.y));
		entitiesCreator.put("Ally", e -> new Ally(e, 2));
		entitiesCreator.put("Paul Greenberg", e -> new Ally(e, 1));
		entitiesCreator.put("Item", e -> new ItemEntity(e));
		entitiesCreator.put("Soldier", e -> new Soldier(e, -1));
		entitiesCreator.put("M-Soldier", e -> new MSoldier(e, 0));
		entitiesCreator.put("M-Soldier Fast", e -> new MSoldier(e, 1));
		entitiesCreator.put("Monster", e -> new Monster(e));
		entitiesCreator.put("Tropical Beetle 1", e -> new TropicalBeetle(e, 0));
		entitiesCreator.put("Tropical Beetle 2", e -> new TropicalBeetle(e, 1));
		entitiesCreator.put("Tropical Beetle 3", e -> new TropicalBeetle(e, 2));
		entitiesCreator.put("Beta Primate", e -> new Primate(e, 0));
		entitiesCreator.put("Alpha Primate", e -> new Primate(e, 1));
		
		// environment
		entitiesCreator.put("Plant", e -> new Plant(e.pos.x, e.pos.y));
		entitiesCreator.put("Tree", e -> new Tree(e.pos.x, e.pos.y));
		// Palm and bare trees differ only in the random bounds passed to F.rand when picking the
		// tree variant.
		entitiesCreator.put("Palm Tree", e -> new Tree(e.pos.x, e.pos.y, F.rand.geti(0, 7)));
		entitiesCreator.put("Bare Tree", e -> new Tree(e.pos.x, e.pos.y, F.rand.get(8, 13)));
		
		// обычные сущности
		entitiesCreator.put("Buggy", e -> new Vehicle(e, 0));
		entitiesCreator.put("Hammer", e -> new Vehicle(e, 5));
		entitiesCreator.put("Truck", e -> new Vehicle(e, 1));
		entitiesCreator.put("Inflatable Boat", e -> new Vehicle(e, 3));
		entitiesCreator.put("Patrol Boat", e -> new Vehicle(e, 4));
		entitiesCreator.put("Tank", e -> new Vehicle(e, 2));
		entitiesCreator.put("Helicopter", e -> new Helicopter(e));
		
		entitiesCreator.put("Wall", e -> new Wall(e));
		entitiesCreator.put("Floor", e -> new Floor(e));
		entitiesCreator.put("Door", e -> new Door(e));
		entitiesCreator.put("Sliding Doors", e -> new SlidingDoors(e));
		entitiesCreator.put("Gates", e -> new Gates(e));
		
		entitiesCreator.put("Lab Lamp", e -> new LabLamp(e));
		entitiesCreator.put("Lamp Post", e -> new LampPost(e));
		entitiesCreator.put("Extraction Station", e -> new ExtractionStation(e, Art.fuelStation));
		entitiesCreator.put("Communication Dish", e -> new CommunicationDish(e, Art.communicationDish));
		entitiesCreator.put("Crashed Helicopter", e -> new CrashedHelicopter(e));
		
		entitiesCreator.put("Rock", e -> new Obstacle(e, Art.images64[10][7]).shadow(0.05f));
		entitiesCreator.put("Dead Soldier", e -> new Obstacle(e, Art.images64[10+F.rand.get(6)][8], false, 5));
		entitiesCreator.put("Container", e -> new Obstacle(e, Art.container, true, 3).shadow(0.1f));
		entitiesCreator.put("Blood", e -> new Obstacle(e, Art.blood96[F.rand.get(2)][0], false, 5).dontPutGrid());
		entitiesCreator.put("Bonfire", e -> new Bonfire(e, Art.bonfire, false, 5));
		entitiesCreator.put("Barbed Wire", e -> new BarbedWire(e, Art.barbedWire, true, 3));
		entitiesCreator.put("Sandbag", e -> new Sandbag(e, Art.sandbag, true, 4));
		entitiesCreator.put("Bed", e -> new Obstacle(e, Art.bed1, true, 4));
		entitiesCreator.put("Soft Sofa", e -> new Obstacle(e, Art.softSofa, true, 4));
		entitiesCreator.put("Soft Chair", e -> new Obstacle(e, Art.softChair, true, 4));
		entitiesCreator.put("Stack of Firewood", e -> new Obstacle(e, Art.stackOfFirewood, true, 4));
		
		entitiesCreator.put("Wooden Table 1", e -> new TableChair(e, Art.woodenTable1));
		entitiesCreator.put("Wooden Table 2", e -> new TableChair(e, Art.woodenTable2));
		entitiesCreator.put("Chair 1", e -> new TableChair(e, Art.chair1));
		entitiesCreator.put("Chair 2", e -> new TableChair(e, Art.chair2));
		entitiesCreator.put("Crate", e -> new Crate(e));
		
		entitiesCreator.put("Terminal", e -> new Terminal(e, Art.images32[6][26], true, 4));
		entitiesCreator.put("Switcher", e -> new Switcher(e));
		entitiesCreator.put("Radio", e -> new Obstacle(e, Art.images32[5][26], true, 4));
		entitiesCreator.put("Dummy", e -> new Dummy(e));
		
		entitiesCreator.put("Soft Sofa 2", e -> new Obstacle(e, Art.softSofa2, true, 4));
		entitiesCreator.put("Bed 2", e -> new Obstacle(e, Art.bed2, true, 4));
		entitiesCreator.put("Bed 3", e -> new Obstacle(e, Art.bed3, true, 4));
		entitiesCreator.put("Lab Table 1", e -> new TableChair(e, Art.labTable1));
		entitiesCreator.put("Sink", e -> new Obstacle(e, Art.sink, true, 4));
		entitiesCreator.put("Chair 3", e -> new TableChair(e, Art.images32[10][26]));
		entitiesCreator.put("Bottle Chemicals", e -> new BottleChemicals(e, Art.images32[10][5]));
		entitiesCreator.put("Incubator", e -> new Incubator(e, Art.incubator));
		entitiesCreator.put("Lab Commode", e -> new LabCommode(e));
		entitiesCreator.put("Lab Crate", e -> new LabCrate(e, Art.images32[13][4]));
		entitiesCreator.put("Gas Balloon", e -> new GasBalloon(e));
		
		// Registers "Placer Sand 1" to "Placer Sand 6". The copy ii is needed because a lambda can
		// only capture an effectively final variable. For example, "Placer Sand 3" uses
		// images128[2][9].
		for (int i=1; i<=6; i++) {
			int ii =  i-1;
			entitiesCreator.put("Placer Sand " + i, e -> new Obstacle(e, Art.images128[ii][9], false, 5).dontPutGrid());
		}
		
		entitiesCreator.put("Solid Wall", e -> new SolidWall(e));
		entitiesCreator.put("Note", e -> new NoteEntity(e));
		entitiesCreator.put("Explosives Place", e -> new ExplosivesPlace(e));
		
		entitiesCreator.put("Hammer Spawner", e -> new HammerSpawner(e));
		
		entitiesCreator.put("Nest", e -> new Nest(e));
		
		entitiesCreator.put("Elevator Floor", e -> new Elevator(e));
		entitiesCreator.put("Elevator Place", e -> new Elevator.ElevatorPlace(e));
	}
	
	/**
	 * Held statically so the creator lambdas, such as the Player one, can reach the current level.
	 */
	private static LevelData levelData;
	private static Level level;
	
	/**
	 * When false, Player entities are not added to the level. Their creator still runs, so
	 * level.player is still assigned. The exact class comparison does not exclude subclasses of
	 * Player.
	 */
	public static boolean addPlayer=true;
	
	public static void handleEntities(LevelData levelData, Level level, BDLE4Level bdleLevel) {
		BDLEEntities.level = level;
		BDLEEntities.levelData = levelData;
		
		initEntitiesData();
		
		// First pass: create, register and place every entity. Static entities go through
		// addStatic and all others through add.
		bdleLevel.readEntities(e -> {
			Entity entity = createFrom(e);
			if (entity != null) {
				boolean add = true;
				if (!addPlayer) {
					if (entity.getClass() == Player.class) {
						add = false;
					}
				}
				if (add) {
					if (entity.isStatic) {
						level.addStatic(entity);
					} else {
						level.add(entity);
					}
				}
			}
		});
		
		// Second pass: for each created entity, look up every binding by uniqueName. Targets that
		// were never created are dropped silently.
		bdleLevel.readEntities(e -> {
			Entity entity = entitiesMap.get(e.uniqueName);
			if (entity != null) {
				e.bindings.forEach(eBind -> {
					Entity entityBind = entitiesMap.get(eBind.uniqueName);
					if (entityBind != null) {
						// The list is created only when a binding resolves, so an entity with no
						// resolved bindings keeps a null list.
						if (entity.bindings == null) {
							entity.bindings = new ArrayList<>();
						}
						entity.bindings.add(entityBind);
					}
				});
			}
		});
	}
	
	/**
	 * Returns null for unknown types, and for creators that return null, without touching the
	 * maps.
	 */
	public static Entity createFrom(BDLE4Entity e) {
		IEntityCreator creator = entitiesCreator.get(e.type);
		if (creator == null) {
			return null;
		}
		Entity entity = creator.createEntity(e);
		if (entity != null) {
			entitiesMap.put(e.uniqueName, entity);
			// The default "" means an entity without an id never enters the ID map.
			String id = e.attributes.stringValue("id", "");
			if (id.length() > 0) {
				entitiesMapFromID.put(id, entity);
			}
		}
		return entity;
	}
	
	public static Entity getEntity(String uniqueName) {
		return entitiesMap.get(uniqueName);
	}
	
	public static Entity getEntityID(String id) {
		return entitiesMapFromID.get(id);
	}
	
	/**
	 * A null path gives an empty list. Otherwise the list holds the points' own pos objects, in
	 * path order.
	 */
	public static ArrayList<Vec2f> getPath(BDLE4Path path) {
		ArrayList<Vec2f> newPath = new ArrayList<>();
		if (path != null) {
			path.points.forEach(p -> newPath
					.add(p.pos));
		}
		return newPath;
	}
}
