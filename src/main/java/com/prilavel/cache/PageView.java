/*
 * Android view that lays out one page of int character codes with a FontRenderer, draws it from
 * the line at the top of the canvas clip, and lets the user mark a text range with
 * SelectionHandles. setSize must run before loadPage, because loadPage passes the stored size to
 * the renderer. loadPage then fetches the page text, marks search hits when prepareSearch asked
 * for them, lays the text out and seeks to a stored offset. onTouchEvent and handleTap keep the
 * selector and the renderer's marks in step, and rebuild the marks on each selection change.
 */
package com.prilavel.cache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.prilavel.activity.SearchActivity;
import com.prilavel.font.util.ArabicTextConverter;
import com.prilavel.dialog.ArabicTextMatcher;

public final class PageView extends View {
    /**
     * Horizontal inset in pixels, 7 times AppState.scale, set by setSize and used as the x origin
     * when drawing.
     */
    private int marginX;
    private int offsetY;
    private SelectionHandles selector;
    private int viewHeight;
    private int viewWidth;

    private Context context;
    private boolean touching;
    /**
     * Read only while searching is true, and cast to SearchActivity there, so it must hold one at
     * that time.
     */
    public static Activity activity = null;
    private View parentView;
    private EmptyPageListener emptyListener = null;
    private int page;
    private boolean searching;
    /**
     * Text offset that loadPage seeks to after layout. prepareSearch or the first search mark sets
     * it, and loadPage clears it to 0 afterwards.
     */
    private int lastPageIndex;
    /**
     * Top of the canvas clip bounds at the last onDraw, returned by getYScrollView.
     */
    private int scrollY;
    private int scrollRemainder;

    private com.prilavel.font.util.FontRenderer renderer;

    public PageView(Context context, EmptyPageListener listener) {
        super(context);
        this.context = context;
        renderer = new com.prilavel.font.util.FontRenderer();
        emptyListener = listener;
        selector = new SelectionHandles(context);
    }

    public final void setParentView(View v) {
        parentView = v;
    }

    public final int getContentHeight() {
        return renderer.firstLine * renderer.lineHeight;
    }

    public final int getRealPage() {
        return page;
    }

    /**
     * Seeks the renderer to a text offset and returns the y of the first line it lands on,
     * computed the same way as getContentHeight.
     */
    public final int setPage(int index) {
        renderer.seekToOffset(index);

        return renderer.firstLine * renderer.lineHeight;
    }

    /**
     * Rebuilds the renderer for pageID from the stored width and height, so setSize must come
     * first; it always returns true.
     */
    public final boolean loadPage(int pageID) {
        page = pageID;
        touching = false;
        selector.active = false;

        renderer.reset();
        renderer.reset();
        renderer.setWidth(viewWidth);
        renderer.setHeight(viewHeight);
        renderer.updateMetrics();
        int[] text = new int[]{32};

        // Kind 1 text for the current translation. Only null reaches onPageEmpty; an empty array
        // falls back to a single space without notice.
        text = AppState.app.textReader.getVerseData(page, 1, AppState.currentTranslation);
        if (text == null || text.length == 0) {
            if (text == null) {
                emptyListener.onPageEmpty();
            }
            // A lone space (code 32) keeps the array non-empty, so the last-element check below
            // cannot index out of range.
            text = new int[]{32};
        }
        // drop a trailing line feed
        if (text[text.length - 1] == 10) {
            // Only one line feed is removed, and a text that was just a line feed ends up as an
            // empty array.
            int[] _temp = new int[text.length - 1];
            System.arraycopy(text, 0, _temp, 0, _temp.length);
            text = _temp;
        }

        // The second argument is the enabled flag of contentManager item (currentTranslation, 2).
        renderer.setText(text, AppState.app.contentManager.getItem(AppState.currentTranslation, 2).enabled);
        renderer.setRange(0, text.length);
        // Each query word is searched over the whole text, and each hit is added as a mark;
        // findNext signals the end with -1 in the first slot. The first mark then replaces the
        // offset from prepareSearch, so the page opens at the first hit.
        if (searching) {
            String[] qus = ((SearchActivity) activity).getWords();
            int[] c = renderer.getText();
            int len = c.length;
            ArabicTextMatcher m = ((SearchActivity) activity).getMatcher();
            m.setTextCodes(c, c.length);
            m.setRange(0, len);
            for (int qi = 0; qi < qus.length; ++qi) {
                m.setPattern(qus[qi]);
                m.resetSearch();
                int[] range;
                for (; (range = m.findNext())[0] != -1; ) {
                    renderer.addMark(range[0], range[1]);
                }
            }
            lastPageIndex = renderer.getFirstMark();
        }
        renderer.layoutText();
        // Integer division: a 1000 px view with 45 px lines counts 22 whole lines.
        renderer.setVisibleLines(viewHeight / renderer.lineHeight);
        renderer.updateVisibleLines();
        renderer.seekToOffset(lastPageIndex);
        // Cleared so that a later load without prepareSearch starts at offset 0.
        lastPageIndex = 0;

        // Handles are sized to one line of text.
        selector.setHandleSize(renderer.lineHeight);


        return true;
    }

    /**
     * Queues state for the next loadPage without loading anything: the offset to seek to and
     * whether to mark search hits. searching stays set for every later load until this method
     * changes it.
     */
    public final void prepareSearch(int pageID, int targetIndex, boolean flag) {
        searching = false;
        page = pageID;
        lastPageIndex = 0;
        touching = false;
        lastPageIndex = targetIndex;
        searching = flag;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        scrollY = canvas.getClipBounds().top;
        renderer.scrollToLine(scrollY / renderer.lineHeight);
        renderer.setCanvas(canvas);
        scrollRemainder = scrollY % renderer.lineHeight;
        renderer.setOrigin(marginX, offsetY + scrollY - scrollRemainder);
        renderer.drawLines();
        selector.draw(canvas);
    }


    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean bl;
        bl = true;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (selector.hitTest(x, y))
                    getParent().requestDisallowInterceptTouchEvent(true);
                touching = true;
                break;

            case MotionEvent.ACTION_UP:
                if (selector.consumeTap(touching))
                    handleTap(-1.0F, -1.0F);
                touching = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (selector.dragging > 0) {
                    int[] i = renderer.hitTest(x, y);
                    if (selector.dragHandle(i)) {
                        // Resetting before addMark leaves the selection as the only mark, so
                        // search highlights disappear once a handle moves.
                        renderer.reset();
                        renderer.addMark(selector.startIndex, selector.endIndex);
                        invalidate();
                    }
                }
                break;

            default:
                bl = super.onTouchEvent(event);
                break;
        }
        return bl;
    }


    @Override
    protected final void onMeasure(int w, int h) {
        h = renderer.lineHeight * renderer.lineCount + (viewHeight - renderer.visibleLines * renderer.lineHeight);
        setMeasuredDimension(MeasureSpec.getSize(w), h);

    }

    /**
     * Stores the size for the next loadPage and takes a margin off each side of the width: 1080 px
     * at scale 2.0 gives a margin of 14 and a width of 1052. The height is kept whole.
     */
    public final void setSize(int w, int h) {
        viewWidth = w;
        viewHeight = h;
        marginX = (int) (7.0F * AppState.scale);
        viewWidth -= marginX * 2;
        offsetY = 0;
    }

    public final boolean isSelecting() {
        return selector.active;
    }

    /**
     * Both ends are inclusive.
     */
    public final int[] getSelectTextIndexs() {
        return new int[]{selector.startIndex, selector.endIndex};
    }

    public final int[] getSelecTextByte() {
        // The range is inclusive, so start 5 and end 9 copy 5 codes. The copy's soft breaks
        // turn back into spaces; the renderer's text keeps its line breaks.
        int len = selector.endIndex - selector.startIndex + 1;
        int[] c = renderer.getText();
        // The start must not exceed end + 1 and both ends must lie inside the text, or the
        // allocation or the arraycopy throws.
        int[] _temp = new int[len];
        System.arraycopy(c, selector.startIndex, _temp, 0, len);
        com.prilavel.font.util.FontRenderer.replaceTabs(_temp, len);
        return _temp;
    }

    /**
     * A new ArabicTextConverter is built on each call to turn the selected codes into a String.
     */
    public final String getSelectedText(Context context) {
        int[] b = getSelecTextByte();
        ArabicTextConverter textConverter = new ArabicTextConverter(context);
        String str = textConverter.convertToDisplay(b);
        return str;
    }

    public final int getYScrollView() {
        return scrollY;
    }

    /**
     * If a selection is showing, a tap clears it and redraws this view. Otherwise hitTest at (x,
     * y) seeds a new selection unless it returns null, and parentView is redrawn, so setParentView
     * must have run first. In both cases the drag state is reset.
     */
    public final void handleTap(float x, float y) {
        if (selector.active) {
            selector.active = false;
            renderer.reset();
            invalidate();

        } else {
            int[] i = renderer.hitTest((int) x, (int) y);
            if (i != null) {
                selector.setSelection(i);
                renderer.reset();
                renderer.addMark(selector.startIndex, selector.endIndex);
                parentView.invalidate();
            }
        }
        selector.dragging = 0;

    }

    /**
     * Text offset at which the renderer's current top line starts.
     */
    public final int getTopIndex() {
        return renderer.getLineStart();
    }

    public final boolean getLastPage() {
        return renderer.isAtEnd();
    }


}
