package com.prilavel;

import static org.junit.Assert.*;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.prilavel.activity.ShowNewsActivity;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 10, job 3: the news list is filtered by title as the user types; the search key changes nothing. */
@RunWith(RobolectricTestRunner.class)
public class NewsSearchTest {
    @Test
    public void typingFiltersTitlesWithLetterVariantsJoined() throws Exception {
        ShowNewsActivity news = NewsListTest.openNews(AppRun.launch());
        EditText search = news.findViewById(R.id.edtSearch);
        ListView list = NewsListTest.list(news);

        search.setText("recitation");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("A second recitation can be downloaded", NewsListTest.rowTitle(news, 0).getText().toString());

        // Typed with the keyboard's other kaf and yeh; the stored title has the Arabic forms.
        search.setText("\u06a9\u062a\u0627\u0628\u06cc");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Links to كتابي and the web", NewsListTest.rowTitle(news, 0).getText().toString());
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, list.getAdapter().getCount());

        search.setText("nothing like this");
        assertEquals(0, list.getAdapter().getCount());
        search.setText("");
        assertEquals(4, list.getAdapter().getCount());
    }
}
