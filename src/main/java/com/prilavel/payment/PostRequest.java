/*
 * Sends one HTTP POST of name/value pairs and records the outcome in fields that RequestThread
 * reads after the call. sendPost fills requestUrl and responseCode. The caller sets callback,
 * state and worker to choose and run the reply handler.
 */
package com.prilavel.payment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public final class PostRequest {
    public Object callback;
    /**
     * The value stored in responseCode when connecting, sending or reading throws.
     */
    private int errorCode = 503;
    String requestUrl;
    int responseCode = 0;
    /**
     * Selects the handler in RequestThread.run; the default 0 matches no case there, so the reply
     * is dropped.
     */
    public byte state = (byte) 0;
    public RequestThread worker;

    // Posts the name/value pairs as a form body and returns the response text as bytes.
    final byte[] sendPost(String[] strArr, String str) {
        HttpURLConnection httpURLConnection = null;
        String str2 = "";
        String str3 = str2;
        // Joins pairs as name=value separated by "&"; for {"a","1","b","2"} the body is a=1&b=2.
        // An odd-length array throws here, before the try, so its catch does not apply.
        for (int i = 0; i < strArr.length; i += 2) {
            str3 = String.valueOf(str3) + str2 + strArr[i] + "=" + strArr[i + 1];
            str2 = "&";
        }
        try {
            httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
            // The URL with the body appended, later passed to the reply handler as its third
            // argument.
            requestUrl = String.valueOf(str) + str3;
            httpURLConnection.setDoOutput(true);
            // Connecting and reading each have a 20 s limit, and a timeout throws into the catch,
            // which gives null and 503.
            httpURLConnection.setConnectTimeout(20000);
            httpURLConnection.setReadTimeout(20000);
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setRequestMethod("POST");
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(httpURLConnection.getOutputStream());
            outputStreamWriter.write(str3);
            outputStreamWriter.flush();
            outputStreamWriter.close();
            int responseCode2 = httpURLConnection.getResponseCode();
            // A non-200 code is recorded here, but a completed read below overwrites it with 200.
            // For 4xx and 5xx statuses getInputStream throws, so the catch records 503 instead.
            if (responseCode2 != 200) {
                responseCode = responseCode2;
            }
            InputStreamReader inputStreamReader = new InputStreamReader(httpURLConnection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            // Lines are appended with no separators, so a reply of several lines arrives as a
            // single string.
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
            }
            byte[] bytes = sb.toString().getBytes();
            inputStreamReader.close();
            bufferedReader.close();
            this.responseCode = 200;
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            responseCode = errorCode;
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            return null;
        }
    }
}
