/*
 * Lets the user search the sections ticked in three check boxes and open a hit in the viewer for
 * the current type. A query that contains a space first asks through the option menu how to match
 * its words. The chosen mode goes to runSearch, which fills a new SearchState and runs a
 * SearchTask on it. showProgressDialog and updateProgress show a seek bar and hit count, and
 * dismissing that dialog cancels the task and builds the grouped result list. Tapping a result
 * passes every hit, flattened into one array, plus the tapped position to the viewer activity.
 */
package com.prilavel.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.cache.PagePartsView;
import com.prilavel.cache.TextSelectView;
import com.prilavel.cache.PageView;
import com.prilavel.dialog.ArabicTextMatcher;
import com.prilavel.dialog.ChildItem;
import com.prilavel.dialog.ProgressDialogKeyListener;
import com.prilavel.dialog.DismissCallback;
import com.prilavel.dialog.GroupItem;
import com.prilavel.dialog.GroupedListAdapter;
import com.prilavel.dialog.ProgressDialogHelper;
import com.prilavel.dialog.SearchState;
import com.prilavel.dialog.SearchTask;
import com.prilavel.f.menu.OptionMenuDialog;
import com.prilavel.f.menu.OptionMenuListener;
import com.prilavel.kimia.R;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, OptionMenuListener, DismissCallback {

    /**
     * Replaced by each runSearch; it holds the query, mode, selection, task and the per-section
     * results read by the list code.
     */
    SearchState searchState;
    /**
     * Chooses the viewer in openSelectedResult (0, 1 or 2); read from the intent, default 1.
     */
    int type;
    private int contentId;
    private View rootView;
    private String searchText;
    private EditText searchEdit;
    private int screenWidth;
    private int screenHeight;
    private OptionMenuDialog optionMenu;
    /**
     * Stored into a static field of the matching page view class when a result opens.
     */
    SearchActivity self = this;
    /**
     * Raw list of GroupItem built by populateList, one per checked section.
     */
    private List groups;
    private ExpandableListView expandableListView;
    /**
     * Section index of each shown group, in group order; for example, with only the second and
     * third boxes checked it is {1, 2}.
     */
    private int[] selectedTypes;

    /**
     * Checked state of the three boxes, indexed like the fehrestNames titles; runSearch hands this
     * same array to SearchState.
     */
    private boolean[] selectedSubjects = new boolean[3];
    private ProgressDialogHelper progressHelper;
    /**
     * Flat result position handed to the viewer as the "current" extra.
     */
    int currentIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.search_layout, null);
        AppUtils.setTitle(rootView, getString(R.string.search_title));
        setContentView(rootView);

        Bundle currentBundle = this.getIntent().getExtras();
        // getExtras must not be null; a missing key falls back to 1.
        type = currentBundle.getInt("type", 1);
        contentId = currentBundle.getInt("contentID", 1);

        ImageView btnSearch = (ImageView) rootView.findViewById(R.id.ivSearch);
        btnSearch.setOnClickListener(this);
        searchEdit = (EditText) rootView.findViewById(R.id.edtSearch);
        searchEdit.setTypeface(AppState.fontText);

        // The three boxes take their labels from the first three fehrestNames entries, in this
        // order.
        int[] subjectIds = new int[]{R.id.cbKhotbe, R.id.cbNameh, R.id.cbHekmat};
        String[] subjectNames = getResources().getStringArray(R.array.fehrestNames);
        CheckedTextView subjectCheckbox;
        for (int i = 0; i < subjectIds.length; i++) {
            subjectCheckbox = (CheckedTextView) rootView.findViewById(subjectIds[i]);
            subjectCheckbox.setTypeface(AppState.fontTitle);
            subjectCheckbox.setOnClickListener(this);
            subjectCheckbox.setText("  " + subjectNames[i]);
        }

        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

        optionMenu = AppState.app.optionMenu;

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // Kept for sizing the option menu in startSearch.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        self = this;
        AppState.flagL = AppState.app.tabMenu.needsActivation();
    }

    private void setupExpandableList() {
        expandableListView = findViewById(R.id.expandableListView);

        GroupedListAdapter groupedAdapter = new GroupedListAdapter(this, expandableListView, groups, true, false);
        expandableListView.setAdapter(groupedAdapter);

        expandableListView.setOnChildClickListener(new SearchChildClickListener(this));

        expandableListView.setOnGroupClickListener(new SearchGroupClickListener(this));

        // One group exists per entry of selectedTypes, so every group is expanded.
        for (int i = 0; i < selectedTypes.length; i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * Opens the viewer for the current type and passes the activity to it through a static field
     * of that viewer's page view class.
     */
    static void openSelectedResult(SearchActivity activity) {
        Intent intent = null;
        switch (activity.type) {
            case 0:
                intent = new Intent(activity, ViewPagerDoa.class);
                PagePartsView.hostActivity = activity.self;
                break;
            case 1:
                intent = new Intent(activity, ViewPagerTarjomeh.class);
                PageView.activity = activity.self;
                break;
            case 2:
                intent = new Intent(activity, ViewPagerTafsir.class);
                TextSelectView.activity = activity.self;
                break;
            default:
                break;
        }
        // All hits flattened across sections; "current" indexes into this array.
        intent.putExtra("arrayIndex", activity.buildSearchIds());
        intent.putExtra("current", activity.currentIndex);
        intent.putExtra("isSearch", true);
        intent.putExtra("remindpoint", 0);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearch:
                startSearch();
                break;
            // The flag and the view's checked state are toggled together so they stay in step.
            case R.id.cbKhotbe:
                selectedSubjects[0] = !selectedSubjects[0];
                ((CheckedTextView) v).toggle();
                break;
            case R.id.cbNameh:
                selectedSubjects[1] = !selectedSubjects[1];
                ((CheckedTextView) v).toggle();
                break;
            case R.id.cbHekmat:
                selectedSubjects[2] = !selectedSubjects[2];
                ((CheckedTextView) v).toggle();
                break;
        }
    }

    /**
     * Rejects an empty query or having no box checked, with a toast. A query with a space opens
     * the option menu, and the search then runs from onOptionSelected. A single word runs at once
     * with mode 3, the same mode as menu item 0.
     */
    final void startSearch() {
        searchText = searchEdit.getText().toString().trim();
        if (searchText.length() <= 0) {
            Toast.makeText(this, getResources().getString(R.string.EmptySearchValueError), Toast.LENGTH_LONG).show();
            return;
        }

        if (!selectedSubjects[0] && !selectedSubjects[1] && !selectedSubjects[2]) {
            Toast.makeText(this, getResources().getString(R.string.NotSelectSubjectSearchValueError), Toast.LENGTH_LONG)
                    .show();
            return;
        }

        if (searchText.contains(" ")) {
            String[] searchTypes = getResources().getStringArray(R.array.search_types);
            optionMenu.setup(this, this, searchTypes, screenWidth, screenHeight);
            optionMenu.show();
            return;
        }

        runSearch(3);
    }

    @Override
    public final void onOptionSelected(int itemIndex) {
        // Menu positions do not equal mode numbers: item 0 gives mode 3, matching the single-word
        // default.
        runSearch(switch (itemIndex) {
            case 0 -> 3;
            case 1 -> 1;
            case 2 -> 2;
            default -> 0;
        });
    }

    /**
     * Runs only when a box is checked. Because selectedSubjects is shared by reference, ticking a
     * box later also changes the running state's selection.
     */
    private void runSearch(int searchMode) {
        if (selectedSubjects[0] || selectedSubjects[1] || selectedSubjects[2]) {
            searchState = new SearchState(this);

            searchState.searchMode = searchMode;
            searchState.text = searchText;
            searchState.selected = selectedSubjects;
            searchState.startIndex = contentId;
            searchState.endIndex = type;

            SearchState state = searchState;
            if (state.text != null && state.text.length() > 0) {
                state.searching = true;
                if (state.searchTask != null) {
                    state.searchTask = null;
                }
                state.searchTask = new SearchTask(state);
                state.searchTask.execute(new String[]{"fff"});
            }
        }
    }

    @Override
    public final void onMenuCanceled() {
    }

    /**
     * Builds a new full-screen translucent dialog with a seek bar and a hit count starting at 0.
     * Its cancel button and key events go to the helper, which gets this activity as its
     * DismissCallback.
     */
    public final void showProgressDialog() {
        progressHelper = null;
        progressHelper = new ProgressDialogHelper();
        ProgressDialogHelper dialog = progressHelper;
        String title = new StringBuilder(String.valueOf(getString(R.string.message_count_found)))
                .append(" : 0").toString();

        dialog.callback = this;
        dialog.context = this;
        dialog.title = title;
        dialog.inflater = (LayoutInflater) dialog.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (dialog.dialog == null) {
            dialog.dialog = new Dialog(dialog.context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        }

        dialog.dialog.setOnKeyListener(new ProgressDialogKeyListener(dialog));

        View layout = dialog.inflater.inflate(R.layout.seekbar_search, null);
        // The width is the smaller screen side minus 60, so it fits in either orientation; for
        // example 1080 by 1920 gives 1020.
        int smallerSide = AppState.displayWidth > AppState.displayHeight
                ? AppState.displayHeight
                : AppState.displayWidth;
        int dialogWidth = smallerSide - 60;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dialogWidth,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        dialog.messageView = (TextView) layout.findViewById(R.id.titlelabel);
        dialog.messageView.setTypeface(AppState.fontText);
        dialog.messageView.setText(dialog.title);

        Button cancelButton = (Button) layout.findViewById(R.id.btnCancel);
        cancelButton.setTypeface(AppState.fontText);
        cancelButton.setOnClickListener(dialog);

        dialog.seekBar = (SeekBar) layout.findViewById(R.id.seek_bar_di);

        dialog.dialog.setContentView(layout, params);
        dialog.dialog.show();
    }

    /**
     * The seek bar only moves forward, while the count text always updates. It needs
     * showProgressDialog to have run first.
     */
    public final void updateProgress(int progress, int progressCount) {
        ProgressDialogHelper p = progressHelper;
        if (progress > p.seekBar.getProgress()) {
            p.seekBar.setProgress(progress);
        }
        String string = p.context.getString(R.string.message_count_found);
        String title = new StringBuilder(String.valueOf(string)).append(" : ").append(progressCount).toString();
        p.messageView.setText(title);
    }

    /**
     * Dismisses and drops the helper; a later updateProgress needs a new showProgressDialog.
     */
    public final void hideProgressDialog() {
        progressHelper.dismiss();
        progressHelper = null;
    }

    /**
     * Turns searchState.results (one hit array per section, indexed 0 to 2) into one group per
     * checked section, with one child per hit titled by its fehrest name, and then rebuilds the
     * list.
     */
    public final void populateList() {
        groups = new ArrayList<>();
        int[][] results = searchState.results;

        String[] titles = getResources().getStringArray(R.array.fehrestNames);

        int count = 0;
        for (boolean selectedSubject : selectedSubjects) {
            if (selectedSubject)
                count++;
        }

        // The first pass counts checked sections to size the array, and the second fills it in
        // section order.
        selectedTypes = new int[count];

        int typeIndex = 0;
        for (int i = 0; i < selectedSubjects.length; i++) {
            if (selectedSubjects[i]) {
                switch (i) {
                    case 0 -> selectedTypes[typeIndex] = 0;
                    case 1 -> selectedTypes[typeIndex] = 1;
                    case 2 -> selectedTypes[typeIndex] = 2;
                }
                typeIndex++;
            }
        }

        for (int i = 0; i < selectedSubjects.length; i++) {
            if (selectedSubjects[i]) {
                GroupItem group = new GroupItem();
                group.title = titles[i];
                groups.add(group);

                // Unchecked sections get no group, even if results holds a row for them.
                for (int resultItem : results[i]) {
                    ChildItem child = new ChildItem(group);
                    child.title = AppUtils.getFehrestName(this, resultItem);
                    child.pageNumber = resultItem;
                    group.children.add(child);
                }
            }
        }

        setupExpandableList();
    }

    /**
     * Concatenates every row of results in section order, including rows of unchecked sections;
     * for example {4, 9}, {7}, {2} gives {4, 9, 7, 2}. The first loop sizes the array and the
     * second copies into it.
     */
    final int[] buildSearchIds() {
        int[][] results = searchState.results;

        int total = 0;
        int r = 0;
        while (r < results.length) {
            total += results[r].length;
            r++;
        }

        int[] searchIds = new int[total];
        int pos = 0;
        r = 0;
        while (r < results.length) {
            System.arraycopy(results[r], 0, searchIds, pos, results[r].length);
            pos += results[r].length;
            r++;
        }
        return searchIds;
    }

    // Position of a child in the flattened result list of all groups
    static int getFlatIndex(SearchActivity activity, int groupPosition, int childPosition) {
        // For rows {4, 9}, {7} and {2}, the group of section 2 with child 0 gives 2 + 1 + 0 = 3.
        int[][] results = activity.searchState.results;
        int offset = 0;
        // Sums the lengths of all rows before the group's section, so the position matches the
        // array built by buildSearchIds.
        for (int g = 0; g < activity.selectedTypes[groupPosition]; g++) {
            offset += results[g].length;
        }
        return offset + childPosition;
    }

    public final String[] getWords() {
        return searchState.words;
    }

    public final ArabicTextMatcher getMatcher() {
        return searchState.matcher;
    }

    /**
     * Dismissing the progress dialog ends the search: the task is cancelled, publishResults is
     * called on it, and the list is built from the state's results.
     */
    @Override
    public final void onDismiss() {
        SearchState state = searchState;
        state.searching = false;
        state.searchTask.cancel(true);
        SearchTask.publishResults(state.searchTask);

        populateList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.setKeepScreenOn(getWindow());

        // Null until a search has produced a list; otherwise the adapter is refreshed each time
        // the activity resumes.
        if (expandableListView != null) {
            ExpandableListAdapter adapter = expandableListView.getExpandableListAdapter();
            ((GroupedListAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
