/*
 * Desktop entry point. main reads the config, sets up the LWJGL3 window and audio, and starts the
 * app with one instance that acts as both the listener and the window listener. render runs a
 * fixed-step loop: real frame time builds up in elapsed, each full step runs game.tick and then
 * input.update, and after that the frame is drawn. The focus callbacks switch to the background
 * frame rate and a 15-per-second step, and they pause the loop only when the config asks for it.
 */
package app;

import app.ini.INIFile;
import app.ini.INISection;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3WindowListener;
import com.badlogic.gdx.files.FileHandle;

import game.Game;

public class DeadfallApp implements ApplicationListener, Lwjgl3WindowListener {
    private Game game;
    private final Input input;
    private Graphics graphics;
    private float elapsed;
    public static float targetFrameRate = 60;
    private static int backgroundFPS;
    private boolean shouldRender;
    private boolean appPaused, windowFocused = true;

    private static boolean pauseWhenLostFocus;

    public DeadfallApp() {
        input = new Input();
    }

    @Override
    public void create() {
        game = new Game();
        graphics = new Graphics();
        game.init();
        Gdx.input.setInputProcessor(input);
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void render() {
        // The frame cap comes from Game.targetFrameRate while focused and from the configured
        // background value otherwise.
        int frameRate = Game.targetFrameRate;
        if (!windowFocused) {
            frameRate = backgroundFPS;
        }
        Gdx.graphics.setForegroundFPS(frameRate);
        if (!appPaused) {
            elapsed += Gdx.graphics.getDeltaTime();
            // The step length is 1/60 s at 60. With a frame time of 0.04 s, elapsed goes from 0.04
            // to 0.0233 to 0.0067, so two ticks run and 0.0067 carries over to the next frame.
            float frames = 1f / DeadfallApp.targetFrameRate;
            if (!windowFocused) {
                frames = 1f / 15;
            }
            // appPaused is checked again inside the loop, so a pause stops the remaining catch-up
            // ticks.
            while (!appPaused && elapsed > frames) {
                elapsed -= frames;
                game.tick();
                input.update();

                shouldRender = true;
            }
        }
        // Nothing is drawn before the first tick has run, and nothing is drawn while paused.
        if (shouldRender && (!appPaused)) {
            graphics.render(game);
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {

    }

    public static void main(String[] args) {
        // Sets the JVM's user.name property before the config or the window is created.
        System.setProperty("user.name", "seconduser");
        INIFile sys = INIFile.load("data/app/application.cfg");
        INISection cfg = sys.getSection("Config");
        // If the file did not load, an empty section is used in place of the missing Config
        // section.
        if (!sys.isLoaded()) {
            cfg = new INISection("");
        }
        backgroundFPS = cfg.getInt("Background FPS", 0, 1000, 30);
        pauseWhenLostFocus = cfg.getBool("Pause When Lost Focus", false);
        DeadfallApp deadfallApp = new DeadfallApp();
        final Lwjgl3ApplicationConfiguration appConfig = new Lwjgl3ApplicationConfiguration();
        // The library's own pause on focus loss is always on here. It is separate from the
        // configured pauseWhenLostFocus, which controls appPaused.
        appConfig.setPauseWhenLostFocus(true);
        appConfig.setPauseWhenMinimized(true);
        appConfig.setResizable(false);
        appConfig.setForegroundFPS(Game.targetFrameRate);
        appConfig.setWindowListener(deadfallApp);
        appConfig.setTitle("Deadfall");
        appConfig.setWindowedMode(Game.WINDOW_WIDTH, Game.WINDOW_HEIGHT);
        // Fullscreen replaces the windowed size set above with the current display mode.
        if (Game.FULLSCREEN)
            appConfig.setFullscreenMode(Lwjgl3ApplicationConfiguration.getDisplayMode());
        appConfig.useVsync(Game.VSYNC);
        int bufferCount = cfg.getInt("Audio Device Buffer Count", 4, 200, 32);
        int bufferSize = cfg.getInt("Audio Device Buffer Size", 128, 4096, 1024);
        int simultaneousSources = cfg.getInt("Audio Device Simultaneous Sources", 4, 256, 64);
        // The library takes these in the order sources, buffer size, buffer count, which differs
        // from the order they are read above.
        appConfig.setAudioConfig(simultaneousSources, bufferSize, bufferCount);
        appConfig.setAutoIconify(true);
        // The icon is set only when the file exists, so a missing icon does not stop startup.
        if (new FileHandle("data/app/Icon.png").exists()) {
            appConfig.setWindowIcon(Files.FileType.Internal, "data/app/Icon.png");
        }
        // This constructor runs the application loop and returns only once the app exits.
        new Lwjgl3Application(deadfallApp, appConfig);
    }

    @Override
    public boolean closeRequested() {
        game.onClosing();
        // Returning true lets every close go ahead once game.onClosing has run.
        return true;
    }

    @Override
    public void filesDropped(String[] files) {

    }

    @Override
    public void iconified(boolean isIconified) {

    }

    @Override
    public void maximized(boolean isMaximized) {

    }

    @Override
    public void focusGained() {
        windowFocused = true;
        // Only focusLost sets appPaused, so clearing it here undoes exactly that pause.
        if (pauseWhenLostFocus) {
            appPaused = false;
        }
    }

    @Override
    public void focusLost() {
        windowFocused = false;
        // game.onPause runs on every focus loss, whatever the config says.
        game.onPause();
        if (pauseWhenLostFocus) {
            appPaused = true;
        }
    }

    @Override
    public void refreshRequested() {

    }

    @Override
    public void created(Lwjgl3Window window) {

    }
}
