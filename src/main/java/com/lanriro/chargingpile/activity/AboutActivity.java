package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.util.BarColorUtil;

/**
 * 关于我们：应用名和版本号
 */
public class AboutActivity extends Activity {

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
        tv_title.setText("关于我们");
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText(getString(R.string.app_name) + "\n版本号：" + versionName);
    }
}
