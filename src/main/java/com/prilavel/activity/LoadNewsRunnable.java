/*
 * Reads the news record for activity.newsId from TABALE_NEWS and fills ShowContentNews's root view
 * with its visitor count, date, title, HTML body and like button. The like state and count are
 * copied onto the activity first, so the like button and later refreshes read from there. When no
 * row matches, the body shows the not-exist message and the other views are left untouched. A hit
 * is sent through ShowContentNews.sendHit only when the stored send status is exactly "0".
 */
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

    public final void run() {
        NewsItem news = null;
        NewsDao db = activity.database;
        db.createNewsTable();
        // The selection is built by concatenation, e.g. newsId 42 gives "idnew=42", and no
        // selection arguments are passed.
        String selection = (new StringBuilder("idnew=")).append(activity.newsId).toString();
        Cursor cursor = db.database.query("TABALE_NEWS", new String[]{"title", "content", "comment", "read_st", "send_st", "likeCount", "date", "countVisitor", "likeST"}, selection,
                null, null, null, null);
        // moveToFirst runs before the count check; with zero rows it returns false and the
        // getCount test skips every read.
        cursor.moveToFirst();
        // Only the first matching row is read; the comment and read_st columns are queried but not
        // copied into the NewsItem.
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
        // news is still null here when no row matched, which selects the not-exist branch.
        if (news != null) {
            activity.likeState = news.likeState;
            activity.likeCount = news.likeCount;
            TextView visitorView = (TextView) activity.rootView.findViewById(R.id.countVisitor);
            visitorView.setText((new StringBuilder(String.valueOf(activity.getString(R.string.visitor)))).append(news.visitorCount).toString());
            visitorView.setTypeface(AppState.fontTitle);
            TextView dateView = (TextView) activity.rootView.findViewById(R.id.dateNews);
            dateView.setTypeface(AppState.fontTitle);
            dateView.setText(news.date);
            AppUtils.setTitle(activity.rootView, news.title);
            TextView newsText = (TextView) activity.rootView.findViewById(R.id.showText);
            // The content is trimmed, then parsed as HTML so its links become URLSpans that the
            // movement method below can act on.
            newsText.setText(Html.fromHtml(news.content.trim()));
            newsText.setTypeface(AppState.fontText);
            newsText.setTextSize(AppState.fontSize);
            newsText.setLinksClickable(true);
            // NewsLinkMovementMethod checks taps on links against known app folders before the
            // default link handling runs.
            newsText.setMovementMethod(new NewsLinkMovementMethod(activity));
            newsText.setGravity(Gravity.RIGHT);
            // compareTo returns 0 only when sendStatus equals "0" exactly.
            if (news.sendStatus.compareTo("0") == 0)
                ShowContentNews.sendHit(activity);
            TextView likeView = (TextView) activity.rootView.findViewById(R.id.tvLike);
            likeView.setVisibility(View.VISIBLE);
            // The icon is chosen by comparing likeState with the activity's noLikeState and
            // likedState; a state equal to neither leaves the drawable unchanged.
            if (activity.likeState == activity.noLikeState)
                likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ac_add_like, 0, 0, 0);
            else if (activity.likeState == activity.likedState)
                likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ac_like, 0, 0, 0);
            likeView.setTypeface(AppState.fontTitle);
            // The count is shown as a bare number, e.g. 7 gives "7".
            likeView.setText((new StringBuilder(String.valueOf(activity.likeCount))).toString());
            likeView.setOnClickListener(activity);
        } else {
            TextView newsText = (TextView) activity.rootView.findViewById(R.id.showText);
            newsText.setText(Html.fromHtml(activity.getString(R.string.Not_exist_News)));
            newsText.setTypeface(AppState.fontText);
            newsText.setTextSize(AppState.fontSize);
        }
    }
}
