/*
 * Adds no behaviour of its own: it passes a second layout to AlertDialog's protected constructor,
 * so that layout must hold the same view ids.
 */
package com.lanriro.chargingpile.view;

import android.content.Context;

import com.lanriro.chargingpile.R;

/**
 * The same builder as AlertDialog on a second layout, with filled buttons side by side. Call
 * builder() first, because every setter and show() use the views it creates.
 */
public class AlertDialogTwo extends AlertDialog {

    public AlertDialogTwo(Context context) {
        super(context, R.layout.view_alert_dialog_two);
    }

}
