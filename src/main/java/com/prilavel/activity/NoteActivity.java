/*
 * Shows the user's saved notes of one type as an expandable list of named groups, with the notes
 * as children, backed by Group_Tbl and Re_Pe_tbl through GroupPageDao. The user can add, rename
 * and delete groups and delete notes. When started with the "add" extra, it first asks to save the
 * passed page, index, content id and comment into the last group row, which is treated as the
 * default group, and closes once the save message is answered. Every database change is followed
 * by refreshList, which reloads groupRows and rebuilds the adapter so that list positions match
 * row indexes. Long clicks record the touched positions that the option menu, edit dialog and
 * delete steps read later, and pendingAction records which dialog is open so onConfirm and
 * onCancel know what to do.
 */
package com.prilavel.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.data.ItemDetail;
import com.prilavel.data.ItemInfo;
import com.prilavel.database.GroupPageDao;
import com.prilavel.dialog.ChildItem;
import com.prilavel.dialog.GroupItem;
import com.prilavel.dialog.GroupedListAdapter;
import com.prilavel.dialog.InputDialog;
import com.prilavel.dialog.InputDialogListener;
import com.prilavel.dialog.PlayListener;
import com.prilavel.dialog.TextSubmitListener;
import com.prilavel.kimia.R;
import com.prilavel.f.menu.OptionMenuDialog;
import com.prilavel.f.menu.OptionMenuListener;

import java.util.ArrayList;
import java.util.List;

public class NoteActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, OptionMenuListener, InputDialogListener, TextSubmitListener, PlayListener {
    /**
     * Selects which groups and notes are loaded and how child titles are built; fillList handles 0
     * to 3, and type 3 also turns on the header title, play buttons and refresh on resume. It is
     * set from the "re_type" extra, otherwise 2.
     */
    int noteType = 2;
    private int contentId;
    /**
     * Set from the "add" extra; resetForm clears it, which is why onCreate sets it again after
     * calling resetForm.
     */
    boolean addMode = false;

    private LayoutInflater inflater;
    private View addNoteView;

    /*группов в сфере редактирования */
    private EditText groupNameEdit;

    private ExpandableListView expandList;

    private OptionMenuDialog optionsDialog;

    private InputDialog messageDialog;

    /**
     * Screen size in pixels, passed to the option menu on each long click to place it.
     */
    private int displayWidth;
    private int displayHeight;

    /* ссылка данные*/
    private int pendingAction;
    /**
     * Fields of the note being added: page, index, content id and comment come from the intent
     * extras and are written together by saveNoteToGroup; indexPage is -1 outside add mode.
     */
    private int pageNumber;
    /**
     * Whether the last long click hit a group or a child; onOptionSelected reads it to choose
     * between deleting a group and deleting a note.
     */
    private int packedType;
    private int indexPage;
    /**
     * Set by the last long click: groupPosition indexes groupRows and childPosition indexes that
     * group's items (-1 for a group); deleteNote, onOptionSelected and onSubmit read them later.
     */
    private int groupPosition;
    private int childPosition;
    private String comment;

    /* многие списки поставщиков*/
    private GroupedListAdapter expandAdapter;
    /*поддержка для групп добавить*/
    private List groups;

    /* все группы текущего типа из базы данных*/
    ItemInfo[] groupRows;
    /**
     * Opened in onCreate and used for every read and write; inserts, updates and deletes go
     * directly through its database field.
     */
    GroupPageDao dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shared option menu is set up again with this activity as its listener on every long
        // click.
        optionsDialog = AppState.app.optionMenu;
        this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.addNoteView = this.inflater.inflate(R.layout.addnote, null);
        setContentView(addNoteView);

        TextView searchTextView = addNoteView.findViewById(R.id.search_text_view);
        groupNameEdit = addNoteView.findViewById(R.id.search_edit_view);
        AppUtils.applyFont(searchTextView);
        groupNameEdit.setTypeface(AppState.fontText);
        searchTextView.setTypeface(AppState.fontText);
        TextView addGroup = addNoteView.findViewById(R.id.add_group);
        addGroup.setOnClickListener(this);
        addGroup.setTypeface(AppState.fontText);
        /* получить размер экрана для позиции меню*/
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();

        // Stores in AppState.flagL whether the tab menu reports that it needs activation.
        AppState.flagL = AppState.app.tabMenu.needsActivation();

        dbHelper = new GroupPageDao(this);
        // Must be opened before resetForm or refreshList run below, since both query through it.
        dbHelper.openDatabase();
		
		/* добавить в группу*/
        Bundle bundle = this.getIntent().getExtras();
        boolean isShowHeader = false;
        if (null != bundle) {
            isShowHeader = bundle.getBoolean("isShowHeader", false);
            this.addMode = bundle.getBoolean("add", false);
            this.noteType = bundle.getInt("re_type", 2);
            if (this.addMode) {

                String bundleComment;
                //get value
                int bunPageNumber = bundle.getInt("page");
                int bunIndexPage = bundle.getInt("index");
                int bunContentID = bundle.getInt("contentID");
                bundleComment = bundle.getString("comment");
                // A missing comment extra becomes an empty string, so the inserted comment column
                // gets "" rather than null.
                if (bundleComment == null)
                    bundleComment = "";

                // resetForm loads the list, sets addMode to false and indexPage to -1, so the
                // extras are first read into locals and only assigned to the fields after it.
                resetForm();

                //set value
                this.pageNumber = bunPageNumber;
                this.indexPage = bunIndexPage;
                this.addMode = true;
                this.contentId = bunContentID;
                this.comment = bundleComment;

                //Ask to add to the default group
                String message;
                // Action 2 makes onConfirm save the note into the last group; cancelling leaves
                // the activity open with nothing saved.
                this.pendingAction = 2;
                if (this.noteType == 3) {
                    message = getString(R.string.addToPersonalDefualtGroup);
                } else {
                    message = getString(R.string.addToRemindDefualtGroup);
                }

                if (null != this.messageDialog)
                    this.messageDialog = null;
                this.messageDialog = new InputDialog();
                this.messageDialog.configureWithMode(this,
                        this,
                        message,
                        3);
                this.messageDialog.show();

                // The header is shown only in add mode, and only type 3 gets a title; other types
                // get an empty title.
                if (isShowHeader) {
                    this.addNoteView.findViewById(R.id.header).setVisibility(View.VISIBLE);

                    String title = "";
                    switch (this.noteType) {
                        case 3: {
                            title = this.getString(R.string.personal_list);
                            break;
                        }
                    }
                    AppUtils.setTitle(this.addNoteView, title);
                }
            }
        }

        // Outside add mode the list still needs its first load; in add mode resetForm has already
        // run above.
        if (!this.addMode)
            resetForm();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.setKeepScreenOn(this.getWindow());
        // Only type 3 reloads on every resume; other types keep the list built in onCreate or by
        // the last change made here.
        if (this.noteType == 3)
            refreshList();
    }

    final void saveNoteToGroup(int selectedItemPosition) {

        // groupId holds the group id that notes store in group_id and groups store in g_id.
        int gId = groupRows[selectedItemPosition].groupId;
        ContentValues values = new ContentValues();
        values.put("group_id", Integer.valueOf(gId));
        values.put("pageNumber", Integer.valueOf(pageNumber));
        values.put("indexPage", Integer.valueOf(indexPage));
        values.put("comment", comment);
        values.put("type", Integer.valueOf(noteType));
        values.put("contentID", Integer.valueOf(contentId));
        dbHelper.database.insert("Re_Pe_tbl", null, values);
        // Action 3 makes both buttons of the save message close the activity, through onConfirm or
        // onCancel.
        this.pendingAction = 3;
        final InputDialog messagDialog = new InputDialog();
        messagDialog.configureWithMode(this, this,
                this.getString(R.string.save_ok),
                4);
        messagDialog.show();
        refreshList();
    }

    private void createGroup(String groupName) {
        ContentValues values = new ContentValues();
        values.put("title", groupName);
        values.put("type", Integer.valueOf(noteType));
        // The new group is stored with the current noteType so that getGroupsByType returns it in
        // the refresh.
        dbHelper.database.insert("Group_Tbl", null, values);
        refreshList();
    }

    private void deleteNote() {

        // The group's items are fetched again with the same call fillList used, so childPosition
        // is expected to index the same order; the delete matches both the item id and the type.
        int gId = groupRows[groupPosition].groupId;
        ItemDetail[] items = dbHelper.getItemsByGroup(gId, noteType);
        int itemId = items[childPosition].id;
        dbHelper.database.delete("Re_Pe_tbl", "id=" + itemId + " and type=" + noteType, null);
        refreshList();
    }

    /*рисует содержимое инициировать списка
	 * добавить элементы в группе
	 * добавить групп */
    private void refreshList() {

        // groups is rebuilt by fillList in the order of groupRows, so index i in the list matches
        // row i.
        this.groups = new ArrayList();

        groupRows = null;
        groupRows = dbHelper.getGroupsByType(this.noteType);

        fillList(groupRows);
        this.expandList = findViewById(R.id.expand_list);
        this.expandList.setOnItemLongClickListener(this);
        boolean isForListenFragment = this.noteType == 3;
        // A new adapter is created on every refresh; the last argument is true only for type 3,
        // whose play callback goes to onPlay here.
        this.expandAdapter = new GroupedListAdapter(this, this.expandList, this.groups, false, isForListenFragment);
        if (this.noteType == 3)
            this.expandAdapter.setPlayListener(this);
        this.expandList.setAdapter(this.expandAdapter);

        this.expandList.setOnGroupClickListener(new NoteGroupClickListener(this));
        this.expandList.setOnChildClickListener(new NoteChildClickListener(this));
    }

    private void fillList(ItemInfo[] groupRows) {
        // Adds one GroupItem per group row in order, each holding children built from that group's
        // items for the current type.
        for (int i = 0; i < groupRows.length; i++) {
            //add group
            GroupItem groupItem = new GroupItem();
            groupItem.title = groupRows[i].label;
            groups.add(groupItem);
            //add child
            ItemDetail[] remindPersonalArray = dbHelper.getItemsByGroup(groupRows[i].groupId, this.noteType);
            if (null != remindPersonalArray) {
                // Reset for each group; it carries the previous child's title, which the default
                // case reuses.
                String itemTitle = "";
                for (int remindChildIndex = 0; remindChildIndex < remindPersonalArray.length; remindChildIndex++) {
                    int pageNumber = remindPersonalArray[remindChildIndex].page;
                    int noteContentId = remindPersonalArray[remindChildIndex].contentId;
                    String remindTitle = "";
                    // Type 1 titles start with the content title from contentManager (kind 2),
                    // followed by " - ".
                    switch (this.noteType) {
                        case 1: {
                            remindTitle = AppState.app.contentManager.getTitle(noteContentId, 2) + " - ";
                            break;
                        }
                    }
                    // Every type then adds the index name and the subject text of the page. For
                    // type 2, page 5 and text "abc", this gives "<index name of 5> - <subject of
                    // 5> : abc"; blank or whitespace-only text adds nothing.
                    remindTitle += AppUtils.getFehrestName(this, pageNumber) + " - " + AppState.app.subjectTextDao.getSubjectText(pageNumber);
                    switch (this.noteType) {
                        case 1: {
                            // Type 1 appends the Tarjome label, the content title again, and the
                            // note text if it is not blank.
                            remindTitle += getResources().getString(R.string.Tarjome) + " " + AppState.app.contentManager.getTitle(remindPersonalArray[remindChildIndex].contentId, 2);
                            if (null != remindPersonalArray[remindChildIndex].text && remindPersonalArray[remindChildIndex].text.trim().length() > 0)
                                remindTitle += " : " + remindPersonalArray[remindChildIndex].text;
                            break;
                        }
                        case 0: {
                            // Type 0 appends the Tafsir label with the kind-3 content title and
                            // then, with no break, falls into case 2 to append the text.
                            remindTitle += getResources().getString(R.string.Tafsir) + " " + AppState.app.contentManager.getTitle(remindPersonalArray[remindChildIndex].contentId, 3);
                        }
                        // fall through to append the note text
                        case 2: {
                                if (null != remindPersonalArray[remindChildIndex].text && remindPersonalArray[remindChildIndex].text.trim().length() > 0)
                                    remindTitle += " : " + remindPersonalArray[remindChildIndex].text;
                            break;
                        }
                        // Type 3 keeps only the index name and subject.
                        case 3:
                            break;
                        default:
                            // keep the previous item's title
                            remindTitle = itemTitle;
                            break;
                    }
                    itemTitle = remindTitle;

                    ChildItem item = new ChildItem(groupItem);
                    item.title = itemTitle;
                    groupItem.children.add(item);
                }
            }
        }
    }

    final void loadSabtDoaActivity(int groupIndex, int childIndex) {

        // Opens ViewPagerDoa at the chosen item's page, passing its line as "remindpoint"; the
        // indexes follow the same group and item order as the list.
        ItemDetail[] doaArray = dbHelper.getItemsByGroup(groupRows[groupIndex].groupId, noteType);
        Intent doakhonandeh = new Intent(this, ViewPagerDoa.class);
        doakhonandeh.putExtra("current", doaArray[childIndex].page);
        doakhonandeh.putExtra("remindpoint", doaArray[childIndex].line);
        this.startActivity(doakhonandeh);
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    final void loadSabtTarjomeActivity(int groupIndex, int childIndex) {

        ItemDetail[] tarjomeArray = dbHelper.getItemsByGroup(groupRows[groupIndex].groupId, noteType);
        int lastSoreh = tarjomeArray[childIndex].contentId;
        // The content must be ready in contentManager (kind 2) before the viewer opens; otherwise
        // only a toast is shown and nothing else changes.
        if (!AppState.app.contentManager.isItemReady(lastSoreh, 2, 1)) {
            Toast.makeText(this, this.getString(R.string.NotFindViewTarjomeh), Toast.LENGTH_LONG).show();
        } else {
            // Sets the global current translation and resets the stored translation position
            // before starting ViewPagerTarjomeh at the item's page and line.
            AppState.currentTranslation = lastSoreh;
            AppState.app.appPreferences.resetTransCurrent();
            Intent viewActivity = new Intent(this, ViewPagerTarjomeh.class);
            viewActivity.putExtra("current", tarjomeArray[childIndex].page);
            viewActivity.putExtra("remindpoint", tarjomeArray[childIndex].line);
            this.startActivity(viewActivity);
            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    final void loadSabtComentingActivity(int groupIndex, int childIndex) {
        ItemDetail[] comentArray;
        comentArray = dbHelper.getItemsByGroup(groupRows[groupIndex].groupId, noteType);
        int lastSoreh = comentArray[childIndex].contentId;
        // Same flow as the translation case, but with kind 3, AppState.currentTafsir,
        // resetCommentCurrent and ViewPagerTafsir.
        if (!AppState.app.contentManager.isItemReady(lastSoreh, 3, 1)) {
            Toast.makeText(this, getString(R.string.NotFindViewTafsir), Toast.LENGTH_LONG).show();
        } else {
            AppState.currentTafsir = lastSoreh;
            AppState.app.appPreferences.resetCommentCurrent();
            Intent viewActivity = new Intent(this, ViewPagerTafsir.class);
            viewActivity.putExtra("current", comentArray[childIndex].page);
            viewActivity.putExtra("remindpoint", comentArray[childIndex].line);
            this.startActivity(viewActivity);
            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /* перезагрузка по умолчанию и т. д.*/
    private void resetForm() {
        // Refreshes first and then clears add mode; onCreate relies on this order when it assigns
        // the add-mode fields afterwards.
        refreshList();
        this.addMode = false;
        this.indexPage = -1;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            /* пользователь нажал добавить группы кнопки*/
            case R.id.add_group: {

                // The text is not trimmed, so a name made only of spaces counts as non-empty; it
                // is compared case-insensitively with the titles currently in the list.
                String groupTitle = groupNameEdit.getText().toString();
                /* если длина> 0 я заканчиваю существующих групп
				 * адаптер для проверки 
				 * групп, если адаптера существует групп с тем же именем
				 * Выдает сообщение об ошибке. еще д.б. опер с новой группы*/
                if (groupTitle.length() > 0) {
                    boolean sameName = false;
                    for (int i = 0; i < groups.size(); i++) {
                        if (groupTitle.equalsIgnoreCase(((GroupItem) groups.get(i)).title)) {
                            sameName = true;
                            break;
                        }
                    }
                    if (sameName) {
                        // Under action 1, confirming this message still creates the group with the
                        // same text through onConfirm, while cancelling drops it.
                        this.pendingAction = 1;
                        if (null != this.messageDialog)
                            this.messageDialog = null;
                        this.messageDialog = new InputDialog();
                        this.messageDialog.configureWithMode(this,
                                this,
                                getResources().getString(R.string.sameNameGroupError),
                                3);
                        this.messageDialog.show();
                        return;
                    }

                    createGroup(groupTitle);

                } else {
                    Toast mes = Toast.makeText(this, getResources().getString(R.string.groupNameEmptyError), Toast.LENGTH_SHORT);
                    mes.show();
                }
            }
            break;
        }
    }

    /*на экран
	 * меню*/
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

        // The type taken from id decides group or child, while the positions are unpacked from the
        // flat list index.
        this.packedType = ExpandableListView.getPackedPositionType(id);
        long packed = this.expandList.getExpandableListPosition(position);
        if (packedType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            groupPosition = ExpandableListView.getPackedPositionGroup(packed);
            childPosition = ExpandableListView.getPackedPositionChild(packed);
        }
        else if (this.packedType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
            groupPosition = ExpandableListView.getPackedPositionGroup(packed);
            childPosition = -1;
        }
        //menu items

        String menuContent[] = null;
        // Groups get Delete (0) and Edit (1), and children only Delete, so option 1 can only arise
        // for a group.
        if (this.packedType == ExpandableListView.PACKED_POSITION_TYPE_GROUP)
            menuContent = new String[]{this.getString(R.string.delete_str),
                    this.getString(R.string.edit_str)};
        else if (this.packedType == ExpandableListView.PACKED_POSITION_TYPE_CHILD)
            menuContent = new String[]{this.getString(R.string.delete_str)};

        optionsDialog.setup(this,
                this,
                menuContent,
                displayWidth,
                displayHeight);

        this.optionsDialog.show();
        // Returns false for a group long click and true otherwise.
        return this.packedType != ExpandableListView.PACKED_POSITION_TYPE_GROUP;
    }

    /*меню слушатель*/
    @Override
    public final void onOptionSelected(int selected) {
        switch (selected) {
            //delete
            case 0:
                if (this.packedType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                    /* мы не можем удалить стандартные группы*/
                    if (this.groupPosition == this.groupRows.length - 1) {
                        this.pendingAction = 0;
                        this.messageDialog = new InputDialog();
                        this.messageDialog.configureWithMode(this,
                                this,
                                getResources().getString(R.string.notdeleteDefualtGroup),
                                2);
                        this.messageDialog.show();
                        return;
                    }
                    int gId = groupRows[groupPosition].groupId;
                    // The group's notes are removed first, by group_id, and then the group row
                    // itself, by g_id.
                    dbHelper.database.delete("Re_Pe_tbl", "group_id=" + gId, null);
                    dbHelper.database.delete("Group_Tbl", "g_id=" + gId, null);
                    refreshList();
                } else if (this.packedType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    deleteNote();
                }
                break;
            //edit
            case 1: {
                if (null != this.messageDialog)
                    this.messageDialog = null;
                this.messageDialog = new InputDialog();
                // Action 0 keeps onConfirm idle; the new title comes back through onSubmit, since
                // this activity is the submit listener.
                this.pendingAction = 0;
                String gTitle = expandAdapter.getGroupTitle(this.groupPosition);
                this.messageDialog.configureWithText(this,
                        this,
                        getResources().getString(R.string.edit_str),
                        gTitle);
                this.messageDialog.setSubmitListener(this);
                this.messageDialog.show();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onMenuCanceled() {
    }

    @Override
    public final void onConfirm() {
        // Dispatches on the last dialog opened: 1 creates a group from the edit box, 2 saves the
        // added note into the last group, 3 closes, and 0 does nothing.
        switch (this.pendingAction) {
            case 1: {
                String groupTitle = groupNameEdit.getText().toString();
                this.createGroup(groupTitle);
                break;
            }
            case 2: {
                int index = this.groupRows.length - 1;
                this.saveNoteToGroup(index);
                break;
            }
            case 3: {
                this.finish();
                break;
            }
        }
    }

    @Override
    public final void onCancel() {
        // Only the save message (3) closes the activity on cancel; cancelling any other dialog
        // leaves everything unchanged.
        switch (this.pendingAction) {
            case 3: {
                this.finish();
                break;
            }
        }
    }

    /*
	  Этот метод системы должны быть вызваны, если конфигурация
	  устройства пользователя изменилось*/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onSubmit(String result) {
        String newGroupTitle = result;
        /* мы не можем отредактировать стандартные группы*/
        if (this.groupPosition == this.groupRows.length - 1) {
            this.pendingAction = 0;
            this.messageDialog = new InputDialog();
            this.messageDialog.configureWithMode(this,
                    this,
                    getResources().getString(R.string.notEditDefualtGroup),
                    2);
            this.messageDialog.show();
            return;
        }
        if (newGroupTitle.length() > 0) {
            ContentValues values = new ContentValues();
            values.put("title", newGroupTitle);
            // Only the title changes, for the row whose g_id belongs to the long-clicked group.
            dbHelper.database.update("Group_Tbl", values, "g_id=" + groupRows[groupPosition].groupId, null);
            refreshList();
        }
    }

    @Override
    public final void onPlay(int groupPosition) {
        // Collects the page of every item in the group in stored order: pages 12 and 40 give
        // arrayIndex {12, 40}, and the viewer starts at position 0 with isPlay true and
        // AppState.playMode set to 1. An empty group shows the noSoundPage toast instead.
        int groupId = groupRows[groupPosition].groupId;
        ItemDetail[] itemDetails = dbHelper.getItemsByGroup(groupId, noteType);
        if (itemDetails.length > 0) {
            AppState.playMode = 1;
            int[] arrayIndex = new int[itemDetails.length];
            for (int i = 0; i < itemDetails.length; i++)
                arrayIndex[i] = itemDetails[i].page;
            Intent viewActivity = new Intent(this, ViewPagerDoa.class);
            viewActivity.putExtra("arrayIndex", arrayIndex);
            viewActivity.putExtra("current", 0);
            viewActivity.putExtra("remindpoint", 0);
            viewActivity.putExtra("isPlay", true);
            this.startActivity(viewActivity);
        } else Toast.makeText(this, this.getString(R.string.noSoundPage), Toast.LENGTH_LONG).show();
    }
}
