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
			AppState.app.mediaStore.setRegistered(true);
			AppState.app.mediaStore.setRegistrationCode("");
			AppState.flagL = true;
			AppState.registerCode = "";
		}
		GetUserInfo.doNothing();
	}

	final GetUserInfo activity;
}
