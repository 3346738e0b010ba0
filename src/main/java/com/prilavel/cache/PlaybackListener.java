package com.prilavel.cache;

public interface PlaybackListener {

	/** 
	 * Will be called when player moves to next verse
	 * @param index Requesting verse/segment index
	 */
	boolean onIndexChanged(int index);

    /**
     * Will be called when the remaining repeat count changes.
	 * @param remaining number of remaining repeat counts
	 */
	void onRepeatChanged(int remaining);
	
	/**
	 * Called after the last segment when playback does not wrap.
	 */
	void onPlaylistEnd();

	/**
	 * Called when the phone rings during playback.
	 */
	void onInterrupted();
}
