/*
 * Holds one game level: a two-layer tile map, the entities and particle systems in it, and the
 * per-frame update and draw passes. loadLevel reads a level file through initMap and setTile, then
 * hands entities to BDLEEntities and builds triggers. Each tick runs random and visible tile
 * updates, static entities near the camera, then the main entity list, re-indexing the 32-pixel
 * entity grid as entities move and dropping removed ones. render builds a chain of off-screen
 * canvases (walls, floors, tile layers, liquids, objects, lighting) and merges them through post
 * shaders into the final frame. The static init() sets up the canvases, map buffer, lightmap and
 * shadow lighting shared by every level.
 */
package level;

import app.Art;
import app.Buffer;
import app.Canvas;
import app.F2;
import app.Graphics;
import app.Image;
import app.Noise;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

import data.BDLE4Level;

import game.Game;

import game_object.Corner;
import game_object.Entity;
import game_object.GameObject;
import game_object.ObjectTile;
import game_object.Vehicle;
import game_object.effects.Effect;
import game_object.effects.Particle;
import game_object.effects.ParticleSystem;
import game_object.mob.Mob;
import game_object.mob.Player;
import game_object.projectile.Shard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import level.entity_grid.EntityGrid;
import level.entity_grid.GridCell;
import level.event.EventManager;
import level.minimap.Minimap;
import level.minimap.MinimapMark;
import level.tiles.Tile;

import music.Playlist;

import story.DialogueSystem;
import story.missions.Mission;

import stuff.Damage;

import utils.F;
import utils.Rand;
import utils.vec.Vec2f;
import utils.vec.Vec3f;
import utils.vec.Vec4f;

public class Level {


    /**
     * Shared by all Level instances because it is static; drives random tile ticks, ambient
     * particles and the gray tone of blast particles.
     */
    private static final Rand rand = new Rand();
    private static final Rand srand = new Rand();

    // basic GameObjects
    public EntityGrid       entityGrid             = new EntityGrid(32);
    /**
     * Entities added through addStatic live only here, never in entities; each tick only those
     * near the camera are collected and ticked.
     */
    public EntityGrid       staticEntityGrid       = new EntityGrid(32);
    /**
     * Refilled on every tick by staticEntitiesUpdate and read by render, so render draws the
     * static entities gathered on the last tick.
     */
    private ArrayList<Entity> staticEntitiesList   = new ArrayList<>();

    /**
     * Order sets tick order; add(e, index) can insert at a chosen position, and entities added
     * during tick are still ticked in that same tick.
     */
    public ArrayList<Entity> entities           = new ArrayList<>();
    public ArrayList<Mob>    mobs               = new ArrayList<>();
    public ArrayList<Vehicle> vehicles          = new ArrayList<>();
    public ArrayList<Entity> dangerousEntities  = new ArrayList<>();
    /**
     * Rebuilt at the start of every tick from the entities whose isAlertable() is true.
     */
    public ArrayList<Entity> mobsAlertables     = new ArrayList<>();
    /**
     * Cleared at the start of each tick and refilled with surviving entities that report
     * alwaysRender() or are not in the grid, so render draws them even though the grid query
     * cannot find them.
     */
    public ArrayList<Entity>  alwaysRender      = new ArrayList<>();
    /**
     * Created only in loadLevel and updated in every tick, so tick needs loadLevel to have run
     * first.
     */
    public Triggers          triggers;
    public DialogueSystem    dialogueSystem = new DialogueSystem();

    // effects
    public ParticleSystem effectsFront                  = new ParticleSystem();
    public ParticleSystem effectsLighting               = new ParticleSystem();
    public ParticleSystem effectsWater                  = new ParticleSystem();
    public ParticleSystem effects                       = new ParticleSystem();
    public ParticleSystem effectsOnTiles                = new ParticleSystem();
    public ParticleSystem effectsPost                   = new ParticleSystem();
    public ParticleSystem effectsInformers              = new ParticleSystem();
    public ParticleSystem effectsBlast                  = new ParticleSystem();
    public ParticleSystem effectsDiffusion              = new ParticleSystem();
    public ParticleSystem effectsWaterDiffusion         = new ParticleSystem();
    public ParticleSystem effectsBlackWhite             = new ParticleSystem();


    /**
     * Created once, at 1x1, by init and kept across levels.
     */
    public static Buffer mapBuffer;

    // systems
    public Lighting lighting;



    // data
    public int w, h;
    /**
     * Indexed as tiles[layer][x + y * w]; layer 0 is the back layer and layer 1 the front layer.
     * With w = 100, tile (3, 2) sits at index 203.
     */
    public short[][] tiles;
    public LevelData levelData;
    public Mission mission;
    public String musicPlaylist;
    public String combatPlaylist;
    /**
     * Copied into difficulty when a Level is constructed, so a later change only affects levels
     * built afterwards.
     */
    public static int selectedDifficulty;
    public int difficulty;

    public Player player;
    /**
     * Goes up by one per tick and feeds the time uniforms of most shaders below.
     */
    public float ticks;

    public AmbientSystem ambientSystem = new AmbientSystem();
    public EventManager  eventManager  = new EventManager();
    public Minimap       minimap;
    public RadarMap      radarMap      = new RadarMap(this);


    /**
     * Only the playlist's name is kept; a null playlist clears the setting. setCombat does the
     * same for the combat playlist.
     */
    public void setMusic(Playlist playlist) { musicPlaylist = playlist == null ? null : playlist.name; }
    public void setCombat(Playlist playlist) { combatPlaylist = playlist == null ? null : playlist.name; }



    /**
     * Sets up shared render state; the shadow lighting is sized to half the game resolution.
     */
    public static void init() {
        Canvases.init();
        if (mapBuffer == null) mapBuffer = new Buffer(1, 1);
        Lighting.refreshLightmap();
        LightingShadow.init(Game.WIDTH/2, Game.HEIGHT/2);
    }


    /**
     * lighting is created here because initMap calls lighting.init() and would otherwise find it
     * null.
     */
    public Level() {
        lighting = new Lighting(this);

        difficulty = selectedDifficulty;
    }
    public void dispose() {
        // Only entities in the main list are disposed; entities held by the static grid are not
        // touched.
        entities.forEach(e -> e.dispose());
    }
    /**
     * The file path comes from levelData.toLevelLoaded. initMap has to run before readTiles,
     * because setTile writes into the arrays it allocates and checks bounds against w and h.
     */
    public void loadLevel(LevelData levelData) {
        this.levelData = levelData;
        var map = BDLE4Level.load("data/levels/" + levelData.toLevelLoaded + ".bdle4lvl");
        initMap(map.tiledMap.width, map.tiledMap.height);
        map.tiledMap.readTiles((layer, tile, x, y) -> {
            // layer.index selects tile layer 0 or 1, and file tile values are mapped through
            // Tile.map. setTile drops coordinates outside the map without an error.
            setTile(x, y, layer.index, Tile.map.get(tile));
        });
        BDLEEntities.handleEntities(levelData, this, map);
        triggers = new Triggers(map);
        setMusic(levelData.musicPlaylist);
        setCombat(levelData.combatPlaylist);
    }
    /**
     * Without iMission the mission stays null, and tick then skips mission updates.
     */
    public void initMission() {
        if (levelData.iMission != null) {
            mission = levelData.iMission.createMission();
        }
    }
    /**
     * Both layers start filled with air, and the minimap is sized in tiles, not pixels.
     */
    public void initMap(int w, int h) {
        this.w = w;
        this.h = h;
        tiles = new short[2][w * h];
        Arrays.fill(tiles[0], Tile.air.id);
        Arrays.fill(tiles[1], Tile.air.id);
        lighting.init();
        minimap = new Minimap(w, h);
    }

    /**
     * Appends at the end, so an entity added during tick is reached later in the same loop.
     */
    public Entity add(Entity e) {
        return add(e, entities.size());
    }

    /**
     * removed is cleared first so a re-added entity is not dropped on its next tick. init always
     * runs, while onAddedFirst runs only for an entity that has never ticked (ticks == 0).
     * Inserting at index shifts later entities back by one.
     */
    public Entity add(Entity e, int index) {
        e.removed = false;
        // The cast binds before the division: x = 70.5 gives 70 / 32 = 2. Integer division
        // truncates toward zero, so x = -10 gives tile 0.
        e.xt = (int)e.x / 32;
        e.yt = (int)e.y / 32;
        e.init(this);
        if (e.ticks == 0) e.onAddedFirst(this);
        entities.add(index, e);
        // Entities outside the grid are only drawn through alwaysRender, which tick fills.
        if (e.placeToGrid) entityGrid.insert(e.x, e.y, e);
        // ox/oy record where the entity was filed in the grid; remove and tick delete it by these
        // coordinates, so they have to match the insertion point.
        e.ox = e.x;
        e.oy = e.y;
        return e;
    }

    /**
     * Unlike add, the entity is not put into entities and goes into the static grid whether or not
     * placeToGrid is set; only staticEntitiesUpdate ticks it, and only while it is near the
     * camera.
     */
    public Entity addStatic(Entity e) {
        e.removed = false;
        e.xt = (int) e.x / 32;
        e.yt = (int) e.y / 32;
        e.init(this);
        if (e.ticks == 0) e.onAddedFirst(this);
        staticEntityGrid.insert(e.x, e.y, e);
        e.ox = e.x;
        e.oy = e.y;
        return e;
    }

    /**
     * Deletes from the grid by ox/oy, the last filed position, not the current x/y.
     */
    public void remove(Entity e) {
        entities.remove(e);
        if (e.placeToGrid) entityGrid.delete(e.ox, e.oy, e);
        e.onRemoved(this);
    }
    /**
     * Deletes by x/y, which match the insertion point because staticEntitiesUpdate resets x/y to
     * ox/oy after every tick.
     */
    public void removeStatic(Entity e) {
        staticEntityGrid.delete(e.x, e.y, e);
        e.onRemoved(this);
    }

    /**
     * The padded box is turned into a range of grid cells by Corner. The same cell coordinates
     * then index the front tile layer, which works because both grids use 32-pixel cells. Solid
     * front tiles come back as new ObjectTile instances and entities as themselves. The contains
     * checks stop duplicates when an entity spans several cells. Outside the map getTile returns
     * Tile.solid, so edge cells yield a tile collider unless solid reports isEmpty.
     */
    public ArrayList<Entity> getCollidables(float x1, float y1, float x2, float y2, Entity src) {
        final ArrayList<Entity> result = new ArrayList<>();
        // A one-pixel pad catches cells whose contents sit just against the box edge.
        final int p = 1;
        Corner c = new Corner(entityGrid, x1-p, y1-p, x2+p, y2+p);
        for (int y = c.y1; y <= c.y2; y++) {
            for (int x = c.x1; x <= c.x2; x++) {
                Tile tile = getTile(x, y, 1);
                if (!tile.isEmpty) {
                    ObjectTile ot = new ObjectTile(x, y, 1, tile);
                    if (!result.contains(ot)) result.add(ot);
                }
                GridCell cell = entityGrid.getNotNull(x, y);
                for (Entity e : cell.entities) {
                    // Removed entities and the caller's own entity are skipped, and the exact box
                    // test runs before the duplicate check.
                    if (!e.removed && e != src && e.intersects(x1, y1, x2, y2) && !result.contains(e)) result.add(e);
                }
            }
        }
        return result;
    }


    /**
     * Writes outside the map are ignored.
     */
    public void setTile(int x, int y, int layer, Tile tile) {
        if (x < 0 || x >= w || y < 0 || y >= h) return;
        tiles[layer][x + y * w] = tile.id;
    }
    /**
     * Reads outside the map return Tile.solid, so the edges act as a wall for every caller.
     */
    public Tile getTile(int x, int y, int layer) {
        if (x < 0 || x >= w || y < 0 || y >= h) return Tile.solid;
        return Tile.tilesMapId.get(tiles[layer][x + y * w]);
    }
    /**
     * Returns the front tile unless it is empty, in which case the back tile shows through.
     */
    public Tile getTile(int x, int y) {
        if (x < 0 || x >= w || y < 0 || y >= h) return Tile.solid;
        Tile frontTile = Tile.tilesMapId.get(tiles[1][x + y * w]);
        if (frontTile.isEmpty) {
            frontTile = Tile.tilesMapId.get(tiles[0][x + y * w]);
        }
        return frontTile;
    }
    /**
     * Same lookup as getTile(x, y), but returns null outside the map instead of Tile.solid and
     * also reports which layer answered.
     */
    public TileData getTileData(int x, int y) {
        if (x < 0 || x >= w || y < 0 || y >= h) return null;
        Tile frontTile = Tile.tilesMapId.get(tiles[1][x + y * w]);
        int layer = 1;
        if (frontTile.isEmpty) {
            frontTile = Tile.tilesMapId.get(tiles[0][x + y * w]);
            layer = 0;
        }
        return new TileData(x, y, frontTile, layer);
    }



    /**
     * The window covers the camera's top-left tile extended by tileTickRange on each side, plus
     * one screen of tiles. It is shifted to stay inside the map. For example, camera.x = 320 and
     * range 125 give tx = 10 - 125 = -115, clamped to 0. Every iteration picks one random cell per
     * layer, so a call runs ticksCount × layers random tile ticks. Tile.setSeed is called before
     * each tickRandom with the cell coordinates.
     */
    private void tilesTickRandom(int tileTickRange, int ticksCount) {
        int tx = (int) Game.camera.x / 32 - tileTickRange;
        int ty = (int) Game.camera.y / 32 - tileTickRange;
        int tw = Game.WIDTH / 32 + tileTickRange * 2;
        int th = Game.HEIGHT / 32 + tileTickRange * 2;

        if (tx < 0) tx = 0;
        if (ty < 0) ty = 0;
        if (tx + tw >= w) tx = w - tw - 1;
        if (ty + th >= h) ty = h - th - 1;

        for (int i = 0; i < ticksCount; i++) {
            for (int l = 0; l < tiles.length; l++) {
                int xt = tx + rand.get(tw);
                int yt = ty + rand.get(th);
                Tile.setSeed(xt, yt);
                getTile(xt, yt, l).tickRandom(xt, yt, l);
            }
        }
    }
    /**
     * Covers the screen plus a two-tile margin, and hands every tile its pixel center: tile (3, 4)
     * gets (112, 144). Cells off the map come back as Tile.solid and are still updated.
     */
    private void tilesUpdateVisibles() {
        int x1 = (int) (Game.camera.x / 32f) - 2;
        int y1 = (int) (Game.camera.y / 32f) - 2;
        int x2 = x1 + Game.WIDTH  / 32 + 4;
        int y2 = y1 + Game.HEIGHT / 32 + 4;

        for (int y = y1; y <= y2; y++) {
            for (int x = x1; x <= x2; x++) {
                for (int l = 0; l < tiles.length; l++) {
                    float xc = x * 32 + 16;
                    float yc = y * 32 + 16;
                    getTile(x, y, l).updateVisible(xc, yc, x, y, l);
                }
            }
        }
    }
    /**
     * cw and ch are the right and bottom edges of a 30-pixel padded camera box, not widths. The
     * list is a snapshot, so removeStatic can run inside the loop. Resetting x/y to ox/oy after
     * each tick means a static entity never changes grid position, which keeps removeStatic's
     * lookup valid.
     */
    private void staticEntitiesUpdate() {
        float bor = 30;
        float cx = Game.camera.x - bor;
        float cy = Game.camera.y - bor;
        float cw = Game.camera.x + Game.WIDTH + bor;
        float ch = Game.camera.y + Game.HEIGHT + bor;
        staticEntitiesList.clear();
        staticEntitiesList.addAll(staticEntityGrid.getEntities(cx, cy, cw, ch, Game.player));
        for (var e : staticEntitiesList) {
            e.alwaysTick();
            if (e.canTick) e.tick();
            e.x = e.ox;
            e.y = e.oy;
            if (e.removed) {
                removeStatic(e);
            }
        }
    }
    /**
     * Order within a tick: lighting state and per-frame lists are reset, tiles and static entities
     * update, events fire, entities tick and are re-indexed, ambient particles spawn, then the
     * other systems and all particle systems advance.
     */
    public void tick() {
        ticks++;
        Tile.ticks++;

        lighting.lightingLevel = 0.5f + F.sin(ticks * 0.005f, 0.5f);
        lighting.lightingLevel = Math.max(lighting.lightingLevel, 0.1f);
        lighting.lightingLevel = ambientSystem.worldAmbientLight;

        // These collections are cleared here and refilled as entities tick, including the player's
        // shadow light.
        alwaysRender.clear();
        lighting.clear();
        LightingShadow.instance.lights.clear();
        if (Game.player != null) {
            Game.player.updateShadowLight();
        }

        // 3000 iterations over both layers give 6000 random tile ticks per frame, spread over a
        // 125-tile margin around the view.
        tilesTickRandom(125, 3000);
        tilesUpdateVisibles();
        staticEntitiesUpdate();
        eventManager.update();

        boolean cornerCheck = true;
        int attachedEffectsCount = 0;

        // Collected before any entity ticks, so every entity sees the same alertable set for this
        // frame.
        mobsAlertables.clear();
        for (Entity e : entities) {
            if (e.isAlertable()) mobsAlertables.add(e);
        }

        // size() is read on each pass so entities added during the loop are ticked now, and the
        // i-- on removal stops the next entity from being skipped.
        for (int i = 0; i < entities.size(); i++) {
            Entity e = entities.get(i);

            boolean tick = true;
            // An entity more than four screen widths or four screen heights from the player skips
            // its tick. It still goes through removal and grid re-indexing below.
            if (!e.updateOutsideArea) {
                if (Math.abs(Game.player.x - e.x) > Game.WIDTH  * 4) tick = false;
                if (Math.abs(Game.player.y - e.y) > Game.HEIGHT * 4) tick = false;
            }
            // an invisible player is skipped entirely
            if (e == Game.player && !e.visible) continue;
            // Entities with a map mark put it into the minimap's dynamic labels on every tick they
            // are updated, with its position and name refreshed from the entity.
            if (tick) {
                e.alwaysTick();
                if (e.canTick) {
                    e.tick();
                }
                if (e.allowPutToMap) {
                    MinimapMark entityMark = e.getMapMark();
                    if (entityMark != null) {
                        entityMark.worldPos.set(e);
                        entityMark.name = e.getName();
                        entityMark.isUserMark = false;
                        minimap.dynamicLabels.add(entityMark);
                    }
                }
            }
            if (e.attachedEffects != null) attachedEffectsCount += e.attachedEffects.count();

            // A removed entity leaves the list and the grid (by its filed ox/oy) and gets
            // onRemoved. It is also taken out of each bound partner's bindings so no partner keeps
            // pointing at it.
            if (e.removed) {
                entities.remove(i--);
                if (e.placeToGrid) {
                    entityGrid.delete(e.ox, e.oy, e);
                }
                e.onRemoved(this);
                if (e.bindings != null) {
                    e.bindings.forEach(b -> b.bindings.remove(e));
                }
            } else {
                if (e.alwaysRender() || !e.placeToGrid) alwaysRender.add(e);
                if (e.placeToGrid) {
                    if (!cornerCheck) {
                        if (e.x != e.ox || e.y != e.oy) {
                            entityGrid.delete(e.ox, e.oy, e);
                            entityGrid.insert(e.x, e.y, e);
                            e.ox = e.x;
                            e.oy = e.y;
                        }
                    } else {
                        // Corner gives the cell span at the old (ox/oy) and the current position.
                        // The grid and ox/oy change only when the span changes, so ox/oy record
                        // the last re-indexed position, and small moves inside the same cells
                        // leave them untouched.
                        Corner oPos = new Corner(entityGrid, e, true);
                        Corner nPos = new Corner(entityGrid, e, false);
                        if (!oPos.match(nPos)) {
                            entityGrid.delete(oPos, e);
                            entityGrid.insert(nPos, e);
                            e.ox = e.x;
                            e.oy = e.y;
                        }
                    }
                }
            }
        }

        // On every sixth tick one point is picked around the camera center, offset by rand.gets of
        // 1.1 times the screen size. It only spawns particles where the front layer is empty, into
        // one of four systems chosen by F2.choose.
        if (Game.ambientEffects) {
            for (int i = 0; i < 1; i++) {
                if (ticks % 6 == 0) {
                    float xx = Game.camera.center.x + rand.gets(Game.WIDTH * 1.1f);
                    float yy = Game.camera.center.y + rand.gets(Game.HEIGHT * 1.1f);

                    int xt = (int) (xx / 32f);
                    int yt = (int) (yy / 32f);
                    Tile tile = getTile(xt, yt, 0);

                    if (getTile(xt, yt, 1).isEmpty) {
                        var ps = F2.choose(ParticleSystem.class, effects, effectsPost, effectsFront, effectsOnTiles);
                        {
                            // Grass and dirt get one large, faint, slowly drifting dust particle.
                            if (tile == Tile.grass || tile == Tile.dirt) {
                                ps.add(false,
                                        new Particle(xx, yy, Art.part256[4][0])
                                                .col(0.3f, 0.3f, 0.25f, 0.2f)
                                                .vel(rand.get(0.02f))
                                                .sz(rand.get(128f, 192f) * 2f).alpsm(0.05f).alpred(0.0001f).aspd(rand.gets(0.1f))
                                                .depth(rand.get(5))
                                );
                            }

                            // Sludge and rubble get the same dust particle plus a small
                            // warm-colored one with faster drift and spin.
                            if (tile == Tile.sludge || tile == Tile.rubble) {
                                ps.add(false,
                                        new Particle(xx, yy, Art.part256[4][0])
                                                .col(0.3f, 0.3f, 0.25f, 0.2f)
                                                .vel(rand.get(0.02f))
                                                .sz(rand.get(128f, 192f) * 2f).alpsm(0.05f).alpred(0.0001f).aspd(rand.gets(0.1f))
                                                .depth(rand.get(5))
                                );
                                ps.add(rand.get(),
                                        new Particle(xx, yy, Art.part256[4][rand.get(1, 2)])
                                                .col(1, rand.get(0.4f), 0.05f, 0.5f)
                                                .vel(rand.get(0.25f))
                                                .sz(rand.get(3f, 5f) * 2f).alpsm(0.05f).alpred(0.0001f).aspd(rand.gets(1f))
                                                .depth(rand.get(5))
                                );
                            }
                        }
                    }
                } else break;
            }
        }

        ambientSystem.update();
        triggers.update();
        dialogueSystem.update();
        // The mission is updated only while it exists and the player has not been removed.
        if (!Game.player.removed && mission != null) {
            mission.update();
        }
        // All eleven particle systems declared above advance exactly once per tick.
        effects.tick();
        effectsOnTiles.tick();
        effectsWater.tick();
        effectsFront.tick();
        effectsBlast.tick();
        effectsDiffusion.tick();
        effectsWaterDiffusion.tick();
        effectsBlackWhite.tick();
        effectsPost.tick();
        effectsInformers.tick();
        effectsLighting.tick();
    }



    public void onChangeMinute() {}
    public void onChangeHour()   {}
    public void onChangeDay(int day) {}



    /**
     * Spawns 12 shards at 30-degree steps (0 to 330), with only a camera shake and no particle
     * effects.
     */
    public void explode(Entity owner, Vec2f pos, float radius, Damage damage) {
        Game.camera.shake(pos, 1);
        for (int i = 0; i < 12; i++) {
            add(new Shard(pos.x, pos.y).init(owner, damage, radius, 30*i));
        }
    }
    /**
     * Uses 12 shards and turns the blast particles on.
     */
    public void explode(Entity owner, Vec2f pos, float radius, Damage damage, Effect explosionEffect) {
        explode(owner, pos, radius, damage, explosionEffect, true);
    }
    /**
     * The shard angle uses integer division: 12 shards give 30-degree steps, while 7 give
     * 51-degree steps ending at 306, which leaves a wider gap before 360. With zero or negative
     * counts the loop body never runs, so the division is never evaluated. The optional
     * explosionEffect is moved to pos before it is added.
     */
    public void explode(Entity owner, Vec2f pos, float radius, Damage damage, int shardsCount, Effect explosionEffect, boolean blastEffect) {
        Game.camera.explodeShake(pos, 1);

        if (explosionEffect != null) {
            explosionEffect.set(pos);
            effects.add(false, explosionEffect);
        }
        
        for (int i = 0; i < shardsCount; i++) {
            add(new Shard(pos.x, pos.y).init(owner, damage, radius, (360 / shardsCount) * i));
        }
        // Three particles go into effectsBlast, each sized from radius and given its own szred and
        // alpred. The third has a random gray tone from rand.get(0.4f, 0.6f).
        if (blastEffect) {
            effectsBlast.add(true, new Particle(pos.x, pos.y, Art.part256[1][0])
                    .col(1, 1, 1, 0.5f)
                    .sz(radius*2).szred(1.02f).alpred(0.01f)
            );
            effectsBlast.add(true, new Particle(pos.x, pos.y, Art.part256[4][2])
                    .col(1, 1, 1, 1f)
                    .sz(radius*2).szred(1.02f).alpred(0.02f)
            );
            var cc = rand.get(0.4f, 0.6f);
            effectsBlast.add(true, new Particle(pos.x, pos.y, Art.part256[0][0])
                    .col(cc, cc, cc, 0.5f)
                    .sz(radius*1).szred(1.02f).alpred(0.01f)
            );
            
        }
    }
    /**
     * Fixes the shard count at 12.
     */
    public void explode(Entity owner, Vec2f pos, float radius, Damage damage, Effect explosionEffect, boolean blastEffect) {
        explode(owner, pos, radius, damage, 12, explosionEffect, blastEffect);
    }


    /**
     * Intensity is scaled by 1 plus the absolute value of F.sin over position and Game.ticks, so
     * lights at different places flicker out of step. Color channels are premultiplied by that
     * intensity, and alpha stays 1. A reducePower of 1 or more also sets life(1). The particle is
     * returned so callers can adjust it further.
     */
    public Particle addLight(Image image, float x, float y, float size, float r, float g, float b, float intensity, float reducePower) {
        intensity *= (1.0f + Math.abs(F.sin(x * 0.25f + y * 0.25f + Game.ticks * 0.05f, 0.2f)));
        var light = new Particle(x, y, image)
                .col(r * intensity, g * intensity, b * intensity, 1)
                .sz(size)
                .szred(reducePower);
        if (reducePower >= 1) light.life(1);
        effectsLighting.add(true, light);
        return light;
    }



    /**
     * Each pass draws into its own canvas, and later passes read earlier canvases as textures.
     * Walls, floors and both tile layers build canvasTiles; liquids, objects and environment build
     * canvasHandledLiquid; lighting and shadows give canvasPreScene; the final scene then goes
     * through color correction, pixelation and a two-pass blur straight to the screen.
     */
    public void render(Graphics g) {

        int ql = F2.tonumi(Game.pixelPerfect) * 2;
        int ql2 = F2.tonumi(Game.pixelPerfect);

        // ql and ql2 both end as three times F2.tonumi(Game.pixelPerfect), and that value sets the
        // quality of most canvases below.
        ql = F2.tonumi(Game.pixelPerfect) * 3;
        ql2 = F2.tonumi(Game.pixelPerfect) * 3;


        Canvases.inst.canvasTiles0.quality                = ql;
        Canvases.inst.canvasTiles1.quality                = ql;
        Canvases.inst.canvasTiles.quality                 = ql;
        // Objects, floors and both blur canvases get quality 0 no matter what pixelPerfect is.
        Canvases.inst.canvasObjects.quality               = ql * 0;
        Canvases.inst.canvasFloors.quality                = ql * 0;
        Canvases.inst.canvasWalls.quality                 = ql;
        Canvases.inst.canvasMobs.quality                  = ql;
        Canvases.inst.canvasNoLiquids.quality             = ql;
        Canvases.inst.canvasLiquids.quality               = ql2 * 1;
        Canvases.inst.canvasEffects.quality               = ql;
        Canvases.inst.canvasEnvironment.quality           = ql;
        Canvases.inst.canvasHandledLiquid.quality         = ql;
        Canvases.inst.canvasHandledLightingStep1.quality  = ql;
        Canvases.inst.canvasPreScene.quality              = ql;
        Canvases.inst.canvasFinalScene.quality            = ql;
        Canvases.inst.canvasFinalSceneBlur1.quality       = 0;
        Canvases.inst.canvasFinalSceneBlur2.quality       = 0;
        Canvases.inst.canvasBlast.quality                 = ql;
        Canvases.inst.canvasDiffusion.quality             = ql;
        Canvases.inst.canvasWaterDiffusion.quality        = ql;
        Canvases.inst.canvasBlackWhite.quality            = ql;
        Canvases.inst.canvasLighting.quality              = ql2*1;


        Canvases.setPixelated(false);
        Canvases.setSmooth(false);

        final boolean lightingEnabled = true;
        final boolean drawHitboxes = false;

        if (Game.advancedRadar) {
            radarMap.drawAllMap(g);
        }

        // The lightmap is drawn with the camera at the origin; the camera then moves to the world
        // view for every pass that follows.
        g.setCamera(0, 0, Game.GAME_SCALE + Game.scaleUp);

        if (lightingEnabled) {
            lighting.renderInLightmap(g);
        }

        g.setCamera(Game.camera.x, Game.camera.y, Game.GAME_SCALE + Game.scaleUp);

        // The query box has a 60-pixel margin, doubled at the bottom. The lambda tests !visible ||
        // alwaysRender(); alwaysRender entities are added separately from the list tick built.
        float of = 60;
        ArrayList<Entity> visibles = entityGrid.getEntities(
                Game.camera.x - of, Game.camera.y - of,
                Game.camera.x + Game.WIDTH + of, Game.camera.y + Game.HEIGHT + of * 2,
                (ent) -> !ent.visible || ent.alwaysRender()
        );
        ArrayList<GameObject> toRender = new ArrayList<>();
        toRender.addAll(visibles);
        toRender.addAll(alwaysRender);
        toRender.addAll(staticEntitiesList);
        // Normal effects join the same list, which is sorted by GameObject's natural order so
        // every pass below draws in one consistent order.
        effects.effectsNormal.merge(toRender);
        Collections.sort(toRender);

        // The tile range adds three tiles to the left and top, and covers the screen plus six
        // tiles across and seven down.
        int cw = 6;
        int x1 = (int) (Game.camera.x / 32f) - cw/2;
        int y1 = (int) (Game.camera.y / 32f) - cw/2;
        int x2 = x1 + Game.WIDTH / 32 + cw;
        int y2 = y1 + Game.HEIGHT / 32 + cw + 1;

        // Walls and floors get their own canvases first because later passes reuse them: floors
        // inside canvasTiles0, walls inside canvasObjects and the shadow pass.
        g.beginCanvas(Canvases.inst.canvasWalls, new Color(0, 0, 0, 0));
        for (GameObject e : toRender) e.renderWall(g);
        g.endBuffer();

        g.beginCanvas(Canvases.inst.canvasFloors, new Color(0, 0, 0, 0));
        for (GameObject e : toRender) e.renderFloor(g);
        g.endBuffer();

        g.beginCanvas(Canvases.inst.canvasTiles0, new Color(0, 0, 0, 0));
        // The rows are swept once for each render depth from -1 to 2, so lower-depth tiles are
        // drawn first wherever they stand. A tile whose renderDepth falls outside that range is
        // never drawn here.
        for (int d = -1; d < 3; d++) {
            for (int y = y1; y <= y2; y++) {
                for (int x = x1; x <= x2; x++) {
                    Tile tile = getTile(x, y, 0);
                    if (tile.renderDepth == d && !tile.isEmpty) {
                        Tile.setSeed(x, y);
                        Tile.setDrawPos(x, y);
                        tile.render(g, Tile.drawPos.x, Tile.drawPos.y, x, y, 0);
                    }
                }
            }
        }


        // Floors go over back-layer tiles. Without pixelPerfect they get a floating shader and a
        // faint offset copy.
        if (!Game.pixelPerfect) applyFloatingShader(g, 0.1f, 1, 2);
        g.resetCol();
        g.drawCanvas(Canvases.inst.canvasFloors, 0, 0);
        if (!Game.pixelPerfect) {
            g.col(1, 1, 1, 0.4f);
            g.drawCanvasOffs(Canvases.inst.canvasFloors, 4, false);
            g.resetShader();
        }
        g.resetCol();
        g.endBuffer();


        g.beginCanvas(Canvases.inst.canvasTiles1, new Color(0, 0, 0, 0));
        for (int d = -1; d < 3; d++) {
            for (int y = y1; y <= y2; y++) {
                for (int x = x1; x <= x2; x++) {
                    Tile tile = getTile(x, y, 1);
                    if (tile.renderDepth == d && !tile.isEmpty) {
                        Tile.setSeed(x, y);
                        Tile.setDrawPos(x, y);
                        tile.render(g, Tile.drawPos.x, Tile.drawPos.y, x, y, 1);
                    }
                }
            }
        }
        g.endBuffer();

        if (drawHitboxes) {
            boolean draw = false;
            for (int y = y1; y <= y2; y++) {
                for (int x = x1; x <= x2; x++) {
                    Tile.setSeed(x, y);
                    Tile tile = getTile(x, y, 1);
                    if (!tile.isEmpty && !tile.isLiquid) {
                        g.poly(new ObjectTile(x, y, 1, tile).collider.updatePolygon(0, 0), true, new Color(1, 0, 0, 1));
                        draw = true;
                    }
                }
            }
            if (draw) g.shapesEnd();
        }

        // canvasTiles merges the back layer (shadowed by the front layer through the shadow shader
        // when advancedShadows is on), on-tile entities and effects, and finally the front layer.
        // Without advanced shadows a plain shadow copy offset by (2, 2) is drawn under it instead.
        g.beginCanvas(Canvases.inst.canvasTiles, new Color(0, 0, 0, 0));
        if (Game.advancedShadows) applyShadowsShader(g, Canvases.inst.canvasTiles1);
        g.drawCanvas(Canvases.inst.canvasTiles0);
        if (Game.advancedShadows) g.resetShader();
        for (GameObject e : toRender) e.renderOnTiles(g);
        effectsOnTiles.render(g);
        g.resetCol();
        if (!Game.advancedShadows) {
            g.shadow(0.3f);
            g.drawCanvas(Canvases.inst.canvasTiles1, 2, 2);
        }
        if (!Game.pixelPerfect) {
            g.col(0.1f, 0.1f, 0.1f, 0.25f);
            g.drawCanvasOffs(Canvases.inst.canvasTiles1, 3, true);
            g.drawCanvasOffs(Canvases.inst.canvasTiles1, 7, false);
            g.col(0.65f, 0.65f, 0.65f, 0.50f);
            g.drawCanvasOffs(Canvases.inst.canvasTiles1, 1, false);
        }
        g.resetCol();
        g.drawCanvas(Canvases.inst.canvasTiles1, 0, 0);
        g.endBuffer();


        // renderWater is called for every front-layer cell in range, empty ones included, with
        // additive blending. Water effects and entity water then go on with normal blending.
        final int LIQUID_LAYER = 1;
        g.blendAdd();
        g.beginCanvas(Canvases.inst.canvasLiquids, new Color(0, 0, 0, 0));
        for (int y = y1; y <= y2; y++) {
            for (int x = x1; x <= x2; x++) {
                Tile.setSeed(x, y);
                float xc = x * 32 + 16;
                float yc = y * 32 + 16;
                Tile tile = getTile(x, y, 1);
                tile.renderWater(g, xc, yc, x, y, LIQUID_LAYER);
            }
        }

        g.blendNorm();
        effectsWater.render(g);
        for (GameObject e : toRender) e.renderWater(g);
        g.endBuffer();


        // The front layer and renderNoLiquids output go here; the liquid shader reads this canvas
        // as u_noLiquids.
        g.beginCanvas(Canvases.inst.canvasNoLiquids, new Color(0, 0, 0, 0));
        g.drawCanvas(Canvases.inst.canvasTiles1);
        for (GameObject e : toRender) e.renderNoLiquids(g);
        g.endBuffer();

        g.beginCanvas(Canvases.inst.canvasEffects, new Color(0, 0, 0, 0));
        for (GameObject e : toRender) e.renderAbove(g);
        effectsFront.render(g);
        g.endBuffer();


        // Objects are drawn, then postRender, then additive effects, then the wall canvas on top.
        // Without pixelPerfect a dim floating copy of the walls goes first, and a second floating
        // shader stays active while the walls themselves are drawn.
        g.beginCanvas(Canvases.inst.canvasObjects, new Color(0, 0, 0, 0));
            g.resetCol();
            toRender.forEach(ent -> ent.render(g));
            toRender.forEach(ent -> ent.postRender(g));
            effects.renderAdditives(g);


            if (!Game.pixelPerfect) {
                g.col(0.3f, 0.3f, 0.3f, 0.3f);
                applyFloatingShader(g, 0.5f, 2, 2);
                g.drawCanvasOffs(Canvases.inst.canvasWalls, 4, false);
                g.resetShader();
                applyFloatingShader(g, 0.03f, 2, 2);
            }
            g.resetCol();
            g.drawCanvas(Canvases.inst.canvasWalls, 0, 0);
            if (!Game.pixelPerfect) g.resetShader();


        if (drawHitboxes) {
            boolean draw = false;
            for (GameObject e : toRender) {
                if (e instanceof Entity ee) {
                        g.poly(ee.collider.updatePolygon(0, 0), true, new Color(1, 0.7f, 0, 1));
                        draw = true;
                }
            }
            if (draw) g.shapesEnd();
        }
        g.endBuffer();


        // Only when night vision is active does this canvas get dimmed copies of tiles and
        // objects, with every mob drawn over them; later passes read it for the thermal overlay.
        if (Game.player.nightVisionPower > 0) {
            g.beginCanvas(Canvases.inst.canvasMobs, new Color(0, 0, 0, 0));
            g.col(1, 1, 1, 0.3f);
            g.drawCanvas(Canvases.inst.canvasTiles1);
            g.col(1, 1, 1, 0.6f);
            g.drawCanvas(Canvases.inst.canvasObjects);
            g.resetCol();
            for (Mob mob : mobs) mob.render(g);
            g.endBuffer();
        }

        // The environment is the tile composite with objects over it, shadowed by the shader when
        // advancedShadows is on, otherwise by an offset copy at (3, 3).
        g.beginCanvas(Canvases.inst.canvasEnvironment, new Color(0, 0, 0, 0));
            if (Game.advancedShadows) applyShadowsShader(g, Canvases.inst.canvasObjects);
            g.drawCanvas(Canvases.inst.canvasTiles);
            if (Game.advancedShadows) g.resetShader();

            if (!Game.pixelPerfect) {
                g.shadow(0.20f);
                g.drawCanvasOffs(Canvases.inst.canvasObjects, 0.5f, false);
            }


            if (!Game.advancedShadows) {
                g.shadow(0.5f);
                g.drawCanvas(Canvases.inst.canvasObjects, 3, 3);
            }

            g.resetCol();
            g.drawCanvas(Canvases.inst.canvasObjects);
        g.endBuffer();

        // With advancedLiquids the liquid shader blends the environment with the liquid,
        // diffusion, effects and no-liquid canvases. Otherwise the liquid canvas is just drawn
        // over the environment.
        g.beginCanvas(Canvases.inst.canvasHandledLiquid, new Color(0, 0, 0, 0));
            if (Game.advancedLiquids)
                applyLiquidShader(g);
            g.drawCanvas(Canvases.inst.canvasEnvironment, 0, 0);
            if (!Game.advancedLiquids)
                g.drawCanvas(Canvases.inst.canvasLiquids, 0, 0);
            else g.resetShader();
        g.endBuffer();

        g.beginCanvas(Canvases.inst.canvasWaterDiffusion, new Color(0, 0, 0, 0));
            effectsWaterDiffusion.render(g);
        g.endBuffer();

        g.beginCanvas(Canvases.inst.canvasLightingEffects, new Color(0, 0, 0, 0));
            effectsLighting.render(g);
        g.endBuffer();

        g.beginCanvas(Canvases.inst.canvasDiffusion, new Color(0, 0, 0, 0));
            effectsDiffusion.render(g);
        g.endBuffer();

        g.beginCanvas(Canvases.inst.canvasBlackWhite, new Color(0, 0, 0, 0));
            effectsBlackWhite.render(g);
        g.endBuffer();

        // The blast canvas is filled only when shockwave is on, and the post shader later reads it
        // for the shockwave distortion.
        if (Game.shockwave) {
            g.beginCanvas(Canvases.inst.canvasBlast, new Color(0, 0, 0, 0));
            effectsBlast.render(g);
            if (Game.player.nightVisionPower > 0) {
                g.col(0.5f, 0.5f, 0.5f, Game.player.nightVisionPower * 0.03f);
                g.drawCanvas(Canvases.inst.canvasMobs);
                g.resetCol();
            }
            g.endBuffer();
        }


        // Shadow casters, the front layer and the walls are drawn into the shadow buffer. The
        // shader is then applied with the camera at the origin and GAME_SCALE without scaleUp, and
        // the world camera is restored afterwards.
        if (Game.shadowLighting) {
            LightingShadow.instance.beginShadows(g);
            {
                for (GameObject e : toRender) e.renderShadows(g);
                g.drawCanvas(Canvases.inst.canvasTiles1);
                g.drawCanvas(Canvases.inst.canvasWalls);
            }
            g.endBuffer();

            g.setCamera(0, 0, Game.GAME_SCALE);
            LightingShadow.instance.applyShader(g);
            g.setCamera(Game.camera.x, Game.camera.y, Game.GAME_SCALE + Game.scaleUp);
        }

        // The lighting shader lights canvasHandledLiquid with the lightmap, diffusion, black-white
        // and noise textures. When renderEffectsPostAbove is off, front effects and post effects
        // are drawn inside this lit canvas. When it is on, they are drawn later, after lighting.
        if (lightingEnabled) {
            lighting.renderInBuffer(g);
            g.beginCanvas(Canvases.inst.canvasHandledLightingStep1, new Color(0, 0, 0, 0));
                applyLightingShader(g);
                g.drawCanvas(Canvases.inst.canvasHandledLiquid, 0, 0);
                g.resetShader();

                if (!Game.renderEffectsPostAbove) {
                    if (!Game.pixelPerfect)
                        applyFloatingShader(g, 0.5f, 1, ticks * 0.01f);
                    g.drawCanvas(Canvases.inst.canvasEffects, 0, 0);
                    if (!Game.pixelPerfect)
                        g.resetShader();

                    for (GameObject e : toRender) e.renderEffectsPost(g);
                    effectsPost.render(g);
                }

                // The thermal overlay draws the mob canvas through the thermal shader. The last
                // col call before drawCanvas sets the tint, with alpha nightVisionPower × 0.5.
                if (Game.player.nightVisionPower > 0) {
                    applyThermalImagerShader(g);
                    g.col(0.975f, 1, 0.5f, Game.player.nightVisionPower * 0.2f);
                    if (Game.shaderPixelization)
                    g.col(0.975f, 1, 0.5f, Game.player.nightVisionPower * 0.1f);
                    g.col(1, 0, 1, Game.player.nightVisionPower * 0.5f);
                    g.drawCanvas(Canvases.inst.canvasMobs);
                    g.resetCol();
                    g.resetShader();
                }
            g.endBuffer();

        }


        g.beginCanvas(Canvases.inst.canvasPreScene, new Color(0, 0, 0, 0));
            if (Game.shadowLighting) {
                LightingShadow.instance.applyWorldShader(g);
            }
            g.drawCanvas(Canvases.inst.canvasHandledLightingStep1, 0, 0);
            if (Game.shadowLighting)
                g.resetShader();

            if (Game.renderEffectsPostAbove) {
                applyFloatingShader(g, 0.5f, 1, ticks * 0.01f);
                g.drawCanvas(Canvases.inst.canvasEffects, 0, 0);
                g.resetShader();
            }
        g.endBuffer();

        // Repeat wrapping lets the shake offset below, and any shader sampling past the edges,
        // wrap around instead of clamping.
        Canvases.inst.canvasPreScene.getBuffer().getTexture().setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        // Saturation drops with the blood overlay (times 3) and with the heartbeat: from 1, a
        // bloodOverlayAlpha of 0.1 gives 0.7, and a heartBeatFactor of 0.5 then gives 0.35.
        g.beginCanvas(Canvases.inst.canvasFinalScene, null);
        g.col(1, 1, 1, 1);
            float gamma = Game.gamma;
            float sat = Game.saturation;
            float cont = Game.contrast;
            if (Game.player != null) {
                sat *= 1 - Game.player.bloodOverlayAlpha * 3;
                sat *= 1 - Game.player.heartBeatFactor;
            }
            Vec4f bv = Game.player.blurValue;
            g.setPostShader(ticks, 0, 0, true);
            g.shaderColorCorrection(gamma, cont, sat);
            g.shaderBlur(bv);
            g.shaderSetShockwave(Canvases.inst.canvasBlast, Game.shockwave, F2.tonumf(Game.aberration) * 1.50f);
            // The camera center minus the camera origin gives a screen-relative position for the
            // sun rays.
            float sunX = Game.camera.center.x - Game.camera.x;
            float sunY = Game.camera.center.y - Game.camera.y;
            g.shaderPost.setUniformf("sunPosition", sunX, sunY);
            g.attachTexture("u_texTiles", Canvases.inst.canvasObjects.getBuffer().getTexture(), 2);
            g.attachTexture("u_texFloors", Canvases.inst.canvasFloors.getBuffer().getTexture(), 3);

            Vec3f raysColor = new Vec3f(1, 0.5f, 0);
            // Ray strength is the true ambient light times F2.tonumf(Game.sunRays).
            float factor = ambientSystem.worldAmbientLightTrue * F2.tonumf(Game.sunRays);
            g.shaderSunRays(raysColor.x, raysColor.y, raysColor.z, factor* 1.0f);

            // The heartbeat shake moves the scene by up to 64 × heartBeatFactor pixels. Perlin
            // noise is sampled at two rows (0 and 1) so x and y move independently, and each value
            // is remapped as noise × 2 - 1. The scene also fades by the same factor.
            float pp = Game.player.heartBeatFactor * 64;
            float xx = (Noise.perlin_noise(ticks * 0.01f, 0, false) * 2 - 1) * pp;
            float yy = (Noise.perlin_noise(ticks * 0.01f, 1, false) * 2 - 1) * pp;
            g.col(1, 1, 1, 1 - Game.player.heartBeatFactor);
            g.drawCanvas(Canvases.inst.canvasPreScene, xx, yy);
            g.resetCol();

            g.resetShader();
        g.endBuffer();

        // Mirrored wrapping keeps the pixelate and blur passes from sampling outside the image
        // with hard edges.
        Canvases.inst.canvasFinalScene.getBuffer().getTexture().setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);

        g.beginCanvas(Canvases.inst.canvasFinalSceneBlur1, new Color(0, 0, 0, 0));
            g.setPixelateShader(F2.tonumf(Game.shaderPixelization) * 1.0f, 0 + Game.shaderZoom * 0.1f);
            g.drawCanvas(Canvases.inst.canvasFinalScene, 0, 0);
            g.resetShader();
        g.endBuffer();

        // When Game.blurValue is 0, a heartbeat pulse |F.sin(player.ticks × 0.05,
        // heartBeatFactor)| drives both radius and power. The radius is 20 × gbv and is truncated
        // to int in setBlurShader: 0.33 gives 6.6, so 6.
        float gbv = Game.blurValue;
        float gbp = Game.blurValue;
        if (gbv == 0) {
            float heartBeatFactor = Math.abs(F.sin(Game.player.ticks * 0.05f, Game.player.heartBeatFactor));
            gbp = heartBeatFactor;
            gbv = heartBeatFactor;
        }
        float blurRadius = 20 * gbv;
        float blurPower = 1 * gbp;
        // The blur runs as two passes: dir 1 into canvasFinalSceneBlur2, then dir 0 straight onto
        // the screen.
        g.beginCanvas(Canvases.inst.canvasFinalSceneBlur2, new Color(0, 0, 0, 0));
        setBlurShader(g, blurRadius, blurPower, 1);
        g.drawCanvas(Canvases.inst.canvasFinalSceneBlur1, 0, 0);
        g.resetCol();

        g.resetShader();
        g.endBuffer();
        setBlurShader(g, blurRadius, blurPower, 0);
        g.drawCanvas(Canvases.inst.canvasFinalSceneBlur2, 0, 0);
        g.resetShader();


        // Post effects drawn here, after the blur and outside every canvas, stay sharp and unlit.
        if (Game.renderEffectsPostAbove) {
            for (GameObject e : toRender) e.renderEffectsPost(g);
            effectsPost.render(g);
        }

        // Informer effects come last, so they sit above everything else.
        effectsInformers.render(g);
        g.resetCol();
        g.blendNorm();
    }
    public void applyThermalImagerShader(Graphics g) {
        g.batch.setShader(g.shaderThermalImager);
        g.shaderThermalImager.setUniformf("res", Game.WIDTH, Game.HEIGHT);
        g.shaderThermalImager.setUniformf("time", ticks * 0.02f);
        // The amplitude is -800 or -600, depending on pixelization, scaled by nightVisionPower.
        float ampl = !Game.shaderPixelization ? -800 : -600;
        g.shaderThermalImager.setUniformf("amplitude", ampl * Game.player.nightVisionPower);
        g.shaderThermalImager.setUniformf("amplitude2", 10);
    }
    /**
     * The canvas that casts the shadow is bound to texture unit 1 as u_shadow.
     */
    private void applyShadowsShader(Graphics g, Canvas fromCanvas) {
        g.batch.setShader(g.shaderShadow);
        g.shaderShadow.setUniformf("time", ticks);
        g.shaderShadow.setUniformf("res", Game.WIDTH, Game.HEIGHT);
        g.attachTexture("u_shadow", fromCanvas.getBuffer().getTexture(), 1);
        g.shaderShadow.setUniformi("shadows", 1);
    }
    public void setBlurShader(Graphics g, float blurRadius, float blurPower, int dir) {
        g.batch.setShader(g.shaderBlur);
        g.shaderBlur.setUniformf("time", ticks);
        Canvas canv = Canvases.inst.canvasFinalSceneBlur1;
        // When the blur canvas is pixelated the resolution comes from its own buffer; otherwise
        // the window size is used.
        if (canv.pixelated) g.shaderBlur.setUniformf("res", canv.getBuffer().w, canv.getBuffer().h);
        else g.shaderBlur.setUniformf("res", Game.WINDOW_WIDTH, Game.WINDOW_HEIGHT);
        g.shaderBlur.setUniformi("blurRadius", (int) blurRadius);
        g.shaderBlur.setUniformf("blurPower", blurPower);
        g.shaderBlur.setUniformi("dir", dir);
    }
    /**
     * Five textures are bound to units 1 to 5, leaving unit 0 for the canvas being drawn through
     * the batch.
     */
    private void applyLiquidShader(Graphics g) {
        g.batch.setShader(g.shaderLiquid);
        g.attachTexture("u_noise", Art.noise.tex(), 1);
        g.attachTexture("u_liquid", Canvases.inst.canvasLiquids.getBuffer().getTexture(), 2);
        g.attachTexture("u_diffusion", Canvases.inst.canvasWaterDiffusion.getBuffer().getTexture(), 3);
        g.attachTexture("u_effects", Canvases.inst.canvasEffects.getBuffer().getTexture(), 4);
        g.attachTexture("u_noLiquids", Canvases.inst.canvasNoLiquids.getBuffer().getTexture(), 5);


        g.shaderLiquid.setUniformf("time", ticks);
        g.shaderLiquid.setUniformf("res", Game.WIDTH, Game.HEIGHT);
        g.shaderLiquid.setUniformf("waveLength", 4, 4);
        g.shaderLiquid.setUniformf("waveAmplitude", 0.05f, 0.05f);

        g.shaderLiquid.setUniformf("waveSpeed", 0.02f);
        g.shaderLiquid.setUniformf("borderWidth", 2);
        g.shaderLiquid.setUniformf("border", 3);
        g.shaderLiquid.setUniformi("reflections", 1);
        g.shaderLiquid.setUniformf("reflectionsQuality", 0.5f);
        g.shaderLiquid.setUniformf("diffraction", 1.5f);
    }
    /**
     * The lightmap, diffusion, black-white and noise textures go to units 1 to 4, alongside the
     * drawn canvas.
     */
    private void applyLightingShader(Graphics g) {
        g.batch.setShader(g.shaderLighting);
        g.shaderLighting.setUniformf("time", ticks);
        g.shaderLighting.setUniformf("res", Game.WIDTH, Game.HEIGHT);
        g.attachTexture("u_lightmap", Canvases.inst.canvasLighting.getBuffer().getTexture(), 1);
        g.attachTexture("u_diffusion", Canvases.inst.canvasDiffusion.getBuffer().getTexture(), 2);
        g.attachTexture("u_blackwhite", Canvases.inst.canvasBlackWhite.getBuffer().getTexture(), 3);
        g.attachTexture("u_noise", Art.noise.tex(), 4);
    }

    /**
     * This is static, and its ticks parameter hides the field. The time uniform is whatever the
     * caller passes: render uses constants such as 2 for floors and walls, and ticks × 0.01f only
     * for the effects passes.
     */
    public static void applyFloatingShader(Graphics g, float amplitude, float waveLength, float ticks) {
        g.batch.setShader(g.shaderFloatingEffect);
        g.shaderFloatingEffect.setUniformf("time", ticks);
        g.shaderFloatingEffect.setUniformf("res", Game.WIDTH, Game.HEIGHT);
        g.shaderFloatingEffect.setUniformf("amplitude", amplitude);
        g.shaderFloatingEffect.setUniformf("waveLength", waveLength);
        g.attachTexture("u_noise", Art.noise.tex(), 1);
    }
}
