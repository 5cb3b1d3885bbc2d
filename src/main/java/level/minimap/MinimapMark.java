/*
 * A labeled icon placed at a world position, drawn on the map with a white outline and a tint,
 * optionally with its name and distance to the player. Flags set through chained setters tell user
 * marks and the player mark apart, which changes how the minimap filters them and how their text
 * is colored.
 */
package level.minimap;

import app.Art;
import app.Graphics;
import app.Image;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import java.io.Serializable;

import utils.Lang;
import utils.vec.Vec2f;
import utils.vec.Vec4f;

public class MinimapMark implements Serializable {
	private static final long serialVersionUID = 1L;

	public Object name;
	public Image icon;
	public Vec2f worldPos = new Vec2f();
	public Vec4f color = new Vec4f(1);
	public boolean isUserMark;
	public boolean isPlayerMark;
	public boolean showOnMinimap = true;

	public MinimapMark(Object name, Image icon, Vec2f worldPos) {
		this.name = name;
		this.icon = icon;
		this.worldPos = worldPos;
	}

	public MinimapMark(Object name, Image icon) {
		this.name = name;
		this.icon = icon;
	}

	public MinimapMark(Image icon) {
		this.icon = icon;
	}

	public MinimapMark playerMark() {
		isPlayerMark = true;
		return this;
	}

	public MinimapMark userMark() {
		isUserMark = true;
		return this;
	}

	public int distToPlayer() {
		// The world distance divided by 32 and truncated gives the distance in tiles shown next to
		// the meters suffix.
		return (int) (Game.player.dist(worldPos) / 32);
	}

	public void render(Graphics g, float x, float y, float scale, boolean drawInfo) {
		g.col(1, 1, 1, 1);
		// Draw border
		g.overColor(1, 1, 1, 1, 1);
		float bor = 1f * scale;
		// The icon is drawn four times, shifted one scaled unit left, up, right and down in a
		// solid color, which leaves a white outline behind the tinted icon drawn next.
		g.drawoffs(icon.img(), x - bor, y, 16, 16, scale, scale, 0);
		g.drawoffs(icon.img(), x, y - bor, 16, 16, scale, scale, 0);
		g.drawoffs(icon.img(), x + bor, y, 16, 16, scale, scale, 0);
		g.drawoffs(icon.img(), x, y + bor, 16, 16, scale, scale, 0);
		g.resetShader();
		
		g.col(color);
		g.drawoffs(icon.img(), x, y, 16, 16, scale, scale, 0);
		g.resetCol();

		if (drawInfo) {
			if (!isPlayerMark) {
				// The player's own mark shows no distance, since it would always be near zero.
				g.draw(Art.font, distToPlayer() + String.valueOf(Lang.g("m", "м")), x, y + 15, 0, 0, 1, new Color(1, 0.8f, 0, 1));
			}
			Color nameColor = new Color(0.8f, 0.8f, 0.8f, 1);
			if (isPlayerMark) {
				nameColor.set(0.1f, 0.8f, 0.2f, 1);
			}
			// Checked last, so a favorite mark is named in yellow even when it is also the player
			// mark.
			if (Game.level.minimap.favoriteMark == this) {
				nameColor.set(1, 1, 0.2f, 1);
			}
			g.draw(Art.font, name, x, y - 20, 0, 0, 1, nameColor);
		}
	}
}
