/*
 * Lets the user choose between building a public or a private charging pile. Public opens
 * BuildHomePageActivity directly. Private requires a logged-in user and otherwise sends the user
 * to LoginActivity; once logged in, it opens EDaiJiaActivity with a web address carrying the user
 * id and a token built from the current time.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.DES3;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

public class BuildTypeActivity extends Activity implements View.OnClickListener {

    private TextView tv_public, tv_private;

    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_type);

        initViews();
    }

    private void initViews() {

        tv_public = findViewById(R.id.tv_public);
        tv_public.setOnClickListener(this);
        tv_private = findViewById(R.id.tv_private);
        tv_private.setOnClickListener(this);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_public:  //建设公共桩
                startActivity(new Intent(getApplication(), BuildHomePageActivity.class));
                break;

            case R.id.tv_private:  //建设私人桩

                // Returning here stops the private flow, so no web page is opened without a
                // logged-in user.
                if(!MainApplication.isLogin()){
                    Toast.makeText(getApplication(),"请先登录",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplication(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                // Takes the current time in whole seconds, subtracts MainMapActivity.cha and one
                // more second, and writes the result as a decimal string. That string is
                // DES3-encoded and URL-encoded into the token parameter.
                String str = String.valueOf((System.currentTimeMillis() / 1000 - MainMapActivity.cha - 1 ));
                Intent intent2 = new Intent(getApplication(), EDaiJiaActivity.class);
                // If encoding throws, the exception is only printed and the activity is still
                // started, without a url extra.
                try {
                    intent2.putExtra("url", "https://cdz.stationapp.example/zhannew/basic/web/index.php/zhanpile/pile?"
                            + "userid=" + MainApplication.userId + "&token=" + URLEncoder.encode(DES3.encode(str)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(intent2);    //自定义的跳转页面
                // Records the analytics event only after the page has been started.
                MobclickAgent.onEvent(getApplicationContext(),"0011");//统计

                break;

            case R.id.iv_back:
                finish();
                break;
        }

    }
}
