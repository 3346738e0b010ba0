package com.prilavel.activity;

import android.database.Cursor;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.prilavel.network.NewsItem;
import com.prilavel.database.NewsDao;
import com.prilavel.kimia.R;
import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;

final class LoadNewsRunnable implements Runnable {
    final ShowContentNews activity;

    LoadNewsRunnable(ShowContentNews showcontentnews) {
        activity = showcontentnews;
    }

    /**
     * Loads one news entry by activity.newsId and fills the screen. If no row matches, a not-found
     * message is shown in the text view instead.
     */
    public final void run() {
        NewsItem news = null;
        NewsDao db = activity.database;
        int i = activity.newsId;
        // The table is created before the query, so the query also works on a fresh database.
        db.createNewsTable();
        // The selection is built from the int id, e.g. newsId 42 gives "idnew=42".
        String s = (new StringBuilder("idnew=")).append(i).toString();
        Cursor cursor = db.database.query("TABALE_NEWS", new String[]{"title", "content", "comment", "read_st", "send_st", "likeCount", "date", "countVisitor", "likeST"}, s,
                null, null, null, null);
        // Only the first matching row is read, and the cursor is closed before any view work.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            news = new NewsItem();
            news.title = cursor.getString(cursor.getColumnIndex("title"));
            news.content = cursor.getString(cursor.getColumnIndex("content"));
            news.sendStatus = cursor.getString(cursor.getColumnIndex("send_st"));
            news.date = cursor.getString(cursor.getColumnIndex("date"));
            news.likeCount = cursor.getInt(cursor.getColumnIndex("likeCount"));
            news.likeState = cursor.getInt(cursor.getColumnIndex("likeST"));
            news.visitorCount = cursor.getInt(cursor.getColumnIndex("countVisitor"));
        }
        cursor.close();
        if (news != null) {
            String s1 = news.title;
            String s2 = news.content;
            String s3 = news.date;
            // Like state and count are copied to the activity, so later like taps and
            // RefreshLikeRunnable work from these values.
            activity.likeState = news.likeState;
            activity.likeCount = news.likeCount;
            TextView textview = (TextView) activity.rootView.findViewById(R.id.countVisitor);
            textview.setText((new StringBuilder(String.valueOf(activity.getString(R.string.visitor)))).append(news.visitorCount).toString());
            textview.setTypeface(AppState.fontTitle);
            TextView textview1 = (TextView) activity.rootView.findViewById(R.id.dateNews);
            textview1.setTypeface(AppState.fontTitle);
            textview1.setText(s3);
            AppUtils utils = AppState.app.utils;
            AppUtils.setTitle(activity.rootView, s1);
            TextView textview2 = (TextView) activity.rootView.findViewById(R.id.showText);
            textview2.setText(Html.fromHtml(s2.trim()));
            textview2.setTypeface(AppState.fontText);
            textview2.setTextSize(AppState.fontSize);
            textview2.setLinksClickable(true);
            textview2.setMovementMethod(new NewsLinkMovementMethod(activity, (byte) 0));
            textview2.setGravity(Gravity.RIGHT);
            // The follow-up call runs only when the send status is exactly "0".
            if (news.sendStatus.compareTo("0") == 0)
                ShowContentNews.sendHit(activity);
            TextView textview3 = (TextView) activity.rootView.findViewById(R.id.tvLike);
            textview3.setVisibility(View.VISIBLE);
            // A like state other than noLikeState or likedState leaves the icon as it was.
            if (activity.likeState == activity.noLikeState)
                textview3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ac_add_like, 0, 0, 0);
            else if (activity.likeState == activity.likedState)
                textview3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ac_like, 0, 0, 0);
            textview3.setTypeface(AppState.fontTitle);
            textview3.setText((new StringBuilder(String.valueOf(activity.likeCount))).toString());
            textview3.setOnClickListener(activity);
        } else {
            TextView textview4 = (TextView) activity.rootView.findViewById(R.id.showText);
            textview4.setText(Html.fromHtml(activity.getString(R.string.Not_exist_News)));
            textview4.setTypeface(AppState.fontText);
            textview4.setTextSize(AppState.fontSize);
        }
    }
}
