package com.prilavel;

import static org.junit.Assert.*;

import com.prilavel.dialog.ArabicTextMatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search's matching rules: letter variants and presentation forms, marks inside words, walking and range. */
@RunWith(RobolectricTestRunner.class)
public class ArabicTextMatcherTest {
    // "کِتابی کتابي": keheh with kasra, then Farsi yeh; then the Arabic kaf and yeh, as presentation forms
    private static final int[] TEXT = {0xFB90, 0x0650, 0xFE98, 0xFE8E, 0xFE91, 0xFBFD, 0x20,
            0xFEDB, 0xFE98, 0xFE8E, 0xFE91, 0xFEF2};

    @Test
    public void variantsMatchMarksAreSkippedAndMatchesWalkForwardWithinTheRange() {
        ArabicTextMatcher m = new ArabicTextMatcher();
        m.setPattern("\u0643\u062A\u0627\u0628\u06CC"); // Arabic kaf, Farsi yeh
        m.setTextCodes(TEXT, TEXT.length);
        m.resetSearch();
        assertArrayEquals(new int[] {0, 5}, m.findNext()); // the kasra inside counts as part of the match
        assertArrayEquals(new int[] {7, 11}, m.findNext());
        assertArrayEquals(new int[] {-1, -1}, m.findNext());

        m.setRange(1, TEXT.length - 1); // starts on the mark, ends before the last letter
        m.resetSearch();
        assertArrayEquals(new int[] {-1, -1}, m.findNext());

        m.setPattern("\u062A\u0627\u0628"); // a part of the word
        m.resetSearch();
        assertArrayEquals(new int[] {2, 4}, m.findNext());
    }
}
