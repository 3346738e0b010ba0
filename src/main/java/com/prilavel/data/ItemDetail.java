/*
 * Plain public-field record tying a text to its id, group, page and line.
 */
package com.prilavel.data;

public final class ItemDetail {
	public int id;
	public int groupId;
	public int page;
	public int contentId;
	public int line;
	public String text;
}
