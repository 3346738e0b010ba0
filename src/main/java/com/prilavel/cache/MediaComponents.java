/*
 * Holds shared objects in one place: utilities, the text reader, menus, preferences, content
 * management and the database accessors. It has no behavior, so callers assign and read its public
 * fields directly.
 */
package com.prilavel.cache;

import com.prilavel.fontsettings.AppPreferences;
import com.prilavel.download2.ContentManager;
import com.prilavel.database.MthDatabase;
import com.prilavel.database.MthInfoDatabase;
import com.prilavel.f.menu.OptionMenuDialog;
import com.prilavel.menu.popup.TabMenuPopup;
import com.prilavel.database.SubjectTextDao;

public final class MediaComponents {
	public AppUtils utils;
	public VerseReader textReader;
	public TabMenuPopup tabMenu;
	public OptionMenuDialog optionMenu;
	public AppPreferences appPreferences;
	public ContentManager contentManager;
	public SubjectTextDao subjectTextDao;
	public MthInfoDatabase mthInfoDatabase;
	public MthDatabase mthDatabase;
}
