/*
 * Backs a news list where each row shows a title from items, bold and larger while unread, with a
 * delete icon. Tapping a title opens the news content screen using the id in the activity's
 * newsIds. Tapping the icon stores that id and asks for delete confirmation. Row count follows
 * itemIds, and clear hides every row without dropping the arrays.
 */
package com.prilavel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;
import com.prilavel.network.NewsItem;

public final class ShowNewsAdapter extends BaseAdapter implements OnClickListener {
    final ShowNewsActivity activity;
    private int count = 0;
    private int[] itemIds;
    private NewsItem[] items;
    private LayoutInflater inflater;

    public ShowNewsAdapter(ShowNewsActivity act, Context context, NewsItem[] items0, int[] itemIds) {
        this.activity = act;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.items = items0;
        this.itemIds = itemIds;
        // Count follows itemIds, so items needs at least that many entries for getView to index
        // safely.
        this.count = this.itemIds.length;
    }

    public final void setItems(NewsItem[] items0, int[] itemIds) {
        this.items = items0;
        this.count = this.items.length;
        this.itemIds = itemIds;
        // The later assignment wins, so the count is itemIds.length.
        this.count = this.itemIds.length;
    }

    public final void clear() {
        this.count = 0;
    }

    public final int getCount() {
        return this.count;
    }

    public final Object getItem(int i) {
        return null;
    }

    public final long getItemId(int i) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        if (vi == null) {
            vi = this.inflater.inflate(R.layout.list_row, null);
        }

        TextView title = (TextView) vi.findViewById(R.id.title);
        // Odd positions use the off background and even ones the on background, so row 3 gets
        // list_child_off.
        if (position % 2 == 1) {
            vi.setBackgroundResource(R.drawable.list_child_off);
        } else {
            vi.setBackgroundResource(R.drawable.list_child_on);
        }

        // The title and the delete icon both carry the position as their tag, so onClick can find
        // the row.
        title.setTag(position);
        title.setOnClickListener(this);
        title.setText(this.items[position].title);

        ImageView delBtn = (ImageView) vi.findViewById(R.id.delete_iv);
        delBtn.setVisibility(View.VISIBLE);
        delBtn.setOnClickListener(this);
        delBtn.setTag(position);
        // A readStatus equal to "0" marks the item unread: bold at 22sp. Otherwise the title is
        // normal weight, 18sp and black.
        if (this.items[position].readStatus.compareTo("0") == 0) {
            //news not read
            Typeface mFace = AppState.fontText;
            title.setTypeface(mFace,Typeface.BOLD);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0F);

        } else {
            //news read
            Typeface mFace = AppState.fontText;
            int color;
            color = activity.getResources().getColor(R.color.black);
            title.setTypeface(mFace, Typeface.NORMAL);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
            title.setTextColor(color);
        }
        return vi;
    }

    public final void onClick(View v) {
        // The tag is the Integer set in getView, turned back into the position through a string.
        int pos = Integer.parseInt("" + v.getTag());
        if (v instanceof TextView) {
            Intent intent = new Intent(activity.context, ShowContentNews.class);
            intent.putExtra("notify", false);
            // The id is activity.newsIds at the tapped position, passed as the id query parameter
            // of the data URI with notify set to false.
            intent.setData(Uri.parse("badesaba://info?id=" + activity.newsIds[pos]));
            activity.startActivity(intent);
        } else if (v instanceof ImageView) {
            // Stores the id and resets the activity state to its default before the delete
            // confirmation is shown.
            activity.selectedId = activity.newsIds[pos];
            activity.state = activity.defaultState;
            activity.showMessageDialog(activity.getString(R.string.deleteNews));
        }
    }
}
