/*
 * Keeps the per-menu lists of downloadable items and answers how much of each item is on disk.
 * reload must run before any query, because every lookup indexes the items array it fills. reload
 * first makes sure the data folder and the base "shahidi" translation exist, installing the
 * archive when they are missing. It then reads the item table once, or again when forced. Menus 2
 * and 3 are all-or-nothing, judged by data1.dat and info in the item folder and reported as 800
 * parts. Other menus are counted per numbered .MTH file. AppState.flagL narrows what counts as
 * present, and reset sets it after wiping the version and registration data.
 */
package com.prilavel.download2;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.prilavel.f.menu.RegistrationLoader;
import com.prilavel.cache.AppState;
import com.prilavel.cache.DataInstaller;
import com.prilavel.database.ContentValueReader;
import com.prilavel.database.RegisterDao;

import java.io.File;

/**
 * data source for downloading interface <br />
 * 
 */
public final class ContentManager {
	private final Context context;
	/**
	 * This array is indexed first by menu id, then by position within that menu. It is null until
	 * the first reload.
	 */
	private TranslationInfo[][] items;
	private String[][] titles;
	private String[][] names;
	/**
	 * These are the only part numbers accepted while AppState.flagL is set.
	 */
	public static final String[] versionCodes = { "1", "242", "321" };

	public ContentManager(Context context) {
		this.context = context;
	}

	private void buildNameArrays() {
		// Five rows are allocated, and rows past items.length stay null.
		titles = new String[5][];
		names = new String[5][];

		for (int i = 0; i < items.length; i++) {
			titles[i] = new String[items[i].length];
			names[i] = new String[items[i].length];
			for (int j = 0; j < items[i].length; j++) {
				titles[i][j] = items[i][j].title;
				names[i][j] = items[i][j].folderName;
			}
		}
	}

	/**
	 * When flagL is set, the number is matched as text against versionCodes. For example, 242
	 * gives "242" and passes, while 243 fails. When flagL is clear, every number passes.
	 */
	private static boolean isVersionAllowed(int index) {
		boolean result = false;
		String indexStr = "" + index;
		if (AppState.flagL) {
			for (int i = 0; i < versionCodes.length; i++) {
				if (versionCodes[i].equalsIgnoreCase(indexStr)) {
					result = true;
					break;
				}
			}
		} else {
			result = true;
		}
		return result;
	}


	public final void refresh() {
		reload(false);
	}

	public final void reload(boolean forceInitArrays) {
		// minimal files install
		DataInstaller dataInstaller = new DataInstaller(context);
		String path = AppState.basePath;
		// An empty or vanished base path gets a new directory, which is stored under "datapath" in
		// the preferences and in AppState so later calls reuse it.
		if (path.length() == 0 || !new File(path).exists()) {
			// select path
			path = DataInstaller.prepareDataDirectory();
			SharedPreferences.Editor editor = AppState.app.appPreferences.preferences.edit();
			editor.putString("datapath", path);
			editor.commit();
			AppState.basePath = path;
		}
		String basePath = path;
		String translatePath = basePath + "/Tarjomeh/";
		// folder shahidi
		File shahidi = new File(translatePath + "shahidi");
		if (!shahidi.exists()) {
			shahidi.mkdir();
		}
		File info = new File(translatePath + "shahidi", "info");
		// The archive is reinstalled when either info or data1.dat is missing from the shahidi
		// folder.
		if (!info.exists()) {
			dataInstaller.installArchive(translatePath);
		} else {
			File data1 = new File(translatePath + "shahidi", "data1.dat");
			if (!data1.exists()) {
				dataInstaller.installArchive(translatePath);
			}
		}
		// read item list
		if (items == null || forceInitArrays) {

			ContentValueReader reader = new ContentValueReader();
			reader.openDatabase();
			items = reader.readContentValues();

			buildNameArrays();
		}
	}

	public final TranslationInfo[] getItems(int menuId) {
		return items[menuId];
	}

	public final String[] getTitles(int menuId) {
		return titles[menuId];
	}

	public final String getName(int itemId, int menuId) {
		// The items are searched linearly by id, and an empty string is returned when no item in
		// the menu has that id.
		String name = "";
		for (int i = 0; i < items[menuId].length; i++) {
			if (items[menuId][i].id == itemId) {
				name = items[menuId][i].folderName;
				break;
			}
		}
		return name;
	}

	public final String getTitle(int itemId, int menuId) {
		String title = "";
		for (int i = 0; i < items[menuId].length; i++) {
			if (items[menuId][i].id == itemId) {
				title = items[menuId][i].title;
				break;
			}
		}
		return title;
	}

	public final TranslationInfo getItem(int itemId, int menuId) {
		for (int i = 0; i < items[menuId].length; i++) {
			if (items[menuId][i].id == itemId) {
				return items[menuId][i];
			}
		}
		// Null means the id is not in this menu.
		return null;
	}

	private static boolean fileExists(String path, String fileName) {
		File file = new File(path, fileName);
		return file.exists();
	}

	private boolean hasData(int itemId, int menuId) {
		boolean result = false;

		for (int i = 0; i < items[menuId].length; i++) {
			if (items[menuId][i].id == itemId) {
				String path = AppState.basePath;
				if (menuId == 3) { // tafsir
					path = path + "/Tafsir/";
				} else { // others
					path = path + "/Tarjomeh/";
				}

				path = path + items[menuId][i].folderName + "/";
				boolean checkVer = false;
				// For menu 2 only item 102 is checked while flagL is set. For menu 3 nothing is
				// checked while flagL is set, and other menus are never checked, so those cases
				// return false.
				if (menuId == 2) {
					if (!AppState.flagL || AppState.flagL && itemId == 102) {
						checkVer = true;
					}
				} else if (menuId == 3) {
					if (!AppState.flagL) {
						checkVer = true;
					}
				}

				if (checkVer) {
					if (fileExists(path, "data1.dat") && fileExists(path, "info")) {
						result = true;
					}
				}
				break;
			}
		}
		return result;
	}

	private boolean[] getDownloadedFlags(int itemId, int menuId) {
		// Slot j stands for part file (j+1).MTH, so slot 0 is 1.MTH and slot 799 is 800.MTH. All
		// slots stay false when the id is not found.
		int length = 800;
		boolean[] flags = new boolean[length];

		for (int i = 0; i < items[menuId].length; i++) {
			if (items[menuId][i].id == itemId) {
				String path = AppState.basePath;
				if (menuId == 1) { // sound
					path = path + "/Sound/" + items[menuId][i].folderName + "/";
				} else { // other
					path = path + "/Tarjomeh/" + items[menuId][i].folderName + "/guya/";
				}
				for (int j = 0; j < flags.length; j++) {
					if (fileExists(path, (j + 1) + ".MTH")) {
						int version_id = j + 1;
						if (isVersionAllowed(version_id)) {
							flags[j] = true;
						}
					}
				}
				break;
			}
		}

		return flags;
	}

	public final boolean isItemReady(int itemId, int menuId, int version_id) {
		boolean result = false;
		// Sound items need the part file plus an info file beside it. Other menus besides 2 and 3
		// look in the guya subfolder and accept either info there or inf.info in the item folder.
		if (menuId != 2 && menuId != 3) {
			// sound and spoken translations
			for (int i = 0; i < items[menuId].length; i++) {
				if (items[menuId][i].id == itemId) {
					String path = AppState.basePath;
					if (menuId == 1) { // sound
						path = path + "/Sound/" + items[menuId][i].folderName + "/";
						if (fileExists(path, version_id + ".MTH")) {
							if (isVersionAllowed(version_id)) {
								if (fileExists(path, "info")) {
									result = true;
								}
							}
						}
					} else {
						// translate
						String mainPath = path + "/Tarjomeh/" + items[menuId][i].folderName + "/";
						path = mainPath + "guya/";
						if (fileExists(path, version_id + ".MTH")) {
							if (isVersionAllowed(version_id)) {
								if (fileExists(path, "info")) {
									result = true;
								} else if (fileExists(mainPath, "inf.info")) {
									result = true;
								}
							}
						}
					}
					break;
				}
			}
		} else {
			// For translation and tafsir the part number is ignored, because the whole item is
			// present or absent.
			result = hasData(itemId, menuId);
		}
		return result;
	}

	public final boolean[] getFlags(int itemId, int menuId) {
		int length = 800;
		boolean[] flags = new boolean[length];

		if (menuId == 2 || menuId == 3) {
			// translate/tafsir
			if (hasData(itemId, menuId)) {
				// A complete translation or tafsir is reported as all 800 parts present.
				for (int j = 0; j < flags.length; j++) {
					flags[j] = true;
				}
			}
		} else {
			// others
			flags = getDownloadedFlags(itemId, menuId);
		}
		return flags;
	}

	public final int countDownloaded(int itemId, int menuId) {
		int result = 0;
		if (menuId == 2 || menuId == 3) {
			// translate/tafsir
			if (hasData(itemId, menuId)) {
				result = 800;
			}
		} else {
			// others
			boolean[] flags = getDownloadedFlags(itemId, menuId);
			for (int i = 0; i < flags.length; i++) {
				if (flags[i])
					result++;
			}
		}
		return result;
	}

	/**
	 * This returns true only when all 800 flags are set. For an unknown id every flag is false, so
	 * it returns false.
	 */
	public final boolean isAllDownloaded(int itemId, int menuId) {
		boolean result = false;
		boolean[] flags = getFlags(itemId, menuId);

		for (int i = 0; i < flags.length; i++) {
			if (!flags[i]) {
				return false;
			}
		}
		result = true;

		return result;
	}

	// 1: nothing downloaded, 2: fully downloaded, 3: upgradable, 4: partly downloaded
	public final int getStatus(TranslationInfo item, int menuId) {
		// The status is decided from partsReady, partsTotal and the count of part files. For
		// example, 5 ready of 5 total with 300 files gives 4, and with 800 files it gives 2.
		int status = 2;

		if (item.partsReady == 0) { // not ready
			// In restricted mode an item with no ready parts is always reported as not downloaded,
			// without touching the disk.
			if (AppState.flagL)
				return 1;
			int downloaded = countDownloaded(item.id, menuId);
			if (downloaded == 800) {
				status = 2;
			} else if (downloaded == 0) {
				status = 1;
			} else {
				status = 4;
			}
		} else { // ready
			// When partsReady is below partsTotal, the status is 3 if everything on disk is
			// complete and 4 otherwise.
			if (item.partsReady < item.partsTotal) { // upgrade
				if (isAllDownloaded(item.id, menuId)) {
					status = 3;
				} else {
					if (item.partsReady == item.partsTotal) {
						int downloadedCount = countDownloaded(item.id, menuId);
						if (downloadedCount == 800) {
							status = 2;
						} else if (downloadedCount == 0) {
							status = 1;
						} else {
							status = 4;
						}
					} else {
						status = 4;
					}
				}
			} else {
				if (item.partsReady == item.partsTotal) {
					int downloadedCount = countDownloaded(item.id, menuId);
					if (downloadedCount == 800) {
						status = 2;
					} else if (downloadedCount == 0) {
						status = 1;
					} else {
						status = 4;
					}
				} else {
					// partsReady above partsTotal is reported as partly downloaded.
					status = 4;
				}
			}
		}
		return status;
	}

	public final boolean[] getItemsReady(int menuId, int version_id) {
		boolean[] result = new boolean[items[menuId].length];
		for (int i = 0; i < items[menuId].length; i++) {
			boolean ready = isItemReady(items[menuId][i].id, menuId, version_id);
			result[i] = ready;
		}
		return result;
	}

	/**
	 * The result is the same as getItemsReady(2, 1), one flag per translation item.
	 */
	public final boolean[] getReadyFlags() {
		int menuId = 2;
		int version_id = 1;
		boolean[] result = new boolean[items[menuId].length];
		for (int i = 0; i < items[menuId].length; i++) {
			boolean ready = isItemReady(items[menuId][i].id, menuId, version_id);
			result[i] = ready;
		}
		return result;
	}

	public final void resetVersion() {
		ContentValueReader reader = new ContentValueReader();
		reader.openDatabase();

		// Every row except ID 102 gets Ver set to 0, and the lists are then re-read so the cached
		// part counts match the table.
		String whereClause = "ID<>102";
		String whereArgs[] = {};
		ContentValues values = new ContentValues();
		values.put("Ver", 0);
		reader.database.update("ContentValue", values, whereClause, whereArgs);

		// refresh
		reload(true);
	}

	public final void reset() {
		resetVersion();

		new RegistrationLoader(context);
		RegisterDao regDataBase = new RegisterDao();
		// All rows of registe_tbl are deleted before the cached registration fields are cleared.
		regDataBase.database.delete("registe_tbl", null, null);

		// reset registration state
		AppState.flagL = true;
		AppState.marks = new int[] {};
		AppState.userName = "";
		AppState.registerCode = "";
	}
}
