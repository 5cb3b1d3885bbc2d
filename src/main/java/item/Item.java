/*
 * Defines the base game item and a static registry of every item prototype: ammunition,
 * consumables, gadgets and firearms. Each constructor call adds the new object to the items list
 * and to itemsMap under its lowercased English name, so the static constants double as the
 * catalogue. Live copies are made from these prototypes with newItem, which clones them. The
 * BDLE4Entity helpers look a prototype up by a name stored in an entity attribute and clone it.
 * Subclasses override the empty update, render and tooltip hooks.
 */
package item;

import app.Art;
import app.F2;
import app.Graphics;
import app.Image;
import app.Input;
import app.markup_text.MarkupContainer;

import data.BDLE4Entity;

import game_object.Entity;
import game_object.ItemEntity;
import game_object.LabCommode;
import game_object.mob.Mob;
import game_object.mob.Player;
import game_object.projectile.Bullet;
import game_object.projectile.FlamethrowerFlame;
import game_object.projectile.RPG7Rocket;
import game_object.projectile.Rocket;

import inventory.slot.Slot;

import item.tooltip.Tooltip;
import item.tooltip.TooltipChars;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import music.Sounds;

import stuff.Damage;
import stuff.DmgFlame;

import ui.UITiledList;
import ui.UITiledListItem;

import utils.Lang;
import utils.Rand;
import utils.vec.Vec2f;
import utils.vec.Vec3f;

public class Item implements Serializable, Cloneable, UITiledListItem{
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by subclasses and by the minigun projectile factory, where rand.get runs each time a
	 * bullet is built.
	 */
	protected static final Rand rand = new Rand();

	/**
	 * Both collections must be declared before the item constants below, because static fields
	 * initialise in textual order and every constructor writes to them.
	 */
	public static final List<Item> items = new ArrayList<Item>();
	/**
	 * Keyed by lowercased English name; a later item with the same name replaces the earlier
	 * entry, so "rocket" resolves to ammoRocket, not bulletRocket.
	 */
	public static final HashMap<String, Item> itemsMap = new HashMap<String, Item>();

	/**
	 * Bullet items come before the ammo items, so each AmmoItem constructor receives an already
	 * built bullet rather than null.
	 */
	public static final BulletItem	bullet9mm		= new BulletItem(Lang.g("Bullet 9 mm", "Пуля 9 мм"),    Art.images32[0][17]);
	public static final BulletItem	bullet9mmSub	= new BulletItem(Lang.g("Bullet 9 mm SMG", "Пуля 9 мм СМГ"), Art.images32[6][17]);
	public static final BulletItem	bullet12cal		= new BulletItem(Lang.g("Bullet 12 cal.", "Пуля 12 кал."),  Art.images32[2][17]);
	public static final BulletItem	bullet5_56		= new BulletItem(Lang.g("Bullet 5.56 cal.", "Пуля 5.56 кал."),Art.images32[1][17]);
	public static final BulletItem	bullet50cal		= new BulletItem(Lang.g("Bullet 50 cal.", "Пуля 50 кал."),Art.images32[3][17]);
	public static final BulletItem	bullet7_62		= new BulletItem(Lang.g("Bullet 7.62 cal.", "Пуля 7.62 кал."),Art.images32[7][17]);
	public static final BulletItem	bulletRocket	= new BulletItem(Lang.g("Rocket", "Ракета"),            Art.images32[5][17]);
	public static final BulletItem	bulletFuel		= new BulletItem(Lang.g("Fuel", "Топливо"),                Art.images32[4][17]);

	public static final AmmoItem	ammo9mm		= new AmmoItem(Lang.g("Ammo 9 mm", "Патроны 9 мм"),    Art.images32[0][16], bullet9mm);
	public static final AmmoItem	ammo9mmSub	= new AmmoItem(Lang.g("Ammo 9 mm SMG", "Патроны 9 мм СМГ"), Art.images32[6][16], bullet9mmSub);
	public static final AmmoItem	ammo12cal	= new AmmoItem(Lang.g("Ammo 12 cal.", "Патроны 12 кал."),  Art.images32[2][16], bullet12cal);
	public static final AmmoItem	ammo5_56	= new AmmoItem(Lang.g("Ammo 5.56 cal.", "Патроны 5.56 кал."),Art.images32[1][16], bullet5_56);
	public static final AmmoItem	ammo50cal	= new AmmoItem(Lang.g("Ammo 50 cal.", "Патроны 50 кал."),Art.images32[3][16], bullet50cal);
	public static final AmmoItem	ammo7_62	= new AmmoItem(Lang.g("Ammo 7.62 cal.", "Патроны 7.62 кал."),Art.images32[7][16], bullet7_62);
	public static final AmmoItem	ammoRocket	= new AmmoItem(Lang.g("Rocket", "Ракета"),            Art.images32[5][16], bulletRocket);
	public static final AmmoItem	ammoFuelTank= new AmmoItem(Lang.g("Fuel Tank", "Баллон топлива"),        Art.images32[4][16], bulletFuel);

	public static final MedkitItem			medkit				= new MedkitItem(Lang.g("Medkit", "Аптечка"), Art.images32[0][18]);
	public static final ArmorItem			armor				= new ArmorItem(Lang.g("Armor", "Броня"), Art.images32[5][18]);
	public static final GrenadeItem			fragGrenade			= new GrenadeItem(Lang.g("Frag Grenade", "Осколочная граната"), Art.images32[1][18]);
	public static final GrenadeItem			molotovCocktail		= new GrenadeItem(Lang.g("Molotov Cocktail", "Коктейль Молотова"), Art.images32[1][19]);
	public static final SpecialItem			explosives			= new SpecialItem(Lang.g("Explosives", "Взрывчатка"), Art.images32[2][18]);
	public static final SpecialItem			greenCard			= new SpecialItem(Lang.g("Green Card", "Зеленая карта"), Art.images32[6][18]);
	public static final SpecialItem			blueCard			= new SpecialItem(Lang.g("Blue Card", "Синяя карта"), Art.images32[7][18]);
	public static final FlashlightItem		flashlight			= new FlashlightItem(Lang.g("Flashlight", "Фонарик"), 				Art.images32[3][18], 100, new Vec3f(0,0.5f,1));
	public static final NightVisionDeviceItem nightVisionDevice	= new NightVisionDeviceItem(Lang.g("Night-Vision Device", "Прибор ночного видения"), 	Art.images32[3][19], 100);
	public static final RadioItem radio 						= new RadioItem(Lang.g("Radio", "Рация"), Art.images32[4][18]);

	/**
	 * Firearms are configured with chained setters. The bul lambda is a factory that creates a
	 * fresh projectile each time it is invoked, so no projectile instance is shared between shots.
	 */
	public static final FirearmItem glock17			= new FirearmItem(Lang.g("Glock 17", "Глок 17"), Art.images32[0][10])		.clip(Art.images32[0][12]).hand(Art.images32[0][11]).handOr(3, 16). handType(0).bulshotlen(8). bul(()->new Bullet(0,0, new Vec3f(1,1,0     )).size(20,   1)).ammo(bullet9mm)	.clip(17).dmg(new Damage(1,20,  1)).spread(7 ).rate(5).reload(50). bulspd(40.0f).range(400) .holdForUse(false);
	public static final FirearmItem desertEagle 	= new FirearmItem(Lang.g("Desert Eagle", "Пустынный орел"), Art.images32[11][10]).clip(Art.images32[11][12]).hand(Art.images32[11][11]).handOr(3, 16). handType(0).bulshotlen(8). bul(()->new Bullet(0,0, new Vec3f(1,1,0.5f  )).size(24,   2)).ammo(bullet9mm  ).clip(9) .dmg(new Damage(1,32,  2)).spread(6 ).rate(10).reload(70).bulspd(45.0f).range(600) .holdForUse(false);
	public static final FirearmItem p90 			= new FirearmItem(Lang.g("P90", "P90"), Art.images32[7][10]).clip(Art.images32[7][12]).hand(Art.images32[7][11]).handOr(19, 17).handType(2).bulshotlen(9) .bul(()->new Bullet(0,0, new Vec3f(0.5f,0.45f,0  )).size(22, 1.5f)).ammo(bullet9mmSub).clip(50).dmg(new Damage(1,24,  1)).spread(11).rate(6).reload(85).bulspd(45.0f).range(700) .holdForUse(true);
	public static final FirearmItem uzi				= new FirearmItem(Lang.g("Uzi", "Узи"), Art.images32[8][10]).clip(Art.images32[8][12]).hand(Art.images32[8][11]).handOr(12, 17).handType(0).bulshotlen(9) .bul(()->new Bullet(0,0, new Vec3f(0.25f,0.2f,0.2f)).size(12,  2)).ammo(bullet9mmSub).clip(30).dmg(new Damage(1,18,  1)).spread(12).rate(5).reload(65).bulspd(40.0f).range(500) .holdForUse(true);
	public static final FirearmItem m16				= new FirearmItem(Lang.g("M16", "М16"), Art.images32[1][10]).clip(Art.images32[1][12]).hand(Art.images32[1][11]).handOr(10, 16).handType(2).bulshotlen(10). bul(()->new Bullet(0,0, new Vec3f(1,1,0     )).size(20,    1)).ammo(bullet5_56) .clip(30).dmg(new Damage(1,30,1.6f)).spread(6 ).rate(8).reload(80).bulspd(50.0f).range(900) .holdForUse(true);
	public static final FirearmItem M249SAW			= new FirearmItem(Lang.g("M249 SAW", "M249 SAW"), Art.images32[9][10]).clip(Art.images32[9][12]).hand(Art.images32[9][11]).handOr(8 , 16).handType(4).bulshotlen(18).bul(()->new Bullet(0,0, new Vec3f(1,0.5f,0  )).hitsCount(7).size(20,    4)).ammo(bullet7_62) .clip(100).dmg(new Damage(1,40,  3)).spread(10).rate(7).reload(180).bulspd(55.0f).range(800) .holdForUse(true);
	public static final FirearmItem minigun			= new FirearmItem(Lang.g("Minigun", "Миниган"), Art.images32[13][10]).clip(Art.images32[13][12]).hand(Art.images32[13][11]).handOr(4 , 16).handType(4).bulshotlen(24).bul(()->new Bullet(0,0, new Vec3f(1,rand.get(0.5f),rand.get(0.2f))).hitsCount(10).size(30,1.5f)).ammo(bullet7_62) .clip(200).dmg(new Damage(1,20,  5)).spread(17).rate(5).reload(180).bulspd(60.0f).range(1200).holdForUse(true) .shoots(3,4);

	public static final FirearmItem g36				= new FirearmItem(Lang.g("G36", "G36"), Art.images32[ 4][10]).clip(Art.images32[ 4][12]).hand(Art.images32[ 4][11]).handOr(11, 16).handType(2).bulshotlen(19).bul(()->new Bullet(0,0, new Vec3f(0.7f, 0.65f, 0.65f   )).hitsCount(20).size(17, 1.5f)).ammo(bullet5_56).clip(30 ).dmg(new Damage(1, 26,1.8f)).spread(10).rate(7).reload( 90).bulspd(55.0f).range(1200).holdForUse(true) ;
	public static final FirearmItem OICW			= new FirearmItem(Lang.g("OICW", "OICW"), Art.images32[14][10]).clip(Art.images32[14][12]).hand(Art.images32[14][11]).handOr(12, 16).handType(2).bulshotlen(19).bul(()->new Bullet(0,0, new Vec3f(0.85f,0.65f,0.5f   )).hitsCount(20).size(22, 2  )).ammo(bullet5_56).clip(40 ).dmg(new Damage(1, 35,2.2f)).spread(12).rate(7).reload(120).bulspd(50.0f).range(1300).holdForUse(true) ;
	public static final FirearmItem pancorJackhammer= new FirearmItem(Lang.g("Pancor Jackhammer", "Джекхаммер"), Art.images32[ 2][10]).clip(Art.images32[ 2][12]).hand(Art.images32[ 2][11]).handOr(11, 16).handType(2).bulshotlen(11).bul(()->new Bullet(0,0, new Vec3f(0.5f,0.38f,0 )).size(4, 4  )).ammo(bullet12cal).clip(10 ).dmg(new Damage(1, 35,  3)).spread(15).rate(40).reload(100).bulspd(50.0f).range(600) .holdForUse(true) .shoots(5, 7);
	public static final FirearmItem SPAS12			= new FirearmItem(Lang.g("SPAS-12", "SPAS-12"), Art.images32[12][10]).clip(Art.images32[12][12]).hand(Art.images32[12][11]).handOr( 7, 16).handType(4).bulshotlen(21).bul(()->new Bullet(0,0, new Vec3f(0.7f,0.1f,0     )).size(8,  6  )).ammo(bullet12cal).clip( 6 ).dmg(new Damage(1, 40,3.6f)).spread(13).rate(50).reload(130).bulspd(55.0f).range(700) .holdForUse(false).shoots(4, 6);
	public static final FirearmItem sniperRifleAW50	= new FirearmItem(Lang.g("Sniper Rifle AW50", "Снайперская винтовка AW50"), Art.images32[ 3][10]).clip(Art.images32[ 3][12]).hand(Art.images32[ 3][11]).handOr(9.5f,17).handType(2).bulshotlen(20).bul(()->new Bullet(0,0, new Vec3f(1,0.2f,0      )).hitsCount(20).size(40, 1  )).ammo(bullet50cal).clip( 5 ).dmg(new Damage(1, 250, 4)).spread(12).rate(80).reload(150).bulspd(60.0f).range(1800).holdForUse(false);
	public static final FirearmItem flamethrower	= new FirearmItem(Lang.g("Flamethrower", "Огнемет"), Art.images32[ 5][10]).clip(Art.images32[ 5][12]).hand(Art.images32[ 5][11]).handOr(8 , 16).handType(2).bulshotlen(19).bul(()->new FlamethrowerFlame(0,0)).ammo(bulletFuel).clip(100).dmg(new Damage(1,0,0).effect(new DmgFlame(8,100).ignoreDefense(true))).spread(15).rate( 3).reload(150).bulspd(8 ).range(260) .holdForUse(true);
	public static final FirearmItem RPG7 			= new FirearmItem(Lang.g("RPG-7", "РПГ-7"), Art.images32[ 6][10]).clip(Art.images32[ 6][12]).hand(Art.images32[ 6][11]).handOr(22, 17).handType(3).bulshotlen( 5).bul(()->new RPG7Rocket(0,0)).ammo(bulletRocket).clip( 1 ).dmg(new Damage(1, 500,8)).spread(2 ).rate( 1).reload(130).bulspd(20 ).range(2400).holdForUse(false);

	public static final FirearmItem RL50 			= new FirearmItem(Lang.g("RL50", "RL50"), Art.images32[10][10]).clip(Art.images32[10][12]).hand(Art.images32[10][11]).handOr(22, 17).handType(3).bulshotlen( 5).bul(()->new Rocket(0,0,0)).ammo(bulletRocket).clip( 4 ).dmg(new Damage(1,1600,12).armorPiercing(true)).spread(8 ).rate(110).reload(200).bulspd(20 ).range(2400).holdForUse(false);
	public static final FirearmItem buggyGun		= new FirearmItem(Lang.g("Buggy Gun", "Пулемет Багги"), Art.images64[2][10]).clip(Art.images32[ 1][12]).hand(Art.images64[2][10]).handOr(27, 32).handType(2).bulshotlen(30).bul(()->new Bullet(0,0, new Vec3f(1,0.5f,0        )).size(30,  3)).ammo(bullet5_56) .clip(500).dmg(new Damage(1,45,  3)).spread(5 ).rate(9 ).reload(150).bulspd(50.0f).range(1200).holdForUse(true) ;
	public static final FirearmItem buggyRockets 	= new FirearmItem(Lang.g("Buggy Rockets", "Ракетная установка багги"), Art.images64[3][10]).clip(Art.images32[ 8][20]).hand(Art.images64[3][10]).handOr(16,32).handType(2).bulshotlen(40).bul(()->new Rocket(0,0,1)).ammo(bulletRocket).clip(30).dmg(new Damage(1,2000,8).armorPiercing(true)).spread(2).rate(90).reload(150).bulspd(20).range(2400).holdForUse(false);

	public static final FirearmItem tankGun 		= new FirearmItem(Lang.g("Tank Gun", "Пушка танка"), Art.tank[1][0]).clip(Art.images32[ 8][20]).hand(Art.tank[1][0]).handOr(68,41).handType(2).bulshotlen(60).bul(()->new Rocket(0,0,2)).ammo(bulletRocket).clip(30).dmg(new Damage(1,3000,12).armorPiercing(true)).spread(1).rate(120).reload(400).bulspd(30).range(2000).holdForUse(false);

	static {
		// Runs after every constant above is built, adjusting zoom, accuracy, weight and reload
		// sound on the finished prototypes.
		sniperRifleAW50.accmul(0);
		sniperRifleAW50.maxZoomLevel = 1;
		g36.accmul(0.1f);
		g36.maxZoomLevel = 0.5f;
		OICW.accmul(0.1f);
		OICW.maxZoomLevel = 0.12f;
		OICW.zoomLevelStage = 0;
		RL50.accmul(0);
		RL50.maxZoomLevel = 1;
		
		glock17			.weight(0)	.relSnd(1);		
		desertEagle		.weight(0)	.relSnd(1);		
		uzi				.weight(0)	.relSnd(1);		
		p90.weight = 10;
		m16.weight = 12;
		g36.weight = 12;
		OICW.weight = 14;
		pancorJackhammer.weight(14)	.relSnd(2);	
		SPAS12			.weight(14)	.relSnd(2);	
		sniperRifleAW50.weight = 20;
		flamethrower	.weight(20)	.relSnd(3);			
		RPG7			.weight(20)	.relSnd(3);			
		M249SAW.weight = 30;
		RL50			.weight(50)	.relSnd(3);
		minigun			.weight(50)	.relSnd(3);
	}

	public Lang name;
	public Image icon;
	/**
	 * Stack size of this instance; newItem(int) overrides it on the copy, and maxStack is only
	 * changed through stack().
	 */
	public int count = 1;
	public int maxStack = 999;
	/**
	 * Hash of the English name, so items with equal English names share an id and compare as
	 * equal.
	 */
	public final int id;
	/**
	 * Starts at the icon centre in the constructor; origin(x, y) changes it in place.
	 */
	public Vec2f origin;
	public Vec2f usePos = new Vec2f();
	public float itemAngle;
	public int dir = 1;
	/**
	 * Chooses between held and single-press firing in attackKeyUsed.
	 */
	public boolean holdForUse = true;
	/**
	 * Defaults to the English name and is played by playUseSound; set it to null to silence use.
	 */
	public String sound;
	/**
	 * Transient, so after deserialisation it is null until set again.
	 */
	public transient Slot fromSlot;
	public List<Object> description;

	public Item(Lang name, Image icon) {
		this.name = name;
		this.icon = icon;
		// Built from the icon size, so icon must not be null.
		origin = new Vec2f(icon.w/2, icon.h/2);

		items.add(this);
		itemsMap.put(name.eng().toLowerCase(), this);

		// Used by compare, so two items with the same English name count as the same kind.
		id = name.eng().hashCode();

		sound = name.eng();
	}

	/**
	 * Returns a shallow clone of this item. usePos and origin get their own copies so that moving
	 * one copy does not move the prototype. Other references, such as name, icon and description,
	 * stay shared. A count of -1 or lower keeps the source's count.
	 */
	public Item newItem(int count) {
		try {
			Item n = (Item) super.clone();
			n.usePos = usePos.copy();
			n.origin = origin.copy();

			if (count>-1) {n.count = count;}

			return n;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// Reached only when clone throws; the trace is printed and callers receive null.
		return null;
	}
	public Item newItem() {
		return newItem(1);
	}

	/**
	 * The cast assumes the named item is a FirearmItem; a name that maps to any other item type
	 * throws ClassCastException.
	 */
	public static FirearmItem createFirearm(BDLE4Entity e, String keyName) {
		// Attribute values are lowercased to match how the constructor stores keys.
		Item found = itemsMap.get(e.attributes.stringValue(keyName, "").toLowerCase());
		return found != null ? (FirearmItem) found.newItem(1) : null;
	}

	public static Item create(BDLE4Entity e, String keyName) {
		Item found = itemsMap.get(e.attributes.stringValue(keyName, "").toLowerCase());
		// Returns null when no item is registered under the attribute's value.
		return found != null ? found.newItem(1) : null;
	}

	/**
	 * Reads the shared "Count" attribute and interprets it by item type: the ammo amount, the
	 * armour percentage, or the firearm's loaded rounds. Returns null when the name is unknown,
	 * because every instanceof test then fails.
	 */
	public static Item initItemFrom(BDLE4Entity e, String itemNameKey) {
		Item item = create(e, itemNameKey);
		if (item instanceof AmmoItem) {
			AmmoItem ammo = (AmmoItem) item;
			ammo.ammoCount = e.attributes.intValue("Count", 0);
		}

		if (item instanceof ArmorItem) {
			ArmorItem armor = (ArmorItem) item;
			armor.percentCount = e.attributes.intValue("Count", 0);
			// A missing or zero Count gives full armour, so plain armour pickups start at 100.
			if (armor.percentCount == 0) armor.percentCount = 100;
		}

		if (item instanceof FirearmItem) {
			FirearmItem firearm = (FirearmItem)item;
			int clipSize = e.attributes.intValue("Count", 0);
			// Counts above the maximum are capped. If clipSizeMax were 17, a Count of 40 would
			// load 17. A count of zero or less keeps the value cloned from the prototype.
			if (clipSize > 0) firearm.clipSize = Math.min(firearm.clipSizeMax, clipSize);
		}
		return item;
	}

	/**
	 * Обработать действие в зависимости от источника предмета
	 * Делает предмет неактивным
	 *
	 * Не изменяем src.item.
	 */
	protected static void handleItemSource(Entity src) {
		// Dropped world items are removed once taken, while a LabCommode stays in place and only
		// loses its item reference.
		if (src instanceof ItemEntity) {
			src.remove();
		}
		if (src instanceof LabCommode) {
			LabCommode lc = (LabCommode) src;
			lc.item = null;
		}
	}

	public Item desc(Object desc) {
		// The list is created on first use, so description stays null for items that never call
		// desc.
		if (description  == null) {description = new ArrayList<Object>();}
		description.add(desc);
		return this;
	}
	public Item holdForUse(boolean holdForUse) {
		this.holdForUse = holdForUse;
		return this;
	}
	public Item snd(String value) {
		this.sound = value;
		return this;
	}



	public Item origin(float x, float y) {
		origin.set(x, y);
		return this;
	}
	public Item stack(int count) {
		maxStack = count;
		return this;
	}
	/**
	 * Matches by id only, so two stacks of the same kind are equal whatever their counts; null
	 * always gives false.
	 */
	public boolean compare(Item item1) {
		if (item1 == null) {return false;}
		if (id == item1.id) {return true;}
		return false;
	}
	public void update() {

	}

	/**
	 * Empty hook run when a mob takes the item from src; subclasses supply the effect.
	 */
	public void takedEffect(Entity src, Mob mob) {}

	/**
	 * While Player.actionsBlock is set this is always false. Otherwise holdForUse chooses
	 * Input.Bind.shoot.down() for held use and Input.Bind.shoot.pressed() for use on press.
	 */
	public final boolean attackKeyUsed() {
		// Checked first, so a blocked player never fires, whatever the input state.
		if (Player.actionsBlock) { return false; }
		return holdForUse ? Input.Bind.shoot.down() : Input.Bind.shoot.pressed();
	}
	public void playUseSound() {
		// Played at usePos, so callers should update that position before calling.
		if (sound != null) {Sounds.playrand(sound, usePos);}
	}

	public void renderHand(Graphics g) {

	}
	public void render(Graphics g, UITiledList list, int listSelected, float xoffs, float yoffs, float xpos, float ypos) {

	}
	public void renderInfoHud(Graphics g, float xpos, float ypos) {

	}
	public void renderSlot(Graphics g, float x, float y, float scale) {
		// Icons wider than 16 pixels are shrunk to 24 pixels wide. For example, a 32-wide icon at
		// scale 1 draws at 0.75, while a 16-wide icon keeps the given scale.
		scale *= icon.w>16 ? 24f/icon.w : 1f;
		// Resets the tint to opaque white so earlier colour state does not tint the icon.
		g.col(1,1,1,1);
		g.drawoffsscl(icon.img(), x, y, scale, scale, 0);
	}

	/**
	 * Returns the registered prototype for this copy's English name, which can differ from this
	 * item's own class when names collide in itemsMap.
	 */
	public final Item getStock() {
		return itemsMap.get(name.eng().toLowerCase());
	}

	public MarkupContainer getMarkupHints() {
		return null;
	}
	/**
	 * Подсказка со временем: тики переводятся в секунды (60 тиков = 1 с)
	 */
	protected TooltipChars getTimeTooltip(Object hint, int baseTime, int finalTime) {
		// Dividing by 60f gives float division: 90 ticks become 1.5. The value is then passed to
		// F2.roundFloat with 2 as its second argument.
		float I1 = baseTime/60f;
		I1 = (float) F2.roundFloat(I1, 2);
		float I2 = finalTime/60f;
		I2 = (float) F2.roundFloat(I2, 2);
		// Both values are shown as floats followed by the localised seconds suffix.
		return new TooltipChars(hint, I1, I2, false).floatValue().postValue(Lang.g("c", "с"));
	}
	public void collectTooltips(List<Tooltip> toList) {

	}
	public void collectTooltipsPost(List<Tooltip> toList) {

	}


	/**
	 * Returns the Lang object itself rather than a resolved string.
	 */
	public Object getName() {
		return name;
	}
}
