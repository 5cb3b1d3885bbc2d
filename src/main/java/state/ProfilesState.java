/*
 * Lists player profiles stored as subdirectories of a Profiles folder and lets the user create,
 * choose or delete them. The constructor scans the folder once, so creating a profile replaces
 * this screen with a fresh ProfilesState, while deleting one only flags its Profile entry, which
 * reports itself through isRemoved. Each Profile row places its own Choose and Delete buttons in
 * tick and draws them in render. Rows reach the open screen through the static selfState set by
 * the newest constructor.
 */
package state;

import app.Art;
import app.F2;
import app.Graphics;
import app.Input;

import com.badlogic.gdx.graphics.Color;

import game.Game;
import game.Settings;

import java.io.File;
import java.text.SimpleDateFormat;

import level.LevelData;

import ui.UI;
import ui.UIButton;
import ui.UIClickListener;
import ui.UIFrame;
import ui.UITiledList;
import ui.UITiledListItem;

import utils.Lang;

public class ProfilesState extends State {
	
	/**
	 * Profile is a static nested class with no link to its screen, so its confirmation dialogs
	 * return here instead.
	 */
	private static ProfilesState selfState;
	
	public UIButton btnNewProfile = new UIButton(Lang.g("New Profile", "Новый профиль")).onClick(this);
	public UIButton btnBack = new UIButton(Lang.g("Back", "Назад")).onClick(this);
	
	public UIFrame frame = new UIFrame(Lang.g("Profiles", "Профили"), 600, 340, 1);
	public UITiledList<Profile> profiles = new UITiledList<>(null, 1, 5, 570, 50, 2, 2);

	public ProfilesState(State parent) {
		super(parent);
		selfState = this;
		
		LevelData.reset();
		// Relative path, so it resolves against the working directory; plain files inside are
		// skipped.
		File dir = new File("Profiles");
		if(dir.exists() && dir.isDirectory()) {
			for(File f : dir.listFiles()) {
				if(f.isDirectory()) {
					profiles.add(new Profile(f));
				}
			}
		}
		if(!profiles.items.isEmpty()) {
			// Orders entries by directory last-modified time, oldest first.
			profiles.items.sort((c1, c2) -> {
				if(c1.creationTime > c2.creationTime) return 1;
				else if(c1.creationTime < c2.creationTime) return -1;
				return 0;
			});
		}
	}

	@Override
	public void onClick(UI ui) {
		if(ui == btnBack) Game.setState(parent);
		
		if(ui == btnNewProfile) {
			Game.setState(new InputState(this, Lang.g("Enter a name for the new profile", "Введите имя нового профиля"), typed -> {
				// Names of two characters or fewer are silently rejected: "ab" creates nothing
				// while "abc" does.
				if(typed.length() > 2) {
					new File("Profiles/" + typed).mkdirs();
					// Switches to the new profile only long enough for Settings.save to write its
					// settings, then restores the previous profile.
					String prevProfile = Game.profile;
					Game.selectProfile(typed, false);
					Settings.save();
					Game.selectProfile(prevProfile, false);
					// A new screen is built so the constructor rescans the folder and lists the
					// profile just created.
					Game.setState(new ProfilesState(parent), true);
				}
			}), false);
		}
	}
	
	@Override
	public void tick() {
		// Buttons sit at a quarter and three quarters of the frame width, at 95% of its height.
		btnBack.pos(frame.x + frame.w*0.25f, frame.y+frame.h*0.95f, 0, 0).update();
		btnNewProfile.pos(frame.x + frame.w*0.75f, frame.y+frame.h*0.95f, 0, 0).update();
		frame.pos(Game.UI_WIDTH*0.5f, Game.UI_HEIGHT*0.5f, 0, 0).update();
		frame.design = 0;
		
		profiles.pos(frame.x + frame.w*0.5f, frame.y+frame.header+5, 0, -1).update();
		profiles.cellColor = new Color(0, 0, 0, 0);
		profiles.selectedColor = new Color(0.7f, 0, 0.2f, 0);
		profiles.onCursorColor = new Color(0.2f, 0.2f, 0.2f, 0.5f);
	
		if(keyBack()) onClick(btnBack);
	}
	
	@Override
	public void render(Graphics g) {
		frame.render(g);
		profiles.render(g);
		btnBack.render(g);
		btnNewProfile.render(g);
	}
	
	public static class Profile implements UITiledListItem, UIClickListener {

		public Object date;
		public String profileName;
		/**
		 * Holds the directory's last-modified time in milliseconds, used both for sorting and for
		 * the shown date.
		 */
		public long creationTime;
		public float alpha = 1;
		public UIButton btnDelete = new UIButton(Lang.g("Delete", "Удалить")).onClick(this);
		public UIButton btnChoose = new UIButton(Lang.g("Choose", "Выбрать")).onClick(this);
		
		public boolean deleted;
		
		public Profile(File f) {
			this.profileName = f.getName();
			// Pattern puts month before day and uses a 24-hour clock.
			SimpleDateFormat formatter = new SimpleDateFormat("MM.dd.yyyy, HH:mm:ss");
			creationTime = f.lastModified();
			date = formatter.format(creationTime);
		}

		@Override
		public void onClick(UI ui) {
			if(ui == btnChoose) {
				Game.setState(new MainMenuState(), true);
				// The main menu state is set before the profile is selected and its settings
				// loaded and applied.
				Game.selectProfile(profileName, true);
				Settings.loadAndApply();
			}
			if(ui == btnDelete) {
				// Returns to selfState, the most recently constructed profiles screen.
				Game.setState(new ConfirmationState(selfState, Lang.g("Confirm profile deletion", "Подтвердите удаление профиля") + " " + F2.quote(profileName),
						sel -> {
							if(sel == 1) {
								F2.deleteDirectory(new File("Profiles/"+profileName));
								// Makes isRemoved report true for this entry once its directory is
								// deleted.
								deleted = true;
							}
					}), false);
			}
		}
		
		public boolean isCurrent() {
			// Case-insensitive, so a folder named Hero matches a current profile of hero.
			return profileName.equalsIgnoreCase(Game.profile);
		}

		@Override
		public void tick(UITiledList list, int index, float x, float y, float w, float h) {
			alpha += (F2.tonumf(Input.Mouse.intersectsUI(x, y, w, h)) - alpha) * 0.2f;
			
			btnDelete.pos(x+w-8, y+h/2, 1, 0).update();
			// Choose is right-aligned 20 units left of Delete's x, so Delete must be positioned
			// first in the same tick.
			btnChoose.pos(btnDelete.x-20, y+h/2, 1, 0).update();
			// The current profile never shows its buttons, so it cannot be deleted or re-chosen
			// from its own row.
			btnDelete.visible = !isCurrent() && Input.Mouse.intersectsUI(x, y, w, h);
			btnChoose.visible = btnDelete.visible;
		}

		@Override
		public void render(Graphics g, UITiledList list, int index, float x, float y, float w, float h) {
			
			Color col = new Color(0.5f, 0.5f, 0.5f, 1);
			col.lerp(0.6f, 0, 0.1f, 1, alpha);
			float nameOffs = 0;

			if(isCurrent()) {
				col.mul(1.5f);
				g.rect(x+2, y, w, h, true, true, new Color(0.4f, 0, 0.1f, 0.5f+0.2f*alpha), new Color(0,0,0,0));
				g.shapesEnd();
				// Shifts the name 13 units right to leave room for the pulsing marker drawn at
				// x+10.
				nameOffs += 13;
				g.col(1, F2.sinabs(Game.ticks*0.2f, 1), 0, 1);
				float sz = 4 + F2.sinabs(Game.ticks*0.2f, 3);
				g.drawoffs(Art.quad.img(), x+10, y+h*0.3f, sz, sz, 1, 1, 0);
				g.resetCol();
				
				// Measures the name at the same 0.45 scale used to draw it, so the Current label
				// starts 6 units past the name's end.
				float xx = x+6+nameOffs+Art.getFontBounds(Art.fontMenuNS, profileName, 0.45f).x+6;
				g.draw(Art.fontMenuNS, "- "+Lang.g("Current", "Текущий"), xx, y+h*0.3f, -1, 0, 0.3f, new Color(0.8f, 0.6f, 0.6f, 1));
			}
			
			g.rect(x+15, y+h/2+1, w*0.7f, 2, true, true, new Color(0.4f, 0, 0.1f, 0.5f+0.2f*alpha), new Color(0,0,0,0));
			g.shapesEnd();
			
			g.draw(Art.fontMenuNS, profileName, x+6+nameOffs, y+h*0.3f, -1, 0, 0.45f, col);
			g.draw(Art.fontMenuNS, Lang.g("Created", "Создан") + ": " + date, x+16, y+h*0.75f, -1, 0, 0.3f, new Color(0.5f, 0.4f, 0.4f, 1));
			
			btnDelete.render(g);
			btnChoose.render(g);
		}

		@Override
		public boolean isRemoved() {
			return deleted;
		}
		
	}
	
}
