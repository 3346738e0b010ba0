/*
 * Data for one grid cell; an id or icon of -1 means it is unset.
 */
package com.prilavel.menu.popup;

public final class MenuItem {
	public int id;
	public String caption;
	public int imageResourceId;

	public MenuItem() {
		caption = null;
		imageResourceId = -1;
		this.id = -1;
	}
}
