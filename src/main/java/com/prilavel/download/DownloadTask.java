/*
 * Background download for DownloadDialog that resumes the owner's .tmp file with a Range request
 * and, when fileSize is 0, learns the total size through a separate Apache HttpClient GET. It
 * copies the body in 8 KB chunks while publishing a percentage, then renames the file to the
 * target path when the count matches. onPostExecute opens the file via AppUtils.installApk if
 * autoOpen is set, or shows the mapped error in a toast. The owner's status field is advanced
 * before each step, so a failure leaves the step it stopped at.
 */
package com.prilavel.download;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.prilavel.cache.AppUtils;
import com.prilavel.kimia.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class DownloadTask extends AsyncTask {
	final DownloadDialog owner;
	private boolean running = true;

	DownloadTask(DownloadDialog dld) {
		owner = dld;
	}

	/**
	 * Invoked directly by DownloadDialog.cancelTask and by AsyncTask; it only clears running,
	 * which the copy loop checks before each read.
	 */
	protected final void onCancelled() {
		this.running = false;
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}

	protected final Object doInBackground(Object... path) {
		return downloadFile((String[]) path);

	}

	protected final void onPostExecute(Object obj) {
		owner.dismissDialog();

		int temp = R.string.error_in_download;
		switch (owner.status) {
		case 1:
			temp = R.string.error_connet_gprs;
			break;
		case 2:
			temp = R.string.download_completed;
			break;
		case 5:
			temp = R.string.NoSpaceInMemory;
			break;
		case 4:
			temp = R.string.not_file_inServer;
			break;
		case 6:
			temp = R.string.errorInUnzip;
			break;
		case 7:
		case 8:
		case 16:
			temp = R.string.errorInDownloadInfo;
			break;
		default:
			break;
		}

		
		String status_str = owner.m_Context.getString(temp);
		
		status_str = new StringBuilder(String.valueOf(status_str)).append(" (")
				.append(owner.m_Context.getString(R.string.codeSoft))
				.append(owner.status + 100).append(")").toString();
		// On success no message is shown: the file goes to the installer when autoOpen is set,
		// otherwise the method just returns.
		if (owner.success) {
		
			if (owner.autoOpen) {
				AppUtils.installApk(owner.m_Context, owner.targetPath);
			} else
				return;

		} // end if
		else {
			temp = R.string.error_in_download;
			// Example: a timeout inside connect() leaves status 1, giving error_connet_gprs with
			// code 101; a stopped or short transfer gives 16 and code 116.
			switch (owner.status) {
			case 1:
				temp = R.string.error_connet_gprs;
				break;
			case 2:
				temp = R.string.download_completed;
				break;
			case 5:
				temp = R.string.NoSpaceInMemory;
				break;
			case 4:
				temp = R.string.not_file_inServer;
				break;
			case 6:
				temp = R.string.errorInUnzip;
				break;
			case 7:
			case 8:
			case 16:
				temp = R.string.errorInDownloadInfo;
				break;
			default:
				break;
			}
			status_str = owner.m_Context.getString(temp);

			status_str += " (" + owner.m_Context.getString(R.string.codeSoft)
					+ (owner.status + 100) + ")";

			Toast.makeText(owner.m_Context, status_str, Toast.LENGTH_LONG)
					.show();
		} // end else

	}

	protected final void onProgressUpdate(Object... path) {
		Integer[] arrayOfInteger = (Integer[]) path;
		owner.progressBar.setProgress(arrayOfInteger[0].intValue());
		owner.percentView.setText(arrayOfInteger[0] + "%");
	}

	private String downloadFile(String... fileUrl) {
		InputStream input = null;
		RandomAccessFile output = null;
		HttpURLConnection connection = null;

		long downloaded = 0;
		try {
			owner.success = false;
			String URL = fileUrl[0].trim().replace(" ", "%20");
			owner.status = 9;

			URL url = new URL(URL);

			File file = new File(owner.tempPath);
			// The local length is read once, before connecting, and used both for the Range header
			// and the completeness test below.
			long size = file.length();
			connection = (HttpURLConnection) url.openConnection();

			// set partial content method to true
			if (file.exists()) {

				connection.setAllowUserInteraction(true);
				connection.setRequestProperty("Range", "bytes=" + size
						+ "-");
			}

			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			owner.status = 1;
			connection.connect();
			owner.status = 10;

			int resCode = connection.getResponseCode();
			if (resCode != 200 && resCode != 206) {

				connection.disconnect();
				owner.status = 4;
				return null;
			}

			String contentRange = null;
			contentRange = connection.getHeaderField("content-range");

			if (contentRange != null) {

				// For "bytes 500-999/1000", substring(6) and split give "500", so the write offset
				// becomes 500.
				String[] temp = contentRange.substring(6).split("-");

				String first = temp[0];

				if (first.equalsIgnoreCase("*/" + size)) {
					System.out.println("file already downloaded !");

					Integer[] arrayOfInteger = new Integer[1];

					arrayOfInteger[0] = 100;

					publishProgress(arrayOfInteger);

					connection.disconnect();
					file.renameTo(new File(owner.targetPath));
					owner.status = 2;
					owner.success = true;

					return null;
				}

				downloaded = Long.valueOf(first).longValue();

			}

			// A reply without Content-Range carries the whole body, so a stale partial file is
			// deleted and writing starts at 0.
			if (contentRange == null && file.exists())
				file.delete();

			// Only the first Content-Length header of this second request is parsed; a missing
			// header or a non-numeric value throws into the catch below.
			if (owner.fileSize == 0) {
				owner.status = 11;
				HttpClient client = new DefaultHttpClient();

				HttpGet get = new HttpGet(URL);

				HttpResponse response = client.execute(get);

				Header[] responseHeaders = response
						.getHeaders("Content-Length");

				int size2 = Integer
						.parseInt(responseHeaders[0].getValue());

				client.getConnectionManager().shutdown();

				owner.fileSize = size2;
			}
			owner.status = 13;
			input = new BufferedInputStream(connection.getInputStream(),
					8192);

			// Open the output file
			output = new RandomAccessFile(file, "rws");

			output.seek(downloaded);

			byte[] dataArrayOfByte = new byte[8192];
			int bytesRead = 0;
			owner.status = 14;
			while (((this.running) && ((bytesRead = input
					.read(dataArrayOfByte)) != -1))) {
				downloaded += bytesRead;
				Integer[] arrayOfObject1 = new Integer[1];
				// Percent is computed in long arithmetic: with 300000 of 1200000 bytes written it
				// is 25.
				arrayOfObject1[0] = Integer
						.valueOf((int) (downloaded * 100L / owner.fileSize));
				publishProgress(arrayOfObject1);
				output.write(dataArrayOfByte, 0, bytesRead);
			}

			try {
				if (output != null) {
					output.close();
				}

				if (input != null) {
					input.close();
				}

			} catch (IOException IOException2) {
				IOException2.printStackTrace();
			}

			connection.disconnect();
			// Success needs the loop not to have been stopped and the count, including any resumed
			// offset, to equal fileSize exactly.
			if (this.running && downloaded == owner.fileSize) {
				File file2 = new File(owner.targetPath);
				file = new File(owner.tempPath);
				file.renameTo(file2);

				// fileSize is reset on this path, in the catch and before the final return, so the
				// next download asks the server for its size again.
				owner.fileSize = 0;
				owner.status = 2;
				owner.success = true;
			} else {
				owner.fileSize = 0;
				owner.status = 16;
			}

		} catch (Exception exception) {

			owner.fileSize = 0;
			String errorStr = exception.getMessage();
			if (errorStr != null) {
				Log.e("Error: ", errorStr);
				System.out.println(exception.getMessage());
			}

			try {
				if (output != null) {
					output.close();
				}

				if (input != null) {
					input.close();
				}
			} catch (IOException IOException2) {
				IOException2.printStackTrace();
			}
			try {

				connection.disconnect();
			} catch (Exception IOException2) {
				IOException2.printStackTrace();
			}

		}

		owner.fileSize = 0;
		return null;

	}
}
