/*
 * Supplies the rows of a subject list. It loads ids and titles for one subject range from the
 * TreeView table, prefixes each title with a name from AppUtils, and can narrow the rows to those
 * whose text matches a search string through ArabicTextMatcher. Each row shows a title, a
 * favourite toggle backed by GroupPageDao, and a sound icon whose state comes from the content
 * manager; clicks open detail, note or selection activities. While expandedPos is non-negative, an
 * extra back row sits at position 0. Collapsing runs chained list animations that restore a saved
 * level from navStack, reload, and slide the list back in.
 */
package com.prilavel.cache;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavel.database.GroupPageDao;
import com.prilavel.database.SubjectTextDao;
import com.prilavel.activity.FehrestActivity;
import com.prilavel.activity.NoteActivity;
import com.prilavel.activity.SelectSureActivity;
import com.prilavel.activity.ViewPagerDoa;
import com.prilavel.dialog.ArabicTextMatcher;
import com.prilavel.kimia.R;

public final class FehrestAdapter extends BaseAdapter implements View.OnClickListener, Animation.AnimationListener
{
    private LayoutInflater inflater;
    private View rowView;
    private TextView titleView;
    /**
     * selectedPos is the data index of the last click, or Integer.MAX_VALUE for the back row.
     * expandedPos is the current depth into navStack; -1 means nothing is expanded and no back row
     * is shown.
     */
    private int selectedPos, subjectIndex, expandedPos;
    private Context context;
    private String searchText;
    private ArabicTextMatcher textSearcher;
    private Animation leftOutAnim, slideInAnim, leftInAnim, slideOutAnim;
    /**
     * Parallel arrays: subjectIds[k], titles[k] and pageIds[k] all describe the k-th visible data
     * row after filtering.
     */
    private int[] subjectIds;
    private String[] titles;
    /**
     * pageIds starts empty after every load and is filled only as getView binds each row; the
     * click handlers read it through the row's tag.
     */
    private int[] pageIds;
    private ListView listView;
    private GroupPageDao favoriteManager;
    private RelativeLayout titleLayout;
    /**
     * Number of data rows after filtering, not counting the back row.
     */
    private int itemCount;
    /**
     * Has a fixed ten slots and is indexed by expandedPos.
     */
    private NavState[] navStack;

    /**
     * loadSubject runs before the inflater, the DAO and the animations exist, which works because
     * it uses only the context and AppState. searchText is still null at that point, so the first
     * load shows every row.
     */
    public FehrestAdapter(Context context, int subjectIndex, ListView listView)
    {
        int[] iArr = null;
        this.subjectIds = iArr;
        int i = 0;
        this.itemCount = i;
        this.selectedPos = -1;
        this.subjectIndex = 0;
        this.context = context;
        this.expandedPos = -1;
        this.textSearcher = new ArabicTextMatcher();
        this.navStack = new NavState[10];
        this.subjectIndex = subjectIndex;
        this.listView = listView;
        this.loadSubject(subjectIndex);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
        this.inflater = layoutInflater;
        GroupPageDao groupPageDao = new GroupPageDao(this.context);
        this.favoriteManager = groupPageDao;
        Animation leftOut = AnimationUtils.loadAnimation(context, R.anim.left_out);
        this.leftOutAnim = leftOut;
        Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
        this.slideInAnim = slideIn;
        Animation leftIn = AnimationUtils.loadAnimation(context, R.anim.left_in);
        this.leftInAnim = leftIn;
        Animation slideOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
        this.slideOutAnim = slideOut;
        // All four animations report back to this adapter, which lets onAnimationStart and
        // onAnimationEnd chain them.
        this.leftOutAnim.setAnimationListener(this);
        this.slideInAnim.setAnimationListener(this);
        this.leftInAnim.setAnimationListener(this);
        this.slideOutAnim.setAnimationListener(this);
    }

    public final void setSearchText(String text)
    {
        this.searchText = text;
    }

    /**
     * Selects ids from subjectStarts[i] to subjectStarts[i+1]-1 in ascending order; for example,
     * subjectIndex 2 yields ids 321 to 800. Because entry i+1 is read, subjectIndex must be 0, 1
     * or 2.
     */
    private void loadSubject(int subjectIndex)
    {
        int[] iArr1 = null;
        this.subjectIds = iArr1;
        java.lang.String[] strArr = null;
        this.titles = strArr;
        this.pageIds = iArr1;
        int i1 = AppState.subjectStarts[subjectIndex];
        int i2 = AppState.subjectStarts[subjectIndex + 1] - 1;
        java.lang.String[] columns = {"idSubject", "textSubject"};
        StringBuilder builder = new StringBuilder("idSubject>=");
        StringBuilder builder1 = builder.append(i1);
        StringBuilder builder2 = builder1.append(" and  idSubject <= ");
        String select = builder2.append(i2)
                .toString();
        SQLiteDatabase db = AppState.app.subjectTextDao.database;
        String columnNames = "TreeView";
        java.lang.String[] arr2 = null;
        java.lang.String arr3 = null;
        java.lang.String arr4 = null;
        java.lang.String orderBy = "idSubject ASC";
        Cursor cursor = db.query(
                columnNames, columns, select, arr2, arr3, arr4, orderBy
        );
        // An empty result gives a count of 0, so the loop never runs and every array has length
        // zero.
        cursor.moveToFirst();
        int size = cursor.getCount();
        java.lang.String[] titles = new java.lang.String[size];
        iArr1 = new int[titles.length];
        // The ids are written into the subjectTextDao's shared subjectIds array, and this adapter
        // then takes that same array, so anything else holding the DAO sees the ids of the latest
        // load.
        AppState.app.subjectTextDao.subjectIds = iArr1;
        for (int i3 = 0; i3 < titles.length; ++i3)
        {
            iArr1 = AppState.app.subjectTextDao.subjectIds;
            int id = cursor.getInt(0);
            iArr1[i3] = id;
            java.lang.String text = cursor.getString(1);
            titles[i3] = text;
            cursor.moveToNext();
        }
        cursor.close();
        this.titles = titles;
        SubjectTextDao progress = AppState.app.subjectTextDao;
        int[] fehrestNames = progress.subjectIds;
        this.subjectIds = fehrestNames;
        int[] iArr2 = new int[this.subjectIds.length];
        this.pageIds = iArr2;
        // Rewrites each title in place as "<AppUtils name> - <title>", so both the displayed text
        // and the search work on the prefixed form.
        for (int i4 = 0; i4 < this.subjectIds.length; ++i4)
        {
            java.lang.String[] strArr2 = this.titles;
            int[] fehrestNamesValues = this.subjectIds;
            java.lang.String fehrestName = AppUtils.getFehrestName(this.context, fehrestNamesValues[i4]);
            java.lang.String thisTitle = this.titles[i4];
            java.lang.String value = fehrestName + " - " + thisTitle;
            strArr2[i4] = value;
        }
        // Filtering runs on every load, so reload() applies the current search text to freshly
        // read data.
        this.filterItems();
    }

    public final void reload()
    {
        this.loadSubject(this.subjectIndex);
    }

    /**
     * A null or empty search text keeps every row. Otherwise a first pass marks and counts
     * matches, and a second pass copies the matched titles and ids, in their original order, into
     * arrays of exactly that size. For example, five titles with matches at 1 and 3 become arrays
     * of length 2 holding old entries 1 and 3.
     */
    private void filterItems()
    {
        int i = 0;
        boolean[] matched;
        if (this.searchText == null)
        {
            int size = this.titles.length;
            this.itemCount = size;
        } else
        {
            java.lang.String str = this.searchText;
            int searchTextLength = str.length();
            if (searchTextLength <= 0)
            {
                int size = this.titles.length;
                this.itemCount = size;
            } else
            {
                int i2 = this.titles.length;
                matched = new boolean[i2];
                ArabicTextMatcher matcher = this.textSearcher;
                matcher.setPattern(str);
                int i4 = 0;
                for (int i6 = 0; i6 < this.titles.length; ++i6)
                {
                    ArabicTextMatcher matcher1 = this.textSearcher;
                    java.lang.String str2 = this.titles[i6];
                    java.lang.String str4 = this.titles[i6];
                    int length = str4.length();
                    matcher1.setText(str2, length);
                    ArabicTextMatcher matcher2 = this.textSearcher;
                    matcher2.resetSearch();
                    // A title matches when the first value returned by findNext is not -1.
                    int[] searchResult = this.textSearcher.findNext();
                    int index = searchResult[0];
                    int index2 = -1;
                    if (index != index2)
                    {
                        matched[i6] = true;
                        i4++;
                    } else
                    {
                        matched[i6] = false;
                    }
                }
                java.lang.String[] filteredTitles = new java.lang.String[i4];
                int[] filteredIds = new int[i4];
                for (int i10 = 0; i10 < this.titles.length; ++i10)
                {
                    if (matched[i10])
                    {
                        java.lang.String thisTitle = this.titles[i10];
                        filteredTitles[i] = thisTitle;
                        int[] subjectIds = this.subjectIds;
                        int id = subjectIds[i10];
                        filteredIds[i] = id;
                        ++i;
                    }
                }
                this.titles = null;
                this.subjectIds = null;
                this.pageIds = null;
                this.titles = filteredTitles;
                this.subjectIds = filteredIds;
                // pageIds is created empty again; getView fills it for the new index order.
                int[] indexes = new int[this.subjectIds.length];
                this.pageIds = indexes;
                int length = this.titles.length;
                this.itemCount = length;
            }
        }
    }

    /**
     * Adds one row for the back entry while expanded; for example, 12 filtered rows plus the back
     * row give 13.
     */
    @Override
    public final int getCount()
    {
        int count;
        if (this.expandedPos >= 0)
        {
            count = this.itemCount + 1;
        } else
        {
            count = this.itemCount;
        }
        return count;
    }

    @Override
    public final Object getItem(int i)
    {
        return null;
    }

    @Override
    public final long getItemId(int i)
    {
        return 0;
    }

    /**
     * A recycled row first hides both icons and drops their click listeners. The back-row path
     * never sets these, so without this step it would keep another row's icons and handlers.
     */
    @Override
    public final View getView(int i, View convertView, ViewGroup viewGroup)
    {
        if (convertView != null)
        {
            this.rowView = convertView;
            View view = this.rowView;
            int[] imageViewIds = {R.id.ivSoundOnOff, R.id.ivFavoriteOnOff};
            for (int i1 = 0; i1 < imageViewIds.length; i1++)
            {
                ImageView imageView = (ImageView) view.findViewById(imageViewIds[i1]);
                imageView.setVisibility(View.GONE);
            }
            int[] layoutIds = {R.id.rlTree_Sound, R.id.rlFavoriteOnOff};
            for (int i1 = 0; i1 < layoutIds.length; i1++)
            {
                this.titleLayout = (RelativeLayout) view.findViewById(layoutIds[i1]);
                RelativeLayout rl = this.titleLayout;
                View.OnClickListener listener = null;
                rl.setOnClickListener(listener);
            }
        } else
        {
            int layout = R.layout.fehrest_row;
            LayoutInflater layoutInflater = this.inflater;
            this.rowView = layoutInflater.inflate(layout, null);
        }
        RelativeLayout rl = (RelativeLayout) this.rowView.findViewById(R.id.rlTitle);
        this.titleLayout = rl;
        int titleId = R.id.title;
        View parent13 = this.rowView;
        View layoutView = parent13.findViewById(titleId);
        this.titleView = (TextView) layoutView;
        // Position 0 while expanded is the back row. Its title layout gets the tag
        // Integer.MAX_VALUE, which onClick treats as a collapse, and no title text is set.
        if (i == 0)
        {
            int expandedPos = this.expandedPos;
            if (expandedPos >= 0)
            {
                int maxValue = Integer.MAX_VALUE;
                Integer tag = maxValue;
                RelativeLayout layout = this.titleLayout;
                layout.setTag(tag);
                RelativeLayout layout2 = this.titleLayout;
                layout2.setOnClickListener(this);
                return this.rowView;
            }
        }
        int expandedPos = this.expandedPos;
        // Steps past the back row; for example, position 3 while expanded maps to data index 2.
        if (expandedPos >= 0)
        {
            i += -1;
        }
        int subjectId = this.subjectIds[i];
        Integer tag = i;
        RelativeLayout layout = this.titleLayout;
        layout.setTag(tag);
        RelativeLayout layout2 = this.titleLayout;
        layout2.setOnClickListener(this);
        java.lang.String title = this.titles[i].toString();
        TextView titleView = this.titleView;
        titleView.setText(title);
        TextView titleView2 = this.titleView;
        Typeface fontTitle = AppState.fontTitle;
        titleView2.setTypeface(fontTitle);
        int[] pageIds = this.pageIds;
        // Records this row's page id, which the favourite and sound checks below and the click
        // handlers read.
        pageIds[i] = subjectId;
        View view = this.rowView;
        ImageView imageView = (ImageView) view.findViewById(R.id.ivFavoriteOnOff);
        int visibility = View.VISIBLE;
        imageView.setVisibility(visibility);
        if (this.favoriteManager.hasPageItem(this.pageIds[i]))
        {
            imageView.setImageResource(R.drawable.favorite_list_on);
        } else
        {
            imageView.setImageResource(R.drawable.favorite_list_off);
        }
        this.titleLayout = (RelativeLayout) this.rowView.findViewById(R.id.rlFavoriteOnOff);
        layout2 = this.titleLayout;
        layout2.setOnClickListener(this);
        // The tag is the data index, already shifted, which onClick uses to index pageIds.
        layout2.setTag(i);
        this.titleLayout = (RelativeLayout) this.rowView.findViewById(R.id.rlTree_Sound);
        RelativeLayout soundLayout = this.titleLayout;
        soundLayout.setOnClickListener(this);
        soundLayout.setTag(i);
        ImageView soundImage = (ImageView) this.rowView.findViewById(R.id.ivSoundOnOff);
        soundImage.setVisibility(visibility);
        // The sound icon shows whether the content manager reports this page as ready for the
        // current recitation.
        if (AppState.app.contentManager.isItemReady(AppState.currentRecitation, 1, this.pageIds[i]))
        {
            soundImage.setImageResource(R.drawable.au_ac);
        } else
        {
            soundImage.setImageResource(R.drawable.au_dc);
        }

        return this.rowView;
    }

    /**
     * Starts the slide-out animation only when a level is expanded, and returns whether it did.
     * The level is actually popped later, in onAnimationEnd.
     */
    public final boolean collapse()
    {
        boolean pageDeleted;
        if (this.expandedPos >= 0)
        {
            this.listView.clearAnimation();
            ListView listView = this.listView;
            Animation animation = this.slideOutAnim;
            listView.startAnimation(animation);
            pageDeleted = true;
        } else
        {
            pageDeleted = false;
        }
        return pageDeleted;
    }

    /**
     * index is a data index, and getView must already have stored pageIds[index].
     */
    private void openDetail(int index, boolean isPlay)
    {
        Intent intent = new Intent(this.context, ViewPagerDoa.class);
        int[] pageIds = this.pageIds;
        intent = intent.putExtra("current", pageIds[index]);
        intent = intent.putExtra("isPlay", isPlay);
        context.startActivity(intent);
    }

    /**
     * The tag is parsed before the switch, so every view that uses this listener must carry a tag
     * whose text is an integer; Integer.valueOf throws otherwise.
     */
    @Override
    public final void onClick(View v)
    {
        Object tag = v.getTag();
        int tagValue = Integer.valueOf(tag.toString()).intValue();
        int viewResId = v.getId();
        switch (viewResId)
        {
            case R.id.rlTree_Sound:
            {
                ImageView view = (ImageView) v.findViewById(R.id.ivSoundOnOff);
                // With the icon visible, a page whose audio is ready opens the detail screen in
                // play mode; otherwise SelectSureActivity opens with the page id.
                if (view.getVisibility() == View.VISIBLE)
                {
                    this.selectedPos = tagValue;
                    int soundIndex = this.selectedPos;
                    if (AppState.app.contentManager.isItemReady(AppState.currentRecitation, 1, this.pageIds[soundIndex]))
                    {
                        this.openDetail(soundIndex, true);
                    } else
                    {
                        Intent intent = new Intent(this.context, SelectSureActivity.class);
                        intent.putExtra("sure", this.pageIds[soundIndex]);
                        this.context.startActivity(intent);
                    }
                    break;
                }
                // without a visible sound icon the click is handled like a row click
            }
            // A tag of Integer.MAX_VALUE marks the back row and leads to a collapse; any other tag
            // opens the detail screen for that data index without play.
            default:
            {
                this.selectedPos = tagValue;
                int selectedPos = this.selectedPos;
                int maxValue = Integer.MAX_VALUE;
                if (selectedPos == maxValue && this.collapse())
                {
                    return;
                }
                int currentPos = this.selectedPos;
                this.openDetail(currentPos, false);
                return;
            }
            case R.id.rlFavoriteOnOff:
            {
                ImageView view = (ImageView) v.findViewById(R.id.ivFavoriteOnOff);
                // Toggles a favourite. A page not yet stored opens NoteActivity to add one with
                // re_type 3; a stored page is deleted and the list is redrawn so its icon updates.
                if (view.getVisibility() != View.GONE)
                {
                    if (!this.favoriteManager.hasPageItem(this.pageIds[tagValue]))
                    {
                        Intent intent = new Intent(this.context, NoteActivity.class);
                        intent.putExtra("add", true);
                        intent.putExtra("re_type", 3);
                        intent.putExtra("page", this.pageIds[tagValue]);
                        intent.putExtra("isShowHeader", true);
                        this.context.startActivity(intent);
                    } else
                    {
                        this.favoriteManager.deleteByPageNumber(this.pageIds[tagValue]);
                        this.notifyDataSetChanged();
                    }
                }
                break;
            }
        }
    }

    /**
     * Chains the animations. When left_out ends, the list is hidden and slide-in starts. When
     * slide-out ends, the list is hidden, one navStack level is popped, the data is reloaded and
     * scrolled, and left_in starts. The incoming animations make the list visible again in
     * onAnimationStart.
     */
    @Override
    public final void onAnimationEnd(Animation animation)
    {
        Animation targetAnim = this.leftOutAnim;
        if (animation == targetAnim)
        {
            android.widget.ListView listView = this.listView;
            listView.setVisibility(View.GONE);
            Animation slideInAnim = this.slideInAnim;
            listView.startAnimation(slideInAnim);
        } else
        {
            Animation targetAnim2 = this.slideOutAnim;
            if (animation == targetAnim2)
            {
                android.widget.ListView listView = this.listView;
                listView.setVisibility(View.GONE);
                int expandedPos = this.expandedPos;
                if (expandedPos >= 0)
                {
                    // The subject index comes from the top slot; expandedPos then drops by one,
                    // but the same old slot supplies the search text and scroll target and is then
                    // cleared. For example, with expandedPos 2, subjectIndex comes from
                    // navStack[2], expandedPos becomes 1, and navStack[2] is read and cleared.
                    NavState navState4 = this.navStack[expandedPos];
                    int subject = navState4.subjectId;
                    this.subjectIndex = subject;
                    expandedPos = this.expandedPos;
                    this.expandedPos += -1;
                    navState4 = this.navStack[expandedPos];
                    java.lang.String savedText = navState4.savedText;
                    // The saved search text is handed to the activity before the reload.
                    if (savedText != null)
                    {
                        android.content.Context context = this.context;
                        FehrestActivity fehrest = (FehrestActivity) context;
                        fehrest.setSearchText(savedText);
                    }
                    this.loadSubject(this.subjectIndex);
                    NavState navState2 = this.navStack[expandedPos];
                    java.lang.String savedTitle2 = navState2.savedTitle;
                    android.content.Context context2 = this.context;
                    FehrestActivity.noOp();
                    this.notifyDataSetChanged();
                    android.content.Context ctx = this.context;
                    FehrestActivity scrollFehrest = (FehrestActivity) ctx;
                    NavState[] stack = this.navStack;
                    NavState slideOut = stack[expandedPos];
                    int pageId = slideOut.pageId;
                    // Scrolls only after notifyDataSetChanged, so the list already holds the
                    // reloaded rows when it looks for the saved page id.
                    scrollFehrest.scrollToItem(pageId);
                    NavState[] stack2 = this.navStack;
                    NavState slideRight = stack2[expandedPos];
                    java.lang.String leftText = null;
                    // Clears the popped slot's saved texts so a later collapse cannot apply them
                    // again.
                    slideRight.savedText = leftText;
                    NavState[] stack3 = this.navStack;
                    NavState slideLeft = stack3[expandedPos];
                    String savedSearch = null;
                    slideLeft.savedSearch = savedSearch;
                }
                android.widget.ListView listView2 = this.listView;
                Animation animation2 = this.leftInAnim;
                listView2.startAnimation(animation2);
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    /**
     * Only the two incoming animations make the list visible; the outgoing ones leave it as it is
     * until their end hides it.
     */
    @Override
    public final void onAnimationStart(Animation animation)
    {
        Animation slideInAnim = this.slideInAnim;
        if (animation != slideInAnim)
        {
            Animation leftInAnim = this.leftInAnim;
            if (animation != leftInAnim)
            {
                return;
            }
        }
        this.listView.setVisibility(View.VISIBLE);
    }

}
