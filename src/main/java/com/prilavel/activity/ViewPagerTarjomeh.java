/*
 * Shows a swipeable pager with one text page per entry of pageIndexes, moving a single shared
 * PageView into the ScrollView of whichever page is current. onCreate takes pageIndexes and
 * currentIndex from a link URI or from intent extras, makes sure a ready translation is selected,
 * then wires the pager, the gesture detector and the ZoomPanel. The tab menu and option dialog
 * handle translation switching, notes, sharing, saving, settings and help, and a missing
 * translation leads to a download prompt. Page changes and delayed work go to Tarjomeh* listener
 * and runnable classes that receive this activity and can reach its package fields and methods. On
 * back, the reading position is written to preferences only after markDirty has been called.
 */
package com.prilavel.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.cache.EmptyPageListener;
import com.prilavel.cache.GestureListener;
import com.prilavel.cache.PageView;
import com.prilavel.cache.ZoomPanel;
import com.prilavel.cache.ZoomPanelListener;
import com.prilavel.customwidget.CustomViewPager;
import com.prilavel.dialog.InputDialog;
import com.prilavel.dialog.InputDialogListener;
import com.prilavel.download2.TranslationInfo;
import com.prilavel.help.HelpDialog;
import com.prilavel.kimia.R;
import com.prilavel.network.DialogCallback;
import com.prilavel.network.MessageDialog;
import com.prilavel.f.export.SurehExporter;
import com.prilavel.font.util.FontRenderer;
import com.prilavel.f.menu.OptionMenuDialog;
import com.prilavel.f.menu.OptionMenuListener;
import com.prilavel.menu.popup.MenuItem;
import com.prilavel.menu.popup.MenuListener;
import com.prilavel.menu.popup.MenuTabView;
import com.prilavel.menu.popup.TabMenuPopup;

import java.util.ArrayList;

public class ViewPagerTarjomeh extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        EmptyPageListener, ZoomPanelListener, DialogCallback, MenuListener, OptionMenuListener,
        InputDialogListener {
    /**
     * Set true in onCreate and false when the screen is left by back or by declining the
     * empty-page dialog; being static, it can be read without an instance.
     */
    public static boolean active = false;
    private OptionMenuDialog selectDialog;
    ScrollView scrollView;
    /**
     * One PageView serves every pager page; refreshPage detaches it and re-adds it to the current
     * page.
     */
    PageView translationView;
    int pageWidth;
    int pageHeight;
    LayoutInflater layoutInflater;
    View rootView;
    int screenWidth, screenHeight;
    int currentIndex = 0;
    /**
     * Maps a pager position to the content number given to prepareSearch and getSubjectText;
     * currentIndex is a position in this array, not a content number.
     */
    int[] pageIndexes;
    /**
     * Only when this is true does onBackPressed store the position.
     */
    boolean dirty;
    private ViewPagerTarjomeh self;
    CustomViewPager viewPager;
    private TarjomehPagerAdapter pagerAdapter;
    private TabMenuPopup menu;
    private GestureDetector gestureDetector;
    ZoomPanel zoomPanel;
    int remindPoint;
    boolean isSearch;
    /**
     * Records which menu item opened selectDialog so that onOptionSelected can read its index;
     * only 0 is handled there.
     */
    private int menuType;
    private android.support.v4.view.ViewPager.OnPageChangeListener pageChangeListener = new TarjomehPageChangeListener(this);

    void markDirty() {
        dirty = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.view_pager_tarjomeh, null);
        Intent intent = getIntent();
        Uri data = intent.getData();
        // Example: a query of "?s=5&t=2" splits on "&" into "?s=5", which splits on "=" to give 5.
        // The screen then holds that single page, with no search mode and no remind point.
        if (data != null) {
            // opened from a link: the first query value is the sura number
            String uriTarjomeh = data.toString();
            String str = uriTarjomeh.substring(uriTarjomeh.indexOf("?"), uriTarjomeh.length());
            String[] surehTarjomehIndex = str.split("&");
            String[] sureIndex = surehTarjomehIndex[0].split("=");
            int selectedSure = Integer.parseInt(sureIndex[1]);
            pageIndexes = new int[1];
            pageIndexes[0] = selectedSure;
            currentIndex = 0;
            isSearch = false;
            remindPoint = 0;
        } else {
            Bundle extras = intent.getExtras();
            currentIndex = extras.getInt("current", 0);
            pageIndexes = extras.getIntArray("arrayIndex");
            isSearch = extras.getBoolean("isSearch", false);
            remindPoint = extras.getInt("remindpoint", 0);
        }
        // With no array given, positions 0 to 799 hold numbers 1 to 800 and currentIndex is turned
        // from a number into a position: "current" 37 matches pageIndexes[36] and becomes 36,
        // while the default 0 matches nothing and stays 0. After the swap, every later entry is
        // larger than currentIndex, so it can match only once.
        if (pageIndexes == null) {
            pageIndexes = new int[800];
            for (int i = 0; i < pageIndexes.length; i++) {
                pageIndexes[i] = i + 1;
                if (currentIndex == pageIndexes[i])
                    currentIndex = i;
            }
        }
        AppUtils.useSoftwareLayer(rootView);
        setContentView(rootView);
        self = this;
        menu = AppState.app.tabMenu;
        selectDialog = AppState.app.optionMenu;
        translationView = new PageView(this, this);
        gestureDetector = new GestureDetector(new GestureListener(this));
        zoomPanel = new ZoomPanel(this);
        zoomPanel.setListener(this);
        active = true;
        // Runs before the adapter is created, so the pages are built with a translation that is
        // already set.
        initSelectedItem();
        pagerAdapter = new TarjomehPagerAdapter(this);
        viewPager = (CustomViewPager) rootView.findViewById(R.id.viewpagerTarjome);
        viewPager.setOnTouchListener(this);
        viewPager.setAdapter(pagerAdapter);
        // The listener is attached after this jump, so the initial selection is not reported to
        // it.
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // The screen starts clean; only later calls to markDirty cause the position to be saved on
        // back.
        dirty = false;
        TarjomehPageCheckRunnable pageCheckRunnable = new TarjomehPageCheckRunnable(this);
        // The page check runs on this thread's looper 100 ms later, after onCreate has returned.
        new Handler().postDelayed(pageCheckRunnable, 100);
        if (!HelpDialog.isShown(2)) {
            showHelpDialog();
        }
        // initSelectedItem above has already run with the earlier flagL value; this result affects
        // its next call.
        AppState.flagL = AppState.app.tabMenu.needsActivation();
    }

    private void showHelpDialog() {
        new HelpDialog(this).showHelp(2);
    }

    /**
     * When flagL is set, currentTranslation is forced to 102 and the readiness check is skipped.
     * Otherwise, if the current translation is not ready, the first ready item in getItems(2)
     * order is chosen and saved; if none is ready, nothing changes.
     */
    private static void initSelectedItem() {
        if (AppState.flagL)
            AppState.currentTranslation = 102;
        if (!(AppState.app.contentManager.isItemReady(AppState.currentTranslation, 2, 1) || AppState.flagL)) {
            // the selected translation is not available: fall back to the first ready one
            final TranslationInfo[] items = AppState.app.contentManager.getItems(2);
            for (int i = 0; i < items.length; i++)
                if (AppState.app.contentManager.isItemReady(items[i].id, 2, 1)) {
                    AppState.currentTranslation = items[i].id;
                    AppState.app.appPreferences.resetTransCurrent();
                    break;
                }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Every result, whether from settings or from the download screen, only restores the
        // scroll position; requestCode and resultCode are not read.
        scheduleScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The menu is rebuilt on every resume. Each row holds an icon, a caption and an id that
        // comes back through onItemSelected; the first tab gets ids 0, 1, 4 and 5, and the second
        // gets 2 and 3.
        ArrayList<MenuTabView> tabs = new ArrayList<MenuTabView>();

        int[][] menuItems = new int[][]{
                {R.drawable.ic_showtext_tarjome, R.string.Tarjome_type, 0},
                {R.drawable.ic_showtext_remind, R.string.Remind, 1},
                {R.drawable.ic_showtext_share, R.string.ShareContent, 2},
                {R.drawable.ic_showtext_save, R.string.Save, 3},
                {R.drawable.ic_showtext_setting, R.string.Setting, 4},
                {R.drawable.ic_showtext_help, R.string.Help, 5},

        };

        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
        items.add(buildMenuItem(menuItems[0]));
        items.add(buildMenuItem(menuItems[1]));
        items.add(buildMenuItem(menuItems[4]));
        items.add(buildMenuItem(menuItems[5]));
        tabs.add(buildMenuGroup(R.string.PublicTab, 1, items));
        items = new ArrayList<MenuItem>();
        items.add(buildMenuItem(menuItems[2]));
        items.add(buildMenuItem(menuItems[3]));
        tabs.add(buildMenuGroup(R.string.PossibilityTab, 2, items));
        menu.setup(this);
        // Tabs are only replaced while the popup is hidden; a failure is shown to the user as an
        // alert with the exception message.
        if (!TabMenuPopup.isShowing)
            try {
                menu.clearTabs();
                menu.setTabs(tabs);
                menu.populateTabs();
            } catch (Exception e) {
                AlertDialog.Builder dlg = new AlertDialog.Builder(this);
                dlg.setTitle("Error!");
                dlg.setMessage(e.getMessage());
                dlg.show();
            }
        AppUtils.setKeepScreenOn(getWindow());
    }

    @Override
    public void onBackPressed() {
        active = false;
        // finish only schedules the close, so the saving below still runs.
        finish();
        zoomPanel.stopAutoScroll();
        if (dirty) {
            // Only the first three slots are filled here. They are stored joined by commas with a
            // trailing comma, so the values 12, 3 and 7 become "12,3,7,".
            AppState.translationViewFlags[0] = translationView.getRealPage();
            AppState.translationViewFlags[1] = translationView.getTopIndex();
            AppState.translationViewFlags[2] = AppState.currentTranslation;
            SharedPreferences.Editor editor = AppState.app.appPreferences.preferences.edit();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < AppState.translationViewFlags.length; i++) {
                builder.append(new StringBuilder("").append(AppState.translationViewFlags[i]).toString()).append(",");
            }
            editor.putString("LViewTreans", builder.toString());
            editor.commit();
        }
        menu.dismiss();
    }

    /**
     * Uses the size from measureLayout, so measureLayout must have succeeded beforehand.
     */
    void loadTranslation() {
        translationView.setSize(pageWidth, pageHeight);
        translationView.prepareSearch(pageIndexes[currentIndex], remindPoint, isSearch);
    }

    final void refreshPage() {
        // The shared translationView may still belong to another page's ScrollView, and a view can
        // have only one parent, so every page's ScrollView is emptied before adding it below.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            scrollView = (ScrollView) viewPager.getChildAt(i).findViewById(R.id.main);
            if (scrollView != null)
                scrollView.removeAllViews();
        }
        // The pager's pages must carry their position as a string tag, such as "4", for this
        // lookup to work.
        View page = viewPager.findViewWithTag("" + currentIndex);
        translationView.setParentView(page);
        zoomPanel.bindViews(page);
        scrollView = (ScrollView) page.findViewById(R.id.main);
        translationView.setOnTouchListener(self);
        scrollView.addView(translationView);
        (page.findViewById(R.id.ivMenu)).setOnClickListener(this);
        String separator = "";
        String t = new StringBuilder("").append(separator).append(AppState.app.subjectTextDao.getSubjectText(pageIndexes[currentIndex])).toString();
        TextView tv = (TextView) page.findViewById(R.id.titlePage);
        tv.setText(t);
        tv.setTypeface(AppState.fontTitle);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        TextView footerView = (TextView) page.findViewById(R.id.tvFooter);
        String translationName = AppState.app.contentManager.getTitle(AppState.currentTranslation, 2);
        String itemLabel = "";
        // Normal mode labels the footer with getFehrestName. Search mode shows the 1-based
        // position, so currentIndex 2 gives the itemName_st text followed by ":3".
        if (!isSearch)
            itemLabel = AppUtils.getFehrestName(this, pageIndexes[currentIndex]);
        else
            itemLabel = new StringBuilder(getResources().getString(R.string.itemName_st)).append(":").append((currentIndex + 1)).toString();
        footerView.setText(new StringBuilder(getString(R.string.Tarjome)).append("  ").append(translationName).append(" - ").append(itemLabel).toString());
        footerView.setTypeface(AppState.fontNormal);
        int contentHeight = translationView.getContentHeight();
        // The scroll is posted to scrollView, so it runs after the current message, once the newly
        // added view has been queued for layout.
        scrollToPage(contentHeight);
    }

    void postScrollTo(int offset) {
        scrollToPage(offset);
    }

    private void scrollToPage(int contentHeight) {
        TarjomehScrollRunnable scrollRunnable = new TarjomehScrollRunnable(this, contentHeight);
        scrollView.post(scrollRunnable);
    }

    /**
     * Returns true only when the popup actually opened or closed, which lets onKeyDown decide
     * whether back was consumed.
     */
    private boolean toggleMenu(boolean open) {
        boolean consumed = false;
        if (open && !TabMenuPopup.isShowing) {
            menu.selectTab(1);
            menu.show(rootView);
            consumed = true;
        }
        if (!open && TabMenuPopup.isShowing) {
            menu.dismiss();
            consumed = true;
        }
        return consumed;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean r = false;
        // Paging is re-enabled on every touch and disabled again while text is being selected, so
        // drags extend the selection instead of swiping pages. Gestures are only fed to the
        // detector when no selection is active.
        viewPager.setPagingEnabled(true);
        if (v == translationView) {
            if (!translationView.isSelecting())
                r = gestureDetector.onTouchEvent(event);
        }
        if (v == translationView) {
            if (translationView.isSelecting()) {
                viewPager.setPagingEnabled(false);
            }
        }
        return r;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean r = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                r = toggleMenu(!TabMenuPopup.isShowing);
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back first closes an open popup; only when there is nothing to close does it go
                // to the default handling.
                boolean consumed = toggleMenu(false);
                if (!consumed)
                    r = super.onKeyDown(keyCode, event);
                else r = true;
                break;
            default:
                r = super.onKeyDown(keyCode, event);
                break;
        }
        return r;
    }

    @Override
    public final void onItemSelected(MenuItem item) {
        menuType = item.id;
        toggleMenu(false);
        switch (menuType) {
            case 0:
                final TranslationInfo[] items = AppState.app.contentManager.getItems(2);
                // Stays -1 if the current translation is not in the list.
                int selectedIndex = -1;
                for (int i = 0; i < items.length; i++)
                    if (AppState.currentTranslation == items[i].id) {
                        selectedIndex = i;
                        break;
                    }
                // Only the selectDialog items built here are read by onOptionSelected, via
                // menuType 0.
                boolean[] checks = AppState.app.contentManager.getReadyFlags();
                menuType = 0;
                selectDialog.setupWithChecks(this, this, AppState.app.contentManager.getTitles(2), screenWidth, screenHeight, checks);
                selectDialog.setSelectedIndex(selectedIndex);
                selectDialog.show();
                break;
            case 1:
                setRemind(false);
                break;
            case 2:
                // Sharing needs a selection; without one, a dialog asks the user to select text.
                if (translationView.isSelecting()) {
                    String selected = translationView.getSelectedText(this);
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, selected);
                    share.setType("text/plain");
                    startActivity(Intent.createChooser(share, "Share with"));
                } else {
                    InputDialog mInputDialog = new InputDialog();
                    mInputDialog.configureWithMode(
                            this,
                            this,
                            getString(R.string.SelectText),
                            2);
                    mInputDialog.show();
                }
                break;
            case 3:
                if (translationView.isSelecting()) {
                    String selected = translationView.getSelectedText(this);
                    SurehExporter exportSureh = new SurehExporter();
                    exportSureh.selectTarjomeh(selected, pageIndexes[currentIndex]);
                    String status = "";
                    // save() returning -1 shows the error text and 0 shows the success text; any
                    // other value leaves the status empty.
                    switch (exportSureh.save()) {
                        case -1:
                            status = getResources().getString(R.string.error_save_str);
                            break;

                        case 0:
                            status = getResources().getString(R.string.save_succ_str);

                            break;

                        default:
                            break;
                    }
                    InputDialog mInputDialog = new InputDialog();
                    mInputDialog.configureWithMode(
                            this,
                            this,
                            status,
                            2);
                    mInputDialog.show();
                } else {
                    InputDialog mInputDialog = new InputDialog();
                    mInputDialog.configureWithMode(
                            this,
                            this,
                            getString(R.string.SelectText),
                            2);
                    mInputDialog.show();
                }
                break;
            case 4:
                Intent intent4 = new Intent(this, SettingActivity.class);
                // The result comes back through onActivityResult, which restores the scroll
                // position.
                startActivityForResult(intent4, 5);

                break;
            case 5:
                showHelpDialog();
                break;
        }
    }

    /**
     * Takes a menu row as {icon resource, caption string resource, id}.
     */
    private MenuItem buildMenuItem(int[] menuDatas) {
        int image = menuDatas[0];
        int caption = menuDatas[1];
        int id = menuDatas[2];
        MenuItem item = new MenuItem();
        item.imageResourceId = image;
        item.caption = getString(caption);
        item.id = id;
        return item;
    }

    private MenuTabView buildMenuGroup(int captionId, int id, ArrayList<MenuItem> items) {
        MenuTabView tab1 = new MenuTabView(this);
        tab1.setCaption(getString(captionId));
        tab1.setId(id);
        tab1.setMenuGridItems(items);
        return tab1;
    }

    @Override
    public final void setRemind(boolean fromSelection) {
        Intent intent = new Intent(this, ManageNoteActivity.class);
        intent.putExtra("add", true);
        intent.putExtra("re_type", 1);
        intent.putExtra("page", translationView.getRealPage());
        intent.putExtra("contentID", AppState.currentTranslation);
        intent.putExtra("index", translationView.getTopIndex());
        startActivity(intent);
    }

    boolean measureLayout() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // The screen size is used to size selectDialog in onItemSelected.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        View main = rootView.findViewById(R.id.main);
        boolean measured;
        // Returns false while the main view is not in the hierarchy, leaving pageWidth and
        // pageHeight unchanged.
        if (main != null) {
            pageWidth = main.getWidth();
            pageHeight = main.getHeight();
            measured = true;
        } else {
            measured = false;
        }
        return measured;
    }

    /**
     * Restores the position from getTopIndex after 500 ms. scrollView must already be set by
     * refreshPage.
     */
    private void scheduleScroll() {
        // The top index is captured now, before the font or layout change re-renders, so the
        // delayed run restores what was at the top beforehand.
        int topIndex = translationView.getTopIndex();
        TarjomehLayoutRunnable scroll = new TarjomehLayoutRunnable(this, topIndex);
        scrollView.postDelayed(scroll, 500);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        scheduleScroll();
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onMenuCanceled() {
    }

    public final void handleTouch(float x, float y) {
        translationView.handleTap(x, y);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds -1 when the current page itself has no content, or the id of a not-ready translation
     * picked in the dialog. Declining with -1 closes the screen, while declining with an id keeps
     * the current translation. Accepting passes the value to createDownloadIntent.
     */
    private int pendingId;

    @Override
    public final void onPageEmpty() {
        pendingId = -1;
        showNotExistDialog();
    }

    private void showNotExistDialog() {
        MessageDialog dialog = new MessageDialog();
        dialog.setup(this, getString(R.string.notExistTranslate),
                MessageDialog.NO_TITLE,
                MessageDialog.OK_CANCEL_BUTTON, this);
        dialog.show();
    }

    @Override
    public final void onDialogResult(int action) {
        switch (action) {
            case MessageDialog.BUTTON_POSITIVE_PRESS:
                Intent intent = AppUtils.createDownloadIntent(this, 2, pendingId);
                startActivityForResult(intent, 1);
                break;
            case MessageDialog.BUTTON_NEGATIVE_PRESS:
                if (pendingId == -1) {
                    active = false;
                    finish();
                }
                break;
        }
    }

    @Override
    public final void changeFontSize(boolean plus) {
        // The size moves in steps of 4 and is accepted only within 14 to 100: 96 plus 4 gives 100
        // and is applied, while 100 plus 4 gives 104 and nothing changes.
        int increment = 4;
        int value = AppState.fontSize;
        if (plus)
            value += increment;
        else
            value -= increment;
        if (value >= 14
                && value <= 100) {
            AppState.fontSize = value;
            AppState.app.appPreferences.resetFontSize();
            FontRenderer.loadFont(this, true);
            scheduleScroll();
        }
    }

    @Override
    public final void onFullScreenChanged() {
        scheduleScroll();
    }

    @Override
    public final void onAutoScrollTick() {
        // At the end of the current content, auto scroll moves to the next pager position, or
        // stops at the final one; otherwise it scrolls on. runOnUiThread lets this tick arrive on
        // any thread.
        if (translationView.getLastPage()) {
            // Example: a screen opened from a link has one entry, so it is always on the last page
            // and auto scroll stops.
            boolean lastPage = currentIndex < pageIndexes.length - 1 ? false : true;
            if (!lastPage) {
                TarjomehNextPageRunnable runnable = new TarjomehNextPageRunnable(this);
                runOnUiThread(runnable);
            } else
                zoomPanel.stopAutoScroll();
        } else {
            TarjomehScrollOffsetRunnable runnable = new TarjomehScrollOffsetRunnable(this);
            runOnUiThread(runnable);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivMenu:
                // The KEYCODE_MENU branch never reads the event, so passing null works here.
                onKeyDown(KeyEvent.KEYCODE_MENU, null);
                break;
        }
    }

    @Override
    public final boolean isPlaying() {
        // Always reports that nothing is playing.
        return false;
    }

    @Override
    public final void onOptionSelected(int index) {
        switch (menuType) {
            case 0:
                final TranslationInfo[] items = AppState.app.contentManager.getItems(2);
                final int id = items[index].id;
                if (AppState.app.contentManager.isItemReady(id, 2, 1)) {
                    AppState.currentTranslation = id;
                    AppState.app.appPreferences.resetTransCurrent();
                    translationView.loadPage(translationView.getRealPage());
                    refreshPage();
                } else {
                    pendingId = id;
                    showNotExistDialog();
                }
                break;
        }
    }

    @Override
    public final void onConfirm() {
    }
}
