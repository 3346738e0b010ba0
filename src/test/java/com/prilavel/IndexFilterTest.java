package com.prilavel;

import static com.prilavel.IndexListTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3, job 2: the index's search box narrows the list (Persian ye/kaf match Arabic ya/kaf) and widens it again. */
@RunWith(RobolectricTestRunner.class)
public class IndexFilterTest {
    @Test
    public void typingNarrowsTheListAndDeletingWidensIt() throws Exception {
        Activity list = tab(index(menu()), 0);
        String sermon = list.getResources().getStringArray(R.array.fehrestNames)[0];
        EditText box = list.findViewById(R.id.edtSearch);

        box.append("\u06a9\u062a\u0627\u0628"); // "کتاب" with Persian kaf; items 7 and 8 spell it with Arabic kaf
        assertEquals(2, rows(list).getAdapter().getCount());
        assertEquals(sermon + "7 - " + subject(7), text(row(list, 0), R.id.title));
        assertEquals(sermon + "8 - " + subject(8), text(row(list, 1), R.id.title));
        box.append(" \u0639\u0644\u06cc"); // " علی" with Persian ye; item 7 has Arabic ya
        assertEquals(1, rows(list).getAdapter().getCount());
        assertEquals(sermon + "7 - " + subject(7), text(row(list, 0), R.id.title));

        box.getText().delete(4, box.length());
        assertEquals(2, rows(list).getAdapter().getCount());
        box.getText().clear();
        assertEquals(241, rows(list).getAdapter().getCount());

        // a row of a narrowed list opens its own item
        box.append("\u06a9\u062a\u0627\u0628");
        row(list, 1).findViewById(R.id.rlTitle).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(8, open.getIntExtra("current", -1));
    }
}
