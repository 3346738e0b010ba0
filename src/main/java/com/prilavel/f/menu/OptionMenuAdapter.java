/*
 * Supplies one row view per menu label to a ListView. Each row shows its label in the app text
 * font, greyed when its enabled flag is false, with a marker icon on the row whose position equals
 * the selected position. When a states array is given, each row also shows a checkbox whose look
 * comes from that row's state. Row and checkbox both carry their position as a tag, so the single
 * click listener set by the owner learns from the tag which row was hit.
 */
package com.prilavel.f.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

public final class OptionMenuAdapter extends BaseAdapter {

    private Context context;
    private String[] items;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private int[] states;
    private int selectedPosition;

    public final void setClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    /**
     * Must have at least as many entries as items; it only changes the text color, and rows stay
     * clickable.
     */
    boolean[] enabled;

    public OptionMenuAdapter(Context context, String[] items, boolean[] enabled, int selectedPosition) {
        this.context = context;
        this.items = items;
        this.enabled = enabled;
        this.states = null;
        this.selectedPosition = selectedPosition;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public OptionMenuAdapter(Context context, String[] items, boolean[] enabled, int[] states, int selectedPosition) {
        this.context = context;
        this.items = items;
        this.states = states;
        this.enabled = enabled;
        this.selectedPosition = selectedPosition;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return items.length;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself, since callers work with indexes rather than item objects.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.option_menu_item, null);
        }

        TextView title = (TextView) convertView.findViewById(R.id.title);
        ImageView ivSelected = (ImageView) convertView.findViewById(R.id.ivSelectedItem);
        // Reset on each bind because a recycled view may still show the marker from another row.
        ivSelected.setVisibility(View.GONE);
        CheckBox chWord = null;
        if (states != null) {
            chWord = (CheckBox) convertView.findViewById(R.id.ch_word);
            chWord.setVisibility(View.VISIBLE);
        }
        if (states == null)
            convertView.setOnClickListener(clickListener);
        else {
            chWord.setClickable(true);
            // State 0 gives an enabled unchecked box and 2 an enabled checked box. State 1 gives a
            // disabled box whose checked state stays as the recycled view left it, and other
            // values change nothing.
            switch (states[position]) {
                case 0:
                    chWord.setEnabled(true);
                    chWord.setChecked(false);
                    break;
                case 1:
                    chWord.setEnabled(false);
                    break;
                case 2:
                    chWord.setEnabled(true);
                    chWord.setChecked(true);
                    break;
                default:
                    break;
            }
            chWord.setTag(position);
            convertView.setOnClickListener(clickListener);
            chWord.setOnClickListener(clickListener);
        }

        // OptionMenuDialog.onClick parses this tag to get the row index.
        convertView.setTag(position);
        if (position == selectedPosition) {
            ivSelected.setVisibility(View.VISIBLE);
        }

        title.setText(items[position]);
        title.setTypeface(AppState.fontText);
        title.setTextColor(context.getResources().getColor(R.color.black));
        if (!enabled[position])
            title.setTextColor(0xDD888888);

        return convertView;
    }
}
