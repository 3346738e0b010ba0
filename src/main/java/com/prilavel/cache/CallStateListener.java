/*
 * Reports an incoming call's ringing to the controller's listener through onInterrupted, but only
 * while the controller is playing. Other call states are ignored, and playback is not paused here.
 */
package com.prilavel.cache;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {
	final PlaybackController owner;

	CallStateListener(PlaybackController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			if (this.owner.isPlaying())
			{
                this.owner.listener.onInterrupted();
			}
			break;
		}
	}
}
