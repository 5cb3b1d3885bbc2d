/*
 * Builds a four-page settings screen whose sliders, checkboxes and lists start from the current
 * values in Game, Sounds, Audio and Lang. Every tick that no open list is being handled, most
 * control values are copied straight back into those globals, so they take effect at once.
 * Resolution, fullscreen and the game and UI scales reach Game only through Game.setDisplayMode
 * when Apply is clicked. Back returns to the parent state, and both buttons call Settings.save.
 * While the static toBind holds a key row, tick stops laying out the screen and only polls that
 * row's rebind.
 */
package state.settings;

import app.Art;
import app.F2;
import app.Input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.Color;

import game.Game;
import game.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import music.Audio;
import music.Sounds;

import state.State;

import ui.UI;
import ui.UIButton;
import ui.UICheckbox;
import ui.UIFrame;
import ui.UIList;
import ui.UISlider;
import ui.UITiledList;
import ui.UITiledListItem;

import utils.Lang;

public class SettingsState extends State{
	
	/**
	 * onClick(this) routes both buttons' clicks to this state's onClick, which tells them apart by
	 * identity.
	 */
	public UIButton btnApply = new UIButton(Lang.g("Apply", "Применить")).onClick(this);
	public UIButton btnBack = new UIButton(Lang.g("Back", "Назад")).onClick(this);
	
	public UIFrame frame = new UIFrame(Lang.g("Settings", "Настройки"), 600, 340, 1);
	
	public UITiledList<SettingsTab> settingsTabs = new UITiledList(null, 4, 1, 135, 25, 2, 2);
	/**
	 * One tiled page per tab, chosen by settingsTabs.selected: 0 video, 1 graphics, 2 key
	 * bindings, 3 audio and game options.
	 */
	public UITiledList<SettingItem>[] allTabs = new UITiledList[4];
	
	public UIList listResolutions = new UIList(null, 150, 7);
	public UIList listFrameLimit = new UIList(null, 150, 7);
	public UIList listLanguage = new UIList(null, 150, 2);
	public UIList listRenderMode = new UIList(null, 150, 2);
	
	/**
	 * Scale sliders hold percentages in steps of 50; Apply divides by 100, so a slider at 200
	 * becomes a scale of 2.0.
	 */
	public UISlider sliderGameScale = new UISlider(null, Game.GAME_SCALE*100f, 100, 400, UISlider.valuePerc).selfStep(50);
	public UISlider sliderUIScale = new UISlider(null, Game.UI_SCALE*100f, 100, 300, UISlider.valuePerc).selfStep(50);

	/**
	 * Image sliders range from 0 to 500 percent, and tick writes value/100 back, so 150 sets
	 * Game.saturation to 1.5.
	 */
	public UISlider sliderSaturation = new UISlider(null, Game.saturation*100f, 0, 500, UISlider.valueInt).selfStep(10);
	public UISlider sliderGamma = new UISlider(null, Game.gamma*100f, 0, 500, UISlider.valueInt).selfStep(10);
	public UISlider sliderContrast = new UISlider(null, Game.contrast*100f, 0, 500, UISlider.valueInt).selfStep(10);

	public UICheckbox cbFullscreen = new UICheckbox(null, Game.FULLSCREEN);
	public UICheckbox cbVSync = new UICheckbox(null, Game.VSYNC);
	public UICheckbox cbSunRays = new UICheckbox(null, Game.sunRays);
	public UICheckbox cbAdvancedShadows = new UICheckbox(null, Game.advancedShadows);
	public UICheckbox cbAmbientEffects = new UICheckbox(null, Game.ambientEffects);
	public UICheckbox cbShockwave = new UICheckbox(null, Game.shockwave);
	public UICheckbox cbPixelPerfect = new UICheckbox(null, Game.shaderPixelization);
	
	/**
	 * Volumes are held directly on a 0 to 100 scale, with no percent conversion.
	 */
	public UISlider sliderSound = new UISlider(null, Sounds.volume, 0, 100, UISlider.valueInt).selfStep(5);
	public UISlider sliderMusic = new UISlider(null, Audio.VOLUME, 0, 100, UISlider.valueInt).selfStep(5);

	public UICheckbox cbAdvancedRadar = new UICheckbox(null, Game.advancedRadar);
	public UICheckbox cbShowFPS = new UICheckbox(null, Game.showFPS);
	public UICheckbox cbScalingOnAiming = new UICheckbox(null, Game.scalingOnAiming);
	public UICheckbox cbDamageInformers = new UICheckbox(null, Game.damageInformers);
	
	/**
	 * Static, so the pending rebind is shared across instances; non-null means tick waits for a
	 * key instead of updating the layout.
	 */
	protected static SettingKey toBind;
	
	public SettingsState(State parent) {
		super(parent);
		
		settingsTabs.disableDesign();
		settingsTabs.add(new SettingsTab(Lang.g("Video", "Видео")));
		settingsTabs.add(new SettingsTab(Lang.g("Graphics", "Графика")));
		settingsTabs.add(new SettingsTab(Lang.g("Controls", "Управление")));
		settingsTabs.add(new SettingsTab(Lang.g("Audio & Game", "Звук & Игра")));
		
		for (int i = 0; i < allTabs.length; i++){
			// Page height in rows is the frame height less 95 for header, tabs and buttons,
			// divided by the 25-pixel row height; a 340-high frame gives (340-95)/25 = 9.8,
			// truncated to 9 rows, with the scrollbar covering the rest.
			allTabs[i] = new UITiledList(null, 1, (int)((frame.h-95)/25), (int)frame.w-40, 25, 2, 2);
			allTabs[i].disableDesign();
			allTabs[i].enableScrollbar();
		}
		
		List<ListItemResolution> resolutions = new ArrayList();
		Graphics.DisplayMode[] modes = Gdx.graphics.getDisplayModes();
		for (int i = 0; i < modes.length; i++){
			Graphics.DisplayMode dm = modes[i];
			ListItemResolution res =  new ListItemResolution(dm.width, dm.height);
			// Modes narrower than 1280 are dropped, and contains relies on ListItemResolution
			// equality to keep one entry per size, because the platform may report the same size
			// several times.
			if (res.w >= 1280 && !resolutions.contains(res)) resolutions.add(res);
		}
		Collections.sort(resolutions);
		// The sorted entries are added to the backing list directly; if the current window size is
		// not among them, no entry gets selected below.
		listResolutions.items.items.addAll(resolutions);
		
		for (int i = 0; i < resolutions.size(); i++){
			ListItemResolution res = resolutions.get(i);
			if (res.w == Game.WINDOW_WIDTH && res.h == Game.WINDOW_HEIGHT){
				listResolutions.items.setSelected(i);
				break;
			}
		}
		
		listFrameLimit.items.add(new ListItemFramerate(20));
		listFrameLimit.items.add(new ListItemFramerate(30));
		listFrameLimit.items.add(new ListItemFramerate(60));
		listFrameLimit.items.add(new ListItemFramerate(75));
		listFrameLimit.items.add(new ListItemFramerate(120));
		listFrameLimit.items.add(new ListItemFramerate(144));
		listFrameLimit.items.add(new ListItemFramerate(240));
		listFrameLimit.items.add(new ListItemFramerate(265));
		listFrameLimit.items.add(new ListItemFramerate(300));
		// Game.targetFrameRate is matched against these values by equality; a rate outside this
		// list leaves no entry selected.
		listFrameLimit.items.add(new ListItemFramerate(0));

		for (int i = 0; i < listFrameLimit.items.items.size(); i++){
			ListItemFramerate item = (ListItemFramerate) listFrameLimit.items.items.get(i);
			if (item.frameRate == Game.targetFrameRate){
				listFrameLimit.items.setSelected(i);
				break;
			}
		}
		
			listLanguage.items.add(new ListItemLang(Lang.ENG, "English", Art.icons32[0][0]));
			listLanguage.items.add(new ListItemLang(Lang.RUS, "Русский", Art.icons32[1][0]));
			// Selection uses Lang.current as an index and tick writes the index back, so the add
			// order must match Lang's numbering.
			listLanguage.items.setSelected(Lang.current);
			
			listRenderMode.items.add(new ListItemAny(Lang.g("Quality", "Качество")));
			listRenderMode.items.add(new ListItemAny(Lang.g("Performance", "Производ.")));
			// pixelPerfect false maps to index 0 (Quality) and true to 1 (Performance); tick
			// reverses this with selected == 1.
			listRenderMode.items.setSelected(F2.tonumi(Game.pixelPerfect));
			
			allTabs[0].add(new SettingItem(Lang.g("Language", "Язык"), listLanguage));
			allTabs[0].add(new SettingItem(Lang.g("Resolultion", "Разрешение"), listResolutions));
			allTabs[0].add(new SettingItem(Lang.g("Frame Limit", "Лимит кадров"), listFrameLimit));
			allTabs[0].add(new SettingItem(Lang.g("Fullscreen", "Полноэкранный режим"), cbFullscreen));
			allTabs[0].add(new SettingItem(Lang.g("V-Sync", "Верт. синхронизация"), cbVSync));
			allTabs[0].add(new SettingItem(Lang.g("Game Scale", "Масштаб игры"), sliderGameScale));
			allTabs[0].add(new SettingItem(Lang.g("UI Scale", "Масштаб интерфейса"), sliderUIScale));
			
			allTabs[1].add(new SettingItem(Lang.g("Saturation", "Насыщенность"), sliderSaturation));
			allTabs[1].add(new SettingItem(Lang.g("Contrast", "Контрастность"), sliderContrast));
			allTabs[1].add(new SettingItem(Lang.g("Gamma", "Гамма"), sliderGamma));
			allTabs[1].add(new SettingItem(Lang.g("Render Mode", "Режим рендера"), listRenderMode));
			allTabs[1].add(new SettingItem(Lang.g("Sun Rays", "Солнечные лучи"), cbSunRays));
			allTabs[1].add(new SettingItem(Lang.g("Pixel Perfect", "Пикселизация"), cbPixelPerfect));
			allTabs[1].add(new SettingItem(Lang.g("Advanced Shadows", "Продвинутые тени"), cbAdvancedShadows));
			allTabs[1].add(new SettingItem(Lang.g("Ambient Details", "Детали окружения"), cbAmbientEffects));
			allTabs[1].add(new SettingItem(Lang.g("Shockwave", "Взрывная волна"), cbShockwave));
			
			allTabs[3].add(new SettingItem(Lang.g("Sound", "Звук"), sliderSound));
			allTabs[3].add(new SettingItem(Lang.g("Music", "Музыка"), sliderMusic));
			allTabs[3].add(new SettingItem(Lang.g("Advanced Radar", "Расширенный радар"), cbAdvancedRadar));
			allTabs[3].add(new SettingItem(Lang.g("Scaling On Aiming", "Масштабирование при прицеливании"), cbScalingOnAiming));
			allTabs[3].add(new SettingItem(Lang.g("Damage Informers", "Отображать цифры урона"), cbDamageInformers));
			allTabs[3].add(new SettingItem(Lang.g("Show FPS", "Отображать FPS"), cbShowFPS));
			
			// The controls page gets one SettingKey row for each entry in Input.Bind.binds, in
			// that order.
			for (Input.Bind bind : Input.Bind.binds) allTabs[2].add(new SettingKey(bind));
	}

	@Override
	public void onClick(UI ui){
		if (ui == btnBack){
			// The parent is restored before saving, so the values saved are the ones tick already
			// copied into the globals.
			Game.setState(parent);
			Settings.save();
		}
		
		if (ui == btnApply){
			ListItemResolution res = (ListItemResolution)listResolutions.items.selected();
			// Only Apply pushes resolution, fullscreen and scales; the slider percentages are
			// divided by 100, for example 150 becomes 1.5.
			Game.setDisplayMode(res.w, res.h, sliderGameScale.getFloat()/100f, sliderUIScale.getFloat()/100f, cbFullscreen.flag, false);
			Settings.save();
		}
		
	}
	
	@Override
	public void tick(){
		
		// Copies the parent's background flag so the settings screen draws behind itself the same
		// way its parent does.
		if (parent != null) renderBackground = parent.renderBackground;
		
		btnApply.actionDelay(20);
		
		// When updatedActiveList returns true, the whole body, including copying values back to
		// globals, is skipped for this tick.
		if (!updatedActiveList()){
			if (toBind != null){
				// Key code 111 cancels the pending rebind without change; otherwise rebind() is
				// polled each tick, and once it returns true the row's sAlpha is set to 1 and the
				// wait ends.
				if (Input.Key.down(111)) toBind = null;
				else if (toBind.key.rebind()){
					toBind.sAlpha = 1;
					toBind = null;
				}
			}else{
				// The back key acts exactly like the Back button, including the save.
				if (keyBack()) onClick(btnBack);
		
				btnBack.pos(frame.x + frame.w*0.25f, frame.y + frame.h*0.95f, 0, 0).update();
				btnApply.pos(frame.x + frame.w*0.75f, frame.y + frame.h*0.95f, 0, 0).update();
		
				frame.pos(Game.UI_WIDTH*0.5f, Game.UI_HEIGHT*0.5f, 0, 0).update();
				frame.design = 0;
		
				// The tab strip is anchored under the frame header and the active page under the
				// tab strip, so each must be positioned after the one it hangs from.
				settingsTabs.pos(frame.x + frame.w/2f, frame.y + frame.header + 5f, 0, -1).update();
		
				allTabs[settingsTabs.selected].pos(settingsTabs.x + settingsTabs.w/2f, settingsTabs.y + settingsTabs.h + 5f, 0, -1).update();
			}
			
			// The assignment stores the checkbox in Game.VSYNC as well, and any exception from the
			// driver call is swallowed so the remaining settings still update.
			try{ Gdx.graphics.setVSync(Game.VSYNC = cbVSync.flag); }catch(Exception ex){}
			Game.sunRays = cbSunRays.flag;
			Game.pixelPerfect = listRenderMode.items.selected == 1;
			Game.advancedShadows = cbAdvancedShadows.flag;
			Game.shaderPixelization = cbPixelPerfect.flag;
			Game.shockwave = cbShockwave.flag;
			Game.ambientEffects = cbAmbientEffects.flag;
			Game.advancedRadar = cbAdvancedRadar.flag;
			Game.showFPS = cbShowFPS.flag;
			Game.scalingOnAiming = cbScalingOnAiming.flag;
			Game.damageInformers = cbDamageInformers.flag;
	
			
			Game.saturation = sliderSaturation.getFloat()/100f;
			Game.gamma = sliderGamma.getFloat()/100f;
			Game.contrast = sliderContrast.getFloat()/100f;
			
			// The cast holds because the list only ever receives ListItemFramerate entries.
			Game.targetFrameRate = ((ListItemFramerate)listFrameLimit.items.selected()).frameRate;
			Lang.current = listLanguage.items.selected;
			
			Sounds.volume = sliderSound.getInt();
			Audio.VOLUME = sliderMusic.getInt();
		}

		
	}
	
	@Override
	public void render(app.Graphics g){
		// Draw order is frame, tabs, active page, buttons; an open list is drawn last over an 80
		// percent fade so it covers everything else.
		frame.render(g);
		
		settingsTabs.render(g);
		allTabs[settingsTabs.selected].render(g);
		
		btnBack.render(g);
		btnApply.render(g);
		
		if (activeList != null) {
			renderFade(g, 0.8f);
			activeList.renderList(g);
		}
	}
	
	/**
	 * One row of a page: a label on the left and an optional control on the right that it
	 * positions and draws.
	 */
	public static class SettingItem implements UITiledListItem{
		public Object name;
		public UI ui;
		public float alpha = 1f;
		
		public SettingItem(Object name, UI ui){
			this.name = name;
			this.ui = ui;
		}
		
		@Override
		public void tick(UITiledList list, int index, float x, float y, float w, float h){
			// alpha eases 20 percent of the way toward 1 when hovered and toward 0 otherwise, so
			// from 0 a hovered row reads 0.2, then 0.36.
			alpha += (F2.tonumf(Input.Mouse.intersectsUI(x,y,w,h)) - alpha)*0.2f;
			// The control is placed 6 pixels in from the row's right edge and centred vertically.
			if (ui != null) ui.pos(x+w-6, y+h/2f, 1, 0).update();
		}
		
		@Override
		public void render(app.Graphics g, UITiledList list, int index, float x, float y, float w, float h){
			final Color col = new Color(0.5f, 0.5f, 0.5f, 1f);
			// The label colour shifts from grey toward a red tint as alpha rises.
			col.lerp(0.6f, 0f, 0.1f, 1f, alpha);
			g.rect(x, y, w, h, true, true, new Color(0.4f,0,0.1f, 0.3f+0.2f*alpha), new Color(0,0,0, alpha));
			
			// Ends the shape batch before the textured draw that follows.
			g.shapesEnd();
			
			final Color lineColor = new Color(0.5f, 0.5f, 0.5f, 1f);
			lineColor.lerp(0.7f, 0.1f, 0.1f, 1f, 1f);
			lineColor.a = alpha;
			g.col(lineColor);
			// The side marker shrinks as hover rises: at alpha 0 it is 6 wide and h+32 tall, at
			// alpha 1 it is 2 wide and h+2 tall.
			g.drawoffs(Art.quad.img(), x-3f, y + h/2f, 2f + (1f-alpha)*4f, h+2f + (1f-alpha)*30f, 1f, 1f, 0f);
			
			g.resetCol();
			
			final Color col2 = col.cpy();
			if (this != list.selected()) col2.a *= alpha;
			g.draw(Art.fontMenuNS, name, x + 8, y + h/2f, -1, 0, 0.45f, col);
			
			if (ui != null) ui.render(g);
		}
	}
	
	/**
	 * One header in the tab strip; it has no control of its own and only tracks hover for drawing.
	 */
	public static class SettingsTab implements UITiledListItem{
		public Lang name;
		public float alpha = 1f;
		
		public SettingsTab(Lang name){
			this.name = name;
		}
		
		@Override
		public void tick(UITiledList list, int index, float x, float y, float w, float h){
			alpha += (F2.tonumf(Input.Mouse.intersectsUI(x,y,w,h)) - alpha)*0.2f;
		}
		
		@Override
		public void render(app.Graphics g, UITiledList list, int index, float x, float y, float w, float h){
			final Color col = new Color(0.5f, 0.5f, 0.5f, 1f);
			col.lerp(0.6f, 0f, 0.1f, 1f, alpha);
			
			if (this == list.selected()){
				// The selected tab is brightened by 1.5 and gets a filled background before its
				// outline.
				col.mul(1.5f);
				g.rect(x, y, w, h, true, false, new Color(0,0,0, 1f), new Color(0.4f,0,0.1f, 0.5f+0.2f*alpha));
				g.shapesEnd();
			}
			
			final Color col2 = col.cpy();
			if (this != list.selected()) col2.a *= alpha;
			g.rect(x, y, w, h, false, false, col, new Color(0,0,0, alpha));
			// A 3-pixel underline sits 2 pixels below the tab; on unselected tabs its alpha is
			// scaled by hover.
			g.rect(x, y+h+2, w, 3, true, false, col2, new Color(0,0,0, alpha));
			g.shapesEnd();
			g.draw(Art.fontMenuNS, name, x + w/2f, y + h/2f, 0, 0, 0.45f, col);
		}
	}
	
}
