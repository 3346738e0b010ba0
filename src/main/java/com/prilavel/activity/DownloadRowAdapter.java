/*
 * Renders QueueDownloadActivity's download queue as a list. Each row shows a title built from the
 * item's file names, a delete icon and a status icon chosen from the item's status code. Each
 * delete icon is tagged with its row position, so the activity, which is the icons' click
 * listener, can tell which entry was tapped.
 */
package com.prilavel.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavel.kimia.R;
import com.prilavel.cache.AppState;

/**
 * One row per entry in activity.queueItems; the row count follows the array's length at each
 * call.
 */
final class DownloadRowAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Scratch field overwritten by each getView call; only its latest value means anything.
     */
    private View rowView;
    final QueueDownloadActivity activity;

    public DownloadRowAdapter(QueueDownloadActivity queueDownloadActivity, Context context) {
        activity = queueDownloadActivity;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final int getCount() {
        return activity.queueItems.length;
    }

    /**
     * Items and ids are not backed by data: getItem always returns null and getItemId returns 0,
     * so callers must index activity.queueItems directly.
     */
    public final Object getItem(int i) {
        return null;
    }

    public final long getItemId(int i) {
        return 0;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null)
            rowView = inflater.inflate(R.layout.download_row, null);
        else
            rowView = view;

        // Backgrounds alternate by position: odd rows (1, 3, ...) get list_child_off and even rows
        // (0, 2, ...) get list_child_on.
        if (i % 2 == 1)
            rowView.setBackgroundResource(R.drawable.list_child_off);
        else
            rowView.setBackgroundResource(R.drawable.list_child_on);

        ImageView deleteIcon = (ImageView) rowView.findViewById(R.id.ivDelete);
        ImageView statusIcon = (ImageView) rowView.findViewById(R.id.ivStatus);
        TextView textView = (TextView) rowView.findViewById(R.id.title);
        textView.setText(QueueDownloadActivity.getItemTitle(activity, activity.queueItems[i].fileNames));
        textView.setTypeface(AppState.fontText);
        deleteIcon.setOnClickListener(activity);
        // The position is stored as a String, e.g. "3" for the fourth row, for the activity's
        // click handler to read back.
        deleteIcon.setTag(i + "");
        // Statuses 2 and 5 share the suspended icon, 3 shows error and 4 shows running; any other
        // code leaves the ImageView as it was, so a recycled row keeps its earlier icon.
        switch (activity.queueItems[i].status) {
            case 2:
            case 5:
                statusIcon.setImageResource(R.drawable.suspen);
                break;
            case 3:
                statusIcon.setImageResource(R.drawable.ic_download_error);
                break;
            case 4:
                statusIcon.setImageResource(R.drawable.ic_download_run);
                break;
        }
        return rowView;
    }
}
