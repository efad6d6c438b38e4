/*
 * createDialog builds the dialog on the CenterDialog style with its content already set.
 * setMessage relies on that to find its text view.
 */
package com.lanriro.chargingpile.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.lanriro.chargingpile.R;

/**
 * A small centred dialog with a spinning progress bar and one line of text. Create it with
 * createDialog, then setMessage and show.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog customProgressDialog = new CustomProgressDialog(context, R.style.CenterDialog);
        customProgressDialog.setContentView(R.layout.view_custom_progress_dialog);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // A tap outside does not close it; the caller dismisses it when the work is done.
        customProgressDialog.setCanceledOnTouchOutside(false);
        return customProgressDialog;
    }

    /**
     * Sets the line under the progress bar.
     */
    public CustomProgressDialog setMessage(String strMessage) {
        // The view is found only after setContentView has run. On a dialog built with a plain
        // constructor, the message is left unset without an error.
        TextView tvMsg = (TextView) findViewById(R.id.tv_loading_msg);
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }
        return this;
    }
}
