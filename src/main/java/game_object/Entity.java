package game_object;

import app.Graphics;
import app.markup_text.MarkupContainer;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import game_object.effects.ParticleSystem;
import game_object.mob.Mob;
import game_object.projectile.Projectile;

import item.Item;

import java.util.ArrayList;
import java.util.List;

import level.Level;
import level.minimap.MinimapMark;
import level.tiles.Tile;

import stuff.Damage;

import utils.Rand;
import utils.vec.Vec2;
import utils.vec.Vec2f;

/**
 * Универсальный объект игрового мира.
 *
 */
public class Entity extends GameObject {
    /**
     * Entity and its subclasses implement Serializable through this field; fields marked transient
     * are not stored.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Базовый список бандлинга (только для чтения!!!)
     */
    public static List<Entity> defaultBindingsList = new ArrayList<>();

    protected static final Rand srand = new Rand();

    /**
     * Team ids; the team field defaults to -1, meaning no team.
     */
    public static final int TEAM_PLAYER = 0, TEAM_ENEMY = 1, TEAM_MONSTER = 2;

    public float ox, oy; //position in previous step
    public int xt, yt;  //tile coordinates (calculates in tick)
    public int team = -1;  //entity team (-1 is not used)
    public boolean visible = true;
    public boolean canTick = true;  //allow update tick
    public boolean advancedCheckCollides;
    public int advancedCheckCollidesDelay;
    public int hitTimer; //table (rollback) hits for some time.
    public boolean checkBlockablesItself; //Проверяет на коллизию только себя, а не противника
    public boolean canBeStuck;  //Может стоять в стене
    public transient ParticleSystem attachedEffects;  //particle systems of effects which attached to entity like fire, smoke..
    public Vec2f attachedEffectsOffset = new Vec2f(); //offset for attached effects
    public List<Entity> bindings; //entities which binding to this entity.
    public boolean isStatic;
    public Collider collider = createCollider();
    public boolean placeToGrid = true;
    public boolean canPlaceFurniture;
    public boolean updateOutsideArea = true;
    public boolean allowPutToMap;
    public boolean onWater;
    public boolean onObjectsAboveWater;
    public int inWaterTimer;

    public Entity(float x, float y) {
        this.x = x;
        this.y = y;
        yr = 4;
        xr = 4;
    }

    public void dispose() {
    }

    public Object getName() {
        return "Unnamed";
    }

    public MinimapMark getMapMark() {
        return null;
    }

    protected Collider createCollider() {
        return new Collider(this);
    }

    /**
     * Установка радиусов размера.
     *
     * @param xr - X радиус
     * @param yr - Y радиус
     * @return this
     */
    public Entity rad(float xr, float yr) {
        this.xr = xr;
        this.yr = yr;
        return this;
    }

    public Entity rad(float rad) {
        this.yr = rad;
        this.xr = rad;
        return this;
    }

    public Entity rad(Vec2f fromSize) {
        this.xr = fromSize.x / 2;
        this.yr = fromSize.y / 2;
        return this;
    }

    public Entity pos(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Entity pos(Vec2f pos) {
        this.x = pos.x;
        this.y = pos.y;
        return this;
    }

    /**
     * Tiles are 32 px and the position is set to the tile centre; tile (3, 5) gives x = 112, y =
     * 176. xt and yt are updated at once, without waiting for tick.
     */
    public Entity posFromTile(Vec2 tilePos) {
        this.xt = tilePos.x;
        this.yt = tilePos.y;
        this.x = tilePos.x * 32 + 16;
        this.y = tilePos.y * 32 + 16;
        return this;
    }

    /**
     * Вызывается после создания,
     * служит для инициализации после загрузки данных.
     *
     * @param level
     */
    public void init(Level level) {
    }

    /**
     * Провекра на блокируемость другого объекта.
     * @param e - другой объект
     * @return true - если блокирует
     */
    public boolean blocks(Entity e) {
        return false;
    }

    /**
     * Проверка блокируемости со стороны другого объекта &&
     * могу ли я (я согласен) заблокировать другой.
     * @param e - другой объект
     * @return true - если свободен и готов принять другой
     */
    public boolean blockedBy(Entity e) {
        return false;
    }

    public boolean isAboveOnWater() {
        return false;
    }

    /**
     * Pre-collide.
     * Вызывается перед {@code collide}
     *
     * @param e - другой объект
     * @param blocked - объект блокируемый? ( == {@code collide})
     */
    public void preCollide(Entity e, boolean blocked) {
        // A contact with an object above water is remembered for the rest of this move, and move
        // then cancels any water state.
        if(e.isAboveOnWater()){
            onObjectsAboveWater = true;
        }

        //Если не стоим на объектах над водой.
        if(!onObjectsAboveWater && e.getClass() == ObjectTile.class){
            ObjectTile ot = (ObjectTile) e;
            // The entity counts as on water only if every in-bounds tile within 2 tiles of this
            // one (a 5x5 area) is liquid or blocked. Tiles outside the level are skipped.
            if(ot.tile.isLiquid){
                int r = 2;
                boolean isLiquid = true;
                for (int yt = ot.yt - r; yt <= ot.yt + r; yt++) {
                    for (int xt = ot.xt - r; xt <= ot.xt + r; xt++) {
                        if(xt < 0 || xt >= Game.level.w ||
                            yt < 0 || yt >= Game.level.h) continue;
                        Tile tile = Game.level.getTile(xt, yt, ot.layer);
                        // One open dry tile is enough to clear the flag. The break only leaves the
                        // row loop, but later rows cannot set the flag back.
                        if(!tile.isLiquid && !tile.blocked){
                            isLiquid = false;
                            break;
                        }
                    }
                }
                if(isLiquid) onWater = true;
            }
        }
    }

    /**
     * Collide Event - Основное событие столкновения
     * Вызывается при совпадении {@code collider.intersects(e.collider, xa, ya)}.
     * Вызывается независимо от возможности быть заблокированным другим, релевантно с {@code e.touchFrom(e)}.
     *
     * @param e - другой объект
     * @param blocked - объект блокируемый?
     */
    public void collide(Entity e, boolean blocked) {
    }

    /**
     * Вызывается при столкновении по оси X или Y.
     *
     * @param gx - если столкновение по оси X
     * @param gy - если столкновение по оси Y
     * @param xa - причина столкновения по оси X
     * @param ya - причина столкновения по оси Y
     */
    public void bump(boolean gx, boolean gy, float xa, float ya) {
    }

    public float cBottom() {
        return y + yr;
    }

    public float cTop() {
        return y - yr;
    }

    public float cLeft() {
        return x - xr;
    }

    public float cRight() {
        return x + xr;
    }

    public boolean intersects(float x1, float y1, float x2, float y2) {
        return collider.intersects(x1, y1, x2, y2);
    }

    /**
     * The test uses the camera rectangle grown by the margin on every side, so entities just off
     * screen still count as visible.
     */
    public final boolean inView(float of) {
        float x1 = Game.camera.x - of;
        float y1 = Game.camera.y - of;
        float x2 = Game.camera.x + Game.WIDTH + of;
        float y2 = Game.camera.y + Game.HEIGHT + of;
        return intersects(x1, y1, x2, y2);
    }

    public final boolean inView() {
        return inView(20);
    }

    /**
     * This is a point test with a fixed 20 px margin and strict bounds, so a point exactly on the
     * grown edge is outside.
     */
    public final boolean inView(float x, float y) {
        float of = 20;
        if (x > Game.camera.x - of) {
            if (y > Game.camera.y - of) {
                if (x < Game.camera.x + Game.WIDTH + of) {
                    if (y < Game.camera.y + Game.HEIGHT + of) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Проверка свободен ли путь
     */
    private boolean free(float xa, float ya, ArrayList<Entity> elist) {
        for (Entity e : elist) {
            //Если этот объект блокирует этот путь и он может быть заблокирован.
            if(blockableBy(e)){
                //уже застрявшие внутри объекты не блокируют
                if(ticks > 0){
                    if(!e.canBeStuck &&
                            collider.intersects(e.collider, 0, 0)){
                        continue;
                    }
                }

                if(collider.intersects(e.collider, xa, ya)){
                    return false;
                }
            }
        }
        return true;
    }

    public void move(float xa, float ya) {
        // Candidates are gathered once, sized by the absolute motion, and used for both axes.
        ArrayList<Entity> elist = collider.collidablesRadius(Math.abs(xa), Math.abs(ya));

        // onWater is rebuilt on every move by preCollide. Events fire for every overlap at the
        // target offset, before movement and whether or not the other entity blocks.
        onWater = false;
        //Перед проверкой передвижения выполняем события блокирования
        for(Entity e : elist){
            if(!collider.intersects(e.collider, xa, ya)) continue;
            boolean blockable = blockableBy(e);
            preCollide(e, blockable);
            collide(e, blockable);
            e.touchFrom(this);
        }
        // Standing on an object above water overrides water: the water state and its timer are
        // cleared, and the flag is reset for the next move.
        if(onObjectsAboveWater){
            onObjectsAboveWater = false;
            inWaterTimer = 0;
            onWater = false;
        }


        boolean gx = false;
        boolean gy = false;
        // Fine stepping stays off while advancedCheckCollidesDelay counts down in tick.
        boolean advancedCheckCollides = this.advancedCheckCollides && advancedCheckCollidesDelay == 0;
        // X is tried before Y, so an entity blocked on one axis can still slide along the other.
        if ((gx = free(xa, 0, elist))) x += xa;
        if (!gx && advancedCheckCollides) {
            // When the full step is blocked, the entity creeps 0.5 px at a time up to the
            // obstacle. Each step queries the collider again. Zero motion gives a signum of 0 and
            // skips this.
            float xd = Math.signum(xa) * 0.5f;
            if (xd != 0f) {
                while (free(xd, 0)) x += xd;
            }
        }

        if ((gy = free(0, ya, elist))) y += ya;
        if (!gy && advancedCheckCollides) {
            float yd = Math.signum(ya) * 0.5f;
            if (yd != 0f) {
                while (free(0, yd)) y += yd;
            }
        }

        //event
        if (!gx || !gy) {
            // The flags say which axes were blocked; the requested motion is passed unchanged.
            bump(!gx, !gy, xa, ya);
        }
    }

    /**
     * Moves without collision checks. The grid entry is removed at the old key (ox, oy) and
     * reinserted at the new position, so ox and oy must always match the key last inserted.
     */
    public void shift(Vec2f mot) {
        add(mot);
        Game.level.entityGrid.delete(ox, oy, this);
        Game.level.entityGrid.insert(ox = x, oy = y, this);
    }

    public void shiftReverse(Vec2f mot) {
        sub(mot);
        Game.level.entityGrid.delete(ox, oy, this);
        Game.level.entityGrid.insert(ox = x, oy = y, this);
    }

    public void move(Vec2f motion) {
        move(motion.x, motion.y);
    }

    /**
     * The motion is split into at least one equal substep, truncated; xa = 10 with steps = 2.7
     * gives 2 substeps of 5. If moveSteppedAvoidCollides is true, the entity is displaced
     * directly, and move(0, 0) still fires the contact events.
     */
    public void move(float xa, float ya, float steps) {
        int needSteps = (int) Math.max(steps, 1.0f);
        for(int i = 0; i < needSteps; i++){
            moveStepped();
            if(moveSteppedAvoidCollides()){
                x += xa / needSteps;
                y += ya / needSteps;
                move(0, 0);
            }else {
                move(xa / needSteps, ya / needSteps);
            }
            // This stops as soon as a substep removes the entity. The Vec2f variant checks the
            // same flag before each substep.
            if(removed) return;
        }
    }

    public void move(Vec2f motion, float steps) {
        int needSteps = (int) Math.max(steps, 1.0f);
        for(int i = 0; i < needSteps; i++){
            if(removed) return;
            moveStepped();
            if(moveSteppedAvoidCollides()){
                x += motion.x / needSteps;
                y += motion.y / needSteps;
                move(0, 0);
            }else {
                move(motion.x / needSteps, motion.y / needSteps);
            }
        }
    }

    protected void moveStepped(){

    }

    protected boolean moveSteppedAvoidCollides(){
        return false;
    }

    /**
     * Проверка блокируемости со стороны другого объекта
     */
    public final boolean blockableBy(Entity e) {
        // checkBlockablesItself switches whose rule decides: this entity's blockedBy, or the other
        // entity's blocks.
        if(checkBlockablesItself) return blockedBy(e);
        else return e.blocks(this);
    }

    /**
     * Проверка может ли пройти по заданым координатам передвигаясь вдоль <code>xa</code> по оси X и <br>
     * <code>ya</code> по оси Y
     */
    public boolean free(float xa, float ya) {
        ArrayList<Entity> elist = collider.collidables(xa, ya);
        for (Entity e : elist) {
            //Если этот объект блокирует этот путь и он может быть заблокирован.
            if(blockableBy(e)){
                //уже застрявшие внутри объекты не блокируют
                if(ticks > 0){
                    if(!e.canBeStuck &&
                        collider.intersects(e.collider, 0, 0)){
                        continue;
                    }
                }

                if(collider.intersects(e.collider, xa, ya)){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Проверка может ли пройти по заданым координатам передвигаясь вдоль <code>xa</code> по оси X и
     * <code>ya</code> по оси Y без учета объектов, подходящих под фильтр
     */
    public boolean free(float xa, float ya, IEntityFilter filter) {
        ArrayList<Entity> elist = collider.collidables(xa, ya);
        for (Entity e : elist) {
            if(!filter.matches(e) && blockableBy(e)) {
                if(collider.intersects(e.collider, xa, ya)) return false;
            }
        }
        return true;
    }

    /**
     * Проверка может ли пройти по заданым координатам передвигаясь вдоль <code>xa</code> по оси X и
     * <code>ya</code> по оси Y с учетом всех блокирующих объектов
     */
    public boolean freep(float xa, float ya) {
        // This counts every blocker, including ones already overlapped, so a stuck entity reports
        // not free.
        ArrayList<Entity> elist = collider.collidables(xa, ya);
        for (Entity e : elist) {
            if(blockableBy(e) &&
                    collider.intersects(e.collider, xa, ya)) return false;
        }
        return true;
    }

    /**
     * Проверка свободна ли позиция (<code>xCheck</code>, <code>yCheck</code>) для этого объекта
     */
    public boolean freepAny(float xCheck, float yCheck){
        // The position is moved temporarily so the collider tests at the candidate point. Both
        // exits restore x, y, xr and yr.
        float ox = x, oy = y, oxr = xr, oyr = yr;
        x = xCheck; y = yCheck;
        ArrayList<Entity> elist = collider.collidables(0, 0);
        for (Entity e : elist) {
            if(blockableBy(e) &&
                collider.intersects(e.collider, 0, 0)){
                //return to old positions
                x = ox; y = oy; xr = oxr; yr = oyr;
                return false;
            }
        }
        x = ox; y = oy; xr = oxr; yr = oyr;
        return true;
    }

    public Tile onTile() {
        return onTile(0, 0);
    }

    public Tile onTile(float xo, float yo) {
        // The cast applies before the division, so the tile index truncates toward zero, and -10
        // gives tile 0. The lookup always uses layer 1.
        int xt = (int) (x + xo) / 32;
        int yt = (int) (y + yo) / 32;
        return Game.level.getTile(xt, yt, 1);
    }

    /**
     * Пересеклись с другим объектом
     *
     * @param e - другой объект
     */
    public void touchFrom(Entity e) {

    }

    /**
     * push mob from this Entity
     * @param mob - mob with push priority
     */
    public void push(Mob mob){

    }

    public boolean alwaysRender(){
        return false;
    }

    public void onRemovedFromLevel(Level level){

    }

    /**
     * Обработка попадания повреждений по этому объекту
     *
     *
     * @param damage - damage object (check damage type)
     * @param src - damage source
     * @param hitPos - hit position in world
     * @return - true if damage affected on this
     */
    public boolean hit(Damage damage, Object src, Vec2f hitPos, Item attackItem) {
        return false;
    }

    /**
     * Обработка попадания повреждений по этому объекту
     *
     *
     * @param damage - damage object (check damage type)
     * @param src - damage source
     * @param hitPos - hit position in world
     * @return - true if damage affected on this
     */
    public final boolean hit(Damage damage, Object src, Vec2f hitPos, Item attackItem, int hitTimer) {
        // While hitTimer is above zero, further hits are rejected. The timer is set only when the
        // hit took effect, and alwaysTick counts it down.
        if (this.hitTimer > 0) return false;
        boolean hit = hit(damage, src, hitPos, attackItem);
        if (hit) {
            this.hitTimer = hitTimer;
        }
        return hit;
    }

    public boolean canTakeDamage(Projectile proj) {
        return true;
    }

    public boolean isDangerous() {
        return true;
    }

    protected void oneTick() {
    }

    public int dirTo(Vec2f pos){
        return pos.x > x ? 1 : -1;
    }

    public void alwaysTick() {
        if (hitTimer > 0) hitTimer--;
        if (attachedEffects != null) {
            // Attached effects follow the entity each tick, shifted by attachedEffectsOffset.
            attachedEffects.pos.set(x, y).add(attachedEffectsOffset);
            attachedEffects.tick();
        }
    }

    public final ParticleSystem effects() {
        // The particle system is created lazily. Being transient, it is null after deserialization
        // and is recreated here on demand.
        if (attachedEffects == null) attachedEffects = new ParticleSystem();
        return attachedEffects;
    }

    public final void renderEffects(Graphics g){
        if(attachedEffects != null){
            attachedEffects.render(g);
        }
    }

    public void tick() {
         // oneTick runs only while ticks is still 0.
         if (ticks == 0) oneTick();
        super.tick();
        if (advancedCheckCollidesDelay > 0) advancedCheckCollidesDelay--;

        // The tile coordinates are refreshed after the base tick, with the same truncation as
        // onTile.
        xt = (int) x / 32;
        yt = (int) y / 32;
    }

    public boolean isFree(float x, float y, float rad, int ha, int va) {
        return isFree(x, y, rad, rad, ha, va);
    }

    /**
     * When ha or va is nonzero, the given coordinate is treated as an edge rather than the centre.
     * With nx = 100, xrad = 8 and ha < 0, the centre tested is 108. Radius and position are
     * restored before returning.
     */
    public boolean isFree(float nx, float ny, float xrad, float yrad, int ha, int va) {
        float oxr = this.xr, oyr = this.yr, ox = this.x, oy = this.y;
        rad(xrad, yrad);
        if (ha < 0) nx += this.xr;
        if (ha > 0) nx -= this.xr;
        if (va < 0) ny += this.yr;
        if (va > 0) ny -= this.yr;
        set(nx, ny);
        boolean free = freep(0, 0);
        rad(oxr, oyr);
        set(ox, oy);
        return free;
    }

    public void onHit(Projectile p) {
    }

    public final void renderHitbox(Graphics g) {
        g.poly(collider.updatePolygon(0, 0), true, new Color(1, 0, 0, 0.5f));
        g.shapesEnd();
    }

    public void onAddedFirst(Level level) {

    }

    public boolean isInteractable(){
        return false;
    }

    public void onInteract(){

    }

    public Object getInteractText(){
        return "";
    }

    public MarkupContainer getMarkupHints() { return null; }

    public final List<Entity> bindings() {
        // Callers without bindings receive the shared default list, so results must be treated as
        // read-only.
        return bindings == null ? defaultBindingsList : bindings;
    }

    public boolean isPlayerOwner() {
        return false;
    }

    public final Mob getMobFromSource(Object src) {
        if(src instanceof Mob m) return m;
        else if(src instanceof Projectile p && p.owner instanceof Mob ownerMob) return ownerMob;
        else return null;
    }

    public boolean isDetected(Vec2f target, int checkRate, float dist) {
        if(target instanceof Entity e){
            if(e.removed) return false;
        }
        // The check runs only every checkRate ticks (at least 1), within dist. It needs a free
        // ray, unless the target is closer than 48 px.
        return ticks % Math.max(checkRate, 1) == 0 && dist(target) < dist && (CollisionRay.isFreePlace(this, target) || dist(target) < 48);
    }

    public Mob getMobOwner() {
        return null;
    }

    /**
     * This returns a new list, so the caller may change it without affecting the bindings.
     */
    public <T extends Entity> List<T> bindings(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Entity eBind : bindings()) {
            if (type.isInstance(eBind)) list.add((T) eBind);
        }
        return list;
    }


    public final <T extends Entity> void readBindings(Class<T> type, IEntity<T> listener) {
        for (Entity eBind : bindings()) {
            if (type.isInstance(eBind)) listener.read((T) eBind);
        }
    }

    public final <T extends Entity> List<T> extractBindings(Class<T> type, IEntity<T> listener) {
        List<T> extracted = new ArrayList<>();
        for (Entity eBind : bindings()) {
            if (type.isInstance(eBind)) {
                extracted.add((T) eBind);
                if (listener != null) {
                    listener.read((T) eBind);
                }
            }
        }
        return extracted;
    }

    public boolean canPass(Vec2f pos) {
        // A blocked tile on layer 1 rejects the position before any entity check.
        int xt = (int) (pos.x / 32.0f);
        int yt = (int) (pos.y / 32.0f);
        if (Game.level.getTile(xt, yt, 1).blocked) return false;
        return freepAny(pos.x, pos.y);
    }

    public boolean isAlertable() {
        return false;
    }

    public Mob mustReact(Mob mob){
        return null;
    }

    public interface IEntity<T extends Entity> {

        void read(T entity);
    }
}
