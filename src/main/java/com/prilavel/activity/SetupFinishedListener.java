/*
 * Consume-result handler. After a successful consume, it runs the registration loader, enables
 * Masraf, resets the pro id and register code, and sets flagO. A failed consume changes no state.
 */
package com.prilavel.activity;

import com.prilavel.billing.ConsumeListener;
import com.prilavel.billing.IabResult;
import com.prilavel.cache.AppState;
import com.prilavel.f.menu.RegistrationLoader;

final class SetupFinishedListener implements ConsumeListener {

	SetupFinishedListener(GetUserInfo getuserinfo) {
		activity = getuserinfo;
	}

	public final void onConsumeFinished(IabResult result) {
		if (result.isSuccess())
		{
			new RegistrationLoader(activity.parser.context).load();
			AppState.app.appPreferences.setMasrafEnabled(true);
			AppState.app.appPreferences.setProId("");
			AppState.flagO = true;
			AppState.registerCode = "";
		}
		GetUserInfo.doNothing();
	}

	final GetUserInfo activity;
}
