/*
 * Backs the download list with one row per entry of the activity's items array, reading each row's
 * title, install state and downloaded count from the activity on every bind. Each row's button
 * carries its position as a string tag and sends clicks to the activity, which is the single
 * listener for every row.
 */
package com.prilavel.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

final class DlSoundAdapter extends BaseAdapter {
    final DlSoundActivity activity;

    DlSoundAdapter(DlSoundActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // Rows are never identified through getItem or getItemId, which return null and 0; the
        // button tag below carries the position instead.
        return activity.items.length;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps whatever the previous row set, so each property below is set again
        // on every bind.
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.q_list, parent, false);
        // Alternating background: odd positions such as 3 get list_child_off, even ones such as 4
        // get list_child2_on.
        if (position % 2 == 1)
            convertView.setBackgroundResource(R.drawable.list_child_off);
        else
            convertView.setBackgroundResource(R.drawable.list_child2_on);
        CheckedTextView tv = (CheckedTextView) convertView.findViewById(R.id.tv_q_name);
        ImageView img = (ImageView) convertView.findViewById(R.id.iv);
        Button btn = (Button) convertView.findViewById(R.id.btn_q);
        tv.setText(activity.items[position].title);

        tv.setTypeface(AppState.fontText);
        btn.setTypeface(AppState.fontText);
        // For position 5 the tag is "5", so the shared click handler can tell which row was
        // pressed.
        btn.setTag("" + position);
        int status = activity.getInstallState(position);
        int progress = activity.getDownloadedCount(position);
        // With 12 items downloaded the button reads "12 " followed by the itemsDownloaded string;
        // with 0 it shows the plain download label.
        if (progress > 0) {
            String text = new StringBuilder("").append(progress).toString() + " "
                    + activity.getString(R.string.itemsDownloaded);
            btn.setText(text);
        } else
            btn.setText(activity.getString(R.string.download_bt));
        // status 1: downloading, 2: complete, 3: update available, 4: interrupted
        if (status == 1
                || status == 4) {
            if (status == 1)
                img.setImageResource(R.drawable.on_close);
            else img.setImageResource(R.drawable.suspen);
        } else if (status == 3) {
            // For status 3 this overwrites the count text set just above.
            btn.setText(activity.getString(R.string.update_str));
            img.setImageResource(R.drawable.on_close);
        } else if (status == 2) {
            img.setImageResource(R.drawable.finished);
        }

        btn.setOnClickListener(activity);
        return convertView;
    }
}
