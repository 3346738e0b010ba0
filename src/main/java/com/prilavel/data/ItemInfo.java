/*
 * Plain public-field record of a group id, a numeric type and a label.
 */
package com.prilavel.data;

public final class ItemInfo {
	public int groupId;
	public int type;
	public String label;
}
