package com.prilavel.network;

final class DelayedFetchTask implements Runnable
{
	private final NewsManager manager;
	private final String dc;
	private final String netType;
	private final String newsids;
	private final int mt;
	private final int newsId;
	private final int version;

	DelayedFetchTask(NewsManager m, NewsManager n, int newsId, int version, String dc, String net, String ids, int mt)
	{
		this.manager=n;
		this.newsId = newsId;
		this.version = version;
		this.dc = dc;
		this.netType = net;
		this.newsids =ids;
		this.mt=mt;
	}

	@Override
	public final void run()
	{
		NewsDownloader syncTask = new NewsDownloader();
		syncTask.fetchNews(manager, newsId, "" + version,
				dc, netType,
				newsids,mt);
	}
}
