/*
 * Runs the main menu screen: onCreate picks a screen size bucket, wires a drop-down button bar and
 * a gallery whose centered item shows a matching subject label, starts an update check and a news
 * fetch when online, and shows first-run help. Buttons and gallery taps store an int code in
 * selectedAction, and performSelectedAction maps that code to an activity, the about dialog, an
 * option menu, an update request or the payment dialog. Drop-down buttons play viewAnim first and
 * the action runs from onAnimationEnd, while gallery taps and the register button run it at once.
 * Back may raise a market prompt whose answer arrives in onDialogResult.
 */
package com.prilavel.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.cache.AppUpdater;
import com.prilavel.customwidget.CustomGallery;
import com.prilavel.network.DialogCallback;
import com.prilavel.network.MessageDialog;
import com.prilavel.network.NewsManager;
import com.prilavel.help.HelpDialog;
import com.prilavel.kimia.R;
import com.prilavel.dialog.InputDialogListener;
import com.prilavel.payment.PurchaseManager;
import com.prilavel.f.menu.OptionMenuDialog;
import com.prilavel.f.menu.OptionMenuListener;

public class MainMenuActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, DialogCallback, OptionMenuListener, InputDialogListener
{
	private LayoutInflater mInflater;
	private Animation setInAnim, setOutAnim, loadAnim , viewAnim, logoShowAnim;
	private Dialog aboutDialog;
	private TextView [] subjects;
	/**
	 * Gallery position currently selected; it also indexes subjects, so it must stay below 5.
	 */
	private int selected;

	/**
	 * Set when an animated button's action runs, so onResume, after the started screen returns,
	 * collapses the drop-down and restores the handle.
	 */
	private boolean pendingMenuShow;

	public  static String updateInfoText = "";
	private String logoFolder = "mth.mm/mth.";
	/**
	 * True for 3000 ms after the first back press; a second press inside that window finishes the
	 * activity.
	 */
	boolean pendingExit;
	private View mainView;
	private OptionMenuDialog optionMenu;
	com.prilavel.download.MessageDialog updateInfoDialog;
	/**
	 * Set true in onResume and false in onDestroy.
	 */
	public static boolean isVisible = false;

	@Override
	public void onCreate(Bundle sis)
	{
		super.onCreate(sis);


        AppState.mainMenu = this;
		optionMenu =AppState.app.optionMenu;
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainView=mInflater.inflate(R.layout.main, null);

		this.setContentView(mainView);

		//set font/////////////////////////////////////////////////
		if(AppState.displayHeight >= AppState.screenHeightSteps[3])
			AppState.screenSizeIndex = 3;
		else if(AppState.displayHeight >= AppState.screenHeightSteps[2])
			AppState.screenSizeIndex = 2;
		else if(AppState.displayHeight >= AppState.screenHeightSteps[1])
			AppState.screenSizeIndex = 1;
		else
			AppState.screenSizeIndex = 0;
		// screenSizeIndex has just been set to the highest bucket whose threshold in AppState.screenHeightSteps
		// displayHeight reaches, so that array must be ascending. For example, a displayHeight between
		// screenHeightSteps[2] and screenHeightSteps[3] gives 2. The appended letter selects the asset folder used
		// for the about logo, and sizes 0 and 1 share "s".
		switch(AppState.screenSizeIndex)
		{
		case 3:
			logoFolder = logoFolder+"l";
			break;

		case 2:
			logoFolder = logoFolder+"b";
			break;

		case 1:
			logoFolder = logoFolder+"s";
			break;

		case 0:
			logoFolder = logoFolder+"s";
			break;
		}
		//set font/////////////////////////////////////////////////

		initDropDown();

		// initSubjects must run before highlightSubject(2) and before the gallery listeners are
		// set, because both onItemSelected and highlightSubject index the subjects array.
		initSubjects();

		setInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
		setOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
		logoShowAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
		loadAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.register_anim);
		viewAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_in);

		// Only these three animations report to this activity; onAnimationStart and onAnimationEnd
		// tell them apart by reference.
		setInAnim.setAnimationListener(this);
		setOutAnim.setAnimationListener(this);
		viewAnim.setAnimationListener(this);

		ImageView ivOpinionMarket = (ImageView) mainView.findViewById(R.id.ivOpinionMarket);
		ivOpinionMarket.setOnClickListener(this);

		gallery = (CustomGallery)mainView.findViewById(R.id.galleryImage);

		imageAdapter = new GalleryAdapter(this, this);
		imageAdapter.loadImages();
		gallery.setAdapter(imageAdapter);

		// spread three gallery items over the available width
		int spacing = (AppState.displayWidth - imageAdapter.getWidth()*3) / 2;
		// When three items are wider than displayWidth the result is zero or negative, so fall back
		// to 5. For example, displayWidth 720 and item width 200 give (720 - 600) / 2 = 60.
		spacing = spacing <= 0 ? 5 : spacing;
		gallery.setSpacing(spacing);

		// Position 2 starts centered, and highlightSubject(2) below shows its label to match.
		selected = 2;
		gallery.setSelection(selected, true);
		gallery.setAnimationDuration(10000);
		gallery.setCallbackDuringFling(true);

		gallery.setOnItemSelectedListener(this);
		gallery.setOnItemClickListener(this);

		

		highlightSubject(2);
		// The automatic check sets isPending true and shows no progress dialog, unlike the manual
		// update action, which sets it false and shows one.
		AppUpdater updater=new AppUpdater();
		AppUpdater.activity = this;
		updater.canceled = false;
		if(AppUtils.isNetworkConnected(AppUpdater.activity))
		{
			updater.isPending = true;
			updater.requestUpdate();
			updater.canceled = true;
		}
		new NewsManager(this).fetchNews();

		// First-run help page 0 appears only while HelpDialog.isShown(0) reports false.
		if(!HelpDialog.isShown(0))
		{
			HelpDialog hDialog = new HelpDialog(this);
			hDialog.showHelp(0);
		}			
		
		AppState.flagL = AppState.app.tabMenu.needsActivation();
		updateRegisterButton();
		// The flag is cleared so the pending notice is posted only once. Its text comes from
		// updateInfoText.
		if(AppState.hasPendingMessage)
		{
			String plainText = MainMenuActivity.updateInfoText;
			if (updateInfoDialog != null)
				updateInfoDialog = null;
			runOnUiThread(new UpdateInfoRunnable(this, this, plainText));
			AppState.hasPendingMessage=false;
		}
	}

	/**
	 * Shows the register button with loadAnim and a click handler when AppState.flagL is set;
	 * otherwise stops its animation and removes it from the layout.
	 */
	private void updateRegisterButton() {
		if(AppState.flagL)
		{
			final ImageView ivHome = (ImageView) mainView.findViewById(R.id.ivRegister);
			ivHome.setVisibility(View.VISIBLE);
			ivHome.startAnimation(loadAnim);

			ivHome.setOnClickListener(this);
			
		}
		else
		{
			ImageView ivHome = (ImageView) mainView.findViewById(R.id.ivRegister);
			ivHome.clearAnimation();
			ivHome.setVisibility(View.GONE);
			
		}
		
	}

	/**
	 * The old label's animation is cleared before selected moves, so only the new label fades in.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) //OnSelected
	{
		subjects[selected].clearAnimation();
		selected = position;
		highlightSubject(position);
		subjects[selected].startAnimation(logoShowAnim);
	}

	@Override
	public void onNothingSelected(AdapterView< ?> parent) {	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) //OnClicked
	{
		// Only a tap on the item already selected acts; a tap on another item just scrolls it into
		// place. Positions 0 to 4 map to action codes 5, 3, 0, 1 and 4.
		if(position == selected)
		{
			switch (position)
			{
			case 0:
				selectedAction = 5;
				break;
			case 1:
				selectedAction = 3;
				break;
			case 2:
				selectedAction = 0;
				break;
			case 3:
				selectedAction = 1;
				break;
			case 4:
				selectedAction = 4;
				break;
			}
			performSelectedAction();
		}
	}

	private int selectedAction;
	private GalleryAdapter imageAdapter;
	private CustomGallery gallery;

	/**
	 * Hides all five labels, then shows the one at position, so exactly one label stays visible.
	 */
	private void highlightSubject(int position)
	{
		for(int i=0;i<subjects.length;i++)
			subjects[i].setVisibility(View.INVISIBLE);

		subjects[position].setVisibility(View.VISIBLE);
	}

	/**
	 * subjectIds is in gallery order, and the MainMenuSubject array needs at least five entries,
	 * one per label.
	 */
	private void initSubjects()
	{
		String[] subjectNames;
		subjects = new TextView[5];

		subjectNames = getResources().getStringArray(R.array.MainMenuSubject);
		int [] subjectIds = {R.id.tvSubjectHelp, R.id.tvSubjectLastView, R.id.tvSubjectSearch,
				R.id.tvSubjectCategory, R.id.tvSubjectAnnouncement};

		for(int i=0;i<subjects.length;i++)
		{
			subjects[i] = (TextView) mainView.findViewById(subjectIds[i]);
			subjects[i].setText(subjectNames[i]);
			subjects[i].setTypeface(AppState.fontNormal);
		}
	}

	private ImageView handleButton;
	private LinearLayout dropDownLayout;

	/**
	 * Every drop-down button, including the inner handle, shares this activity's onClick.
	 */
	private void initDropDown()
	{
		int [] buttonIds= {R.id.ivHelp, R.id.ivAbout, R.id.ivSetting,
				R.id.ivComment, R.id.ivRemind, R.id.ivManageDl, R.id.ivUpdate, R.id.ivHandle};

		handleButton = (ImageView) mainView.findViewById(R.id.ivHandleMain);
		handleButton.setOnClickListener(this);

		dropDownLayout = (LinearLayout) mainView.findViewById(R.id.inDropDown);

		for (int i=0; i<buttonIds.length; i++)
		{
			final ImageView iv = (ImageView) dropDownLayout.findViewById(buttonIds[i]);
			iv.setOnClickListener(this);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		isVisible = true;
		AppUtils.setKeepScreenOn(getWindow());
		
		updateRegisterButton();
		// After an action started from the drop-down, the bar is collapsed without animation when
		// the user returns.
		if(pendingMenuShow)
		{
			pendingMenuShow = false;
			dropDownLayout.setVisibility(View.GONE);
			handleButton.setVisibility(View.VISIBLE);

		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		isVisible = false;
		// Cleared so the shared static no longer points at a destroyed activity.
		AppUpdater.activity = null;
	}

	@Override
	public void onClick(View v) {

		// Reset to -1 first, so a view with no case leaves a code that performSelectedAction
		// ignores. Animated buttons only store their code here; it runs when viewAnim ends.
		selectedAction = -1;
		switch(v.getId()) {

		case R.id.ivAbout:
			animateView(v);
			selectedAction = 6;
			break;
		
		case R.id.ivRemind:
			animateView(v);
			selectedAction = 2;
			break;

		case R.id.ivComment:
			animateView(v);
			selectedAction = 10;
			break;

		case R.id.ivHandle:
			hideDropDown();
			break;
			
		case R.id.ivHelp:
			animateView(v);
			selectedAction = 7;
			break;
			
		case R.id.ivSetting:
			animateView(v);
			selectedAction = 8;
			break;
			
		case R.id.ivUpdate:
			animateView(v);
			selectedAction = 9;
			break;
			
		case R.id.ivManageDl:
			animateView(v);
			selectedAction = 11;
			break;

		case R.id.ivHandleMain:
			showDropDown();
			break;

		case R.id.ivRegister:
			
			// Register acts only while AppState.flagL is set, and runs at once rather than after
			// an animation.
			if(AppState.flagL)
			{
				selectedAction = 12;
				performSelectedAction();
			}
			break;
		case R.id.ivOpinionMarket:
			openMarket();
			break;

		default:
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:


			// The menu key toggles the drop-down; handled becomes true, so super never sees that
			// key.
			if (dropDownLayout.getVisibility() == View.GONE)
				showDropDown();
			else
				hideDropDown();

			handled = true;
			break;			

		}

		if (!handled)
			handled = super.onKeyDown(keyCode, event);

		return(handled);
	}

	private void showDropDown() {

		dropDownLayout.startAnimation(setInAnim);
		dropDownLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * The handle is made invisible now and shown again in onAnimationEnd once setOutAnim finishes.
	 */
	private void hideDropDown() {
		
		handleButton.setVisibility(View.INVISIBLE);
		dropDownLayout.startAnimation(setOutAnim);
		dropDownLayout.setVisibility(View.GONE);

	}

	private void animateView(View v) {

		v.startAnimation(viewAnim);

	}

	/**
	 * Any code without a case, such as -1, does nothing. Codes 5 and 7 both open help, from the
	 * gallery and from the drop-down.
	 */
	private void performSelectedAction() {
		switch (selectedAction) {
		case 7:								//Help//
			openManageHelp();
			break;

		case 5:								//Help from gallery//
			openManageHelp();
			break;

		case 0:
			Intent intentFeh = new Intent(MainMenuActivity.this, FehrestTabActivity.class);
			intentFeh.putExtra("currTab", 0);
			this.startActivity(intentFeh);
			break;

		case 1:
			this.startActivity(new Intent(MainMenuActivity.this, 
					SelectContentActivity.class));
			break;

		case 2:
			Intent intentNot = new Intent(MainMenuActivity.this, 
					ManageNoteActivity.class);
			intentNot.putExtra("add", false);
			intentNot.putExtra("re_type", 2);
			startActivity(intentNot);
			break;

		case 3:								//Last view//
			String [] items = getResources().
			getStringArray(R.array.LastView);

			// The chosen row comes back through onOptionSelected.
			optionMenu.setup(this,this,items,AppState.displayWidth,AppState.displayHeight);
			optionMenu.show();
			break;

		case 6:								//About//
			// Any earlier about dialog is dismissed before the reference is replaced.
			if(aboutDialog != null){
				aboutDialog.dismiss();
				aboutDialog = null;
			}

			aboutDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

				aboutDialog.setContentView(R.layout.about);

			TextView ver = (TextView)aboutDialog.findViewById(R.id.version_tv);
			ver.setTypeface(AppState.fontText);
			ver.setText(getString(R.string.edit_str) + AppUtils.getVersionName(this));
			TextView dat = (TextView)aboutDialog.findViewById(R.id.date_tv);
			dat.setTypeface(AppState.fontText);
			aboutDialog.findViewById(R.id.site_tv);

			TextView tel = (TextView)aboutDialog.findViewById(R.id.tel_tv);
			tel.setTypeface(AppState.fontText, Typeface.BOLD);
			ImageView ivLogo = (ImageView)aboutDialog.findViewById(R.id.ivLogo);
			// logoFolder carries the size-specific folder letter chosen in onCreate.
			ivLogo.setImageBitmap(AppUtils.loadBitmapAsset(this, logoFolder+"/about"));
			ivLogo.setOnClickListener(this);
			
			
			WindowManager.LayoutParams lp = aboutDialog.getWindow().getAttributes();
			lp.dimAmount=0.7f;
			aboutDialog.getWindow().setAttributes(lp);
			aboutDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			aboutDialog.setCancelable(true);
			aboutDialog.setCanceledOnTouchOutside(true);
			aboutDialog.show();

			// Opening the dialog starts no other screen, so the drop-down is collapsed right away
			// instead of waiting for onResume.
			if(pendingMenuShow)
			{
				pendingMenuShow = false;
				dropDownLayout.setVisibility(View.GONE);
				handleButton.setVisibility(View.VISIBLE);

			}
			break;

		case 10:
			Intent intentopinion = new Intent(MainMenuActivity.this,GetOpinonActivity.class);
			MainMenuActivity.this.startActivity(intentopinion);
			break;

		case 9:								//Update//
			AppUpdater updater = new AppUpdater();
			AppUpdater.activity = this;
			// The manual check needs a connection; without one AppUtils.showDialog is shown
			// instead of a request.
			if(AppUtils.isNetworkConnected(AppUpdater.activity))
			{
				updater.canceled = true;
				updater.isPending = false;
				updater.progressDialog = ProgressDialog.show(AppUpdater.activity, "",AppUpdater.activity.getString(R.string.connecting_update));
				updater.progressDialog.setCancelable(true);
				updater.requestUpdate();
			}
			else {
				AppUtils.showDialog(AppUpdater.activity);
			}
			break;

		case 8:
			Intent intentSetting = new Intent(MainMenuActivity.this, SettingActivity.class);
			this.startActivity(intentSetting);
			break;

		case 4:
			this.startActivity(new Intent(MainMenuActivity.this, ShowNewsActivity.class));
			break;

		case 11:
			Intent intentDl = new Intent(MainMenuActivity.this, ManageDownloadActivity.class);
			intentDl.putExtra("call", false);
			intentDl.putExtra("dl_type", 1);
			startActivity(intentDl);
			break;

			
		case 12:							//Register//
			new PurchaseManager(this).openPaymentDialog(this);
			break;
		}
	}

	/**
	 * show manage help
	 **/
	private void openManageHelp() {
		Intent intent = new Intent(MainMenuActivity.this, ManageHelpActivity.class);
		intent.putExtra("isShowText", true);
		this.startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		
	}

	/**
	 * The end of setOutAnim restores the handle; the end of an action button's viewAnim runs the
	 * stored action.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {

		if (animation == setOutAnim) 
			handleButton.setVisibility(View.VISIBLE);

		else if (animation == loadAnim || animation == viewAnim) {
			pendingMenuShow = true;
			performSelectedAction();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) { }

	@Override
	public void onAnimationStart(Animation animation) {

		// The handle is hidden while the drop-down slides in, since the bar has its own handle.
		if (animation == setInAnim) 
			handleButton.setVisibility(View.GONE);
	}


	@Override
	public void onBackPressed() {
		boolean isShowUpdate;
		boolean isUpdateShertati;
		// The market prompt needs Bazaar installed, a connection, getSuggestionType false, and
		// either the isUpdate preference true or a run count of at least 7.
		if (AppUtils.isBazaarInstalled(this) && AppUtils.isNetworkConnected(this)) {
			isUpdateShertati = AppState.app.appPreferences.getSuggestionType();
			isShowUpdate = AppState.app.appPreferences.preferences.getBoolean("isUpdate", false);
			if ((!isUpdateShertati && isShowUpdate) || (!isUpdateShertati && AppState.app.appPreferences.getRunNumber() >= 7)) {
				// marketState 1 tells onDialogResult that the answer belongs to this prompt;
				// return skips the exit logic.
				marketState = 1;
				String stringMarket = getResources().getStringArray(R.array.message_market_Str)[0];
				if (marketDialog != null)
					marketDialog = null;
				runOnUiThread(new MarketPromptRunnable(this, this, stringMarket));
				return;
			}
		}

		if (pendingExit)
			this.finish();
		else {
			Toast.makeText(this, getString(R.string.ExitTwiceMessage), Toast.LENGTH_SHORT).show();
			pendingExit = true;
			new Handler().postDelayed(new Runnable() {

				public void run() {
					pendingExit = false;
				}
			}, 3000);
		}

	}

	@Override
	public final void onConfirm() {
	}

	@Override
	public final void onCancel() {
	}

	MessageDialog marketDialog;
	private int marketState;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * With marketState 1, result 1 stores suggestion type true, the value the back-press check
	 * tests, clears the update flag and opens the market; results 2 and 4 close the activity.
	 * Other results do nothing.
	 */
	@Override
	public final void onDialogResult(int result) {
		switch (result) {
		case 1:
			switch (marketState) {
			case 1:
				AppState.app.appPreferences.setSuggestionType(true);
				AppState.app.appPreferences.setUpdate(false);
				openMarket();
				break;
			}
			break;
		case 2:
			switch (marketState) {
			case 1:
				this.finish();
				break;
			}
			break;

		case 4:
			switch (marketState) {
			case 1:
				this.finish();
				break;
			}
			break;
		}

	}

	private void openMarket()
	{
		AppUtils.rateApp(this);
	}

	/**
	 * Options follow the LastView array: 0 reopens ViewPagerDoa, 1 ViewPagerTarjomeh and 2
	 * ViewPagerTafsir. Each flag array passes element 0 as "current" and element 1 as
	 * "remindpoint", while element 2 equal to -1 shows a toast instead.
	 */
	@Override
	public final void onOptionSelected(int optionNum) {
		switch (optionNum)
		{
		case 0:
			if(AppState.arabicViewFlags[2]==-1)
			{
				Toast.makeText(this,getString(R.string.NotViewArabic), Toast.LENGTH_LONG).show();
			}
			else
			{
				Intent intentAdabi=new Intent(this,ViewPagerDoa.class);
				intentAdabi.putExtra("current", AppState.arabicViewFlags[0]);
				intentAdabi.putExtra("remindpoint", AppState.arabicViewFlags[1]);
				this.startActivity(intentAdabi);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			break;
		case 1:
			int tarjomeVersionCode=AppState.translationViewFlags[2];
			if(tarjomeVersionCode==-1)
			{
				Toast.makeText(this,getString(R.string.NotViewTarjomeh), Toast.LENGTH_LONG).show();
			}
			else {
				// The code in translationViewFlags[2] must also pass contentManager.isItemReady
				// before it becomes AppState.currentTranslation and the screen opens.
				if (AppState.app.contentManager.isItemReady(tarjomeVersionCode, 2, 1)) {
                    AppState.currentTranslation = tarjomeVersionCode;
					AppState.app.appPreferences.resetTransCurrent();
					Intent intentTarjomeh = new Intent(this, ViewPagerTarjomeh.class);
					intentTarjomeh.putExtra("current", AppState.translationViewFlags[0]);
					intentTarjomeh.putExtra("remindpoint", AppState.translationViewFlags[1]);
					this.startActivity(intentTarjomeh);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				} else {
					Toast.makeText(this, getString(R.string.NotFindViewTarjomeh), Toast.LENGTH_LONG).show();
				}
			}
			break;
		case 2:
			int tafsirVersionCode=AppState.tafsirViewFlags[2];
			if(tafsirVersionCode==-1)
			{
				Toast.makeText(this,getString(R.string.NotViewTafsir), Toast.LENGTH_LONG).show();
			}
			else {
				// Same check for tafsirViewFlags[2]; it becomes AppState.currentTafsir only when
				// the item is ready.
				if (AppState.app.contentManager.isItemReady(tafsirVersionCode, 3, 1)) {
                    AppState.currentTafsir = tafsirVersionCode;
					AppState.app.appPreferences.resetCommentCurrent();
					Intent intentTafsir = new Intent(MainMenuActivity.this, ViewPagerTafsir.class);
					intentTafsir.putExtra("current", AppState.tafsirViewFlags[0]);
					intentTafsir.putExtra("remindpoint", AppState.tafsirViewFlags[1]);
					this.startActivity(intentTafsir);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				} else {
					Toast.makeText(this, getString(R.string.NotFindViewTafsir), Toast.LENGTH_LONG).show();
				}
			}
			break;
		}

	}

	@Override
	public final void onMenuCanceled() {
	}

}
