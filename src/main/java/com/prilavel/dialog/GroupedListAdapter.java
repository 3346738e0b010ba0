/*
 * Supplies an ExpandableListView with group rows and child rows built from a list of GroupItem
 * objects, each holding ChildItem entries. The constructor registers expand, collapse and click
 * listeners on the list. The expand and collapse listeners write expandedState, which getGroupView
 * reads to choose each group's arrow icon. Child rows can show a favorite toggle backed by
 * GroupPageDao, and group rows can show a play button. Both kinds of click come back to onClick,
 * which tells them apart by view id and reads the page number or group index stored in the view's
 * tag.
 */
package com.prilavel.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavel.activity.NoteActivity;
import com.prilavel.cache.AppState;
import com.prilavel.database.GroupPageDao;
import com.prilavel.kimia.R;

import java.util.List;

public final class GroupedListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    private Context context;
    private List groups;
    /**
     * One entry per group, 0 when collapsed and 1 when expanded. It is sized once in the
     * constructor, so the group count must not grow afterwards, or the listeners and getGroupView
     * would index past its end.
     */
    int[] expandedState;
    private boolean showFavorites;
    /**
     * Created only when favorites or play buttons are shown. The favorite branch of onClick uses
     * it and is reachable only when showFavorites is set, because only then is the icon's listener
     * wired.
     */
    private GroupPageDao favoriteManager;
    private boolean showPlayButtons;
    /**
     * Null until setPlayListener is called; play clicks before then are ignored.
     */
    private PlayListener playListener;
    private ExpandableListView listView;

    public GroupedListAdapter(Context context, ExpandableListView listView, List groups, boolean showFavorites, boolean showPlayButtons) {
        this.context = context;
        this.groups = groups;
        this.listView = listView;
        expandedState = new int[this.groups.size()];

        this.showFavorites = showFavorites;
        if (showFavorites || showPlayButtons)
            this.favoriteManager = new GroupPageDao(this.context);

        this.showPlayButtons = showPlayButtons;
        this.playListener = null;

        // These calls replace any expand, collapse or click listeners already set on the list
        // view.
        this.listView.setOnGroupExpandListener(new GroupExpandListener(this));
        this.listView.setOnGroupCollapseListener(new GroupCollapseListener(this));
        this.listView.setOnGroupClickListener(new GroupClickListener(this));
    }

    public final String getGroupTitle(int position) {
        GroupItem group = (GroupItem) groups.get(position);
        return group.title;
    }

    /**
     * Returns the child's title string, not the ChildItem; getChildView reads the ChildItem
     * directly.
     */
    @Override
    public final Object getChild(int groupIndex, int childIndex) {
        GroupItem group = (GroupItem) groups.get(groupIndex);
        ChildItem child = (ChildItem) group.children.get(childIndex);
        return child.title;
    }

    @Override
    public final long getChildId(int groupIndex, int childIndex) {
        return childIndex;
    }

    @Override
    public final View getChildView(int groupIndex, int childIndex, boolean lastChildInList,
                             View view, ViewGroup parent) {
        ChildViewHolder rowHolder;

        // A null view means no recycled row is available; otherwise the ChildViewHolder stored in
        // the view's tag is reused.
        if (view == null) {
            // row inflation for the child list
            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(R.layout.list_item_child, null);

            rowHolder = new ChildViewHolder(this);
            rowHolder.titleView = (TextView) view.findViewById(R.id.item_title);
            rowHolder.favoriteIcon = (ImageView) view.findViewById(R.id.ivFavoriteOnOff);
            view.setTag(rowHolder);
        } else
            rowHolder = (ChildViewHolder) view.getTag();

        // set text style
        rowHolder.titleView.setTypeface(AppState.fontText);

        GroupItem group = (GroupItem) groups.get(groupIndex);
        ChildItem childItem = (ChildItem) group.children.get(childIndex);
        rowHolder.titleView.setText(childItem.title);

        // setup favorite button state
        if (showFavorites) {
            // The database is queried on every bind, so the icon reflects the stored favorites
            // whenever the row is redrawn.
            int pageNumber = childItem.pageNumber;
            if (this.favoriteManager.hasPageItem(pageNumber))
                rowHolder.favoriteIcon.setImageResource(R.drawable.favorite_list_on);
            else
                rowHolder.favoriteIcon.setImageResource(R.drawable.favorite_list_off);

            // The page number travels in the icon's tag and is parsed back in onClick, because one
            // listener serves every row.
            rowHolder.favoriteIcon.setTag(pageNumber);
            rowHolder.favoriteIcon.setOnClickListener(this);
        } else
            rowHolder.favoriteIcon.setVisibility(View.GONE);

        return view;
    }

    @Override
    public final int getChildrenCount(int groupIndex) {
        GroupItem group = (GroupItem) groups.get(groupIndex);
        return group.children.size();
    }

    @Override
    public final Object getGroup(int groupIndex) {
        return groups.get(groupIndex);
    }

    @Override
    public final int getGroupCount() {
        return groups.size();
    }

    @Override
    public final long getGroupId(int groupIndex) {
        return groupIndex;
    }

    /**
     * Builds or rebinds a group row. The arrow follows expandedState: 0 shows group_down and any
     * other value shows group_up. When play buttons are on, the icon's tag carries groupIndex for
     * onClick.
     */
    @Override
    public final View getGroupView(int groupIndex, boolean isExpanded, View view, ViewGroup parent) {
        GroupViewHolder rowHolder;

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(R.layout.list_item_parent, null);

            rowHolder = new GroupViewHolder(this);
            rowHolder.tagIcon = (ImageView) view.findViewById(R.id.tag_img);
            rowHolder.playIcon = (ImageView) view.findViewById(R.id.ivPlayGroup);
            rowHolder.titleView = (TextView) view.findViewById(R.id.group_title);
            view.setTag(rowHolder);
        } else
            rowHolder = (GroupViewHolder) view.getTag();

        // group icon
        if (this.expandedState[groupIndex] == 0)
            rowHolder.tagIcon.setImageResource(R.drawable.group_down);
        else
            rowHolder.tagIcon.setImageResource(R.drawable.group_up);

        // group title
        rowHolder.titleView.setTypeface(AppState.fontText);
        GroupItem group = (GroupItem) this.groups.get(groupIndex);
        rowHolder.titleView.setText(group.title);

        // play icon
        if (this.showPlayButtons) {
            rowHolder.playIcon.setTag(groupIndex);
            rowHolder.playIcon.setOnClickListener(this);
        } else
            rowHolder.playIcon.setVisibility(View.GONE);

        return view;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupIndex, int childIndex) {
        return true;
    }

    @Override
    public final void onClick(View v) {
        // Both kinds of icon share this adapter as their listener, so the view id picks the
        // action, and the tag, stored as an Integer, is read back through toString.
        switch (v.getId()) {

            case R.id.ivPlayGroup:
                int groupIndex = Integer.valueOf(v.getTag().toString());
                if (this.playListener != null)
                    this.playListener.onPlay(groupIndex);
                break;

            case R.id.ivFavoriteOnOff:
                // toggle favorite page for the item
                int pageNumber = Integer.valueOf(v.getTag().toString());
                // A page not yet stored opens NoteActivity to add it, passing the page and fixed
                // extras; the list is not refreshed here, so the icon changes the next time the
                // row is bound.
                if (!this.favoriteManager.hasPageItem(pageNumber)) {
                    // add new favorite page item
                    Intent NoteIntent = new Intent(this.context, NoteActivity.class);
                    NoteIntent.putExtra("add", true);
                    NoteIntent.putExtra("isShowHeader", true);
                    NoteIntent.putExtra("re_type", 3);
                    NoteIntent.putExtra("page", pageNumber);
                    this.context.startActivity(NoteIntent);
                } else {
                    // remove the page item
                    this.favoriteManager.deleteByPageNumber(pageNumber);
                    // Removal is immediate, so the list is redrawn at once to show the off icon.
                    this.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and passing null turns play clicks off.
     */
    public final void setPlayListener(PlayListener listener) {
        this.playListener = listener;
    }
}
