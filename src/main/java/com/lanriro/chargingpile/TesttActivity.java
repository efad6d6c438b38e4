/*
 * Shows the activity_testt layout and has AutoLayout adapt this screen's views after they are set.
 */
package com.lanriro.chargingpile;

import android.os.Bundle;

import com.zhy.autolayout.AutoLayout;
import com.zhy.autolayout.AutoLayoutActivity;

public class TesttActivity extends AutoLayoutActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testt);
		AutoLayout.getInstance().auto(this, true);
	}

}
