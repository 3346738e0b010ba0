package com.prilavel.network;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import com.prilavel.activity.ShowNewsActivity;
import com.prilavel.cache.AppInitializer;
import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.database.NewsDao;

import java.util.Date;

/**
 * Decides when to request news and builds the request. fetchNews runs when no check is recorded,
 * when the configured number of hours has passed, or always when the manager belongs to an
 * activity. It gathers the device and app parameters and starts a NewsDownloader, either at once
 * or after two seconds through DelayedFetchTask when built without an activity. A visible
 * ShowNewsActivity gets a WaitDialog. showNewsDialog later replaces that with a MessageDialog
 * posted to the main thread. As DialogCallback, the manager ignores the results.
 */
public final class NewsManager implements DialogCallback
{
	private final String sectionSeparator = "##";
	private final String itemSeparator = "~~";
	private final String pairSeparator = "%%";
	/**
	 * True only for the context-only constructor; it selects the delayed fetch path.
	 */
	private boolean deferredDisplay = false;

	NewsDao newsData;
	int newsId;
	byte alertType;
	String content;
	int likeCount;
	String title, titleNotify;
	String comment;
	String date;
	int isNotify;

	Context context;
	MessageDialog dialog;
	private AppInitializer settings;
	private WaitDialog waitDialog;

	int visitorCount;

	Activity activity;

	/**
	 * Alert types that get a dialog with only an OK button.
	 */
	private final byte typeStandard = 5;
	private final byte typeUrgent = 7;

	public NewsManager(Context c)
	{
		deferredDisplay = true;
		context = c;
		settings = AppInitializer.getInstance(context);
		activity = null;
	}

	public NewsManager(Context c, Activity a)
	{
		deferredDisplay = false;
		context = c;
		settings = AppInitializer.getInstance(context);
		activity = a;
	}

	public final void fetchNews()
	{
		settings.loadSettings();
		// In seconds. With deltaHour 6 the gap is 21600, so a stored time of 1000 makes the check
		// due from 22600 on.
		long currentTime = new Date().getTime() / 1000;
		long nextCheckTime = AppState.app.appPreferences.getTimeNews();
		int deltaHour = AppState.app.appPreferences.preferences.getInt("DeLtaHour", 6);
		if (nextCheckTime == 0 || (currentTime - nextCheckTime) >= (deltaHour * 60 * 60)
				|| activity != null)
		{

			newsData = new NewsDao();
			newsData.openDatabase();
			AppState.flagL = AppState.app.tabMenu.needsActivation();
			int newsId = AppState.app.appPreferences.getMaxId();
			AppState.app.utils.getDeviceId2(context);
			int version = AppUtils.getVersionCode(context);
			AppUtils.getDeviceInfo();
			// "0" when activation is needed, "1" otherwise.
			String l = (AppState.flagL) ? "0" : "1";
			/* -- network type: 2 = Wi-Fi, 1 = mobile, 0 = none -- */
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			int networkType;
			// Wi-Fi wins when both networks are connected.
			if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)
				networkType = 2;
			else if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
				networkType = 1;
			else
				networkType = 0;
			String netType = String.valueOf(networkType);
			AppUtils.getAndroidId(context);
			AppUtils.getMacAddress2(context);
			AppUtils.getSerial();

			// Maps which of the three packages are installed to a code: all three 5, ba alone 15,
			// ba and hm 14, ba and bi 10, hm and bi 13, hm alone 11, bi alone 12, none 4.
			int mt = 4;
			boolean ba_installed = AppUtils.isPackageInstalled(context, "com.prilavel.badesaba");
			boolean hm_installed = AppUtils.isPackageInstalled(context, "com.prilavel.hablolmatin");
			boolean bi_installed = AppUtils.isPackageInstalled(context, "com.prilavel.babonnaeim");

			if (ba_installed && bi_installed && hm_installed)
				mt = 5;
			else
			{
				if (ba_installed)
				{
					if (hm_installed && !bi_installed)
						mt = 14;
					else if (!hm_installed && !bi_installed)
						mt = 15;
					else
						mt = 10;
				}
				else
				{
					if (hm_installed)
					{
						if (bi_installed)
							mt = 13;
						else
							mt = 11;
					}
					else if (bi_installed)
					{
						mt = 12;
					}
				}
			}
			String newsids = newsData.getLatestIdsString();

			if (deferredDisplay)
			{
				// new Handler() binds to the calling thread's looper, so in this mode fetchNews
				// must run on a thread with a Looper; the task fires 2000 ms later.
				new Handler().postDelayed(new DelayedFetchTask(this,
						this, newsId, version, l, netType, newsids, mt), 2000);
			} else
			{
				NewsDownloader syncTask = new NewsDownloader();
				syncTask.fetchNews(this, newsId, "" + version, l, netType,
						newsids, mt);

				if (context != null)
				{
					// Only an activity-bound manager whose screen is visible shows a wait dialog.
					// Any earlier one is dismissed first, so at most one is tracked.
					if (activity != null && ShowNewsActivity.isVisible)
					{
						if (waitDialog != null)
							dismissWaitDialog();
						waitDialog = new WaitDialog(context);
						waitDialog.show();
					}
				}
			}
		}
	}

	static void postponeNextCheck()
	{
		// Moves the stored time forward one hour, which delays the next due check in fetchNews by
		// an hour.
		long nextCheckTime = AppState.app.appPreferences.getTimeNews() + (1 * 60 * 60);
		AppState.app.appPreferences.setTimeNews(nextCheckTime);
	}

	final void playRingerAlert()
	{
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Normal mode plays the default notification sound, vibrate mode vibrates for 500 ms, and
		// silent mode does nothing.
		if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
		{
			Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone ringtone = RingtoneManager
					.getRingtone(context, sound);
			ringtone.play();
		}
		else if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
		{
			Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(500);
		}
	}

	final void dismissWaitDialog()
	{
		if (waitDialog != null)
		{
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	final void showNewsDialog(String message)
	{
		// The wait dialog is dismissed even when no message dialog follows.
		dismissWaitDialog();
		if (context == null)
			return;

		if (activity == null || !ShowNewsActivity.isVisible)
			return;

		if (dialog != null)
			dialog = null;

		int style;
		// alertType 5 or 7 gets OK only; any other value gets OK and Cancel.
		switch (alertType)
		{
			case typeStandard:
			case typeUrgent:
				style = MessageDialog.OK_BUTTON;
				break;
			default:
				style = MessageDialog.OK_CANCEL_BUTTON;
				break;
		}
		// Posted to the main looper so that this method may be called from a background thread.
		new Handler(Looper.getMainLooper()).post(new DialogTask(this, context, message, (byte) style));
	}

	@Override
	public final void onDialogResult(int result)
	{
	}
}
