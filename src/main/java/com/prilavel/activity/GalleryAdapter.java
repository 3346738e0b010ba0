/*
 * Gallery adapter over five fixed menu icons. loadImages builds their image views ahead of time,
 * and getView then returns them by position. loadImages must run before the gallery asks for
 * views, because views starts filled with nulls. It also records the bitmap width that getWidth
 * returns.
 */
package com.prilavel.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.prilavel.kimia.R;

public final class GalleryAdapter extends BaseAdapter
{

    public GalleryAdapter(MainMenuActivity mainmenuactivity, Context context1)
    {
        iconIds = (new int[] {
            R.drawable.ic_main_questions, R.drawable.ic_main_lastview, R.drawable.ic_main_category, R.drawable.ic_main_search, R.drawable.ic_main_announcement
        });
        activity = mainmenuactivity;
        context = context1;
        views = new ImageView[iconIds.length];
    }

    public final int getCount()
    {
        return iconIds.length;
    }

    public final Object getItem(int i)
    {
        return Integer.valueOf(i);
    }

    public final long getItemId(int i)
    {
        return i;
    }

    public final int getWidth()
    {
        // Width of the last decoded icon, or 0 before loadImages runs.
        return width;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // The convert view is ignored; each position always gets its one prebuilt view.
        return views[i];
    }

    public final void loadImages()
    {
        // j counts along with i and gives each view its position as a text tag, for example "2"
        // for the third icon.
        int j = 0;
        for(int i = 0; i < iconIds.length; i++)
        {
            ImageView imageview = new ImageView(context);
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), iconIds[i]);
            imageview.setImageBitmap(bitmap);
            width = bitmap.getWidth();
            Gallery.LayoutParams layoutparams = new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageview.setLayoutParams(layoutparams);
            imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageview.setTag((new StringBuilder()).append(j).toString());
            BitmapDrawable bitmapdrawable = (BitmapDrawable)imageview.getDrawable();
            bitmapdrawable.setAntiAlias(true);
            // Each drawable starts fully transparent at alpha 0, so the icons stay invisible until
            // their alpha is raised.
            bitmapdrawable.setAlpha(0);
            views[j] = imageview;
            j++;
        }

    }

    final MainMenuActivity activity;
    private Context context;
    private int iconIds[];
    private int width;
    private ImageView views[];
}
