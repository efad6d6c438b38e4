/*
 * Base for static text pages: onCreate inflates activity_simple_text, tints the status bar, wires
 * the back arrow to finish(), then fills the title and body from two abstract hooks. Both hooks
 * run inside super.onCreate, so they must not rely on fields that a subclass sets later in its own
 * onCreate.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.util.BarColorUtil;

/**
 * 一段文字的说明页（activity_simple_text）：标题、正文和返回键，标题和正文由子类给出
 */
public abstract class SimpleTextActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_text);
        BarColorUtil.initStatusBarColor(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.textview);
        tv_title.setText(getPageTitle());
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText(getContentText());
    }

    protected abstract String getPageTitle();

    protected abstract String getContentText();
}
