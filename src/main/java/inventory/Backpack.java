/*
 * Holds carried gear: firearms, medkits, grenades grouped by kind, special items such as cards and
 * explosives, and one ammo counter per bullet type. The ammo caps depend on the level difficulty
 * read at construction. Specials merge their count into a matching entry. Paying a special
 * decrements it, drops it at zero, and plays a use sound for cards and explosives.
 */
package inventory;

import game.Game;

import item.BulletItem;
import item.FirearmItem;
import item.FlashlightItem;
import item.GrenadeItem;
import item.Item;
import item.NightVisionDeviceItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import music.Sounds;

public class Backpack implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public List<FirearmItem> firearms = new ArrayList<FirearmItem>();
	public int currentFirearm;
	public int maxFirearms = 4;
	
	public int medkits;
	public int maxMedkits = 3;
	
	public List<List<GrenadeItem>> grenades = new ArrayList<List<GrenadeItem>>();
	public int maxGrenades = 6;
	public int currentGrenade;
	
	public List<Item> specialItems = new ArrayList<Item>();
	
	public FlashlightItem flashlight;
	public NightVisionDeviceItem nightVisionDevice;
	public Item radio;
	
	/**
	 * Maps a bullet item id to {current, cap}. addAmmo changes index 0 in place.
	 */
	public HashMap<Integer, Integer[]> ammoBackpack = new HashMap<Integer, Integer[]>();
	
	/**
	 * Game.level must exist before construction. Difficulty 1 raises every ammo cap and allows
	 * five firearms and eight grenades per kind, instead of four and six.
	 */
	public Backpack() {
		
		if (Game.level.difficulty == 1) {
			
			ammoBackpack.put(Item.bullet9mm.id, new Integer[] {0, 250});
			ammoBackpack.put(Item.bullet9mmSub.id, new Integer[] {0, 420});
			ammoBackpack.put(Item.bullet5_56.id, new Integer[] {0, 360});
			ammoBackpack.put(Item.bullet12cal.id, new Integer[] {0, 60});
			ammoBackpack.put(Item.bullet50cal.id, new Integer[] {0, 40});
			ammoBackpack.put(Item.bullet7_62.id, new Integer[] {0, 500});
			ammoBackpack.put(Item.bulletRocket.id, new Integer[] {0, 15});
			ammoBackpack.put(Item.bulletFuel.id, new Integer[] {0, 500});
			
			maxFirearms += 1;
			maxGrenades += 2;
			
		} else {
			
			ammoBackpack.put(Item.bullet9mm.id, new Integer[] {0, 200});
			ammoBackpack.put(Item.bullet9mmSub.id, new Integer[] {0, 350});
			ammoBackpack.put(Item.bullet5_56.id, new Integer[] {0, 300});
			ammoBackpack.put(Item.bullet12cal.id, new Integer[] {0, 50});
			ammoBackpack.put(Item.bullet50cal.id, new Integer[] {0, 30});
			ammoBackpack.put(Item.bullet7_62.id, new Integer[] {0, 400});
			ammoBackpack.put(Item.bulletRocket.id, new Integer[] {0, 12});
			ammoBackpack.put(Item.bulletFuel.id, new Integer[] {0, 400});
			
		}
		
	}
	
	public int getGrenadesCount(GrenadeItem grenade) {
		// The first element of each list stands for the whole kind, so every list must hold at
		// least one grenade.
		for (List<GrenadeItem> cList : grenades) {
			if (cList.get(0).compare(grenade)) {
				return cList.size();
			}
		}
		return 0;
	}
	
	public boolean addGrenade(GrenadeItem grenade) {
		
		List<GrenadeItem> toList = null;
		
		for (List<GrenadeItem> cList : grenades) {
			
			if (cList.get(0).compare(grenade)) {
				
				toList = cList;
				
				break;
				
			}
			
		}
		
		// A new kind gets its own list and becomes the selected grenade.
		if (toList == null) {
			grenades.add(toList = new ArrayList<GrenadeItem>());
			
			currentGrenade = grenades.size() - 1;
		}
		
		if (toList.size() < maxGrenades) {
			
			// Stores a single-count copy made by newItem, not the grenade that was passed in.
			toList.add((GrenadeItem)grenade.newItem(1));
			
			return true;
			
		} else {
			
			return false;
			
		}
		
	}
	
	public FirearmItem findFirearm(FirearmItem firearm) {
		for (FirearmItem fi : firearms) {
			if (fi.compare(firearm)) {
				return fi;
			}
		}
		return null;
	}
	
	public Integer[] getAmmoFrom(FirearmItem i) {
		// Returns null when the bullet type has no entry in ammoBackpack.
		return getAmmo(i.usedBullet);
	}
	
	public Integer[] getAmmo(BulletItem bulletType) {
		return ammoBackpack.get(bulletType.id);
	}
	
	public void addSpecial(Item toAdd) {
		
		Item find = findSpecial(toAdd);
		
		if (find == null) {
			// Stores the given instance itself, and later additions raise its count.
			specialItems.add(toAdd);
		} else {
			find.count += toAdd.count;
		}
		
	}
	
	public Item findSpecial(Item toFind) {
		for (Item have : specialItems) {
			if (have.compare(toFind)) {
				return have;
			}
		}
		return null;
	}
	
	/**
	 * Sums every matching entry, unlike findSpecial, which stops at the first.
	 */
	public int specialCount(Item toFind) {
		int count = 0;
		for (Item have : specialItems) {
			if (have.compare(toFind)) {
				count += have.count;
			}
		}
		return count;
	}
	
	public Item paySpecialOne(Item toPay) {
		
		Item find = findSpecial(toPay);
		if (find != null) {
			find.count--;
			
			// Once spent, the item is dropped from the list but still returned with count 0, so
			// callers can tell what was paid.
			if (find.count < 1) {
				specialItems.remove(find);
			}
			if (find.compare(Item.greenCard) || find.compare(Item.blueCard)) {
				Sounds.playrand("Card Use", Game.player);
			}
			if (find.compare(Item.explosives)) {
				Sounds.playrand("Explosives Place", Game.player);
			}
		}
		
		return find;
	}
	
	public int addAmmo(BulletItem bulletType, int ammoCount) {
		Integer[] ammoCase = getAmmo(bulletType);
		// Adds only up to the cap. With {190, 200} and 25 offered, toAdd is 10, the case becomes
		// {200, 200} and 10 is returned. Throws if the bullet type has no entry.
		int toAdd = Math.min(ammoCase[1] - ammoCase[0], ammoCount);
		ammoCase[0] += toAdd;
		return toAdd;
	}
	
}
