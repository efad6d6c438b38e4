/*
 * Lets the user choose between a public and a private build. The public choice opens
 * BuildHomePageActivity. The private choice first requires a login and otherwise opens the login
 * screen. It then builds a URL carrying the user id and a token and opens it in EDaiJiaActivity,
 * logging an analytics event.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.DES3;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

public class BuildTypeActivity extends Activity implements View.OnClickListener {
    private TextView tv_public;
    private TextView tv_private;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_type);
        initViews();
    }

    private void initViews() {
        tv_public = (TextView) findViewById(R.id.tv_public);
        tv_public.setOnClickListener(this);

        tv_private = (TextView) findViewById(R.id.tv_private);
        tv_private.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_public:
                Intent intent3 = new Intent(getApplication(), BuildHomePageActivity.class);
                startActivity(intent3);
                break;
            case R.id.tv_private:
                // A user who is not logged in gets a toast and the login screen, and no web page
                // is opened.
                if (!MainApplication.isLogin()) {
                    Toast.makeText(BuildTypeActivity.this.getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent22 = new Intent(getApplication(), LoginActivity.class);
                    startActivity(intent22);
                    return;
                }
                // The token is the current time in seconds minus MainMapActivity.cha minus 1. For
                // example, 1700000000 with cha 3 gives "1699999996".
                long appTime4 = (System.currentTimeMillis()) / 1000;
                long updatetime4 = appTime4 - MainMapActivity.cha - 1;
                String token4 = String.valueOf(updatetime4);
                String path4 = "http://cdz.pileservice.example/zhannew/basic/web/index.php/zhanpile/pile?"
                        + "userid=" + MainApplication.userId + "&token=";
                String token44 = token4;
                Intent intent4 = new Intent(getApplication(), EDaiJiaActivity.class);
                // The token is passed through DES3.encode and then URL-encoded so it fits in the
                // query string. If either step throws, the trace is printed and the activity still
                // starts without a "url" extra.
                try {
                    token44 = DES3.encode(token44);
                    token44 = URLEncoder.encode(token44);
                    String path44 = path4 + token44;
                    intent4.putExtra("url", path44);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                startActivity(intent4);
                MobclickAgent.onEvent(this.getApplicationContext(), "0011");
                break;
            default:
                break;
        }
    }

}
