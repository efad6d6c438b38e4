package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.util.BarColorUtil;

/**
 * 纠错说明（纠错第一步）：AlterTwoActivity 的“说明”入口
 */
public class AlterOneActivity extends Activity {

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
        tv_title.setText("纠错说明");
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText("拖动地图，把中心点对准电站的实际位置，填写正确的地址和联系方式后提交。审核通过后电站位置会被更新。");
    }
}
