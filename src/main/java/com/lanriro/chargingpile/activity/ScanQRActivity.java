/*
 * Displays the activity_scan_qr layout on creation; the activity keeps no state and handles no
 * events itself.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lanriro.chargingpile.R;

public class ScanQRActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr);
    }
}
