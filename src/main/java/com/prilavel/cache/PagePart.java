/*
 * Holds one part of a page: inclusive text and translation index ranges, its sound-part index,
 * heights, and stored line-break data.
 */
package com.prilavel.cache;

final class PagePart {
    final PagePartsView owner;
    int start;
    int end;
    int translationStart;
    int translationEnd;
    int itemIndex;
    int textHeight;
    int translationHeight;
    int[] textBreaks;
    int[] translationBreaks;
    int[] textBreakWidths;
    int[] translationBreakWidths;

    PagePart(PagePartsView owner) {
        this.owner = owner;
    }
}
