/*
 * A custom View that lays out and draws one page of code-point text, split into parts that may
 * each carry a translation range. loadPage reads the text and translation code points and the
 * sound-part offsets, and builds parts, adding gap parts with itemIndex -1 for text between sound
 * parts. It then lays out each part once, keeps its line breaks and heights, and sums them into
 * contentHeight. onMeasure reports that height, and onDraw finds the part at the scroll position
 * and draws parts until the view height is covered. drawIndex is a loop counter used by loadPage,
 * findPartAt, onDraw and computeOffsetOfPart, so each of these calls changes it.
 */
package com.prilavel.cache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.view.View;

import com.prilavel.activity.SearchActivity;
import com.prilavel.dialog.ArabicTextMatcher;
import com.prilavel.font.util.ArabicTextConverter;
import com.prilavel.font.util.FontHelper;
import com.prilavel.font.util.ArabicTextLayout;
import com.prilavel.kimia.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class PagePartsView extends View {
    /**
     * Cast to SearchActivity in loadPage when search mode is on, so it must be one before such a
     * load.
     */
    public static Activity hostActivity;
    /**
     * Code points of the page text; each part indexes it by an inclusive start and end.
     */
    private int[] textChars;
    private int[] translationChars;
    private int itemWidth;
    private int contentHeight = 0;
    private int padding;
    private int topPadding = 0;
    private int currentPage;
    /**
     * Replaced by a new array on each copySlice call, so an earlier slice stays intact after a
     * later call.
     */
    private int[] subBuffer;
    private PagePart[] parts;
    /**
     * Number of start/end pairs read for the page's text.
     */
    private int soundPartCount;
    /**
     * Index of the last used entry in parts, so getCountPart adds one. loadPartOffsets also stores
     * the pair count from the file here, and loadPage resets it to -1 afterwards.
     */
    private int maxPartIndex = 1;
    private int firstItemInPage;
    /**
     * Text index that picks the first part on the next loadPage, and in search mode the place
     * matching starts; loadPage resets it to 0.
     */
    private int searchOffset;
    private boolean isSearch;
    /**
     * Set from findPartAt: the first visible part's top minus the scroll position, so zero or
     * negative.
     */
    private int offsetInPart;
    private int visibleHeight;
    /**
     * Content y of the top of the last part drawn; getLastItemInPage reads it.
     */
    private int firstPartY;
    private int drawIndex;
    /**
     * Last part index reached by the latest onDraw or loadPage height walk.
     */
    private int lastVisibleIndex;
    private int scrollY;
    private Paint paint;
    private Context context;
    /**
     * Part drawn with the selected background, or -1 for none.
     */
    private int highlightedPart;
    private boolean translationEnabled = true;
    private ArabicTextLayout textRenderer = new ArabicTextLayout();
    private NinePatchDrawable oddBackground;
    private NinePatchDrawable evenBackground;
    private NinePatchDrawable selectedBackground;
    private int viewHeight;
    private boolean rtl;
    /**
     * Used only before Ice Cream Sandwich, to shift a negative derived scroll position back to 0.
     */
    private int topOffset;
    private FontHelper translationRenderer = new FontHelper();
    public PagePartsView(Context context) {
        super(context);
        this.context = context;
        this.paint = new Paint();
        this.paint.setColor(this.context.getResources().getColor(R.color.transparent));
        this.paint.setStyle(Paint.Style.FILL);
        this.oddBackground = (NinePatchDrawable) this.context.getResources().getDrawable(R.drawable.bg_item_odd);
        this.evenBackground = (NinePatchDrawable) this.context.getResources().getDrawable(R.drawable.bg_item_even);
        this.selectedBackground = (NinePatchDrawable) this.context.getResources().getDrawable(R.drawable.bg_item_select);
    }

    /**
     * Works on the last two values of the range [start, start + length), or the only one of a
     * range of one. A 10 in either place becomes 13; for example, ...,10,10 becomes ...,13,13.
     */
    private static void normalizeLineBreaks(int[] values, int start, int length) {
        int end = start + length;
        if (values[end - 1] == 10) {
            values[end - 1] = 13;
        }

        // With length 1, end - 2 would fall before start, so only the last value is checked.
        if (length > 1 && values[end - 2] == 10) {
            end -= 2;
            values[end] = 13;
        }

    }

    // Reads the 1-based start/end pairs of a page's sound parts from the part index file.
    private int[] loadPartOffsets(int page, boolean translation) {
        InputStream fileInputStream = null;
        int[] offsets;
        try {
            DataInputStream dataStream;
            readOffsets: {
                // The translation table comes from a file under basePath in storage; the text
                // table comes from the bundled assets.
                String path = translation ? AppState.basePath + "/Tarjomeh/" + AppState.app.contentManager.getName(AppState.currentSubtitleTranslation, 2) + "/mth.part" : "mth.da/mth.ar/mth.part";

                if (translation) {
                    File file = new File(path);
                    fileInputStream = new FileInputStream(file);
                } else {
                    fileInputStream = this.context.getAssets().open(path);
                }

                if (fileInputStream != null) {
                    dataStream = new DataInputStream(fileInputStream);
                    // The first int bounds the page number; a higher page gets the {0,0} range.
                    if (page > dataStream.readInt()) {
                        offsets = emptyRange();
                        break readOffsets;
                    }

                    // Skips page - 1 ints so the next read is this page's entry in a table of int
                    // positions.
                    fileInputStream.skip((long) ((page - 1) * 4));
                    // By now page + 1 ints have been read. For page 3 and position 50,
                    // this skips 50 - 1 - 4 = 45 ints, leaving the stream at int 50.
                    fileInputStream.skip((long) ((dataStream.readInt() - 1 - (page + 1)) * 4));
                    // The int at that position is the number of start/end pairs that follow.
                    this.maxPartIndex = dataStream.readInt();
                    offsets = new int[this.maxPartIndex * 2];

                    for (int i = 0; i < this.maxPartIndex; ++i) {
                        // Stored values are 1-based; subtracting 1 gives 0-based inclusive indices
                        // into the code points.
                        offsets[i * 2] = dataStream.readInt() - 1;
                        offsets[i * 2 + 1] = dataStream.readInt() - 1;
                    }

                    fileInputStream.close();
                    break readOffsets;
                }

                offsets = emptyRange();
            }

            return offsets;
        } catch (Exception e) {
            e.printStackTrace();
            offsets = emptyRange();
            return offsets;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * A single pair 0,0, so the caller sees one sound part covering index 0, not zero parts.
     */
    private static int[] emptyRange() {
        int[] offsets = new int[]{0, 0};
        return offsets;
    }

    /**
     * end is inclusive: start 4 and end 7 copy 4 values.
     */
    private int[] copySlice(int[] values, int start, int end) {
        this.subBuffer = new int[end - start + 1];
        System.arraycopy(values, start, this.subBuffer, 0, this.subBuffer.length);
        return this.subBuffer;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is never less than the view height, so a short page still fills the view; the
        // width is the spec size whatever its mode.
        if (this.contentHeight < this.viewHeight) {
            this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), this.viewHeight);
        } else {
            this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), this.contentHeight);
        }

    }

    @Override
    protected final void onDraw(Canvas canvas) {
        int[] offsets;
        super.onDraw(canvas);
        int top;
        // From Ice Cream Sandwich on, the clip top is the scroll position. Before that it is
        // derived from the clip bottom: bottom 300 with viewHeight 500 gives -200, so topOffset
        // becomes 200 and scrollY 0, and that 200 is added on later draws too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.scrollY = canvas.getClipBounds().top;
        } else {
            this.scrollY = canvas.getClipBounds().bottom - this.viewHeight;
            if (this.scrollY < 0) {
                this.topOffset = -this.scrollY;
            }

            this.scrollY += this.topOffset;
        }

        // findPartAt also leaves drawIndex at the part it found, and the loop below starts from
        // there; if ypos is past the content, drawIndex equals the part count and nothing is
        // drawn.
        offsets = this.findPartAt(this.scrollY);
        this.firstItemInPage = offsets[0];
        this.offsetInPart = offsets[1];
        // offsetInPart is zero or negative, so the hidden top of the first part is added:
        // viewHeight 800 with a part starting 100 above the scroll position gives 900.
        this.visibleHeight = this.viewHeight - this.offsetInPart;
        this.textRenderer.setCanvas(canvas);
        this.translationRenderer.setCanvas(canvas);
        int consumed = 0;
        // top starts at the first part's content y; with scrollY 1000 and offsetInPart -100 it is
        // 900. Drawing stops once the summed part heights cover visibleHeight or parts run out.
        for (top = this.firstPartY = this.topPadding + this.scrollY + this.offsetInPart; consumed < this.visibleHeight && this.drawIndex < this.getCountPart(); this.drawIndex++) {
            this.firstPartY = top;
            int partTop = this.topPadding + top;
            // Backgrounds span the item width plus both side paddings set in setSize.
            int right = this.itemWidth + this.padding * 2;
            int bottom = this.getPartHeight(this.drawIndex) + partTop;
            // The selected background takes precedence over the even/odd alternation.
            if (this.drawIndex == this.highlightedPart) {
                this.selectedBackground.setBounds(0, partTop, right, bottom);
                this.selectedBackground.draw(canvas);
            } else {
                if (this.drawIndex % 2 == 0) {
                    this.evenBackground.setBounds(0, partTop, right, bottom);
                    this.evenBackground.draw(canvas);
                } else {
                    this.oddBackground.setBounds(0, partTop, right, bottom);
                    this.oddBackground.draw(canvas);
                }
            }

            // Reuses the line breaks and spans stored by loadPage, so no layout is redone while
            // drawing.
            textRenderer.setRange(parts[drawIndex].start, parts[drawIndex].end - parts[drawIndex].start + 1);
            textRenderer.setOrigin(padding, top);
            // The clip reaches one line below the view so a partly visible last line is still
            // drawn.
            textRenderer.setClipRange(scrollY, scrollY + viewHeight + textRenderer.lineHeight);
            textRenderer.setLineOffsets(parts[drawIndex].textBreaks);
            textRenderer.setTatweelSpans(parts[drawIndex].textBreakWidths);
            textRenderer.setScrollLines(textRenderer.lineCount);
            textRenderer.clampScrollPosition();
            textRenderer.drawLines();
            // top moves by the text height and then the translation height, the same sum
            // getPartHeight returns.
            top += textRenderer.lineHeight * textRenderer.lineCount;
            if (parts[drawIndex].translationStart != -1 && translationEnabled) {
                translationRenderer.setRange(parts[drawIndex].translationStart, parts[drawIndex].translationEnd - parts[drawIndex].translationStart + 1);
                translationRenderer.setOrigin(padding, top);
                translationRenderer.setLineStarts(parts[drawIndex].translationBreaks);
                translationRenderer.setLineBounds(parts[drawIndex].translationBreakWidths);
                translationRenderer.setVisibleLines(translationRenderer.lineCount);
                translationRenderer.updateVisibleLines();
                translationRenderer.drawLines();
                top += translationRenderer.lineHeight * translationRenderer.lineCount;
            }

            consumed += this.getPartHeight(this.drawIndex);
        }

        // drawIndex is one past the last part drawn.
        this.lastVisibleIndex = this.drawIndex - 1;
    }

    /**
     * location is a content y; the part under it becomes both the first item and the highlighted
     * part.
     */
    public final void scrollToOffset(float location) {
        this.firstItemInPage = this.findPartAt((int) location)[0];
        this.highlightedPart = this.firstItemInPage;
        this.invalidate();
    }

    public final void setHighlightPart(int part) {
        this.firstItemInPage = part;
        this.highlightedPart = part;
        this.invalidate();
    }

    public final void clearHighlight() {
        // Redraws only when a part was highlighted.
        if (this.highlightedPart >= 0) {
            this.highlightedPart = -1;
            this.invalidate();
        }
    }

    public final int getYScrollView() {
        return this.scrollY;
    }

    public final int getSelectedItem() {
        return this.highlightedPart;
    }

    public final void setSize(int width, int height) {
        this.itemWidth = width;
        this.viewHeight = height;
        // Padding is 7 scaled by AppState.scale per side: width 480 at scale 2 gives padding 14
        // and itemWidth 452.
        this.padding = (int) (7.0F * AppState.scale);
        this.itemWidth -= this.padding * 2;
        this.topPadding = 0;
    }

    public final String getPartText(int part) {
        String result;
        int[] textChars = this.copySlice(this.textChars, this.parts[part].start, this.parts[part].end);
        // A 13 in the second-to-last place becomes 10; the last value is kept as it is.
        if (textChars.length > 1 && textChars[textChars.length - 2] == 13) {
            textChars[textChars.length - 2] = 10;
        }

        // Stays empty when the part has no translation, so the result is the text alone.
        int[] translationChars = new int[0];
        if (this.parts[part].translationStart != -1) {
            translationChars = this.copySlice(this.translationChars, this.parts[part].translationStart, this.parts[part].translationEnd);
            if (translationChars.length > 1 && translationChars[translationChars.length - 2] == 13) {
                translationChars[translationChars.length - 2] = 10;
            }
        }

        int[] allChars = new int[textChars.length + translationChars.length];
        System.arraycopy(textChars, 0, allChars, 0, textChars.length);
        System.arraycopy(translationChars, 0, allChars, textChars.length, translationChars.length);
        // Tabs are replaced across the joined text and translation before the whole is converted
        // to a String.
        ArabicTextLayout.replaceTabs(allChars, allChars.length);
        result = (new ArabicTextConverter(this.context)).convertToDisplay(allChars);
        return result;
    }

    public final boolean isScrolledToEnd() {
        // For example scrollY 1200, viewHeight 800 and contentHeight 2000 give true.
        return this.scrollY + this.viewHeight >= this.contentHeight;
    }

    public final boolean loadPage(int PageNumber) {
        int i;
        int[] partOffsets;
        int[] translationOffsets;
        this.currentPage = PageNumber;
        this.highlightedPart = -1;
        this.textRenderer.clearHighlights();
        this.translationRenderer.reset();
        (new int[1])[0] = 32;
        // Empty or null page data becomes a single space (32), so there is always text to lay out
        // and cover with parts.
        this.textChars = AppState.app.textReader.getVerseData(PageNumber, 0, 1);
        if (this.textChars == null || this.textChars.length == 0) {
            this.textChars = new int[1];
            this.textChars[0] = 32;
        }

        this.textRenderer.setCodePoints(this.textChars);
        this.translationChars = null;
        int nextPart;
        // The translation is used only when currentSubtitleTranslation is nonzero and installed; otherwise its
        // parts get no translation range.
        if (AppState.currentSubtitleTranslation != 0 && AppState.app.contentManager.isItemReady(AppState.currentSubtitleTranslation, 2, 1)) {
            this.translationEnabled = true;
            // rtl takes the installed item's enabled flag; when the translation is off, rtl keeps
            // its value from the previous page.
            this.rtl = AppState.app.contentManager.getItem(AppState.currentSubtitleTranslation, 2).enabled;
        } else {
            this.translationEnabled = false;
        }

        if (this.translationEnabled) {
            this.translationChars = AppState.app.textReader.getVerseData(PageNumber, 1, AppState.currentSubtitleTranslation);
        }

        if (this.translationChars == null || this.translationChars.length == 0) {
            this.translationChars = new int[1];
            this.translationChars[0] = 32;
        }

        this.translationRenderer.setText(this.translationChars, this.rtl);
        // Lines wrap to itemWidth, so setSize must have run before this.
        this.textRenderer.setMaxLineWidth(this.itemWidth);
        this.textRenderer.setExtraSpacing(this.viewHeight);
        this.textRenderer.updateMetrics();
        if (this.translationEnabled) {
            this.translationRenderer.setWidth(this.itemWidth);
            this.translationRenderer.setHeight(this.viewHeight);
            this.translationRenderer.updateMetrics();
        }


        // The second call also overwrites maxPartIndex, which is reset just below.
        partOffsets = this.loadPartOffsets(PageNumber, false);
        translationOffsets = this.loadPartOffsets(PageNumber, true);
        this.soundPartCount = partOffsets.length / 2;
        int previousEnd = 0;
        // Capacity is fixed at 1000: sound parts plus gap parts must fit within it.
        this.parts = new PagePart[1000];
        this.maxPartIndex = -1;


        i = 0;
        // With sound parts 0..9 and 15..20: part 0 is 0..9 and previousEnd is 10; 15 differs from
        // 10, so part 1 is the gap 10..14; previousEnd is then 15 and the same sound part becomes
        // part 2, 15..20.
        while (i < this.soundPartCount) {
            ++this.maxPartIndex;
            this.parts[this.maxPartIndex] = new PagePart(this);
            if (partOffsets[i * 2] == previousEnd) {
                this.parts[this.maxPartIndex].start = partOffsets[i * 2];
                this.parts[this.maxPartIndex].end = partOffsets[i * 2 + 1];
                if (this.translationEnabled) {
                    this.parts[this.maxPartIndex].translationStart = translationOffsets[i * 2];
                    this.parts[this.maxPartIndex].translationEnd = translationOffsets[i * 2 + 1];
                } else {
                    this.parts[this.maxPartIndex].translationStart = -1;
                    this.parts[this.maxPartIndex].translationEnd = -1;
                }

                // Links the part back to its sound-part index; gap parts get -1.
                this.parts[this.maxPartIndex].itemIndex = i;
                previousEnd = this.parts[this.maxPartIndex].end + 1;
                ++i;
            } else {
                // Text before the next sound part becomes a part of its own; the same sound part is tried again.
                this.parts[this.maxPartIndex].start = previousEnd;
                this.parts[this.maxPartIndex].end = partOffsets[i * 2] - 1;
                this.parts[this.maxPartIndex].translationStart = -1;
                this.parts[this.maxPartIndex].translationEnd = -1;
                previousEnd = this.parts[this.maxPartIndex].end + 1;
                this.parts[this.maxPartIndex].itemIndex = -1;
            }
        }

        // Text after the last sound part becomes a final gap part: 30 code points with previousEnd
        // 21 give part 21..29.
        if (previousEnd != this.textChars.length) {
            ++this.maxPartIndex;
            this.parts[this.maxPartIndex] = new PagePart(this);
            this.parts[this.maxPartIndex].start = previousEnd;
            this.parts[this.maxPartIndex].end = this.textChars.length - 1;
            this.parts[this.maxPartIndex].translationStart = -1;
            this.parts[this.maxPartIndex].translationEnd = -1;
            this.parts[this.maxPartIndex].itemIndex = -1;
        }

        this.contentHeight = 0;
        this.textRenderer.setCodePoints(this.textChars);
        this.translationRenderer.setText(this.translationChars, this.rtl);
        // The line-feed change must come before layoutText, since layout reads the changed code
        // points.
        normalizeLineBreaks(this.textChars, this.parts[0].start, this.parts[0].end - this.parts[0].start + 1);
        this.textRenderer.setRange(this.parts[0].start, this.parts[0].end - this.parts[0].start + 1);
        this.textRenderer.layoutText();
        int lineHeight = this.textRenderer.lineHeight;
        int textHeight = lineHeight * this.textRenderer.lineCount;
        nextPart = 0;
        if (this.parts[0].translationStart != -1) {
            normalizeLineBreaks(this.translationChars, this.parts[0].translationStart, this.parts[0].translationEnd - this.parts[0].translationStart + 1);
            this.translationRenderer.setRange(this.parts[0].translationStart, this.parts[0].translationEnd - this.parts[0].translationStart + 1);
            this.translationRenderer.layoutText();
            nextPart = this.translationRenderer.lineHeight * this.translationRenderer.lineCount;
        }

        this.parts[0].textHeight = textHeight;
        this.parts[0].translationHeight = nextPart;
        // Break data is kept per part so onDraw can draw each part without laying it out again.
        this.parts[0].textBreaks = this.textRenderer.getLineOffsets();
        this.parts[0].textBreakWidths = this.textRenderer.getTatweelSpans();
        this.parts[0].translationBreaks = this.translationRenderer.getLineStarts();
        this.parts[0].translationBreakWidths = this.translationRenderer.getLineBounds();
        lineHeight = this.contentHeight;
        if (!this.translationEnabled) {
            nextPart = 0;
        }

        // contentHeight adds text and translation heights as getPartHeight does; lineHeight,
        // previousEnd and nextPart are reused here as temporaries.
        this.contentHeight = lineHeight + textHeight + nextPart;

        for (i = 1; i < this.getCountPart(); ++i) {
            normalizeLineBreaks(this.textChars, this.parts[i].start, this.parts[i].end - this.parts[i].start + 1);
            this.textRenderer.setRange(this.parts[i].start, this.parts[i].end - this.parts[i].start + 1);
            this.textRenderer.layoutText();
            lineHeight = this.textRenderer.lineHeight;
            // previousEnd holds this part's text height from here on, not a text index.
            previousEnd = lineHeight * this.textRenderer.lineCount;
            nextPart = 0;
            if (this.parts[i].translationStart != -1) {
                normalizeLineBreaks(this.translationChars, this.parts[i].translationStart, this.parts[i].translationEnd - this.parts[i].translationStart + 1);
                this.translationRenderer.setRange(this.parts[i].translationStart, this.parts[i].translationEnd - this.parts[i].translationStart + 1);
                this.translationRenderer.layoutText();
                nextPart = this.translationRenderer.lineHeight * this.translationRenderer.lineCount;
            }

            this.parts[i].textHeight = previousEnd;
            this.parts[i].translationHeight = nextPart;
            this.parts[i].textBreaks = this.textRenderer.getLineOffsets();
            this.parts[i].textBreakWidths = this.textRenderer.getTatweelSpans();
            this.parts[i].translationBreaks = this.translationRenderer.getLineStarts();
            this.parts[i].translationBreakWidths = this.translationRenderer.getLineBounds();
            lineHeight = this.contentHeight;
            if (!this.translationEnabled) {
                nextPart = 0;
            }

            this.contentHeight = lineHeight + previousEnd + nextPart;
        }

        this.firstItemInPage = 0;
        this.highlightedPart = -1;
        if (this.searchOffset >= 0) {
            // In search mode each word is matched from searchOffset to the end of the text, each
            // match is highlighted, and searchOffset moves to the first highlight.
            if (this.isSearch) {
                int[] values = this.textChars;

                int start = this.searchOffset;
                int textLength = this.textChars.length;
                String[] words = ((SearchActivity) hostActivity).getWords();
                ArabicTextMatcher matcher = ((SearchActivity) PagePartsView.hostActivity).getMatcher();
                matcher.setTextCodes(values, values.length);
                matcher.setRange(start, textLength);

                for (i = 0; i < words.length; ++i) {
                    matcher.setPattern(words[i]);

                    matcher.resetSearch();
                    values = matcher.findNext();

                    // findNext gives a pair whose first value is -1 once no match remains.
                    while (values[0] != -1) {
                        this.textRenderer.addHighlight(values[0], values[1]);
                        values = matcher.findNext();
                    }
                }

                this.searchOffset = this.textRenderer.getFirstHighlight();
            }

            // The part whose inclusive range holds the offset becomes the first item: offset 12
            // with parts 0..9 and 10..14 picks part 1.
            nextPart = this.searchOffset;

            for (i = 0; i < this.getCountPart(); ++i) {
                if (nextPart >= this.parts[i].start && nextPart <= this.parts[i].end) {
                    this.firstItemInPage = i;
                    break;
                }
            }
        }

        // Walks heights from the top of the page: viewHeight 800 with heights 300, 300, 300 ends
        // with drawIndex 3, so lastVisibleIndex is 2.
        this.drawIndex = 0;
        this.visibleHeight = this.viewHeight;

        for (i = 0; i < this.visibleHeight && this.drawIndex < this.getCountPart(); ++this.drawIndex) {
            i += this.getPartHeight(this.drawIndex);
        }

        this.lastVisibleIndex = this.drawIndex - 1;
        // Reset so a later loadPage without setSearchHighlight starts at part 0 and the old scroll
        // shift is dropped.
        this.searchOffset = 0;
        this.topOffset = 0;
        return true;
    }
    /**
     * Returns the part whose cumulative bottom passes ypos and its top minus ypos. Heights 300 and
     * 400 with ypos 500 give part 1 and 300 - 500 = -200. At or past the content end it returns
     * {0,0}, and it leaves drawIndex at the found part or the part count.
     */
    public final int[] findPartAt(int ypos) {
        int[] partAndOffset = new int[]{0, 0};
        this.drawIndex = 0;

        for (int len = 0; this.drawIndex < this.getCountPart(); ++this.drawIndex) {
            len += this.getPartHeight(this.drawIndex);
            if (ypos < len) {
                partAndOffset[0] = this.drawIndex;
                partAndOffset[1] = len - this.getPartHeight(this.drawIndex) - ypos;
                break;
            }
        }

        return partAndOffset;
    }
    /**
     * The translation height counts only while the translation is enabled.
     */
    private int getPartHeight(int part) {
        int height = this.parts[part].textHeight;
        if (this.translationEnabled) {
            height += this.parts[part].translationHeight;
        }

        return height;
    }
    public final boolean hasItemIndex(int part) {
        return this.parts[part].itemIndex != -1;
    }

    public final int getItemIndex(int part) {
        return this.parts[part].itemIndex;
    }

    public final int getFirstItemInPage() {
        return this.firstItemInPage;
    }

    /**
     * Reads lastVisibleIndex, firstPartY and scrollY as the latest onDraw or loadPage left them.
     */
    public final int getLastItemInPage() {
        // The last part counts only if it ends inside the view; firstPartY is its top from the top
        // of the content. Otherwise the one before it is used, never going below 0.
        if (this.getPartHeight(this.lastVisibleIndex) + this.firstPartY - this.scrollY < this.viewHeight) {
            return this.lastVisibleIndex;
        } else {
            return this.lastVisibleIndex == 0 ? this.lastVisibleIndex : this.lastVisibleIndex - 1;
        }
    }

    public final int getPartStart(int part) {
        return this.parts[part].start;
    }

    /**
     * Gives a part's top y as the sum of the heights before it: heights 300 and 400 put part 2 at
     * 700. Leaves drawIndex equal to part.
     */
    public final int computeOffsetOfPart(int part) {
        int offset = 0;

        for (this.drawIndex = 0; this.drawIndex < part; ++this.drawIndex) {
            offset += this.getPartHeight(this.drawIndex);
        }

        return offset;
    }
    /**
     * Gives the first part with that sound-part index, or -1; passing -1 finds the first gap part.
     */
    public final int findPartByItem(int item) {

        int i;
        for (i = 0; i < this.getCountPart(); ++i) {
            if (this.parts[i].itemIndex == item) {
                return i;
            }

        }

        return -1;
    }


    /**
     * Gives a sound-part index, not a part index: the itemIndex of the first sound part at or
     * after part. If none follows, it gives soundPartCount - 1.
     */
    public final int findNextItemPart(int part) {
        int i;
        i = this.soundPartCount - 1;

        for (; part < this.getCountPart(); ++part) {
            if (this.parts[part].itemIndex != -1) {
                i = this.parts[part].itemIndex;
                break;
            }
        }
        return i;
    }

    public final int getCountPart() {
        return this.maxPartIndex + 1;
    }

    public final int getSoundPart() {
        return this.soundPartCount;
    }

    /**
     * Only stores values; the next loadPage uses searchOffset to choose the first part and, when
     * isSearchingQuran is true, to start matching.
     */
    public final void setSearchHighlight(int pageNumber, int searchIndex, boolean isSearchingQuran) {
        this.isSearch = false;
        this.currentPage = pageNumber;
        this.searchOffset = 0;
        this.searchOffset = searchIndex;
        this.isSearch = isSearchingQuran;
    }

}
