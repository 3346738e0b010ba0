/*
 * Fetches the text at versionUrl with a blocking Apache HttpClient GET and returns the whole body
 * as a string. httpStatus becomes 200 only when a response entity was read; on any exception the
 * error is printed and the empty string is returned.
 */
package com.prilavel.download;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class VersionChecker {

	public String versionUrl = "http://www.updates.example/admin/1/getversion.php?";

	public Object payload;
	int httpStatus = 0;

	final String fetchVersion() {

		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(versionUrl);

		String txt = "";
		try {

			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();

			if (entity != null) {

				InputStream in = entity.getContent();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));

				StringBuilder str = new StringBuilder();

				int c;

				// Reads one character at a time with the platform default charset until end of
				// stream.
				while ((c = reader.read()) != -1) {

					str.append((char) c);

				}
				txt = str.toString();
				Log.v("HTTP REQUEST", txt);
				in.close();
				httpStatus = 200;
			}
		} catch (Exception ex) {

			ex.printStackTrace();
		} finally {
			// Runs on success and failure, releasing the client's connections.
			httpclient.getConnectionManager().shutdown();
		}
		return txt;

	}

}
