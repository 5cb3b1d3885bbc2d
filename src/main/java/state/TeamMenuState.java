/*
 * Runs the squad menu, which stays open while the team-menu bind is held and slides away once it
 * is released. The state keeps one AllyTab per entry in Game.player.allies; each tick updates the
 * tabs, which position their buttons, hints and icons, and render then draws them. onClick handles
 * reinforcement calls and the four general orders, while each tab's onClick handles orders and
 * weapon swaps for one ally. The delay field drives every slide and fade: 0 means fully open and 1
 * means hidden.
 */
package state;

import app.Art;
import app.F2;
import app.Graphics;
import app.Input;

import com.badlogic.gdx.graphics.Color;

import game.Game;
import game.GameAction;

import game_object.Parachute;
import game_object.effects.MessageCloud;
import game_object.mob.Ally;
import game_object.mob.Phrases;

import item.FirearmItem;
import item.Item;

import java.util.ArrayList;
import java.util.List;

import ui.Area;
import ui.UI;
import ui.UIButton;
import ui.UIClickListener;
import ui.UIFrame;

import utils.Lang;
import utils.vec.Vec2f;

public class TeamMenuState extends State{

    /**
     * One panel per ally. update must run before render because render draws from the area and
     * button positions that update sets.
     */
    public static class AllyTab implements UIClickListener{

        public Area area = new Area();
        public Ally ally;
        /**
         * Starts at the UI centre and then moves halfway toward the target on each update call, so
         * a new tab glides into place instead of jumping.
         */
        public Vec2f pos = new Vec2f(Game.UI_WIDTH/2,Game.UI_HEIGHT/2);

        public UIButton btnFollow = new UIButton(Art.icons32[0][1]).onClick(this);
        public UIButton btnCombatMode = new UIButton(Art.icons32[0][2]).onClick(this);
        /**
         * Uses the combat icon only as a placeholder; update swaps in the ally's weapon icon
         * whenever the ally holds a weapon.
         */
        public UIButton btnWeapon = new UIButton(Art.icons32[0][2]).onClick(this);

        public AllyTab(Ally ally){
            this.ally = ally;
        }

        /**
         * The button is matched by identity. Each branch is gated by range, so a click from too
         * far away does nothing.
         */
        public void onClick(UI ui) {
            if(ui==btnFollow && canGiveOrder()){
                this.ally.followPlayer = !this.ally.followPlayer;
                MessageCloud.show(Game.player, this.ally.followPlayer?Phrases.allyOrderFollow:Phrases.allyOrderStay, true);
                // The player's line shows at once and the ally's reply is queued through
                // GameAction. The lambda reads followPlayer when it runs, which is after the
                // toggle above.
                GameAction.add(2,()-> MessageCloud.show(ally, ally.followPlayer?Phrases.allyOrderFollowConfirm:Phrases.allyOrderStayConfirm, true));
            }
            if(ui==btnCombatMode && canGiveOrder()){
                this.ally.setCombatMode(!this.ally.combatMode);
                MessageCloud.show(Game.player, this.ally.combatMode?Phrases.allyOrderCombatMode:Phrases.allyOrderStealthMode, true);
                GameAction.add(2,()-> MessageCloud.show(ally, ally.combatMode?Phrases.allyOrderCombatModeConfirm:Phrases.allyOrderFollowConfirm, true));
            }
            if(ui==btnWeapon && canExchange()){
                // The swap only happens when both sides hold a firearm. The ally's weapon goes
                // into the player's backpack at the current firearm index, and the player's
                // current firearm goes to the ally.
                if(Game.player.currentFirearm!=null && ally.weapon!=null) {
                    Game.player.backpack.firearms.set(Game.player.backpack.currentFirearm, ally.weapon);
                    ally.setWeapon(Game.player.currentFirearm, false);
                }
            }
        }

        /**
         * Under 160 units, which is 5 m at the 32 units per metre used by the distance label in
         * render.
         */
        public boolean canExchange(){
            if(Game.player.dist(ally)<160) return true;
            return false;
        }
        public boolean canGiveOrder(){
            // 640 units (20 m). Gates the per-ally orders and their hint text; the general orders
            // repeat the same limit.
            if(Game.player.dist(ally)<640) return true;
            return false;
        }

        /**
         * Takes the target centre computed in TeamMenuState.tick. The area is a 120x200 box
         * centred on the lerped pos, and the buttons sit at fixed fractions of it.
         */
        public void update(float x,float y){
            pos.lerp(x,y,0.5f);
            area.set(pos.x,pos.y,120,200).align(0,0);
            btnFollow.pos(area.x+area.w*0.25f,area.y+110,0,0).update();
            btnCombatMode.pos(area.x+area.w*0.75f,area.y+110,0,0).update();
            btnWeapon.size(40,40).pos(area.x+area.w*0.5f,area.y+175,0,0).update();
            // Buttons are hidden for dead allies and for allies still parachuting in, so no orders
            // or swaps reach them.
            btnFollow.visible = btnCombatMode.visible = btnWeapon.visible = !ally.removed&ally.arrived;
            if(ally.weapon!=null) btnWeapon.icon = ally.weapon.icon;
            // The row index comes from the negated flag, which matches the general-order buttons:
            // row 0 shows follow or combat and row 1 shows stay or stealth.
            btnFollow.icon = Art.icons32[F2.tonumi(!ally.followPlayer)][1];
            btnCombatMode.icon = Art.icons32[F2.tonumi(!ally.combatMode)][2];

            // Cleared every frame so that no stale weapon hint stays once the ally has no weapon.
            btnWeapon.hint(null);
            if(ally.weapon!=null) btnWeapon.hint(ally.weapon.getName()+" ["+(canExchange()?Lang.g("Exchange", "Обменяться"):Lang.g("Come closer to exchange","Подойдите ближе для обмена"))+"]");
            String msg = "";
            // The same out-of-range suffix is appended to both order hints, mirroring the
            // canGiveOrder check in onClick.
            if(!canGiveOrder()) msg = " ["+Lang.g("Come closer for an order","Подойдите ближе для приказания")+"]";
            btnFollow.hint((ally.followPlayer? Lang.g("Following", "Следование") :Lang.g("Waiting", "Ожидание"))+msg);
            btnCombatMode.hint((ally.combatMode?Lang.g("Combat readiness", "Боевая готовность"):Lang.g("Stealth mode", "Режим скрытности"))+msg);
        }

        public void render(Graphics g){

            Area nameA = new Area(area.x+1,area.y+1,area.w-2,20);

            area.draw(g,0,0,0,0,0.6f);
            nameA.draw(g,0,0.4f,0,0,0.2f);
            g.resetCol();
            g.draw(Art.fontDD,ally.getName(),nameA.cx(),nameA.cy(),0,0,0.25f, new Color(0.8f,0.2f,0.2f,1f));
            Area healthA = new Area(nameA.cx(),nameA.hh()+4,nameA.w-2,6).align(0,-1);
            Area armorA = new Area(healthA.x,healthA.hh()+2,healthA.w,healthA.h);
            healthA.draw(g,0,0.04f,0f,0.06f,0.8f);
            // Fill width is scaled by the health ratio. For example, 50 of 100 health fills half
            // the inner bar; the armor bar below works the same way.
            healthA.expand(-2,-2).sizeScale(ally.health/ally.maxHealth,1.0f).draw(g,0,0.8f,0.1f,0.3f,1.0f);
            armorA.draw(g,0,0.04f,0f,0.06f,0.8f);
            armorA.expand(-2,-2).sizeScale(ally.armor/ally.maxArmor,1).draw(g,0,0.7f,0.45f,0.15f,1.0f);
            g.col(1,1,1,0.1f);
            g.texRect(armorA.x,armorA.hh()+3,armorA.w,1,true,1);
            g.resetCol();


            // A dead ally's panel keeps its name and bars but shows a tilted DEAD label instead of
            // the distance and controls.
            if(ally.removed) {
                g.cameraRotate(-20,area.cx(),area.cy());
                g.draw(Art.fontDD, Lang.g("DEAD", "Мертв"), area.cx(), area.cy() + 10, 0, 0, 0.5f, new Color(0.7f, 0.0f, 0.15f, 1f));
                g.resetRotation();
            }else{
                Area dist = new Area(nameA.cx(),nameA.hh()+35,nameA.w,18).align(0,0);
                dist.draw(g,0,0.3f,0.15f,0.05f,0.5f);
                g.resetCol();
                // Distance in whole metres at 32 units per metre, so 480 units shows "15m".
                g.draw(Art.fontDD,(int)(Game.player.dist(ally)/32)+"m",dist.cx(),dist.cy(),0,0,0.25f, new Color(0.8f,0.6f,0.2f,1f));

                if(!ally.arrived){
                    g.cameraRotate(-20,area.cx(),area.cy()+10);
                    g.draw(Art.fontDD, Lang.g("On the way!", "В пути!"), area.cx(), area.cy() + 10, 0, 0, 0.5f, new Color(0.1f, 0.7f, 0.15f, 1f));
                    g.resetRotation();
                }else {


                    g.draw(Art.fontDD, Lang.g("Behavior", "Поведение"), nameA.cx(), nameA.hh() + 55, 0, 0, 0.25f, new Color(0.6f, 0.5f, 0.5f, 1f));
                    g.draw(Art.fontDD, Lang.g("Weapon", "Оружие"), nameA.cx(), nameA.hh() + 120, 0, 0, 0.25f, new Color(0.6f, 0.5f, 0.5f, 1f));
                }
            }

            btnFollow.render(g);
            btnCombatMode.render(g);
            btnWeapon.render(g);

        }


    }

    /**
     * Filled from the allies list on construction, extended when reinforcements are called, and
     * pruned in tick when an ally leaves the list.
     */
    public List<AllyTab> tabs = new ArrayList<>();

    public TeamMenuState(){
        super(null);
        this.renderBackground = false;
        this.logicUpdate = true;
        Game.setCursor(true);
        for(Ally ally:Game.player.allies) this.tabs.add(new AllyTab(ally));
    }

    /**
     * Eases 20% of the way toward its target each tick. Holding the key from 1 gives 0.8, 0.64,
     * 0.512 and so on; after release from 0 it goes 0.2, 0.36 and so on. If the key is not down on
     * the first tick, delay is already 1 and the menu closes at once.
     */
    public float delay = 1;

    /**
     * The reinforcement frame sits to the left of centre and the general-orders frame to the
     * right; their anchors are set in tick.
     */
    public UIFrame frameReinforcement = new UIFrame(Lang.g("Reinforcement", "Подкрепление"),200+20,60+2,1);
    public UIButton btnCallReinforcements = new UIButton(Item.radio.icon).onClick(this).hint(Lang.g("Call", "Вызвать"));

    public UIFrame frameGeneralOrders = new UIFrame(Lang.g("General Orders", "Общие приказы"),200+20,60+2,1);
    public UIButton btnGeneralOrderFollow = new UIButton(Art.icons32[0][1]).onClick(this).hint(Lang.g("Follow me!", "Следуйте за мной!"));
    public UIButton btnGeneralOrderStay = new UIButton(Art.icons32[1][1]).onClick(this).hint(Lang.g("Stay here.", "Оставайтесь здесь."));
    public UIButton btnGeneralOrderCombatMode = new UIButton(Art.icons32[0][2]).onClick(this).hint(Lang.g("On alert!", "В боевую готовность!"));
    public UIButton btnGeneralOrderStealthMode = new UIButton(Art.icons32[1][2]).onClick(this).hint(Lang.g("Stop shooting.", "Прекратить огонь."));

    public void onClick(UI ui){

        // The new ally is added to the allies list and to tabs straight away with arrived false,
        // so its tab shows "On the way!" with its buttons hidden until it lands.
        if(ui==btnCallReinforcements){
            if(Game.player.allies.size()<Game.player.maxAllies){
                // The parachute spawns 1280 to 2560 units (40 to 80 m) from the player in a random
                // direction.
                Vec2f parachutePos = Vec2f.lendir(rand.get(1280, 2560), rand.get(360f)).add(Game.player);
                Parachute parachute = new Parachute(parachutePos.x,parachutePos.y, Game.player);
                Ally ally = new Ally(parachute.x,parachute.y,2);
                ally.arrived = false;
                ally.freeMode = true;
                // The weapon is picked at random from four firearms.
                ally.setWeapon(F2.choose(FirearmItem.class,Item.p90,Item.uzi,Item.RPG7,Item.pancorJackhammer),true);
                parachute.ally = ally;
                Game.level.add(parachute);

                Game.player.allies.add(ally);
                this.tabs.add(new AllyTab(ally));

                GameAction.add(1,()-> MessageCloud.show(Game.player, Phrases.callReinforcement, true));
            }
        }

        // Only allies that have arrived, are alive, are within 640 units and are not already in
        // combat mode are switched. The player speaks only if at least one ally changed, and one
        // of the changed allies is picked to answer.
        if(ui==btnGeneralOrderCombatMode) {
            List<Ally> ordered = new ArrayList<>();
            for (Ally ally : Game.player.allies) {
                if(ally.arrived&&!ally.removed) {
                    if (!ally.combatMode && Game.player.dist(ally)<640) {
                        ordered.add(ally);
                        ally.setCombatMode(true);
                    }
                }
            }
            if (!ordered.isEmpty()) {
                MessageCloud.show(Game.player, Phrases.allyOrderCombatMode, true);
                Ally random = ordered.get(rand.get(ordered.size() - 1));
                GameAction.add(2, () -> MessageCloud.show(random, Phrases.allyOrderCombatModeConfirm, true));
            }

        }

        // Mirrors the combat-mode order: only arrived, living allies in range that are currently
        // in combat mode are switched off.
        if(ui==btnGeneralOrderStealthMode) {
            List<Ally> ordered = new ArrayList<>();
            for (Ally ally : Game.player.allies) {
                if(ally.arrived&&!ally.removed) {
                    if (ally.combatMode&& Game.player.dist(ally)<640) {
                        ordered.add(ally);
                        ally.setCombatMode(false);
                    }
                }
            }
            if (!ordered.isEmpty()) {
                MessageCloud.show(Game.player, Phrases.allyOrderStealthMode, true);
                Ally random = ordered.get(rand.get(ordered.size() - 1));
                GameAction.add(2, () -> MessageCloud.show(random, Phrases.allyOrderFollowConfirm, true));
            }
        }

        // Sets followPlayer on arrived, living allies in range that were waiting. A random one of
        // them answers.
        if(ui==btnGeneralOrderFollow) {
            List<Ally> ordered = new ArrayList<>();
            for (Ally ally : Game.player.allies) {
                if(ally.arrived&&!ally.removed) {
                    if (!ally.followPlayer&&Game.player.dist(ally)<640) {
                        ordered.add(ally);
                        ally.followPlayer = true;
                    }
                }
            }
            if (!ordered.isEmpty()) {
                MessageCloud.show(Game.player, Phrases.allyOrderFollowALL, true);
                Ally random = ordered.get(rand.get(ordered.size() - 1));
                GameAction.add(2, () -> MessageCloud.show(random, Phrases.allyOrderFollowConfirm, true));
            }

        }

        // Clears followPlayer on arrived, living allies in range that were following. The stay
        // confirmation is queued for one of them.
        if(ui==btnGeneralOrderStay) {
            List<Ally> ordered = new ArrayList<>();
            for (Ally ally : Game.player.allies) {
                if(ally.arrived&&!ally.removed) {
                    if (ally.followPlayer&&Game.player.dist(ally)<640) {
                        ordered.add(ally);
                        ally.followPlayer = false;
                    }
                }
            }
            if (!ordered.isEmpty()) {
                MessageCloud.show(Game.player, Phrases.allyOrderStayALL, true);
                Ally random = ordered.get(rand.get(ordered.size() - 1));
                GameAction.add(2, () -> MessageCloud.show(random, Phrases.allyOrderStayConfirm, true));
            }
        }

    }

    /**
     * Closing requires both releasing the bind and letting delay climb to 0.95, so the panels
     * finish most of their slide before the state is cleared and the cursor is hidden.
     */
    public void tick(){

        if(!Input.Bind.teamMenu.down()) {
            delay = delay + (1-delay)*0.2f;
            if(delay>=0.95f){
                Game.setState(null,false);
                Game.setCursor(false);
            }
        }
        else delay = delay + (0-delay)*0.2f;

        // Both frames are pushed down by delay times UI_HEIGHT, so they slide up from below the
        // screen as the menu opens.
        frameReinforcement.pos(Game.UI_WIDTH*0.5f-10,Game.UI_HEIGHT*0.5f+110+delay*Game.UI_HEIGHT,1,-1).update();
        frameGeneralOrders.pos(Game.UI_WIDTH*0.5f+10,Game.UI_HEIGHT*0.5f+110+delay*Game.UI_HEIGHT,-1,-1).update();

        btnCallReinforcements.pos(frameReinforcement.x+5,frameReinforcement.y+25,-1,-1).update();
        // Hidden while ambientFade is set; render shows "Not available yet" under the same
        // condition.
        btnCallReinforcements.visible = !Game.level.ambientSystem.ambientFade;

        btnGeneralOrderFollow.pos(frameGeneralOrders.x+frameGeneralOrders.w*0.25f,frameGeneralOrders.y+25,-1,-1).update();
        btnGeneralOrderStay.pos(frameGeneralOrders.x+frameGeneralOrders.w*0.05f,frameGeneralOrders.y+25,-1,-1).update();
        btnGeneralOrderStealthMode.pos(frameGeneralOrders.x+frameGeneralOrders.w*0.75f,frameGeneralOrders.y+25,1,-1).update();
        btnGeneralOrderCombatMode.pos(frameGeneralOrders.x+frameGeneralOrders.w*0.95f,frameGeneralOrders.y+25,1,-1).update();

        // tabs spread out from the centre as the menu opens
        for(int i=0;i<tabs.size();i++){
            AllyTab tab = tabs.get(i);
            // The horizontal spread is scaled by (tab width + 10) × (tab count − 1) × 0.5 × (1 −
            // delay). For example, three 120-wide tabs fully open give 130 × 2 × 0.5 = 130, and at
            // delay 1 every tab sits at the centre.
            float x = Game.UI_WIDTH*0.5f + F2.smoothsign(0,tabs.size()-1,i)*((tab.area.w+10)*(tabs.size()-1)*(1-delay))*0.5f;
            // Tabs drop in from above, mirroring the frames rising from below.
            float y = Game.UI_HEIGHT*0.5f - delay*Game.UI_HEIGHT;
            tab.update(x,y);

            if(!Game.player.allies.contains(tab.ally)){
                // The index is stepped back after removal so the tab that moves into slot i is not
                // skipped. The removed tab was still updated once this tick.
                this.tabs.remove(i--);
            }

        }

    }

    public void render(Graphics g){

        for(AllyTab tab:this.tabs) tab.render(g);

        // The title band grows in width and height and fades in as delay falls toward 0.
        Area frameA = new Area(Game.UI_WIDTH*0.5f,Game.UI_HEIGHT*0.5f-130,Game.UI_WIDTH*(1-delay),36*(1-delay)).align(0,0);
        frameA.draw(g,0,0.1f,0,0,0.5f*(1-delay));
        g.resetCol();

        // Draws two glows, one 100 units on each side of the title, pulsing with Game.ticks and
        // fading out as delay rises.
        for(int dir=-1;dir<=1;dir+=2) {
            float sinabs = F2.sinabs(Game.ticks*0.05f,1);
            g.col(1,1,1,1-delay);
            g.drawGlow(Art.images64[1][20].img(), frameA.cx()+dir*100,frameA.cy(), 32,32,1+sinabs*0.2f+delay*3,sinabs*5-3,true,4,3, new Color(1,0.5f,0,0.15f+sinabs*0.15f));
            g.resetCol();
        }

        g.draw(Art.fontDD, Lang.g("SQUAD B4", "ОТРЯД B4"), Game.UI_WIDTH*0.5f, Game.UI_HEIGHT*0.5f-130, 0, 0,0.5f, new Color(0.7f,0.5f,0.5f,1-delay));
        frameReinforcement.render(g);
        frameGeneralOrders.render(g);
        btnCallReinforcements.render(g);
        btnGeneralOrderCombatMode.render(g);
        btnGeneralOrderStealthMode.render(g);
        btnGeneralOrderFollow.render(g);
        btnGeneralOrderStay.render(g);

        // Free squad slots. The count is shown only when it is positive and reinforcements are not
        // blocked by ambientFade.
        int available = Game.player.maxAllies - Game.player.allies.size();
        if(available>0&&!Game.level.ambientSystem.ambientFade)
            g.draw(Art.fontDD, Lang.g("Can call","Можно вызвать")+": "+available, btnCallReinforcements.x+45,btnCallReinforcements.y+btnCallReinforcements.h/2, -1, 0,0.25f, new Color(0.1f,0.7f,0.2f,1));
        else
            g.draw(Art.fontDD, Lang.g("Not available yet", "Пока недоступно"), btnCallReinforcements.x+45,btnCallReinforcements.y+btnCallReinforcements.h/2, -1, 0,0.25f, new Color(0.4f,0.4f,0.4f,1));

    }

}
