/*
 * Shows a splash layout and starts a SplashLoadTask; onLoadFinished then records first-run or
 * upgrade state in preferences, increments the run counter and opens MainMenuActivity, finishing
 * the splash. On the first run it saves the "first" flag and the current version code. On later
 * runs a version code higher than the saved one marks an update, stores the new code and picks the
 * update text that MainMenuActivity shows.
 */
package com.prilavel.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.prilavel.cache.AppInitializer;
import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.database.ContentValueReader;
import com.prilavel.kimia.R;

import java.io.File;

public class SplashActivity extends Activity
{
	AppInitializer initializer;
	private SplashLoadTask loadTask;

	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
		initializer = AppInitializer.getInstance(this);

        if (loadTask != null) {
				loadTask.cancel(true);
				loadTask = null;
		}
			
		loadTask = new SplashLoadTask(this);
		loadTask.execute();		
	}
	


	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}
	
	// Handles first run and version upgrade, counts the run and opens the main menu
	void onLoadFinished()
	{
		if (AppState.isFirstRun)
		{
			AppState.isFirstRun = false;
			SharedPreferences.Editor editor = AppState.app.appPreferences.preferences.edit();
			editor.putBoolean("first", AppState.isFirstRun);
			editor.commit();
			int versionCode = AppUtils.getVersionCode(this);
			AppState.app.appPreferences.setVersionCode(versionCode);
		}
		else
		{
			// Falls back to 2 when no version code has been saved yet.
			int savedVersionCode = AppState.app.appPreferences.preferences.getInt("versionCode", 2);
			int versionCode = AppUtils.getVersionCode(this);
			// A saved 8 with a current code of at most 8 is treated as 2, so a current 8 counts as
			// an upgrade (8 > 2) and takes the update path.
			if (savedVersionCode == 8 && versionCode <= 8)
				savedVersionCode = 2;
			if (versionCode > savedVersionCode)
			{
				AppState.app.appPreferences.setUpdate(true);
				AppState.hasPendingMessage = true;
				AppState.app.appPreferences.setVersionCode(versionCode);
				// A saved code of 3 changes only the update text; any other older code also
				// deletes the directory files and rewrites row 101.
				if (savedVersionCode == 3)
				{
					MainMenuActivity.updateInfoText = getString(R.string.update_info_txt2);
				}
				else
				{
					MainMenuActivity.updateInfoText = getString(R.string.update_info_txt);
					ContentValueReader contentDao = new ContentValueReader();
					contentDao.openDatabase();
					// remove the files of translation 101 and point it to another translation
					String path = AppState.basePath + "/Tarjomeh/"
							+ AppState.app.contentManager.getName(101, 2) + "/";
					File dir = new File(path);
					if (dir.isDirectory())
					{
						String[] fileNames = dir.list();
						// Only the entries listed directly in the directory are deleted; the loop
						// does not recurse into subdirectories.
						for (int i = 0; i < fileNames.length; i++)
							new File(dir, fileNames[i]).delete();
					}
					dir.delete();
					// Empty because the where clause "ID=101" has no placeholders.
					String[] whereArgs = new String[0];
					ContentValues values = new ContentValues();
					values.put("ENname", "dashti");
					contentDao.database.update("ContentValue", values, "ID=101", whereArgs);
					// Reloads so the content manager sees the updated ENname of row 101.
					AppState.app.contentManager.reload(true);
				}
			}
		}
		// The incremented counter is committed under "RunNumber_type" before the main menu starts.
		int runNumber = AppState.app.appPreferences.getRunNumber() + 1;
		SharedPreferences.Editor editor = AppState.app.appPreferences.preferences.edit();
		editor.putInt("RunNumber_type", runNumber);
		editor.commit();
		startActivity(new Intent(this, MainMenuActivity.class));
		// Finishing removes the splash from the back stack, so Back does not return to it.
		finish();
	}
	
}
