/*
 * Shows a spinner inside a cancelable ProgressDialog. Its content is a layout inflated once in the
 * constructor and reused on every show. show closes any dialog still open, opens a new one, moves
 * the view into it and starts the spin animation. dismiss and isShowing look only at the current
 * dialog.
 */
package com.prilavel.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

public final class WaitDialog
{
    private Animation spinAnimation;
    private int spinnerRes;
    private ImageView spinnerImage;
    private ProgressDialog progressDialog;
    private View dialogView;
    private Context context;
    
    /**
     * The view and animation are built once and shared by every later show.
     */
    public WaitDialog(Context ctx) {
        context = ctx;
        spinnerRes = R.drawable.spinner;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        dialogView = inflater.inflate(R.layout.dialog_wait, null);

        spinnerImage = (ImageView)dialogView.findViewById(R.id.blankImageView);
        spinnerImage.setImageResource(spinnerRes);
        spinAnimation = AnimationUtils.loadAnimation(context, R.anim.wait);

        TextView label = (TextView)dialogView.findViewById(R.id.tvSubject);
        label.setTypeface(AppState.fontTitle);
    }

    public final void show() {
        // Closing first means this object holds at most one dialog.
        dismiss();
        progressDialog = ProgressDialog.show(context, "", "");
        // The reused view leaves the earlier dialog before it joins the new one.
        if (dialogView.getParent() != null)
            ((ViewGroup) dialogView.getParent()).removeView(dialogView);
        progressDialog.setContentView(dialogView);
        // Back can cancel the dialog. The field then stays set, but isShowing reports false.
        progressDialog.setCancelable(true);
        spinnerImage.startAnimation(spinAnimation);
    }

    public final void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // The field is cleared only when the dialog was showing, so a dialog cancelled with
            // back stays referenced until the next show replaces it.
            progressDialog = null;
        }
    }

    public final boolean isShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

}
