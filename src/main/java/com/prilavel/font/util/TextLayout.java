/*
 * Breaks a range of an int array of character codes into lines no wider than a set width, then
 * draws the visible lines onto an Android Canvas, justifying wrapped lines, painting mark
 * backgrounds and placing Arabic diacritics against the glyph before them. layoutText writes wrap
 * points into the text array itself, turning the breaking space into 9 and each tab or newline
 * into 10. It also fills lineStarts and per-line (space count, leftover width) pairs in
 * lineBounds. The expected order is setText, setRange, setWidth and updateMetrics; then
 * layoutText, setVisibleLines and updateVisibleLines; then setCanvas, setOrigin and drawLines,
 * after which hitTest reads the x positions drawLines recorded. firstLine and atEnd hold the
 * scroll state that nextLine, previousLine, scrollToLine and seekToOffset move, and paint and
 * charCache must be assigned before any measuring.
 */
package com.prilavel.font.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prilavel.cache.AppState;

import java.util.Hashtable;

public class TextLayout {
    /**
     * Shared by measuring and drawing; its colour and style are changed before each fill or glyph.
     */
    Paint paint;
    /**
     * Per-code Metrics keyed by the boxed code and filled by measureChar; drawChar reads the base
     * glyph's and the diacritic's entries, which exist because drawLines measures each code before
     * drawing it.
     */
    Hashtable charCache;
    public int firstLine;
    public int lineCount;
    public int visibleLines;
    /**
     * Start index of each line in text plus one trailing entry at the range end, so line n covers
     * lineStarts[n] up to lineStarts[n + 1].
     */
    protected int[] lineStarts;
    /**
     * Two ints per line, its space count and its leftover width in pixels; a line ended by a hard
     * break, and the final line, keep space count 0 and so are never justified.
     */
    public int[] lineBounds;
    public static int defaultColor = 0xff000000;
    public static int erabColor = 0xffff0000;
    /**
     * Current pen position; drawLines moves it along each row, drawHighlight and drawChar draw
     * from it, and originY is the bottom edge of the row.
     */
    private int originX;
    private int originY;
    /**
     * Top-left corner of the drawing area, set by setOrigin; layoutText resets originTop to 0.
     */
    private int originTop = 0;
    private int originLeft = 0;
    /**
     * Gap in pixels between a diacritic and its base glyph, set by layoutText.
     */
    private int verticalOffset;
    /**
     * Code and text index of the last non-diacritic glyph drawn, which drawChar uses as the base
     * for following diacritics.
     */
    private int lastChar = -1;
    private int lastIndex = -1;
    private int startIndex;
    private int length;
    private boolean atEnd = false;
    public int lineHeight = 14;
    private int width = 0;
    private int height = 0;
    /**
     * One array per drawn row: entry 0 is the row's starting x and entry n + 1 is the x after the
     * row's n-th character, so a zero-width code repeats the previous value.
     */
    private int[][] lineXPositions;
    private int[] text;
    private int gap;
    private int[] marks = null;
    private int[] highlightRanges;
    /**
     * Enables justification in drawLines; layoutText clears it and updateVisibleLines sets it, so
     * justification needs updateVisibleLines to run after layoutText.
     */
    private boolean dirty = true;
    private boolean ready = false;
    private Canvas canvas = null;
    private boolean rightToLeft;
    private int baseline;
    private int markCount;
    private int highlightCount;

    public TextLayout() {
        reset();
    }

    public final int[] getText() {
        return text;
    }

    /**
     * Row height is the text height plus the gap between rows; baseline is half the text height
     * and is subtracted from each row's bottom in drawChar.
     */
    public final void updateMetrics() {
        int hTextHeight = AppState.app.utils.getTextHeight(paint);
        baseline = AppState.app.utils.getHalfTextHeight(paint);
        lineHeight = hTextHeight + gap;
    }

    public final void setText(int[] text, boolean rtl) {
        this.text = text;
        rightToLeft = rtl;
    }

    public final void setRange(int startIndex, int length) {
        this.startIndex = startIndex;
        this.length = length;
    }

    public final void updateVisibleLines() {
        atEnd = false;
        if (this.length == 0) {
            firstLine = 0;
            visibleLines = 0;
            atEnd = true;
        } else {
            firstLine = 0;
            if (visibleLines > lineCount) {
                visibleLines = lineCount;
            }
            if (visibleLines != 0) {
                dirty = true;
                for (int i = 1; i <= visibleLines; i++) {
                }
                if (visibleLines == lineCount) {
                    atEnd = true;
                }
            }
        }
    }

    /**
     * Draws rows from firstLine onward, one lineHeight apart below originTop, and rebuilds
     * lineXPositions for them; each row starts at the left edge, or at the right edge of the width
     * for right-to-left text.
     */
    public final void drawLines() {
        int spacing;
        int extraSpace;
        int originX;
        int ch;
        int nextX;
        int chWidth;
        int charOffset;
        int[] text = this.text;
        int[] lineBounds = this.lineBounds;
        boolean dirty = this.dirty;
        int firstLine = this.firstLine;
        int[] lineStarts = this.lineStarts;
        int visibleLines = this.visibleLines;
        int ox = this.width;
        Canvas cv = this.canvas;
        boolean rightToLeft = this.rightToLeft;
        int line = firstLine - 1;
        int baseY = this.originTop;
        if (!atEnd) {
            if (firstLine + visibleLines > lineCount - 2) {
                visibleLines++;
            } else {
                visibleLines += 2;
            }
        }
        this.lineXPositions = new int[visibleLines][];
        for (int row = 0; row < visibleLines; row++) {
            line++;
            // justified lines spread their free width over their spaces
            if (!dirty) {
                spacing = 0;
                extraSpace = 0;
            } else if (lineBounds == null) {
                spacing = 0;
                extraSpace = 0;
            } else if (lineBounds[line * 2] == 0) {
                spacing = 0;
                extraSpace = 0;
            } else {
                // spacing splits the leftover width evenly over the line's spaces and extraSpace
                // is the remainder, handed out one pixel per space; a leftover of 17 over 5 spaces
                // gives 3 each, with the first 2 spaces getting 4.
                spacing = lineBounds[line * 2 + 1] / lineBounds[line * 2];
                extraSpace = lineBounds[line * 2 + 1] % lineBounds[line * 2];
            }
            baseY += this.lineHeight;
            // When rows have a gap, the part of the row below the gap is filled with a fixed
            // colour before its glyphs are drawn.
            if (gap > 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(-1275070802);
                cv.drawRect(this.originLeft, baseY - (this.lineHeight - gap), this.originLeft + ox, baseY, paint);
            }
            if (!rightToLeft) {
                originX = this.originLeft;
            } else {
                originX = this.originLeft + ox;
            }
            setDrawOrigin(originX, baseY);
            int lineStart = lineStarts[firstLine + row];
            int lineEnd = lineStarts[firstLine + row + 1];
            int[] xPositions = new int[(lineEnd - lineStart) + 1];
            this.lineXPositions[row] = xPositions;
            xPositions[0] = originX;
            int index = lineStart;
            int x = originX;
            while (index < lineEnd) {
                ch = text[index];
                switch (ch) {
                    // Codes 9, 10, 13 and 64 are neither drawn nor advanced, including the 9 that
                    // marks a wrap point.
                    case 9:
                    case 10:
                    case 13:
                    case 64:
                        nextX = x;
                        break;
                    // A space is not drawn; only its background is painted, over its own width
                    // plus its justification share, and the pen moves past it.
                    case 32:
                        chWidth = measureChar(ch);
                        if (!rightToLeft) {
                            charOffset = x + chWidth + spacing;
                            if (extraSpace > 0) {
                                charOffset++;
                                extraSpace--;
                            }
                            drawHighlight(index, charOffset - x, cv);
                        } else {
                            charOffset = (x - chWidth) - spacing;
                            if (extraSpace > 0) {
                                charOffset--;
                                extraSpace--;
                            }
                            drawHighlight(index, x - charOffset, cv);
                        }
                        setDrawOrigin(charOffset, baseY);
                        nextX = charOffset;
                        break;
                    default:
                        chWidth = measureChar(ch);
                        // Arabic diacritics (U+064B..U+0652) take no horizontal space
                        if (ch >= 1611 && ch <= 1618) {
                            // The diacritic is drawn from the current pen without moving it, and
                            // lastChar is left unchanged, so several diacritics attach to the same
                            // base glyph.
                            setDrawOrigin(x, baseY);
                            drawChar(ch, cv, paint);
                            nextX = x;
                        } else {
                            drawHighlight(index, chWidth, cv);
                            // Right-to-left moves the pen left first and draws there, so the pen
                            // stays at the glyph's draw position, which drawChar then uses for
                            // following diacritics; left-to-right draws at the pen and then moves
                            // right.
                            if (rightToLeft) {
                                charOffset = x - chWidth;
                                setDrawOrigin(charOffset, baseY);
                                drawChar(ch, cv, paint);
                            } else {
                                drawChar(ch, cv, paint);
                                charOffset = x + chWidth;
                                setDrawOrigin(charOffset, baseY);
                            }
                            this.lastChar = ch;
                            this.lastIndex = index;
                            nextX = charOffset;
                        }
                        break;
                }
                this.lineXPositions[row][(index - lineStart) + 1] = nextX;
                index++;
                x = nextX;
            }
        }
    }

    /**
     * Walks the range once, summing word widths and treating each space as a possible break point,
     * and records a new line start whenever the word in progress would overflow the remaining
     * width.
     */
    public final void layoutText() {
        this.atEnd = false;
        // The scale is truncated before multiplying, so a scale of 1.5 gives 3, not 4.5.
        this.verticalOffset = ((int) AppState.scale) * 3;
        int i = this.startIndex;
        int endIndex = this.startIndex + this.length;
        this.dirty = false;
        this.lineBounds = null;
        this.lineBounds = null;
        this.lineStarts = null;
        // Working arrays start at 500 line starts and 1000 bound slots, are grown by
        // replaceInArray, and are trimmed at the end.
        this.lineStarts = new int[500];
        this.lineBounds = new int[(this.lineStarts.length * 2)];
        int width = this.width;
        int[] text = this.text;
        this.originTop = 0;
        addLineStart(this.startIndex, 0);
        int spaceCount = 0;
        int remainingWidth = width;
        int wordWidth = 0;
        // A word wraps only at a space; one wider than the line at the range start or after a
        // hard break stays on its line.
        int lastTabIndex = this.startIndex;
        int lineCountint = 0;
        while (i < endIndex) {
            int ch = text[i];
            switch (ch) {
                case 9:
                case 10:
                    // A tab or newline first wraps the pending word if it overflows, then always
                    // ends the line; the tab is rewritten as 10, so after layout every 9 in the
                    // range is a wrap point.
                    if (remainingWidth - wordWidth < 0 && text[lastTabIndex] == 32) {
                        lineCountint++;
                        text[lastTabIndex] = 9;
                        addLineStart(lastTabIndex + 1, lineCountint);
                        addLineBounds(spaceCount, remainingWidth, lineCountint);
                    }
                    lineCountint++;
                    text[i] = 10;
                    addLineStart(i + 1, lineCountint);
                    addLineBounds(0, remainingWidth, lineCountint);
                    wordWidth = 0;
                    lastTabIndex = i;
                    remainingWidth = width;
                    spaceCount = 0;
                    break;
                case 32:
                    // spaceWidth covers the pending word plus this space.
                    int spaceWidth = measureChar(ch) + wordWidth;
                    if (remainingWidth - spaceWidth < 0 && text[lastTabIndex] == 32) {
                        // the word does not fit: the previous space becomes a line break
                        text[lastTabIndex] = 9;
                        lineCountint++;
                        addLineStart(lastTabIndex + 1, lineCountint);
                        addLineBounds(spaceCount, remainingWidth, lineCountint);
                        // The new line already holds the word and this space; leaving this space
                        // out of spaceCount, while the breaking space was counted when it fit,
                        // makes the count equal the spaces drawn as 32 on a line that begins and
                        // ends at wrap points.
                        remainingWidth = width - spaceWidth;
                        wordWidth = 0;
                        lastTabIndex = i;
                        spaceCount = 0;
                        break;
                    }
                    spaceCount++;
                    lastTabIndex = i;
                    remainingWidth -= spaceWidth;
                    wordWidth = 0;
                    break;
                default:
                    // Diacritics add no width to the word.
                    if (ch >= 1611 && ch <= 1618) {
                        break;
                    } else {
                        wordWidth += measureChar(ch);
                        break;
                    }
            }
            i++;
        }
        // A final word that overflows still wraps at the last space.
        if (remainingWidth - wordWidth < 0 && text[lastTabIndex] == 32) {
            text[lastTabIndex] = 9;
            lineCountint++;
            addLineStart(lastTabIndex + 1, lineCountint);
            addLineBounds(spaceCount, remainingWidth, lineCountint);
        }
        // The final line is counted unless startIndex + length is 0, so an empty range at a later
        // start still reports one line.
        if (endIndex > 0) {
            lineCountint++;
        } else {
            lineCountint = 0;
        }
        addLineStart(this.startIndex + this.length, lineCountint);
        this.lineCount = lineCountint;
        // lineStarts keeps lineCount + 1 entries and lineBounds 2 * lineCount, which drawLines and
        // hitTest index by line.
        int[] starts = new int[this.lineCount + 1];
        System.arraycopy(this.lineStarts, 0, starts, 0, starts.length);
        this.lineStarts = starts;
        int[] bounds = new int[this.lineCount * 2];
        System.arraycopy(this.lineBounds, 0, bounds, 0, bounds.length);
        this.lineBounds = bounds;
    }

    /**
     * Scrolls down one line unless the window already shows the last line; atEnd is set once
     * firstLine + visibleLines reaches lineCount.
     */
    private boolean nextLine() {
        if (atEnd) {
            return false;
        }
        firstLine++;
        if (firstLine + visibleLines == lineCount) {
            atEnd = true;
        }
        return true;
    }

    private boolean previousLine() {
        if (firstLine == 0) {
            return false;
        }
        firstLine--;
        atEnd = false;
        return true;
    }

    public final void reset() {
        markCount = 0;
        highlightCount = 0;
        // Zero-length arrays; addMark grows marks on first use, and getFirstMark needs at least
        // one mark.
        marks = new int[markCount];
        highlightRanges = new int[highlightCount];
        gap = 0;
    }

    public final void setVisibleLines(int i) {
        // -1 stands for no rows.
        if (i == -1) {
            visibleLines = 0;
        } else {
            visibleLines = i;
        }
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    /**
     * Text index where the first shown line begins.
     */
    public final int getLineStart() {
        return lineStarts[firstLine];
    }

    /**
     * Steps one line at a time toward line i until it is reached or nextLine or previousLine
     * refuses; returns true when at least one step was taken, so i equal to firstLine gives false.
     */
    public final boolean scrollToLine(int i) {
        boolean movement;
        int j;
        int k;
        if (i - firstLine > 0) {
            movement = false;
            for (j = firstLine; j < i && nextLine(); j++) {
                movement = true;
            }
        } else {
            movement = false;
            for (k = firstLine; k > i && previousLine(); k--) {
                movement = true;
            }
        }
        return movement;
    }

    public final void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Marks are inclusive (start, end) pairs, grown by 10 ints, that is 5 pairs, when full; a mark
     * with an existing start only raises that pair's end, never lowers it, and adds no new pair.
     */
    public final void addMark(int startIndex, int endIndex) {
        if (markCount >= marks.length / 2) {
            int[] grown = new int[marks.length + 10];
            System.arraycopy(marks, 0, grown, 0, marks.length);
            marks = grown;
        }
        int i = 0;
        while (true) {
            if (i >= markCount) {
                break;
            } else if (marks[i * 2] == startIndex) {
                if (marks[(i * 2) + 1] <= endIndex) {
                    marks[i * 2] = startIndex;
                    marks[(i * 2) + 1] = endIndex;
                }
                return;
            } else {
                i++;
            }
        }
        marks[markCount * 2] = startIndex;
        marks[(markCount * 2) + 1] = endIndex;
        markCount++;
    }

    /**
     * Start of the first mark added; needs at least one mark since reset.
     */
    public final int getFirstMark() {
        return marks[0];
    }

    private void fillRect(Canvas canvas, int x, int y, int rectWidth, int rectHeight) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + rectWidth, y + rectHeight, paint);
    }

    public final void seekToOffset(int index) {
        getLineStart();
        while (index < getLineStart()) {
            previousLine();
        }
        int nt;
        while (true) {
            nt = getLineStart();
            if (index == nt) {
                return;
            } else if (index < nt) {
                break;
            } else if (!nextLine()) {
                return;
            }
        }
        previousLine();
    }

    public final int[] hitTest(int x, int y) {
        int[][] positions = this.lineXPositions;
        int k = y / this.lineHeight;
        int fl = k - this.firstLine;
        if (fl < positions.length) {
            int[] result = new int[4];
            try {
                int[] sp = positions[fl];
                for (int l = 0; l < sp.length - 1; l++) {
                    // A hit needs sp[l] >= x >= sp[l + 1], which requires x to fall or stay level
                    // along the row, as in right-to-left text.
                    if (x <= sp[l] && x >= sp[l + 1]) {
                        result[0] = lineStarts[k] + l;
                        result[1] = sp[l];
                        result[2] = sp[l + 1];
                        result[3] = k * this.lineHeight;
                        return result;
                    }
                }
                return null;
            } catch (Exception ie) {
                System.out.println("Line: " + fl);
            }
        }
        return null;
    }

    /**
     * Returns the advance width rounded from measureText, and 0 for codes 9, 10, 13 and 64; other
     * codes are measured once and cached with their glyph bounds for diacritic placement.
     */
    private int measureChar(int ch) {
        Metrics m;
        switch (ch) {
            case 9:
            case 10:
            case 13:
            case 64:
                return 0;
            default:
                if (charCache.containsKey(ch)) {
                    return ((Metrics) charCache.get(ch)).margin;
                }
                Paint textPaint = paint;
                String s = "" + ((char) ch);
                Rect bounds = new Rect();
                int length = s.length();

                textPaint.getTextBounds(s, 0, length, bounds);

                m = new Metrics();
                m.top = bounds.top;
                m.bottom = bounds.bottom;
                m.left = bounds.left;
                m.right = bounds.right;
                m.width = bounds.width();
                m.height = bounds.height();
                m.margin = Math.round(textPaint.measureText(s));
                charCache.put(ch, m);
                return m.margin;
        }
    }

    /**
     * Stores (space count, leftover width) for the line that ends when the line count becomes k,
     * at slot (k - 1) * 2.
     */
    private void addLineBounds(int i, int j, int k) {
        int[] arg = new int[]{i, j};
        lineBounds = replaceInArray(arg, lineBounds, (k - 1) * 2);
    }

    /**
     * index is the line number the start belongs to.
     */
    private void addLineStart(int start, int index) {
        lineStarts = replaceInArray(new int[]{start}, lineStarts, index);
    }

    // writes src into dst at the given offset, growing dst when it is too short
    private static int[] replaceInArray(int[] src, int[] dst, int offset) {
        int targetLen = dst.length;
        // Growth also happens when the write would reach the last slot, adding 500 slots per
        // written value: one start written at offset 499 of 500 grows the array to 1000.
        if (src.length + offset >= targetLen) {
            int[] tmp = new int[src.length * 500 + targetLen];
            System.arraycopy(dst, 0, tmp, 0, targetLen);
            dst = tmp;
        }
        for (int i = 0; i < src.length; i++) {
            dst[offset + i] = src[i];
        }
        return dst;
    }

    public final void setOrigin(int x, int y) {
        originLeft = x;
        originTop = y;
    }

    private void setDrawOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    private void drawChar(int ch, Canvas canvas, Paint paint) {
        Metrics cm0;
        Metrics cm1;
        int lc = lastChar;
        int li = lastIndex;
        int ySkip = 0;
        int xSkip = 0;
        // diacritics are placed relative to the glyph drawn before them
        if (ch >= 1611 && ch <= 1618 && lc != -1) {
            cm0 = (Metrics) charCache.get(lc);
            cm1 = (Metrics) charCache.get(ch);
            // Below marks start verticalOffset under the base glyph's bottom; other marks end
            // verticalOffset above its top.
            if (ch == 1616 || ch == 1613) {
                // kasra and kasratan go below the glyph
                ySkip = verticalOffset + cm0.bottom - cm1.top;
                // With the pen still at the base glyph's draw position, as in right-to-left
                // drawing, xSkip centres the mark: a base spanning 0..20 and a mark spanning 0..6
                // give 20 - 6 - 7 = 7, so both centres sit at 10.
                xSkip = cm0.right - cm1.right - ((cm0.width - cm1.width) / 2);
            } else {
                ySkip = (-verticalOffset + cm0.top) - cm1.bottom;
                xSkip = cm0.right - cm1.right - ((cm0.width - cm1.width) / 2);
                // leave room for a shadda that follows the glyph
                if (ch != 1617 && li != -1 && text[li + 1] == 1617) {
                    ySkip += -((Metrics) charCache.get(1617)).height;
                }
            }
        }
        int y0 = originY + ySkip;
        int x0 = xSkip + originX;
        if (ch >= 1611 && ch <= 1618) {
            // Diacritics use erabColor; OR-ing in full alpha keeps either colour opaque.
            paint.setColor(erabColor | 0xff000000);
        } else {
            paint.setColor(defaultColor | 0xff000000);
        }
        // originY is the row's bottom edge; subtracting half the text height gives the baseline y
        // passed to drawText.
        int y = y0 - baseline;

        canvas.drawText("" + ((char) ch), x0, y, paint);
    }

    /**
     * Paints the background of the character at offset, width pixels wide and one row high, right
     * of the pen or left of it in right-to-left text; the first matching mark uses a fixed colour,
     * then the first matching (start, end, colour) highlight triple paints over it, made opaque.
     * Both kinds of range include their end.
     */
    private void drawHighlight(int offset, int width, Canvas canvas) {
        int i = 0;
        int left = originX;
        int top = originY - lineHeight;
        while (true) {
            if (i >= markCount) {
                break;
            } else if (offset >= marks[i * 2] && offset <= marks[(i * 2) + 1]) {
                paint.setColor(-9114881);
                if (!rightToLeft) {
                    fillRect(canvas, left, top, width, lineHeight);
                } else {
                    fillRect(canvas, left - width, top, width, lineHeight);
                }
                break;
            } else {
                i++;
            }
        }
        int i2 = 0;
        while (true) {
            if (i2 < highlightCount) {
                if (offset >= highlightRanges[i2 * 3] && offset <= highlightRanges[(i2 * 3) + 1]) {
                    paint.setColor(-16777216 | highlightRanges[(i2 * 3) + 2]);
                    if (!rightToLeft) {
                        fillRect(canvas, left, top, width, lineHeight);
                        return;
                    } else {
                        fillRect(canvas, left - width, top, width, lineHeight);
                        return;
                    }
                } else {
                    i2++;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Turns each 9 among the first count codes back into a space, undoing the wrap points
     * layoutText writes; since layoutText reads 9 as a hard break, wrapped text laid out again
     * without this keeps its old breaks.
     */
    public static void replaceTabs(int[] chars, int count) {
        for (int i = 0; i < count; i++) {
            if (chars[i] == 9) {
                chars[i] = 32;
            }
        }
    }

    public final boolean isAtEnd() {
        return atEnd;
    }
}
