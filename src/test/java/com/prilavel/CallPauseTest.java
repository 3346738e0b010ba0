package com.prilavel;

import static com.prilavel.IndexListTest.*;
import static com.prilavel.SoundRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/** Issue 9, job 8: the phone ringing pauses playback; ringing while paused leaves it paused; a closed reader stops listening for calls. */
@RunWith(RobolectricTestRunner.class)
public class CallPauseTest {
    @Test
    public void ringingPausesPlayback() throws Exception {
        device();
        Activity doa = open(tab(index(menu()), 0), 0); // item 1
        File mth = fetch(doa, "Sound/reciter1/1.MTH");
        player(1000, 2, mth);
        tap(doa, R.id.tvPlayPause);
        idle(50);
        assertTrue(playing());

        TelephonyManager phone = (TelephonyManager) doa.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertFalse(playing());
        assertEquals(R.drawable.play, button(doa));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertFalse(playing());

        doa.recreate(); // the system closes the screen and opens a new one
        idle(50);
        Field calls = ShadowTelephonyManager.class.getDeclaredField("phoneStateRegistrations");
        calls.setAccessible(true);
        assertEquals(1, ((Map<?, ?>) calls.get(shadowOf(phone))).size()); // the new screen's listener alone
    }
}
