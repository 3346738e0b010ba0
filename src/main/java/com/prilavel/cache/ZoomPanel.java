/*
 * Controls a top drop-down panel with font-size, full-screen, auto-scroll and remind buttons, plus
 * the handle that opens it. While the listener reports playback, no button acts and the
 * PlzStopSound text is toasted instead. panelState is set before each panel slide and tells the
 * animation callbacks whether to only swap the handle or also report a full-screen change.
 * Auto-scroll runs on an AutoScrollThread, which calls the listener from its own thread. bindViews
 * and setListener must be called before any click.
 */
package com.prilavel.cache;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.prilavel.kimia.R;

/**
 * <p>Zoom and autoscroll panel.</p> 
 */
public final class ZoomPanel implements View.OnClickListener,
		Animation.AnimationListener {
	ZoomPanelListener listener;
	private Context context;
	private LinearLayout zoomPanel;

	private View header;
	private View footer;

	private Animation slideInTopAnimation;
	private Animation slideOutTopAnimation;

	private boolean fullScreen;
	/**
	 * Stays 0 until the first panel click; 1 marks a plain open or close, and 2 marks a close that
	 * follows a full-screen toggle.
	 */
	private int panelState;
	private String scrollItems[];

	/**
	 * Toggle state of the auto-scroll button; it flips on each click and does not track whether a
	 * thread is alive.
	 */
	private boolean autoScrolling;

	private AutoScrollThread scrollThread;

	private ImageView handleView;
	private Animation slideInBottomAnimation;
	private Animation slideOutBottomAnimation;

	public ZoomPanel(Context context) {
		this.context = context;

		this.slideInTopAnimation = AnimationUtils.loadAnimation(this.context, R.anim.slide_in_top);
		this.slideOutTopAnimation = AnimationUtils.loadAnimation(this.context, R.anim.slide_out_top);

		this.slideOutBottomAnimation = AnimationUtils.loadAnimation(this.context, R.anim.slide_out_bottom);
		this.slideInBottomAnimation = AnimationUtils.loadAnimation(this.context, R.anim.slide_in_bottom);

		this.slideInTopAnimation.setAnimationListener(this);
		this.slideOutTopAnimation.setAnimationListener(this);

		this.slideInBottomAnimation.setAnimationListener(this);
		this.slideOutBottomAnimation.setAnimationListener(this);

		// Index 0 is toasted when auto-scroll turns on, and index 1 when it turns off.
		this.scrollItems = this.context.getResources().getStringArray(R.array.autoScroll_items);
	}

	public final void setListener(ZoomPanelListener listener) {
		this.listener = listener;
	}

	public final void bindViews(View view) {
		this.header = (RelativeLayout) view.findViewById(R.id.header);
		this.footer = (RelativeLayout) view.findViewById(R.id.footer);

		this.zoomPanel = (LinearLayout) view.findViewById(R.id.inZoomPanel);
		this.handleView = (ImageView) view.findViewById(R.id.ivHandleZoomPanel);

		this.handleView.setOnClickListener(this);

		// A panel that is not showing leaves the handle visible so it can be reopened.
		if (this.zoomPanel.getVisibility() != View.VISIBLE)
			this.handleView.setVisibility(View.VISIBLE);

		this.bindClick(R.id.ivArraow);
		this.bindClick(R.id.ivAutoScroll);
		this.bindClick(R.id.ivFullScreen);
		this.bindClick(R.id.ivSmallFont);
		this.bindClick(R.id.ivBigFont);
		this.bindClick(R.id.ivRemind);

		// fullScreen outlives rebinding, so a newly bound header and footer are hidden again
		// without animation.
		if (this.fullScreen) {
			this.header.setVisibility(View.GONE);
			this.footer.setVisibility(View.GONE);
		}
	}

	private void bindClick(int id) {
		((ImageView) this.zoomPanel.findViewById(id))
				.setOnClickListener(this);
	}

	@Override
	public final void onClick(View source) {
		// While playing, every button, including the handle, only shows the toast.
		if (listener.isPlaying()) {
			String text = this.context.getResources().getString(R.string.PlzStopSound);
			
			Toast.makeText(this.context, text, Toast.LENGTH_LONG).show();
			
		} else	{
			switch (source.getId()) {
			case R.id.ivRemind:
				source.startAnimation(AppState.clickAnimation);

				this.listener.setRemind(false);
				
				break;
			case R.id.ivHandleZoomPanel:
				this.panelState = 1;

				this.zoomPanel.startAnimation(this.slideInTopAnimation);
				this.zoomPanel.setVisibility(View.VISIBLE);
				
				break;
			case R.id.ivArraow:
				this.panelState = 1;
				
				this.zoomPanel.startAnimation(this.slideOutTopAnimation);
				this.zoomPanel.setVisibility(View.GONE);
				
				break;
			case R.id.ivAutoScroll:
				source.startAnimation(AppState.clickAnimation);

				this.autoScrolling = !this.autoScrolling;
				
				if (this.autoScrolling) {
					
					Toast.makeText(this.context, this.scrollItems[0], Toast.LENGTH_SHORT).show();

					// Any earlier thread is stopped before the new one starts, so only the newest
					// thread keeps ticking.
					this.stopAutoScroll();
					
					this.scrollThread = new AutoScrollThread(this);
					this.scrollThread.setRunning(true);
					this.scrollThread.start();
					
				} else {
					
					Toast.makeText(this.context, this.scrollItems[1], Toast.LENGTH_SHORT).show();

					this.stopAutoScroll();
				}

				break;
			case R.id.ivFullScreen:
				source.startAnimation(AppState.clickAnimation);
				
				// After the header and footer slide, the panel itself slides out with state 2, and
				// onAnimationEnd then calls onFullScreenChanged.
				this.fullScreen = !this.fullScreen;
				
				if (this.fullScreen) {
					this.header.startAnimation(this.slideOutTopAnimation);
					this.header.setVisibility(View.GONE);
					
					this.footer.startAnimation(this.slideOutBottomAnimation);
					this.footer.setVisibility(View.GONE);
					
				} else	{
					this.header.startAnimation(this.slideInTopAnimation);
					this.header.setVisibility(View.VISIBLE);
					
					this.footer.startAnimation(this.slideInBottomAnimation);
					this.footer.setVisibility(View.VISIBLE);
				}

				this.panelState = 2;
				
				this.zoomPanel.startAnimation(this.slideOutTopAnimation);
				this.zoomPanel.setVisibility(View.GONE);
				
				break;
			case R.id.ivSmallFont:
				source.startAnimation(AppState.clickAnimation);
				
				this.listener.changeFontSize(false);
				
				break;
			case R.id.ivBigFont:
				source.startAnimation(AppState.clickAnimation);
				
				this.listener.changeFontSize(true);
				
				break;
			}
		}
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Only the end of a top slide-out matters here; state 0 does nothing.
		if (animation == this.slideOutTopAnimation)
			switch (this.panelState) {
			case 1:
				this.handleView.setVisibility( View.VISIBLE);
				break;
				
			case 2:
				this.listener.onFullScreenChanged();
				this.handleView.setVisibility( View.VISIBLE);
				break;
			}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// Both states hide the handle when a top slide-in begins.
		if (animation == this.slideInTopAnimation)
			switch (this.panelState) {
			case 1:
				this.handleView.setVisibility(View.GONE);
				break;
				
			case 2:
				// The listener hears of the change once, when the panel's slide-out ends.
				this.handleView.setVisibility(View.GONE);
				break;
			}
	}

	public final void stopAutoScroll() {
		// Stopping only clears the flag; the thread ends after its current sleep without another
		// tick, because it rechecks the flag.
		if (this.scrollThread != null) {
			this.scrollThread.setRunning(false);
			this.scrollThread = null;
		}
	}

	public final boolean isFullScreen() {
		return fullScreen;
	}
}
