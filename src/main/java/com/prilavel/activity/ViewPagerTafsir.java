/*
 * Shows tafsir text for a list of item numbers as swipeable pages, with one shared TextSelectView
 * moved into whichever page is current. onCreate takes the item list either from a link's first
 * query parameter or from intent extras, falling back to items 1 to 800. It then picks an
 * installed tafsir, wires the pager, adapter and listeners, and posts a page check 100 ms later.
 * Settings returns, configuration changes, font size changes and full-screen changes all go
 * through relayoutPage. The tab menu popup comes from shared app state, is rebuilt in onResume and
 * is dispatched by item id in onItemSelected. On back, the reading position is written to
 * preferences only after enableSave has been called.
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
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.cache.GestureListener;
import com.prilavel.cache.LoadFailureListener;
import com.prilavel.cache.TextSelectView;
import com.prilavel.cache.ZoomPanel;
import com.prilavel.cache.ZoomPanelListener;
import com.prilavel.customwidget.CustomViewPager;
import com.prilavel.dialog.InputDialog;
import com.prilavel.dialog.InputDialogListener;
import com.prilavel.download2.TranslationInfo;
import com.prilavel.f.export.SurehExporter;
import com.prilavel.font.util.FontRenderer;
import com.prilavel.help.HelpDialog;
import com.prilavel.kimia.R;
import com.prilavel.menu.popup.MenuItem;
import com.prilavel.menu.popup.MenuListener;
import com.prilavel.menu.popup.MenuTabView;
import com.prilavel.menu.popup.TabMenuPopup;
import com.prilavel.network.DialogCallback;
import com.prilavel.network.MessageDialog;

import java.util.ArrayList;

/**
 * The activity is its own listener for load failures, zoom panel events, message dialog results,
 * popup menu choices and input dialogs, so all of those callbacks arrive as methods below.
 */
public class ViewPagerTafsir extends BaseActivity
        implements View.OnClickListener, View.OnTouchListener, LoadFailureListener, ZoomPanelListener, DialogCallback, MenuListener, InputDialogListener {

    /**
     * Static, so it is shared by every instance. It is set true in onCreate and false on back, or
     * when the user declines the download offer after a load failure.
     */
    public static boolean active = false;
    ViewPagerTafsir activity;
    /**
     * There is a single instance for all pages. setupCurrentPage detaches it from every page and
     * adds it to the current page's ScrollView.
     */
    TextSelectView textView;
    /**
     * This is the current page's container. relayoutPage and scrollTo post to it, so they need a
     * page to have been set up first.
     */
    ScrollView scrollView;

    View rootView;
    LayoutInflater inflater;
    private TafsirPagerAdapter pagerAdapter;
    CustomViewPager viewPager;
    /**
     * A position in suraIndexes, not an item number, once onCreate has finished.
     */
    int currentIndex = 0;
    int[] suraIndexes;
    /**
     * The only assignment here is -1, in onLoadFailed. onDialogResult reads it both to build the
     * download intent and to decide whether to finish.
     */
    private int downloadIndex;
    private GestureDetector gestureDetector;
    ZoomPanel zoomPanel;
    /**
     * Filled by measureViews and passed to textView in loadContent. It stays 0 until a measurement
     * succeeds.
     */
    int contentWidth;
    int contentHeight;
    int screenWidth;
    int screenHeight;
    /**
     * Reset to false in onCreate. Only enableSave turns it on, and onBackPressed persists the
     * position only when it is true.
     */
    boolean shouldSave;
    int remindPoint;
    boolean isSearch;
    private int menuId;
    private TabMenuPopup menuPopup;

    private ViewPager.OnPageChangeListener pageChangeListener = new TafsirPageChangeListener(this);

    void enableSave() {
        shouldSave = true;
    }

    @Override
    public void onCreate(Bundle savedInstance) {

        super.onCreate(savedInstance);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.view_pager_tafsir, null);

        Intent mIntent = getIntent();

        Uri uri = mIntent.getData();
        if (uri != null) {
            // Opened from a link: the index is the value of the first query parameter
            String strUri = uri.toString();
            strUri = strUri.substring(strUri.indexOf("?"), strUri.length());
            String[] query = strUri.split("&");
            String id = query[0].split("=")[1];
            suraIndexes = new int[1];
            currentIndex = 0;
            suraIndexes[0] = Integer.parseInt(id);

            isSearch = false;
            remindPoint = 0;

        } else {
            Bundle bundle = mIntent.getExtras();
            // Without "arrayIndex", "current" is an item number and is converted to a position
            // below. With it, "current" is already a position.
            currentIndex = bundle.getInt("current", 0);
            suraIndexes = bundle.getIntArray("arrayIndex");
            isSearch = bundle.getBoolean("isSearch", false);
            remindPoint = bundle.getInt("remindpoint", 0);
        }

        if (suraIndexes == null) {
            // No list given: page through all items and turn the item number into its position
            suraIndexes = new int[800];
            // Example: current=5 gives suraIndexes[4]=5, so currentIndex becomes 4. A value of 0
            // or above 800 matches nothing and is left unchanged.
            for (int i = 0; i < suraIndexes.length; i++) {
                suraIndexes[i] = i + 1;
                if (currentIndex == suraIndexes[i]) {
                    currentIndex = i;
                }
            }
        }

        AppUtils.useSoftwareLayer(rootView);
        setContentView(rootView);
        activity = this;

        menuPopup = AppState.app.tabMenu;
        textView = new TextSelectView(this, this);
        gestureDetector = new GestureDetector(new GestureListener(this));
        zoomPanel = new ZoomPanel(this);
        zoomPanel.setListener(this);
        active = true;

        // Runs before the adapter exists, so the pages it builds see the tafsir chosen here. It
        // reads flagL before flagL is recomputed at the end of onCreate.
        selectDefaultTafsir();

        pagerAdapter = new TafsirPagerAdapter(this);

        viewPager = (CustomViewPager) rootView.findViewById(R.id.viewpagerTafsir);
        viewPager.setOnTouchListener(this);
        viewPager.setAdapter(pagerAdapter);
        // The position is set before the page-change listener is attached, so the listener is not
        // told about the initial page. The delayed runnable below covers that page instead.
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnPageChangeListener(pageChangeListener);

        shouldSave = false;
        TafsirPageCheckRunnable setPageRunnable = new TafsirPageCheckRunnable(this);
        // The Handler binds to the main looper here, so the runnable runs on the UI thread about
        // 100 ms later, after the first layout pass.
        new Handler().postDelayed(setPageRunnable, 100);

        // The help dialog is shown unless HelpDialog reports id 2 as already shown.
        if (!HelpDialog.isShown(2))
            showHelpDialog();
        AppState.flagL = AppState.app.tabMenu.needsActivation();
    }

    private void showHelpDialog() {
        HelpDialog td = new HelpDialog(this);
        td.showHelp(2);
    }

    // Falls back to the first installed tafsir when the selected one is missing
    private static void selectDefaultTafsir() {
        // Runs only when the current tafsir is missing and no activation is pending. The
        // first installed entry in list order wins. If none is installed, currentTafsir is left
        // unchanged.
        if (!AppState.app.contentManager.isItemReady(AppState.currentTafsir, 3, 1) && !AppState.flagL) {

            // Type 3 is the content type this activity uses for tafsir everywhere, including
            // getTitle and the download intent.
            TranslationInfo[] info = AppState.app.contentManager.getItems(3);

            for (int i = 0; i < info.length; i++) {
                if (AppState.app.contentManager.isItemReady(info[i].id, 3, 1)) {
                    AppState.currentTafsir = info[i].id;

                    AppState.app.appPreferences.resetCommentCurrent();

                    break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored. Returning from settings (code 5) or from download
        // (code 1) both trigger a relayout.
        relayoutPage();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ArrayList<MenuTabView> tabs = new ArrayList<>();

        // Each row is {icon, caption string, item id}, and onItemSelected switches on that id. Tab
        // 1 gets Remind, Setting and Help; tab 2 gets Share and Save.
        int[][] menuItems = {
                {R.drawable.ic_showtext_remind, R.string.Remind, 0},
                {R.drawable.ic_showtext_share, R.string.ShareContent, 1},
                {R.drawable.ic_showtext_save, R.string.Save, 2},
                {R.drawable.ic_showtext_setting, R.string.Setting, 3},
                {R.drawable.ic_showtext_help, R.string.Help, 4}
        };

        ArrayList<MenuItem> mainMenu = new ArrayList<>();
        mainMenu.add(createMenuItem(menuItems[0]));
        mainMenu.add(createMenuItem(menuItems[3]));
        mainMenu.add(createMenuItem(menuItems[4]));
        tabs.add(createMenuTab(R.string.PublicTab, 1, mainMenu));

        ArrayList<MenuItem> selectMenu = new ArrayList<>();
        selectMenu.add(createMenuItem(menuItems[1]));
        selectMenu.add(createMenuItem(menuItems[2]));
        tabs.add(createMenuTab(R.string.PossibilityTab, 2, selectMenu));

        menuPopup.setup(this);
        // Tabs are rebuilt only while the popup is closed. An exception while filling them is
        // shown in an alert with its message.
        if (!menuPopup.isShowing)
            try {
                menuPopup.clearTabs();
                menuPopup.setTabs(tabs);
                menuPopup.populateTabs();
            } catch (Exception e) {
                AlertDialog.Builder ad = new AlertDialog.Builder(this);
                ad.setTitle("Error!");
                ad.setMessage(e.getMessage());
                ad.show();
            }
        AppUtils.setKeepScreenOn(getWindow());
    }

    @Override
    public void onBackPressed() {

        active = false;
        // finish() does not return early, so the auto-scroll stop, the save and the popup dismiss
        // below still run.
        finish();

        zoomPanel.stopAutoScroll();

        if (shouldSave) {

            int pageNumber = textView.getRealPage();
            AppState.tafsirViewFlags[0] = pageNumber;
            AppState.tafsirViewFlags[1] = textView.getTopIndex();
            AppState.tafsirViewFlags[2] = AppState.currentTafsir;
            SharedPreferences.Editor editor = AppState.app.appPreferences.preferences.edit();
            StringBuilder sb = new StringBuilder();

            int i = 0;
            // Every entry of tafsirViewFlags is written with a trailing comma. With three entries
            // set to page 12, top index 340 and tafsir 5, the stored "LViewTafsir" value is
            // "12,340,5,". commit() writes synchronously.
            while (i < AppState.tafsirViewFlags.length) {
                sb.append(AppState.tafsirViewFlags[i] + "").append(",");
                i++;
            }
            editor.putString("LViewTafsir", sb.toString());
            editor.commit();
        }

        menuPopup.dismiss();
    }

    void loadContent() {
        textView.setSize(contentWidth, contentHeight);
        // Passes the item number at the current position, not the position itself.
        textView.prepareSearch(suraIndexes[currentIndex], remindPoint, isSearch);
    }

    // Moves the shared text view into the page that is now current
    void setupCurrentPage() {
        // A View may have only one parent, and addView throws IllegalStateException otherwise.
        // Every page's ScrollView is emptied first so that textView is free to be re-added.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            scrollView = (ScrollView) viewPager.getChildAt(i).findViewById(R.id.main);
            if (scrollView != null) {
                scrollView.removeAllViews();
            }
            scrollView = null;
        }
        // Relies on each page carrying its position as a string tag, such as "3". If no such page
        // exists, the calls below fail on null.
        View page = viewPager.findViewWithTag("" + currentIndex);
        textView.setParentView(page);
        zoomPanel.bindViews(page);
        scrollView = (ScrollView) page.findViewById(R.id.main);
        textView.setOnTouchListener(activity);
        scrollView.addView(textView);
        ((ImageView) page.findViewById(R.id.ivMenu)).setOnClickListener(this);
        String title = "" + AppState.app.subjectTextDao.getSubjectText(suraIndexes[currentIndex]);
        TextView titleView = (TextView) page.findViewById(R.id.titlePage);
        titleView.setText(title);
        titleView.setTypeface(AppState.fontTitle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        TextView footerView = (TextView) page.findViewById(R.id.tvFooter);
        String tafsirName = AppState.app.contentManager.getTitle(AppState.currentTafsir, 3);
        String itemLabel;
        // In search mode, the footer shows the 1-based position, so currentIndex 2 gives ":3".
        // Otherwise it shows a name derived from the item number.
        if (isSearch) {
            itemLabel = getResources().getString(R.string.itemName_st) + ":" + (currentIndex + 1);
        } else {
            itemLabel = AppUtils.getFehrestName(this, suraIndexes[currentIndex]);
        }
        footerView.setText(getString(R.string.Tafsir) + "  " + tafsirName + " - " + itemLabel);
        footerView.setTypeface(AppState.fontNormal);
        scrollTo(textView.getContentHeight());
    }

    void scrollTo(int position) {
        // Posting defers the scroll until after the ScrollView's pending layout, when the new
        // content has a size.
        scrollView.post(new TafsirScrollRunnable(this, position));
    }

    /**
     * Returns true only when the popup's state actually changed. The back key relies on this to
     * consume the press when it closes the menu.
     */
    private boolean toggleMenu(boolean showIt) {
        if (showIt && !menuPopup.isShowing) {
            menuPopup.selectTab(1);
            menuPopup.show(rootView);
            return true;
        } else if (!showIt && menuPopup.isShowing) {
            menuPopup.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Paging is re-enabled on every touch and turned off again while text is being selected,
        // so dragging a selection does not swipe pages. Gestures reach the detector only when
        // nothing is selected.
        viewPager.setPagingEnabled(true);
        boolean handled = false;
        if (v == textView && !textView.isSelecting())
            handled = gestureDetector.onTouchEvent(event);
        if (v == textView && textView.isSelecting())
            viewPager.setPagingEnabled(false);
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = true;

        switch (keyCode) {

            // The menu key toggles the popup. onClick also sends a null event here, and this
            // branch does not read it.
            case KeyEvent.KEYCODE_MENU:
                result = toggleMenu(!menuPopup.isShowing);
                break;

            case KeyEvent.KEYCODE_BACK:
                if (toggleMenu(false))
                    return result;
                result = super.onKeyDown(keyCode, event);
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    @Override
    public final void onItemSelected(MenuItem item) {
        // Ids 0 to 4 come from the menuItems table in onResume. The popup is closed before any
        // action runs.
        menuId = item.id;
        toggleMenu(false);

        switch (menuId) {
            case 0:
                setRemind(false);
                break;

            case 1: /* Share */
                if (textView.isSelecting()) {
                    String text = textView.getSelectedText(this);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                    shareIntent.setType("text/plain");
                    startActivity(Intent.createChooser(shareIntent, "Share with"));
                } else {
                    final InputDialog dslg = new InputDialog();
                    dslg.configureWithMode(this, this, getString(R.string.SelectText), 2);
                    dslg.show();
                }
                break;

            case 2:
                if (textView.isSelecting()) {
                    String selectedText = textView.getSelectedText(this);
                    SurehExporter fileTafsir = new SurehExporter();
                    fileTafsir.selectTarjomeh(selectedText, suraIndexes[currentIndex]);
                    byte result = fileTafsir.save();
                    String message = "";
                    // Only -1 and 0 get a message. Any other result leaves the message empty, and
                    // the dialog is still shown.
                    switch (result) {

                        case -1:
                            message = getResources().getString(R.string.error_save_str);
                            break;

                        case 0:
                            message = getResources().getString(R.string.save_succ_str);
                            break;
                    }

                    final InputDialog dslg = new InputDialog();
                    dslg.configureWithMode(this, this, message, 2);
                    dslg.show();
                } else {
                    final InputDialog dslg = new InputDialog();
                    dslg.configureWithMode(this, this, getString(R.string.SelectText), 2);
                    dslg.show();
                }
                break;

            case 3:
                Intent intent = new Intent(this, SettingActivity.class);
                // Request code 5. On return, onActivityResult relays out the page so new settings
                // take effect.
                startActivityForResult(intent, 5);
                break;

            case 4:
                showHelpDialog();
                break;
        }
    }

    /**
     * Expects a row laid out as {icon resource, caption string resource, item id}.
     */
    private MenuItem createMenuItem(int[] args) {
        int imageResourceId = args[0];
        int caption = args[1];
        int id = args[2];
        MenuItem item = new MenuItem();
        item.imageResourceId = imageResourceId;
        item.caption = getString(caption);
        item.id = id;
        return item;
    }

    private MenuTabView createMenuTab(int captionId, int id, ArrayList<MenuItem> items) {
        MenuTabView tab = new MenuTabView(this);
        tab.setCaption(getString(captionId));
        tab.setId(id);
        tab.setMenuGridItems(items);
        return tab;
    }

    @Override
    public final void setRemind(boolean fromSelection) {

        Intent intent;
        intent = new Intent(this, ManageNoteActivity.class);
        intent.putExtra("add", true);
        intent.putExtra("re_type", 0);
        intent.putExtra("page", suraIndexes[currentIndex]);
        intent.putExtra("contentID", AppState.currentTafsir);
        intent.putExtra("index", textView.getTopIndex());

        startActivity(intent);
    }

    // Reads the screen and content area sizes; false while the content view is not there yet
    boolean measureViews() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // Looks up the first view with id main under rootView. Before any page is inflated there
        // is none, and the method returns false with the old sizes kept.
        View content = rootView.findViewById(R.id.main);
        boolean measured;
        if (content != null) {
            contentWidth = content.getWidth();
            contentHeight = content.getHeight();
            measured = true;
        } else {
            measured = false;
        }
        return measured;
    }

    private void relayoutPage() {
        // The top index is captured now, so the 500 ms delayed runnable restores the position the
        // reader had before the layout change.
        int topIndex = textView.getTopIndex();
        // Needs scrollView, which is set only once a page has been set up. The top index is read
        // now, before the 500 ms delay.
        scrollView.postDelayed(new TafsirLayoutRunnable(this, topIndex), 500);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        relayoutPage();
    }

    /**
     * Input dialogs here only show messages, so confirming or cancelling one does nothing.
     */
    @Override
    public final void onConfirm() {

    }

    @Override
    public final void onCancel() {

    }

    public final void handleTap(float x, float y) {
        textView.handleTap(x, y);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onLoadFailed() {
        downloadIndex = -1;
        MessageDialog dialog = new MessageDialog();
        // This activity is passed as the callback, so the button press comes back to
        // onDialogResult.
        dialog.setup(this, getString(R.string.notExistComment), MessageDialog.NO_TITLE, MessageDialog.OK_CANCEL_BUTTON, this);
        dialog.show();
    }

    @Override
    public final void onDialogResult(int btnId) {
        Intent intent;

        switch (btnId) {
            case MessageDialog.BUTTON_POSITIVE_PRESS:
                int index = downloadIndex;
                // Request code 1. When the download activity returns, onActivityResult relays out
                // the page.
                intent = AppUtils.createDownloadIntent(this, 3, index);
                startActivityForResult(intent, 1);
                break;

            case MessageDialog.BUTTON_NEGATIVE_PRESS:
                // Because onLoadFailed always sets -1, declining that dialog closes the viewer.
                if (downloadIndex == -1) {
                    active = false;
                    finish();
                }
                break;
        }
    }

    @Override
    public final boolean isPlaying() {
        return false;
    }

    @Override
    public final void changeFontSize(boolean increase) {
        // Steps of 4 within 14 to 100. For example, 96 becomes 100 and is applied, 100 would
        // become 104 and is dropped, and 16 would become 12 and is dropped. Out-of-range changes
        // are ignored without any message.
        int fontSize = AppState.fontSize;
        if (increase)
            fontSize += 4;
        else
            fontSize -= 4;
        if (fontSize >= 14 && fontSize <= 100) {
            AppState.fontSize = fontSize;
            AppState.app.appPreferences.resetFontSize();
            FontRenderer.loadFont(this, true);
            relayoutPage();
        }
    }

    @Override
    public final void onFullScreenChanged() {
        relayoutPage();
    }

    @Override
    public final void onAutoScrollTick() {
        boolean finished = textView.getLastPage();
        if (finished) {
            // Moves on only if another position follows. With 800 items and currentIndex 799,
            // auto-scroll stops instead. Work goes through runOnUiThread whichever thread calls
            // the tick.
            boolean finishedTotally = currentIndex < suraIndexes.length - 1 ? false : true;
            if (!finishedTotally)
                runOnUiThread(new TafsirNextPageRunnable(this));
            else
                zoomPanel.stopAutoScroll();
        } else
            runOnUiThread(new TafsirScrollOffsetRunnable(this));
    }

    @Override
    public void onClick(View v) {
        // Only the page's menu icon is handled, and it is routed through the same menu-key path as
        // the hardware key.
        switch (v.getId()) {
            case R.id.ivMenu:
                onKeyDown(KeyEvent.KEYCODE_MENU, null);
                break;
        }
    }
}
