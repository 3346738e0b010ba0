/*
 * Callback passed to TabMenuPopup.setup for receiving a chosen MenuItem.
 */
package com.prilavel.menu.popup;

public interface MenuListener
{
	public void onItemSelected(MenuItem item);
}
