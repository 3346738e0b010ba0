/*
 * Runs one HTTP post on this background thread, then acts on the reply according to the
 * downloader's status. For statuses 6, 2, 7 and 8 it passes the reply to a callback method and
 * does nothing more. For status 3 it parses a news feed itself. The feed must begin with "##" and
 * is split on "##". The first section is an hour delta and each later section is an item whose
 * "~~" fields are stored if its id is not yet in the table. Once something new is stored, the
 * items returned by the DAO's notify query are announced and marked ShowNotify=1. The NewsManager
 * callback's fields serve as the working record that these steps share.
 */
package com.prilavel.network;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.widget.RemoteViews;

import com.prilavel.activity.GetOpinonActivity;
import com.prilavel.activity.MainMenuActivity;
import com.prilavel.activity.ShowContentNews;
import com.prilavel.activity.ShowNewsActivity;
import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.database.NewsDao;
import com.prilavel.kimia.R;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public final class NewsSyncThread extends Thread
{
    private String query;
    /**
     * After post returns, run() reads status, responseCode, requestUrl and callback from this
     * object.
     */
    final NewsDownloader request;
    private String[] params;

    public NewsSyncThread(NewsDownloader request, String[] params, String query)
    {
        this.request = request;
        this.params = params;
        this.query = query;
    }

    /**
     * The callback is cast to the type each status expects, so a callback of another type throws
     * ClassCastException.
     */
    @Override
    public final void run()
    {
        // The status-3 branch treats a null or empty reply as a failure.
        byte[] response = request.post(params, query);

        // The four forwarding cases pass the code, bytes and URL on unchanged. Status 3 is handled
        // here in full, and any other status does nothing.
        switch (request.status) {

        case 6:
            ((GetOpinonActivity)request.callback).onResponse(request.responseCode, response, request.requestUrl);
            break;

        case 2:
            ((ShowContentNews)request.callback).onSendResponse(request.responseCode, response, request.requestUrl);
            break;

        case 7:
            ((ShowContentNews)request.callback).onLikeResponse(request.responseCode, response, request.requestUrl);
            break;

        case 8:
            ((ShowContentNews)request.callback).onUpdateResponse(request.responseCode, response, request.requestUrl);
            break;


        // A null NewsManager.activity means no screen is attached. In that case no dialogs open
        // and the hour delta is saved, but the ringer alert can still play.
        case 3:
            NewsManager newsManager = ((NewsManager)request.callback);
            int responseCode = request.responseCode;
            String url = request.requestUrl;

            // The wait dialog closes first, whatever the outcome.
            if (newsManager.activity != null)
                newsManager.dismissWaitDialog();

            // No bytes or a code other than 200 postpones the next check. With a screen attached
            // it also shows the error dialog, and the news time is not updated.
            if (response == null || response.length <= 0 || responseCode != 200) {
                NewsManager.postponeNextCheck();

                if (newsManager.activity != null) {
                    newsManager.alertType = 5;
                    newsManager.showNewsDialog(newsManager.context.getString(R.string.ERROR));
                }
                break;
            }
            String s = null;

            try {
                s = new String(response, "UTF-8");
                s = s.trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                break;
            }

            // a valid response starts with "##"
            String prefix = s.length() >= 2 ? s.substring(0, 2) : s;
            // For example, "##5##12~~..." passes. "##" alone is only two characters long and
            // fails, as does any text that does not start with "##".
            if (s.length() <= 2 || !prefix.equalsIgnoreCase("##")) {

                NewsManager.postponeNextCheck();
                url.trim();
                com.prilavel.cache.AppState.app.utils.init(newsManager.context);
                if (newsManager.activity != null) {
                    newsManager.alertType = 5;
                    newsManager.showNewsDialog(newsManager.context.getString(R.string.ERROR));
                }
            } else {
                // After the leading "##" is dropped, "5##12~~a##13~~b" splits into ["5", "12~~a",
                // "13~~b"]. sections[0] is the delta and each later entry is one item.
                Object sections[] = s.substring(2, s.length()).split("##");

                // The delta is saved under "DeLtaHour" only when no screen is attached. A
                // non-numeric delta ends the case, so no items are stored and the news time stays
                // unchanged.
                if (newsManager.activity == null) {
                    try {
                        int deltaHour = Integer.parseInt(sections[0].toString());
                        SharedPreferences.Editor editor = com.prilavel.cache.AppState.app.appPreferences.preferences.edit();
                        editor.putInt("DeLtaHour", deltaHour);
                        editor.commit();
                    } catch (Exception e) {
                        break;
                    }
                }

                // This counts the sections after the delta, so the example above gives 2.
                int responseLength = sections.length - 1;
                if (responseLength > 0) {

                    // This is set only when an insert returns a row id, and the notification pass
                    // below depends on it.
                    boolean inserted = false;
                    for (int responseId = 1; responseId <= responseLength; responseId++) {
                        // Item fields are split on "~~", and indexes 0 to 8 are read. An item with
                        // fewer fields, or a non-numeric id or counter, is skipped; later items follow.
                        Object fields[] = sections[responseId].toString().split("~~");

                        try {
                            newsManager.newsId = Integer.parseInt(fields[0].toString().trim());

                            NewsDao newsDao = newsManager.newsData;
                            int id = newsManager.newsId;
                            newsDao.createNewsTable();
                            // A non-zero count means the id is already stored, so an item repeated
                            // in a later check is not inserted again.
                            String sql = (new StringBuilder()).append("SELECT COUNT(title)  FROM ").append("TABALE_NEWS").append(" WHERE ").append("idnew").append("=").append(id).append(" ;").toString();
                            Cursor cursor = newsDao.database.rawQuery(sql, null);
                            cursor.moveToFirst();
                            int newsExist = cursor.getInt(0);
                            cursor.close();

                            if (newsExist == 0) {

                                // Fields in order are 1 notify title, 2 title, 3 content, 4
                                // comment (the link used below), 5 date, 6 isNotify, 7 likes and 8
                                // visitors. All of them are read before the insert, so a bad field
                                // skips the item and no partial row is written.
                                newsManager.titleNotify = fields[1].toString();
                                newsManager.title = fields[2].toString();
                                newsManager.content = fields[3].toString();
                                newsManager.comment = fields[4].toString();
                                newsManager.date = fields[5].toString();
                                newsManager.isNotify = Integer.parseInt(fields[6].toString().trim());
                                newsManager.likeCount = Integer.parseInt(fields[7].toString().trim());
                                newsManager.visitorCount = Integer.parseInt(fields[8].toString().trim());

                                newsDao.createNewsTable();
                                ContentValues values = new ContentValues();
                                values.put("idnew", Integer.valueOf(newsManager.newsId));
                                values.put("title", newsManager.title);
                                values.put("titleNotify", newsManager.titleNotify);
                                values.put("content", newsManager.content);
                                values.put("comment", newsManager.comment);
                                values.put("date", newsManager.date);
                                values.put("isNotify", Integer.valueOf(newsManager.isNotify));
                                // ShowNotify starts at 0 and becomes 1 once the item is announced
                                // below.
                                values.put("ShowNotify", Integer.valueOf(0));
                                values.put("likeCount", Integer.valueOf(newsManager.likeCount));
                                values.put("countVisitor", Integer.valueOf(newsManager.visitorCount));
                                long rowId = newsDao.database.insert("TABALE_NEWS", null, values);

                                // maxId keeps the highest stored id. With maxId 40, a new item 42
                                // raises it to 42, while a new item 38 leaves it at 40.
                                int maxIdSettings = com.prilavel.cache.AppState.app.appPreferences.getMaxId();
                                if (newsManager.newsId > maxIdSettings) {
                                    SharedPreferences.Editor editor = com.prilavel.cache.AppState.app.appPreferences.preferences.edit();
                                    editor.putInt("maxId", newsManager.newsId);
                                    editor.commit();
                                }

                                if (rowId != -1) {
                                    inserted = true;
                                }
                            }
                        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                            // the malformed item is skipped
                        }

                    }

                    // The items to announce come from the DAO query, not from this batch, and the
                    // loop runs only if this batch inserted something.
                    NewsDao notifyNewsDao = newsManager.newsData;
                    NewsItem notifyNews[] = notifyNewsDao.getNotifyNews();

                    if (inserted && notifyNews != null && notifyNews.length > 0) {

                        for (int i = 0; i < notifyNews.length; i++) {

                            // The item is copied into NewsManager so that the notification and the
                            // update below read it from there.
                            newsManager.newsId = notifyNews[i].newsId;
                            newsManager.titleNotify = notifyNews[i].titleNotify;
                            newsManager.title = notifyNews[i].title;
                            newsManager.content = notifyNews[i].content;
                            newsManager.comment = notifyNews[i].comment;
                            newsManager.date = notifyNews[i].date;

                            // While the main menu is not visible, a system notification is posted.
                            // Otherwise only a run with no screen attached plays the ringer alert,
                            // and a run with a screen shows nothing.
                            if (!MainMenuActivity.isVisible) {

                                String urlNews = newsManager.comment;
                                NotificationManager notif;

                                notif = (NotificationManager) newsManager.context.getSystemService(Context.NOTIFICATION_SERVICE);
                                Notification notify = new Notification(R.drawable.notif_icon, newsManager.titleNotify, System.currentTimeMillis());
                                notify.flags = 0x48000010 | notify.flags;
                                notify.defaults = notify.defaults | Notification.DEFAULT_LIGHTS;
                                notify.defaults = notify.defaults | Notification.DEFAULT_SOUND;
                                notify.icon = R.drawable.notif_icon;


                                RemoteViews remoteViews = new RemoteViews(newsManager.context.getPackageName(), R.layout.notifacation_layout);
                                remoteViews.setTextViewText(R.id.title, newsManager.titleNotify);
                                remoteViews.setTextViewText(R.id.news_title, newsManager.title);
                                remoteViews.setTextViewText(R.id.publish_date, AppUtils.localizeDigits(newsManager.date, newsManager.context));

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                notify.contentView = remoteViews;

                                // A link is attached only when comment is non-empty and not "%%";
                                // otherwise tapping the notification opens nothing. From API 31 a
                                // PendingIntent must declare its mutability, hence FLAG_IMMUTABLE.
                                if (urlNews != null && urlNews.length() > 0 && urlNews.compareTo("%%") != 0) {
                                    Uri uri = Uri.parse(urlNews);
                                    intent.setData(uri);
                                    notify.contentIntent = PendingIntent.getActivity(newsManager.context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                                }

                                // From API 26 a notification is shown only in one of the app's channels.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                    notif.createNotificationChannel(new android.app.NotificationChannel("news", newsManager.context.getString(R.string.news), NotificationManager.IMPORTANCE_DEFAULT));
                                    // recoverBuilder rebuilds the same notification with the
                                    // channel id added, keeping everything set above.
                                    notify = Notification.Builder.recoverBuilder(newsManager.context, notify).setChannelId("news").build();
                                }

                                // The news id doubles as the notification id, so each item gets
                                // its own entry and a repeated id replaces the earlier one.
                                notif.notify(newsManager.newsId, notify);
                                newsManager.playRingerAlert();

                            } else if (newsManager.activity == null) {
                                newsManager.playRingerAlert();
                            }

                            NewsDao notifyDao = newsManager.newsData;
                            // Every listed item is marked, whether or not a notification was
                            // posted for it.
                            String updateSql = "UPDATE TABALE_NEWS SET  ShowNotify=1  WHERE  idnew=" + newsManager.newsId + " ;";
                            notifyDao.database.execSQL(updateSql);
                            try {
                                // This thread waits one second between items, which spreads the
                                // alerts out.
                                Thread.sleep(1000);
                            } catch (Exception exception) {
                            }
                        }

                    }

                    // The cast requires the attached activity to be a ShowNewsActivity. That
                    // screen is told to refresh only while it is visible.
                    if (newsManager.context != null && newsManager.activity != null && ShowNewsActivity.isVisible) {
                        com.prilavel.activity.ShowNewsActivity showNewsActivity = (ShowNewsActivity) newsManager.activity;
                        showNewsActivity.refreshIfVisible();
                    }

                    // Both databases are released once per feed that has items.
                    com.prilavel.cache.AppState.app.mthDatabase.release();

                    com.prilavel.cache.AppState.app.mthInfoDatabase.release();
                } else if (responseLength == 0 && newsManager.activity != null) {
                    newsManager.alertType = 7;
                    newsManager.showNewsDialog(newsManager.context.getString(R.string.NoNewsStr));
                }
                Date date = new Date();
                // The time is stored in whole seconds, so 5,500 ms becomes 5.
                long time = date.getTime() / 1000L;
                com.prilavel.cache.AppState.app.appPreferences.setTimeNews(time);
            }
            break;
		}
	}
}
