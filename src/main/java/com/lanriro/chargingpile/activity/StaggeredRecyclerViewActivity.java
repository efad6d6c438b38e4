/*
 * Redirect screen: on creation it opens PublishItemsActivity and finishes at once, so it never
 * shows content and Back from the publish page skips it.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 车友圈“提问”入口：转到发布选择页 PublishItemsActivity
 */
public class StaggeredRecyclerViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, PublishItemsActivity.class));
        finish();
    }
}
