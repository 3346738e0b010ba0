package com.prilavel.cache;

/**
 * One page span, with inclusive indexes and its layout data.
 */
final class PagePart {
    final PageView2 owner;
    int start;
    int end;
    /**
     * -1 means this part has no translation.
     */
    int translationStart;
    int translationEnd;
    /**
     * -1 for gap text without a sound part.
     */
    int itemIndex;
    int textHeight;
    int translationHeight;
    int[] textBreaks;
    int[] translationBreaks;
    int[] textBreakWidths;
    int[] translationBreakWidths;

    private PagePart(PageView2 owner) {
        this.owner = owner;
    }

    PagePart(PageView2 owner, byte unused) {
        this(owner);
    }
}
