/*
 * Splash ad screen that reads the ad link and share data from the intent, downloads the ad image
 * on a background thread and posts it to a main-thread handler. The handler sets the image as
 * background, shows the countdown and schedules a one-second TimerTask that opens MainMapActivity
 * when the count ends. Skip taps go straight to the map, and tapping the ad with a non-empty link
 * goes through link(), which forwards the share extras. A failed download also goes directly to
 * the map, and onDestroy cancels the timer.
 */
package com.lanriro.chargingpile;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriro.chargingpile.application.MainApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

public class HomeAdActivity extends Activity implements View.OnClickListener {
    private ImageView iv_ad;
    private RelativeLayout rl_bg, rl_skip, rl_time;
    private TextView tv_time;
    private String url;

    private String imgUrl, text, icon, content, is_dui;
    private LinearLayout ll_skip;
    /**
     * Countdown seconds, reset to 3 when the image is shown.
     */
    private int time = 3;
    private Timer timer = new Timer();
    /**
     * Null until the image arrives, which is why onClick checks it before cancelling.
     */
    private TimerTask task;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_ad);
        initViews();
        initDatas();

    }

    private void initViews() {
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        rl_time.setOnClickListener(this);
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        // The handler replaces this listener once the image is shown; before that, onClick has no
        // case for rl_bg, so taps do nothing.
        rl_bg.setOnClickListener(this);
        tv_time = (TextView) findViewById(R.id.tv_time);
        rl_skip = (RelativeLayout) findViewById(R.id.rl_skip);
        rl_skip.setOnClickListener(this);
    }

    private void initDatas() {
        url = getIntent().getStringExtra("url");
        imgUrl = getIntent().getStringExtra("imgUrl");
        text = getIntent().getStringExtra("title");
        icon = getIntent().getStringExtra("icon");
        content = getIntent().getStringExtra("content");
        is_dui = getIntent().getStringExtra("is_dui");
        // The download runs on its own thread because network access is not allowed on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadImageFromNetwork(imgUrl);
            }
        }).start();

    }

    private void link() {
        String loadurl = url;
        MobclickAgent.onEvent(getApplicationContext(), "0005");
        // link() is reached only from the ad listener the handler sets after creating task, so
        // task is not null here.
        task.cancel();
        Intent mainIntent = new Intent(getApplicationContext(), MainMapActivity.class);
        mainIntent.putExtra("shareUrl", loadurl);
        mainIntent.putExtra("shareTitle", text);
        mainIntent.putExtra("shareIcon", icon);
        mainIntent.putExtra("shareContent", content);
        mainIntent.putExtra("is_dui", is_dui);

        MainApplication.ad_link = "1";
        startActivity(mainIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_time:
                startActivity(new Intent(this, MainMapActivity.class));
                finish();
                // Cancelling stops the countdown from opening a second map screen before onDestroy
                // cancels the timer.
                if (task != null) {
                    task.cancel();
                }
                break;
            case R.id.rl_skip:
                startActivity(new Intent(this, MainMapActivity.class));
                finish();
                if (task != null) {
                    task.cancel();
                }
                break;
            default:
                break;

        }

    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * 下载网图
     */
    private Drawable loadImageFromNetwork(String imageUrl) {
        Drawable drawable = null;
        try {
            URL url = new URL(imageUrl);
            URLConnection connection = url.openConnection();
            // Only the connect timeout is set; a timeout takes the SocketTimeoutException branch
            // straight to the map.
            connection.setConnectTimeout(5000);
            drawable = Drawable.createFromStream(connection.getInputStream(), "adout.jpg");
            // The drawable is sent to the handler because views may only be changed on the main
            // thread.
            Message msg = new Message();
            msg.obj = drawable;
            msg.what = 0x13;
            handler.sendMessage(msg);
        } catch (SocketTimeoutException e) {
            // The isFinishing check avoids opening the map twice when the user has already
            // skipped.
            if (!isFinishing()) {
                startActivity(new Intent(getApplication(), MainMapActivity.class));
                finish();
            }
        } catch (IOException e) {
            Log.d("test", e.getMessage());
            if (!isFinishing()) {
                startActivity(new Intent(getApplication(), MainMapActivity.class));
                finish();
            }
        }
        if (drawable == null) {
            Log.d("test", "null drawable");
        } else {
            Log.d("test", "not null drawable");
        }
        // The calling thread discards this return value; the image reaches the screen only through
        // the handler message.
        return drawable;
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x13:
                    // The activity may already be finishing if the user skipped during the
                    // download.
                    if (isFinishing()) {
                        break;
                    }
                    try {
                        rl_bg.setBackground((Drawable) msg.obj);
                        rl_time.setVisibility(View.VISIBLE);

                        task = new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Starting from 3, the ticks at 0 s, 1 s and 2 s show "3",
                                        // "2" and "1"; at about 3 s time is 0, so the task cancels
                                        // itself and opens the map.
                                        if (time <= 0) {
                                            task.cancel();
                                            startActivity(new Intent( HomeAdActivity.this, MainMapActivity.class));
                                            finish();
                                        } else {
                                            tv_time.setText("" + time);
                                        }
                                        time--;
                                    }
                                });
                            }
                        };
                        time = 3;
                        // Zero delay makes the first tick run at once, then one tick every 1000
                        // ms.
                        timer.schedule(task, 0, 1000);
                        rl_bg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty link makes the ad untappable; a tap with a link stops
                                // the countdown and goes through link().
                                if (!url.equals("")) {
                                    Log.e("!!!", "!!!");
                                    task.cancel();
                                    link();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

}
