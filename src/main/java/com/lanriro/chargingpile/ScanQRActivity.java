/*
 * Activity whose onCreate only shows the QR-scan layout; it holds no logic.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.os.Bundle;

public class ScanQRActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_qr);
	}

}
