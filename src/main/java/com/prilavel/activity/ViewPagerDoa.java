/*
 * Shows a list of items, one per page of a horizontal ViewPager, with audio playback, highlighting
 * and auto scroll for the text. The screen has one PagePartsView. setupCurrentPage moves it into
 * the ScrollView of whichever page is current, and loadPageContent sizes it and sets its
 * highlight. Before opening any choice dialog, the screen stores a code in menuAction, so
 * onOptionSelected and onMenuCanceled know which dialog answered. When audio or a translation is
 * missing, pendingType and pendingId record what to fetch, and onDialogResult starts that download
 * with request code 1. onActivityResult then recomputes the playable flags.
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
import android.widget.Toast;

import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.cache.GestureListener;
import com.prilavel.cache.PagePartsView;
import com.prilavel.cache.PlaybackController;
import com.prilavel.cache.PlaybackListener;
import com.prilavel.cache.PlayerListener;
import com.prilavel.cache.PlayerPanel;
import com.prilavel.cache.ZoomPanel;
import com.prilavel.cache.ZoomPanelListener;
import com.prilavel.customwidget.CustomViewPager;
import com.prilavel.network.DialogCallback;
import com.prilavel.network.MessageDialog;
import com.prilavel.help.HelpDialog;
import com.prilavel.dialog.InputDialog;
import com.prilavel.dialog.InputDialogListener;
import com.prilavel.kimia.R;
import com.prilavel.f.menu.OptionMenuDialog;
import com.prilavel.f.menu.OptionMenuListener;
import com.prilavel.f.export.SurehExporter;
import com.prilavel.menu.popup.MenuItem;
import com.prilavel.menu.popup.MenuTabView;
import com.prilavel.menu.popup.TabMenuPopup;
import com.prilavel.font.util.FontHelper;
import com.prilavel.font.util.ArabicTextLayout;
import com.prilavel.download2.TranslationInfo;

import java.util.ArrayList;

import static com.prilavel.cache.AppState.app;
import static com.prilavel.cache.AppState.currentRecitation;
import static com.prilavel.cache.AppState.flagL;
import static com.prilavel.cache.AppState.currentSubtitleTranslation;
import static com.prilavel.cache.AppState.currentTranslationAudio;
import static com.prilavel.cache.AppState.playMode;
import static com.prilavel.cache.AppState.repeatCount;
import static com.prilavel.cache.AppState.arabicViewFlags;
import static com.prilavel.cache.AppState.arabicFontSize;
import static com.prilavel.cache.AppState.fontNormal;
import static com.prilavel.cache.AppState.fontTitle;

/**
 * Reading screen for one list of items paged horizontally. A single PagePartsView is shared by all
 * pages and moved into the current one. It also answers player, zoom panel, menu and dialog
 * callbacks, which route their results through menuAction.
 */
public class ViewPagerDoa extends BaseActivity implements View.OnClickListener, View.OnTouchListener, PlayerListener, ZoomPanelListener, PlaybackListener, DialogCallback, com.prilavel.menu.popup.MenuListener, OptionMenuListener, InputDialogListener
{
    /**
     * Set true in onCreate and cleared in onBackPressed and onDestroy, so it is true only while an
     * instance of this screen is alive.
     */
    public static boolean active = false;

    LayoutInflater inflater;
    ViewPagerDoa activity;
    /**
     * Plays the primary (recitation) and secondary (translation voice) audio for the current item
     * and reports progress through the PlaybackListener callbacks.
     */
    PlaybackController player;

    /**
     * One view shared by every page. setupCurrentPage detaches it from all pages and re-adds it to
     * the current one.
     */
    PagePartsView pageView;

    private TabMenuPopup optionsMenu;
    private OptionMenuDialog choiceDialog;
    /**
     * Readiness flags for the current item, filled by refreshSoundState: [0] recitation audio, [1]
     * translation audio, and [2] and [3] are true when both are ready. Index i matches play mode i
     * in getItemState and onOptionSelected case 9.
     */
    private boolean[] playable = new boolean[4];
    private ViewPager.OnPageChangeListener pageListener = new DoaPageChangeListener(this);
    private GestureDetector gestureDetector;

    CustomViewPager viewPager;
    private DoaPagerAdapter pagerAdapter;
    PlayerPanel overlay;
    ZoomPanel zoomPanel;

    ScrollView mainScroll;
    View rootView;

    /**
     * Size of the page's main area, taken from measureViews. loadPageContent passes it to
     * pageView.setSize.
     */
    int viewHeight;
    int viewWidth;
    int displayHeight;
    int displayWidth;
    /**
     * Position within indexes, not an item number. The two differ by one when indexes is the
     * default 1..800 list.
     */
    int currentIndex = 0;
    /**
     * Passed with the item to setSearchHighlight. It comes from the link query or from the
     * "remindpoint" extra, which defaults to -1.
     */
    int remindPoint;
    boolean isSearch;
    boolean isPlay;
    /**
     * When set, onBackPressed saves the current item and first visible part to the "LViewArabic"
     * preference.
     */
    boolean pageChanged;
    /**
     * Code of the menu item or dialog that is open. Values 0 to 5 are tab menu items, and 3 and 6
     * to 11 are choice dialogs; onOptionSelected switches on this code to read the answer.
     */
    private int menuAction;
    /**
     * What is missing for the pending download: 1 means recitation audio, 2 means a subtitle
     * translation and 4 means translation audio. It selects the message in showMissingSoundDialog
     * and the intent in onDialogResult.
     */
    private int pendingType;

    private int pendingId;

    /**
     * True when the missing-sound dialog offers download and "change play type" buttons. A
     * negative answer then reopens the play type chooser instead of only clearing the highlight.
     */
    private boolean needDownload = false;
    /**
     * Item number shown at each pager position. The adapter and every lookup use
     * indexes[currentIndex].
     */
    int[] indexes;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.view_pager_doa, null);
        Intent i = getIntent();
        // A data URI carries a single item and a reminder point as the first two query values. For
        // "…?a=12&b=3", the substring keeps "?a=12&b=3", splitting on "&" and then "=" gives 12
        // and 3, and the pager gets the one-item array {12}.
        Uri data = i.getData();
        if(data != null)
        {
            String url = data.toString();
            int index = url.indexOf("?");
            String intentInfo = url.substring(index, url.length());
            String[] param = intentInfo.split("&");
            int doaValue = Integer.parseInt(param[0].split("=")[1]);
            remindPoint = Integer.parseInt(param[1].split("=")[1]);
            indexes = new int[]{doaValue};
            currentIndex = 0;
            isPlay = false;
            isSearch = false;
        }
        else
        {
            final Bundle reminder = i.getExtras();
            currentIndex = reminder.getInt("current", 0);
            indexes = reminder.getIntArray("arrayIndex");
            isSearch = reminder.getBoolean("isSearch", false);
            isPlay = reminder.getBoolean("isPlay", false);
            remindPoint = reminder.getInt("remindpoint", -1);
        }
        // With no explicit list, every item 1..800 is paged in order. The incoming "current" value
        // is an item number and becomes its position: current 5 matches j 4, so currentIndex
        // becomes 4. With the default 0 nothing matches and paging starts at the first item.
        if(indexes == null)
        {
            indexes = new int[800];
            for(int j = 0; j < indexes.length; j++)
            {
                indexes[j] = j + 1;
                if(currentIndex == indexes[j])
                    currentIndex = j;
            }

        }
        AppUtils.useSoftwareLayer(rootView);
        setContentView(rootView);
        activity = this;
        optionsMenu = app.tabMenu;
        choiceDialog = app.optionMenu;
        pageView = new PagePartsView(this);

        // refreshSoundState calls player.setMode, so the player must exist first.
        // refreshSoundState also reads indexes, so indexes must already be set above.
        player = new PlaybackController(this);
        refreshSoundState();
        player.loadPrimary(currentRecitation);
        player.loadSecondary(currentTranslationAudio);
        player.setRepeatCount(repeatCount);
        player.setMode(PlaybackController.mode);
        player.setListener(this);

        gestureDetector = new GestureDetector(new GestureListener(this));

        zoomPanel = new ZoomPanel(this);
        zoomPanel.setListener(this);
        overlay = new PlayerPanel(this, player);
        overlay.setListener(this);
        active = true;

        pagerAdapter = new DoaPagerAdapter(this);
        viewPager = (CustomViewPager) rootView.findViewById(R.id.viewpagerDoa);
        viewPager.setOnTouchListener(this);
        viewPager.setAdapter(pagerAdapter);
        // The page is set before the change listener is attached, so the first placement does not
        // go through pageListener.
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnPageChangeListener(pageListener);
        pageChanged = false;

        Runnable taskAfterOnCreate = new DoaPageCheckRunnable(this);
        Handler h1 = new Handler();
        // The page check runs 100 ms later through a Handler on this thread rather than inline
        // during onCreate.
        h1.postDelayed(taskAfterOnCreate, 100);
        // Shows help key 2 on the first visit only, as far as HelpDialog.isShown reports.
        if(!HelpDialog.isShown(2))
            showHelpDialog();
        flagL = app.tabMenu.needsActivation();
    }

    private void showHelpDialog()
    {
        new HelpDialog(this).showHelp(2);
    }

    /**
     * Looks up in contentManager whether each audio source is ready for the current item and
     * refreshes the player's mode. Call it again after currentIndex, currentRecitation or
     * currentTranslationAudio changes, or after a download returns.
     */
    final void refreshSoundState()
    {
        playable[0] = app.contentManager.isItemReady(currentRecitation, 1, indexes[currentIndex]);
        playable[1] = app.contentManager.isItemReady(currentTranslationAudio, 4, indexes[currentIndex]);
        playable[2] = playable[0] && playable[1];
        playable[3] = playable[0] && playable[1];
        player.setMode(PlaybackController.mode);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ivMenu:
                onKeyDown(KeyEvent.KEYCODE_MENU, null);
                break;
        }
    }

    /**
     * Pages are tagged with their position as text. If the current page is not attached yet, a
     * fresh unattached page layout is inflated so callers still get a view with the expected ids.
     */
    final View getCurrentPageView()
    {
        View result = viewPager.findViewWithTag("" + currentIndex);
        if(result == null)
            result = inflater.inflate(R.layout.page, null);
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 is used only by the download launch in onDialogResult, so only readiness
        // needs recomputing. Other results come from settings, tafsir or translation screens (code
        // 2) and may have changed repeat count or layout.
        if(requestCode == 1)
            refreshSoundState();
        else
        {
            player.setRepeatCount(repeatCount);
            final View v = getCurrentPageView();
            overlay.bindViews(v);
            updateViewsDelayed();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();


        // The tab menu is rebuilt on every resume. The third column of each row becomes
        // MenuItem.id, which onItemSelected dispatches on.
        ArrayList<MenuTabView> tabList = new ArrayList<MenuTabView>();
        int[][] array = new int[][]{
                {
                        R.drawable.ic_showtext_tarjome,
                        R.string.Tarjome,
                        0
                },
                {
                        R.drawable.ic_showtext_tafsir,
                        R.string.Tafsir,
                        1
                },
                {
                        R.drawable.ic_showtext_remind,
                        R.string.Remind,
                        2
                },
                {
                        R.drawable.ic_showtext_zirnevis,
                        R.string.ModeShow,
                        3
                },
                {
                        R.drawable.ic_showtext_setting,
                        R.string.Setting,
                        4
                },
                {
                        R.drawable.ic_showtext_help,
                        R.string.Help,
                    5
                }
        };

        ArrayList<MenuItem> tabContent1 = new ArrayList<MenuItem>();
        // Translation and tafsir entries are left out while their screens are already alive, so
        // the menu cannot open them a second time on top of each other.
        if(!ViewPagerTarjomeh.active)
            tabContent1.add( createMenuItem(array[0]) );
        if(!ViewPagerTafsir.active)
            tabContent1.add( createMenuItem(array[1]) );
        tabContent1.add( createMenuItem(array[2]) );
        tabContent1.add( createMenuItem(array[3]) );
        tabList.add( createMenuGroup(R.string.PublicTab, 1, tabContent1));

        ArrayList<MenuItem> tabContent2 = new ArrayList<MenuItem>();
        tabContent2.add( createMenuItem(array[4]) );
        tabContent2.add( createMenuItem(array[5]) );
        tabList.add( createMenuGroup(R.string.PossibilityTab, 2, tabContent2));

        optionsMenu.setup(this);
        // The tabs are replaced only while the popup is hidden, so an open menu keeps its tabs.
        // Any failure in building them is shown in an alert instead of ending the screen.
        if(!TabMenuPopup.isShowing)
        {
            try
            {
                optionsMenu.clearTabs();
                optionsMenu.setTabs(tabList);
                optionsMenu.populateTabs();
            }
            catch(Exception e)
            {
                AlertDialog.Builder p = new AlertDialog.Builder(this);
                p.setTitle("Error!");
                p.setMessage( e.getMessage() );
                p.show();
            }
        }
        AppUtils.setKeepScreenOn(getWindow());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Also for a screen closed other than by the back key (e.g. by the system).
        active = false;
        if(player != null)
            player.release();
        zoomPanel.stopAutoScroll();
    }

    @Override
    public void onBackPressed()
    {
        active = false;
        finish();
        if(player != null)
            player.stopPlayers(true);
        zoomPanel.stopAutoScroll();
        // The position is saved only if the user changed page. Each flag value is followed by a
        // comma, so values 12, 3 and 1 are stored as "12,3,1,".
        if(pageChanged)
        {
            int doaId = indexes[currentIndex],
                    pos = pageView.getFirstItemInPage();
            int partStart = pageView.getPartStart(pos);
            arabicViewFlags[0] = doaId; // index az mojoode arrayIndex
            arabicViewFlags[1] = partStart; // item e aval dar PagePartsView
            arabicViewFlags[2] = 1;
            final SharedPreferences.Editor editSoundSettings = app.appPreferences.preferences.edit();
            StringBuilder setStr = new StringBuilder();
            for (int i = 0; i<arabicViewFlags.length; i++)
            {
                    setStr.append(arabicViewFlags[i] + "").append(",");
            }
            editSoundSettings.putString("LViewArabic", setStr.toString());
            editSoundSettings.commit();
        }
        optionsMenu.dismiss();
    }

    /**
     * Sizes the shared page view to the measured area and tells it which item and reminder point
     * to show and highlight.
     */
    final void loadPageContent()
    {
        pageView.setSize(viewWidth, viewHeight);
        pageView.setSearchHighlight(indexes[currentIndex], remindPoint, isSearch);
    }

    /**
     * An Android view can have only one parent, so pageView must be removed from every page's
     * ScrollView before addView. Otherwise addView fails because the view is already attached.
     */
    final void setupCurrentPage()
    {
        // detach the shared page view from every page before attaching it to the current one
        for(int i = 0; i < viewPager.getChildCount(); i++)
        {
            mainScroll = (ScrollView) viewPager.getChildAt(i).findViewById(R.id.main);
            if(mainScroll != null)
                mainScroll.removeAllViews();
            mainScroll = null;
        }
        View v = getCurrentPageView();
        zoomPanel.bindViews(v);
        mainScroll = (ScrollView) v.findViewById(R.id.main);
        pageView.setOnTouchListener(activity);
        mainScroll.addView(pageView);
        overlay.bindPanel(v, !isSearch);
        ((ImageView) v.findViewById(R.id.ivMenu)).setOnClickListener(this);
        String title = "" + app.subjectTextDao.getSubjectText(indexes[currentIndex]);
        TextView titleView = (TextView) v.findViewById(R.id.titlePage);
        titleView.setText(title);
        titleView.setTypeface(fontTitle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        TextView footerView = (TextView) v.findViewById(R.id.tvFooter);
        String footer;
        if(isSearch)
            footer = getResources().getString(R.string.itemName_st) + ":" + indexes[currentIndex];
        else
            footer = AppUtils.getFehrestName(this, indexes[currentIndex]);
        footerView.setText(footer);
        footerView.setTypeface(fontNormal);
        // Finishes by scrolling to the offset of the first item part pageView reports on the page.
        scrollToPage(pageView.computeOffsetOfPart(pageView.getFirstItemInPage()));
    }

    /**
     * Posting to the ScrollView delays the scroll until after the pending layout, when the offsets
     * are valid.
     */
    final void scrollToPage(int offset)
    {
        mainScroll.post(new DoaScrollRunnable(this, offset));
    }

    final void scrollToPosition(int offset)
    {
        mainScroll.post(new DoaScrollRestoreRunnable(this, offset));
    }

    /**
     * Returns true when the request was handled. Returning false lets the back key fall through to
     * the default behaviour. Opening is refused with a toast while audio plays, but it still
     * counts as handled.
     */
    private boolean toggleOptionsMenu(boolean show)
    {
        if(show && !TabMenuPopup.isShowing)
        {
            if(player.isPlaying())
            {
                Toast.makeText(this, getString(R.string.PlzStopSound), Toast.LENGTH_SHORT).show();
                return true;
            }
            optionsMenu.selectTab(1);
            optionsMenu.show(rootView);
            return true;
        }
        else if(!show && TabMenuPopup.isShowing)
        {
            optionsMenu.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motion)
    {
        // Paging is enabled again on every touch and then disabled while audio plays, so a swipe
        // cannot change the item during playback.
        boolean r = gestureDetector.onTouchEvent(motion);
        viewPager.setPagingEnabled(true);
        if(player.isPlaying())
            viewPager.setPagingEnabled(false);
        return r;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_MENU:
                // The menu key toggles the tab menu. The back key first closes an open menu and
                // only otherwise goes back.
                result = toggleOptionsMenu(!TabMenuPopup.isShowing);
                break;
            case KeyEvent.KEYCODE_BACK:
                if(!toggleOptionsMenu(false))
                result = super.onKeyDown(keyCode, event);
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public final void onItemSelected(MenuItem item)
    {
        // The selected id is stored before dispatch. Ids 0 to 5 come from the table built in
        // onResume.
        menuAction = item.id;
        toggleOptionsMenu(false);
        switch(menuAction)
        {
            case 0:
                openTarjomeh();
                break;
            case 1:
                openTafsirPage();
                break;
            case 2:
                setRemind(false);
                break;
            case 3:
                showTranslationDialog();
                break;
            case 4:
                startActivityForResult(new Intent(this, SettingActivity.class), 2);
                break;
            case 5:
                showHelpDialog();
                break;
        }
    }

    /**
     * Each row of the onResume table holds drawable, caption string resource and id, in that
     * order.
     */
    private MenuItem createMenuItem(int[] data)
    {
        int image = data[0];
        int caption = data[1];
        int id = data[2];

        MenuItem m = new MenuItem();
        m.imageResourceId = image;
        m.caption = getString(caption);
        m.id = id;

        return m;
    }

    private MenuTabView createMenuGroup(int caption, int i, ArrayList<MenuItem> content)
    {
        MenuTabView m = new MenuTabView(this);
        m.setCaption( getString(caption) );
        m.setId(i);
        m.setMenuGridItems(content);
        return m;
    }

    private void showTranslationDialog()
    {
        // Row 0 of the dialog is "without translation", so every translation appears one row
        // lower. For translation ids [7, 9] with current 9, selected becomes 2. onOptionSelected
        // case 3 undoes the shift with which - 1.
        TranslationInfo[] translations = app.contentManager.getItems(2);
        // item 0 is "without translation", so a found translation is shifted by one
        int selected = 0;
        for(int k = 0; k < translations.length; k++)
        {
            if(translations[k].id == currentSubtitleTranslation)
            {
                selected = k + 1;
                break;
            }
        }
        String[] names = app.contentManager.getTitles(2);
        boolean[] installed = app.contentManager.getReadyFlags();
        String[] items = new String[names.length + 1];
        System.arraycopy(names, 0, items, 1, names.length);
        items[0] = getString(R.string.WithOutTarjome);
        boolean[] checks = new boolean[names.length + 1];
        System.arraycopy(installed, 0, checks, 1, installed.length);
        // The "without translation" row is always marked available. The other rows copy the ready
        // flags from contentManager.
        checks[0] = true;
        menuAction = 3;
        choiceDialog.setupWithChecks(this, this, items, displayWidth, displayHeight, checks);
        choiceDialog.setSelectedIndex(selected);
        choiceDialog.show();
    }

    private void openTafsirPage()
    {
        Intent i = new Intent(this, ViewPagerTafsir.class);
        i.putExtra("current", indexes[currentIndex]);
        startActivityForResult(i, 2);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void openTarjomeh()
    {
        Intent i = new Intent(this, ViewPagerTarjomeh.class);
        i.putExtra("current", indexes[currentIndex]);
        startActivityForResult(i, 2);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Always refreshes the display size. The page area size is updated only when a view with id
     * main exists, and the return value says whether it was.
     */
    final boolean measureViews()
    {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();
        View main = rootView.findViewById(R.id.main);
        if(main != null)
        {
            viewWidth = main.getWidth();
            viewHeight = main.getHeight();
            return true;
        }
        return false;
    }

    /**
     * The first visible part and the highlighted item are captured now, before the 500 ms delay.
     * DoaLayoutRunnable can then restore them once the new layout settles.
     */
    private void updateViewsDelayed()
    {
        final int firstPart = pageView.getFirstItemInPage();
        final int highlighted = pageView.getSelectedItem();
        mainScroll.postDelayed(new DoaLayoutRunnable(this, highlighted, firstPart), 500);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        updateViewsDelayed();
    }

    @Override
    public final void onConfirm()
    {
        // callback for input dialog
    }

    @Override
    public final void onCancel()
    {
        // callback for input dialog
    }

    @Override
    public final void onMenuCanceled()
    {
        // Code 6 is the text selection dialog from showOptionsAt. Cancelling it drops the
        // highlight that selection left on the page.
        if(menuAction == 6)
            pageView.clearHighlight();
    }

    @Override
    public final void setRemind(boolean fromSelection)
    {
        // fromSelection uses the highlighted item, otherwise the first item on screen. Either way
        // the reminder is stored at that item's part start.
        int index = fromSelection? pageView.getSelectedItem(): pageView.getFirstItemInPage();
        Intent i = new Intent(this, ManageNoteActivity.class);
        i.putExtra("add", true);
        i.putExtra("re_type", 2);
        i.putExtra("page", indexes[currentIndex]);
        i.putExtra("contentID", 1);

        i.putExtra("index", pageView.getPartStart(index));
        startActivity(i);
    }

    /**
     * Reads a choice dialog's answer. The meaning of which depends on menuAction, which was set
     * when that dialog was opened.
     */
    @Override
    public final void onOptionSelected(int which)
    {
        switch (menuAction)
        {
            case 6:
                switch (which)
                {
                    case 0:
                        int offset = pageView.getSelectedItem();
                        // A negative selected item means nothing is highlighted, so sharing is
                        // skipped but the highlight is still cleared.
                        if(offset >= 0)
                        {
                            String r = pageView.getPartText(offset);
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_TEXT, r);
                            share.setType("text/plain");
                            startActivity(Intent.createChooser(share, "Share with"));
                        }
                        pageView.clearHighlight();
                        break;
                    case 1:
                        String str = pageView.getPartText(pageView.getSelectedItem());
                        SurehExporter surehExporter = new SurehExporter();
                        surehExporter.selectQuran(str, indexes[currentIndex]);
                        byte resultExport = surehExporter.save();
                        String strRes = "";
                        // Export codes -1 and 0 map to the error and success texts. Any other code
                        // leaves the message empty.
                        switch(resultExport)
                        {
                            case -1:
                                strRes = getResources().getString(R.string.error_save_str);
                                break;
                            case 0:
                                strRes = getResources().getString(R.string.save_succ_str);
                                break;
                        }
                        InputDialog inputDialog = new InputDialog();
                        inputDialog.configureWithMode(this, this, strRes, 2);
                        inputDialog.show();
                        pageView.clearHighlight();
                        break;
                        // remind
                    case 2:
                        setRemind(true);
                        pageView.clearHighlight();
                        break;
                        // tafsir
                    case 3:
                        openTafsirPage();
                        pageView.clearHighlight();
                        break;
                }
                break;
            case 3:
                if(which == 0)
                {
                    currentSubtitleTranslation = 0;
                    app.appPreferences.resetTarjomeZirnevisCurrent();
                    updateViewsDelayed();
                }
                else
                {
                    // which is shifted by the extra "without translation" row, so which - 1
                    // indexes the translation list. An unchecked row is not installed, so its id
                    // is kept for download.
                    int translationId = app.contentManager.getItems(2)[which - 1].id;
                    if(choiceDialog.getChecked()[which])
                    {
                        currentSubtitleTranslation = translationId;
                        app.appPreferences.resetTarjomeZirnevisCurrent();
                        updateViewsDelayed();
                    }
                    else
                    {
                        pendingId = translationId;
                        pendingType = 2;
                        showMissingDialog();
                    }
                }
                break;
            case 7:
                // The recitation dialog has no extra row, so which indexes the list directly. The
                // choice is saved as "tartilCurr" before reloading the player.
                int arId = app.contentManager.getItems(1)[which].id;
                if(choiceDialog.getChecked()[which])
                {
                    boolean savedPlaying = player.isPlaying();
                    currentRecitation = arId;
                    final SharedPreferences.Editor editGhari = app.appPreferences.preferences.edit();
                    editGhari.putInt("tartilCurr", currentRecitation);
                    editGhari.commit();
                    player.loadPrimary(currentRecitation);
                    refreshSoundState();
                    // Playback resumes only if it was running and the mode is not 1, the
                    // translation-only mode in which recitation is not heard.
                    if(savedPlaying && PlaybackController.mode != 1)
                        player.play();
                }
                else
                {
                    pendingId = arId;
                    pendingType = 1;
                    showMissingDialog();
                }
                break;
            case 8:
                int trId = app.contentManager.getItems(4)[which].id;
                if(choiceDialog.getChecked()[which])
                {
                    boolean savedPlaying = player.isPlaying();
                    currentTranslationAudio = trId;
                    final SharedPreferences.Editor editGoya = app.appPreferences.preferences.edit();
                    editGoya.putInt("guyaCurr", currentTranslationAudio);
                    editGoya.commit();
                    player.loadSecondary(currentTranslationAudio);
                    refreshSoundState();
                    // Mirror of case 7 for the translation voice. Mode 0 plays only the
                    // recitation, so there is nothing to resume for it.
                    if(savedPlaying && PlaybackController.mode != 0)
                        player.play();
                }
                else
                {
                    pendingId = trId;
                    pendingType = 4;
                    showMissingDialog();
                }
                break;
            case 9:
                // This dialog does not dismiss itself, so it is closed here only on a usable
                // choice. For unavailable modes 0 or 1 the missing audio is offered for download.
                // An unavailable combined mode 2 or 3 leaves the dialog open.
                if(playable[which])
                {
                    choiceDialog.dismiss();
                    PlaybackController.mode = which;
                    player.setMode(PlaybackController.mode);
                }
                else if(which == 1 || which == 0)
                {
                    choiceDialog.dismiss();
                    if(which == 1)
                    {
                        pendingId = currentTranslationAudio;
                        pendingType = 4;
                    }
                    else
                    {
                        pendingId = currentRecitation;
                        pendingType = 1;
                    }
                    showMissingDialog();
                }
                break;
            case 10:
                // Dialog rows are 0-based, while playMode and repeatCount are stored 1-based: row
                // 0 means 1.
                playMode = which + 1;
                app.appPreferences.resetPlayMode();
                break;
            case 11:
                repeatCount = which + 1;
                app.appPreferences.resetRepeatCount();
                player.setRepeatCount(repeatCount);
                overlay.updateRepeatLabel();
                break;
        }
    }

    /**
     * Ignored during playback. Otherwise it scrolls the page to the touched height and opens the
     * selection actions handled in case 6.
     */
    public final void showOptionsAt(float height)
    {
        if(player.isPlaying())
            return;
        pageView.scrollToOffset(height);
        menuAction = 6;
        String[] contents = getResources().getStringArray(R.array.ViewPagerDoaSelectOptionItems);
        choiceDialog.setup(this, this, contents, AppState.displayWidth, AppState.displayHeight);
        choiceDialog.show();
    }

    public final void onPageTapped(float offset)
    {
        if(isSearch)
            return;
        // findPartAt returns an array whose first element is the part under the tap. Only parts
        // that map to an item start playback, and a different item stops the current audio first.
        int part = pageView.findPartAt((int)offset)[0];
        if(pageView.hasItemIndex(part))
        {
            int itemId = pageView.getItemIndex(part);
            overlay.showPanelIfHidden();
            if(itemId != player.getIndex())
                player.stopPlayers(true);
            overlay.playItem(itemId);
        }
    }

    @Override
    public final void onGharyNameClick()
    {
        boolean checkedItems[] = app.contentManager.getItemsReady(1, indexes[currentIndex]);
        menuAction = 7;
        choiceDialog.setupWithChecks(this, this, app.contentManager.getTitles(1), displayWidth, displayHeight, checkedItems);
        choiceDialog.show();

    }

    @Override
    public final void onTarjomeClick()
    {
        boolean checkedItems[] = app.contentManager.getItemsReady(4, indexes[currentIndex]);
        menuAction = 8;
        choiceDialog.setupWithChecks(this, this, app.contentManager.getTitles(4), displayWidth, displayHeight, checkedItems);
        choiceDialog.show();
    }

    @Override
    public final void onTypePlayClick()
    {
        menuAction = 9;
        String[] names = getResources().getStringArray(R.array.TypePlaySound);
        // Modes 0 and 1 are always selectable because case 9 turns an unavailable one into a
        // download offer. The combined modes are enabled only when both audios are ready.
        boolean[] checked = new boolean[]{
            true,
            true,
            playable[2],
            playable[3]
        };
        choiceDialog.setupNoDismiss(this, this, names, displayWidth, displayHeight, checked);
        choiceDialog.setSelectedIndex(PlaybackController.mode);
        choiceDialog.show();
    }

    @Override
    public final void onPlayModeClick()
    {
        menuAction = 10;
        String[] modes = getResources().getStringArray(R.array.playModePages);
        choiceDialog.setup(this, this, modes, displayWidth, displayHeight);
        // playMode is stored 1-based, while the dialog index is 0-based.
        choiceDialog.setSelectedIndex(playMode - 1);
        choiceDialog.show();
    }

    @Override
    public final void onRepeatClick()
    {
        menuAction = 11;
        // Entry i reads as i + 1 plays, matching repeatCount = which + 1 on selection.
        String repeat[] = new String[20];
        repeat[0] = getString(R.string.NoRepeat);
        for (int i = 1; i < repeat.length; i++)
            repeat[i] = (i + 1) + " " + getString(R.string.Repeat_name);
        choiceDialog.setup(this, this, repeat, displayWidth, displayHeight);
        choiceDialog.setSelectedIndex(repeatCount - 1);
        choiceDialog.show();
    }

    /**
     * Toggles playback for the play button. It returns 0 when the audio the current mode needs is
     * missing (a dialog is shown), 1 when it paused, and 2 when it started. playFrom -1 means
     * continue from the page; any other value is the item to start at.
     */
    @Override
    public final int getItemState(int playFrom)
    {
        boolean ok = true;
        switch(PlaybackController.mode)
        {
            case 0: // arabic recitation
                if(!playable[0])
                {
                    ok = false;
                    pendingId = currentRecitation;
                    pendingType = 1;
                    // If the other audio exists, the dialog offers download or a switch of play
                    // type. If neither exists, only the missing message is shown.
                    if(playable[1])
                        showDownloadDialog();
                    else
                        showMissingDialog();
                }
                break;
            case 1: // translation voice
                if(!playable[1])
                {
                    ok = false;
                    pendingId = currentTranslationAudio;
                    pendingType = 4;
                    if(playable[0])
                        showDownloadDialog();
                    else
                        showMissingDialog();
                }
                break;
            case 2:
                // A break here leaves the switch with ok still true, so a combined mode plays only
                // when both audios are ready. Otherwise pendingId points at the missing one.
                if(playable[0] && playable[1])// ok
                    break;
                else if(!playable[0] && !playable[1])// don't
                {
                    pendingId = currentRecitation;
                    pendingType = 1;
                    showMissingDialog();
                }
                else
                {
                    if(!playable[1])// not text
                    {
                        pendingId = currentTranslationAudio;
                        pendingType = 4;
                    }
                    else if(!playable[0])// not arabic
                    {
                        pendingId = currentRecitation;
                        pendingType = 1;
                    }
                    showDownloadDialog();
                }
                ok = false;
                break;
            case 3:
                if(playable[0] && playable[1])// ok
                    break;
                else if(!playable[0] && !playable[1])// don't
                {
                    pendingId = currentTranslationAudio;
                    pendingType = 4;
                    showMissingDialog();
                }
                else
                {
                    if(!playable[1])
                    {
                        pendingId = currentTranslationAudio;
                        pendingType = 4;
                    }
                    else if(!playable[0])// not arabic
                    {
                        pendingId = currentRecitation;
                        pendingType = 1;
                    }
                    showDownloadDialog();
                }
                ok = false;
                break;
        }
        if(!ok)
            return 0;
        if(player.isPlaying())
            player.pause();
        else
        {
            if(playFrom == -1)
            {
                int start = pageView.getFirstItemInPage();
                int end = pageView.getLastItemInPage();
                int playingPart = player.getIndex();
                // The player's index is an item; it is converted to a part to test whether it lies
                // on the visible page. Playback keeps the player's own index if so, and otherwise
                // reconfigures from the next item part after the first visible part.
                if(playingPart >= 0)
                    playingPart = pageView.findPartByItem(playingPart);
                int part;
                if(playingPart >= start && playingPart <= end)
                    part = player.getIndex();
                else
                {
                    part = pageView.findNextItemPart(start);
                    player.configure(indexes[currentIndex], part, pageView.getSoundPart());
                    // The repeat label and count are applied again after every configure call.
                    overlay.setRepeatText(repeatCount);
                    player.setRepeatCount(repeatCount);
                }
                highlightPart(part);
            }
            else if(playFrom != player.getIndex())
            {
                player.configure(indexes[currentIndex], playFrom, pageView.getSoundPart());
                overlay.setRepeatText(repeatCount);
                player.setRepeatCount(repeatCount);
                highlightPart(playFrom);
            }
            else
                highlightPart(playFrom);
            player.play();
            return 2;
        }
        return 1;
    }

    /**
     * Used when the item changes. It stops both players, recomputes readiness for the new item,
     * queues the page from part 0 and shows the play icon as not playing.
     */
    final void restartPlayback()
    {
        player.stopPlayers(true);
        refreshSoundState();
        player.configure(indexes[currentIndex], 0, pageView.getSoundPart());
        overlay.updatePlayPauseIcon(false);
    }

    /**
     * Takes an item, converts it to a part, highlights that part, and scrolls only when the part
     * is outside the visible part range.
     */
    private void highlightPart(int item)
    {
        int part = pageView.findPartByItem(item);
        pageView.clearHighlight();
        int start = pageView.getFirstItemInPage();
        int end = pageView.getLastItemInPage();
        pageView.setHighlightPart(part);
        if(part < start || part > end)
        {
            int offset = pageView.computeOffsetOfPart(part);
            scrollToPage(offset);
        }
    }

    @Override
    public final boolean onIndexChanged(int item)
    {
        highlightPart(item);
        return true;
    }

    @Override
    public final void onPlaylistEnd()
    {
        // At the end of the last item's audio, playback stops. Otherwise the pager moves on one
        // page and the overlay continues with playItem(-1).
        if(!isLastPage())
        {
            viewPager.setCurrentItem(currentIndex + 1);
            highlightPart(player.getIndex());
            overlay.playItem(-1);
        }
        else
        {
            overlay.updatePlayPauseIcon(false);
            pageView.clearHighlight();
        }
    }

    @Override
    public final void onRepeatChanged(int repeat)
    {
        overlay.setRepeatText(repeat);
    }

    /**
     * Empty button texts keep the dialog's default OK and Cancel captions, and needDownload false
     * makes Cancel only clear the highlight.
     */
    private void showMissingDialog()
    {
        needDownload = false;
        showMissingSoundDialog("", "");
    }

    private void showDownloadDialog()
    {
        needDownload = true;
        String yesStr = getString(R.string.download_bt);
        String noStr = getString(R.string.changeTypePlay);
        showMissingSoundDialog(yesStr, noStr);
    }

    @Override
    public final void onDialogResult(int result)
    {
        switch(result)
        {
            case MessageDialog.BUTTON_POSITIVE_PRESS:
                Intent intent;
                int type = pendingType;
                int iid = pendingId;
                // For types 1 and 4 the download screen opens for the current item and the content
                // id. Other types go through AppUtils.createDownloadIntent. Request code 1 makes
                // onActivityResult recompute readiness on return.
                int sure = pendingType == 2? -1: indexes[currentIndex];
                if(type == 1 || type == 4)
                {
                    intent = new Intent(this, SelectSureActivity.class);
                    intent.putExtra("sure", sure);
                    intent.putExtra("idContent", iid);
                }
                else
                    intent = AppUtils.createDownloadIntent(this, type, iid);
                startActivityForResult(intent, 1);
                break;
            case MessageDialog.BUTTON_NEGATIVE_PRESS:
                if(!needDownload)
                    pageView.clearHighlight();
                else
                    onTypePlayClick();
                break;
        }
    }

    @Override
    public final void onInterrupted()
    {
        // Relies on getItemState pausing when audio is playing.
        getItemState(-1); // it will pause while playing
        overlay.updatePlayPauseIcon(false);
    }

    @Override
    public final void changeFontSize(boolean b)
    {
        // Steps of 4 within 14..100. For example, 98 + 4 = 102 and 16 - 4 = 12 are both rejected
        // and nothing changes. An accepted size is saved, the fonts are reloaded and the page is
        // laid out again.
        int newSize;
        if(b)
            newSize = arabicFontSize + 4;
        else
            newSize = arabicFontSize - 4;
        if(newSize < 14 || newSize > 100)
            return;
        arabicFontSize = newSize;
        app.appPreferences.resetFontSizeArabi();
        ArabicTextLayout.reloadFont(this, true);
        FontHelper.applyTypeface(this, true);
        updateViewsDelayed();
    }

    @Override
    public final void onFullScreenChanged()
    {
        updateViewsDelayed();
    }

    @Override
    public final void onAutoScrollTick()
    {
        // At the end of the text, auto scroll moves to the next item, or stops on the last one.
        // Each step goes through runOnUiThread so views are changed only on the UI thread.
        if(pageView.isScrolledToEnd())
        {
            if(!isLastPage())
                runOnUiThread(new DoaNextPageRunnable(this));
            else
                zoomPanel.stopAutoScroll();
        }
        else
            runOnUiThread(new DoaScrollOffsetRunnable(this));
    }

    @Override
    public final boolean isPlaying()
    {
        return player.isPlaying();
    }

    private void showMissingSoundDialog(String yesStr, String noStr)
    {
        MessageDialog msgdlg = new MessageDialog();
        String s = "";
        switch(pendingType)
        {
            case 1:
                s = getString(R.string.notExistSound);
                break;
            case 2:
                s = getString(R.string.notExistZirNveis);
                break;
            case 4:
                s = getString(R.string.notExistGoya);
                break;
        }
        msgdlg.setup(this, s, MessageDialog.NO_TITLE, MessageDialog.OK_CANCEL_BUTTON, this);
        // A non-empty text replaces the default caption of that button.
        if(yesStr.length() > 0)
        {
            msgdlg.positiveText = yesStr;
            msgdlg.hasPositiveText = true;
        }
        if(noStr.length() > 0)
        {
            msgdlg.negativeText = noStr;
            msgdlg.hasNegativeText = true;
        }
        msgdlg.show();
    }

    private boolean isLastPage()
    {
        // For the default 800 items, position 799 is the last page.
        return currentIndex >= indexes.length - 1;
    }
}
