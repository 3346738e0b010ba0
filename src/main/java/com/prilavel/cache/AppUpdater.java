/*
 * Checks the server for an app update and shows its replies. requestUpdate builds a version query
 * and starts an UpdateChecker thread with this object as the checker's payload. showResult and
 * showNotice later close the progress dialog and post a message runnable to the UI thread. The
 * static activity must be set before any method runs. serviceMode sets the alert type and what the
 * positive button does: 2 passes the stored payment message to the purchase manager, and 4
 * downloads an apk into the app folder.
 */
package com.prilavel.cache;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

public final class AppUpdater implements com.prilavel.network.DialogCallback,
		com.prilavel.download.DismissListener, com.prilavel.download.Callback {
	public static Activity activity;
	public ProgressDialog progressDialog;
	public int serviceMode;
	public com.prilavel.payment.PurchaseManager purchaseManager;
	public com.prilavel.payment.PaymentMessage paymentMessage;
	com.prilavel.network.MessageDialog promptDialog;
	com.prilavel.download.MessageDialog noticeDialog;
	public boolean isPending = false, canceled;
	public int messageIndex = 0;

	/*
	 * sends the version info to the server on a background thread
	 */
	public final void requestUpdate() {
		final com.prilavel.download.VersionChecker checker = new com.prilavel.download.VersionChecker();

		final int vc = AppState.app.utils.getVersionCode(activity);
		String md = AppState.app.utils.getDeviceInfo();
		// The r parameter is "0" when AppState.flagL is set, otherwise "1".
		final String lc = AppState.flagL ? "0" : "1";
		final String vcStr = vc + "";

		checker.payload = this;

		// Device info is URL-encoded only when it is present; if encoding fails, the raw text is
		// kept and sent.
		if (md != null) {
			try {
				md = URLEncoder.encode(md, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// A fresh random number makes each request URL differ from the previous one.
		final int random = new Random().nextInt();
		checker.versionUrl = checker.versionUrl + "vc=" + vcStr + "&m=" + md + "&r=" + lc
				+ "&vt=1&&random=" + random;
		new com.prilavel.download.UpdateChecker(checker).start();
	}

	public final void showResult(String str) {
		dismissProgress();

		if (promptDialog != null)
			promptDialog = null;

		// Mode 4 shows the message with alert type 3; every other mode uses 1.
		int alertType = 1;

		switch (serviceMode) {
		case 4:
			alertType = 3;
			break;
		}

		if (activity != null)
			activity.runOnUiThread(new ServerMessageRunnable(this, activity, str,
					(byte) alertType));
	}

	public final void dismissProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();

		progressDialog = null;
	}

	/*
	 * installs the first non-temporary file in the app folder whose name contains the given text
	 */
	public static boolean openMatchingFile(String start) {
		boolean result = false;

		String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		root += AppUtils.getAppFolder(activity);

		File dir = new File(root);

		// A missing folder is only created; the method then returns false without searching it.
		if (!dir.exists())
			dir.mkdirs();

		else	{
			String tmpFileName = "";
			
			// With a null or empty start the filter stays "", which every name contains, so the
			// first listed name without "tmp" is installed. For start "BN" and a listing of
			// BN7.tmp and BN7.apk, BN7.apk is chosen. File.list gives no fixed order.
			if (start != null && start.length() > 0)
				tmpFileName += start + "";

			String[] files = dir.list();

			if (files != null)
				for (int i = 0; i < files.length; i++)
					if (files[i].contains(tmpFileName)) {
						if (!files[i].contains("tmp")) {
							result = true;
							
							AppUtils.installApk(activity, dir.getPath() + "/" + files[i]);
							break;
						}
					}
		}

		return result;
	}

	public final void showNotice(byte messageType, String message) {
		dismissProgress();

		if (this.noticeDialog != null)
			this.noticeDialog = null;

		Activity target = activity;
		if (activity != null)
			activity.runOnUiThread(new UpdateNoticeRunnable(this, target, message, messageType));
	}

	@Override
	public final void onDialogResult(int button) {
		switch (button) {
		case 1:
			switch (serviceMode) {
			case 2:
				if (paymentMessage != null && purchaseManager != null)
					purchaseManager.handleMessage(paymentMessage, activity, "");
				break;
			case 4:
				String mpath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/"
						+ AppUtils.getAppFolder(activity);
				String dFileName = "BN" + com.prilavel.download.DownloadDialog.appVersion;
				com.prilavel.download.DownloadDialog dDialog = new com.prilavel.download.DownloadDialog(activity, this,
						mpath, dFileName, "apk");
				dDialog.show();

				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onDismissed() {
		// The index is kept both in AppState and under the "mess" preference; commit writes
		// synchronously on the calling thread.
		AppState.lastMessageIndex = this.messageIndex;
		
		SharedPreferences.Editor editor = AppState.app.appPreferences.preferences.edit();
		editor.putInt( "mess", AppState.lastMessageIndex);
		editor.commit();
	}
}
