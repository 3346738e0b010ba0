package com.prilavel.font.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;

import java.util.Hashtable;

/**
 * Lays out a slice of code points into wrapped right-to-left lines and draws them on a Canvas. The
 * paint and glyph cache are static, so a font reload or color change affects every instance.
 */
public final class ArabicTextLayout
{
    public static int normalColor = Color.BLACK;
    public static int erabColor = Color.RED;
    private static Paint paint = new Paint();
    /**
     * Maps a code point to its Metrics. Entries depend on the typeface and text size, which is why
     * reloadFont clears it.
     */
    private static Hashtable glyphCache = new Hashtable();
    private int[] breakIndices;
    private int[] breakWidths;
    private int rangeStart;
    private int rangeLength;
    private int clipStart;
    private int clipEnd;
    private int topPadding;
    private int bottomPadding;
    public int firstLine;
    public int lineCount;
    public int scrollLines;
    private int[] codePoints;
    /**
     * Entry k is the first code point of line k and entry lineCount is the end of the range, so
     * line k covers lineOffsets[k] up to but not including lineOffsets[k + 1].
     */
    private int[] lineOffsets;
    /**
     * Two slots per line: the code point index after which tatweel filler is drawn, and how many
     * fillers. An index of 0 means no filler on that line.
     */
    private int[] tatweelSpans;
    private int highlightCount;
    private int cursorX;
    private int cursorY;
    private int baselineOffset;
    /**
     * For each drawn line, slot 0 holds the line's starting x and slot k the x after drawing code
     * point startOffset + k - 1.
     */
    private int[][] lineGlyphs;
    private int padding;
    private boolean reachedEnd = false;
    public int lineHeight = 14;
    private int maxLineWidth = 0;
    private int extraSpacing = 0;
    private Canvas canvas = null;
    /**
     * Flat inclusive [start, end] pairs. Only the first highlightCount pairs are valid; the rest
     * is spare capacity.
     */
    private int[] highlightRanges = null;
    private boolean tatweelEnabled = true;
    private int baseY = 0;
    private int baseX = 0;
    /**
     * Last non-mark glyph drawn. Marks are positioned against its cached metrics, and it carries
     * over between lines and draw calls.
     */
    private int previousChar = -1;

    public ArabicTextLayout()
    {
        clearHighlights();
    }

    /**
     * Configure the shared paint object with anti-aliasing and load the default font.
     *
     * @param context context for accessing assets
     */
    public static void setupPaint(Context context)
    {
        // Step 1: Enable anti-aliasing for smooth text
        paint.setAntiAlias(true);

        // Step 2: Load the default font
        ArabicTextLayout.reloadFont(context, false);
    }

    /**
     * Load the configured font file and apply it to the shared paint if not already loaded.
     * Also clears the glyph width cache so metrics are recalculated for the new font.
     *
     * @param context context for accessing assets
     * @param reload if true, force reload even if a typeface is already set
     */
    public static void reloadFont(Context context, boolean reload)
    {
        // Step 1: Check if font needs loading
        if (paint.getTypeface() == null || reload)
        {
            // Step 2: Create font from assets
            Typeface font = Typeface.createFromAsset(context.getAssets(),
                                                     "fonts/" + AppState.arabicFontFileName);

            // Step 3: Apply font and size to paint
            paint.setTypeface(font);
            // Size is arabicFontSize times scale, for example 18 × 1.5 = 27 px. Glyph widths depend
            // on it, so the cache is cleared at the same time.
            paint.setTextSize(AppState.arabicFontSize * AppState.scale);

            // Step 4: Clear glyph cache for new font metrics
            glyphCache.clear();
        }
    }

    public final void clearHighlights()
    {
        // Step 1: Initialize empty highlight ranges array
        highlightCount = 0;
        // An empty array is valid: addHighlight grows it on the first add, because a capacity of 0
        // already counts as full.
        highlightRanges = new int[highlightCount];
    }

    /**
     * Recalculate line height and baseline offset from the current font's text dimensions.
     */
    public final void updateMetrics()
    {
        // Step 1: Measure text height and baseline using the shared paint
        int height = AppUtils.getTextHeight(paint);
        // drawGlyph subtracts this from each line's y, so it must be refreshed together with
        // lineHeight after any font or size change.
        baselineOffset = AppUtils.getHalfTextHeight(paint) + padding;

        // Step 2: Apply extra vertical padding to the line height
        lineHeight = height + padding;
    }

    /**
     * Store the given Unicode code points as the text to be laid out and rendered.
     *
     * @param codePoints array of Unicode code points for the text
     */
    public final void setCodePoints(int[] codePoints)
    {
        this.codePoints = codePoints;
    }

    /**
     * Define the range of characters within the code points array to lay out.
     *
     * @param start starting index into the code points array
     * @param length number of characters to include from the starting index
     */
    public final void setRange(int start, int length)
    {
        // Step 1: Store the range bounds
        rangeStart = start;
        // rangeLength holds the length, not an end index. layoutText uses rangeStart + rangeLength, so
        // start 10 and length 5 cover indices 10 to 14.
        rangeLength = length;


        // Step 2: Clear any existing clip range
        setClipRange(-1, -1);
    }

    /**
     * Clamp the current scroll position to valid bounds and set the reached-end flag.
     */
    public final void clampScrollPosition()
    {
        // Step 1: Initialize reached-end flag
        reachedEnd = false;

        // codePoints must be set before this call. With no text there is nothing to scroll, and
        // reachedEnd stops drawLines from drawing extra lines.
        if (codePoints.length == 0)
            // Step 2: No text to display - reset everything
        {
            firstLine = 0;
            scrollLines = 0;
            reachedEnd = true;
        }
        else
        {
            // Step 3: Reset scroll to top
            firstLine = 0;

            // Step 4: Clamp scroll to maximum line count
            if (scrollLines > lineCount)
                scrollLines = lineCount;

            // Step 5: Check if scrolled to the very end of text
            if (scrollLines != 0)
            {
                // layoutText turns spans off, and drawLines only reads them again after a clamp
                // with a nonzero scroll.
                tatweelEnabled = true;

                // At the end, drawLines draws exactly scrollLines lines instead of one or two
                // extra.
                if (scrollLines == lineCount)
                    reachedEnd = true;

            }
        }
    }

    /**
     * Check whether the given code point is a mark that is drawn over the preceding
     * glyph without advancing the drawing position.
     *
     * @param codePoint Unicode code point to check
     * @return true if the code point is such a mark
     */
    public static boolean isMark(int codePoint)
    {
        // Step 1: Define set of mark code points
        boolean isMark = false;
        // Marks listed here take no width in layout or measuring and are drawn over the previous
        // glyph.
        int[] values = {37, 38, 42, 162, 164, 165, 173, 174,
                        175, 176, 179, 188, 189, 190, 191, 192,
                        215, 224, 226, 231, 232, 233, 178, 234,
                        235, 238, 239, 244, 247, 249, 251, 252,
                        1611, 1612, 1613, 1614, 1615, 1616, 1617, 1618,
                        1764, 8205, 8206, 8207, 8212, 59424, 59425,
                        59426, 59427, 59428, 59430, 59431, 59432, 59433,
                        59434, 59435, 59436, 59416, 59437, 64606, 64607,
                        64608, 64609, 64610, 64754, 65136, 65137, 65138,
                        65140, 65142, 65143, 65144, 65145, 65146, 65147,
                        65148, 65149, 65150};

        // Step 2: Search for the code point in the list (linear search)
        for (int aValue : values)
            if (codePoint == aValue)
            {
                isMark = true;
                break;
            }

        // Step 3: Return whether the code point is a mark
        return isMark;
    }

    /**
     * Check whether a base glyph takes its marks aligned at its right edge
     * instead of centered.
     *
     * @param codePoint Unicode code point to check
     * @return true if marks are right-aligned on this glyph
     */
    private static boolean alignsMarksRight(int codePoint)
    {
        // Step 1: Define set of code points whose marks are right-aligned
        boolean isSymbol = false;
        int[] aBuff = {0xA1, 0x152, 0x2020, 0x2021, 0xFEF5, 0xFEF6,
                       0xFEF7, 0xFEF8, 0xFEF9, 0xFEFA, 0xFEFB, 0xFEFC};

        // Step 2: Search for the code point in the list (linear search)
        for (int i = 0; i < aBuff.length; i++)
            if (codePoint == aBuff[i])
            {
                isSymbol = true;
                break;
            }

        // Step 3: Return whether the code point is in the set
        return isSymbol;
    }

    /**
     * Returns the rounded advance in pixels. Negative values are treated as bytes and shifted by
     * 256. Tab, newline, carriage return and '@' are zero width and are never cached.
     */
    private static int measureChar(int ch, Paint paint)
    {
        // Step 1: Initialize width result
        int charWidth = 0;

        // Step 2: Normalize negative char values
        if (ch < 0)
            ch += 256;

        // Step 3: Skip control characters and '@' (width = 0)
        switch (ch)
        {
            case 9:  // Tab
            case 10: // Newline
            case 13: // Carriage return
            case 64: // @
                break;
            default:
                // Step 4: Check glyph cache for previously measured character
                if (glyphCache.containsKey(ch))
                {
                    Metrics cached = (Metrics) glyphCache.get(ch);
                    charWidth = cached.margin;
                }
                else
                {
                    // Step 5: Measure character using Paint and cache the result
                    String str = "" + (char) ch;
                    Rect bounds = new Rect();

                    paint.getTextBounds(str, 0, str.length(), bounds);

                    Metrics m = new Metrics();

                    // Metrics fields hold Rect values under shifted names: left gets top, top gets
                    // bottom, right gets left, bottom gets right. drawGlyph depends on this
                    // mapping, so change both together.
                    m.left = bounds.top;
                    m.top = bounds.bottom;
                    m.right = bounds.left;
                    m.bottom = bounds.right;
                    m.width = bounds.width();
                    m.height = bounds.height();
                    // Rounded advance, so 7.6 becomes 8. Layout and cursor stepping use this
                    // value; the bounds are kept only for placing marks.
                    m.margin = Math.round(paint.measureText(str));

                    glyphCache.put(ch, m);
                    charWidth = m.margin;
                }
                break;
        }

        // Step 6: Return the character width in pixels
        return charWidth;
    }

    /**
     * Walks back from startIndex to index 1 for the first code point in the set below. Index 0 is
     * never tested, and startIndex is kept if nothing matches. codePoints[startIndex + 1] must
     * exist, and any run of marks after the result must end before the array does.
     */
    private int findWordBoundary(int startIndex)
    {
        // Step 1: Search backward from startIndex for a joining presentation form
        for (int i = startIndex; i > 0; i--)
        {
            int cp = codePoints[i];
            boolean isWordStart = false;
            {
                // Step 1a: Define set of joining code points
                int[] values = {
                        339,
                        65163, 65164, 65169, 64344, 65175, 65176,
                        65183, 65191, 65203, 65224, 65235, 65247, 65251,
                        65252, 65255, 65256, 65267, 65268, 65170, 64345,
                        65179, 65180, 65184, 64380, 64381, 65187, 65188,
                        65192, 65204, 65207, 65211, 65212, 65215, 65216,
                        65219, 65220, 65223, 65227, 65228, 65231, 65232,
                        65236, 65239, 65240, 65243, 65244, 64404, 64405,
                        65248, 65260, 65267, 65268, 65244, 65243, 65267,
                        65268};

                // Step 1b: Check if current code point matches any of them
                for (int aValue : values)
                    if (cp == aValue)
                    {
                        isWordStart = true;
                        break;
                    }
            }

            // Step 2: Stop at the first match; otherwise continue backward
            if (isWordStart)
            {
                startIndex = i;
                break;
            }
        }

        // Step 3: If the next character is a mark, move forward past the
        //         following marks
        if (isMark(codePoints[startIndex + 1]))
        {
            while (true)
            {
                startIndex++;

                if (!isMark(codePoints[startIndex]))
                    break;
            }

            // Steps back so the result is the last mark, not the first non-mark. With marks at 6
            // and 7 and a letter at 8, starting from 5 returns 7.
            startIndex--;
        }

        // Step 4: Return the adjusted index
        return startIndex;
    }

    /**
     * The pair goes to slots (lineHint - 1) * 2 and the one after. Callers pass the new line's
     * number, so the pair describes the line that just ended.
     */
    private void storeSpan(int startIndex, int endIndex, int lineHint)
    {
        // Step 1: Create a 2-element array holding [startIndex, endIndex]
        int[] src = {startIndex, endIndex};

        // Step 2: Insert span values at position (lineHint - 1) * 2 into the span array
        tatweelSpans = insertValues(src, tatweelSpans, (lineHint - 1) * 2);
    }

    private void setLineOffset(int offset, int index)
    {
        // Step 1: Insert the single offset value at the given line index into lineOffsets array
        int[] src = {offset};

        // The entry index is the line number, and layoutText writes the entries in increasing
        // order.
        lineOffsets = insertValues(src, lineOffsets, index);
    }

    /**
     * Overwrites rather than shifts. When the write would reach the end, the array grows by
     * values.length × 500: 500 ints for one offset, or 1000 for a span pair. Callers must keep the
     * returned array, since it may be new.
     */
    private static int[] insertValues(int[] values, int[] dest, int startIndex)
    {
        // Step 1: Check if the destination array needs to grow
        int destLen = dest.length;

        if ((values.length + startIndex) >= destLen)
        {
            int[] tmp = new int[(values.length * 500) + destLen];

            System.arraycopy(dest, 0, tmp, 0, destLen);
            dest = tmp;
        }

        // Step 2: Copy new values into the destination array starting at startIndex
        for (int j = 0; j < values.length; j++)
            dest[startIndex + j] = values[j];

        // Step 3: Return the updated destination array
        return dest;
    }

    /**
     * Paint all visible lines of text onto the canvas starting at the current scroll position.
     * Lines are drawn from right to left.
     */
    public final void drawLines()
    {
        // Step 1: Initialize tatweel width for kashida-style features
        int tatweelWidth = measureChar(1600, paint);

        // Step 2: Calculate first line to draw and starting Y position
        int lineIndex = firstLine - 1;
        int currentY = baseY;
        int linesToDraw;

        // Away from the end, one or two extra lines are drawn so a partly visible line still
        // appears. The +2 case needs firstLine + scrollLines + 2 ≤ lineCount, which keeps
        // lineOffsets[firstLine + line + 1] in range. For example, 10 lines, firstLine 0 and
        // scrollLines 5 draw 7 lines.
        if (reachedEnd)
        {
            linesToDraw = scrollLines;
        }
        else if (firstLine + scrollLines <= lineCount - 2)
        {
            linesToDraw = scrollLines + 2;
        }
        else
        {
            linesToDraw = scrollLines + 1;
        }

        // Step 3: Allocate glyph position cache
        lineGlyphs = new int[linesToDraw][];

        // Step 4: Render each visible line
        for (int line = 0; line < linesToDraw; line++)
        {
            // Starts at firstLine - 1, so it always equals firstLine + line.
            lineIndex++;

            int tatweelSpanIndex = 0;
            int tatweelCount = 0;

            // Step 5: Check for tatweel (extended Arabic letter) spans on this line
            if (tatweelEnabled && tatweelSpans != null)
            {
                // A zero index in the pair means this line has no filler.
                if (tatweelSpans[lineIndex * 2] != 0)
                {
                    tatweelSpanIndex = tatweelSpans[lineIndex * 2];
                    tatweelCount = tatweelSpans[lineIndex * 2 + 1];
                }
            }

            // Step 6: Position cursor at the start of this line (RTL: right edge)
            currentY = currentY + lineHeight;

            // y advances before drawing, so the first line's reference is baseY + lineHeight.
            // Lines run right to left: each starts at the right edge and x only decreases.
            int currentX = baseX + maxLineWidth;

            setCursor(currentX, currentY);

            // Step 7: Get character range for this line
            int startOffset = lineOffsets[firstLine + line];
            int endOffset = lineOffsets[firstLine + line + 1];

            // Step 8: Allocate glyph position array for this line
            lineGlyphs[line] = new int[endOffset - startOffset + 1];
            lineGlyphs[line][0] = currentX;

            // Step 9: Skip drawing if outside clip region
            if (clipStart != -1 && (currentY < clipStart || currentY > clipEnd))
            {
                // Clipped lines still advance y and keep their starting x in slot 0; their other
                // slots stay 0.
                continue;
            }

            // Step 10: Draw each character in the line
            for (int i = startOffset; i < endOffset; i++)
            {
                int ch = codePoints[i];

                switch (ch)
                {
                    case 9: // Tab
                    case 10: // Newline
                    case 13: // Carriage return
                    case 64: // @
                        break;
                    case 32:
                    { // Space
                        int w = measureChar(ch, paint);
                        currentX -= w;
                        // drawHighlight reads the old cursorX as the right edge and moves cursorY
                        // up a line. It therefore runs before setCursor, which restores y.
                        drawHighlight(i, w, canvas);
                        setCursor(currentX, currentY);
                        break;
                    }
                    default:
                    {
                        int w = measureChar(ch, paint);

                        // Marks draw at the current x without advancing. previousChar is left
                        // alone, so stacked marks still anchor to the base glyph.
                        if (isMark(ch))
                        {
                            setCursor(currentX, currentY);
                            drawGlyph(ch, canvas, i, paint, true);
                        }
                        else
                        {
                            drawHighlight(i, w, canvas);
                            currentX -= w;
                            setCursor(currentX, currentY);
                            drawGlyph(ch, canvas, i, paint, false);
                            previousChar = ch;
                        }

                        // Step 11: Handle tatweel (Arabic elongation) if span starts here
                        if (i == tatweelSpanIndex)
                        {
                            // Filler is drawn once, right after the glyph at the span index, and
                            // covers the width left over when the line was wrapped.
                            drawHighlight(i, tatweelWidth * tatweelCount, canvas);

                            for (int j = 1; j <= tatweelCount; j++)
                            {
                                currentX -= tatweelWidth;
                                setCursor(currentX, currentY);
                                drawGlyph(1600, canvas, i, paint, false);
                            }

                            tatweelCount = 0;
                        }
                        break;
                    }
                }

                // Step 12: Cache the glyph's X position
                lineGlyphs[line][i - startOffset + 1] = currentX;
            }
        }
    }

    /**
     * Break the current code points into wrapped lines based on range
     * and maximum line width. Populates lineOffsets, tatweelSpans, and lineCount.
     */
    public final void layoutText() {
        // Step 1: Initialize state
        reachedEnd = false;
        // The cast applies before the multiply, so a scale of 1.5 gives 1 × 3 = 3, not 4.
        topPadding = (int)AppState.scale * 3;
        bottomPadding = (int)AppState.scale * 3;
        // drawLines ignores the spans until clampScrollPosition enables them again.
        tatweelEnabled = false;

        // Step 2: Allocate tables for line offsets and spans
        tatweelSpans = null;
        this.lineOffsets = null;
        // Starting capacity is 500 lines and 500 span pairs; insertValues grows both as needed.
        this.lineOffsets = new int[500];
        tatweelSpans = new int[1000];

        // Step 3: Get range and layout parameters
        int curChar = rangeStart;
        int lastChar = rangeStart + rangeLength;
        int availWidth = maxLineWidth;
        baseY = 0;

        final int tatweel = 1600;
        // The font must give the tatweel a nonzero advance, since leftover width is divided by it
        // when a line wraps.
        final int tatweelW = measureChar(tatweel, paint);

        // segWidth sums the width since the last break index. lineWidth is the current word's
        // width including its leading space. availWidth is what remains on the current line.
        // lineStart is the space or newline before the current word, or the range start. A word
        // wraps only at a space, so one wider than the line with none before it stays on its line.
        int segWidth = 0;
        int breakIdx = 0;
        int lineWidth = 0;
        int lineStart = rangeStart;
        int lineNum = 0;

        setLineOffset(rangeStart, 0);

        // Step 4: Iterate through characters and build lines
        for (; curChar < lastChar; curChar++) {
            int ch = codePoints[curChar];

            // Tab and newline both force a line break. If the word before them overflowed, it is
            // first wrapped at the previous space, so two lines can start here.
            switch (ch) {
                case 9:  // TAB
                case 10: // NL
                    // Handle line overflow from previous segment
                    if (availWidth - lineWidth < 0 && codePoints[lineStart] == 32) {
                        lineNum++;
                        // Layout rewrites codePoints in place. A wrapped space becomes a tab and
                        // every forced break becomes a newline; both draw as nothing.
                        codePoints[lineStart] = 9;
                        setLineOffset(lineStart + 1, lineNum);
                        storeSpan(findWordBoundary(lineStart), availWidth
                                                               / tatweelW, lineNum);
                    }

                    // New line: add newline marker
                    lineNum++;
                    codePoints[curChar] = 10;
                    availWidth = maxLineWidth + 0;
                    setLineOffset(curChar + 1, lineNum);
                    // Lines ending in a forced break get no filler.
                    storeSpan(0, 0, lineNum);

                    // Check for forced break point
                    if (breakIndices != null && curChar == breakIndices[breakIdx]) {
                        breakWidths[breakIdx] = segWidth;
                        breakIdx++;
                        segWidth = 0;
                        lineWidth = 0;
                        lineStart = curChar;
                    } else {
                        lineWidth = 0;
                        lineStart = curChar;
                    }
                    break;

                // A space closes a word. If the word does not fit, the line wraps at the space
                // before it. The leftover width divided by the tatweel width becomes that line's
                // filler count, and the word starts the new line. Example: 100 px wide, 60 px
                // left, a 70 px word and a 6 px tatweel give 10 fillers and 30 px left on the new
                // line.
                case 32: // SPACE
                    int cw = measureChar(ch, paint);
                    lineWidth += cw;
                    segWidth += cw;

                    // Check if adding this character exceeds available width
                    if (availWidth - lineWidth < 0 && codePoints[lineStart] == 32) {
                        codePoints[lineStart] = 9;
                        lineNum++;
                        setLineOffset(lineStart + 1, lineNum);
                        storeSpan(findWordBoundary(lineStart), availWidth
                                                               / tatweelW, lineNum);
                        // The unused width of the wrapped line counts toward the current segment.
                        segWidth += availWidth;
                        availWidth = maxLineWidth - lineWidth;
                    } else {
                        availWidth -= lineWidth;
                    }

                    // Check for forced break point
                    if (breakIndices != null && curChar == breakIndices[breakIdx]) {
                        breakWidths[breakIdx] = segWidth;
                        breakIdx++;
                        segWidth = 0;
                        lineWidth = 0;
                        lineStart = curChar;
                    } else {
                        lineWidth = 0;
                        lineStart = curChar;
                    }
                    break;

                default:
                    // Marks add no width.
                    if (!isMark(ch)) {
                        cw = measureChar(ch, paint);
                        segWidth += cw;
                        lineWidth += cw;
                    }
                    break;
            }
        }

        // Step 5: Handle line overflow at end of text
        if (availWidth - lineWidth < 0 && codePoints[lineStart] == 32) {
            // The last word can still overflow, because no space follows it to trigger the check.
            codePoints[lineStart] = 9;
            lineNum++;
            setLineOffset(lineStart + 1, lineNum);
            storeSpan(findWordBoundary(lineStart), availWidth / tatweelW
                    , lineNum);
            availWidth = maxLineWidth;
        }

        // Step 6: Calculate final line count
        if (lastChar > 0) {
            // Any positive end index gives one line more than the number of wraps and breaks.
            lineNum++;
            lineCount = lineNum;
        } else {
            lineCount = 0;
        }

        // Step 7: Finalize lineOffsets array
        setLineOffset(rangeStart + rangeLength, lineCount);
        // The last line is closed at the end of the range, then both tables are trimmed to
        // lineCount + 1 offsets and lineCount pairs. storeSpan never writes the last line's pair,
        // so it stays 0 and that line gets no filler.
        int[] lo = new int[lineCount + 1];
        System.arraycopy(lineOffsets, 0, lo, 0, lo.length);
        lineOffsets = lo;

        // Step 8: Finalize tatweelSpans array
        int[] la = new int[lineCount * 2];
        System.arraycopy(tatweelSpans, 0, la, 0, la.length);
        tatweelSpans = la;
    }

    private void setCursor(int x, int y)
    {
        cursorX = x;
        cursorY = y;
    }

    private static boolean isBelowMark(int cp)
    {
        return (cp == 1616) || (cp == 1613) || (cp == 176) || (cp == 179)
               || (cp == 190);
    }

    /**
     * Draws one code point at the cursor. Marks other than the tatweel (overlay true) are offset
     * from the previous base glyph using both glyphs' cached metrics, which drawLines has already
     * measured.
     */
    private void drawGlyph(int ch, Canvas canvas, int i,
                           Paint paint, boolean overlay)
    {
        // [0] => x offset
        // [1] => y offset
        int[] yx = new int[2];

        if (overlay &&
                previousChar != -1 && ch != 1600)
        {
            Object obj = glyphCache.get(previousChar);
            Metrics m = (Metrics) obj;
            Metrics m2 = (Metrics) glyphCache.get(ch);

            if (m2 != null)
            {
                int xm1 = 0;
                if (i - 1 >= 0)
                {
                    xm1 = codePoints[i - 1];
                }

                final int[] table = {0xbc, 0xbd, 0xbe, 0xbf, 0xc0, 0xd7,
                                     0xe0, 0xe2, 0xe7, 0xe8, 0xe9, 0xea, 0xeb,
                                     0xee, 0xef, 0xf4, 0xf7, 0xf9, 0xfb, 0xfc};

                boolean isDisjoint = false;

                for (int aTable : table)
                    if (ch == aTable)
                    {
                        isDisjoint = true;
                        break;
                    }

                if (isDisjoint)
                {
                    yx = new int[2];
                    // Centers the mark over the base. With the base ending at 10 with width 10 and
                    // the mark ending at 4 with width 4, the shift is 10 - 4 - 3 = 3, which brings
                    // both centers to 5. These marks stay at the baseline.
                    yx[0] = m.bottom - m2.bottom - (m.width - m2.width)
                                                   / 2;
                }
                else if (isBelowMark(ch))
                {
                    int c2 = previousChar;
                    yx = new int[2];
                    // Marks from isBelowMark go below the base: the mark's top is placed
                    // bottomPadding under the base's bottom.
                    yx[1] = m.top + bottomPadding - m2.left;
                    if (alignsMarksRight(c2))
                    {
                        // Right edges are aligned instead of centered.
                        yx[0] = m.bottom - m2.bottom;
                    }
                    else
                    {
                        if (m.width >= m2.width)
                        {
                            yx[0] = m.bottom - m2.bottom -
                                    (m.width - m2.width) / 2;
                        }
                        else
                        {
                            yx[0] = m.bottom - m2.bottom -
                                    (m.width - m2.width) / 2;
                        }
                    }
                }
                else
                {
                    int c2 = previousChar;
                    yx = new int[2];
                    // All other marks go above the base, with their bottom topPadding over the
                    // base's top.
                    yx[1] = m.left + (-topPadding) - m2.top;
                    if (alignsMarksRight(c2))
                    {
                        yx[0] = m.bottom - m2.bottom;
                    }
                    else
                    {
                        if (m.width >= m2.width)
                        {
                            yx[0] = m.bottom - m2.bottom -
                                    (m.width - m2.width) / 2;
                        }
                        else
                        {
                            yx[0] = m.bottom - m2.bottom -
                                    (m.width - m2.width) / 2;
                        }
                    }
                }

                // xm1 is 0 at the start of the text, and 0 is not a mark. When the previous code
                // point is itself a mark, this mark is raised by that mark's height or shifted
                // sideways.
                if (isMark(xm1))
                {
                    Metrics mp = (Metrics) glyphCache.get(xm1);
                    if (ch == 1764)
                    {
                        yx[1] = yx[1] - mp.height;
                    }
                    else if (xm1 == 1617)
                    {
                        if (!isBelowMark(ch))
                            yx[1] = yx[1] - mp.height;
                    }
                    else
                    {
                        yx[0] = yx[0] -
                                Math.abs((m2.width - mp.width) / 2 - (m2.width));
                    }
                }
            }
        }
        int y = cursorY + yx[1];
        int x = cursorX + yx[0];

        // Every call sets the color, so the fill color left by drawHighlight never reaches text.
        if (!overlay)
        {
            if (ch == 183 || ch == 182 || ch == 0xba ||
                    ch == 8222 || ch == 255 || ch == 305)
            {
                paint.setColor(erabColor);
            }
            else
            {
                paint.setColor(normalColor);
            }
        }
        else
        {
            if (ch == 1764 || ch == 178 || ch == 165 || ch == 179
                    || ch == 1618 || ch == 164)
            {
                paint.setColor(normalColor);
            }
            else
            {
                paint.setColor(erabColor);
            }
        }
        // y is the line's bottom reference; subtracting the baseline offset lifts the text into
        // the line.
        int drawY = y - baselineOffset;
        canvas.drawText("" + (char) ch, x, drawY, paint);
    }

    /**
     * Set the number of lines to scroll/render, or reset to 0 if -1.
     *
     * @param lines number of lines, or -1 to reset scroll to zero
     */
    public final void setScrollLines(int lines)
    {
        // -1 resets to 0. Any other value, including other negatives, is stored unchanged.
        if (lines != -1)
        {
            scrollLines = lines;
        }
        else
        {
            scrollLines = 0;
        }
    }

    /**
     * Set the maximum line width used for wrapping decisions.
     *
     * @param width maximum width in pixels
     */
    public final void setMaxLineWidth(int width)
    {
        maxLineWidth = width;
    }

    /**
     * Set the extra vertical spacing between lines (in pixels).
     *
     * @param spacing extra spacing in pixels
     */
    public final void setExtraSpacing(int spacing)
    {
        extraSpacing = spacing;
    }

    /**
     * Define the drawing origin coordinates for text rendering.
     *
     * @param x starting X coordinate
     * @param y starting Y coordinate
     */
    public final void setOrigin(int x, int y)
    {
        baseX = x;
        baseY = y;
    }

    /**
     * Define the clipping region vertical bounds for drawing.
     *
     * @param top top clip boundary in pixels
     * @param bottom bottom clip boundary in pixels
     */
    public final void setClipRange(int top, int bottom)
    {
        clipStart = top;
        clipEnd = bottom;
    }

    /**
     * Set the Canvas to be used for rendering text during drawLines().
     *
     * @param canvas the Canvas object
     */
    public final void setCanvas(Canvas canvas)
    {
        this.canvas = canvas;
    }

    /**
     * Add a character-range highlight/selection. Ranges are stored as flat pairs.
     * Duplicate ranges with the same start replace the end position if larger.
     *
     * @param start start index into code points
     * @param end end index into code points
     */
    public final void addHighlight(int start, int end)
    {
        // Step 1: Expand range array if full
        int capacity = highlightRanges.length / 2;

        // Grows by 10 ints, or five pairs. This happens before the duplicate check, so a replacing
        // call may still grow the array.
        if (highlightCount >= capacity)
        {
            int[] tmp = new int[highlightRanges.length + 10];
            System.arraycopy(highlightRanges, 0, tmp, 0, highlightRanges.length);
            highlightRanges = null;
            highlightRanges = tmp;
        }

        // Step 2: Search for existing range with same start
        for (int i = 0; i < highlightCount; i++)
            if (highlightRanges[i * 2] == start)
            {
                // Step 3: Update end position if new range is larger
                if (highlightRanges[i * 2 + 1] <= end)
                {
                    // A duplicate start keeps the larger end; a smaller end is ignored.
                    highlightRanges[i * 2] = start;
                    highlightRanges[i * 2 + 1] = end;
                }
                return;
            }

        // Step 4: Add new range
        highlightRanges[highlightCount * 2] = start;
        highlightRanges[highlightCount * 2 + 1] = end;
        highlightCount++;
    }

    /**
     * Return the start index of the first highlight range.
     *
     * @return start value of the first stored highlight range
     */
    public final int getFirstHighlight()
    {
        // Needs at least one addHighlight since the last clearHighlights; otherwise the array is
        // empty and this throws.
        return highlightRanges[0];
    }

    /**
     * When i lies in any range, fills the strip from cursorX - width to cursorX across the whole
     * line; only the first matching range paints. It leaves cursorY one line up, so callers must
     * set the cursor again before drawing.
     */
    private void drawHighlight(int i, int width, Canvas canvas)
    {
        // Step 1: Move the cursor up to the top of the line
        cursorY -= lineHeight;

        for (int k = 0; k < highlightCount; k++)
            // Step 2: Draw highlight background if the index is in a range
            if (i >= highlightRanges[k * 2] && i <= highlightRanges[k * 2 + 1])
            {
                paint.setColor(0xFF74EAFF);
                int y = cursorY;
                int hh = lineHeight;
                int x = cursorX - width;
                int ww = width;

                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, y, x + ww, y + hh, paint);
                break;
            }
    }

    /**
     * Measure the total width in pixels of a substring of code points.
     * Marks are skipped as they are drawn over adjacent glyphs.
     *
     * @param codePoints array of Unicode code points
     * @param length number of code points to measure
     * @return total width in pixels
     */
    public static short measureTextWidth(int[] codePoints, int length)
    {
        // Step 1: Initialize accumulated width
        int totalWidth = 0;

        // Step 2: Measure each non-mark character and accumulate widths
        for (int i = 0; i < length; i++)
        {
            int cp = codePoints[i];

            if (!isMark(cp))
            {
                // The sum is cast to short on return, so totals above 32767 wrap to negative
                // values.
                totalWidth += measureChar(cp, paint);
            }
        }

        // Step 3: Return the total measured width as a short
        return (short) totalWidth;
    }

    /**
     * Replace all tab characters with spaces in the given code points array.
     *
     * @param codePoints array of Unicode code points
     * @param length number of elements to process
     */
    public static void replaceTabs(int[] codePoints, int length)
    {
        // Step 1: Iterate and replace tab chars (9) with space chars (32)
        int end = 0 + length;

        for (int i = 0; i < end; i++)
        {
            if (codePoints[i] == 9)
            {
                // Replaces in place, in the caller's array.
                codePoints[i] = 32;
            }
        }
    }

    /**
     * Return the full line-offset table.
     *
     * @return offsets array where each entry is a global code-point index
     */
    public final int[] getLineOffsets()
    {
        // Returns the internal array, so a caller's changes alter the layout.
        return lineOffsets;
    }

    /**
     * Set the line-offset table and recalculate lineCount from its length.
     *
     * @param offsets array of line start indices in code-point space
     */
    public final void setLineOffsets(int[] offsets)
    {
        this.lineOffsets = offsets;
        // Requires at least one entry; a single entry gives zero lines. The array is stored as
        // given.
        lineCount = offsets.length - 1;
    }

    /**
     * Return the span array used for tatweel rendering.
     *
     * @return flat array [index0, count0, index1, count1, ...]
     */
    public final int[] getTatweelSpans()
    {
        return tatweelSpans;
    }

    /**
     * Set the span array used for tatweel rendering.
     *
     * @param spans flat array [index0, count0, index1, count1, ...]
     */
    public final void setTatweelSpans(int[] spans)
    {
        this.tatweelSpans = spans;
    }
}
