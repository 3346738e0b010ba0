/*
 * Shows a full-screen progress dialog for a DownloadTask that fetches the static DOWNLOAD_URL into
 * a caller-chosen folder. The constructor fixes a .tmp path and a target path from the given
 * folder, name and extension. show() builds the view and starts the task, which reads those paths
 * and fileSize and writes status and success back here. With autoOpen set, a finished file is
 * passed to AppUtils.installApk.
 */
package com.prilavel.download;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

import java.io.File;

public final class DownloadDialog implements View.OnClickListener {

	/**
	 * Last download step reached, set by DownloadTask; it chooses the failure message.
	 */
	int status;
	public static String DOWNLOAD_URL = "http://dl.vendor.example/downloads/app_v3.2.zip",

	appVersion = "2.0";

	ProgressBar progressBar;

	private Button pauseButton;
	/**
	 * Total byte count shared by all instances; DownloadTask fills it from Content-Length when it
	 * is 0 and resets it to 0 afterwards.
	 */
	public static int fileSize = 0;
	private TextView nameView;

	private DownloadTask task;
	TextView percentView;
	boolean success = false;
	private boolean paused = false;
	public Dialog dialog = null;

	String targetPath;
	Context m_Context;
	private LayoutInflater inflater;

	String tempPath;

	boolean autoOpen;
	Callback callback;

	public DownloadDialog(Context context, Callback cb, String path,
			String filename, String extension) {
		callback = null;
		success = false;
		callback = cb;
		m_Context = context;
		autoOpen = true;
		tempPath = path;
		File file = new File(tempPath);
		file.mkdirs();

		// With path "/sdcard/x", filename "app" and extension "apk" this yields /sdcard/x/app.apk
		// and /sdcard/x/app.tmp.
		targetPath = tempPath + '/' + filename + "." + extension;
		tempPath = tempPath + '/' + filename + ".tmp";
		inflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public final void onClick(View view) {
		if (view.getId() == R.id.btnCancelDownload)
		{
			cancelTask();
			dismissDialog();
		} else if (view.getId() == R.id.btnPuseResume)
		{
			if (paused) {
				paused = !paused ? true : false;
				pauseButton.setText(m_Context.getString(R.string.StopDownload));
			} else {
				paused = !paused ? true : false;
				pauseButton.setText(m_Context
						.getString(R.string.ResumeDownload));
			}

		}

	}

	/**
	 * Stops the copy loop through the running flag before cancelling, and does nothing when no
	 * task exists.
	 */
	private void cancelTask() {
		if (this.task != null) {
			this.task.onCancelled();
			task.cancel(true);
			this.task = null;
		}

	}

	/**
	 * Nulls dialog so the next show() creates a fresh one; called by the cancel button and when
	 * the task finishes.
	 */
	final void dismissDialog() {
		dialog.dismiss();
		dialog = null;
	}

	public final void show() {

		if (dialog == null) {
			dialog = new Dialog(m_Context,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		}

		View dlgView = inflater.inflate(R.layout.download_page, null);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		lp.gravity = Gravity.CENTER;

		lp.setMargins(10, 0, 10, 0);

		this.progressBar = (ProgressBar) dlgView.findViewById(R.id.prDownload);

		this.nameView = (TextView) dlgView.findViewById(R.id.tvDownloadName);

		nameView.setText(m_Context.getString(R.string.downloding_file));

		this.percentView = (TextView) dlgView
				.findViewById(R.id.tvDownloadDarsad);

		this.nameView.setTypeface(AppState.fontText);
		this.percentView.setTypeface(AppState.fontText);
		this.pauseButton = (Button) dlgView.findViewById(R.id.btnPuseResume);
		pauseButton.setVisibility(View.GONE);
		Button cancelButton = (Button) dlgView
				.findViewById(R.id.btnCancelDownload);
		cancelButton.setOnClickListener(this);
		cancelButton.setTypeface(AppState.fontText);

		dialog.setContentView(dlgView, lp);

		dialog.show();

		cancelTask();
		task = new DownloadTask(this);
		task.execute(new String[] { DOWNLOAD_URL });

	}

}
