/*
 * Has no screen of its own. It starts MainMapActivity and finishes immediately without animation,
 * so pressing back never returns here.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 旧版首页的名字（建站/认领页的“首页”按钮）：转到现在的首页 MainMapActivity。
 */
public class MainActicity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getApplication(), MainMapActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        // Finishing right after startActivity removes this activity from the back stack.
        finish();
        overridePendingTransition(0, 0);
    }
}
