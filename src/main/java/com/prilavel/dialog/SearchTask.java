/*
 * Runs a verse search off the UI thread using the settings in SearchState. onPreExecute sizes the
 * per-section match buffers. doInBackground reads each verse of every selected section through the
 * app's VerseReader, records the numbers of matching verses, and reports percent done and the
 * total number of matches. onPostExecute copies the filled part of the buffers into state.results
 * before the activity hides its progress dialog and fills its list. Clearing state.searching stops
 * the scan at the next verse.
 */
package com.prilavel.dialog;

import android.os.AsyncTask;

import com.prilavel.cache.AppState;
import com.prilavel.cache.VerseReader;

public final class SearchTask extends AsyncTask {

    final SearchState state;
    int[][] buffers;

    public SearchTask(SearchState state) {
        this.state = state;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        String query = this.state.text;
        // Mode 3 searches the whole query as one phrase. Other modes split on single spaces, so
        // doubled spaces yield empty words, which findNext never matches.
        this.state.words = (this.state.searchMode == 3 ? new String[]{query} : query.split(" "));

        int totalVerses = 0;
        // Counts the verses to scan for the percentage; subjectStarts needs one more entry than
        // selected. If nothing is selected, the total stays zero but is never divided by, since no
        // verse is read.
        for (int i = 0; i < this.state.selected.length; i++) {
            this.state.matchCounts[i] = 0;
            if (this.state.selected[i])
                totalVerses += AppState.subjectStarts[i + 1] - AppState.subjectStarts[i];
        }

        VerseReader reader = AppState.app.textReader;
        // Resets the reader slot chosen by endIndex to book startIndex before any readVerse call.
        int type = this.state.endIndex;
        reader.type = type;
        reader.bookNumber[type] = this.state.startIndex;
        reader.blockIndex[type] = 0;
        reader.verseCount[type] = 0;
        reader.buildBasePath();
        reader.streams[type] = VerseReader.closeStream(reader.streams[type]);
        reader.sectionSizes[type] = reader.readInfo();

        int versesScanned = 0;
        for (int section = 0; this.state.searching && section < this.state.selected.length; section++) {
            if (this.state.selected[section]) {
                for (int verse = AppState.subjectStarts[section]; this.state.searching && verse < AppState.subjectStarts[section + 1]; verse++) {
                    versesScanned++;
                    int[] verseData = AppState.app.textReader.readVerse(verse);

                    int matchIndex = -1;
                    int wordCount = this.state.words.length;
                    // mode 1 needs every word to match, modes 0, 2 and 3 need any one of them
                    boolean foundAll = this.state.searchMode != 3 && this.state.searchMode != 0 && this.state.searchMode != 2;

                    for (int w = 0; w < wordCount; w++) {
                        this.state.matcher.setPattern(this.state.words[w]);
                        this.state.matcher.setTextCodes(verseData, verseData.length);
                        // The cursor must be reset after setting new text, because searchPos
                        // carries over from the previous word or verse.
                        this.state.matcher.resetSearch();
                        matchIndex = this.state.matcher.findNext()[0];

                        if ((this.state.searchMode == 3 || this.state.searchMode == 0 || this.state.searchMode == 2) && matchIndex != -1) {
                            foundAll = true;
                            break;
                        }
                        if (this.state.searchMode == 1 && matchIndex == -1) {
                            foundAll = false;
                            break;
                        }
                    }

                    // For a mode outside 0 to 3, foundAll stays true, so the last word's result
                    // alone decides the verse.
                    if (!foundAll)
                        matchIndex = -1;

                    if (matchIndex != -1) {
                        // Capacity is counted in chunks, and when the buffer is full it grows by
                        // 500 chunks; e.g. with chunkSize 1, the 501st match copies 500 entries
                        // into a new array of 1000.
                        int maxMatches = this.buffers[section].length / this.state.chunkSize;
                        if (this.state.matchCounts[section] >= maxMatches) {
                            int[] expanded = new int[(maxMatches + 500) * this.state.chunkSize];
                            System.arraycopy(this.buffers[section], 0, expanded, 0, maxMatches * this.state.chunkSize);
                            this.buffers[section] = null;
                            this.buffers[section] = expanded;
                        }
                        this.buffers[section][this.state.matchCounts[section] * this.state.chunkSize] = verse;
                        this.state.matchCounts[section]++;
                    }

                    // E.g. 250 of 1000 verses scanned gives 25. The match total adds only sections
                    // 0 to 2, so selected needs at least three entries.
                    int progress = (versesScanned * 100) / totalVerses;
                    publishProgress(new String[]{String.valueOf(progress), String.valueOf(this.state.matchCounts[0] + this.state.matchCounts[1] + this.state.matchCounts[2])});
                }
            }
        }

        VerseReader reader2 = AppState.app.textReader;
        // Drops the reader's offsets for the slot this search used.
        reader2.offsets[reader2.type] = null;
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Runs on the UI thread; the results are copied before the activity reads them in
        // populateList.
        SearchTask.publishResults(this);
        this.state.activity.hideProgressDialog();
        this.state.activity.populateList();
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        // Both values arrive as strings from publishProgress: the percentage first, then the total
        // number of matches.
        String[] progressValues = (String[]) values;
        this.state.activity.updateProgress(Integer.parseInt(progressValues[0]), Integer.parseInt(progressValues[1]));
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Allocated here, before the task is queued, so a Cancel before the scan starts finds
        // empty buffers to copy.
        this.state.chunkSize = 1;
        this.state.matchCounts = new int[this.state.selected.length];
        this.buffers = new int[this.state.selected.length][this.state.chunkSize * 500];
        this.state.activity.showProgressDialog();
    }

    public static void publishResults(SearchTask task) {
        task.copyResults();
    }

    /**
     * Each results row holds exactly matchCounts[i] chunks, leaving out the unused tail of the
     * growth buffer; an unselected section gets an empty array.
     */
    private void copyResults() {
        this.state.results = null;
        this.state.results = new int[this.state.selected.length][];
        for (int i = 0; i < this.state.selected.length; i++) {
            this.state.results[i] = new int[this.state.matchCounts[i] * this.state.chunkSize];
            for (int j = 0; j < this.state.matchCounts[i]; j++) {
                for (int k = 0; k < this.state.chunkSize; k++) {
                    this.state.results[i][(this.state.chunkSize * j) + k] = this.buffers[i][(this.state.chunkSize * j) + k];
                }
            }
        }
    }
}
