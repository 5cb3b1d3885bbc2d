/*
 * Builds a load-game screen from the current profile's save folders. Each subfolder with a
 * loadable Start.save becomes a LoadLevel row, and that folder's Start and Checkpoint files become
 * LoadCheckpoint rows in the level's own second list. Levels are sorted by level index and
 * checkpoints by file modification time, and the last entry of each list is preselected. Each tick
 * lays out the frame, the buttons and the selected level's checkpoint list. Load stores the chosen
 * file's path and a start-or-checkpoint flag in CheckpointManager, then calls Game.setState(null,
 * true).
 */
package state;

import app.Art;
import app.F2;
import app.Graphics;
import app.Input;

import com.badlogic.gdx.graphics.Color;

import game.CheckpointManager;
import game.Game;

import game_object.mob.Player;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import level.LevelData;

import ui.UI;
import ui.UIButton;
import ui.UIFrame;
import ui.UITiledList;
import ui.UITiledListItem;

import utils.Lang;
import utils.datastorage.Data;

public class LoadingState extends State {

	public UIButton btnLoad = new UIButton(Lang.g("Load", "Загрузить")).onClick(this);
	public UIButton btnBack = new UIButton(Lang.g("Back", "Назад")).onClick(this);
	public UIFrame frame = new UIFrame(Lang.g("Game loading", "Загрузка игры"), 600, 340, 1);
	public UITiledList<LoadLevel> listLevels = new UITiledList<>(null, 1, 10, 280, 25, 2, 2);

	public LoadingState(State parent) {
		super(parent);
		// Runs before any LoadLevel.load call, because those calls look up level names through
		// LevelData.get.
		LevelData.reset();

		File savesDirectory = new File("Profiles/" + Game.profile + "/Saves");
		if (savesDirectory.exists()) {
			File[] levels = savesDirectory.listFiles();
			for (File levelDir : levels) {
				if (levelDir.isDirectory()) {
					LoadLevel loadLevel = new LoadLevel();
					// A folder whose Start.save fails to load is skipped, so a level without a
					// start save never appears in the list.
					if (loadLevel.load(levelDir.getName())) {
						listLevels.add(loadLevel);
					}
				}
			}
		}

		if (!listLevels.items.isEmpty()) {
			// Sorts ascending by levelIndex; for example, indexes 3, 1, 2 become 1, 2, 3.
			// List.sort is stable, so equal indexes keep their folder-listing order.
			listLevels.items.sort((c1, c2) -> {
				LoadLevel op1 = (LoadLevel) c1;
				LoadLevel op2 = (LoadLevel) c2;
				if (op1.levelIndex > op2.levelIndex) {
					return 1;
				} else if (op1.levelIndex < op2.levelIndex) {
					return -1;
				}
				return 0;
			});
			// Preselects the last entry, which is the highest level index, so tick and render have
			// a selected level whenever any save exists.
			listLevels.setSelected(listLevels.items.size() - 1);
		}

	}

	@Override
	public void onClick(UI ui) {
		if (ui == btnBack) {
			Game.setState(parent);
		}
		if (ui == btnLoad && listLevels.selected() != null) {
			// The checkpoint comes from the selected level's own list, so picking another level
			// changes which file Load uses.
			LoadCheckpoint lp = (LoadCheckpoint) listLevels.selected().listCheckpoints.selected();
			if (lp != null) {
				try {

					// Only the Start.save entry gets a player in LoadLevel.load, so a non-null
					// player marks a level start and every Checkpoint file takes the other branch.
					if (lp.player != null) {
						CheckpointManager.lastStartPath = lp.filePath;
						CheckpointManager.needLoadStart = true;
					} else {
						CheckpointManager.lastCheckpointPath = lp.filePath;
						CheckpointManager.needLoadCheckpoint = true;
					}
					Game.setState(null, true);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void tick() {
		// The buttons read frame.x and frame.y before frame.pos runs two lines below.
		btnBack.pos(frame.x + frame.w * .25f, frame.y + frame.h * .95f, 0, 0).update();
		btnLoad.pos(frame.x + frame.w * .75f, frame.y + frame.h * .95f, 0, 0).update();
		frame.pos(Game.UI_WIDTH * .5f, Game.UI_HEIGHT * .5f, 0, 0).update();
		frame.design = 0;
		listLevels.pos(frame.x + 5, frame.y + frame.header + 5, -1, -1).update();
		listLevels.cellColor = new Color(0, 0, 0, 0);
		listLevels.selectedColor = new Color(.7f, 0, .2f, .2f);
		listLevels.onCursorColor = new Color(.2f, .2f, .2f, .5f);

		// Only the selected level's checkpoint list is positioned, coloured and updated; it sits
		// 300 units right of the level list so the two columns appear side by side.
		LoadLevel level = (LoadLevel) listLevels.selected();
		if (level != null) {
			level.listCheckpoints.pos(frame.x + 5 + 300, frame.y + frame.header + 5, -1, -1).update();
			level.listCheckpoints.cellColor = new Color(0, 0, 0, 0);
			level.listCheckpoints.selectedColor = new Color(.7f, 0, .2f, .2f);
			level.listCheckpoints.onCursorColor = new Color(.2f, .2f, .2f, .5f);
		}
		if (keyBack()) {
			onClick(btnBack);
		}
	}

	@Override
	public void render(Graphics g) {
		frame.render(g);
		// When there are no saves, neither list nor the Load button is drawn, and only Back
		// remains.
		if (!listLevels.items.isEmpty()) {
			listLevels.render(g);
			LoadLevel level = (LoadLevel) listLevels.selected();
			if (level != null) {
				level.listCheckpoints.render(g);
			}
			btnLoad.render(g);
		}

		btnBack.render(g);
	}

	/**
	 * One save folder: holds the level's display name, its index and its checkpoints sorted by
	 * time, plus a hover-driven alpha used for the row colour.
	 */
	public static class LoadLevel implements UITiledListItem {

		public Object showName;
		public int levelIndex;
		public List<LoadCheckpoint> checkpoints = new ArrayList<>();
		public UITiledList<LoadCheckpoint> listCheckpoints = new UITiledList<>(null, 1, 10, 280, 25, 2, 2);
		public float alpha = 1;

		/**
		 * Returns false only when Start.save fails to load. Otherwise the start player's
		 * startLevelIndex gives levelIndex, and levelIndex gives the displayed level name.
		 */
		public boolean load(String levelDirectory) {
			Data data = new Data();
			if (!data.load("Profiles/" + Game.profile + "/Saves/" + levelDirectory + "/Start.save")) {
				return false;
			}
			Player player = (Player) data.get("main").get("player");

			levelIndex = player.startLevelIndex;
			showName = LevelData.get(levelIndex).name;

			File[] fileCheckpoints = new File("Profiles/" + Game.profile + "/Saves/" + levelDirectory).listFiles();

			for (File saveFile : fileCheckpoints) {
				// Only plain files named exactly Start.save, or starting with Checkpoint, are
				// kept; anything else in the folder is ignored.
				if (saveFile.isFile()) {
					boolean add = false;
					LoadCheckpoint checkpoint = new LoadCheckpoint();
					if (saveFile.getName().equals("Start.save")) {
						checkpoint.player = player;
						add = true;
					} else if (saveFile.getName().startsWith("Checkpoint")) {
						add = true;
					}
					if (add) {
						checkpoint.filePath = saveFile.getPath();
						SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yyyy, HH:mm:ss");
						// The modification time is stored in saveTime for sorting and formatted as
						// month.day.year with a 24-hour clock for display.
						checkpoint.date = sdf.format(checkpoint.saveTime = saveFile.lastModified());
						checkpoints.add(checkpoint);
					}
				}
			}
			if (!checkpoints.isEmpty()) {
				// Sorts oldest first, so the preselected last entry is the newest save.
				checkpoints.sort((c1, c2) -> {
					LoadCheckpoint op1 = (LoadCheckpoint) c1;
					LoadCheckpoint op2 = (LoadCheckpoint) c2;
					if (op1.saveTime > op2.saveTime) {
						return 1;
					} else if (op1.saveTime < op2.saveTime) {
						return -1;
					}
					return 0;
				});
				listCheckpoints.set(checkpoints);
				listCheckpoints.setSelected(checkpoints.size() - 1);
			}

			return true;
		}

		@Override
		public void tick(UITiledList list, int selected, float x, float y, float w, float h) {
			// Each tick, alpha moves a fifth of the remaining distance toward the hover value, so
			// the colour eases in and out instead of jumping.
			this.alpha += (F2.tonumf(Input.Mouse.intersectsUI(x, y, w, h)) - alpha) * .2f;
		}

		@Override
		public void render(Graphics g, UITiledList list, int selected, float x, float y, float w, float h) {
			Color col = new Color(.5f, .5f, .5f, 1);
			// Blends from grey 0.5 toward red (0.6, 0, 0.1) by alpha: an alpha of 1 gives the full
			// red, and 0 leaves the grey.
			col.lerp(0.6f, 0, .1f, 1, this.alpha);
			float nameOffs = 0;
			// The selected row gets brighter text, a highlight rectangle and a pulsing marker, and
			// its name shifts 13 units right to make room for the marker.
			if (this == list.selected()) {
				col.mul(1.5f);
				g.rect(x + 2, y, w, h, true, true, new Color(.4f, 0, .1f, .5f + .2f * this.alpha),
						new Color(0, 0, 0, 0));
				g.shapesEnd();
				nameOffs += 13;

				g.col(1, F2.sinabs(Game.ticks * .2f, 1), 0, 1);
				float s = 4 + F2.sinabs(Game.ticks * .2f, 3);
				g.drawoffs(Art.quad.img(), x + 10, y + h / 2, s, s, 1, 1, 0);
				
				g.resetCol();
			}
			g.draw(Art.fontMenuNS, this.showName, x + 6 + nameOffs, y + h / 2, -1, 0, .45f, col);
		}
	}

	/**
	 * One save file inside a level folder. Its player is non-null only for Start.save, and that
	 * decides both its label and which CheckpointManager path Load sets.
	 */
	public static class LoadCheckpoint implements UITiledListItem {
		public Object date;
		public String filePath;
		public Player player;
		public long saveTime;
		public float alpha = 1;

		@Override
		public void tick(UITiledList list, int selected, float x, float y, float w, float h) {
			this.alpha += (F2.tonumf(Input.Mouse.intersectsUI(x, y, w, h)) - alpha) * .2f;
		}

		@Override
		public void render(Graphics g, UITiledList list, int selected, float x, float y, float w, float h) {
			Color col = new Color(.5f, .5f, .5f, 1);
			col.lerp(0.6f, 0, .1f, 1, this.alpha);
			float nameOffs = 0;
			if (this == list.selected()) {
				col.mul(1.5f);
				g.rect(x + 2, y, w, h, true, true, new Color(.4f, 0, .1f, .5f + .2f * this.alpha),
						new Color(0, 0, 0, 0));
				g.shapesEnd();
				nameOffs += 13;

				g.col(1, F2.sinabs(Game.ticks * .2f, 1), 0, 1);
				float s = 4 + F2.sinabs(Game.ticks * .2f, 3);
				g.drawoffs(Art.quad.img(), x + 10, y + h / 2, s, s, 1, 1, 0);
				
				g.resetCol();
			}
			g.draw(Art.fontMenuNS, player != null ? Lang.g("Start", "Старт") : Lang.g("Checkpoint", "Контр. точка"),
					x + 6 + nameOffs, y + h / 2, -1, 0, .45f, col);

			// The date is right-aligned at the row's right edge, smaller and dimmer than the
			// label.
			g.draw(Art.fontMenuNS, this.date, x + w - 6, y + h / 2, 1, 0, .3f, new Color(.4f, .4f, .4f, 1));
		}
	}

}
