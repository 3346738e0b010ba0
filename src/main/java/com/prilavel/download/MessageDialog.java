/*
 * Shows a full-screen message dialog whose buttons and click handling depend on an integer type.
 * setup() must run before show(), since it supplies the context and inflater. show() builds the
 * view each time and installs DismissKeyListener, and onClick tells the buttons apart by their
 * text. A type 1 dialog can open an ApkDownloadDialog, confirming a type 2 dialog notifies
 * listener, and confirming type 5 asks the ShowNewsActivity context to delete its selection.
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
import android.widget.TextView;

import com.prilavel.activity.ShowNewsActivity;
import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

public final class MessageDialog implements View.OnClickListener {
	private Context	context;
	private String m_Message;
	private LayoutInflater inflater;
	public Dialog dialog = null;
	private int type = 1;
	public DismissListener listener = null;

	public final void setup(Context c,  String msg, int type) {
		context = c;
		m_Message = msg;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.type = type;
	}

	public final void show() {

		if (dialog == null) {
			dialog = new Dialog(context,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		}

		// A new key listener is set on every show(), so Back always dismisses and clears dialog.
		dialog.setOnKeyListener(new DismissKeyListener(this));

		View dlgView = inflater.inflate(R.layout.dialog_sms, null);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		lp.gravity = Gravity.CENTER;

		lp.setMargins(25, 0, 25, 0);

		TextView title = (TextView) dlgView.findViewById(R.id.title);
		title.setTypeface(AppState.fontText);

		// The byte casts wrap type into -128..127, so for example 255 is treated the same as -1.
		if ((byte) type == -1)
			title.setText(context.getString(R.string.warrning_str));
		else
			title.setText(context.getString(R.string.information_str));

		TextView titleLabel = (TextView) dlgView.findViewById(R.id.titlelabel);
		titleLabel.setTypeface(AppState.fontText);
		titleLabel.setText(m_Message);

		Button yes = (Button) dlgView.findViewById(R.id.btn_positive);
		yes.setOnClickListener(this);
		yes.setTypeface(AppState.fontText);

		if ((byte) type == 1)
			yes.setText(context.getString(R.string.download_bt));

		Button no = (Button) dlgView.findViewById(R.id.btn_negative);
		no.setOnClickListener(this);
		no.setTypeface(AppState.fontText);
		// These types show only the positive button.
		if ((byte) type == -1 || (byte) type == 2 || (byte) type == 3 || (byte) type == 4
				|| (byte) type == 14 || (byte) type == 15) {
			no.setVisibility(View.GONE);
		}

		dialog.setContentView(dlgView, lp);

		dialog.show();

	}

	public final void onClick(View v) {

		if (v instanceof Button) {

			// Buttons are matched by their current label rather than by id, so a label change in
			// resources changes which branch runs.
			if (((Button) v).getText().equals(
					context.getString(R.string.taeyd_fa))) {
				dialog.dismiss();
				dialog = null;

				if (type == 2 && listener != null)
					listener.onDismissed();

				// This cast requires the context passed to setup() to be a ShowNewsActivity when
				// type is 5.
				if (type == 5)
					 ((ShowNewsActivity) context).deleteSelected();
			}

			if (((Button) v).getText().equals(
					context.getString(R.string.download_bt))
					&& (byte) type == 1) {
				dialog.dismiss();
				dialog = null;
				ApkDownloadDialog download = new ApkDownloadDialog(context);
				download.show();
			}

			if (((Button) v).getText().equals(
					context.getString(R.string.enseraf_fa))) {
				if (dialog != null)
					dialog.dismiss();
				dialog = null;
			}

		}

	}
}
