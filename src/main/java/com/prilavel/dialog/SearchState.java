/*
 * Shared settings and results of one search, read and written by SearchActivity and SearchTask. It
 * holds the query, selected sections, mode, the searching stop flag, per-section match counts and
 * the final per-section verse lists.
 */
package com.prilavel.dialog;

import com.prilavel.activity.SearchActivity;

public final class SearchState {

    public String text;
    int[] matchCounts;
    public int[][] results;
    public boolean searching;
    public int startIndex;
    public int endIndex;
    public boolean[] selected;
    public String[] words;
    public int searchMode;
    public SearchTask searchTask;
    public ArabicTextMatcher matcher;
    int chunkSize;
    SearchActivity activity;

    public SearchState(SearchActivity activity) {
        this.words = null;
        this.results = null;
        this.searchMode = -1;
        this.searching = false;
        this.activity = activity;
        this.matcher = new ArabicTextMatcher();
    }
}
