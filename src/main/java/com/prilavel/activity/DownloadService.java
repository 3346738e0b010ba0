/*
 * Runs queued downloads one at a time as a foreground service and reports them through
 * notification id 1. Creation calls onStartCommand itself, which lazily fills the shared
 * AppState.app components, opens the databases, takes the next item from DownloadQueueDao, chooses
 * its folder with parseIds and prepareDirectory, and starts a DownloadTask that receives this
 * service. The progress and result notification methods all post to id 1, so a result notification
 * replaces the progress one. stopDownload and onDestroy undo the work in order: cancel the task,
 * release the database, then leave the foreground.
 */
package com.prilavel.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.cache.MediaComponents;
import com.prilavel.download2.ContentManager;
import com.prilavel.database.DownloadItem;
import com.prilavel.database.DownloadQueueDao;
import com.prilavel.database.MthDatabase;
import com.prilavel.database.SubjectTextDao;
import com.prilavel.kimia.R;
import com.prilavel.fontsettings.AppPreferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;

public class DownloadService extends Service {
	/**
	 * Only one task runs at a time: onStartCommand does nothing while this is non-null, and
	 * cancelTask sets it back to null.
	 */
	private DownloadTask downloadTask;

	Context context;
	/**
	 * Created once with this service and returned from every onBind call.
	 */
	private final IBinder binder = new DownloadBinder(this);
	DownloadQueueDao downloadHelper;
	DownloadItem downloadInfo;
	/**
	 * Set through setProgressListener. While it is non-null, stopDownload keeps the service
	 * running, and onStartCommand reports to it through onSuccess.
	 */
	DownloadCallback progressListener = null;
	String fileName, contentFolder, queueKey, fileExtension;
	/**
	 * Empty until prepareDirectory sets it. Every value it sets ends in "/", so moveFile can
	 * append a name directly.
	 */
	String downloadFolder = "";
	int downloadType, downloadId, downloadSize;
	/**
	 * Taken from the download path preference, or from the data path when that is empty;
	 * prepareDirectory builds every folder on top of it.
	 */
	private String storagePath;
	/**
	 * Counts mthDatabase opens made by this service. releaseResources closes only while this is above
	 * zero, so closes never outnumber these opens.
	 */
	private int serviceRefCount = 0;

	/**
	 * Both slots start as empty strings and are filled from the item's link1 and link2 in
	 * onStartCommand.
	 */
	String downloadUrls[] = new String[] { "", "" };

	String notificationTitle;
	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	// For Android version under API level 14
	private Notification notification;
	/**
	 * Chosen once in onStartCommand. When true, updateProgress edits the RemoteViews of the
	 * notification field instead of using notificationBuilder.
	 */
	private boolean legacyNotification = false;



	public final void setProgressListener(DownloadCallback listener) {
		progressListener = listener;
	}

	@Override
	public void onCreate() {
		// Running the start logic here sets up the queue and notification as soon as the service
		// is created; onStartCommand never reads the empty Intent or the -1 values.
		onStartCommand(new Intent(), -1, -1);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		context = this;
		// Everything below runs only when no task is active, so a repeated start during a download
		// returns START_NOT_STICKY without touching the queue.
		if (downloadTask == null) {
			if (AppState.app == null)
				AppState.app = new MediaComponents();
			if (AppState.app.appPreferences == null)
				AppState.app.appPreferences = new AppPreferences(context);
			storagePath = AppState.app.appPreferences.getDownloadPath();
			if (storagePath.length() == 0)
				storagePath = AppState.app.appPreferences.getDataPath();
			if (AppState.app.utils == null)
				AppState.app.utils = new AppUtils();

			if (AppState.app.mthDatabase == null) {
				AppState.app.mthDatabase = new MthDatabase(context);
			}
			// Each acquire here is paired with one serviceRefCount increment, which
			// releaseResources uses to limit its release calls.
			AppState.app.mthDatabase.acquire();
			serviceRefCount++;
			if (AppState.app.contentManager == null) {
				AppState.app.contentManager = new ContentManager(context);
				AppState.app.contentManager.refresh();
			}
			if (AppState.app.subjectTextDao == null)
				AppState.app.subjectTextDao = new SubjectTextDao();
			AppState.app.subjectTextDao.openDatabase();
			if (downloadHelper == null)
				downloadHelper = new DownloadQueueDao();
			downloadHelper.openDatabase();
			// A non-null result ends the start: the listener is told and the service stops instead
			// of taking another item.
			downloadInfo = downloadHelper.getFirstPendingDownload();
			if (downloadInfo != null) {
				if (progressListener != null) progressListener.onSuccess();
				stopDownload();
			} else {
				if (downloadHelper.hasQueuedDownload()) {
					notificationManager = (NotificationManager)
							getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
					// Action to be taken after selecting the notification
					int code = (int) System.currentTimeMillis();
					Intent notificationIntent = new Intent(this, ManageDownloadActivity.class);
					notificationIntent.putExtra("dl_type", 0);
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The request code comes from the clock truncated to int, so repeated starts
					// usually get different codes; FLAG_UPDATE_CURRENT refreshes the extras if a
					// matching PendingIntent already exists.
					PendingIntent pendingIntent = PendingIntent.getActivity(this, code,
							notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					// initialize notification
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						// Below API 14 a RemoteViews layout is used, and this flag sends later
						// updateProgress calls to this notification object.
						legacyNotification = true;
						notification = new Notification(R.drawable.notif_icon, "", System.currentTimeMillis());
						notification.flags |= Notification.FLAG_ONGOING_EVENT;
						notification.contentIntent = pendingIntent;
						notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notify_download);
						notificationManager.notify(1, notification);
						// notify and startForeground share id 1, so later notify(1, ...) calls
						// update this foreground notification.
						startForeground(1, notification);
					} else {
						notificationBuilder = new NotificationCompat.Builder(this)
								.setSmallIcon(R.drawable.notif_icon)
								.setContentTitle("");
						notificationBuilder.setOngoing(true);
						notificationBuilder.setContentIntent(pendingIntent);
						// This local shadows the notification field, which stays null on this
						// path; updateProgress uses notificationBuilder instead.
						Notification notification = notificationBuilder.build();
						notificationManager.notify(1, notification);
						startForeground(1, notification);
					}
					// hasQueuedDownload returned true, so this item is expected to be non-null.
					downloadInfo = downloadHelper.startNextDownload();
					queueKey = downloadInfo.fileNames;
					downloadSize = downloadInfo.fileLength;
					fileExtension = downloadInfo.fileExtension;
					downloadUrls[0] = downloadInfo.link1;
					downloadUrls[1] = downloadInfo.link2;
					// The folder follows this item's type and content, as DownloadTask sets them.
					int[] ids = parseIds(queueKey);
					// Example: fileNames "12_5_1" gives ids {12, 5, 1}, so downloadType is 1 and
					// contentFolder is the name contentManager returns for content 5 and type 1,
					// which prepareDirectory places under Sound/.
					downloadType = ids[2];
					contentFolder = AppState.app.contentManager.getName(ids[1], downloadType);
					prepareDirectory();
					// Clears any leftover task reference before the new task is created, keeping
					// downloadTask to a single instance.
					cancelTask();
					downloadTask = new DownloadTask(DownloadService.this);
					downloadTask.execute();
					if (progressListener != null) progressListener.onSuccess();
					// START_STICKY is returned only when a download was started; every other path
					// returns START_NOT_STICKY.
					return START_STICKY;
				} else {
					// Nothing is pending or queued, so the service releases its resources and
					// stops.
					stopDownload();
				}
			}
		}
		return START_NOT_STICKY;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Same order as stopDownload: the task is cancelled before the database is released.
		cancelTask();
		releaseResources();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Order: cancel the task, close the mthDatabase, then leave the foreground and remove
	 * notification 1. With a listener bound, the service stays alive and keeps its notification
	 * fields.
	 */
	public final void stopDownload() {
		cancelTask();
		releaseResources();
		// Remove the service from foreground state and dismiss active notification
		stopForeground(true);
		if (notificationManager != null) notificationManager.cancel(1);
		// Only without a listener are the notification fields dropped and the service stopped;
		// stopForeground(true) and cancel(1) have already removed the notification in either case.
		if (progressListener == null) {
			clearNotification();
			stopSelf();
		}
	}

	/**
	 * Only drops references and does not cancel any posted notification. Methods that post again
	 * fetch a new NotificationManager afterward.
	 */
	final void clearNotification() {
		if (notification != null) notification = null;
		if (notificationBuilder != null) notificationBuilder = null;
		if (notificationManager != null) notificationManager = null;
	}

	final void releaseResources() {
		// The count check keeps a second stopDownload from closing a mthDatabase this service did not
		// open.
		if (AppState.app.mthDatabase != null && serviceRefCount > 0) {
			AppState.app.mthDatabase.release();
			serviceRefCount--;
		}
	}

	// Shows a dismissable notification with the given title and text
	final void showResultNotification(String title, String text) {
		// Dropping the old builder first means the result notification is built from scratch. It
		// also uses id 1, so it replaces the progress notification, and auto-cancel lets the user
		// dismiss it with a tap.
		clearNotification();
		Intent notificationIntent = new Intent(this, ManageDownloadActivity.class);
		notificationIntent.putExtra("dl_type", 0);
		int code = (int) System.currentTimeMillis();
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, code,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.notif_icon)
				.setContentTitle(title)
				.setContentText(text);
		notificationBuilder.setContentIntent(pendingIntent);
		notificationBuilder.setAutoCancel(true);
		notificationManager = (NotificationManager)
				getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(1, notificationBuilder.build());
	}

	// Shows a dismissable notification telling that all downloads are completed
	final void showAllCompletedNotification() {
		// Same steps as showResultNotification, but with a fixed completed title and no text.
		clearNotification();
		Intent notificationIntent = new Intent(this, ManageDownloadActivity.class);
		notificationIntent.putExtra("dl_type", 0);
		int code = (int) System.currentTimeMillis();
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, code,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.notif_icon)
				.setContentTitle(context.getString(R.string.Alldownload_completed));
		notificationBuilder.setContentIntent(pendingIntent);
		notificationBuilder.setAutoCancel(true);
		notificationManager = (NotificationManager)
				getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(1, notificationBuilder.build());
	}

	/**
	 * Null arguments are skipped, and an IOException is printed rather than thrown.
	 */
	static void closeStreams(RandomAccessFile file, InputStream stream) {
		try {
			if (file != null) file.close();
			if (stream != null) stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void cancelTask() {
		if (downloadTask != null) {
			// Setting the field to null lets the next onStartCommand pass its downloadTask == null
			// check; cancel(true) allows the running task to be interrupted.
			downloadTask.onCancelled(); downloadTask.cancel(true);
			downloadTask = null;
		}
	}

	/**
	 * Type 2 is translation, 3 commentary, 1 sound under contentFolder, and any other value is guya
	 * under contentFolder. Example: storagePath "/sd/k", type 1, contentFolder "5" gives
	 * "/sd/k/Sound/5/". mkdirs also creates parents; its result is not checked.
	 */
	final void prepareDirectory() {
		if (downloadType == 2) {
			// Translation
			downloadFolder = storagePath + "/Tarjomeh/";
		} else if (downloadType == 3) {
			// Commentary
			downloadFolder = storagePath + "/Tafsir/";
		} else if (downloadType == 1) {
			// Sound files
			downloadFolder = storagePath + "/Sound/"
					+ contentFolder + "/";
		} else {
			// Guya translation
			downloadFolder = storagePath + "/Tarjomeh/"
					+ contentFolder + "/guya/";
		}
		new File(downloadFolder).mkdirs();
	}

	static boolean fileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * The existing destination is deleted first so renameTo can take its place. Neither result is
	 * checked, and the destination File is returned either way.
	 */
	static File renameFile(File sourceFile, String destPath) {
		File newFile = new File(destPath);
		newFile.delete(); sourceFile.renameTo(newFile);
		return newFile;
	}

	static void moveFile(File sourceFile, String folder, String name) {
		// folder and name are joined without a separator, so folder must end in "/", as
		// downloadFolder does.
		renameFile(sourceFile, folder + name);
	}

	static String encodeSpaces(String url) {
		// Only spaces are encoded: "a b.zip" becomes "a%20b.zip", and all other characters pass
		// through unchanged.
		return url.replace(" ", "%20");
	}

	// Splits a value like "a_b_c" into its three integer parts
	static int[] parseIds(String value) {
		// The defaults are always overwritten. Fewer than three parts throws
		// ArrayIndexOutOfBoundsException, a non-numeric part throws NumberFormatException, and
		// parts after the third are ignored.
		int[] ids = { 1, 1, 1 };
		String[] parts = value.split("_");
		ids[0] = Integer.parseInt(parts[0]);
		ids[1] = Integer.parseInt(parts[1]);
		ids[2] = Integer.parseInt(parts[2]);
		return ids;
	}

	final void showStartNotification() {
		if (downloadType == 3) {
			notificationTitle = context.getResources().getString(R.string.TafsirDownload) + " ";
		} else if (downloadType == 2) {
			notificationTitle = context.getResources().getString(R.string.TarjomeDownload) + " ";
		} else {
			// For types other than 2 and 3, fileName must hold an integer, or Integer.valueOf
			// throws.
			int id = Integer.valueOf(fileName);
			notificationTitle = AppState.app.utils.getFehrestName(this, id) + " ";
		}
		notificationTitle = notificationTitle + AppState.app.contentManager.getTitle(downloadId, downloadType);
		// -1 asks updateProgress for an indeterminate bar before any percentage is known; the
		// listener gets the same -1.
		updateProgress(-1, notificationTitle, context.getString(R.string.inDownloadWord));
		if (progressListener != null) progressListener.notifyProgress(-1, "");
	}

	final String getItemName() {
		// Types 2 and 3 both take the name from contentManager; all others use fileName.
		return downloadType == 3 ? "" + AppState.app.contentManager.getName(downloadId, downloadType)
				: downloadType == 2 ? "" + AppState.app.contentManager.getName(downloadId, downloadType)
				: fileName;
	}

	static void removeFile(String path) {
		new File(path).delete();
	}

	// Formats a value of bytes into the corresponding size in KB or MB; below 50 KB gives an empty string
	public static String formatSize(long downBytes) {
		// Example: 51200 bytes is not below 51200, so it gives "50 KB"; 1572864 bytes gives "1.5
		// MB". The pattern "##.##" keeps at most two decimals and uses the default locale's
		// symbols.
		return downBytes < 1024.0 * 50 ? "" : (
				downBytes < 1024.0 * 1024.0 ? (
						new StringBuilder(String.valueOf(new DecimalFormat("##.##").format(downBytes / 1024.0)))
								.append(" KB")
								.toString())
						: (new StringBuilder(String.valueOf(new DecimalFormat("##.##").format(downBytes / (1024.0 * 1024.0))))
						.append(" MB")
						.toString()));
	}

	// Gets the download error message from resources based on the code returned
	public static String getErrorMessage(int[] resultCodes, Context context) {
		String errorRes = "";
		// A code of 2 in either slot counts as completed. Example: {2, 0} gives the completed
		// text, " (", the codeSoft text and "102)"; {0, 2} ends in "202)".
		if (resultCodes[0] == 2 || resultCodes[1] == 2) {
			// 2==success
			String errorResStr = context.getString(R.string.download_completed);
			errorRes = new StringBuilder(String.valueOf(errorResStr)).append(" (").append(context.getString(R.string.codeSoft)).toString();
			int showCode = resultCodes[0] == 2 ? (resultCodes[0] + 100) : resultCodes[1] + 200;
			errorRes = new StringBuilder(String.valueOf(errorRes)).append(showCode).toString();
			errorRes = new StringBuilder(String.valueOf(errorRes)).append(")").toString();
			return errorRes;
		} else {
			// Only resultCodes[0] picks the message; any code not listed keeps error_in_download.
			int res = R.string.error_in_download;
			switch (resultCodes[0]) {
			case 1:
				res = R.string.error_connet_gprs;
				break;
			case 2:
				res = R.string.download_completed;
				break;
			case 4:
				res = R.string.not_file_inServer;
				break;
			case 5:
				res = R.string.NoSpaceInMemory;
				break;
			case 6:
				res = R.string.errorInUnzip;
				break;
			case 7:
				res = R.string.errorInDownloadInfo;
				break;
			case 8:
				res = R.string.errorInDownloadInfo;
				break;
			case 18:
				res = R.string.errorInDownloadSaveFile;
				break;
			case 9:
			case 10:
				res = R.string.error_connet_gprs;
				break;
			}
			errorRes = new StringBuilder(String.valueOf(errorRes)).append(context.getString(res)).toString();
			errorRes = new StringBuilder(String.valueOf(errorRes)).append(" (").append(context.getString(R.string.codeSoft)).toString();
			// Example: {4, 3} gives the not_file_inServer text followed by " (", codeSoft and
			// "104,203)". With resultCodes[1] at 0, only "104)" is added.
			errorRes = new StringBuilder(String.valueOf(errorRes)).append(resultCodes[0] + 100).toString();
			if (resultCodes[1] > 0) errorRes = new StringBuilder(String.valueOf(errorRes)).append(",").append(resultCodes[1] + 200).toString();
			errorRes = new StringBuilder(String.valueOf(errorRes)).append(")").toString();
			return errorRes;
		}
	}

	final void updateProgress(int percent, String name, String progressStr) {
		// percent runs from 0 to 100, or is -1 for an indeterminate bar. A null name or
		// progressStr keeps the previous text. Both paths post to id 1, updating the foreground
		// notification.
		if (legacyNotification) {
			// Set the progress value in the progress bar of the notification view
			if (percent != -1) {
				notification.contentView.setProgressBar(
						R.id.notif_downloading_progress_bar,
						100, percent,
						false);
			} else notification.contentView.setProgressBar(
					R.id.notif_downloading_progress_bar,
					0, 0,
					true);
			// Set the content of the notification
			if (name != null) notification.contentView.setTextViewText(R.id.notif_downloading_text, name); // item title
			if (progressStr != null) notification.contentView.setTextViewText(R.id.notif_downloading_percent, progressStr); // progress info
			notificationManager.notify(1, notification);
		} else {
			// Set the progress value in the progress bar of the notification
			if (percent != -1) notificationBuilder.setProgress(100, percent, false);
			else notificationBuilder.setProgress(0, 0, true);
			// Set the content of the notification
			if (progressStr != null) notificationBuilder.setContentText(progressStr); // progress info
			if (name != null) notificationBuilder.setContentTitle(name); // item title
			Notification notification = notificationBuilder.build();
			notificationManager.notify(1, notification);
		}
	}

}
