package com.prilavel.activity;

import com.prilavel.billing.ConsumeListener;
import com.prilavel.billing.IabResult;
import com.prilavel.cache.AppState;
import com.prilavel.file.registration.RegistrationWriter;

final class SetupFinishedListener implements ConsumeListener {

	SetupFinishedListener(GetUserInfo getuserinfo) {
		activity = getuserinfo;
	}

	public final void onConsumeFinished(IabResult result) {
		if (result.isSuccess())
		{
			new RegistrationWriter(activity.parser.context).write();
			AppState.app.prefs.setRegistered(true);
			AppState.app.prefs.setRegistrationCode("");
			AppState.registered = true;
			AppState.registrationCode = "";
		}
		GetUserInfo.doNothing();
	}

	final GetUserInfo activity;
}
