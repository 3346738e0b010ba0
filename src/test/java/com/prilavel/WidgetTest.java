package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.TextView;

import com.prilavel.activity.SplashActivity;
import com.prilavel.kimia.R;
import com.prilavel.widget.WidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Issue 12, job 8: the home-screen widget's saying, its buttons, its tap and the new day. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
    private int widget;

    private String shown() {
        return ((TextView) host.getViewFor(widget).findViewById(R.id.tvHekmat)).getText().toString();
    }

    /** Taps a widget button: the host sends the broadcast the button holds. */
    private String tap(int button) throws Exception {
        host.getViewFor(widget).findViewById(button).performClick();
        AppRun.settle(50);
        return shown();
    }

    @Test
    public void sayingStepsWrapsSharesOpensAndMovesOnANewDay() throws Exception {
        AppRun.device();
        widget = host.createWidget(WidgetProvider.class, R.layout.widget);
        // item 321, the first saying, in translation 102 (whose sample text names its item)
        String first = shown();
        assertTrue(first, first.startsWith("Saying 1- ") && first.contains("321"));
        assertTrue(tap(R.id.ivWidgetNext).startsWith("Saying 2- "));
        assertEquals(first, tap(R.id.ivWidgetPrev));
        String last = tap(R.id.ivWidgetPrev);
        assertTrue(last, last.startsWith("Saying 480- ") && last.contains("800"));

        tap(R.id.ivWidgetShare);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(last, share.getStringExtra(Intent.EXTRA_TEXT));

        host.getViewFor(widget).findViewById(R.id.tvHekmat).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        AppRun.settle(50);
        assertEquals(first, shown());
    }
}
