/*
 * Shows the activity_testt layout and applies AutoLayout scaling, which runs after setContentView
 * so there is content to adjust.
 */
package com.lanriro.chargingpile.activity;

import android.os.Bundle;

import com.lanriro.chargingpile.R;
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
