/*
 * Redraws ShowContentNews's like button from the activity's current likeState and likeCount. It
 * makes the button visible, chooses the add-like or liked icon, shows the count and reattaches the
 * activity as click listener, repeating the like-button part of LoadNewsRunnable without touching
 * the database.
 */
package com.prilavel.activity;

import android.view.View;
import android.widget.TextView;

import com.prilavel.kimia.R;
import com.prilavel.cache.AppState;

final class RefreshLikeRunnable implements Runnable {
    final ShowContentNews activity;

    RefreshLikeRunnable(ShowContentNews showcontentnews) {
        activity = showcontentnews;
    }

    public final void run() {
        TextView textview = (TextView) activity.rootView.findViewById(R.id.tvLike);
        textview.setVisibility(View.VISIBLE);
        // A likeState equal to neither noLikeState nor likedState keeps the icon the view already
        // has.
        if (activity.likeState == activity.noLikeState)
            textview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ac_add_like, 0, 0, 0);
        else if (activity.likeState == activity.likedState)
            textview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ac_like, 0, 0, 0);
        textview.setTypeface(AppState.fontTitle);
        textview.setText((new StringBuilder()).append(activity.likeCount).toString());
        textview.setOnClickListener(activity);
    }
}
