/*
 * Runs the help screen end to end under Robolectric. The test launches the app, closes the
 * first-run dialog, opens help from the menu, and checks both tabs. The `tab` helper reads a tab's
 * label and returns the intent the tab holds, which the test then starts itself. On the graphic
 * tab it pages the pager and reads title and dots through `dotStates`. On the text tab it filters
 * the topic list, reading rows through `rows`, then opens a topic and checks its text, font size
 * and share intent.
 */
package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 12, job 1: the help screen's two tabs, graphic pages, topic list and filter, topic text. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreenTest {
    /** A tab's label and the intent it holds; under Robolectric the host does not start tab content. */
    private static Intent tab(TabHost.TabSpec spec, String label) {
        // Reads the label from the indicator view the spec inflated, so a wrong label fails here
        // before any intent is returned.
        assertEquals(label, ((TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.tvTab)).getText().toString());
        // The host never starts this intent, so callers must pass it to AppRun.start to get the
        // tab's screen.
        return shadowOf(spec).getContentAsIntent();
    }

    /**
     * Builds one digit per dot: 1 when its drawable came from pane_dot_on, else 0; with the first
     * of six pages shown the result is "100000".
     */
    private static String dotStates(LinearLayout dots) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < dots.getChildCount(); i++)
            s.append(shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.pane_dot_on ? 1 : 0);
        return s.toString();
    }

    /**
     * Each row view is built fresh from the adapter, so after a filter the array holds only the
     * rows left, in list order.
     */
    private static String[] rows(ListView list) {
        String[] t = new String[list.getAdapter().getCount()];
        for (int i = 0; i < t.length; i++)
            t[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString();
        return t;
    }

    @Test
    public void helpTabsPagesTopicsAndText() throws Exception {
        Activity menu = AppRun.launch();
        // Back closes the help dialog that launch shows, so the menu takes the next tap.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TabActivity help = (TabActivity) AppRun.menuItem(menu, R.id.ivHelp);
        TabHost tabs = help.getTabHost();
        // Index 1 is the text tab, so the screen opens on its second tab, not its first.
        assertEquals("text help opens first", 1, tabs.getCurrentTab());
        // Kept for later; the graphic tab is started and checked first.
        Intent textTab = tab(shadowOf(tabs).getCurrentTabSpec(), help.getString(R.string.TextHelp));

        Activity graphic = AppRun.start(tab(shadowOf(tabs).getSpecByTag("Tafsir"), help.getString(R.string.GraphicHelp)));
        ViewPager pager = graphic.findViewById(R.id.view_pager);
        TextView title = graphic.findViewById(R.id.titlePage);
        LinearLayout dots = graphic.findViewById(R.id.pane_layout);
        String[] titles = graphic.getResources().getStringArray(R.array.help_title);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(titles[0], title.getText().toString());
        assertEquals("100000", dotStates(dots));
        // Jumps to the last of the six pages; the 50 ms settle lets the page-change handling
        // update the title and dots.
        pager.setCurrentItem(5);
        AppRun.settle(50);
        assertEquals(titles[5], title.getText().toString());
        assertEquals("000001", dotStates(dots));
        // The pager's own view tree holds only pages it has drawn, so this shows the last page was
        // laid out.
        assertNotNull("the downloads page is drawn", pager.findViewById(R.id.change_tab_tv));

        Activity text = AppRun.start(textTab);
        ListView list = text.findViewById(R.id.items_list);
        String[] topics = rows(list);
        assertEquals(5, topics.length);
        // typed with the Arabic letter variants, matched against titles spelt with the Persian ones
        ((EditText) text.findViewById(R.id.edtSearch)).setText("تفسير");
        // One row is left, and its title is the fourth unfiltered topic.
        assertArrayEquals(new String[] {topics[3]}, rows(list));
        // Row 0 of the narrowed list is topics[3], which the followed page's title must show.
        list.getAdapter().getView(0, null, list).findViewById(R.id.title).performClick();
        Activity page = AppRun.follow(text);
        TextView body = page.findViewById(R.id.showText);
        assertEquals(topics[3], ((TextView) page.findViewById(R.id.titlePage)).getText().toString());
        assertTrue(body.getText().toString(), body.getText().toString().contains("۴"));
        // The body's pixel size must equal AppState.fontSize taken as sp and converted with this
        // display's metrics, within 0.01.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, AppState.fontSize,
                page.getResources().getDisplayMetrics()), body.getTextSize(), 0.01f);

        page.findViewById(R.id.ivShare).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the body exactly, not only its title.
        assertEquals(body.getText().toString(), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
