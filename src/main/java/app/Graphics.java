/*
 * Provides the game's drawing layer on top of a libGDX SpriteBatch, a ShapeRenderer and a y-down
 * orthographic camera. The constructor compiles a fixed set of fragment shaders, and the shader
 * methods set their uniforms. The blend methods switch blend functions, and begin/endBuffer send
 * drawing into off-screen frame buffers. The batch and the shape renderer share one projection, so
 * every camera change pushes camera.combined into both. Shape calls end the batch and open the
 * shape renderer, so shapesEnd must follow them before sprites are drawn again. cameraPos is the
 * top-left world position reused whenever the camera is rebuilt, and bindedBuffer marks the one
 * active off-screen target.
 */
package app;

import app.evrilia.CE;
import app.evrilia.CEText;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector3;

import game.Game;

import java.util.ArrayList;
import java.util.List;

import level.Canvases;

import utils.F;
import utils.vec.Vec2f;
import utils.vec.Vec3f;
import utils.vec.Vec4f;

public class Graphics {

    // Constants for blend modes
    public static final int NORMAL = 0;
    public static final int ADDITIVE = 1;
    public static final int MULTIPLY = 2;
    public static final int COLOR_DODGE = 3;

    /**
     * Last mode passed to blend(int); the two- and four-argument blend overloads change GL state
     * without updating it.
     */
    public int blendMode;

    // Binded frame buffer
    protected Buffer bindedBuffer;

    // Rendering objects
    public SpriteBatch batch;
    /**
     * Shares the batch's projection matrix; only one of batch and shapes is drawing at a time,
     * switched by shapesBegin and shapesEnd.
     */
    protected ShapeRenderer shapes;
    protected OrthographicCamera camera;
    /**
     * World-to-screen zoom; the camera uses zoom = 1 / scale, so with a 1280-pixel window and
     * scale 2 the view spans 640 world units.
     */
    protected float scale = Game.GAME_SCALE; // Zoom
    public float upScaling = 1;
    /**
     * Kept separately from camera.position, which is the view centre, so the camera can be rebuilt
     * for a new viewport size while the same top-left corner stays in place.
     */
    protected Vec2f cameraPos = new Vec2f(); // Top-left camera position

    // Shaders
    public ShaderProgram shaderFillColor;
    public ShaderProgram shaderOverColor;
    public ShaderProgram shaderPost;
    public ShaderProgram shaderPixelate;
    public ShaderProgram shaderLighting;
    public ShaderProgram shaderLiquid;
    public ShaderProgram shaderShadow;
    public ShaderProgram shaderFloatingEffect;
    public ShaderProgram shaderOpticalSight;
    public ShaderProgram shaderThermalImager;
    public ShaderProgram shaderRadar;
    public ShaderProgram shaderRaysShadows;
    public ShaderProgram shaderRaysShadowsPost;
    public ShaderProgram shaderBlur;

    /**
     * The order matters: pedantic and prependFragmentCode are static settings read when each
     * ShaderProgram is compiled, so they must be set before any loadShader call.
     */
    public Graphics() {
        // Setup camera
        camera = new OrthographicCamera();
        // Passing true flips the y axis so that y grows downward, matching the top-left convention
        // used by cameraPos.
        camera.setToOrtho(true, Gdx.graphics.getWidth() / scale, Gdx.graphics.getHeight() / scale);
        camera.update();

        // Don't fail on uniforms missing from a shader
        ShaderProgram.pedantic = false;

        // Optional shader version header
        String version = "";
        // The optional version text goes before the shared header because a GLSL #version
        // directive must come before any other source line.
        FileHandle versionFile = new FileHandle("data/shaders/CompileVersion.txt");
        if(versionFile.exists()) version = versionFile.readString();

        // Setup render components
        batch = new SpriteBatch();
        shapes = new ShapeRenderer();
        // Auto shape type lets shapes.begin() run without a type, so the shape methods can switch
        // between Filled and Line with set() while the renderer stays open.
        shapes.setAutoShapeType(true);
        shapes.setProjectionMatrix(camera.combined);

        // Common fragment shader header
        String prependFragment = "\t#ifdef GL_ES\n" +
                "\t#define LOWP lowp\n" +
                "\tprecision mediump float;\n" +
                "\t#else\n" +
                "\t#define LOWP\n" +
                "\t#endif\n" +
                "\tvarying LOWP vec4 v_color;\n" +
                "\tvarying vec2 v_texCoords;\n" +
                "\tvarying vec2 v_worldPos;\n" +
                "\tuniform sampler2D u_texture;\n";
        // Every fragment shader loaded below gets these declarations of v_color, v_texCoords,
        // v_worldPos and u_texture in front of its own source.
        ShaderProgram.prependFragmentCode = version + "\n" + prependFragment;

        // Create shaders
        shaderFillColor = DefaultShader.loadShader("fillColor");
        shaderOverColor = DefaultShader.loadShader("overColor");
        shaderPost = DefaultShader.loadShader("post");
        shaderPixelate = DefaultShader.loadShader("pixelate");
        shaderShadow = DefaultShader.loadShader("shadow");
        shaderLighting = DefaultShader.loadShader("lighting");
        shaderFloatingEffect = DefaultShader.loadShader("FloatingEffect");
        shaderLiquid = DefaultShader.loadShader("liquid");
        shaderOpticalSight = DefaultShader.loadShader("opticalSight");
        shaderThermalImager = DefaultShader.loadShader("thermalImager");
        shaderRadar = DefaultShader.loadShader("radar");
        shaderRaysShadows = DefaultShader.loadShader("raysShadows");
        shaderRaysShadowsPost = DefaultShader.loadShader("raysShadowsPost");
        shaderBlur = DefaultShader.loadShader("blur");
    }

/**
 * Call only while the batch is drawing: SpriteBatch binds the new program only in that state, and
 * setUniformf writes to whichever program is bound.
 */
public void fillColor(float r, float g, float b, float a) { batch.setShader(shaderFillColor); shaderFillColor.setUniformf("v_fillcolor", r, g, b, a); }

    /**
     * Binds the over-color shader and passes the target color and blend power; drawOutline uses
     * power 1. The batch must be drawing so the uniforms reach this program.
     */
    public void overColor(float r, float g, float b, float a, float power) {
        batch.setShader(shaderOverColor);
        shaderOverColor.setUniformf("targetColor", r,g,b,a);
        shaderOverColor.setUniformf("power", power);
    }

    public void setPixelateShader(float pixelateScale, float scale) {
        batch.setShader(shaderPixelate);
        // The pixel block size is scaled by Game.SCALE on both axes; for example pixelateScale 4
        // with SCALE 2 sends (8, 8).
        shaderPixelate.setUniformf("pixelateScale", pixelateScale * Game.SCALE, pixelateScale * Game.SCALE);
        shaderPixelate.setUniformf("scale", scale);
        shaderPixelate.setUniformf("res", Game.WINDOW_WIDTH, Game.WINDOW_HEIGHT);
    }

    /**
     * Must run before shaderColorCorrection, shaderSetShockwave, shaderSunRays and shaderBlur,
     * which write into shaderPost without binding it themselves.
     */
    public void setPostShader(float ticksValue, float heatHaze, int visualization, boolean resInGame) {
        // Begin
        batch.setShader(shaderPost);
        shaderPost.setUniformf("time", ticksValue);
        Canvas canvas = Canvases.inst.canvasFinalScene;
        // Resolution precedence: a pixelated final-scene canvas sends its buffer size, otherwise
        // resInGame sends the game's logical size, otherwise the window size.
        if(canvas.pixelated) shaderPost.setUniformf("res", canvas.getBuffer().w, canvas.getBuffer().h);
        else if(resInGame) shaderPost.setUniformf("res", Game.WIDTH, Game.HEIGHT);
        else shaderPost.setUniformf("res", Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        shaderPost.setUniformf("heatEffect", heatHaze);
        shaderPost.setUniformi("post", visualization);
        // The shadows uniform is reset to 0 on every call, so a caller that wants it set must do
        // so after this method.
        shaderPost.setUniformi("shadows", 0);
    }

    /**
     * Writes only to shaderPost, so it is valid after setPostShader while the batch is drawing.
     */
    public void shaderColorCorrection(float gamma, float contrast, float saturation) {
        shaderPost.setUniformf("gamma", gamma);
        shaderPost.setUniformf("contrast", contrast);
        shaderPost.setUniformf("saturation", saturation);
    }

    /**
     * shockwaveEnabled is written on every call, but the aberration and the u_blast texture are
     * set only when a canvas is given and enabled is true.
     */
    public void shaderSetShockwave(Canvas canvas, boolean enabled, float aberration) {
        shaderPost.setUniformi("shockwaveEnabled", F2.tonumi(enabled));
        if(canvas != null && enabled) {
            shaderPost.setUniformf("aberration", aberration);
            // Texture unit 1 keeps unit 0 free for the batch's u_texture; bind leaves unit 1
            // active until resetShader restores unit 0.
            attachTexture("u_blast", canvas.getBuffer().getTexture(), 1);
        }
    }

    /**
     * The fourth component carries the ray intensity, multiplied by the value derived from
     * Game.sunRays.
     */
    public void shaderSunRays(float r, float g, float b, float rayIntensity) { shaderPost.setUniformf("raysColor", r,g,b, rayIntensity * F2.tonumf(Game.sunRays)); }

    /**
     * Uses white rays, so only the intensity varies.
     */
    public void shaderSunRays(float rayIntensity) { shaderSunRays(1f,1f,1f, rayIntensity); }

    /**
     * The alpha slot of blurColor carries the blur amount, and the RGB part is a white tint.
     */
    public void shaderBlur(float blurValue) {
        shaderPost.setUniformf("blurColor", 1,1,1,blurValue);
    }

    public void shaderBlur(float r, float g, float b, float blurValue) {
        shaderPost.setUniformf("blurColor", r,g,b,blurValue);
    }

    public void shaderBlur(Vec4f blurValue) {
        shaderPost.setUniformf("blurColor", blurValue.x,blurValue.y,blurValue.z,blurValue.w);
    }

    /**
     * Uses the batch's current shader, so a shader must already be set on the batch;
     * Texture.bind(unit) leaves that unit as the active texture unit.
     */
    public void attachTexture(String uTexName, Texture tex, int unit) {
        batch.getShader().setUniformi(uTexName, unit);
        tex.bind(unit);
    }

    /**
     * Making unit 0 active again matters because attachTexture leaves another unit active, and
     * later batch texture binds would otherwise land there; a null shader returns the batch to its
     * default.
     */
    public void resetShader() {
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
        batch.setShader(null);
    }

    // Camera
    public void setCamera(float x, float y, float scl) {
        // The ortho size comes from the bound buffer if there is one, otherwise from the window.
        // Because position is the view centre, half the zoomed extent is added to the top-left
        // point. For example, a 1280x720 window with scale 2 gives zoom 0.5 and offsets 320 and
        // 180, so x = 100 puts position.x at 420 and the view spans 100 to 740.
        scale = scl;
        if (bindedBuffer != null) {
            camera.setToOrtho(true, bindedBuffer.w, bindedBuffer.h);
        } else {
            camera.setToOrtho(true, Game.WINDOW_WIDTH, Game.WINDOW_HEIGHT);
        }
        camera.zoom = 1 / scale;
        float viewportOffsetX = camera.viewportWidth / 2 * camera.zoom;
        float viewportOffsetY = camera.viewportHeight / 2 * camera.zoom;
        camera.position.x = x + viewportOffsetX;
        camera.position.y = y + viewportOffsetY;
        cameraPos.set(x, y);
        camera.update();
        // Blending is enabled on both the batch and raw GL, because the shape renderer relies on
        // the GL flag alone.
        batch.enableBlending();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        batch.setProjectionMatrix(camera.combined);
        shapes.setProjectionMatrix(camera.combined);
    }

    /**
     * Null means no pivot rotation is pending. x and y keep the first pivot, and z holds the last
     * applied angle, already negated.
     */
    private Vec3f lastRotationAround;

    // Blending
    public void blendNorm() {
        // Selects the standard alpha blend.
        blend(NORMAL);
    }

    /**
     * Selects additive blending.
     */
    public void blendAdd() {
        blend(ADDITIVE);
    }

    /**
     * Selects multiplicative blending.
     */
    public void blendMul() {
        blend(MULTIPLY);
    }

    /**
     * Selects the dodge-style blend.
     */
    public void blendDodge() {
        blend(COLOR_DODGE);
    }

    /**
     * Sets the function on the batch and also on raw GL, so the shape renderer, which doesn't
     * manage blending itself, uses the same function.
     */
    public void blend(int srcFunc, int dstFunc) {
        batch.setBlendFunction(srcFunc, dstFunc);
        Gdx.gl.glBlendFunc(srcFunc, dstFunc);
    }

    /**
     * Same as the two-argument form but with separate alpha factors; blendMode is not updated here
     * either.
     */
    public void blend(int srcFunc, int dstFunc, int srcFuncAlpha, int dstFuncAlpha) {
        batch.setBlendFunctionSeparate(srcFunc, dstFunc, srcFuncAlpha, dstFuncAlpha);
        Gdx.gl.glBlendFuncSeparate(srcFunc, dstFunc, srcFuncAlpha, dstFuncAlpha);
    }

    /**
     * A mode outside the four constants matches no case: blendMode is still stored but the GL
     * blend state stays unchanged.
     */
    public void blend(int mode) {
        blendMode = mode;
        switch (mode) {
            case NORMAL:
                // GL_ONE as the source alpha factor makes target alpha accumulate as a_s + a_d(1 -
                // a_s) instead of squaring the source alpha, which matters when drawing into
                // off-screen buffers.
                blend(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
                break;
            case MULTIPLY:
                // Result is src*dst + dst*(1 - dstAlpha); over an opaque destination the second
                // term is zero, leaving a plain multiply.
                blend(GL20.GL_DST_COLOR, GL20.GL_ONE_MINUS_DST_ALPHA);
                break;
            case ADDITIVE:
                // Source color weighted by its alpha is added onto the destination, so the result
                // only gets brighter.
                blend(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                break;
            case COLOR_DODGE:
                // Result is src*dst + dst*srcAlpha, which brightens the destination in proportion
                // to both.
                blend(GL20.GL_DST_COLOR, GL20.GL_SRC_ALPHA);
                break;
        }
    }

    // Canvas binding

    public void begin(Buffer buffer, boolean bindViewport, Color clearColor) {
        // Main active buffer check
        if (bindedBuffer == null) {
            // Set buffer
            bindedBuffer = buffer;

            // Flush batch
            batch.end();

            // Bind frame buffer
            bindedBuffer.frameBuffer.begin();

            // Clear frame buffer with color
            if (clearColor != null) clear(clearColor);

            // Begin rendering
            batch.begin();

            // Set centered viewport with custom scale
            camera.zoom = 1 / scale;
            // begin acts only when no buffer is bound, so buffers don't nest, and it ends the
            // batch first, so the batch must be drawing when it is called. By default the zoom
            // keeps world scale; with bindViewport the ortho matches the buffer and zoom is 1, so
            // one world unit is one buffer pixel.
            if (bindViewport) {
                camera.setToOrtho(true, buffer.w, buffer.h);
                camera.zoom = 1;
            }
            // As in setCamera, the centre is the top-left cameraPos plus half of the zoomed
            // viewport.
            float viewportOffsetX = camera.viewportWidth / 2 * camera.zoom;
            float viewportOffsetY = camera.viewportHeight / 2 * camera.zoom;
            camera.position.x = cameraPos.x + viewportOffsetX;
            camera.position.y = cameraPos.y + viewportOffsetY;

            // Update matrix
            camera.update();
            // Both renderers get the new matrix, because anything drawn into the buffer with
            // either of them must use the buffer's camera.
            batch.setProjectionMatrix(camera.combined);
            shapes.setProjectionMatrix(camera.combined);
        }
    }

    /**
     * Does nothing when no buffer is bound. Otherwise it flushes into the buffer, unbinds it and
     * restarts the batch so that drawing continues on screen.
     */
    public void endBuffer() {
        // Check if any canvas binded
        if (bindedBuffer != null) {
            // Flush batch
            batch.end();

            // Unbind frame buffer
            bindedBuffer.frameBuffer.end();

            // Reset canvas
            bindedBuffer = null;

            // Begin rendering
            batch.begin();

            // Set centered viewport with custom scale
            camera.setToOrtho(true, Game.WINDOW_WIDTH, Game.WINDOW_HEIGHT);
            // The window-sized camera is restored here regardless of the size setCamera or begin
            // last used, e.g. 1280x720 with scale 2 shows 640x360 world units from cameraPos.
            camera.zoom = 1 / scale;
            float viewportOffsetX = camera.viewportWidth / 2 * camera.zoom;
            float viewportOffsetY = camera.viewportHeight / 2 * camera.zoom;
            camera.position.x = cameraPos.x + viewportOffsetX;
            camera.position.y = cameraPos.y + viewportOffsetY;

            // Update matrix
            camera.update();
            // Any blend mode chosen while drawing into the buffer is dropped; after endBuffer the
            // mode is always NORMAL.
            blendNorm();
            batch.setProjectionMatrix(camera.combined);
            shapes.setProjectionMatrix(camera.combined);
        }
    }

    // Rotate camera
    public void cameraRotate(float angle) {
        // Resetting up and direction first makes the angle absolute rather than cumulative; up (0,
        // -1, 0) matches the y-down camera, and the rotation turns about the view direction.
        camera.up.set(0, -1, 0);
        camera.direction.set(0, 0, 1);
        camera.rotate(angle);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        shapes.setProjectionMatrix(camera.combined);
    }

    /**
     * rotateAround accumulates, so only the difference from the stored angle is applied, after
     * negating. Example: the first call with 30 rotates by -30 and stores -30; a later call with
     * 40 rotates by -40 - (-30) = -10.
     */
    public void cameraRotate(float angle, float aroundX, float aroundY) {
        if (lastRotationAround == null) {
            lastRotationAround = new Vec3f(aroundX, aroundY, 0);
        }
        float fix = -1;
        angle *= fix;
        // Rotate only by the difference to the last applied angle
        camera.rotateAround(new Vector3(aroundX, aroundY, 0), new Vector3(0, 0, 1), angle - lastRotationAround.z);
        lastRotationAround.z = angle;
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        shapes.setProjectionMatrix(camera.combined);
    }

    /**
     * Throws if no pivot rotation is pending. Rotating to 0 around the first stored pivot undoes
     * the stored angle, and clearing the field lets the next rotation store a new pivot.
     */
    public void resetRotation() {
        if (lastRotationAround == null) throw new RuntimeException("Camera rotation should be reset after rotation!");
        cameraRotate(0, lastRotationAround.x, lastRotationAround.y);
        lastRotationAround = null;
    }

    /**
     * Draws the buffer's texture at the top-left cameraPos, sized to the camera's viewport width
     * and height.
     */
    public void drawBuffer(Buffer buffer) {
        batch.draw(buffer.getTexture(), cameraPos.x, cameraPos.y, camera.viewportWidth, camera.viewportHeight);
    }

    /**
     * Renders the content into the canvas's own buffer, returns to screen drawing, and then draws
     * the result. A pixelated canvas is drawn at its buffer's pixel size.
     */
    public void renderCanvas(Canvas canvas, Color backColor, Canvas.ICanvasContent content) {
        // Pixelated version
        if (canvas.pixelated) {
            // Render to pixelated
            begin(canvas.pixelatedBuffer, false, backColor);
            // Any begin call made by the content is ignored while this buffer is bound, so all of
            // it lands in this canvas.
            content.render();
            endBuffer();

            // Draw small image to relevant canvas
            batch.draw(canvas.pixelatedBuffer.getTexture(), cameraPos.x, cameraPos.y, canvas.pixelatedBuffer.w, canvas.pixelatedBuffer.h);
        }

        // Draw regular buffer
        else {
            // Render to buffer
            begin(canvas.getBuffer(), false, backColor);
            content.render();
            endBuffer();

            // Draw
            batch.draw(canvas.getBuffer().getTexture(), cameraPos.x, cameraPos.y, camera.viewportWidth, camera.viewportHeight);
        }
    }

    /**
     * Opens the canvas buffer without drawing it; the caller must call endBuffer and then draw the
     * canvas. A pixelated buffer binds its own viewport so content fits its smaller pixel grid.
     */
    public void beginCanvas(Canvas canvas, Color backColor) {
        // Pixelated version
        if (canvas.pixelated) {
            begin(canvas.pixelatedBuffer, true, backColor);
        }

        // Draw regular buffer
        else {
            begin(canvas.getBuffer(), false, backColor);
        }
    }

    public void drawCanvas(Canvas canvas) {
        // Draws at the camera's top-left with no offset.
        drawCanvas(canvas, 0, 0);
    }

    public void drawCanvas(Canvas canvas, float xo, float yo) {
        // Pixelated version
        if (canvas.pixelated) {
            float xx = cameraPos.x + xo;
            float yy = cameraPos.y + yo;
            batch.draw(canvas.pixelatedBuffer.getTexture(), xx, yy, canvas.pixelatedBuffer.w, canvas.pixelatedBuffer.h);
        }

        // Draw regular buffer
        else {
            // A regular canvas is drawn at window size divided by (GAME_SCALE + scaleUp); for a
            // 1280x720 window with GAME_SCALE 2 and scaleUp 0 that is 640x360.
            batch.draw(canvas.getBuffer().getTexture(), cameraPos.x + xo, cameraPos.y + yo, Game.WINDOW_WIDTH / (Game.GAME_SCALE + Game.scaleUp), Game.WINDOW_HEIGHT /  (Game.GAME_SCALE + Game.scaleUp));
        }
    }

    /**
     * Only a regular canvas grows by sizeUp and shifts up-left by half of it so that it stays
     * centred; for example sizeUp 10 makes it 10 units larger and moves it 5 up and left. A
     * pixelated canvas ignores sizeUp.
     */
    public void drawCanvasCen(Canvas canvas, float xo, float yo, float sizeUp) {
        // Pixelated version
        if (canvas.pixelated) {
            float xx = cameraPos.x + xo;
            float yy = cameraPos.y + yo;
            batch.draw(canvas.pixelatedBuffer.getTexture(), xx, yy, canvas.pixelatedBuffer.w, canvas.pixelatedBuffer.h);
        }

        // Draw regular buffer
        else {
            float ww = Game.WINDOW_WIDTH / (Game.GAME_SCALE + Game.scaleUp) + sizeUp;
            float hh = Game.WINDOW_HEIGHT / (Game.GAME_SCALE + Game.scaleUp) + sizeUp;
            batch.draw(canvas.getBuffer().getTexture(), cameraPos.x + xo - sizeUp / 2, cameraPos.y + yo - sizeUp / 2, ww, hh);
        }
    }

    /**
     * Same as drawCanvas, but a regular canvas is sized by Game.UI_SCALE instead of the game
     * scale.
     */
    public void drawUICanvas(Canvas canvas, float xo, float yo) {
        // Pixelated version
        if (canvas.pixelated) {
            float xx = cameraPos.x + xo;
            float yy = cameraPos.y + yo;
            batch.draw(canvas.pixelatedBuffer.getTexture(), xx, yy, canvas.pixelatedBuffer.w, canvas.pixelatedBuffer.h);
        }

        // Draw regular buffer
        else {
            batch.draw(canvas.getBuffer().getTexture(), cameraPos.x + xo, cameraPos.y + yo, Game.WINDOW_WIDTH / Game.UI_SCALE, Game.WINDOW_HEIGHT / Game.UI_SCALE);
        }
    }

    /**
     * Always draws four copies shifted by offs along the axes, plus four diagonal copies when
     * diagonal is true, for eight in total; no copy is drawn at the unshifted position.
     */
    public void drawCanvasOffs(Canvas canvas, float offs, boolean diagonal) {
        if (diagonal) {
            drawCanvas(canvas, -offs, -offs);
            drawCanvas(canvas, offs, -offs);
            drawCanvas(canvas, -offs, offs);
            drawCanvas(canvas, offs, offs);
        }
        drawCanvas(canvas, -offs, 0);
        drawCanvas(canvas, 0, -offs);
        drawCanvas(canvas, offs, 0);
        drawCanvas(canvas, 0, offs);
    }

    // Color and clearing
    public void clear(Color color) {
        // Clears color and depth of whatever target is bound, which is the frame buffer while
        // begin is active and the screen otherwise.
        Gdx.gl.glClearColor(color.r, color.g, color.b, color.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
    }

    /**
     * The tint multiplies later batch draws only; shapes use their own color and text uses
     * font.setColor.
     */
    public void col(float r, float g, float b, float a) {
        batch.setColor(r, g, b, a);
    }

    public void resetCol() {
        batch.setColor(1, 1, 1, 1);
    }

    public void col(Color color) {
        batch.setColor(color);
    }

    public void col(Vec4f col) {
        batch.setColor(col.x, col.y, col.z, col.w);
    }

    public void col(Vec3f col) {
        batch.setColor(col.x, col.y, col.z, 1);
    }

    /**
     * A gray tint with full alpha, e.g. 0.5 halves every channel.
     */
    public void shade(float v) {
        batch.setColor(v, v, v, 1);
    }

    /**
     * Black with the given alpha, so images draw as a silhouette of their shape.
     */
    public void shadow(float v) {
        batch.setColor(0, 0, 0, v);
    }

    /**
     * A white tint with the given alpha, so only opacity changes.
     */
    public void alpha(float a) {
        batch.setColor(1, 1, 1, a);
    }

    // Basic shapes rendering
    public void poly(Polygon poly, boolean filled, Color color) {
        // Leaves the shape renderer open, so shapesEnd must be called before more sprites are
        // drawn. Transformed vertices include the polygon's position, rotation and scale.
        shapesBegin();
        shapes.set(filled ? ShapeRenderer.ShapeType.Filled : ShapeRenderer.ShapeType.Line);
        shapes.setColor(color);
        shapes.polygon(poly.getTransformedVertices());
    }

    public void rect(float x, float y, float w, float h, boolean filled, Color color) {
        shapesBegin();
        shapes.set(filled ? ShapeRenderer.ShapeType.Filled : ShapeRenderer.ShapeType.Line);
        shapes.setColor(color);
        shapes.rect(x, y, w, h);
    }

    /**
     * With cen, (x, y) is the centre of the square instead of its corner.
     */
    public void rect(float x, float y, float sz, boolean filled, boolean cen, Color color) {
        if (cen) {
            x -= sz / 2;
            y -= sz / 2;
        }
        shapesBegin();
        shapes.set(filled ? ShapeRenderer.ShapeType.Filled : ShapeRenderer.ShapeType.Line);
        shapes.setColor(color);
        shapes.rect(x, y, sz, sz);
    }
    
    /**
     * Built from five rectangles and four quarter arcs, each arc centred rad in from its corner. A
     * rad above half of w or h gives the inner rectangles negative size.
     */
    public void roundedRect(float x, float y, float w, float h, float rad, boolean filled, Color color) {
        shapesBegin();
        shapes.set(filled ? ShapeRenderer.ShapeType.Filled : ShapeRenderer.ShapeType.Line);
        shapes.setColor(color);
        // center
        shapes.rect(x + rad, y + rad, w - 2 * rad, h - 2 * rad);
        // edges
        shapes.rect(x + rad, y, w - 2 * rad, rad);
        shapes.rect(x + w - rad, y + rad, rad, h - 2 * rad);
        shapes.rect(x + rad, y + h - rad, w - 2 * rad, rad);
        shapes.rect(x, y + rad, rad, h - 2 * rad);
        // corners
        shapes.arc(x + rad, y + rad, rad, 180, 90);
        shapes.arc(x + w - rad, y + rad, rad, 270, 90);
        shapes.arc(x + w - rad, y + h - rad, rad, 0, 90);
        shapes.arc(x + rad, y + h - rad, rad, 90, 90);
    }

    /**
     * Colors follow ShapeRenderer's corner order: c1 at (x, y), c2 at (x + w, y), c3 at (x + w, y
     * + h), c4 at (x, y + h).
     */
    public void rect(float x, float y, float w, float h, boolean filled, Color c1, Color c2, Color c3, Color c4) {
        shapesBegin();
        shapes.set(filled ? ShapeRenderer.ShapeType.Filled : ShapeRenderer.ShapeType.Line);
        shapes.rect(x, y, w, h, c1, c2, c3, c4);
    }

    /**
     * With horGradient, c1 is at the x edge and c2 at the x + w edge; otherwise c1 is at the y
     * edge and c2 at the y + h edge.
     */
    public void rect(float x, float y, float w, float h, boolean filled, boolean horGradient, Color c1, Color c2) {
        shapesBegin();
        shapes.set(filled ? ShapeRenderer.ShapeType.Filled : ShapeRenderer.ShapeType.Line);
        if (horGradient) shapes.rect(x, y, w, h, c1, c2, c2, c1);
        else shapes.rect(x, y, w, h, c1, c1, c2, c2);
    }

    /**
     * ShapeRenderer.ellipse takes the corner of the bounding box, so (x, y) is a corner here, not
     * the centre.
     */
    public void circle(float x, float y, float w, float h, boolean filled, Color color) {
        shapesBegin();
        shapes.set(filled ? ShapeRenderer.ShapeType.Filled : ShapeRenderer.ShapeType.Line);
        shapes.setColor(color);
        shapes.ellipse(x, y, w, h);
    }

    /**
     * With cen, the position is shifted by half the size so that (x, y) becomes the centre.
     */
    public void circle(float x, float y, float w, float h, boolean filled, boolean cen, Color color) {
        shapesBegin();
        shapes.set(filled ? ShapeRenderer.ShapeType.Filled : ShapeRenderer.ShapeType.Line);
        shapes.setColor(color);
        if (cen) {
            x -= w / 2;
            y -= h / 2;
        }
        shapes.ellipse(x, y, w, h);
    }

    /**
     * seg sets how many segments approximate the ellipse.
     */
    public void circle(float x, float y, float w, float h, int seg, boolean filled, Color color) {
        shapesBegin();
        shapes.set(filled ? ShapeRenderer.ShapeType.Filled : ShapeRenderer.ShapeType.Line);
        shapes.setColor(color);
        shapes.ellipse(x, y, w, h, seg);
    }

    public void circle(float x, float y, float w, float h, int seg, boolean filled, boolean cen, Color color) {
        shapesBegin();
        shapes.set(filled ? ShapeRenderer.ShapeType.Filled : ShapeRenderer.ShapeType.Line);
        shapes.setColor(color);
        if (cen) {
            x -= w / 2;
            y -= h / 2;
        }
        shapes.ellipse(x, y, w, h, seg);
    }

    /**
     * start and degrees are in degrees.
     */
    public void arc(float x, float y, float radius, float start, float degrees, boolean filled, Color color) {
        shapesBegin();
        shapes.set(filled ? ShapeRenderer.ShapeType.Filled : ShapeRenderer.ShapeType.Line);
        shapes.setColor(color);
        shapes.arc(x, y, radius, start, degrees);
    }

    public void triangle(float x1, float y1, float x2, float y2, float x3, float y3, boolean filled, Color color) {
        shapesBegin();
        shapes.set(filled ? ShapeRenderer.ShapeType.Filled : ShapeRenderer.ShapeType.Line);
        shapes.setColor(color);
        shapes.triangle(x1, y1, x2, y2, x3, y3);
    }

    /**
     * Always draws in Line mode, whatever type the previous shape call used.
     */
    public void line(float x1, float y1, float x2, float y2, Color color) {
        shapesBegin();
        shapes.set(ShapeRenderer.ShapeType.Line);
        shapes.setColor(color);
        shapes.line(x1, y1, x2, y2);
    }

    /**
     * Arm i points along angle + 90 * i, so angle 0 gives arms at 0, 90, 180 and 270 degrees, each
     * starting spaceOffset from (x, y) and reaching length further. Unlike the other shape calls
     * it ends the shapes itself and resets the line width.
     */
    public void crosshair(float x, float y, float length, float lineWidth, float spaceOffset, float angle, Color color) {
        linew(lineWidth);
        for(int i = 0; i < 4; i++) {
            float dd = i * 90 + angle;
            float x1 = x + F.vecX(spaceOffset, dd);
            float y1 = y + F.vecY(spaceOffset, dd);
            float x2 = x + F.vecX(spaceOffset + length, dd);
            float y2 = y + F.vecY(spaceOffset + length, dd);
            line(x1,y1,x2,y2, color);
        }
        shapesEnd();
        rlinew();
    }

        /**
         * Drawn as a single point in Line mode.
         */
        public void point(float x, float y, Color color) {
        shapesBegin();
        shapes.set(ShapeRenderer.ShapeType.Line);
        shapes.setColor(color);
        shapes.point(x, y, 0);
    }

    // Line width set/reset
    public void linew(float lw) {
        // Affects Line-type shapes drawn afterwards; OpenGL clamps the width to the range the
        // driver supports.
        Gdx.gl.glLineWidth(lw);
    }

    /**
     * Puts the line width back to the GL default of 1.
     */
    public void rlinew() {
        Gdx.gl.glLineWidth(1);
    }

    // Shapes utility functions
    private void shapesBegin() {
        // The batch and the shape renderer can't both be drawing at once, so the batch is ended.
        // Blending is enabled in GL because ShapeRenderer doesn't do it itself, and shapes begin
        // only once so consecutive shape calls share one pass.
        if (batch.isDrawing()) batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        if (!shapes.isDrawing()) shapes.begin();
    }

    /**
     * Restarts the batch unconditionally; SpriteBatch.begin throws if the batch is already
     * drawing, so this belongs only after shape calls.
     */
    public void shapesEnd() {
        shapes.end();
        batch.begin();
    }

    // Drawing images

    public void draw(TextureRegion img, float x, float y) {
        // Draws the region at its own pixel size.
        batch.draw(img, x, y);
    }

    public void draw(TextureRegion img, float x, float y, float w, float h) {
        batch.draw(img, x, y, w, h);
    }

    /**
     * Rotates by angle degrees around the region's centre at its own size.
     */
    public void draw(TextureRegion img, float x, float y, float angle) {
        float w = img.getRegionWidth();
        float h = img.getRegionHeight();
        batch.draw(img, x, y, w / 2, h / 2, w, h, 1, 1, angle);
    }

    public void draw(TextureRegion img, float x, float y, float w, float h, float angle) {
        batch.draw(img, x, y, w / 2, h / 2, w, h, 1, 1, angle);
    }

    /**
     * Scales around the region's centre, so the image grows or shrinks about x + w/2, y + h/2.
     */
    public void drawscl(TextureRegion img, float x, float y, float xscl, float yscl) {
        float w = img.getRegionWidth();
        float h = img.getRegionHeight();
        batch.draw(img, x, y, w / 2, h / 2, w, h, xscl, yscl, 0);
    }

    public void drawscl(TextureRegion img, float x, float y, float scl) {
        float w = img.getRegionWidth();
        float h = img.getRegionHeight();
        batch.draw(img, x, y, w / 2, h / 2, w, h, scl, scl, 0);
    }

    public void drawscl(TextureRegion img, float x, float y, float xscl, float yscl, float angle) {
        float w = img.getRegionWidth();
        float h = img.getRegionHeight();
        batch.draw(img, x, y, w / 2, h / 2, w, h, xscl, yscl, angle);
    }

    /**
     * Shifting by the origin places the pivot exactly at (x, y), so rotation and scaling happen
     * about that point.
     */
    public void drawoffs(TextureRegion img, float x, float y, float w, float h, float xscl, float yscl, float orx, float ory, float angle) {
        batch.draw(img, x - orx, y - ory, orx, ory, w, h, xscl, yscl, angle);
    }

    /**
     * Centres the image on (x, y) and rotates and scales about it.
     */
    public void drawoffs(TextureRegion img, float x, float y, float w, float h, float xscl, float yscl, float angle) {
        batch.draw(img, x - w / 2, y - h / 2, w / 2, h / 2, w, h, xscl, yscl, angle);
    }

    /**
     * Same pivot rule as drawoffs, but uses the region's own size.
     */
    public void drawoffsscl(TextureRegion img, float x, float y, float xscl, float yscl, float orx, float ory, float angle) {
        float w = img.getRegionWidth();
        float h = img.getRegionHeight();
        batch.draw(img, x - orx, y - ory, orx, ory, w, h, xscl, yscl, angle);
    }

    /**
     * Centres the region on (x, y) at its own size.
     */
    public void drawoffsscl(TextureRegion img, float x, float y, float xscl, float yscl, float angle) {
        float w = img.getRegionWidth();
        float h = img.getRegionHeight();
        batch.draw(img, x - w / 2, y - h / 2, w / 2, h / 2, w, h, xscl, yscl, angle);
    }

    /**
     * xo, yo, wo and ho select a source rectangle in texture pixels, truncated to int. flipY is
     * true because the y-down camera would otherwise show the texture upside down.
     */
    public void drawoffspart(Texture tex, float x, float y, float w, float h, float xscl, float yscl, float orx, float ory, float angle, float xo, float yo, float wo, float ho) {
        batch.draw(tex, x - orx, y - ory, orx, ory, w, h, xscl, yscl, angle, (int) xo, (int) yo, (int) wo, (int) ho, false, true);
    }

    /**
     * Uses the texture of tex[0][0]; the source rectangle is in absolute texture pixels, not
     * relative to that element's region.
     */
    public void drawoffspart(Image[][] tex, float x, float y, float w, float h, float xscl, float yscl, float orx, float ory, float angle, float xo, float yo, float wo, float ho) {
        batch.draw(tex[0][0].img().getTexture(), x - orx, y - ory, orx, ory, w, h, xscl, yscl, angle, (int) xo, (int) yo, (int) wo, (int) ho, false, true);
    }

    public void drawoffspart(Image[] tex, float x, float y, float w, float h, float xscl, float yscl, float orx, float ory, float angle, float xo, float yo, float wo, float ho) {
        batch.draw(tex[0].img().getTexture(), x - orx, y - ory, orx, ory, w, h, xscl, yscl, angle, (int) xo, (int) yo, (int) wo, (int) ho, false, true);
    }

    /**
     * Only the region's texture is used, so xo and yo are absolute texture coordinates and the
     * region's own offset is not added.
     */
    public void drawoffspart(TextureRegion tex, float x, float y, float w, float h, float xscl, float yscl, float orx, float ory, float angle, float xo, float yo, float wo, float ho) {
        batch.draw(tex.getTexture(), x - orx, y - ory, orx, ory, w, h, xscl, yscl, angle, (int) xo, (int) yo, (int) wo, (int) ho, false, true);
    }

    /**
     * When samples > 0, draws eight fill-colored copies for each sample at distance offs = (i + 1)
     * / samples * glowRad, then the normal image on top. For example samples 2 and glowRad 4 give
     * offsets 2 and 4, which is 16 copies.
     */
    public void drawGlow(TextureRegion img, float x, float y, float w, float h, float scl, float angle, boolean cen, int samples, float glowRad, Color glow) {
        float orx = 0;
        float ory = 0;
        if (cen) {
            orx = w / 2;
            ory = h / 2;
        }
        if (samples > 0) {
            // Each copy gets one eighth of the glow alpha times the batch alpha, so the eight
            // copies at one distance add up to roughly the full glow alpha.
            fillColor(glow.r, glow.g, glow.b, glow.a * batch.getColor().a / 8);
            for (int i = 0; i < samples; i++) {
                float offs = (i + 1) / (float) samples * glowRad;

                // Samples
                batch.draw(img, x - orx - offs, y - ory, orx, ory, w, h, scl, scl, angle);
                batch.draw(img, x - orx, y - ory - offs, orx, ory, w, h, scl, scl, angle);
                batch.draw(img, x - orx + offs, y - ory, orx, ory, w, h, scl, scl, angle);
                batch.draw(img, x - orx, y - ory + offs, orx, ory, w, h, scl, scl, angle);

                // Diagonal samples
                batch.draw(img, x - orx - offs, y - ory - offs, orx, ory, w, h, scl, scl, angle);
                batch.draw(img, x - orx + offs, y - ory - offs, orx, ory, w, h, scl, scl, angle);
                batch.draw(img, x - orx - offs, y - ory + offs, orx, ory, w, h, scl, scl, angle);
                batch.draw(img, x - orx + offs, y - ory + offs, orx, ory, w, h, scl, scl, angle);
            }
            // Puts the default shader back, which replaces any shader the caller had set before
            // this call.
            resetShader();
        }

        batch.draw(img, x - orx, y - ory, orx, ory, w, h, scl, scl, angle);
    }

    // Drawing text
    public void draw(BitmapFont font, Object text, float x, float y, Color color) {
        // Alignment -1 on both axes skips measuring the text and draws it where font.draw places
        // it at (x, y).
        draw(font, text, x, y, -1, -1, 1, 1, color);
    }

    public void draw(BitmapFont font, Object text, float x, float y, int ha, int va, Color color) {
        draw(font, text, x, y, ha, va, 1, 1, color);
    }

    public void draw(BitmapFont font, Object text, float x, float y, int ha, int va, float scale, Color color) {
        draw(font, text, x, y, ha, va, scale, scale, color);
    }

    /**
     * The black copy, with the text's alpha, is drawn first and offset along y, so the main text
     * covers it. A new Color is allocated on every call.
     */
    public void drawShadow(BitmapFont font, Object text, float x, float y, int ha, int va, float scale, Color color, float shadowOffset) {
        draw(font, text, x, y + shadowOffset, ha, va, scale, scale, new Color(0, 0, 0, color.a));
        draw(font, text, x, y, ha, va, scale, scale, color);
    }

    public void draw(BitmapFont font, Object text, float x, float y, float scale, Color color) {
        draw(font, text, x, y, -1, -1, scale, scale, color);
    }

    public void draw(BitmapFont font, Object text, float x, float y, float xScale, float yScale, Color color) {
        draw(font, text, x, y, -1, -1, xScale, yScale, color);
    }

    /**
     * Four outline copies are offset by scale * outScl, e.g. scale 2 and outScl 1 give 2 units,
     * then the main text is drawn on top.
     */
    public void drawOut(BitmapFont font, Object text, float x, float y, int ha, int va, float scale, float outScl, Color color, Color outline) {
        float of = scale * outScl;
        draw(font, text, x - of, y, ha, va, scale, scale, outline);
        draw(font, text, x, y - of, ha, va, scale, scale, outline);
        draw(font, text, x + of, y, ha, va, scale, scale, outline);
        draw(font, text, x, y + of, ha, va, scale, scale, outline);
        draw(font, text, x, y, ha, va, scale, scale, color);
    }

    /**
     * The font's scale is left changed after the call. Alignment 0 centres on the point and 1
     * subtracts the full size; for bounds 40x10 with ha 0, x moves left by 20. Values other than 0
     * and 1 apply no shift.
     */
    public void draw(BitmapFont font, Object text, float x, float y, int ha, int va, float xScale, float yScale, Color color) {
        font.getData().setScale(xScale, yScale);
        String msg = text.toString();
        if (ha > -1 || va > -1) {
            // Get font bounds
            Vec2f bounds = Art.getFontBounds(font, msg, xScale, yScale);

            // Offsets
            if (ha == 0) x -= bounds.x * 0.5f;
            if (ha == 1) x -= bounds.x;
            if (va == 0) y -= bounds.y * 0.5f;
            if (va == 1) y -= bounds.y;
        }
        font.setColor(color);
        font.draw(batch, msg, x, y);
    }

    /**
     * Four copies are flattened to the outline color by overColor with power 1, then the default
     * shader is restored and the main image is drawn on top.
     */
    public void drawOutline(TextureRegion img, float x, float y, float scale, float outOffset, float angle, float r, float gg, float b, float a) {
        // Offsets
        overColor(r, gg, b, a, 1);
        drawoffsscl(img, x - outOffset, y, scale, scale, angle);
        drawoffsscl(img, x, y - outOffset, scale, scale, angle);
        drawoffsscl(img, x + outOffset, y, scale, scale, angle);
        drawoffsscl(img, x, y + outOffset, scale, scale, angle);
        resetShader();
        // Main
        drawoffsscl(img, x, y, scale, scale, angle);
    }

    public void drawOutline(TextureRegion img, float x, float y, float scale, float outOffset, float angle, Color color) {
        drawOutline(img, x, y, scale, outOffset, angle, color.r, color.g, color.b, color.a);
    }

    // Combined drawing
    private static final List<CE> currentList = new ArrayList<>();
    /**
     * Static buffers shared by every instance and reused on each call, so drawComb must not be
     * re-entered from an element's render.
     */
    private static final List<CE> overallList = new ArrayList<>();

    /**
     * CEText entries are replaced by the pieces returned by split(), and then elements are laid
     * out left to right. A row is drawn when the last element is reached or, if maxWidth > 0, when
     * the running width passes maxWidth. The element that overflows stays on that row: for
     * maxWidth 100 and widths 40, 40, 40, all three draw together once the width reaches 120.
     */
    public void drawComb(float x, float y, int xAlign, int yAlign, float maxWidth, int yIndent, List<?> data) {
        overallList.clear();
        for(Object objData : data) {
            CE element = CE.extract(objData);
            if(element instanceof CEText text) {
                overallList.addAll(text.split());
            } else overallList.add(element);
        }

        currentList.clear();
        float currentWidth = 0;
        float xAlignOffset = F2.smoothstep(-1, 1, xAlign);
        float yAlignOffset = F2.smoothstep(-1, 1, yAlign);
        for (int i = 0; i < overallList.size(); i++) {
            CE element = overallList.get(i);
            element.updateOverallBounds();
            currentWidth += element.overallBounds.x;
            currentList.add(element);
            // With maxWidth <= 0 the only flush is at the last element, so everything goes on one
            // row.
            boolean draw = (i == overallList.size() - 1);
            if (maxWidth > 0) {
                draw = draw || (currentWidth > maxWidth);
            }
            if(draw) {
                // Setup position and bounds
                Vec2f overallBounds = new Vec2f();
                float startX = x, startY = y;
                for(CE ce : currentList) {
                    ce.pos.set(startX, startY);
                    startX += ce.overallBounds.x;
                    overallBounds.x += ce.overallBounds.x;
                    overallBounds.y = Math.max(overallBounds.y, ce.overallBounds.y);
                }

                // Render and align
                float lineHeight = overallBounds.y;
                // The row's total size is multiplied by factors derived from xAlign and yAlign and
                // subtracted from every position, which moves the whole row as one block.
                overallBounds.scale(xAlignOffset, yAlignOffset);
                for(CE ce : currentList) {
                    // Each element is also lowered by half of its height gap to the row, e.g. a
                    // row height of 20 and an element height of 10 lower it by 5, centring it
                    // vertically.
                    ce.pos.sub(overallBounds).add(0, (lineHeight - ce.overallBounds.y) / 2);
                    ce.render(this);
                }

                // Break for next line
                currentWidth = 0;
                // Rows advance by the fixed yIndent, not by the measured row height.
                y += yIndent;
                currentList.clear();
            }
        }
    }

    /**
     * Stretches Art.pixel to length by lineWidth and rotates it by the segment's angle. For
     * example, (0,0) to (3,4) gives length 5 and an angle of about 53.13 degrees. The origin (0,
     * lineWidth / 2) keeps the start point fixed and centres the thickness on the segment.
     */
    public void texLine(float x1, float y1, float x2, float y2, float lineWidth) {
        // Calculate the length and angle of the line
        float dx = x2 - x1;
        float dy = y2 - y1;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));

        // Calculate the position of the line's starting point
        float x = x1;
        float y = y1;

        // Set the line's width and height
        float width = length;
        float height = lineWidth;

        // Draw a rotated rectangle from the pixel texture
        drawoffs(Art.pixel.img(), x, y, width, height, 1, 1, 0, lineWidth * 0.5f, angle);
    }

    /**
     * Top and bottom strips span the full width, while the side strips are shortened by 2 *
     * lineWidth so corners are not drawn twice, which would double their alpha.
     */
    public void texRect(float x, float y, float w, float h, boolean filled, float lineWidth) {
        if(filled) {
            draw(Art.pixel.img(), x, y, w, h);
        } else {
            // edges
            draw(Art.pixel.img(), x, y, w, lineWidth);
            draw(Art.pixel.img(), x + w - lineWidth, y + lineWidth, lineWidth, h - lineWidth * 2);
            draw(Art.pixel.img(), x, y + h - lineWidth, w, lineWidth);
            draw(Art.pixel.img(), x, y + lineWidth, lineWidth, h - lineWidth * 2);
        }
    }

    /**
     * With cen, (x, y) is the rectangle's centre.
     */
    public void texRect(float x, float y, float w, float h, boolean filled, boolean cen, float lineWidth) {
        if (cen) {
            x -= w / 2;
            y -= h / 2;
        }
        texRect(x,y,w,h,filled, lineWidth);
    }

    /**
     * Clears the screen to opaque black and lets the game draw. The batch is ended only if still
     * drawing, because a shape call may have left it ended.
     */
    protected void render(Game game) {
        // Clearing buffer
        clear(new Color(0f, 0f, 0f, 1));

        // Begin rendering
        batch.begin();

        // Render game
        game.render(this);

        // Stop rendering if needed
        if (batch.isDrawing()) batch.end();
    }

}
