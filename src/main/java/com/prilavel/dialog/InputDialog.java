/*
 * Shows a full-screen translucent Dialog whose content is inflated from one layout and adjusted by
 * mode. The modes give a seek bar for picking a number, a text field, or a plain message or
 * warning with only the positive button. A configure method must run first, because show uses the
 * context and inflater it stores. The positive button passes typed text to the TextSubmitListener
 * and then calls onConfirm; the negative button and the Back key both go through cancel, which
 * calls onCancel. Each dismissal clears the Dialog reference, so the next show builds a new one.
 */
package com.prilavel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

public final class InputDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	/**
	 * Mode values. configureWithMode accepts any int, and modes other than PROGRESSBAR and
	 * TEXT_ENTRY leave the edit and seek bar sections as the layout inflates them.
	 */
	private static final int PROGRESSBAR      = 1;
	private static final int WARNING  = 2;
    private static final int MESSAGE		  = 4;
    private static final int TEXT_ENTRY		  = 5;

	/**
	 * Non-null only while the dialog is shown. DialogKeyListener calls its onKeyDown directly, and
	 * cancel uses it to tell whether the dialog is showing.
	 */
	Dialog dialog 					= null;
	private LayoutInflater inflater = null;
	private Context context;
    
    private int mode		        = PROGRESSBAR;
    
    /**
     * Applied to the title label in show; nothing in this class changes it from right alignment.
     */
    private int gravity		        = Gravity.RIGHT; 
    		    
    private InputDialogListener listener = null;
    
    private String title;
    private EditText editText;
    private String initialText;
    private TextView titleTextView;
    private SeekBar seekBar;
    /**
     * Maximum of the seek bar, read in show and used in the label text.
     */
    private int maxSeekBar;
    
    private TextSubmitListener submitListener;
	
    // creates dialog with the given mode
    public void configureWithMode(Context _context,InputDialogListener _listener,String _title,int _mode)
    {
    	listener = _listener;
    
        context      = _context;
        title        = _title;
    	inflater     = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	mode         = _mode;
    }

    /**
     * Always sets TEXT_ENTRY mode, and the given text fills the edit field when show runs.
     */
    public void configureWithText(Context _context, InputDialogListener _listener, String _title, String initialText) {
        listener = _listener;

        context = _context;
        title = _title;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mode = TEXT_ENTRY;
        this.initialText = initialText;
    }

    public void setSubmitListener(TextSubmitListener listener) {
        submitListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Rewrites the title label as the title, a line break and progress over the maximum; e.g.
        // title "Size", progress 3 and max 10 give "Size", a line break and "(3/10)".
        String text = title + "\n" + "(" + Integer.toString(progress) + "/" + maxSeekBar + ")";
        titleTextView.setText(text);
        titleTextView.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public final void show()
    {
        if(dialog == null)
             dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        
        // The key listener is set on every show because a Dialog kept from an earlier call may be
        // reused.
        dialog.setOnKeyListener(new DialogKeyListener(this));
        
        //set view
        View view = inflater.inflate(R.layout.dialog_sms, null);

        // The width comes from the shorter display side less 60, so it does not change with
        // rotation; e.g. a 1080 by 1920 display gives 1080 - 60 = 1020.
        int deviceWidth, padding = 60;
        if(AppState.displayWidth > AppState.displayHeight)
            deviceWidth = AppState.displayHeight;
        else
            deviceWidth = AppState.displayWidth;

        int width = deviceWidth - padding;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        
        // titleTextView first points at the heading, which only WARNING mode changes, and is then
        // reassigned to the title label, which onProgressChanged later rewrites.
        titleTextView = (TextView) view.findViewById(R.id.title);
        titleTextView.setTypeface(AppState.fontText);
        if(mode==WARNING)
        {
            titleTextView.setText(context.getString(R.string.warrning_str));
            titleTextView.setTypeface(AppState.fontText);
        }
        
      
        //----title
        titleTextView = (TextView) view.findViewById(R.id.titlelabel);
        titleTextView.setTypeface(AppState.fontText);
        titleTextView.setGravity(gravity);
        titleTextView.setText(title);

        Button positiveButton = (Button) view.findViewById(R.id.btn_positive);
        positiveButton.setOnClickListener(this);
        if(mode==PROGRESSBAR) {
            // show seekBar
            ((RelativeLayout) view.findViewById(R.id.edit_layout)).setVisibility(View.GONE);
            ((RelativeLayout) view.findViewById(R.id.seekbar_layout)).setVisibility(View.VISIBLE);
            seekBar = (SeekBar) view.findViewById(R.id.seek_bar_di);
            // Each show starts the seek bar at 0 and records its maximum for the label text.
            seekBar.setProgress(0);
            maxSeekBar = seekBar.getMax();
            seekBar.setOnSeekBarChangeListener(this);
        }
        else if (mode == TEXT_ENTRY) {
            // show editText
            ((RelativeLayout) view.findViewById(R.id.edit_layout)).setVisibility(View.VISIBLE);
            editText = (EditText) view.findViewById(R.id.edit_txt);
            editText.setTypeface(AppState.fontText);
            editText.setText(initialText);
            TextView labelEditText = (TextView) view.findViewById(R.id.label_edit_txt);
            labelEditText.setTypeface(AppState.fontText);
            titleTextView.setTypeface(AppState.fontText);
        }
        positiveButton.setTypeface(AppState.fontText);

        Button negativeButton =(Button) view.findViewById(R.id.btn_negative);
        negativeButton.setTypeface(AppState.fontText);
        negativeButton.setOnClickListener(this);    	
        // Message and warning dialogs offer only the positive button.
        if(mode == MESSAGE || mode == WARNING)
            negativeButton.setVisibility(View.GONE);
        
        dialog.setContentView(view,lp);
        dialog.show();
    }
    
    /**
     * Does nothing when no dialog is shown. Because dismiss clears the reference, onCancel fires
     * at most once per shown dialog, even if Back and the negative button both arrive.
     */
    final void cancel()
    {
        if(dialog!=null)
        {
            dismiss();
            if(listener!=null)
                listener.onCancel();
        }
    }
    
    @Override
	public final void onClick(View v)
	{
    	switch (v.getId())
		{
		case R.id.btn_positive:
			switch(mode)
				{
                case TEXT_ENTRY:
                    // Empty text is not submitted, but the dialog still closes and onConfirm is
                    // still called.
                    String text = editText.getText().toString();
                    if (text.length() > 0 && submitListener != null)
                        submitListener.onSubmit(text);
                    break;

				default:
					break;
				}
			// The reference is cleared before onConfirm, so a show call made from that callback
			// builds a new Dialog. listener is called without a null check and must have been
			// supplied.
			dialog.dismiss();
			dialog = null;			
			listener.onConfirm();
			break;
			
		case R.id.btn_negative:
			cancel();
			break;
		}	
	}
    
    /**
     * Can be called when nothing is shown, and it always clears the reference, so the next show
     * creates a new Dialog.
     */
    public final void dismiss()
    {
    	if(dialog!=null)
    		dialog.dismiss();
    	
    	dialog=null;
    }
}
