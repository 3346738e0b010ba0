package com.prilavel.network;

/** One row of the TABALE_NEWS table; NewsDao fills only the columns each query reads. */
public final class NewsItem {
    public int newsId;
    public String title;
    public String titleNotify;
    public String content;
    public String comment;
    public String date;
    public String readStatus;
    public String sendStatus;
    public int likeCount;
    public int likeState;
    public int visitorCount;
}
