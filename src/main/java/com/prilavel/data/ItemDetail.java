package com.prilavel.data;

public final class ItemDetail {
	public int surah;
	public int ayah;
	public int page;
	public int position;
	public int line;
	public String text;
}
