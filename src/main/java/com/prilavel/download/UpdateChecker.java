package com.prilavel.download;

import android.util.Log;

import com.prilavel.activity.MainMenuActivity;
import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUpdater;
import com.prilavel.kimia.R;
import com.prilavel.payment.PurchaseManager;

/**
 * Background thread that reads the version reply from its VersionChecker and turns it into an
 * update prompt, a message or an error on the AppUpdater. It does nothing unless the main menu is
 * visible and AppUpdater.activity is set.
 */
public final class UpdateChecker extends Thread {
	final VersionChecker owner;

	public UpdateChecker(VersionChecker vc) {
		owner = vc;
	}

	@Override
	public final void run() {
		String result = owner.fetchVersion();
		if (MainMenuActivity.isVisible) {
			final AppUpdater dm = (AppUpdater) owner.payload;
			if (AppUpdater.activity != null) {
				String clientVersion = result;
				String serverVersion = clientVersion.trim();
				// Replies shorter than 9 characters count as a failure. The error is shown only
				// when no task is already pending.
				if (serverVersion == null || serverVersion.length() < 9) {
					if (!dm.isPending) dm.startArchiveTask((byte) -1, AppUpdater.activity.getString(R.string.error_update));
				} else {
					String msgText;
					dm.bookLoader = new PurchaseManager(AppUpdater.activity);
					dm.contentHolder = PurchaseManager.parseMessage(serverVersion);
					if (dm.contentHolder != null) {
						// A parsed message whose text is "%%" goes to the PurchaseManager. Any
						// other text is shown with serviceMode 2.
						if (dm.contentHolder.message.equalsIgnoreCase("%%")) {
							dm.bookLoader.handleMessage(dm.contentHolder, AppUpdater.activity, "");
						} else {
							dm.serviceMode = 2;
							dm.showResult(dm.contentHolder.message);
						}
					} else {
						msgText = new String(serverVersion);
						// check received message
						if (!serverVersion.startsWith("@")) {
							dm.dismissProgress();
						} else {
							int response = owner.httpStatus;
							if (response == 200 && msgText.startsWith("@")) {
								// no error, valid
								String[] item = msgText.split("@");
								// A missing message field, or one of at most one character, means
								// there is no message, so the version codes are compared instead.
								if (item.length < 5 || item[4].length() <= "#".length()) {
									// update_message not available
									try {
										int clientCode = AppState.app.utils.getVersionCode(AppUpdater.activity);
										int serverCode = Integer.parseInt(item[1]);
										if (clientCode == serverCode || clientCode > serverCode) {
											// already updated
											if (dm.canceled && !dm.isPending) {
												dm.startArchiveTask((byte) 2, AppUpdater.activity.getString(R.string.equal_Version));
												dm.canceled = false;
											}
										} else if (clientCode < serverCode) {
											// ask for update
											if (!AppUpdater.openMatchingFile(item[2])) {
												DownloadDialog.DOWNLOAD_URL = item[3];
												DownloadDialog.appVersion = item[2];
												DownloadDialog.fileSize = Integer.parseInt(item[6].trim());
												msgText = AppUpdater.activity.getString(R.string.download_new_Version_f).concat(AppState.app.utils.getVersionName(AppUpdater.activity)).concat(" "
														+ AppUpdater.activity.getString(R.string.download_new_Version_e) + " ").concat(item[2]);

												dm.serviceMode = 4;
												dm.showResult(msgText);
											} else {
												dm.dismissProgress();
											}
										}
									} catch (Exception e) {
										// A non-numeric version code or file size, or too few
										// fields, lands here. The error is shown only while
										// canceled is set.
										if (dm.canceled) {
											dm.startArchiveTask((byte) -1, AppUpdater.activity.getString(R.string.error_update));
										}
									}
								} else {
									// update_message available
									String message = item[4];
									boolean message_avaliable = true;
									if (item.length > 5) {
										dm.messageIndex = Integer.parseInt(item[5]);
										// The message is suppressed when its index is not above
										// AppState.lastMessageIndex while a task is pending.
										if (dm.messageIndex <= AppState.lastMessageIndex && dm.isPending) {
											message_avaliable = false;
										}
									}
									try {
										message = new String(message.getBytes(), "UTF-8");
									} catch (Exception e) {
										Log.e("utf8", "conversion", e);
									}
									if (dm.canceled && message_avaliable) {
										dm.startArchiveTask((byte) 2, message);
									} else {
										dm.dismissProgress();
									}
								}
							} else {
								dm.startArchiveTask((byte) -1, AppUpdater.activity.getString(R.string.error_update));
							}
						}
					}
				}
			}
		}
	}
}
