/*
 * A charge point that the player arms in two interactions: the first plants explosives and takes
 * one from the backpack, the second starts the countdown. Once the countdown is active, tick
 * counts up a timer, plays a sound and posts the remaining seconds every 60 ticks, and removes the
 * object when the timer passes explodeTime. Removal sets off a level explosion and then runs the
 * optional iAction callback. render draws a pulsing marker before planting and the explosives icon
 * after it.
 */
package game_object;

import app.Art;
import app.F2;
import app.Graphics;
import app.markup_text.MarkupContainer;
import app.markup_text.MarkupImage;

import data.BDLE4Entity;

import game.Game;

import game_object.effects.ExplosivesExplosion;

import item.Item;

import java.io.Serializable;

import level.Level;
import level.Messages;

import music.Sounds;

import stuff.Damage;

import utils.Lang;
import utils.vec.Vec4f;

public class ExplosivesPlace extends Obstacle {
    private static final long serialVersionUID = 1L;

    public boolean canPlantExplosives = true;
    public boolean explosivesPlanted;
    public boolean explosivesActive;
    public int explosivesTimer;
    public int explodeTime, explodeRadius;
    public IExplosivesAction iAction; //Executes after explosion

    public ExplosivesPlace(BDLE4Entity e) {
        super(e, Art.images32[2][19]);
        this.angle = e.angle;
        // The Timer attribute is multiplied by 60 to give ticks, the unit the countdown uses;
        // Timer 5 gives 300.
        this.explodeTime = e.attributes.intValue("Timer", 0) * 60;
        this.explodeRadius = e.attributes.intValue("Radius", 16);
        depth = 3;
    }

    @Override
    public void onInteract() {
        // Does nothing when planting is disabled or the countdown is already running, which
        // matches isInteractable, so a third interaction has no effect.
        if(!canPlantExplosives || explosivesActive) return;
        if(!explosivesPlanted){
            explosivesPlanted = true;
            Game.player.backpack.paySpecialOne(Item.explosives);
        }else {
            explosivesActive = true;
        }
    }

    @Override
    public boolean isInteractable() {
        if(!canPlantExplosives) return false;
        if(!explosivesPlanted){
            return Game.player.backpack.findSpecial(Item.explosives) != null;
        }else {
            return !explosivesActive;
        }
    }

    @Override
    public MarkupContainer getMarkupHints() {
        MarkupContainer mc = new MarkupContainer();
        if(!explosivesPlanted){
            mc.add(Lang.g("Plant Explosives", "Заложить взрывчатку"), new MarkupImage(Item.explosives.icon, 1f));
        }else {
            mc.add(Lang.g("Activate", "Активировать"));
        }
        return mc;
    }

    @Override
    public boolean blocks(Entity e) {
        return false;
    }

    @Override
    public void onRemoved(Level level) {
        // explodeRadius is multiplied by 32, so the default of 16 gives a blast radius of 512.
        Game.level.explode(null, this,
                32 * explodeRadius, new Damage(1, 4000, 5), 30, new ExplosivesExplosion(0, 0), true);
        Sounds.play("Rocket Explosion", rand.get(0.6f, 0.7f), 1f, this);

        if(iAction != null){
            iAction.actionPerform(this);
        }
    }

    @Override
    public void tick() {
        super.tick();
        if(explosivesActive){
            if(explosivesTimer % 60 == 0){
                // With explodeTime 300, the messages read 5, 4, 3, 2, 1 at timer 0 through 240; at
                // 300, sec is 0, so nothing is posted, and removal follows once the timer reaches
                // 301.
                int sec = (explodeTime - explosivesTimer) / 60;
                if(sec > 0){
                    Sounds.playrand("Explosives Timer", Game.player);
                    Game.messages.add(new Messages.Message(
                            Lang.g("Explosion through", "До взрыва") + " " + sec + " " +  Lang.g("sec.", "сек.")));
                }
            }
            explosivesTimer++;
            if(explosivesTimer > explodeTime) remove();
        }
    }

    @Override
    public void render(Graphics g) {
        if(!explosivesPlanted){
            if(canPlantExplosives){
                Vec4f color = this.color.copy();
                // Before planting, the marker's alpha is scaled by 0.6 plus a sinabs term of
                // ticks, which makes it pulse; if planting is disabled, nothing is drawn.
                color.w *= 0.6f + F2.sinabs(ticks * 0.1f, 0.4f);
                g.col(color);
                renderSelf(g);
            }
        }else {
            g.col(this.color);
            renderImage(g, Item.explosives.icon);
        }
        g.resetCol();
    }

    public interface IExplosivesAction extends Serializable {

        void actionPerform(ExplosivesPlace place);
    }
}
