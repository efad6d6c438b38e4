/*
 * Closes the enclosing map activity's popup window whenever the view this listener is attached to
 * is clicked.
 */
package com.lanriro.chargingpile;

import android.view.View;

class MainMapActivity$17$1 implements View.OnClickListener {
    final MainMapActivity$17 this$1;

    MainMapActivity$17$1(final MainMapActivity$17 this$1) {
        super();
        this.this$1 = this$1;
    }

    public void onClick(final View view) {
        this.this$1.this$0.popupWindow.dismiss();
    }
}
