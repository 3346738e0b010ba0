package com.prilavel.data;

public final class ItemInfo {
	public int startIndex;
	public int endIndex;
	public String label;
}
