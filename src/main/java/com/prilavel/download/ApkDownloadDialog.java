/*
 * Shows a full-screen progress dialog and starts an ApkDownloadTask that fetches DOWNLOAD_URL into
 * a temporary file on external storage. The constructor fixes the .tmp and .apk paths, and show()
 * builds the view and launches the task. The task reads those paths and fileSize, writes status
 * and success back here, and drives progressBar and percentView. When the task finishes it calls
 * dismissDialog(); the cancel button stops the task and dismisses at once.
 */
package com.prilavel.download;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.kimia.R;

import java.io.File;

public final class ApkDownloadDialog implements View.OnClickListener {

	/**
	 * Step marker written by ApkDownloadTask before each stage; after a failure its last value
	 * picks the error message.
	 */
	int status = 0;
	public static String DOWNLOAD_URL = "https://dl.vendor.example/downloads/app_v3.2.zip",

	appVersion = "2.3";

	ProgressBar progressBar;

	private Button pauseButton;
	public static int fileSize = 0;

	private TextView nameView;

	private ApkDownloadTask task = null;
	TextView percentView;
	boolean success = false;
	private boolean paused = false;
	public Dialog dialog = null;
	String apkPath;
	Context context;
	private LayoutInflater inflater;

	String tempPath;

	public ApkDownloadDialog(Context c) {
		success = false;
		context = c;

		tempPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/";
		tempPath = tempPath + AppUtils.getAppFolder(context);
		File file = new File(tempPath);
		file.mkdirs();

		// Both names derive from appVersion, so with "2.3" the files are HM2.3.tmp and HM2.3.apk
		// in the app folder, and a .tmp left by an earlier run is found again and resumed.
		apkPath = tempPath + "/" + "HM" + appVersion + ".apk";

		tempPath = tempPath + '/' + "HM" + appVersion + ".tmp";

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
				pauseButton.setText(context.getString(R.string.StopDownload));
			} else {
				paused = !paused ? true : false;
				pauseButton.setText(context.getString(R.string.ResumeDownload));
			}

		}

	}

	/**
	 * Clears the task's running flag first so its read loop stops at its next check, then cancels
	 * the task and forgets it; does nothing when no task exists.
	 */
	private void cancelTask() {
		if (this.task != null) {
			this.task.onCancelled();
			task.cancel(true);
			this.task = null;
		}

	}

	/**
	 * Nulls dialog so the next show() builds a new one; a dialog must exist when this runs.
	 */
	final void dismissDialog() {
		dialog.dismiss();
		dialog = null;
	}

	public final void show() {

		if (dialog == null) {
			dialog = new Dialog(context,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		}

		View dlgView = inflater.inflate(R.layout.download_page, null);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		lp.gravity = Gravity.CENTER;

		lp.setMargins(10, 0, 10, 0);

		this.progressBar = (ProgressBar) dlgView.findViewById(R.id.prDownload);

		this.nameView = (TextView) dlgView.findViewById(R.id.tvDownloadName);

		nameView.setText(context.getString(R.string.downloding_file));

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

		// Any earlier task is stopped before the new one starts, so only one task writes to the
		// .tmp file.
		cancelTask();
		task = new ApkDownloadTask(this);

		task.execute(new String[] { DOWNLOAD_URL });

	}

}
