/*
 * Builds a scaled-down picture of the whole level and shows the part around the player as a round
 * radar. drawAllMap renders tiles and entities into separate offscreen buffers and stacks them
 * into bufferMapResult. Tile layers and fixed entities are redrawn only on a size change or a
 * requested rebuild, and moving entities whenever more than 200 ms have passed. render crops
 * bufferMapResult around the player into the 128 by 128 bufferRadar and draws it through the radar
 * shader. render reads sizes that only drawAllMap sets, so drawAllMap must run at least once
 * first.
 */
package level;

import app.Buffer;
import app.F2;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import game_object.BottleChemicals;
import game_object.CommunicationDish;
import game_object.Door;
import game_object.Elevator;
import game_object.Entity;
import game_object.GasBalloon;
import game_object.Gates;
import game_object.Incubator;
import game_object.ItemEntity;
import game_object.LabLamp;
import game_object.LampPost;
import game_object.Switcher;
import game_object.Terminal;
import game_object.Vehicle;
import game_object.mob.Mob;
import game_object.physic_object.PhysicObject;

import level.tiles.Tile;

public class RadarMap {
    public float mapScale = 4f;

    public boolean smoothMap = false;

    public boolean details = true;
    /**
     * Starts true so the first drawAllMap builds every layer; setting it from outside forces a
     * full rebuild on the next call.
     */
    public boolean needUpdateStaticMap = true;
    /**
     * Raised by the 200 ms timer or by a static rebuild, and cleared once the moving-entity buffer
     * is redrawn.
     */
    public boolean needUpdateDynamicMap;
    private long lastTime = System.currentTimeMillis();

    public float drawScale;
    public float mapWidth, mapHeight;
    public float realLevelWidth, realLevelHeight;

    /**
     * Pixel size of each map buffer, set by drawAllMap as level size times 32 divided by mapScale;
     * e.g. a 100 by 60 tile level at scale 4 gives 800 by 480.
     */
    public int w, h;

    /**
     * Map buffers start at 1 by 1 and are resized to w by h on each static rebuild.
     */
    public Buffer bufferMapTiles0 = new Buffer(1, 1);
    public Buffer bufferMapTiles1 = new Buffer(1, 1);

    public Buffer bufferMapStaticEntities = new Buffer(1, 1);
    public Buffer bufferMapDynamicEntities = new Buffer(1, 1);

    public Buffer bufferMapResult = new Buffer(1, 1);

    /**
     * Fixed 128 by 128 window; the player is placed at its center.
     */
    public Buffer bufferRadar = new Buffer(128, 128);

    private Level level;

    public RadarMap(Level level) {
        this.level = level;
    }

    /**
     * Draws one tile layer at 1/mapScale zoom. The outer loop makes one pass per renderDepth from
     * -1 to 2, so lower depths are painted first and tiles with any other depth are never drawn.
     */
    private void renderTilesMap(Graphics g, int layer) {
        g.begin(layer == 0 ? this.bufferMapTiles0 : this.bufferMapTiles1, true, new Color(0f, 0f, 0f, 0f));
        g.setCamera(0, 0, 1f / this.mapScale);
        for (int d = -1; d < 3; d++) {
            for (int y = 0; y < this.level.h; y++) {
                for (int x = 0; x < this.level.w; x++) {
                    Tile tile = this.level.getTile(x, y, layer);
                    if (tile.renderDepth == d && !tile.isEmpty) {
                        // Seed and draw position are set per tile before rendering, since the call
                        // below reads Tile.drawPos.
                        Tile.setSeed(x, y);
                        Tile.setDrawPos(x, y);
                        tile.render(g, Tile.drawPos.x, Tile.drawPos.y, x, y, layer);
                        if (layer == 1) {
                            tile.renderWater(g, Tile.drawPos.x, Tile.drawPos.y, x, y, layer);
                        }
                    }
                }
            }
        }
        g.endBuffer();
    }

    /**
     * The player is skipped so it is never baked into the map. The flag picks both the target
     * buffer and which filter decides membership, and floors are drawn only with details on.
     */
    private void renderEntities(Graphics g, boolean staticEntities) {
        g.begin(staticEntities ? this.bufferMapStaticEntities : this.bufferMapDynamicEntities, true, new Color(0f, 0f, 0f, 0f));
        g.setCamera(0, 0, 1f / this.mapScale);
        for (Entity e : this.level.entities) {
            if (e == Game.player) {
                continue;
            }
            if (staticEntities && !matchStaticEntity(e)) {
                continue;
            }
            if (!staticEntities && !matchDynamicEntity(e)) {
                continue;
            }
            e.renderWater(g);
            e.render(g);
            if (this.details) {
                e.renderFloor(g);
            }
            e.renderWall(g);
        }
        g.endBuffer();
    }

    /**
     * Anything not listed counts as static and is drawn only on a full rebuild. Listed kinds go to
     * the dynamic buffer, which is refreshed on the timer.
     */
    private boolean matchStaticEntity(Entity e) {
        if (e instanceof Mob) {
            return false;
        }
        if (e instanceof ItemEntity) {
            return false;
        }
        if (e instanceof Vehicle) {
            return false;
        }
        if (e instanceof Gates.GatesPart) {
            return false;
        }
        if (e instanceof Door) {
            return false;
        }
        if (e instanceof PhysicObject) {
            return false;
        }
        if (e instanceof Terminal) {
            return false;
        }
        if (e instanceof Switcher) {
            return false;
        }
        if (e instanceof Elevator.ElevatorWall) {
            return false;
        }
        if (e instanceof Elevator) {
            return false;
        }
        if (e instanceof Elevator.ElevatorButton) {
            return false;
        }
        if (e instanceof LabLamp) {
            return false;
        }
        if (e instanceof LampPost) {
            return false;
        }
        if (e instanceof BottleChemicals) {
            return false;
        }
        if (e instanceof Incubator) {
            return false;
        }
        if (e instanceof GasBalloon) {
            return false;
        }
        if (e instanceof CommunicationDish) {
            return false;
        }
        return true;
    }

    /**
     * Mobs appear only when allowPutToMap is set. Every other entity is dynamic exactly when it is
     * not static, so each non-mob entity lands in one of the two buffers.
     */
    private boolean matchDynamicEntity(Entity e) {
        if (e instanceof Mob) {
            return e.allowPutToMap;
        } else {
            return !this.matchStaticEntity(e);
        }
    }

    public void drawAllMap(Graphics g) {
        // mapScale is reset to 4 on every call, so outside changes last only until the next call.
        this.mapScale = 4f;
        this.w = (int) (this.level.w * 32 / this.mapScale);
        this.h = (int) (this.level.h * 32 / this.mapScale);
        // A level size change makes the result buffer differ from w by h, which triggers a full
        // rebuild.
        if (this.bufferMapResult.w != this.w || this.bufferMapResult.h != this.h) {
            this.needUpdateStaticMap = true;
        }
        long now = System.currentTimeMillis();
        if (now - this.lastTime > 200L) {
            this.lastTime = now;
            this.needUpdateDynamicMap = true;
        }
        // A static rebuild resizes all five buffers before drawing. It also raises the dynamic
        // flag so the moving layer is redrawn at the new size.
        if (this.needUpdateStaticMap) {
            this.needUpdateStaticMap = false;
            this.needUpdateDynamicMap = true;
            this.bufferMapTiles0.resize(this.w, this.h);
            this.bufferMapTiles1.resize(this.w, this.h);
            this.bufferMapStaticEntities.resize(this.w, this.h);
            this.bufferMapDynamicEntities.resize(this.w, this.h);
            this.bufferMapResult.resize(this.w, this.h);

            renderTilesMap(g, 0);
            renderTilesMap(g, 1);
            renderEntities(g, true);
        }
        if (this.needUpdateStaticMap || this.needUpdateDynamicMap) {
            renderEntities(g, false);
            this.needUpdateDynamicMap = false;
        }

        // Layers are stacked bottom to top. With details, layer 0 tiles are drawn at half shade,
        // then static entities, layer 1 tiles and moving entities. Without details, layer 0 is
        // left out, layer 1 and static entities use fillColor grey 0.6, and moving entities use
        // red.
        g.begin(this.bufferMapResult, true, new Color(0f, 0f, 0f, 0f));
        if (this.details) {
            g.shade(0.5f);
            g.draw(this.bufferMapTiles0.image, 0, 0, this.bufferMapResult.w, this.bufferMapResult.h);
            g.resetCol();
            g.draw(this.bufferMapStaticEntities.image, 0, 0, this.bufferMapResult.w, this.bufferMapResult.h);
            g.draw(this.bufferMapTiles1.image, 0, 0, this.bufferMapResult.w, this.bufferMapResult.h);
            g.draw(this.bufferMapDynamicEntities.image, 0, 0, this.bufferMapResult.w, this.bufferMapResult.h);
        } else {
            g.fillColor(0.6f, 0.6f, 0.6f, 1f);
            g.draw(this.bufferMapTiles1.image, 0, 0, this.bufferMapResult.w, this.bufferMapResult.h);
            g.draw(this.bufferMapStaticEntities.image, 0, 0, this.bufferMapResult.w, this.bufferMapResult.h);
            g.fillColor(0.8f, 0.2f, 0.2f, 1f);
            g.draw(this.bufferMapDynamicEntities.image, 0, 0, this.bufferMapResult.w, this.bufferMapResult.h);
            g.resetShader();
        }
        g.endBuffer();
        g.resetCol();

        // smoothMap is applied after drawing on every call, so toggling it needs no rebuild.
        this.bufferMapTiles0.setSmooth(this.smoothMap);
        this.bufferMapTiles1.setSmooth(this.smoothMap);
        this.bufferMapStaticEntities.setSmooth(this.smoothMap);
        this.bufferMapDynamicEntities.setSmooth(this.smoothMap);
        this.bufferMapResult.setSmooth(this.smoothMap);

        // drawScale is 0.6 plus 0.4 times the ambient fade; e.g. a fade of 0.5 gives 0.8. When the
        // player is focused on a vehicle, it is further multiplied by F2.smoothstep of the
        // vehicle's motion length over 0 to 10.
        this.drawScale = 0.6f + Game.level.ambientSystem.worldAmbientLightFade * 0.4f;
        Entity focusedEntity;
        if ((focusedEntity = Game.player.focusedEntity) instanceof Vehicle) {
            Vehicle v = (Vehicle) focusedEntity;
            this.drawScale *= F2.smoothstep(0f, 10f, v.motion.lensqrt(), 1f, 0.4f);
        }
        this.mapWidth = this.bufferMapResult.w * this.drawScale;
        this.mapHeight = this.bufferMapResult.h * this.drawScale;
        // Level size in world units at 32 per tile, used by render to map the player position onto
        // the map.
        this.realLevelWidth = this.level.w * 32;
        this.realLevelHeight = this.level.h * 32;
    }

    public void render(Graphics g, float x, float y, float alpha) {
        // The player position is converted to map pixels and shifted by half the radar size, so
        // drawing the map at minus that offset puts the player at the radar center. E.g. mapWidth
        // 800, level width 3200 and player x 1600 give 400 minus 64, or 336.
        float tx = this.mapWidth / this.realLevelWidth * Game.player.x - this.bufferRadar.w / 2,
              ty = this.mapHeight / this.realLevelHeight * Game.player.y - this.bufferRadar.h / 2;
        g.resetCol();
        g.begin(this.bufferRadar, true, new Color(0f, 0f, 0f, 0f));
        g.draw(this.bufferMapResult.image, -tx, -ty, this.mapWidth, this.mapHeight);
        g.endBuffer();
        g.batch.setShader(g.shaderRadar);
        g.batch.getShader().setUniformf("texRes", this.bufferRadar.w, this.bufferRadar.h);
        g.batch.getShader().setUniformf("_smooth", 25f);
        // The radius is half the radar width minus the 25 passed as _smooth; for the 128 buffer
        // that is 64 minus 25, or 39.
        g.batch.getShader().setUniformf("radius", this.bufferRadar.w / 2 - 25);
        g.col(1f, 1f, 1f, alpha);
        g.draw(this.bufferRadar.image, x - this.bufferRadar.w / 2, y - this.bufferRadar.h / 2);
        g.resetCol();
        g.resetShader();
    }
}
