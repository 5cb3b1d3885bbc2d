/*
 * Creates all sprite sheets, single images and FreeType fonts as static fields, so they are all
 * built the first time anything in the class is used, and that first use needs the graphics
 * context to already exist. The main sheet in images is handed to split with cell sizes 8, 32, 64
 * and 128. Blocks of the 32-pixel grid are taken out as tables through Image.from, and single
 * props are cut from the sheet with sub or by grid index. Fonts are rasterised from one fixed
 * character set, and the text helpers measure strings with one shared GlyphLayout and wrap text by
 * words to fit a width.
 */
package app;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import java.util.ArrayList;
import java.util.List;

import utils.vec.Vec2f;
import utils.vec.Vec3f;
import utils.vec.Vec4f;

public class Art {
    /**
     * Kept private because it is only the source that the grids and the sub cuts below are made
     * from.
     */
    private static final Image images = Image.load("data/sprites/sprites.png");
    public static final Image[][] images8 = images.split(8, 8);
    public static final Image[][] images32 = images.split(32, 32);
    public static final Image[][] images64 = images.split(64, 64);
    public static final Image[][] images128 = images.split(128, 128);

    /**
     * All three tables come from the 32-pixel grid. items32 and part32 pass the same last pair of
     * numbers to Image.from, while icons32 passes different ones.
     */
    public static final Image[][] items32 = Image.from(images32, 20, 20,  20, 20);
    public static final Image[][] icons32 = Image.from(images32, 0, 40,  40, 40);
    public static final Image[][] part32 = Image.from(images32, 0, 20,  20, 20);

    /**
     * These sheets are loaded with a cell size, unlike the single images, and the result is a
     * grid. tank uses a cell that is not square, 160 by 80.
     */
    public static final Image[][] part256 = Image.load("data/sprites/part256.png", 256, 256);
    public static final Image[][] blood96 = Image.load("data/sprites/blood96.png", 96, 96);
    public static final Image bloodOverlay = Image.load("data/sprites/Blood Overlay.png");

    public static final Image opticalSightAW50 = Image.load("data/sprites/Optical Scopes/Optical Scope AW50.png");
    public static final Image opticalScopeG36 = Image.load("data/sprites/Optical Scopes/Optical Scope G36.png");
    public static final Image opticalScopeRL50 = Image.load("data/sprites/Optical Scopes/Optical Scope RL50.png");
    public static final Image opticalScopeOICW = Image.load("data/sprites/Optical Scopes/Optical Scope OICW.png");

    public static final Image flashlightLight = Image.load("data/sprites/Tech/Flashlight Light.png");
    public static final Image incubator = Image.load("data/sprites/Incubator.png");
    public static final Image elevatorFloor = Image.load("data/sprites/Elevator Floor.png");
    public static final Image buggy = Image.load("data/sprites/Vehicles/Buggy.png");
    public static final Image hammer = Image.load("data/sprites/Vehicles/Hammer.png");
    public static final Image truck = Image.load("data/sprites/Vehicles/Truck.png");
    public static final Image inflatableBoat = Image.load("data/sprites/Vehicles/Inflatable Boat.png");
    public static final Image patrolBoat = Image.load("data/sprites/Vehicles/Patrol Boat.png");
    public static final Image[][] tank = Image.load("data/sprites/Vehicles/Tank.png", 160, 80);
    public static final Image helicopterBody = Image.load("data/sprites/Vehicles/Helicopter Body.png");
    public static final Image helicopterPropeller = Image.load("data/sprites/Vehicles/Helicopter Propeller.png");
    public static final Image fuelStation = Image.load("data/sprites/Fuel Station.png");
    public static final Image communicationDish = Image.load("data/sprites/Communication Dish.png");
    public static final Image crashedHelicopter = Image.load("data/sprites/Crashed Helicopter.png");
    public static final Image gates = Image.load("data/sprites/Gates.png");
    public static final Image barbedWire = Image.load("data/sprites/Barbed Wire.png");
    /**
     * These props are cut from the shared main sheet with four numbers each, so moving art on that
     * sheet means updating the numbers here.
     */
    public static final Image bed1 = images.sub(0, 864, 44, 72);
    public static final Image container = images.sub(0, 960, 192, 81);
    public static final Image bonfire = images.sub(162, 906, 61, 47);
    public static final Image softSofa = images.sub(64, 864, 94, 45);
    public static final Image softChair = images.sub(64, 911, 39, 41);
    public static final Image stackOfFirewood = images.sub(96, 832, 46, 31);
    public static final Image woodenTable1 = images.sub(160, 864, 76, 32);
    public static final Image woodenTable2 = images.sub(256, 864, 46, 30);
    /**
     * These three props are taken straight from the 32-pixel grid at second index 26, with first
     * index 0, 1 and 2.
     */
    public static final Image chair1 = images32[0][26];
    public static final Image chair2 = images32[1][26];
    public static final Image sandbag = images32[2][26];
    public static final Image softSofa2 = images.sub(224, 896, 90, 46);
    public static final Image bed2 = images.sub(320, 864, 40, 67);
    public static final Image bed3 = images.sub(361, 864, 53, 86);
    public static final Image labTable1 = images.sub(416, 864, 80, 60);
    public static final Image sink = images.sub(416, 928, 59, 32);
    public static final Image pixel = Image.load("data/sprites/Tech/pixel.png");
    /**
     * quad and pixel refer to the same Image object, so any change made through one is seen
     * through the other.
     */
    public static final Image quad = pixel;
    public static final Image paulGreenberg = Image.load("data/sprites/Paul Greenberg.png");
    public static final Image roachGraig = Image.load("data/sprites/Roach Craig.png");
    public static final Image unknownCharacter = Image.load("data/sprites/Unknown Character.png");
    public static final Image noise = Image.load("data/sprites/Tech/noise.png");
    public static final Image light = Image.load("data/sprites/Tech/light.png");

    public static final Image menuBack1 = Image.load("data/sprites/Menu Back 1.png");
    public static final Image menuBack2 = Image.load("data/sprites/Menu Back 2.png");
    public static final Image gameLogo = Image.load("data/sprites/Game Logo.png");

    public static final Image parachute = Image.load("data/sprites/Parachute.png");
    public static final Image radar = Image.load("data/sprites/Radar.png");

    /**
     * Each outlined font has a plain variant with the NS suffix that uses the overload without
     * border and shadow. The border width and shadow offset grow with the font size: 1 at size 16,
     * 2 at size 32 and 4 at size 64.
     */
    public static final BitmapFont font = loadFont("data/fonts/font.ttf", 16, false, new Color(0.15f, 0.15f, 0.15f, 0.5f), new Color(0.35f, 0.35f, 0.35f, 1), 1, 0, 1);
    public static final BitmapFont fontNS = loadFont("data/fonts/font.ttf", 16, false);
    public static final BitmapFont fontDD = loadFont("data/fonts/fontDD.ttf", 64, false, new Color(0.15f, 0.15f, 0.15f, 0.5f), new Color(0.35f, 0.35f, 0.35f, 1), 4, 0, 4);
    public static final BitmapFont fontDDNS = loadFont("data/fonts/fontDD.ttf", 64, false);
    public static final BitmapFont fontMenu = loadFont("data/fonts/fontMenu.ttf", 32, false, new Color(0.15f, 0.15f, 0.15f, 0.5f), new Color(0.35f, 0.35f, 0.35f, 1), 2, 0, 2);
    public static final BitmapFont fontMenuNS = loadFont("data/fonts/fontMenu.ttf", 32, false);
    /**
     * The title font breaks that pattern, with a border of 1, a shadow offset of 1 by 2 and darker
     * colours.
     */
    public static final BitmapFont fontTitle = loadFont("data/fonts/fontTitle.ttf", 96, false, new Color(0.4f, 0.4f, 0.4f, 0.7f), new Color(0.1f, 0.02f, 0, 1), 1, 1, 2);

    /**
     * Only these characters are generated as glyphs in every font, so a character not in this
     * string has no glyph to draw. The set covers both cases of the Cyrillic and Latin letters,
     * the digits, some punctuation and the space.
     */
    public static final String characters = "абвгдеёжзийклмнопрстуфхцчшщъыьэюяabcdefghijklmnopqrstuvwxyzАБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789][_!$%#@|\\/?-+=()*&.;:,{}\"´`'<>© ";

    /**
     * Each call makes its own generator and disposes it once the font is built. smooth chooses
     * Linear filtering over Nearest for both min and mag. flip is set so the glyphs come out right
     * under a y-down camera, and integer positions are turned off so text can sit at fractional
     * coordinates while it moves or scales.
     */
    public static BitmapFont loadFont(String path, int size, boolean smooth) {
        // This handle resolves the path against the working directory. TextureID instead uses
        // Gdx.files.internal.
        FileHandle file = new FileHandle(path);
        FreeTypeFontGenerator gen = new FreeTypeFontGenerator(file);
        FreeTypeFontGenerator.FreeTypeFontParameter par = new FreeTypeFontGenerator.FreeTypeFontParameter();
        par.characters = characters;
        par.size = size;
        par.flip = true;
        par.minFilter = par.magFilter = smooth ? Texture.TextureFilter.Linear : Texture.TextureFilter.Nearest;
        BitmapFont font = gen.generateFont(par);
        font.setUseIntegerPositions(false);
        gen.dispose();
        return font;
    }
    /**
     * Same steps as the plain overload, plus the border colour and width and the shadow colour and
     * offset. Every caller in this class passes false for smooth.
     */
    public static BitmapFont loadFont(String path, int size, boolean smooth, Color border, Color shadow, float borderWidth, int shadowX, int shadowY) {
        FileHandle file = new FileHandle(path);
        FreeTypeFontGenerator gen = new FreeTypeFontGenerator(file);
        FreeTypeFontGenerator.FreeTypeFontParameter par = new FreeTypeFontGenerator.FreeTypeFontParameter();
        par.characters = characters;
        par.size = size;
        par.flip = true;
        par.borderColor.set(border);
        par.borderWidth = borderWidth;
        par.shadowColor.set(shadow);
        par.shadowOffsetX = shadowX;
        par.shadowOffsetY = shadowY;
        par.minFilter = par.magFilter = smooth ? Texture.TextureFilter.Linear : Texture.TextureFilter.Nearest;
        BitmapFont font = gen.generateFont(par);
        font.setUseIntegerPositions(false);
        gen.dispose();
        return font;
    }
    /**
     * One layout is shared by every measuring call. Each overload copies width and height into a
     * new Vec2f right away, before any later call can overwrite the layout.
     */
    private static GlyphLayout gl = new GlyphLayout();

    /**
     * Side effect: this resets the font's scale to 1 and leaves it there, so later drawing with
     * this font also uses scale 1. Any exception during measuring, including a null msg failing on
     * toString inside the try, returns new Vec2f(0) instead of throwing.
     */
    public static Vec2f getFontBounds(BitmapFont font, Object msg) {
        font.getData().setScale(1);
        try {
            gl.setText(font, msg.toString());
            return new Vec2f(gl.width, gl.height);
        }
        catch (Exception e) {
            return new Vec2f(0);
        }
    }

    /**
     * The font keeps the given scale after the call returns, so a caller that draws afterwards
     * draws at that scale.
     */
    public static Vec2f getFontBounds(BitmapFont font, Object msg, float scale) {
        font.getData().setScale(scale);
        try {
            gl.setText(font, msg.toString());
            return new Vec2f(gl.width, gl.height);
        }
        catch (Exception e) {
            return new Vec2f(0);
        }
    }

    /**
     * The scales for x and y are set separately, and they also stay on the font afterwards.
     */
    public static Vec2f getFontBounds(BitmapFont font, Object msg, float xScale, float yScale) {
        font.getData().setScale(xScale, yScale);
        try {
            gl.setText(font, msg.toString());
            return new Vec2f(gl.width, gl.height);
        }
        catch (Exception e) {
            return new Vec2f(0);
        }
    }

    /**
     * Maps x, y, z and w onto red, green, blue and alpha, in that order.
     */
    public static Color col(Vec4f veccol) {
        return new Color(veccol.x, veccol.y, veccol.z, veccol.w);
    }

    /**
     * Alpha is always 1 here.
     */
    public static Color col(Vec3f veccol) {
        return new Color(veccol.x, veccol.y, veccol.z, 1);
    }

    /**
     * Wraps greedily. Each word is added with a trailing space, then the current line plus the
     * next word is measured, and the line is closed when that would be wider than targetWidth. The
     * last word always closes the final line. For "aa bb cc" with a width of 100, where "aa bb "
     * measures 60 and "aa bb cc " measures 110, the result is "aa bb " and "cc ". A word wider
     * than the target is never split and gets a line of its own. The font is left at scale.
     */
    public static List<String> getMultilineString(Object msg, BitmapFont font, float scale, float targetWidth) {
        List<String> list = new ArrayList<>();
        // Splitting on single spaces turns runs of spaces into empty words that add extra spaces.
        // An empty msg gives one word, so the result is a single line holding just a space.
        String[] words = msg.toString().split(" ");
        String total = "";
        for (int i = 0; i < words.length; i++) {
            total += words[i] + " ";
            boolean newLine = false;
            if (i < words.length - 1) {
                float newTotalWidth = getFontBounds(font, total + words[i + 1] + " ", scale).x;
                if (newTotalWidth > targetWidth) {
                    newLine = true;
                }
            }
            if (!newLine && i == words.length - 1) {
                newLine = true;
            }
            if (newLine) {
                list.add(total);
                total = "";
            }
        }
        return list;
    }

    /**
     * Pairs a mipmapped texture with a lowercase file name and a sequence number. It can only be
     * built through load, because the constructor is private.
     */
    public static class TextureID {
        /**
         * Counts every load. The first TextureID gets id 1, and loading the same path twice gives
         * two textures with different ids.
         */
        private static int ids;
        public Texture texture;
        public String name;
        public int id;

        private TextureID() {}

        public static TextureID load(String path) {
            TextureID textureID = new TextureID();
            FileHandle file = Gdx.files.internal(path);
            // Mipmaps are generated (true) because the min filter set on the next line samples
            // them.
            textureID.texture = new Texture(file, true);
            textureID.texture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
            // A file Grass.png, for example, gets the name "grass".
            textureID.name = file.nameWithoutExtension().toLowerCase();
            textureID.id = ++ids;
            return textureID;
        }
    }
}
