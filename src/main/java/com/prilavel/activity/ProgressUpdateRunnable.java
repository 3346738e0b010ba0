/*
 * Applies one progress value to the activity's progressBar and tvProgress when run. The value -1
 * turns the bar indeterminate and leaves the label as it was.
 */
package com.prilavel.activity;

final class ProgressUpdateRunnable implements Runnable {
    final QueueDownloadActivity activity;
    private final String text;
    private final int progress;

    ProgressUpdateRunnable(QueueDownloadActivity activity, int progress, String text) {
        this.activity = activity;
        this.progress = progress;
        this.text = text;
    }

    @Override
    public final void run() {
        // For progress 40 and text "a.zip", the bar is set to 40 and the label reads "40% -
        // a.zip".
        if (progress == -1)
            activity.progressBar.setIndeterminate(true);
        else {
            activity.progressBar.setIndeterminate(false);
            activity.progressBar.setProgress(progress);
            activity.tvProgress.setText(new StringBuilder("").append(progress).toString() + "% - " + text);
        }
    }
}
