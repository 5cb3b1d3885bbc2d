/*
 * Draws the animated menu backdrop in two passes. First, into the menuBackground canvas, it draws
 * a floating-shader base image, a tinted overlay whose blue channel pulses, and the floating logo.
 * Then it draws that canvas to the screen through the post-shader chain. tick does nothing because
 * all motion comes from Game.ticks.
 */
package state;

import app.Art;
import app.F2;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import level.Canvases;
import level.Level;

public class MenuBackground {

    public static void tick() {
    }

    public static void render(Graphics g) {

        g.beginCanvas(Canvases.inst.menuBackground, new Color(0, 0, 0, 0));

        g.col(1, 1, 1, 1);

        Level.applyFloatingShader(g, .03f, 2, Game.ticks * .005f);
        g.draw(Art.menuBack2.img(), 0, 0, Game.UI_WIDTH, Game.UI_HEIGHT);

        g.resetShader();

        g.resetCol();
        g.col(.4f, 0, F2.sinabs(Game.ticks * .01f, .4f), .3f);
        g.draw(Art.menuBack1.img(), 0, 0, Game.UI_WIDTH, Game.UI_HEIGHT);

        g.resetCol();

        float logoScale = .8f;
        // The +1 phase offset keeps the logo's wobble out of step with the base image.
        Level.applyFloatingShader(g, .03f, 2, Game.ticks * .005f + 1);
        g.drawoffs(Art.gameLogo.img(), Game.UI_WIDTH * .5f, Game.UI_HEIGHT * .2f, Game.UI_WIDTH,
                Game.UI_HEIGHT, logoScale, logoScale, 0);

        g.resetShader();

        // Closes the canvas begun at the top; the shader settings below are set before the
        // finished canvas is drawn to the screen.
        g.endBuffer();

        g.col(1, .8f, .8f, 1);

        g.setPostShader(Game.ticks * .2f, 0, 7, false);
        g.shaderSunRays(1, 1, 1, 0);
        g.shaderColorCorrection(1, 1, 1);
        g.shaderSetShockwave(Canvases.inst.canvasBlast, false, 0);
        g.shaderBlur(0);

        g.drawUICanvas(Canvases.inst.menuBackground, 0, 0);

        g.resetShader();
        g.resetCol();

    }

}
