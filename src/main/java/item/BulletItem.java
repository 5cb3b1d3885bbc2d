/*
 * An Item with no extra state, used as the ammunition type key.
 */
package item;

import app.Image;

import utils.Lang;

public class BulletItem extends Item {

	private static final long serialVersionUID = 1L;

	public BulletItem(Lang name, Image icon) {
		super(name, icon);
	}

}
