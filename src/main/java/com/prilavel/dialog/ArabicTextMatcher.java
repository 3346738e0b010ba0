/*
 * Searches an int array of character codes for a String pattern, returning one match per findNext
 * call. Codes that map to the same CHAR_EQUIVALENTS entry compare equal, and codes that
 * ArabicTextLayout.isMark accepts are passed over before and inside a match. Callers set the
 * pattern with setPattern and the text with setTextCodes or setText, which also set the range to
 * 0..length. They then call resetSearch to move the cursor to the range start before the first
 * findNext. Each successful findNext advances the shared cursor searchPos, so repeated calls walk
 * through later matches; a failed call leaves the cursor where it was.
 */
package com.prilavel.dialog;

import com.prilavel.font.util.ArabicTextLayout;

/**
 * Finds a pattern in an array of character codes. Letters are compared after normalizeChar, and
 * codes that ArabicTextLayout.isMark accepts are skipped.
 */
public final class ArabicTextMatcher {

    // maps letter variants and presentation forms to the letter used for matching
    private static final int[][] CHAR_EQUIVALENTS = {
            {0x0621, 0x0621}, {0x0622, 0x0622}, {0x0623, 0x0623}, {0x0624, 0x0624},
            {0x0625, 0x0625}, {0x0626, 0x0626}, {0x0627, 0x0627}, {0x0628, 0x0628},
            {0x0629, 0x0647}, {0x062A, 0x062A}, {0x062B, 0x062B}, {0x062C, 0x062C},
            {0x062D, 0x062D}, {0x062E, 0x062E}, {0x062F, 0x062F}, {0x0630, 0x0630},
            {0x0631, 0x0631}, {0x0632, 0x0632}, {0x0633, 0x0633}, {0x0634, 0x0634},
            {0x0635, 0x0635}, {0x0636, 0x0636}, {0x0637, 0x0637}, {0x0638, 0x0638},
            {0x0639, 0x0639}, {0x063A, 0x063A}, {0x0641, 0x0641}, {0x0642, 0x0642},
            {0x0643, 0x0643}, {0x0644, 0x0644}, {0x0645, 0x0645}, {0x0646, 0x0646},
            {0x0647, 0x0647}, {0x0648, 0x0648}, {0x0649, 0x064A}, {0x064A, 0x064A},
            {0x067E, 0x067E}, {0x0686, 0x0686}, {0x0698, 0x0698}, {0x06A9, 0x0643},
            {0x06AF, 0x06AF}, {0x06CC, 0x064A}, {0xFB56, 0x067E}, {0xFB57, 0x067E},
            {0xFB58, 0x067E}, {0xFB59, 0x067E}, {0xFB7A, 0x0686}, {0xFB7B, 0x0686},
            {0xFB7C, 0x0686}, {0xFB7D, 0x0686}, {0xFB8A, 0x0698}, {0xFB8B, 0x0698},
            {0xFB8E, 0x0643}, {0xFB8F, 0x0643}, {0xFB90, 0x0643}, {0xFB91, 0x0643},
            {0xFB92, 0x06AF}, {0xFB93, 0x06AF}, {0xFB94, 0x06AF}, {0xFB95, 0x06AF},
            {0xFBFC, 0x064A}, {0xFBFD, 0x064A}, {0xFBFE, 0x064A}, {0xFBFF, 0x064A},
            {0xFE81, 0x0622}, {0xFE82, 0x0622}, {0xFE83, 0x0623}, {0xFE84, 0x0623},
            {0xFE85, 0x0624}, {0xFE86, 0x0624}, {0xFE87, 0x0625}, {0xFE88, 0x0625},
            {0xFE89, 0x0626}, {0xFE8A, 0x0626}, {0xFE8B, 0x0626}, {0xFE8C, 0x0626},
            {0xFE8D, 0x0627}, {0xFE8E, 0x0627}, {0xFE8F, 0x0628}, {0xFE90, 0x0628},
            {0xFE91, 0x0628}, {0xFE92, 0x0628}, {0xFE93, 0x0647}, {0xFE94, 0x0647},
            {0xFE95, 0x062A}, {0xFE96, 0x062A}, {0xFE97, 0x062A}, {0xFE98, 0x062A},
            {0xFE99, 0x062B}, {0xFE9A, 0x062B}, {0xFE9B, 0x062B}, {0xFE9C, 0x062B},
            {0xFE9D, 0x062C}, {0xFE9E, 0x062C}, {0xFE9F, 0x062C}, {0xFEA0, 0x062C},
            {0xFEA1, 0x062D}, {0xFEA2, 0x062D}, {0xFEA3, 0x062D}, {0xFEA4, 0x062D},
            {0xFEA5, 0x062E}, {0xFEA6, 0x062E}, {0xFEA7, 0x062E}, {0xFEA8, 0x062E},
            {0xFEA9, 0x062F}, {0xFEAA, 0x062F}, {0xFEAB, 0x0630}, {0xFEAC, 0x0630},
            {0xFEAD, 0x0631}, {0xFEAE, 0x0631}, {0xFEAF, 0x0632}, {0xFEB0, 0x0632},
            {0xFEB1, 0x0633}, {0xFEB2, 0x0633}, {0xFEB3, 0x0633}, {0xFEB4, 0x0633},
            {0xFEB5, 0x0634}, {0xFEB6, 0x0634}, {0xFEB7, 0x0634}, {0xFEB8, 0x0634},
            {0xFEB9, 0x0635}, {0xFEBA, 0x0635}, {0xFEBB, 0x0635}, {0xFEBC, 0x0635},
            {0xFEBD, 0x0636}, {0xFEBE, 0x0636}, {0xFEBF, 0x0636}, {0xFEC0, 0x0636},
            {0xFEC1, 0x0637}, {0xFEC2, 0x0637}, {0xFEC3, 0x0637}, {0xFEC4, 0x0637},
            {0xFEC5, 0x0638}, {0xFEC6, 0x0638}, {0xFEC7, 0x0638}, {0xFEC8, 0x0638},
            {0xFEC9, 0x0639}, {0xFECA, 0x0639}, {0xFECB, 0x0639}, {0xFECC, 0x0639},
            {0xFECD, 0x063A}, {0xFECE, 0x063A}, {0xFECF, 0x063A}, {0xFED0, 0x063A},
            {0xFED1, 0x0641}, {0xFED2, 0x0641}, {0xFED3, 0x0641}, {0xFED4, 0x0641},
            {0xFED5, 0x0642}, {0xFED6, 0x0642}, {0xFED7, 0x0642}, {0xFED8, 0x0642},
            {0xFED9, 0x0643}, {0xFEDA, 0x0643}, {0xFEDB, 0x0643}, {0xFEDC, 0x0643},
            {0xFEDD, 0x0644}, {0xFEDE, 0x0644}, {0xFEDF, 0x0644}, {0xFEE0, 0x0644},
            {0xFEE1, 0x0645}, {0xFEE2, 0x0645}, {0xFEE3, 0x0645}, {0xFEE4, 0x0645},
            {0xFEE5, 0x0646}, {0xFEE6, 0x0646}, {0xFEE7, 0x0646}, {0xFEE8, 0x0646},
            {0xFEE9, 0x0647}, {0xFEEA, 0x0647}, {0xFEEB, 0x0647}, {0xFEEC, 0x0647},
            {0xFEED, 0x0648}, {0xFEEE, 0x0648}, {0xFEEF, 0x064A}, {0xFEF0, 0x064A},
            {0xFEF1, 0x064A}, {0xFEF2, 0x064A}, {0xFEF3, 0x064A}, {0xFEF4, 0x064A}
    };

    /**
     * Held by reference when set through setTextCodes, so later changes the caller makes to that
     * array are seen by later searches.
     */
    private int[] textCodes = null;
    private String pattern = null;
    /**
     * Start index that resetSearch moves the cursor to; findNext itself starts at searchPos, not
     * here.
     */
    private int rangeStart;
    /**
     * Exclusive end index for both match starts and matched codes; it must not exceed
     * textCodes.length, or indexing throws.
     */
    private int rangeEnd;
    /**
     * Copy of pattern.length() taken in setPattern; findNext uses it for the last start position
     * to try and for the cursor advance after a match.
     */
    private int patternLength;
    /**
     * Start index of the last match, or -1 after a failed search or a resetSearch.
     */
    private int matchStart = -1;
    /**
     * Next start index findNext will try; set by resetSearch and advanced by each match.
     */
    private int searchPos = 0;

    /**
     * Linear scan of CHAR_EQUIVALENTS that returns column 1 of the first row whose column 0 equals
     * charCode, e.g. 0x0629 gives 0x0647. Codes absent from column 0 come back unchanged, and rows
     * that map a code to itself change nothing.
     */
    public static int normalizeChar(int charCode) {
        int result = charCode;
        for (int i = 0; i < CHAR_EQUIVALENTS.length; i++) {
            if (CHAR_EQUIVALENTS[i][0] == charCode) {
                result = CHAR_EQUIVALENTS[i][1];
                break;
            }
        }
        return result;
    }

    /**
     * Returns {start, last} indexes into textCodes of the next match, or {-1, -1} when the text or
     * pattern is null or empty or nothing matches before rangeEnd. Example: codes x, m, y, where m
     * is a mark, with pattern "xy". At pos 0, x matches, m is skipped and y matches, so the result
     * is {0, 2} and searchPos becomes 0 + 2 = 2.
     */
    public final int[] findNext() {
        int pos = this.searchPos;
        int end = this.rangeEnd;
        int[] result = new int[]{-1, -1};

        if (this.textCodes != null && this.pattern != null && this.textCodes.length != 0 && this.pattern.length() != 0) {
            // The last start tried is end - patternLength, the latest place a pattern with no
            // marks in between could still fit; marks make a match span longer, and the inner loop
            // stops at end when they do.
            for (; pos < end - this.patternLength + 1; pos++) {
                // A match never starts on a mark.
                if (!ArabicTextLayout.isMark(this.textCodes[pos])) {
                    // try to find a match starting at pos
                    int textPos = pos;
                    int patternPos = 0;

                    while (textPos < end && patternPos < this.pattern.length()) {
                        // skip characters that are ignored by the matching
                        while (textPos < end && ArabicTextLayout.isMark(this.textCodes[textPos])) {
                            // When marks run to the end of the range, textPos steps back to end -
                            // 1 so the comparison below stays inside the range; that mark is then
                            // compared against the pattern character.
                            if (++textPos >= end) {
                                textPos--;
                                break;
                            }
                        }
                        // Text codes and pattern chars are both normalized, so equivalent forms
                        // match whichever side they appear on.
                        if (normalizeChar(this.textCodes[textPos]) != normalizeChar(this.pattern.charAt(patternPos)))
                            break;
                        patternPos++;
                        textPos++;
                    }

                    // Only a full pattern counts; a partial run that hit end or a mismatch falls
                    // through to the next pos.
                    if (patternPos == this.pattern.length()) {
                        // The cursor advances by the pattern length from the start, not to
                        // textPos, so when marks were skipped the next search can begin inside
                        // this match.
                        this.searchPos = this.patternLength + pos;
                        this.matchStart = pos;
                        result[0] = this.matchStart;
                        // textPos is one past the last compared code, so this is the index of the
                        // last matched code.
                        result[1] = textPos - 1;
                        return result;
                    }
                }
            }
        }

        // A failure leaves searchPos unchanged, so calling again without new input repeats the
        // same scan.
        this.matchStart = -1;
        result[0] = this.matchStart;
        result[1] = this.matchStart;
        return result;
    }

    public final void setPattern(String pattern) {
        this.pattern = pattern;
        // A null pattern throws NullPointerException here.
        this.patternLength = this.pattern.length();
    }

    /**
     * Does not move the search cursor, so call resetSearch afterwards. length becomes rangeEnd and
     * may be smaller than codes.length to search only a prefix.
     */
    public final void setTextCodes(int[] codes, int length) {
        this.textCodes = null;
        this.textCodes = codes;
        setRange(0, length);
    }

    /**
     * Copies each UTF-16 char of text into a new int array; length sets rangeEnd independently of
     * text.length() and must not exceed it.
     */
    public final void setText(String text, int length) {
        this.textCodes = null;
        this.textCodes = new int[text.length()];
        for (int i = 0; i < this.textCodes.length; i++)
            this.textCodes[i] = text.charAt(i);
        setRange(0, length);
    }

    /**
     * Both values are stored unchecked, and the cursor does not move until resetSearch.
     */
    public final void setRange(int start, int end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    public final void resetSearch() {
        this.searchPos = this.rangeStart;
        this.matchStart = -1;
    }
}
