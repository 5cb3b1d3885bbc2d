/*
 * Turns libGDX input events into per-frame state that game and UI code poll through static
 * queries. The event callbacks write raw state into shared static arrays and fields: key and
 * button Key objects, the last key, button and wheel value, typed text and the cursor position.
 * Once per frame, update() ages each Key's timers, clears the one-frame flags and converts the
 * cursor into game and UI coordinates. Bind maps named actions to a key, button or wheel
 * direction, and BindMap turns saved text back into codes. An Input must be constructed before any
 * query, because the constructor creates the Key objects.
 */
package app;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;

import game.Game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ui.Area;

import utils.Lang;
import utils.vec.Vec2f;

public class Input implements InputProcessor {
    /**
     * Indexed directly by libGDX keycode, so every keycode passed to keyDown, keyUp or Key queries
     * must be below 256.
     */
    private static final Key[] keys = new Key[256];
    private static final Key[] mouse = new Key[3];
    /**
     * Sign of the most recent vertical scroll this frame: negative for up, positive for down, 0
     * for none.
     */
    private static int lastMouseWheel;
    /**
     * The last key and button pressed since the previous update(), or -1 if none; rebind() reads
     * these to capture new input.
     */
    private static int lastKeyPressed;
    /**
     * Characters accepted by keyTyped since the last update(); consumers must read it every frame
     * because update() empties it.
     */
    public static String inputTyped = "";

    private static int lastMousePressed;
    /**
     * Raw window pixel position from the last move or drag event; it is only turned into Mouse
     * coordinates during update().
     */
    private static int screenX, screenY;

    /**
     * Fills the shared static arrays. Building a second Input replaces every Key object, so all
     * held state is lost.
     */
    public Input() {
        for (int i = 0; i < keys.length; i++) {
            keys[i] = new Key();
        }
        for (int i = 0; i < mouse.length; i++) {
            mouse[i] = new Key();
        }
    }

    public void update() {
        for (Key key : keys) {
            key.update();
        }
        for (Key key : mouse) {
            key.update();
        }
        // These flags describe events since the last update(). Clearing them after the Key updates
        // means each event is visible for exactly one frame.
        lastMousePressed = -1;
        lastKeyPressed = -1;
        lastMouseWheel = 0;
        inputTyped = "";

        Mouse.dx = Mouse.dy = 0;

        updateMousePos();
    }

    /**
     * Unlike update(), this also clears keys that are still held and the click and double-click
     * timers. The cursor position is left as is.
     */
    public static void reset() {
        for (Key key : keys) {
            key.reset();
        }
        for (Key key : mouse) {
            key.reset();
        }

        lastMouseWheel = 0;
        lastMousePressed = -1;
        lastKeyPressed = -1;
        inputTyped = "";

        Mouse.dy = Mouse.dx = 0;
    }

    /**
     * State of one key or mouse button. toggle() is called from event callbacks and update() once
     * per frame.
     */
    public static class Key {
        public boolean down, pressed, released, clicked, doubleClick;
        private int downTime, doubleClickTime;

        /**
         * Each press adds 15 to doubleClickTime, and update() takes 1 away per frame. Two presses
         * close together therefore push it to the threshold of 20.
         */
        private void toggle(boolean down) {
            this.down = down;
            if (down) pressed = true;
            if (!down) released = true;
            if (down) doubleClickTime += 15;
        }

        public void reset() {
            doubleClick = clicked = released = pressed = down = false;
            doubleClickTime = downTime = 0;
        }

        /**
         * Example: a key pressed on frame 0 is clicked on frame 0. While the key is held, downTime
         * counts 1 to 20 with clicked false, then clicked is true on every later frame. This works
         * as an auto-repeat.
         */
        private void update() {
            // This is computed before pressed is cleared so that the first frame of a press counts
            // as a click. Because of short-circuiting, downTime does not advance on that frame.
            clicked = down && (pressed || ++downTime > 20);
            if (!down) downTime = 0;

            released = pressed = doubleClick = false;
            doubleClickTime = Math.max(doubleClickTime - 1, 0);
            // Example: the first press leaves 15-k after k updates. A second press gives 30-k, and
            // that update leaves 29-k. This reaches 20 only when k ≤ 9, so presses must be at most
            // 9 frames apart. doubleClick is then true for one frame.
            if (doubleClickTime >= 20) {
                doubleClickTime = 0;
                doubleClick = true;
            }
        }

        /**
         * With one argument this overload is chosen over the varargs one. The varargs forms return
         * true if any listed key matches, and false for an empty list.
         */
        public static boolean down(int key) {
            return keys[key].down;
        }

        public static boolean pressed(int key) {
            return keys[key].pressed;
        }

        public static boolean released(int key) {
            return keys[key].released;
        }

        public static boolean clicked(int key) {
            return keys[key].clicked;
        }

        public static boolean doubleClick(int key) {
            return keys[key].doubleClick;
        }

        public static boolean down(int... keys) {
            for (int key : keys) if (Input.keys[key].down) return true;
            return false;
        }

        public static boolean pressed(int... keys) {
            for (int key : keys) if (Input.keys[key].pressed) return true;
            return false;
        }

        public static boolean released(int... keys) {
            for (int key : keys) if (Input.keys[key].released) return true;
            return false;
        }

        public static boolean clicked(int... keys) {
            for (int key : keys) if (Input.keys[key].clicked) return true;
            return false;
        }

        public static boolean doubleClick(int... keys) {
            for (int key : keys) if (Input.keys[key].doubleClick) return true;
            return false;
        }
    }

    public static class Mouse {
        public static final int LEFT = 0;
        public static final int RIGHT = 1;
        public static final int MIDDLE = 2;
        /**
         * The wheel codes follow the sign of libGDX's amountY, so Bind wheel codes can be compared
         * directly with lastMouseWheel.
         */
        private static final int WHEEL_UP = -1;
        private static final int WHEEL_DOWN = 1;
        public static float x, y, dx, dy;
        /**
         * UI coordinates use the same raw position as x and y but divide by Game.UI_SCALE instead
         * of Game.SCALE.
         */
        public static float xUI, yUI, dxUI, dyUI;

        /**
         * Tests only the sign. A scroll of -3 counts here, but it would not match a Bind wheel
         * code of exactly -1.
         */
        public static boolean wheelUp() {
            if (lastMouseWheel < 0) return true; else return false;
        }

        public static boolean wheelDown() {
            if (lastMouseWheel > 0) return true; else return false;
        }

        public static boolean down(int button) {
            return mouse[button].down;
        }

        public static boolean pressed(int button) {
            return mouse[button].pressed;
        }

        public static boolean released(int button) {
            return mouse[button].released;
        }

        public static boolean clicked(int button) {
            return mouse[button].clicked;
        }

        public static boolean doubleClick(int button) {
            return mouse[button].doubleClick;
        }

        /**
         * Both edges are inclusive, so a point exactly at x + w or y + h counts as inside.
         */
        public static boolean intersects(float x, float y, float w, float h) {
            if (Mouse.x >= x &&
                    Mouse.x <= x + w &&
                    Mouse.y >= y &&
                    Mouse.y <= y + h) return true; else return false;
        }

        public static boolean intersectsUI(float x, float y, float w, float h) {
            if (xUI >= x &&
                    xUI <= x + w &&
                    yUI >= y &&
                    yUI <= y + h) return true; else return false;
        }

        /**
         * The far edges use a strict comparison against area.ww() and area.hh(), unlike
         * intersects, which includes its edges.
         */
        public static boolean inArea(Area area) {
            if (x >= area.x &&
                    x < area.ww() &&
                    y >= area.y &&
                    y < area.hh()) return true; else return false;
        }

        public static boolean inAreaUI(Area area) {
            if (xUI >= area.x &&
                    xUI < area.ww() &&
                    yUI >= area.y &&
                    yUI < area.hh()) return true; else return false;
        }
    }

    /**
     * Turns the saved text of a binding back into a code and type. The types 0, 1 and 2 match
     * Bind.KEY, MOUSE and WHEEL, and -2 means unbound.
     */
    public static class BindMap {
        public static final HashMap<String, BindMap> bindsMap = new HashMap<>();
        public int code, type;

        static {
            // Keyboard entries are keyed by libGDX's own key names, which are the same names
            // getText() writes for KEY binds.
            for (int i = 0; i < 256; i++) {
                bindsMap.put(Keys.toString(i), new BindMap(i, 0));
            }
            bindsMap.put("LMB", new BindMap(0, 1));
            bindsMap.put("RMB", new BindMap(1, 1));
            bindsMap.put("MMB", new BindMap(2, 1));
            bindsMap.put("Wheel Up", new BindMap(-1, 2));
            bindsMap.put("Wheel Down", new BindMap(1, 2));
            bindsMap.put("none", new BindMap(-2, -2));
        }

        public BindMap(int code, int type) {
            this.code = code;
            this.type = type;
        }
    }

    /**
     * A rebindable action. Its type selects which source code refers to: a keycode, a mouse button
     * index or a wheel sign.
     */
    public static class Bind {
        public int code, type;
        public Lang name;

        public static final int KEY = 0;
        public static final int MOUSE = 1;
        public static final int WHEEL = 2;

        /**
         * These two collections are declared before the Bind constants. Static fields start in
         * textual order, so they must exist before the first constructor call adds to them.
         */
        public static final List<Bind> binds = new ArrayList<>();
        public static final HashMap<String, Bind> bindsMap = new HashMap<>();

        public static final Bind up = new Bind(
                Lang.g("Move Up", "Двигаться вверх"),
                KEY,
                Keys.W);

        public static final Bind down = new Bind(
                Lang.g("Move Down", "Двигаться вниз"),
                KEY,
                Keys.S);

        public static final Bind left = new Bind(
                Lang.g("Move Left", "Двигаться влево"),
                KEY,
                Keys.A);

        public static final Bind right = new Bind(
                Lang.g("Move Right", "Двигаться вправо"),
                KEY,
                Keys.D);

        public static final Bind sprint = new Bind(
                Lang.g("Sprint", "Бежать"),
                KEY,
                Keys.SHIFT_LEFT);

        public static final Bind dash = new Bind(
                Lang.g("Dash", "Рывок"),
                KEY,
                Keys.SPACE);

        public static final Bind interact = new Bind(
                Lang.g("Interact", "Взаимодействие"),
                KEY,
                Keys.E);

        public static final Bind shoot = new Bind(
                Lang.g("Shoot", "Стрелять"),
                MOUSE,
                Mouse.LEFT);

        public static final Bind aiming = new Bind(
                Lang.g("Aiming", "Прицелиться"),
                MOUSE,
                Mouse.RIGHT);

        public static final Bind reloadWeapon = new Bind(
                Lang.g("Reload Weapon", "Перезарядка оружия"),
                KEY,
                Keys.R);

        public static final Bind dropWeapon = new Bind(
                Lang.g("Drop Weapon", "Выбросить оружие"),
                KEY,
                Keys.Q);

        public static final Bind hideWeapon = new Bind(
                Lang.g("Hide Weapon", "Спрятать оружие"),
                KEY,
                Keys.Z);

        public static final Bind nextWeapon = new Bind(
                Lang.g("Next Weapon", "След. оружие"),
                WHEEL,
                Mouse.WHEEL_UP);

        public static final Bind prevWeapon = new Bind(
                Lang.g("Prev Weapon", "Пред. оружие"),
                WHEEL,
                Mouse.WHEEL_DOWN);

        public static final Bind throwGrenade = new Bind(
                Lang.g("Throw Grenades", "Бросить гранату"),
                KEY,
                Keys.G);

        public static final Bind changeGrenadesType = new Bind(
                Lang.g("Change Grenades", "Сменить тип гранат"),
                KEY,
                Keys.X);

        public static final Bind useMedkit = new Bind(
            Lang.g("Use Medkit", "Использовать аптечку"),
            KEY,
            Keys.H);

        public static final Bind flashlight = new Bind(
                Lang.g("Flashlight", "Фонарик"),
                KEY,
                Keys.F);

        public static final Bind nightVision = new Bind(
                Lang.g("Night Vision", "Тепловизор"),
                KEY,
                Keys.B);

        public static final Bind teamMenu = new Bind(
                Lang.g("Team Menu", "Меню команды"),
                KEY,
                Keys.TAB);

        public static final Bind showFPS = new Bind(
                Lang.g("Show FPS", "Показывать FPS"),
                KEY,
                133);

        public static final Bind fullscreen = new Bind(
                Lang.g("Fullscreen", "Полный экран"),
                KEY,
                134);

        /**
         * Each instance registers itself in declaration order, keyed by its English name. Two
         * binds with the same English name would leave only the later one in bindsMap.
         */
        public Bind(Lang name, int type, int code) {
            this.name = name;
            this.type = type;
            this.code = code;
            binds.add(this);
            bindsMap.put(name.eng(), this);
        }

        /**
         * A name missing from BindMap.bindsMap leaves the current binding unchanged, so bad saved
         * text keeps the default.
         */
        public void setFrom(String bindSaved) {
            BindMap map = BindMap.bindsMap.get(bindSaved);
            if (map != null) {
                code = map.code;
                type = map.type;
            }
        }

        /**
         * Returns "none" for an unbound type, as BindMap reads it back, and an empty string for an
         * unknown mouse or wheel code.
         */
        public String getText() {
            switch (type) {
                case -2: return "none";
                case KEY: return Keys.toString(code);
                case MOUSE:
                    switch (code) {
                        case Mouse.LEFT: return "LMB";
                        case Mouse.RIGHT: return "RMB";
                        case Mouse.MIDDLE: return "MMB";
                    }
                    break;
                case WHEEL:
                    switch (code) {
                        case Mouse.WHEEL_UP: return "Wheel Up";
                        case Mouse.WHEEL_DOWN: return "Wheel Down";
                    }
                    break;
            }
            return "";
        }

        /**
         * Meant to be polled while waiting for new input. It returns true once something was
         * pressed since the last update(). Sources are checked key, then button, then wheel, so a
         * later source wins when several happen in one frame.
         */
        public boolean rebind() {
            // The local starts as unbound, so the bind changes only if a source was seen.
            int type = -2;
            if (lastKeyPressed != -1) {
                code = lastKeyPressed;
                type = KEY;
            }

            if (lastMousePressed != -1) {
                code = lastMousePressed;
                type = MOUSE;
            }

            if (lastMouseWheel != 0) {
                code = lastMouseWheel;
                type = WHEEL;
            }

            // Only the first other bind with the same code and type is unbound. This keeps one
            // input from driving two actions in the usual case.
            if (type != -2) {
                this.type = type;

                for (Bind b : binds) {
                    if (b != this) {
                        if (b.code == code && b.type == this.type) {
                            b.type = -2;
                            break;
                        }
                    }
                }
                return true;
            }
            return false;
        }

        public boolean down() {
            switch (type) {
                case KEY: return Key.down(code);
                case MOUSE: return Mouse.down(code);
                // The wheel has no held state, so down, pressed, released, clicked and doubleClick
                // are all true only on a frame whose scroll value equals code. An unbound type
                // falls through to false.
                case WHEEL: if (code == lastMouseWheel) return true; else return false;
            }
            return false;
        }

        public boolean pressed() {
            switch (type) {
                case KEY: return Key.pressed(code);
                case MOUSE: return Mouse.pressed(code);
                case WHEEL: if (code == lastMouseWheel) return true; else return false;
            }
            return false;
        }

        public boolean released() {
            switch (type) {
                case KEY: return Key.released(code);
                case MOUSE: return Mouse.released(code);
                case WHEEL: if (code == lastMouseWheel) return true; else return false;
            }
            return false;
        }

        public boolean clicked() {
            switch (type) {
                case KEY: return Key.clicked(code);
                case MOUSE: return Mouse.clicked(code);
                case WHEEL: if (code == lastMouseWheel) return true; else return false;
            }
            return false;
        }

        public boolean doubleClick() {
            switch (type) {
                case KEY: return Key.doubleClick(code);
                case MOUSE: return Mouse.doubleClick(code);
                case WHEEL: if (code == lastMouseWheel) return true; else return false;
            }
            return false;
        }
    }

    /**
     * Returns false so the event is not consumed and other processors, such as those in an
     * InputMultiplexer, still see it.
     */
    @Override
    public boolean keyDown(int keycode) {
        keys[keycode].toggle(true);
        lastKeyPressed = keycode;
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        keys[keycode].toggle(false);
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        // Appends only non-control characters from the whitelist: Cyrillic and Latin letters,
        // digits, common punctuation and space. Backspace, Enter and other keys must be read
        // through Key instead.
        if (Character.getType(character) != Character.CONTROL &&
                "абвгдеёжзийклмнопрстуфхцчшщъыьэюяabcdefghijklmnopqrstuvwxyzАБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789][_!$%#@|\\/?-+=()*&.;:,{}\"´`'<>© "
                        .indexOf(character) != -1) inputTyped += character;
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Only the three tracked buttons are stored. Higher button indices are ignored rather than
        // overflowing the mouse array.
        if (button >= mouse.length) return false;
        mouse[button].toggle(true);
        lastMousePressed = button;
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (button >= mouse.length) return false;
        mouse[button].toggle(false);
        return false;
    }

    /**
     * Dragging goes through the same path, so the cursor stays current while a button is held.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        mouseMoved(screenX, screenY);
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        Input.screenX = screenX;
        Input.screenY = screenY;
        return false;
    }

    /**
     * Example: with a SCALE of 2, a WINDOW_WIDTH of 1280 and a window 640 pixels wide, screenX 320
     * gives 160 × 1280 / 640 = 320. The deltas are old minus new, so moving from x 100 to x 90
     * gives dx = 10.
     */
    private static void updateMousePos() {
        float ox = Mouse.x;
        float oy = Mouse.y;
        Mouse.x = (screenX / Game.SCALE) * Game.WINDOW_WIDTH / Gdx.graphics.getWidth();
        Mouse.y = (screenY / Game.SCALE) * Game.WINDOW_HEIGHT / Gdx.graphics.getHeight();
        Mouse.dx = ox - Mouse.x;
        Mouse.dy = oy - Mouse.y;

        ox = Mouse.xUI;
        oy = Mouse.yUI;
        Mouse.xUI = (screenX / Game.UI_SCALE) * Game.WINDOW_WIDTH / Gdx.graphics.getWidth();
        Mouse.yUI = (screenY / Game.UI_SCALE) * Game.WINDOW_HEIGHT / Gdx.graphics.getHeight();
        Mouse.dxUI = ox - Mouse.xUI;
        Mouse.dyUI = oy - Mouse.yUI;
    }

    /**
     * Works in the other direction, using Game.WIDTH and Game.HEIGHT. Example: a 1920-pixel-wide
     * window with Game.WIDTH 960 doubles x, so (10, 5) becomes (20, 10) when the height ratio is
     * also 2. The input vector is not changed.
     */
    public static Vec2f toScreenCoords(Vec2f pos) {
        float xo = (float) Gdx.graphics.getWidth() / Game.WIDTH;
        float yo = (float) Gdx.graphics.getHeight() / Game.HEIGHT;
        return new Vec2f(pos.x * xo, pos.y * yo);
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        // The int cast drops fractional touchpad scrolls between -1 and 1, turning them into 0. If
        // several scroll events arrive in one frame, only the last is kept.
        lastMouseWheel = (int) amountY;
        return false;
    }
}
