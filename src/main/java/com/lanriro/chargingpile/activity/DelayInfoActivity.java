package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.util.BarColorUtil;

/**
 * 充电状态查询不到最新数据（rtnCode 02）或桩离线时的提示页
 */
public class DelayInfoActivity extends Activity {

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
        tv_title.setText("充电信息");
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText("充电数据同步有延迟，请稍后在充电记录中查看本次充电信息。");
    }
}
