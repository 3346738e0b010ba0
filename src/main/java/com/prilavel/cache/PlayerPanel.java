/*
 * Manages a slide-in player control bar and the small handle that opens it. The handle is hidden
 * when the slide-in starts and shown again when the bar closes. Most buttons flash the shared
 * click animation, show a toast from the subject_play_items array and call a PlayerListener
 * method. bindPanel or bindViews must run before any view method, and setListener must be called
 * before any button is pressed. Play and pause follow the listener's getItemState, not state kept
 * here.
 */
package com.prilavel.cache;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavel.kimia.R;

/**
 * Media player control panel
 */
public final class PlayerPanel implements View.OnClickListener, Animation.AnimationListener {
	
	private Context context;
	private PlaybackController host;
	private PlayerListener listener;
	private LinearLayout panel;
	private ImageView handleView;
	private PlayItemToast subjectToast;
	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	
	/**
	 * public constructor used to initialize all components
	 * @param context
	 * @param callback
	 */
	public PlayerPanel(Context context, PlaybackController callback)
	{
		this.context = context;
		
		host = callback;
		
		subjectToast = new PlayItemToast(this.context);
		
		slideInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.slide_in_right);
		slideOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.slide_out_right);
		
		slideInAnimation.setAnimationListener(this);
		slideOutAnimation.setAnimationListener(this);
	}
	/*
	 * get view references
	 */
	public final void bindPanel(View parent, boolean isVisible)
	{
		panel = (LinearLayout) parent.findViewById(R.id.inPlayerPanel);
		handleView = (ImageView) parent.findViewById(R.id.ivHandlePlayerPanel);
		
		// Only a visible panel gets click listeners; it starts collapsed with just the handle
		// showing.
		if ( isVisible )	{
			handleView.setOnClickListener(this);
			handleView.setVisibility(View.VISIBLE);
			
			panel.setVisibility(View.GONE);
			
			final LinearLayout inner = panel;
			
			((ImageView)inner.findViewById(R.id.tvPlayPause)).setOnClickListener(this);
			((ImageView)inner.findViewById(R.id.tvGharyName)).setOnClickListener(this);
			((ImageView)inner.findViewById(R.id.tvTarjomeGoyaName)).setOnClickListener(this);
			((ImageView)inner.findViewById(R.id.tvTypePlay)).setOnClickListener(this);
			((ImageView)inner.findViewById(R.id.tvPlayModePage)).setOnClickListener(this);
			((ImageView)inner.findViewById(R.id.ivArraow)).setOnClickListener(this);
			
			// The bare count set here is replaced or hidden at once by updateRepeatLabel below.
			TextView sizeText = (TextView)inner.findViewById(R.id.tvRepeatOn); 
			sizeText.setTypeface( AppState.fontNormal );
			sizeText.setText( AppState.repeatCount + "" );
			
			((FrameLayout) inner.findViewById(R.id.flRepeat)).setOnClickListener(this);
			
			updateRepeatLabel();
		}	else	{
			handleView.setVisibility(View.GONE);
		}	
	}
	/*
	 * if not shown, display player panel
	 */
	public final void showPanelIfHidden() {
		if ( panel.getVisibility() == View.GONE )
			showPanel();
	}
	
	public final void setListener(PlayerListener listener) {
		this.listener = listener;
	}
	
	/*
	 * listener for player buttons
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View source)
	{
		// Toast indices are fixed per button: 0 for tvGharyName, 1 for tvTarjomeGoyaName, 4 for
		// tvTypePlay and 5 for tvPlayModePage; 2 and 3 belong to playItem.
		switch (source.getId())
		{
		case R.id.ivHandlePlayerPanel:
			showPanel();
			break;
		case R.id.ivArraow:
			// The bar and handle change at once; onAnimationEnd later sets the handle visible a
			// second time.
			panel.startAnimation(slideOutAnimation);
			handleView.setVisibility(View.VISIBLE);
			panel.setVisibility(View.GONE);
			break;
		case R.id.flRepeat:
			source.startAnimation(AppState.clickAnimation);
			listener.onRepeatClick();
			break;
		case R.id.tvPlayModePage:
			source.startAnimation(AppState.clickAnimation);
			
			this.subjectToast.showItem(5);
			
			listener.onPlayModeClick();
			break;
		case R.id.tvPlayPause:
			source.startAnimation(AppState.clickAnimation);
		
			// -1 is passed as playFrom for the panel's own play/pause button.
			playItem(-1);
			break;
		case R.id.tvTypePlay:
			source.startAnimation(AppState.clickAnimation);
			
			this.subjectToast.showItem(4);
			
			listener.onTypePlayClick();
			
			break;
		case R.id.tvTarjomeGoyaName:
			source.startAnimation(AppState.clickAnimation);
			
			this.subjectToast.showItem(1);
			
			listener.onTarjomeClick();
			break;
		case R.id.tvGharyName:
			source.startAnimation(AppState.clickAnimation);
			
			this.subjectToast.showItem(0);
			
			listener.onGharyNameClick();
			break;
		}	
	}
	/*
	 * display panel and hide handle
	 */
	private void showPanel()	{
		panel.startAnimation(slideInAnimation);
		panel.setVisibility(View.VISIBLE);
	}
	/*
	 * asks the listener for the item's play state and updates the play/pause button
	 */
	public final void playItem(int playFrom)	{
		final int state = this.listener.getItemState(playFrom);
		
		// Zero or negative states leave icon and toast alone. State 1 shows the play icon with
		// toast 3, and any other positive state shows the pause icon with toast 2; for example,
		// state 2 gives pauseIcon true.
		if (state > 0) {
			final boolean pauseIcon = state != 1;
			
			if (pauseIcon) {
				this.subjectToast.showItem(2);
			} else {
				this.subjectToast.showItem(3);
			}
			
			updatePlayPauseIcon(pauseIcon);
		}
	}
	
	public final void bindViews(View parent)	{
		// Only refreshes view references and the repeat label; no click listeners are attached
		// here.
		panel = (LinearLayout) parent.findViewById( R.id.inPlayerPanel);
		handleView = (ImageView) parent.findViewById( R.id.ivHandlePlayerPanel);
		
		updateRepeatLabel();
	}
	/*
	 * updates repeat button and text
	 */
	public final void updateRepeatLabel() {
		final TextView rpText = (TextView)panel.findViewById(R.id.tvRepeatOn);
		rpText.setVisibility( View.GONE );
		
		final ImageView imRpOff = (ImageView)panel.findViewById( R.id.imRepeatOff);
		imRpOff.setVisibility( View.GONE );
		
		// Both views are hidden first so exactly one ends up visible. A count of 1 shows only the
		// off image, and a count of 3 shows the text "3 " plus the Repeat_name string under the
		// repeat drawable.
		if (AppState.repeatCount == 1) {
			imRpOff.setVisibility( View.VISIBLE);
			return;
		}
		
		rpText.setVisibility( View.VISIBLE);
		rpText.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.repeat, 0 , 0);
		rpText.setText( AppState.repeatCount + " " + context.getResources().getString( R.string.Repeat_name));
	}
	
	public final void updatePlayPauseIcon(boolean playing) {
		final ImageView view = (ImageView)this.panel.findViewById(R.id.tvPlayPause);

		// playItem passes true for any positive state other than 1.
		if (playing) {
			view.setImageResource(R.drawable.pause);
		} else {
			view.setImageResource(R.drawable.play);
		}
	}
	
	public final void setRepeatText(int repeat)	{
		// Changes only the text; visibility stays as updateRepeatLabel left it.
		TextView tv = (TextView)panel.findViewById(R.id.tvRepeatOn);
		tv.setText( repeat + " " + this.context.getResources().getString(R.string.Repeat_name) );
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		// Both animations share this listener, so the instance check picks which handle change
		// applies.
		if (animation == this.slideOutAnimation)
			handleView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {
		if (animation == this.slideInAnimation)
			handleView.setVisibility(View.GONE);
	}
}
