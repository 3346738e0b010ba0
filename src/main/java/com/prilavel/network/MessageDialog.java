package com.prilavel.network;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

/**
 * Wraps an Android Dialog in a full-screen translucent message box with a title, a message and one
 * or two buttons. setup must run first, because show uses the context and inflater stored there.
 * The button label fields can be filled after setup, since setup clears their flags. The button
 * clicks and the back key both reach onPositiveClicked or onNegativeClicked, which dismiss the
 * dialog and then report a result code to the listener.
 */
public final class MessageDialog implements View.OnClickListener
{

	/**
	 * The button modes, title kinds and result codes are three separate groups of ints whose
	 * values overlap, so compare each value only within its own group.
	 */
	public static final int OK_BUTTON = 1;
	public static final int CANCEL_BUTTON = 2;
	public static final int OK_CANCEL_BUTTON = 3;
	public static final int NO_TITLE = 0;
	public static final int ERROR_TITLE = 1;
	public static final int WARNING_TITLE = 2;
	public static final int INFO_TITLE = 3;
	public static final int BUTTON_POSITIVE_PRESS = 1;
	public static final int BUTTON_NEGATIVE_PRESS = 2;
	public static final int BUTTON_BACK_PRESS = 4;
	/**
	 * Created lazily by show and set back to null by hide, so the next show after a hide builds a
	 * new Dialog.
	 */
	public Dialog dialog = null;
	public String positiveText;
	public String negativeText;
	public boolean hasPositiveText;
	public boolean hasNegativeText;
	int buttonMode;
	private String message;
	private int titleType = NO_TITLE;
	private Context context;
	DialogCallback listener = null;
	/**
	 * Applied to the message text only; it defaults to right-aligned.
	 */
	public int gravity = Gravity.RIGHT;
	private LayoutInflater inflater;

	public final void setup(Context c, String msg, int title, int mode,
	                        DialogCallback callback)
	{
		context = c;
		message = msg;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		titleType = title;
		buttonMode = mode;
		listener = callback;
		// Clears custom labels left from an earlier use, so positiveText and negativeText, with
		// their flags, must be set after setup.
		hasPositiveText = false;
		hasNegativeText = false;
	}

	public final void show()
	{
		// If the dialog was shown before and not hidden, it is reused and its content replaced.
		if (dialog == null)
			dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		// The back key then does what the mode gives it: cancel, OK, or a BUTTON_BACK_PRESS result
		// for OK_CANCEL_BUTTON.
		dialog.setOnKeyListener(new BackKeyListener(this));

		View layout = inflater.inflate(R.layout.dialog_sms, null);
		FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		vlp.gravity = Gravity.CENTER;
		// Side margins in pixels.
		vlp.setMargins(25, 0, 25, 0);
		TextView tv = (TextView) layout.findViewById(R.id.title);
		tv.setTypeface(AppState.fontTitle);
		switch (titleType)
		{
			case ERROR_TITLE:
				tv.setText(context.getString(R.string.error_str));
				break;
			case INFO_TITLE:
				tv.setText(context.getString(R.string.information_str));
				break;
			case WARNING_TITLE:
				tv.setText(context.getString(R.string.warrning_str));
				break;
			// NO_TITLE and unknown values leave the layout's own title text in place.
			default:
				break;
		}

		tv = (TextView) layout.findViewById(R.id.titlelabel);
		tv.setGravity(gravity);
		tv.setTypeface(AppState.fontTitle);
		tv.setText(message);

		// With an unknown mode neither setup method runs, so both buttons stay as the layout
		// defines them and have no click listener.
		switch (buttonMode)
		{
			case OK_BUTTON:
				setupPositiveButton(layout);
				break;
			case CANCEL_BUTTON:
				setupNegativeButton(layout);
				break;
			case OK_CANCEL_BUTTON:
				setupPositiveButton(layout);
				setupNegativeButton(layout);
				break;
			default:
				break;
		}
		dialog.setContentView(layout, vlp);
		dialog.show();
	}

	private void setupPositiveButton(View layout)
	{
		Button btn = (Button) layout.findViewById(R.id.btn_positive);
		btn.setOnClickListener(this);
		btn.setTypeface(AppState.fontTitle);

		if (hasPositiveText)
			btn.setText(positiveText);

		// In a single-button mode the other button is removed. OK_CANCEL_BUTTON calls both setup
		// methods, so neither one hides a button.
		if (buttonMode != OK_CANCEL_BUTTON)
			((Button) layout.findViewById(R.id.btn_negative)).setVisibility(View.GONE);
	}

	private void setupNegativeButton(View layout)
	{
		Button btn = (Button) layout.findViewById(R.id.btn_negative);
		btn.setOnClickListener(this);
		btn.setTypeface(AppState.fontTitle);

		if (hasNegativeText)
			btn.setText(negativeText);

		if (buttonMode != OK_CANCEL_BUTTON)
			((Button) layout.findViewById(R.id.btn_positive)).setVisibility(View.GONE);
	}

	@Override
	public final void onClick(View v)
	{
		// This listener is attached only to the two buttons, so other ids never arrive here.
		switch (v.getId())
		{
			case R.id.btn_positive:
				onPositiveClicked();
				break;
			case R.id.btn_negative:
				onNegativeClicked();
				break;
			default:
				break;
		}
	}

	/**
	 * A second call skips dismiss and only sets the field to null again.
	 */
	final void hide()
	{
		if (dialog != null)
			dialog.dismiss();
		dialog = null;
	}

	final void onPositiveClicked()
	{
		// The dialog is gone before the listener runs. listener is used without a null check, so
		// setup must have been given a callback.
		hide();
		listener.onDialogResult(BUTTON_POSITIVE_PRESS);
	}

	final void onNegativeClicked()
	{
		hide();
		listener.onDialogResult(BUTTON_NEGATIVE_PRESS);
	}
}
