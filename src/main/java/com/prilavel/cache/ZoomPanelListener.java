package com.prilavel.cache;

/**
 * General callback for some action during zoom and autoscroll panel use
 */
public interface ZoomPanelListener {
	public boolean isPlaying();

	public void onFullScreenChanged();

	public void onAutoScrollTick();
	
	public void changeFontSize( boolean increase );
	
	public void setRemind( boolean fromSelection );
}
