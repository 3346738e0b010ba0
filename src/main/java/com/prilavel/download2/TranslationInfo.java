/*
 * Mutable record for one downloadable item, with its part counts and display state.
 */
package com.prilavel.download2;

public final class TranslationInfo {
	public String title, folderName;
	public int id, index;
	public int partsReady = 0, partsTotal = 0;
	public int level = 1;
	public boolean enabled = true;
}
