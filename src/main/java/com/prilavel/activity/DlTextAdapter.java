/*
 * List adapter with one row per entry of the activity's items array. Each row shows the entry's
 * title and an action button whose label and icon depend on the entry's install state. A row view
 * passed back by the list is reused instead of inflating a new one. Every button is tagged with
 * its row position as text and sends clicks to the activity, so one listener serves all rows.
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

final class DlTextAdapter extends BaseAdapter
{

    DlTextAdapter(DlTextActivity dltextactivity)
    {
        activity = dltextactivity;
    }

    public final int getCount()
    {
        return activity.items.length;
    }

    public final Object getItem(int i)
    {
        // Returns null for every position; row data is read from the activity's items array
        // instead.
        return null;
    }

    public final long getItemId(int i)
    {
        return 0L;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        View view1 = view;
        if(view1 == null)
            view1 = activity.getLayoutInflater().inflate(R.layout.q_list, viewgroup, false);
        // Rows alternate backgrounds: odd positions get list_child_off, and even positions,
        // including 0, get list_child2_on.
        if(i % 2 == 1)
            view1.setBackgroundResource(R.drawable.list_child_off);
        else
            view1.setBackgroundResource(R.drawable.list_child2_on);
        CheckedTextView checkedtextview = (CheckedTextView)view1.findViewById(R.id.tv_q_name);
        ImageView imageview = (ImageView)view1.findViewById(R.id.iv);
        Button button = (Button)view1.findViewById(R.id.btn_q);
        checkedtextview.setText(activity.items[i].title);
        checkedtextview.setTypeface(AppState.fontText);
        button.setTypeface(AppState.fontText);
        // The tag holds the row index as text, for example "3" for the fourth row, so the shared
        // click listener can tell rows apart.
        button.setTag((new StringBuilder()).append(i).toString());
        switch(activity.getInstallState(i))
        {
        // Any other state leaves the text and icon the reused view already had.
        default:
            break;

        case 2:
            button.setText(activity.getString(R.string.delete_str));
            imageview.setImageResource(R.drawable.finished);
            break;

        case 3:
            button.setText(activity.getString(R.string.update_str));
            imageview.setImageResource(R.drawable.on_close);
            break;

        // States 1 and 4 both show the download label with the same icon as state 3.
        case 1:
        case 4:
            button.setText(activity.getString(R.string.download_str));
            imageview.setImageResource(R.drawable.on_close);
            break;
        }
        button.setOnClickListener(activity);
        return view1;
    }

    final DlTextActivity activity;
}
