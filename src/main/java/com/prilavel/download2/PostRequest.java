/*
 * Sends a form-encoded POST and returns the whole reply body as bytes, recording the outcome in
 * lastResponseCode for ResultDelivery to pass on. On any exception the result is null and the code
 * is HTTP 503. cancel depends on a ResultDelivery having registered itself as worker first.
 */
package com.prilavel.download2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public final class PostRequest {

	public Object target;
	public byte responseType = 0;

	ResultDelivery worker;
	int lastResponseCode = 0;
	String sentUrl;
	/**
	 * This code is reported when the request throws, whatever the cause was.
	 */
	private int errorCode = HttpURLConnection.HTTP_UNAVAILABLE;

	public final void cancel() {
		// worker is set by the ResultDelivery constructor, so cancel must follow it. Cancelling
		// stops delivery, but not a POST already running.
		worker.cancel();
		worker = null;
	}

	final byte[] post(String[] postParams, String url) {
		byte[] result = null;
		HttpURLConnection connection = null;
		String postParamStr = "";
		String del = "";
		// Parameters come as alternating name and value pairs and are joined as given. For
		// example, {"a","1","b","2"} becomes "a=1&b=2".
		for (int i = 0; i < postParams.length; i += 2) {
			postParamStr += del + postParams[i] + "=" + postParams[i + 1];
			del = "&";
		}
		try {
			URL objUrl = new URL(url);
			connection = (HttpURLConnection) objUrl.openConnection();
			// sentUrl is the URL with the parameter string appended directly, and it is handed
			// back to the receiver with the reply.
			sentUrl = url + (postParamStr);
			System.out.println(" urlStrSend =" + sentUrl);

			connection.setDoOutput(true);
			connection.setConnectTimeout(20 * 1000);
			connection.setReadTimeout(20 * 1000);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setRequestMethod("POST");
			OutputStreamWriter wr = new OutputStreamWriter(
					connection.getOutputStream());
			wr.write(postParamStr);
			wr.flush();
			wr.close();

			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				lastResponseCode = status;
			}

			// receive data
			InputStreamReader isr = new InputStreamReader(
					connection.getInputStream());
			BufferedReader reader = new BufferedReader(isr);
			StringBuilder builder = new StringBuilder();
			String line;
			// Lines are joined without their line breaks, so a multi-line reply arrives as one
			// line.
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			result = builder.toString().getBytes();
			isr.close();
			reader.close();

			// A reply that is read in full is recorded as 200.
			lastResponseCode = HttpURLConnection.HTTP_OK;

		} catch (Exception e) {
			e.printStackTrace();
			lastResponseCode = errorCode;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return result;
	}
}
