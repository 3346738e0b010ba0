/*
 * Plays indexed audio segments from two sources, each with its own MediaPlayer, and moves through
 * segments with repeats and alternation between the sources. Callers load the sources, call
 * configure, then play. play builds a player through loadSegments and either a file-range or a
 * streamed preparation, and onPrepared and onSeekComplete start it. Completions come from the
 * player itself or, in whole-file playback, from PositionTracker through CompletionRunnable.
 * usePrimary decides which source and player almost every method acts on, and the ready flag is
 * shared with the tracker thread.
 */
package com.prilavel.cache;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.prilavel.kimia.R;

import java.io.IOException;

public final class PlaybackController implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

	/**
	 * Each reader supplies the path, open stream, index array, indexType and errorCode that this
	 * class reads.
	 */
	MthIndexReader primarySource;
	MthIndexReader secondarySource;
	
	MediaPlayer primaryPlayer;
	MediaPlayer secondaryPlayer;
	
	/**
	 * Cleared by PositionTracker when it posts a completion and set again by CompletionRunnable
	 * afterwards, so only one tracker-driven completion is pending at a time.
	 */
	boolean ready;
	
	/**
	 * Selects the active source and player. Modes 0 and 2 start on the primary, modes 1 and 3 on
	 * the secondary, and onCompletion flips it in modes 2 and 3.
	 */
	boolean usePrimary;
	
	/**
	 * Static, so it is shared by every controller, and configure re-applies it on each new setup.
	 */
	public static int mode = 0;

	/**
	 * Current segment, -1 until configure sets it; it is also the position into each source's
	 * index array.
	 */
	int index;

	private int segmentCount;

	/**
	 * Counts down from repeatLimit as the same segment completes, and is reset to repeatLimit when
	 * playback advances.
	 */
	private int repeatCount;

	private int repeatLimit;

	private int startIndex;

	PlaybackListener listener;

	private PositionTracker positionTracker;

	/**
	 * Copied from the source's indexType. Values 1 and 2 choose the preparation path and whether
	 * segment mode applies.
	 */
	private int primaryState;

	private int secondaryState;

	private int durationSeconds = 0;

	private Context context;

	private PhoneStateListener phoneListener = new CallStateListener(this);
	private TelephonyManager telephonyManager;

	private boolean multiRepeat;

	/**
	 * Start and length from the source's getOffsets; setSourceAndPrepare overwrites them with the
	 * current segment's index entries.
	 */
	private int[] primaryOffsets;

	private int[] secondaryOffsets;

	/** ================ Construction =============== */

	public PlaybackController(Context context) {
		this.context = context;
		this.primarySource = new MthIndexReader(context);
		this.secondarySource = new MthIndexReader(context);
		this.startIndex = -1;
		this.index = -1;
		this.repeatCount = 1;
		this.repeatLimit = 1;

		// Registered at construction, so ringing is reported from the start; release() unregisters it.
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null)
			telephonyManager.listen(phoneListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		multiRepeat = false;
		this.ready = true;
	}

	/** ============ Mandatory calls ========= */

	public final void loadPrimary(int code) {
		// Points the source at the item's sound path, closes its stream and releases only the
		// primary player, so the next play reloads it.
		primarySource.indexType = 2;
		primarySource.basePath = MthIndexReader.soundPath(code);
		primarySource.close();
		// Only the default type until loadSegments opens the item's file and reads its own.
		primaryState = primarySource.indexType;
		stopPrimary();
	}

	public final void loadSecondary(int code) {
		secondarySource.indexType = 2;
		secondarySource.basePath = MthIndexReader.tarjomehPath(code);
		secondarySource.close();
		secondaryState = secondarySource.indexType;
		stopSecondary();
	}

	/**
	 * Releases both players and the tracker first. For example, configure(0, 3, 7) resumes at
	 * segment 3 of 7.
	 */
	public final void configure(int startAyeh, int requestedAyeh, int count) {
		stopPlayers(true);
		this.index         = requestedAyeh;
		this.startIndex    = startAyeh;
		this.segmentCount  = count;
		primarySource.setSegmentCount(this.segmentCount);
		secondarySource.setSegmentCount(this.segmentCount);
		// Re-applied so usePrimary matches the static mode; players are already stopped, so
		// neither call restarts playback.
		this.setMode(mode);
		this.setRepeatCount(repeatLimit);
	}

	/** ============= Control methods ======== */

	public final void setMode(int newMode) {
		mode = newMode;
		// Read before stopping, because the players are released and play() must rebuild them
		// through loadSegments.
		boolean playing = this.isPlaying();
		this.stopPlayers(true);

		switch (mode) {
		case 0:
			this.usePrimary = true;
			break;
		case 1:
			this.usePrimary = false;
			break;
		case 2:
			this.usePrimary = true;
			break;
		case 3:
			this.usePrimary = false;
			break;
		}
		if (playing)
			this.play();
	}

	public final void setRepeatCount(int count) {
		boolean playing = this.isPlaying();
		this.stopPlayers(true);

		this.repeatLimit = count;
		this.repeatCount = this.repeatLimit;
		// More than one repeat also forces segment mode for sources in state 2 (see
		// needsSegmentMode).
		multiRepeat = (repeatLimit > 1) ? true : false;
		if (playing)
			this.play();
	}

	public final void pause() {
		// A null active player raises an exception that is caught and only printed.
		try {
			if (this.usePrimary)
				primaryPlayer.pause();
			else
				secondaryPlayer.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startPlayer() {
		try {
			if (this.usePrimary)
				primaryPlayer.start();
			else
				secondaryPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * In whole-file mode each existing player is paused and sought back to the current segment's
	 * index entry, and its seek callback restarts it. In segment mode the player already holds
	 * just this segment, so no seek is made and onSeekComplete is called directly to start it.
	 */
	private void resyncPlayers() {
		try {
			if (primaryPlayer != null) {
				if (!needsSegmentMode(true)) {
					primaryPlayer.pause();
					primaryPlayer.seekTo(primarySource.index[index]);
				}
			}
			if (secondaryPlayer != null) {
				if (!needsSegmentMode(false)) {
					secondaryPlayer.pause();
					secondaryPlayer.seekTo(secondarySource.index[index]);
				}
			}
			if (usePrimary && primaryState == 1 || needsSegmentMode(usePrimary)
					|| !usePrimary && secondaryState == 1
					|| needsSegmentMode(usePrimary))
				onSeekComplete(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * In segment mode nothing is paused, because that player stops at the end of its own segment
	 * range.
	 */
	private void pauseActive() {
		if (usePrimary) {
			if (!needsSegmentMode(usePrimary))
				primaryPlayer.pause();
		} else {
			if (!needsSegmentMode(usePrimary))
				secondaryPlayer.pause();
		}
	}

	private void syncStart() {
		try {
			// usePrimary is toggled so that stopPlayers(false) releases each player whose state is
			// 1 or that is in segment mode; such players hold only the previous segment and must
			// be rebuilt. The original choice is then restored.
			boolean me = usePrimary;
			usePrimary = true;
			if (primaryState == 1 || needsSegmentMode(usePrimary))
				stopPlayers(false);
			usePrimary = false;
			if (secondaryState == 1 || needsSegmentMode(usePrimary))
				stopPlayers(false);
			usePrimary = me;

			// State 1 reloads offsets from the source; whole-file playback simply keeps running;
			// segment mode prepares a fresh player for the new index.
			if (usePrimary) {
				if (primaryState == 1)
					loadSegments();
				else if (!needsSegmentMode(usePrimary)) {
					if (!isPlaying())
						primaryPlayer.start();
				} else
					this.prepareStreamed();
			} else {
				if (secondaryState == 1)
					loadSegments();
				else if (!needsSegmentMode(usePrimary)) {
					if (!isPlaying())
						secondaryPlayer.start();
				} else
					this.prepareStreamed();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void play() {
		// An existing player is resumed; without one, offsets are loaded and a new player is
		// built.
		if (usePrimary) {
			if (primaryPlayer != null)
				startPlayer();
			else {
				loadSegments();
			}
		} else {
			if (secondaryPlayer != null)
				startPlayer();
			else
				loadSegments();
		}
	}

	/** ========= Source management ============= */

	private boolean prepareFileSource() {
		// Plays the byte range from offsets[0] with length offsets[1] of the source's open file
		// descriptor. Every failure releases the active player, shows the generic error and a
		// toast with the exception text, and returns false.
		boolean flag = true;
		try {
			durationSeconds = 0;
			stopPlayers(false);
			if (usePrimary) {
				primaryPlayer = new MediaPlayer();
				primaryPlayer.setDataSource(primarySource.stream.getFD(), primaryOffsets[0], primaryOffsets[1]);
				primaryPlayer.setOnCompletionListener(this);
				primaryPlayer.setOnPreparedListener(this);
				primaryPlayer.setOnVideoSizeChangedListener(this);
				primaryPlayer.setOnSeekCompleteListener(this);
				primaryPlayer.prepare();
			} else {
				secondaryPlayer = new MediaPlayer();
				secondaryPlayer.setDataSource(secondarySource.stream.getFD(), secondaryOffsets[0], secondaryOffsets[1]);
				secondaryPlayer.setOnCompletionListener(this);
				secondaryPlayer.setOnPreparedListener(this);
				secondaryPlayer.setOnVideoSizeChangedListener(this);
				secondaryPlayer.setOnSeekCompleteListener(this);
				secondaryPlayer.prepare();
			}
		}  catch (IOException ioe) {
			stopPlayers(false);
			showLoadError();
			ioe.printStackTrace();
			showToast("IOException: " + ioe.getMessage());
			flag = false;
		} 
		catch (SecurityException securityex) {
			stopPlayers(false);
			showLoadError();
			securityex.printStackTrace();
			showToast("SecurityException: " + securityex.getMessage());
			flag = false;
		}
		
		catch (Exception e)
        {
        	stopPlayers(false);
			showLoadError();
			e.printStackTrace();
			showToast("Exception: " + e.getMessage());
			flag = false;
        }
		return flag;
	}

	private boolean prepareStreamed() {
		// Unlike prepareFileSource, it does not release the old player first. Failures release the
		// active player, notify the user and return false.
		boolean flag = true;
		try {
			durationSeconds = 0;
			if (usePrimary) {
				primaryPlayer = new MediaPlayer();
				primaryPlayer.setOnCompletionListener(this);
				primaryPlayer.setOnPreparedListener(this);
				primaryPlayer.setOnVideoSizeChangedListener(this);
				primaryPlayer.setOnSeekCompleteListener(this);
				setSourceAndPrepare();
			} else {
				secondaryPlayer = new MediaPlayer();
				secondaryPlayer.setOnCompletionListener(this);
				secondaryPlayer.setOnPreparedListener(this);
				secondaryPlayer.setOnVideoSizeChangedListener(this);
				secondaryPlayer.setOnSeekCompleteListener(this);
				setSourceAndPrepare();
			}
		} 
		catch (SecurityException securityex) {
			stopPlayers(false);
			showLoadError();
			securityex.printStackTrace();
			showToast("SecurityException: " + securityex.getMessage());
			flag = false;
		}
		
		catch (Exception e)
        {
        	stopPlayers(false);
			showLoadError();
			e.printStackTrace();
			showToast("Exception: " + e.getMessage());
			flag = false;
        }
		return flag;
	}

	private void showLoadError()
    {
        String errorMessage = context.getResources().getString(R.string.ErrorInPlaySound);
        showToast(errorMessage);
    }
	
	private void setSourceAndPrepare() throws IOException {
		// Needs index + 1 to be a valid entry of the source index. A failure reaches prepareStreamed,
		// which releases the player and tells the user.
		if (needsSegmentMode(usePrimary)) {
			// Example: index entries 100 and 250 give offsets {100, 150}, so the data source
			// starts at 400 and is 600 long, because both values are scaled by 4.
			try {
				if (usePrimary) {
						primaryOffsets[0] = primarySource.index[index];
						primaryOffsets[1] = primarySource.index[index + 1]
								- primaryOffsets[0];
						primaryPlayer.setDataSource(primarySource.stream
								.getFD(), 4l * primaryOffsets[0],
								4l * primaryOffsets[1]);
						primaryPlayer.prepare();
				} else {
						secondaryOffsets[0] = secondarySource.index[index];
						secondaryOffsets[1] = secondarySource.index[index + 1]
								- secondaryOffsets[0];
						secondaryPlayer.setDataSource(secondarySource.stream
								.getFD(), 4l * secondaryOffsets[0],
								4l * secondaryOffsets[1]);
						secondaryPlayer.prepare();
				}
			} catch (Exception exp) {
				exp.printStackTrace();
				throw exp;
			}
		} else {
			if (usePrimary) {
				try {
		
					// Whole-file mode hands the player the entire stream; PositionTracker later
					// detects segment boundaries from the play position.
					primaryPlayer.setDataSource(primarySource.stream
							.getFD());
					primaryPlayer.prepare();

				} catch (Exception ex) { throw ex; }
			} else {
				try {
					secondaryPlayer.setDataSource(secondarySource.stream
							.getFD());
					secondaryPlayer.prepare();

				} catch (Exception ex) { throw ex; }
			}
		}
	}

	private void loadSegments() {

		int errorCode;
		int state;

		// Offsets run from startIndex up to index + 1, and the source's indexType is stored as the
		// state that chooses the preparation path.
		if (usePrimary) {
			primaryOffsets = primarySource.getOffsets(startIndex, index + 1);
			errorCode = primarySource.errorCode;
			state = primaryState = primarySource.indexType;
		} else {
			secondaryOffsets = secondarySource.getOffsets(startIndex,
					index + 1);
			errorCode = secondarySource.errorCode;
			state = secondaryState = secondarySource.indexType;
		}

		if ((usePrimary && primaryOffsets == null)
				|| (!usePrimary && secondaryOffsets == null)) {
			// Null offsets mean failure: errorCode 2 shows the crash message, 1 the not-found
			// message, and any other code shows nothing and builds no player.
			if (errorCode == 2) {
				String errorMessage = context.getResources().getString(R.string.SoundFileCrash);
				showToast(errorMessage);
			} else if (errorCode == 1) {
				String errorMessage = context.getResources().getString(R.string.SoundFileNotFound);
				showToast(errorMessage);
			}
		} else {
			if (state == 1)
				prepareFileSource();
			else
				prepareStreamed();
		}
	}

	/**
	 * Stops the tracker and both players and stops listening for calls; for a screen that is closing.
	 */
	public final void release() {
		stopPlayers(true);
		if (telephonyManager != null)
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
	}

	public final void stopPlayers(boolean immediate) {
		// With immediate set, the tracker is cancelled and both players are released; otherwise
		// only the active player is released and the tracker keeps running.
		if (immediate) {
			cancelTracker();
		}
		try {
			if (usePrimary || immediate) {
				stopPrimary();
			}
			if (!usePrimary || immediate) {
				stopSecondary();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopPrimary() {
		// Nulling the field after release makes isPlaying report false and makes play() rebuild
		// the player.
		if (primaryPlayer != null) {
			primaryPlayer.stop();
			primaryPlayer.reset();
			primaryPlayer.release();
			primaryPlayer = null;
		}
	}

	private void stopSecondary() {
		if (secondaryPlayer != null) {
			secondaryPlayer.stop();
			secondaryPlayer.reset();
			secondaryPlayer.release();
			secondaryPlayer = null;
		}
	}

	/** ============ UI tools ============ */

	private void showToast(String err) {
		Toast.makeText(context, err, Toast.LENGTH_LONG).show();
		
	}

	/**********************************************************************************
	 ****************************** EVENT HOOKS ***************************************
	 **********************************************************************************/

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		// auto-alternation switch players
		if (mode == 2 && usePrimary) {
			// In mode 2 a primary completion hands the same segment to the secondary without
			// counting a repeat (mode 3 the reverse). The other player's completion then falls
			// through to the repeat or advance branches.
			this.pauseActive();
			usePrimary = !usePrimary ? true : false;
			this.play();
		} else if (mode == 3 && !usePrimary) {
			this.pauseActive();
			usePrimary = !usePrimary ? true : false;
			this.play();
		}
		// repeat
		else if (repeatCount > 1) {
			// Example: mode 2 with repeatLimit 2. After primary and secondary have each played
			// segment 3, repeatCount drops to 1 and the primary replays it. The next secondary
			// completion then advances to segment 4.
			repeatCount--;
			listener.onRepeatChanged(repeatCount);
			listener.onIndexChanged(index);

			if (mode == 2 || mode == 3) {
				this.pauseActive();
				usePrimary = !usePrimary ? true : false;
				this.resyncPlayers();
			} else
				this.resyncPlayers();
		}
		// index forward
		else {
			if (mode == 2 || mode == 3) {
				this.pauseActive();
				usePrimary = !usePrimary;
			}
			// Moving on resets the repeat budget before the index changes.
			repeatCount = repeatLimit;
			listener.onRepeatChanged(repeatCount);

			// With segmentCount 7, indexes 0 to 5 advance; index 6 is the last and goes to the
			// play-mode handling.
			if (index < segmentCount - 1) {
				index++;
				if (listener != null) {
					listener.onIndexChanged(index);
					this.syncStart();
				} else
					this.syncStart();
			} else if (AppState.playMode == 1) {
				// playMode 1 stops everything and reports the end; playMode 2 restarts from
				// segment 0 via configure; any other value leaves playback stopped at the last
				// segment.
				index = 0;
				stopPlayers(true);
				if (listener != null)
					listener.onPlaylistEnd();
			} else if (AppState.playMode == 2) {
				index = 0;
				configure(startIndex, index, segmentCount);
				if (listener != null) {
					listener.onIndexChanged(index);
				}
				this.loadSegments();
			}
		}

	}

	/**
	 * State 1 always uses segment mode. State 2 uses it only when AppState.playType is 2, repeats
	 * exceed 1, or mode is 2 or 3. Any other state returns false.
	 */
	boolean needsSegmentMode(boolean flag) {
		if (flag) {
			if (primaryState == 2) {
				if (AppState.playType == 2 || repeatLimit > 1 || mode == 2
						|| mode == 3
						)
					return true;
				else
					return false;
			} else if (primaryState == 1) {
				return true;
			}
		} else {
			if (secondaryState == 2) {
				if (AppState.playType == 2 || repeatLimit > 1 || mode == 2
						|| mode == 3
						)
					return true;
				else
					return false;
			} else if (secondaryState == 1) {
				return true;
			}
		}
		return false;
	}

	public final boolean isPlaying() {
		// Reports only the active player, so a paused or null active player gives false even if
		// the other one is playing.
		if (usePrimary)
			return (primaryPlayer == null) ? false : primaryPlayer.isPlaying();
		else
			return (secondaryPlayer == null) ? false : secondaryPlayer
					.isPlaying();
	}

	public final int getIndex() {
		return index;
	}

	/** =============== Completion and time tracker runnables =========== */

	private void cancelTracker() {
		// Clearing running lets the thread exit at its next check; it is not joined, so one more
		// poll may still run.
		if (positionTracker != null) {
			positionTracker.setRunning(false);
			positionTracker = null;
		}
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		// In whole-file mode the player seeks to the start offset, and onSeekComplete then starts
		// it. A segment-mode player already begins at its segment, so it is started at once.
		if (usePrimary) {
			if (!needsSegmentMode(usePrimary)) {
				primaryPlayer.seekTo(primaryOffsets[0]);
				durationSeconds = primaryPlayer.getDuration() / 1000000;
			} else
				onSeekComplete(null);
		} else {
			if (!needsSegmentMode(usePrimary)) {
				secondaryPlayer.seekTo(secondaryOffsets[0]);
				durationSeconds = secondaryPlayer.getDuration() / 1000000;
			} else
				onSeekComplete(null);
		}
	}

	@Override
	public final void onSeekComplete(MediaPlayer mp) {
		if (usePrimary) {
			primaryPlayer.start();
			durationSeconds = primaryPlayer.getDuration() / 1000000;
		} else {
			secondaryPlayer.start();
			durationSeconds = secondaryPlayer.getDuration() / 1000000;
		}

		// Only whole-file playback needs the tracker, because a segment-mode player ends on its
		// own and calls onCompletion. Any previous tracker is cancelled so just one polls.
		if (!needsSegmentMode(usePrimary)) {
			cancelTracker();
			positionTracker = new PositionTracker(this);
			positionTracker.setRunning(true);
			positionTracker.start();
		}
	}

	public static void setVolume(Context context) {
		// Example: AppState.volume 0.5 gives 50; with a stream maximum of 15, the integer math 50
		// * 15 / 100 sets level 7.
		int volume = (int) (AppState.volume * 100.0F);

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume = volume * maxVolume / 100;
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}

	@Override
	public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}

	/** ======== Playback state switch callback =============== */

	public final void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

}
