/*
 * Runs on a worker thread that fetches a version reply through the owning VersionChecker and turns
 * it into one action on the AppUpdater held in the owner's payload. The reply is handled only
 * while the main menu is visible and AppUpdater.activity is set. It can be a payment message, a
 * plain notice, or an '@'-separated record. The record either names a newer build to offer,
 * carries a message to show, or confirms the app is current. Shared state is read and written on
 * AppUpdater, DownloadDialog and AppState as static or instance fields.
 */
package com.prilavel.download;

import android.util.Log;

import com.prilavel.activity.MainMenuActivity;
import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUpdater;
import com.prilavel.cache.AppUtils;
import com.prilavel.kimia.R;
import com.prilavel.payment.PurchaseManager;

public final class UpdateChecker extends Thread {
	final VersionChecker owner;

	public UpdateChecker(VersionChecker vc) {
		owner = vc;
	}

	@Override
	public final void run() {
		// The network call happens before the visibility check, so a reply that arrives after the
		// menu is hidden is fetched and then dropped.
		String result = owner.fetchVersion();
		if (MainMenuActivity.isVisible) {
			final AppUpdater updater = (AppUpdater) owner.payload;
			if (AppUpdater.activity != null) {
				String serverVersion = result.trim();
				// Replies shorter than nine characters count as a failed check, and the error is
				// not shown while an update task is pending.
				if (serverVersion == null || serverVersion.length() < 9) {
					if (!updater.isPending) updater.showNotice((byte) -1, AppUpdater.activity.getString(R.string.error_update));
				} else {
					String msgText;
					updater.purchaseManager = new PurchaseManager(AppUpdater.activity);
					// A reply that parses as a payment message takes priority over the version
					// record. A "%%" message goes to the purchase manager, and any other text is
					// shown with serviceMode 2.
					updater.paymentMessage = PurchaseManager.parseMessage(serverVersion);
					if (updater.paymentMessage != null) {
						if (updater.paymentMessage.message.equalsIgnoreCase("%%")) {
							updater.purchaseManager.handleMessage(updater.paymentMessage, AppUpdater.activity, "");
						} else {
							updater.serviceMode = 2;
							updater.showResult(updater.paymentMessage.message);
						}
					} else {
						msgText = new String(serverVersion);
						// check received message
						if (!serverVersion.startsWith("@")) {
							// Any reply that does not start with '@' is not a version record, so
							// only the progress indicator is closed.
							updater.dismissProgress();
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
										int clientCode = AppUtils.getVersionCode(AppUpdater.activity);
										int serverCode = Integer.parseInt(item[1]);
										// A client build at or above the server code counts as
										// current, and the notice is shown once, after which
										// canceled is cleared.
										if (clientCode == serverCode || clientCode > serverCode) {
											// already updated
											if (updater.canceled && !updater.isPending) {
												updater.showNotice((byte) 2, AppUpdater.activity.getString(R.string.equal_Version));
												updater.canceled = false;
											}
										} else if (clientCode < serverCode) {
											// ask for update
											if (!AppUpdater.openMatchingFile(item[2])) {
												DownloadDialog.DOWNLOAD_URL = item[3];
												DownloadDialog.appVersion = item[2];
												// A missing or non-numeric size field throws here
												// and ends in the catch below, before any dialog
												// field after DOWNLOAD_URL and appVersion is set.
												DownloadDialog.fileSize = Integer.parseInt(item[6].trim());
												msgText = AppUpdater.activity.getString(R.string.download_new_Version_f).concat(AppUtils.getVersionName(AppUpdater.activity)).concat(" "
														+ AppUpdater.activity.getString(R.string.download_new_Version_e) + " ").concat(item[2]);

												updater.serviceMode = 4;
												updater.showResult(msgText);
											} else {
												updater.dismissProgress();
											}
										}
									} catch (Exception e) {
										// Parse failures are reported only when canceled is set,
										// and otherwise they pass silently.
										if (updater.canceled) {
											updater.showNotice((byte) -1, AppUpdater.activity.getString(R.string.error_update));
										}
									}
								} else {
									// update_message available
									String message = item[4];
									boolean message_avaliable = true;
									if (item.length > 5) {
										updater.messageIndex = Integer.parseInt(item[5]);
										// The message is suppressed when its index is not above
										// AppState.lastMessageIndex while a task is pending.
										if (updater.messageIndex <= AppState.lastMessageIndex && updater.isPending) {
											message_avaliable = false;
										}
									}
									try {
										// The message is re-encoded with the platform default
										// charset and decoded as UTF-8. If that fails, the error
										// is logged and the original text is kept.
										message = new String(message.getBytes(), "UTF-8");
									} catch (Exception e) {
										Log.e("utf8", "conversion", e);
									}
									// The message is shown only when canceled is set and it was
									// not suppressed above, and otherwise the progress indicator
									// is just closed.
									if (updater.canceled && message_avaliable) {
										updater.showNotice((byte) 2, message);
									} else {
										updater.dismissProgress();
									}
								}
							} else {
								// A reply starting with '@' but with a status other than 200 is
								// treated as a failed check.
								updater.showNotice((byte) -1, AppUpdater.activity.getString(R.string.error_update));
							}
						}
					}
				}
			}
		}
	}
}
