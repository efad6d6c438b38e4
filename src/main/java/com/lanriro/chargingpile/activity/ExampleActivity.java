/*
 * Shows a fixed explanation in the shared simple-text layout. Tapping either the back icon or the
 * text closes it without an exit animation.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriro.chargingpile.R;

/**
 * 搜索结果里红包图标的说明，点任意处关闭
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_text);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling overridePendingTransition(0, 0) right after finish turns off the closing
                // animation.
                finish();
                overridePendingTransition(0, 0);
            }
        };
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(close);
        TextView tv_title = (TextView) findViewById(R.id.textview);
        tv_title.setText("说明");
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText("带红包图标的电站支持在App内扫码充电和支付。");
        tv_content.setOnClickListener(close);
    }
}
