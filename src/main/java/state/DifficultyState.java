/*
 * Builds the difficulty selection screen, with Recruit and Veteran buttons, a Start button and a
 * description table that shows the chosen mode's text wrapped into rows. The constructor pre-wraps
 * both descriptions into lists of Desc rows once, and clicks swap which list the table shows.
 * Level.selectedDifficulty is the shared selection: it picks the list, the highlighted button and
 * where the glow marker sits. The delay field eases from 0 toward 1 each tick and is reset on
 * every selection, so the marker slides in again.
 */
package state;

import app.Art;
import app.F2;
import app.Graphics;
import app.markup_text.MarkupContainer;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import java.util.ArrayList;
import java.util.List;

import level.Level;

import ui.MenuSystem;
import ui.UI;
import ui.UIButton;
import ui.UITiledList;
import ui.UITiledListItem;

import utils.Lang;

public class DifficultyState extends State {
    public static int difficulty = 0;
    public MenuSystem menu = new MenuSystem(this, Lang.g("Difficulty mode", "Режим сложности"));
    public UIButton btnBack = new UIButton(Lang.g("Back", "Назад")).onClick(this);

    public float alpha, delay;
    public UITiledList<Desc> notePartTable;

    private List<Desc> recruitInfo = new ArrayList<>();
    private List<Desc> veteranInfo = new ArrayList<>();

    public DifficultyState(State parent) {
        super(parent);

        menu.addButtons(Lang.g("Recruit", "Рекрут"));
        menu.addButtons(Lang.g("Veteran", "Ветеран"));
        menu.addButtons(Lang.g("Start", "Начать"));
        menu.shiftLast = true;

        float maxH = Game.UI_HEIGHT * 0.43f, cellH = 20;
        // The row count is the 43% height band divided by 20-pixel cells, truncated: with a UI
        // height of 540 that gives 232.2 / 20, so 11 rows.
        notePartTable = new UITiledList<>(null, 1, (int) (maxH / cellH), (int) (Game.UI_WIDTH * 0.85f - 140), (int) cellH, 2, 2);

        // Wrap width for every description line, leaving 40 pixels of the table width free.
        float textLength = notePartTable.w - 40;

        Lang recruitInfoText =
                Lang.g("Normal mode for players who don't particularly like difficulty, but you'll still get your ass kicked. Even though this is a balanced game mode, the developer advises you to play on Veteran. The changes it makes make the game much more interesting.",
                        "Нормальный режим для игроков, не особо любящих сложности, но вам по-прежнему будут надирать задницу. Несмотря на то, что это сбалансированный режим игры, разработчик советует играть вам на Ветеране. Благодаря изменениям, которые он вносит, игра становится намного интереснее.");
        // Each wrapped line becomes its own table row, so a paragraph spans as many rows as the
        // split returns.
        new MarkupContainer().add(recruitInfoText).createSplit(textLength).forEach(e -> recruitInfo.add(new Desc(e)));

        Lang[] msg = {
                Lang.g("Mercenaries search for the player more efficiently", "Наёмники более эффективно ищут игрока"),
                Lang.g("Mercenaries are more willing to get into vehicles", "Наёмники охотнее садятся в транспортные средства"),
                Lang.g("Mercenaries fire more intensely and shoot 40% more accurately", "Наёмники ведут более интенсивный огонь и стреляют на 40% точнее"),
                Lang.g("Mercenaries carrying scoped weapons detect the player at a longer distance", "Наёмники, носящие оружие с прицелом, обнаруживают игрока на более дальней дистанции"),
                Lang.g("Mercenaries have a 33% chance of being equipped with Molotov cocktails", "Наёмники c 33% шансом оснащены коктейлями Молотова"),

                Lang.g("Damage dealt by player increased by 10%", "Наносимый игроком урон увеличен на 10%"),
                Lang.g("Damage taken increased by 50%", "Получаемый урон увеличен на 50%"),
                Lang.g("The strength of the player's body armor has been increased by 2 times", "Прочность бронежилета игрока увеличена в 2 раза"),
                Lang.g("Player's stamina increased by 50%", "Выносливость игрока увеличена на 50%"),
                Lang.g("Medkits restore 100% health, but not instantly", "Аптечки восстанавливают 100% здоровья, но не мгновенно"),
                Lang.g("You can carry 5 types of weapons (instead of 4)", "Вы можете нести с собой 5 видов оружия (вместо 4)"),
                Lang.g("You can carry 25% more ammo", "Вы можете нести с собой на 25% больше боеприпасов"),
                Lang.g("You can carry 8 grenades (instead of 6)", "Вы можете нести с собой 8 гранат (вместо 6)")
        };
        Lang veteranInfoText =
                Lang.g("A difficult mode for experienced players that will prove to be a serious challenge. Forget about heaven - this is real hell in front of you! We hope you can endure pain. Remember that during the game you will no longer be able to change the difficulty. Gameplay changes:",
                        "Сложный режим для опытных игроков, который окажется серьезным испытанием. Забудьте о рае - перед вами самый настоящий ад! Надеемся, вы умеете терпеть боль. Помните о том, что в процессе игры вы уже не сможете изменить сложность. Изменения игрового процесса:");

        new MarkupContainer().add(veteranInfoText).createSplit(textLength).forEach(e -> veteranInfo.add(new Desc(e)));

        // Each gameplay change is wrapped on its own and appended after the Veteran intro
        // paragraph.
        for (int i = 0; i < msg.length; i++) {
            MarkupContainer mc = new MarkupContainer();
            mc.add(msg[i]);

            List<MarkupContainer> splited = mc.createSplit(notePartTable.w - 40);
            for (int c = 0; c < splited.size(); c++) {
                Desc desc = new Desc();
                desc.mc = splited.get(c);
                // Only the first wrapped line gets the "+" mark, so continuation lines read as
                // part of the same item.
                if (c == 0) desc.mc.addFirst("+");
                veteranInfo.add(desc);
            }
        }

        // The table starts on the list matching the stored selection; a value other than 0 or 1
        // leaves no list set here.
        if (Level.selectedDifficulty == 0) notePartTable.set(recruitInfo);
        if (Level.selectedDifficulty == 1) notePartTable.set(veteranInfo);
    }

    @Override
    public void onClick(UI clicked) {
        // Element indices follow the order the buttons were added: 0 Recruit, 1 Veteran, 2 Start.
        if (clicked == menu.elements.get(0)) {
            Level.selectedDifficulty = 0;
            notePartTable.set(recruitInfo);
            // Resetting delay restarts the marker's slide-in toward the newly selected button.
            delay = 0.f;
        }
        if (clicked == menu.elements.get(1)) {
            Level.selectedDifficulty = 1;
            notePartTable.set(veteranInfo);
            delay = 0.f;
        }
        if (clicked == menu.elements.get(2)) {
            // Outside the demo a confirmation asks about the prologue; answer 1 restarts with 1,
            // any other answer with 0.
            if (!Game.DEMO) {
                Game.setState(new ConfirmationState(this, Lang.g("Do you want to skip the prologue?", "Хотите ли вы пропустить пролог?"), sel -> {
                    Game.restart(sel == 1 ? 1 : 0);
                    Game.setState(null, true);
                    Game.setCursor(false);
                }), false);
            } else {
                // The demo skips the question and restarts directly on a named level.
                Game.restart("Level 1");
                Game.setState(null, true);
                Game.setCursor(false);
            }
        }
        if (clicked == btnBack) {
            Game.setState(parent);
        }
    }

    @Override
    public void tick() {
        menu.update();
        // Eases a quarter of the remaining gap per tick: 0, 0.25, 0.4375, 0.578 and so on toward
        // 1.
        delay += (1.f - delay) * 0.25f;
        if (keyBack()) Game.setState(parent);
        // These colours are set to null every tick before the update, so the list runs with them
        // null.
        notePartTable.cellColor = null;
        notePartTable.selectedColor = null;
        notePartTable.onCursorColor = null;
        notePartTable
                .pos(menu.pos.x + 150, menu.pos.y + 28, -1, -1)
                .update();
        // The Back button sits at the first menu button's x, just below the table's bottom edge.
        btnBack.pos(menu.elements.get(0).x, notePartTable.y + notePartTable.h, -1, 1).update();
    }

    @Override
    public void render(Graphics g) {
        menu.render(g);

        // Level.selectedDifficulty indexes menu elements directly, so it must be a valid button
        // index.
        UI sel = menu.elements.get(Level.selectedDifficulty);
        // Additive blending draws a half-transparent orange overlay on the selected button, then
        // normal blending is restored for the table.
        g.blendAdd();
        g.col(1, 0.4f, 0, 0.5f);
        g.texRect(sel.x, sel.y, sel.w, sel.h, true, 1);
        g.resetCol();
        g.blendNorm();
        notePartTable.render(g);
        btnBack.render(g);

        // The pulse value sn modulates the marker's scale, rotation argument and glow alpha.
        float sn = F2.sinabs(Game.ticks * .05f + 2, 1);
        // The (1 - delay) terms push the marker 100 pixels left and enlarge it right after a
        // selection; both shrink to zero as delay nears 1.
        g.drawGlow(Art.images64[1][20].img(), sel.x - 20 - (1.f - delay) * 100, sel.y + sel.h / 2, 32, 32,
                .5f + sn * 0.1f + (1.f - delay) * 4, sn * 5 - 3, true, 4, 3, new Color(1, 0, 0, 0.15f + sn * 0.15f));
    }

    /**
     * One table row wrapping a single wrapped line; the empty constructor is used when mc is
     * assigned afterwards.
     */
    private static class Desc implements UITiledListItem {

        public MarkupContainer mc;

        public Desc(MarkupContainer mc) {
            this.mc = mc;
        }

        public Desc() {
        }

        @Override
        public void render(Graphics g, UITiledList list, int selected, float x, float y, float w, float h) {
            mc.render(g, x + 5, y + h / 2, true, false, true);
        }
    }
}
