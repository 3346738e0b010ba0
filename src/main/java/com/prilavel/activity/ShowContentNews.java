/*
 * Shows one news item whose id comes from the launching intent, marks it read in the local news
 * table and lets the user share it, like it or fetch a fresh copy from the server.
 * LoadNewsRunnable fills the view. Like and update taps show a wait dialog and start a
 * NewsSyncThread with this activity as the downloader's callback; the replies return through
 * onLikeResponse and onUpdateResponse, which write to the table and refresh the view. The active
 * flag, cleared in onDestroy, makes late replies do nothing, and requesting ties like and update
 * replies to an open wait dialog.
 */
package com.prilavel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.database.NewsDao;
import com.prilavel.kimia.R;
import com.prilavel.network.NewsDownloader;
import com.prilavel.network.NewsSyncThread;
import com.prilavel.network.WaitDialog;

public class ShowContentNews extends BaseActivity implements View.OnClickListener
{
    int newsId;
    int noLikeState;
    int likedState;
    int likeCount;
    int likeState;
    private Bundle extras;
    private TextView likeCountView;
    /**
     * True while the wait dialog opened by showLoading is up; like and update replies are ignored
     * when it is false.
     */
    private boolean requesting;
    /**
     * Set in onCreate and cleared in onDestroy; each response handler checks it before touching
     * views or the table.
     */
    private boolean active;
    /**
     * Server replies begin with this marker; the update reply separates its fields with
     * fieldSeparator.
     */
    private final String idSeparator = "##";
    private final String fieldSeparator = "~~";
    private final String percentSeparator = "%%";
    private WaitDialog mShowLoading;
    private boolean notifyEnabled;
    private int notLikedState;
    NewsDao database;
    private LayoutInflater inflater;
    View rootView;
    Activity activity;

    /**
     * Like states are likedState 1, notLikedState 0 and noLikeState -1; likeState itself starts at
     * 0 until something loads it. notifyEnabled defaults to true unless the "notify" extra says
     * otherwise.
     */
    public ShowContentNews() {
        requesting = false;
        notifyEnabled = true;
        likedState = 1;
        notLikedState = 0;
        noLikeState = -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.showtext_announcement, null);
        setContentView(rootView);

        database = new NewsDao();
        database.openDatabase();

        Intent intent = getIntent();
        extras = intent.getExtras();
        // The news id is the second '='-separated segment of the intent data, so data ending in
        // ?id=42 gives 42. Missing data, no '=' or a non-numeric value throws here.
        String dataString = intent.getData().toString();
        String[] dataStringNew = dataString.split("=");
        newsId = Integer.parseInt(dataStringNew[1]);

        if (extras != null) {
            notifyEnabled = extras.getBoolean("notify", true);
        }

        // Set before refreshView starts the visit report, whose answer is dropped while inactive.
        active = true;
        refreshView();

        int[] idImages = {R.id.ivShare,R.id.ivNewsUpdate};

        for (int i = 0; i < idImages.length; i++) {
            ImageView imageView = (ImageView) rootView.findViewById(idImages[i]);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(this);
        }

        likeCountView = (TextView) rootView.findViewById(R.id.tvLike);
        likeCountView.setVisibility(View.VISIBLE);

        // Only the not-yet-liked and liked states pick an icon; notLikedState keeps the layout's
        // default drawable.
        if (likeState == noLikeState) {
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ac_add_like, 0, 0, 0);
        } else if (likeState == likedState) {
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ac_like, 0, 0, 0);
        }
        likeCountView.setTypeface(AppState.fontTitle);
        likeCountView.setText(likeCount + "");
        likeCountView.setOnClickListener(this);
        // Marks the item read each time it is opened.
        database.database.execSQL("UPDATE TABALE_NEWS SET  read_st=1  WHERE  idnew=" + newsId + " ;");
        activity = this;
        AppState.flagL = AppState.app.tabMenu.needsActivation();
    }

    private void refreshView() {
        // runOnUiThread runs the runnable at once when called on the UI thread, as from onCreate,
        // so anything it sets is in place before the like view is set up.
        runOnUiThread(new LoadNewsRunnable(this));
    }

    //نمایش دیالوگ
    private void showLoading(Context context) {
        // An earlier dialog is dismissed first so only one is tracked and hideLoading can close
        // it.
        if (mShowLoading != null) {
            hideLoading();
        }
        mShowLoading = new WaitDialog(context);
        mShowLoading.show();
        requesting = true;
    }

    //مخفی کردن دیالوگ
    private void hideLoading() {
        if (mShowLoading != null) {
            mShowLoading.dismiss();
            mShowLoading = null;
            // requesting is only cleared when a dialog existed.
            requesting = false;
        }
    }

    // Reports a visit of the shown news item to the server when a network is available.
    static void sendHit(ShowContentNews newsActivity) {
        if (AppState.app.utils.isNetworkConnected(newsActivity)) {
            NewsDownloader downloader = new NewsDownloader();
            int id = newsActivity.newsId;
            downloader.callback = newsActivity;
            String[] params = {"id", id + ""};
            // Status 2 marks this as a visit report; the like and update requests set 7 and 8.
            downloader.status = 2;
            new NewsSyncThread(downloader, params, "http://www.app-server.example/KAdmin/1/hit.php?").start();
        }
    }

    public final void onSendResponse(int statusCode, byte[] responseBody, String reasonPhrase) {
        String response;
        // Only a 200 reply with a non-empty body, received while active, is considered.
        if (responseBody != null && statusCode == 200 && responseBody.length > 0 && active) {
            response = new String(responseBody);
            // The test passes only when the body is exactly the marker, which sets send_st=1; any
            // other body goes to utils.init.
            if (response.startsWith(idSeparator) && response.compareTo(idSeparator) == 0) {
                if (AppState.app != null && AppState.app.mthInfoDatabase.isOpen()) {
                    database.database.execSQL("UPDATE TABALE_NEWS SET  send_st=1  WHERE  idnew=" + newsId + " ;");
                }
            } else {
                reasonPhrase.trim();
                AppState.app.utils.init(ShowContentNews.this);
            }
        }
    }

    public final void onLikeResponse(int statusCode, byte[] raw_response, String reason) {
        String response;
        if (requesting && raw_response != null && statusCode == 200 && raw_response.length > 0 && active) {
            response = new String(raw_response).trim();
            // A like reply looks like ##15: splitting on the marker gives an empty first part and
            // 15, the new count. A missing or non-numeric count becomes -1, which closes the
            // dialog and keeps the old state.
            if (response.startsWith(idSeparator)) {
                String[] likeParts = response.split(idSeparator);
                int newCount;
                try {
                    newCount = likeParts.length > 1 ? Integer.parseInt(likeParts[1].trim()) : -1;
                } catch (NumberFormatException e) {
                    newCount = -1;
                }
                if (newCount < 0) {
                    hideLoading();
                    return;
                }
                // A valid count sets the item to liked, stores both values and redraws the like
                // view on the UI thread.
                likeCount = newCount;
                likeState = likedState;
                if (AppState.app != null) {
                    database.database.execSQL("UPDATE TABALE_NEWS SET  likeST=" + likeState + " , likeCount=" + likeCount
                            + " WHERE  idnew=" + newsId + " ;");
                }
                hideLoading();
                runOnUiThread(new RefreshLikeRunnable(this));
            } else {
                reason.trim();
                AppState.app.utils.init(ShowContentNews.this);
                hideLoading();
            }
        } else if (active) {
            // A failed request or an empty answer closes the wait dialog too.
            hideLoading();
        }
    }

    public final void onUpdateResponse(int statusCode, byte[] raw_response, String reason) {
        String response;
        if (requesting && statusCode == 200 && raw_response != null && raw_response.length > 0 && active) {
            response = new String(raw_response);
            if (!response.startsWith("##")) {
                hideLoading();
                reason.trim();
                AppState.app.utils.init(ShowContentNews.this);
                return;
            }
            // Expected reply: ## then nine fields joined by ~~: id, notify title, title, content,
            // comment, date, isNotify, like count and visitor count. split drops trailing empty
            // strings, so a reply whose last fields are empty counts fewer than nine and is
            // rejected.
            String[] responseParts = response.split(idSeparator);
            if (responseParts.length < 2) {
                hideLoading();
                return;
            }
            response = responseParts[1];
            String[] updatedNews = response.split(fieldSeparator);
            if (updatedNews.length < 9) {
                hideLoading();
                return;
            }
            int idFromServer;
            int isNotify;
            int newLikeCount;
            int countVisiter;
            // The four numeric fields must all parse or the reply is discarded and the dialog
            // closed.
            try {
                idFromServer = Integer.parseInt(updatedNews[0].trim());
                isNotify = Integer.parseInt(updatedNews[6].trim());
                newLikeCount = Integer.parseInt(updatedNews[7].trim());
                countVisiter = Integer.parseInt(updatedNews[8].trim());
            } catch (NumberFormatException e) {
                hideLoading();
                return;
            }
            String titleNotify = updatedNews[1];
            String title = updatedNews[2];
            String content = updatedNews[3];
            String comment = updatedNews[4];
            String date = updatedNews[5];
            if (AppState.app == null) {
                hideLoading();
                return;
            }
            if (AppState.app.mthInfoDatabase.isOpen()) {
                // Bound arguments carry the server's text into the row with the id from the reply,
                // which refreshView then re-reads.
                String sql = "UPDATE TABALE_NEWS SET  titleNotify=?,title=?,content=?,comment=?, date=?, isNotify=?, likeCount=?, countVisitor=?  WHERE idnew=? ;";
                System.out.println(" strSql" + sql);
                database.database.execSQL(sql, new Object[]{titleNotify, title, content, comment, date, isNotify,
                        newLikeCount, countVisiter, idFromServer});
            }
            // After refreshing, control reaches the final hideLoading, which also closes the
            // dialog for a failed or empty reply.
            refreshView();
        } else if (!active) {
            return;
        }
        hideLoading();
    }

    @Override
    protected void onResume() {
        AppState.app.utils.setKeepScreenOn(getWindow());
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so replies still in flight are dropped.
        active = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivShare:
                String share = ((TextView) rootView.findViewById(R.id.showText)).getText().toString();
                AppState.app.utils.shareText(ShowContentNews.this, share);
                break;
            case R.id.tvLike:
                // A like can only be sent from the not-yet-liked state, with li carrying
                // likedState (1); without a network a dialog is shown instead.
                if (likeState == noLikeState) {
                    if (AppState.app.utils.isNetworkConnected(ShowContentNews.this)) {
                        showLoading(ShowContentNews.this);
                        NewsDownloader downloader = new NewsDownloader();
                        downloader.callback = this;
                        String[] params = {"id", newsId + "", "li", likedState + ""};
                        downloader.status = 7;
                        new NewsSyncThread(downloader, params, "http://www.app-server.example/KAdmin/1/hit.php?").start();
                    } else {
                        AppState.app.utils.showDialog(ShowContentNews.this);
                    }
                }
                break;
            case R.id.ivNewsUpdate:
                if (AppState.app.utils.isNetworkConnected(ShowContentNews.this)) {
                    showLoading(ShowContentNews.this);
                    NewsDownloader downloader = new NewsDownloader();
                    downloader.callback = this;
                    String[] params = {"id", Integer.toString(newsId)};
                    downloader.status = 8;
                    new NewsSyncThread(downloader, params, "http://www.app-server.example/KAdmin/1/getupdateNews.php?").start();
                } else {
                    AppState.app.utils.showDialog(ShowContentNews.this);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes an open wait dialog, which also clears requesting so a late reply is
            // ignored, then falls through with no break to the default handling.
            case KeyEvent.KEYCODE_BACK:
                if (mShowLoading != null && mShowLoading.isShowing()) {
                    hideLoading();
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
