/*
 * Collects a feedback form and sends it as key and value pairs through NewsDownloader, with this
 * activity as the callback. statusCode records which message is showing, and onDialogResult reads
 * it to decide what the OK button does, so it is set before each showMessage call. onResponse
 * closes the wait dialog and turns the server reply into a message, and isAlive keeps replies that
 * arrive after onDestroy off the success path.
 */
package com.prilavel.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prilavel.cache.AppState;
import com.prilavel.network.DialogCallback;
import com.prilavel.network.MessageDialog;
import com.prilavel.network.NewsDownloader;
import com.prilavel.network.NewsSyncThread;
import com.prilavel.network.WaitDialog;
import com.prilavel.kimia.R;

public class GetOpinonActivity extends BaseActivity implements View.OnClickListener, DialogCallback {

	private View rootView;
	private LayoutInflater inflater;
	/**
	 * Indexes 0 to 4 hold the title, opinion text, user name, email and phone, in the order of
	 * fieldIds.
	 */
	private EditText[] editTexts;

	private Button submitButton;

	private ProgressDialog progressDialog;
	MessageDialog messageDialog;
	private WaitDialog waitDialog;

	private boolean marketEnabled = true;
	/**
	 * 1 is the market prompt, 2 sent, 3 send error, 4 a missing name or opinion, and 6 missing
	 * contact details; onDialogResult acts on 1, 2 and 6.
	 */
	private int statusCode;
	private boolean isAlive;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.get_opinion, null);
		AppState.app.utils.setTitle(rootView, getString(R.string.opinon_text));

		int[] fieldIds = {R.id.opinon_title_ed, R.id.opinon_con_ed, R.id.user_ed, R.id.email_ed, R.id.tel_ed};
		editTexts = new EditText[fieldIds.length];
		for (int i = 0; i < fieldIds.length; i++) {
			editTexts[i] = (EditText) rootView.findViewById(fieldIds[i]);
			AppState.app.utils.applyFont(editTexts[i]);
		}

		submitButton = (Button) rootView.findViewById(R.id.btn_positive);
		submitButton.setTypeface(AppState.fontTitle);
		submitButton.setOnClickListener(this);
		setContentView(rootView);

		// The rate prompt appears only when the install check and the network check pass and the
		// stored suggestion type is false. It gets OK and Cancel buttons because statusCode is 1.
		if (AppState.app.utils.isBazaarInstalled(this)) {
			if (AppState.app.utils.isNetworkConnected(this)) {
				marketEnabled = AppState.app.appPreferences.getSuggestionType();
				if (!marketEnabled) {
					statusCode = 1;
					String title = getResources().getStringArray(R.array.message_market_Str)[0];
					showMessage(title);
				}
			}
		}
		isAlive = true;
	}

	public final void onResponse(int responseCode, byte[] responseData, String requestUrl) {
		cancelSend();
		// Only non-empty data on a live activity reaches the status check; every other case sets
		// statusCode 3 and shows the send error.
		if (responseData != null && responseData.length > 0 && isAlive) {
			if (responseCode == 200) {
				String response = new String(responseData);
				// A 200 reply of exactly "##" means success. Any other body runs utils.init, and a
				// non-200 reply with data shows nothing.
				if (response.compareTo("##") == 0) {
					statusCode = 2;
					showMessage(getString(R.string.succesInSend));
				} else {
					requestUrl.trim();
					AppState.app.utils.init(this);
				}
			}
		} else {
			statusCode = 3;
			showMessage(getString(R.string.error_sending_str));
		}
	}

	@Override
	protected void onResume() {
		AppState.app.utils.setKeepScreenOn(this.getWindow());
		super.onResume();
	}

	protected void onDestroy() {
		isAlive = false;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		if (AppState.app.utils.isNetworkConnected(this)) {
			if (editTexts[2].getText().toString().length() > 0) {
				if (editTexts[1].getText().toString().length() > 0) {
					// A phone number of 11 or more characters passes on its own; otherwise the
					// email must be non-empty and contain "@". Example: phone "0912" with an empty
					// email shows entertel with statusCode 6.
					if (editTexts[4].getText().toString().length() < 11 &&
							(editTexts[3].getText().toString().length() <= 0 || !editTexts[3].getText().toString().contains("@"))) {
						statusCode = 6;
						showMessage(getString(R.string.entertel));
					} else
						startSendOpinion();
				} else {
					statusCode = 4;
					showMessage(getString(R.string.enterOpinon));
				}
			} else {
				statusCode = 4;
				showMessage(getString(R.string.enterUserName));
			}
		} else {
			// Without a connection no field is checked, and the utils dialog is shown instead.
			AppState.app.utils.showDialog(this);
		}
	}

	private void cancelSend() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	private void startSendOpinion() {
		String userName = editTexts[2].getText().toString();
		// getDeviceId requires the READ_PHONE_STATE permission.
		String deviceId = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		String email = editTexts[3].getText().toString();
		String title = editTexts[0].getText().toString();
		String content = editTexts[1].getText().toString();
		String contactNumber = editTexts[4].getText().toString();
		String voteProgram = "1";
		String type = "1";
		// "1" by default, "0" when AppState.flagL is set.
		if (AppState.flagL) voteProgram = "0";
		String deviceInfo = AppState.app.utils.getDeviceInfo();

		// Any wait dialog still open is dismissed before a new one is shown.
		if (waitDialog != null) {
			cancelSend();
		}

		waitDialog = new WaitDialog(this);
		waitDialog.show();

		NewsDownloader sender = new NewsDownloader();
		String vCode = "" + AppState.app.utils.getVersionCode(this);

		String androidId = AppState.app.utils.getAndroidId(this);
		String wifiMac = AppState.app.utils.getMacAddress2(this);
		String simSerialNumber = AppState.app.utils.getSerial();
		// With this activity as the callback, the reply arrives at onResponse.
		sender.callback = this;
		// Keys and values alternate, twelve pairs in all.
		String params[] = new String[]{"n", userName, "i", deviceId, "e", email, "t", title, "me", content, "m", deviceInfo, "vc", voteProgram, "vt", type, "p", vCode, "r", contactNumber, "a", androidId, "w", wifiMac};

		sender.status = 6;
		String link = "https://www.opinions.example/KAdmin/1/suggest.php?";
		NewsSyncThread syncThread = new NewsSyncThread(sender, params, link);
		syncThread.start();
	}

	private void showMessage(String message) {

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		if (messageDialog != null)
			messageDialog = null;

		byte dialogMode = MessageDialog.OK_BUTTON;
		// statusCode must be set before this call; only status 1 adds a Cancel button.
		if (statusCode == 1) dialogMode = MessageDialog.OK_CANCEL_BUTTON;
		OpinionMessageRunnable mRunnable = new OpinionMessageRunnable(this, this, message, dialogMode);
		// Posting to the main looper keeps dialog work on the UI thread even when this is called
		// from the response callback.
		Handler handlerProgress = new Handler(Looper.getMainLooper());
		handlerProgress.post(mRunnable);

	}

	@Override
	public final void onDialogResult(int result) {
		switch (result) {
			case MessageDialog.BUTTON_POSITIVE_PRESS:
				// Statuses 3 and 4 take no action, leaving the form as it was typed.
				switch (statusCode) {
					case 1:
						AppState.app.appPreferences.setSuggestionType(true);
						AppState.app.utils.rateApp(this);
						break;
					case 2:
						finish();
						break;
					case 6:
						editTexts[4].requestFocus();
						break;
				}
				break;
			case MessageDialog.BUTTON_NEGATIVE_PRESS:
				break;
		}
	}


}
