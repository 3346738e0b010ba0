/*
 * Holds the arguments of one news request and, when run, gives them to a new NewsDownloader.
 * NewsManager posts it through a Handler so that the fetch starts after a delay.
 */
package com.prilavel.network;

final class DelayedFetchTask implements Runnable
{
	private final NewsManager manager;
	private final String registered;
	private final String netType;
	private final String newsids;
	private final int mt;
	private final int newsId;
	private final int version;

	DelayedFetchTask(NewsManager m, NewsManager n, int newsId, int version, String registered, String net, String ids, int mt)
	{
		this.manager=n;
		this.newsId = newsId;
		this.version = version;
		this.registered = registered;
		this.netType = net;
		this.newsids =ids;
		this.mt=mt;
	}

	@Override
	public final void run()
	{
		NewsDownloader syncTask = new NewsDownloader();
		// The version travels as a decimal string, for example 12 becomes "12".
		syncTask.fetchNews(manager, newsId, "" + version,
				registered, netType,
				newsids,mt);
	}
}
