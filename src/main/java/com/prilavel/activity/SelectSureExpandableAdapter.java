/*
 * Expandable list of groups and numbered child entries for SelectSureActivity, with a checkbox on
 * each child. For the content at activity.contents[activity.selectedIndex], an entry the content
 * manager reports as ready is shown green, checked, locked and deletable. Any other entry toggles
 * a 0/1 flag in activity.selectedSures. Each child's page number k is stored as the tag of its
 * views and serves as a 1-based index into selectedSures. The expand and collapse listeners keep
 * groupExpanded up to date, so each group arrow matches its state.
 */
package com.prilavel.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavel.kimia.R;
import com.prilavel.dialog.ChildItem;
import com.prilavel.dialog.GroupItem;
import com.prilavel.cache.AppState;

import java.util.List;

final class SelectSureExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    final SelectSureActivity activity;
    private Context context;
    private ExpandableListView listView;
    private List groups;
    /**
     * One slot per group, 0 for collapsed and 1 for expanded, sized from the list at construction;
     * the group count must not grow afterwards, or getGroupView would index past the end.
     */
    int groupExpanded[];

    public SelectSureExpandableAdapter(SelectSureActivity selectsureactivity, Context context1,
            ExpandableListView expandablelistview, List list) {
        activity = selectsureactivity;
        context = context1;
        groups = list;
        listView = expandablelistview;
        groupExpanded = new int[groups.size()];
        // Registering these replaces any expand or collapse listener already set on the list view.
        listView.setOnGroupExpandListener(new SelectSureGroupExpandListener(this));
        listView.setOnGroupCollapseListener(new SelectSureGroupCollapseListener(this));
    }

    public final Object getChild(int i, int j) {
        // Returns the child's title, not the ChildItem itself.
        return ((ChildItem) ((GroupItem) groups.get(i)).children.get(j)).title;
    }

    public final long getChildId(int i, int j) {
        // Child ids are just the position j, so they repeat across groups; group ids are likewise
        // the group position.
        return j;
    }

    public final View getChildView(int i, int j, boolean flag, View view, ViewGroup viewGroup) {
        ChildViewHolder v;
        int k;
        // The first bind inflates the row and caches its views in a ChildViewHolder on the view
        // tag; recycled views reuse that holder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.selectsure_rowitem, null);
            v = new ChildViewHolder(this);
            v.titleView = (TextView) view.findViewById(R.id.title);
            v.checkBox = (CheckBox) view.findViewById(R.id.ch_status);
            v.deleteIcon = (ImageView) view.findViewById(R.id.ivDelete);
            view.setTag(v);
        } else {
            v = (ChildViewHolder) view.getTag();
        }
        v.titleView.setTypeface(AppState.fontText);
        v.titleView.setText(((ChildItem) ((GroupItem) groups.get(i)).children.get(j)).title);
        k = ((ChildItem) ((GroupItem) groups.get(i)).children.get(j)).pageNumber;
        // All three views carry k as an Integer tag so onClick can read it back, e.g. k 5 maps to
        // selectedSures[4].
        v.deleteIcon.setTag(Integer.valueOf(k));
        v.checkBox.setTag(Integer.valueOf(k));
        v.titleView.setTag(Integer.valueOf(k));
        // A ready entry shows its delete icon, a green title and a checked but disabled checkbox,
        // and its title click is removed.
        if (AppState.app.contentManager
                .isItemReady(activity.contents[activity.selectedIndex].id, activity.contents[activity.selectedIndex].index, k)) {
            v.deleteIcon.setVisibility(View.VISIBLE);
            v.deleteIcon.setOnClickListener(this);
            v.titleView.setTextColor(activity.getResources().getColor(R.color.green));
            v.checkBox.setChecked(true);
            v.checkBox.setEnabled(false);
            v.titleView.setOnClickListener(null);
        } else {
            // An entry that is not ready must have k between 1 and selectedSures.length, since its
            // flag is read at k - 1.
            v.deleteIcon.setVisibility(View.GONE);
            v.checkBox.setOnClickListener(this);
            v.titleView.setOnClickListener(this);
            // A flag of 0 or 1 sets the checkbox to match; any other value leaves the colour and
            // checkbox state from the recycled view.
            if (activity.selectedSures[k - 1] == 0) {
                v.titleView.setTextColor(activity.getResources().getColor(R.color.black));
                v.checkBox.setChecked(false);
                v.checkBox.setEnabled(true);
            } else if (activity.selectedSures[k - 1] == 1) {
                v.titleView.setTextColor(activity.getResources().getColor(R.color.black));
                v.checkBox.setChecked(true);
                v.checkBox.setEnabled(true);
            }
        }
        return view;
    }

    public final int getChildrenCount(int i) {
        return ((GroupItem) groups.get(i)).children.size();
    }

    public final Object getGroup(int i) {
        return groups.get(i);
    }

    public final int getGroupCount() {
        return groups.size();
    }

    public final long getGroupId(int i) {
        return i;
    }

    public final View getGroupView(int i, boolean flag, View view, ViewGroup viewGroup) {
        GroupViewHolder v;
        // The first bind inflates list_item_parent, hides its ivPlayGroup icon for this list and
        // caches the icon and title in a GroupViewHolder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_parent, null);
            v = new GroupViewHolder(this);
            v.groupIcon = (ImageView) view.findViewById(R.id.tag_img);
            v.groupTitle = (TextView) view.findViewById(R.id.group_title);
            ((ImageView) view.findViewById(R.id.ivPlayGroup)).setVisibility(View.GONE);
            view.setTag(v);
        } else
            v = (GroupViewHolder) view.getTag();

        // The arrow follows groupExpanded: 0 shows group_down and any other value shows group_up.
        if (groupExpanded[i] == 0)
            v.groupIcon.setImageResource(R.drawable.group_down);
        else
            v.groupIcon.setImageResource(R.drawable.group_up);

        v.groupTitle.setTypeface(AppState.fontText);
        v.groupTitle.setText(((GroupItem) groups.get(i)).title);
        return view;
    }

    public final boolean hasStableIds() {
        return true;
    }

    public final boolean isChildSelectable(int i, int j) {
        return true;
    }

    public final void onClick(View view) {
        // The tag is parsed back from its string form, e.g. an Integer tag of 12 gives k 12; only
        // the three child views handled below carry these tags.
        int k = Integer.valueOf(view.getTag().toString());
        switch (view.getId()) {
            // The delete icon asks the activity to confirm deleting entry k.
            case R.id.ivDelete:
                activity.confirmDeleteSure(k);
                break;

            case R.id.ch_status:
            case R.id.title:
                // The checkbox and the title both flip the same flag between 0 and 1, then
                // notifyDataSetChanged rebinds the rows so the checkbox shows the new value.
                if (activity.selectedSures[k - 1] == 0)
                    activity.selectedSures[k - 1] = 1;
                else if (activity.selectedSures[k - 1] == 1)
                    activity.selectedSures[k - 1] = 0;
                notifyDataSetChanged();
                break;

            default:
                break;
        }
    }
}
