/*
 * Sends a news request as an HTTP form POST and keeps the outcome in its fields. fetchNews stores
 * the callback, packs the request parameters as alternating name and value strings, sets status to
 * 3, and starts a NewsSyncThread with this object, the parameters and the URL. post does the
 * exchange itself: it encodes the pairs, sends them, reads the body, and records responseCode.
 */
package com.prilavel.network;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NewsDownloader
{
	private HttpURLConnection connection;
	String requestUrl;
	int responseCode = 0;
	public byte status = 0;
	public Object callback;

	private String idsParamKey = "l";

	public final void fetchNews(Object callback_, int newsId, String versionCode_, String registered, String networkType, String latestIds, int mt)
	{
		callback = callback_;
		String url = "http://www.newsprovider.example/KAdmin/1/getNews.php?";

		// Even indexes hold names and the next index holds the value; the order is the order sent.
		// For example, newsId 5 and version "12" begin the body with "id=5&vc=12".
		String[] params = new String[]{"id", Integer.toString(newsId),
				"vc", versionCode_, "vt", "1", "r", registered,
				"in", networkType, idsParamKey,
				latestIds, "mt", "" + mt};

		status = 3;
		new NewsSyncThread(this, params, url).start();
	}

	final byte[] post(String[] params, String urlStr)
	{
		byte[] result = null;
		String data = "";
		String separator = "";
		// Assumes an even-length array, since params[i + 1] is read for every name.
		for (int i = 0; i < params.length; i += 2)
		{
			data += separator + params[i] + "=" + params[i + 1];
			separator = "&";
		}
		try
		{
			URL url = new URL(urlStr);
			connection = (HttpURLConnection) url.openConnection();
			System.out.println("url : " + urlStr + data);
			// The URL already ends in '?', so appending data gives a readable GET-style form of
			// the same request.
			requestUrl = urlStr + data;
			connection.setDoOutput(true);
			// Connecting and reading may each take up to 20 seconds before an exception ends the
			// attempt.
			connection.setConnectTimeout(20 * 1000);
			connection.setReadTimeout(20 * 1000);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setRequestMethod("POST");
			OutputStreamWriter writer = new OutputStreamWriter(
					connection.getOutputStream());
			writer.write(data);
			writer.flush();
			writer.close();

			int resCode = connection.getResponseCode();
			// Kept in case reading fails. For an error status getInputStream throws, and the catch
			// leaves this code unchanged.
			if (resCode != 200)
			responseCode = resCode;

			InputStreamReader isr = new InputStreamReader(
					connection.getInputStream());
			BufferedReader reader = new BufferedReader(isr);
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null)
			{
				// readLine drops line terminators, so a multi-line body arrives joined into one
				// line.
				sb.append(line);
			}
			result = sb.toString().getBytes();
			isr.close();
			reader.close();
			// Any exchange whose body is read in full ends with 200 recorded.
			responseCode = 200;
			return result;
		} catch (Exception e)
		{
			e.printStackTrace();
			// An error status read above stays; 503 stands for a failure that gave no status.
			if (responseCode == 0)
			responseCode = 503;
		}
		finally
		{
			if (connection != null)
			connection.disconnect();
		}
		return result;
	}

}
