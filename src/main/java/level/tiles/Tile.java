/*
 * Defines the base tile type and a static registry of every tile kind. Each constant below is
 * built by chaining: the constructor appends it to tiles, put names it and files it in map by
 * English name and in tilesMapId by a derived short id, and setters such as mapcol and renderDepth
 * fill in display data. Subclasses override the empty hooks (render, renderWater, touched,
 * tickRandom, updateVisible) for drawing and behaviour. Static helpers read Game.level, and the
 * seeded srand is shared across all render calls.
 */
package level.tiles;

import app.Art;
import app.Graphics;

import game.Game;

import game_object.Entity;

import item.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utils.F;
import utils.Lang;
import utils.Rand;
import utils.vec.Vec2f;

public class Tile {

    public static final int size = 32;
    /**
     * These registries must stay above the tile constants: static fields initialise top to bottom,
     * so otherwise the first constant's constructor and put would hit null collections.
     */
    public static final HashMap<String, Tile> map = new HashMap<>();
    public static final HashMap<Short, Tile> tilesMapId = new HashMap<>();
    public static final List<Tile> tiles = new ArrayList<>();
    /**
     * Shared animation clock read by the water and grass rendering.
     */
    public static int ticks;
    public static final int maxRenderDepth = 3;

    protected static final Rand rand = new Rand();
    /**
     * Reseeded per tile by setSeed, so render-time variation can repeat; rand is not reseeded
     * anywhere here.
     */
    public static final Rand srand = new Rand();

    public static final Tile air = new TileAir().put(Lang.g("Air", "Воздух"));
    public static final Tile solid = new TileSolid().put(Lang.g("Solid", "Твердый"));
    /**
     * Natural ground uses renderDepth 0 to 2, while the laid floors below use -1.
     */
    public static final Tile grass = new TileAnyBlock(Art.images64[10][0]).put(Lang.g("Grass", "Трава")).mapcol(5529903).renderDepth(0);
    public static final Tile dirt = new TileAnyBlock(Art.images64[11][0]).put(Lang.g("Dirt", "Земля")).mapcol(3417887).renderDepth(1);
    public static final Tile sand = new TileAnyBlock(Art.images64[9][0]).put(Lang.g("Sand", "Песок")).mapcol(16640193).renderDepth(1);
    public static final Tile sludge = new TileAnyBlock(Art.images64[12][0]).put(Lang.g("Sludge", "Грязь")).mapcol(4407871).renderDepth(2);
    public static final Tile rubble = new TileAnyBlock(Art.images64[13][0]).put(Lang.g("Rubble", "Щебень")).mapcol(6118490).renderDepth(2);
    public static final Tile water = new TileWater().put(Lang.g("Water", "Вода"));
    public static final Tile rock = new TileAnyBlock(Art.images64[10][7]).put(Lang.g("Rock", "Скала")).mapcol(9605247).renderDepth(1);
    public static final Tile tile = new TileAnyBlock2(Art.images32[34][0]).put(Lang.g("Tile", "Плитка")).mapcol(14540253).renderDepth(-1);
    public static final Tile stone1 = new TileAnyBlock2(Art.images32[35][0]).put(Lang.g("Stone 1", "Камень 1")).mapcol(14540253).renderDepth(-1);
    public static final Tile stone2 = new TileAnyBlock2(Art.images32[36][0]).put(Lang.g("Stone 2", "Камень 2")).mapcol(14540253).renderDepth(-1);
    public static final Tile stone3 = new TileAnyBlock2(Art.images32[37][0]).put(Lang.g("Stone 3", "Камень 3")).mapcol(14540253).renderDepth(-1);

    public static final Tile metal1 = new TileAnyBlock2(Art.images32[38][0]).mirroredFlip(true).put(Lang.g("Metal 1", "Металл 1")).mapcol(14540253).renderDepth(-1);
    public static final Tile metal2 = new TileAnyBlock2(Art.images32[39][0]).randAngle(false).put(Lang.g("Metal 2", "Металл 2")).mapcol(14540253).renderDepth(-1);
    public static final Tile metal3 = new TileAnyBlock2(Art.images32[40][0]).mirroredFlip(true).put(Lang.g("Metal 3", "Металл 3")).mapcol(14540253).renderDepth(-1);
    public static final Tile metal4 = new TileAnyBlock2(Art.images32[41][0]).mirroredFlip(true).randAngle(false).put(Lang.g("Metal 4", "Металл 4")).mapcol(14540253).renderDepth(-1);

    public static final Tile woodenPlank = new TileAnyBlock2(Art.images32[33][0]).randAngle(false).put(Lang.g("Wooden Plank", "Деревянный пол")).mapcol(14540253).renderDepth(-1);


    public short id;
    /**
     * Position in tiles at construction time, so it follows declaration order: air is 0 and solid
     * is 1.
     */
    public short listIndex;
    public Lang name;
    public int mapColor;
    public boolean isEmpty;
    public boolean blocked = true;
    /**
     * Each tile owns its own vector, so sizeScale changes only this tile.
     */
    public Vec2f tileSize = new Vec2f(16);
    public boolean isLiquid;
    public boolean isWater;
    public int renderDepth;
    public float friction = 1;

    public Tile() {
        this.listIndex = (short) tiles.size();
        tiles.add(this);
    }

    public Tile renderDepth(int rd) {
        this.renderDepth = rd;
        return this;
    }


    public Tile mapcol(int mapcol) {
        this.mapColor = mapcol;
        return this;
    }

    public Tile friction(float friction) {
        this.friction = friction;
        return this;
    }

    /**
     * Добавляет данный тайл в два списка, где одно это мапа которая создана для того,
     * чтобы определять тайл по строке, а второй, для того, чтобы получать тайл по id
     */
    public Tile put(Lang name) {
        this.name = name;
        // Keyed by English name, so a later tile with the same English name replaces the earlier
        // one here.
        map.put(name.eng(), this);

        // For each character the id adds that character's code plus one, 1000, and the name's
        // hashCode mod 1000, which can be negative; the short sum wraps on overflow. For "Air" the
        // hashCode is 65834, giving 834, so (66+1000+834)+(106+1000+834)+(115+1000+834) = 5789.
        for (int i = 0; i < name.eng().length(); i++) {
            this.id += (name.eng().charAt(i) + 1);
            this.id += 1000;
            this.id += name.eng().hashCode() % 1000;
        }

        // A clashing id is only logged; the newer tile still takes the slot below, so the older
        // one can no longer be found by id.
        if (tilesMapId.get(this.id) != null) {
            F.log(name + ", " + tilesMapId.get(this.id).name + ", id: " + this.id);
        }
        tilesMapId.put(this.id, this);
        return this;
    }

    public Tile sizeScale(float scl) {
        this.tileSize.scale(scl);
        return this;
    }

    /**
     * Возвращает значение на сколько блокируется освещение
     */
    public float getLightingBlocked() {
        // A blocked tile stops all light and an unblocked one stops none.
        return blocked ? 1 : 0;
    }

    /**
     * Возвращает true, если этот тайл не может занимать одно место с entity e
     */
    public boolean blocks(Entity e, int x, int y, int layer) {
        // Collision applies only on layer 1; on other layers even a blocked tile lets entities
        // through.
        if (blocked && layer == 1) {
            return true;
        }
        return false;
    }

    /**
     * Вызывается в тот момент когда entity касается тайла
     */
    public void touched(Entity e, int xt, int yt, int layer) {

    }

    public final Vec2f getHitPos(int xt, int yt) {
        // World-space centre of the tile: tile (2,3) gives (80,112).
        return new Vec2f(xt * size + 16, yt * size + 16);
    }

    public void tickRandom(int xt, int yt, int layer) {

    }

    public void updateVisible(float x, float y, int xt, int yt, int layer) {

    }

    public void renderAbove(Graphics g, float x, float y, int xt, int yt, int layer) {

    }

    public void render(Graphics g, float x, float y, int xt, int yt, int layer) {

    }

    public boolean connectsTo(Tile tile) {
        return false;
    }

    public interface ITile {
        boolean tileMatches(Tile t2);
    }

    public interface IItem {
        Item getItem();
    }

    /**
     * Counts the 8 surrounding cells, or only the 4 orthogonal ones when diagonalCheck is false.
     * The result is 0..8 or 0..4. It reads Game.level, so a level must be loaded.
     */
    public static int getNeighbours(int x, int y, int layer, boolean diagonalCheck, ITile tile) {
        int count = 0;

        for (int yt = y - 1; yt <= y + 1; yt++)
            for (int xt = x - 1; xt <= x + 1; xt++) {
                if (x == xt && y == yt) continue;

                if (!diagonalCheck && Math.abs(x - xt) > 0 && Math.abs(y - yt) > 0)
                    continue;

                if (tile.tileMatches(Game.level.getTile(xt, yt, layer))) {
                    count++;
                }
            }

        return count;
    }

    public static void setSeed(int x, int y) {
        // Each tile maps to a fixed seed: (2,3) gives 2*122 + 3*87 = 505.
        srand.setSeed(x * 122 + y * 87);
    }

    /**
     * Shared and mutable: each setDrawPos call overwrites it, so read it before the next call.
     */
    public static final Vec2f drawPos = new Vec2f();

    public static void setDrawPos(int x, int y) {
        // Same centre as getHitPos: (2,3) gives (80,112).
        drawPos.set(x * size + size / 2, y * size + size / 2);
    }

    public void renderWater(Graphics g, float x, float y, int xt, int yt, int layer) {

    }
}
