/*
 * Owns every render canvas through a single shared instance. Each canvas field is created by
 * createCanvas, which also adds it to one list, so init, setPixelated and setSmooth can act on all
 * of them together. init creates the instance on its first call and resizes every canvas on each
 * call. The two setters read inst, so init must run before them.
 */
package level;

import app.Canvas;

import java.util.ArrayList;
import java.util.List;

public class Canvases {
	public static Canvases inst;
	
	/**
	 * Field initializers run in declaration order, so this list must stay above the canvas fields;
	 * otherwise createCanvas would add to a null list.
	 */
	private List<Canvas> canvases = new ArrayList<>();
	
	/**
	 * Every canvas made here is tracked, so a new field declared with createCanvas is
	 * automatically included in resizing and smoothing.
	 */
	private Canvas createCanvas(boolean isUI) {
		Canvas canvas = new Canvas(isUI);
		canvases.add(canvas);
		return canvas;
	}
	
	private Canvas createCanvas() {
		return createCanvas(false);
	}
	
	// canvases
	public Canvas
			canvasTiles0 = createCanvas(),     	  	  // слои земли
			canvasTiles1 = createCanvas(),
			canvasTiles = createCanvas(),
			canvasObjects = createCanvas(),			  // слои с объектами (субстанции, физика, статические объекты и т.д.)
			canvasMobs = createCanvas(),
			canvasLiquids = createCanvas(),
			canvasNoLiquids = createCanvas(),
			canvasEffects = createCanvas(),
			canvasEnvironment = createCanvas(),
			canvasWalls = createCanvas(),
			canvasFloors = createCanvas(),
			canvasHandledLiquid = createCanvas(),
			canvasHandledLightingStep1 = createCanvas(),
			canvasLighting = createCanvas(),
			canvasLightingEffects = createCanvas(),    	  // слой с эффектами освещения
			canvasPreScene = createCanvas(),  	  	      // pre-сцена
			canvasFinalScene = createCanvas(),  	      // final-сцена
			canvasFinalSceneBlur1 = createCanvas(),		  // размытие final-сцены
			canvasFinalSceneBlur2 = createCanvas(),
			canvasBlast = createCanvas(),     		      // взрыв
			canvasDiffusion = createCanvas(),     	  	  // диффузия
			canvasWaterDiffusion = createCanvas(),        // диффузия воды
			canvasBlackWhite = createCanvas(),
			
			// другое
			gameLogotype = createCanvas(),                // логотип игры
			overlayCanvas = createCanvas(),     		  // overlay
			opticalSightCanvas = createCanvas(false),
			menuBackground = createCanvas(true);          // меню - общий фон
	
	public static void init() {
		if (inst == null) {
			inst = new Canvases();
		}
		inst.canvases.forEach(canvas -> canvas.resize());
	}
	
	/**
	 * Only canvases created with isUI true, here menuBackground, keep their own pixelated setting.
	 */
	public static void setPixelated(boolean flag) {
		inst.canvases.forEach(canvas -> {
			if (!canvas.isUI) {
				canvas.pixelated = flag;
			}
		});
	}
	
	public static void setSmooth(boolean flag) {
		inst.canvases.forEach(canvas -> canvas.setSmooth(flag));
	}
}
