/*
 * Splash screen that shows a full-screen ad image passed in through the launching Intent's extras,
 * then moves on to MainMapActivity. A successful image load starts a once-a-second countdown on a
 * shared Timer and makes the image tappable. A failed load, the skip controls or the end of the
 * countdown all open the map and finish. A tap opens the ad URL in MyWebViewActivity and sets
 * flag, so that onResume opens the map when the user comes back. For advertiser "1", one extra
 * request fetches show and click report URLs, and both are sent through uploadDmp.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.andview.refreshview.utils.Utils;
import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.Util;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class HomeAdActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "HomeAdActivity";
	private String imgUrl;
	private String url;
	private int time = 3;
	private TimerTask task;
	private Timer timer = new Timer();
	private TextView tv_time;
	private RelativeLayout rl_time;
	private RelativeLayout rl_skip;
	private ImageView iv_bg;
	private String icon;
	private String content;
	private String text;
	private String is_dui;
	private int flag = 0;
	private ConstraintLayout resolution;
	private TextView wh;
	private String advertiser;
	private String click_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_ad);
		BarColorUtil.initStatusBarColor(this);
		initViews();
		initDatas();

	}

	/**
	 * Ticks at once and then every second, with each UI update posted to the main thread. Starting
	 * from 3, the ticks show 3, 2, 1 and 0; the fifth tick finds time at -1, cancels the task and
	 * opens the map, so the ad lasts about four seconds.
	 */
	private void setTimer() {
		rl_time.setVisibility(View.VISIBLE);

		task = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (time < 0) {
							task.cancel();
							startActivity(new Intent(HomeAdActivity.this,
									MainMapActivity.class));
							finish();
						} else {
							tv_time.setText("" + time);
						}
						time--;
					}
				});

			}
		};
		// Resets the count so the first tick always shows 3.
		time = 3;
		// timer is set to null once setIvAdClick or onDestroy has cancelled it, and a cancelled
		// Timer cannot take new tasks.
		if (timer != null) {
			timer.schedule(task, 0, 1000);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		resolution = (ConstraintLayout) findViewById(R.id.resolution);
		wh = (TextView) findViewById(R.id.wh);
		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		rl_time.setOnClickListener(this);
		tv_time = (TextView) findViewById(R.id.tv_time);
		rl_skip = (RelativeLayout) findViewById(R.id.rl_skip);
		rl_skip.setOnClickListener(this);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		// When the base server address lacks this host, the screen's width x height is shown in an
		// overlay.
		if (!MainApplication.url.contains("cdz.evcharge.cc"))
		{
			resolution.setVisibility(View.VISIBLE);
			wh.setText(Utils.getScreenWidth(this) + " x " + Utils.getScreenHeight(this));
		}
		url = getIntent().getStringExtra("url");
		imgUrl = getIntent().getStringExtra("imgUrl");
		text = getIntent().getStringExtra("title");
		icon = getIntent().getStringExtra("icon");
		content = getIntent().getStringExtra("content");
		is_dui = getIntent().getStringExtra("is_dui");
		advertiser = getIntent().getStringExtra("advertiser");
		if (imgUrl != null) {
			loadAdImage();
		}

		// Only the "1" value sends the extra report requests. Any other value, or no extra at all,
		// skips them.
		if (advertiser != null && advertiser.equals("1")) { // 1代表dmp
			loadDmpData();
		}

	}

	private void loadDmpData() {
		OkHttpUtils
				.get()
				.url(MainApplication.url + "/zhannew/xd_url.php")
				.build()
				.connTimeOut(3000)
				.readTimeOut(3000)
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(String response) {
						// click_url is kept in a field so that setIvAdClick can report it later
						// when the ad is tapped.
						String show_url = JsonUtils.getKeyResult(response,
								"show_url");
						click_url = JsonUtils.getKeyResult(response,
								"click_url");
						// Reports the show URL as soon as it arrives, whether or not the image has
						// loaded yet.
						uploadDmp(show_url);
					}
				});
	}

	private void uploadDmp(String url) {

		// The URL is rewritten by Util.generateDmpUrl before sending. The reply is ignored, and a
		// failure is only printed.
		String tr_url = Util.generateDmpUrl(url);
		OkHttpUtils.get().url(tr_url).build().connTimeOut(3000)
				.readTimeOut(3000).execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(String response) {

					}
				});
	}

	/**
	 * Resized to the full screen in pixels. The countdown and tap handler start only once the
	 * image is shown, and not once the user has left the screen.
	 */
	private void loadAdImage() {
		int screenHeight = ScreenUtils.getScreenHeight();
		int screenWidth = ScreenUtils.getScreenWidth();

		LogUtils.e();
		Picasso.with(getApplicationContext()).load(imgUrl)
				.resize(screenWidth, screenHeight).into(iv_bg, new Callback() {

					@Override
					public void onSuccess() {
						if (isFinishing()) {
							return;
						}
						setTimer();
						iv_bg.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								setIvAdClick();
							}
						});
					}

					@Override
					public void onError() {
						if (isFinishing()) {
							return;
						}
						startActivity(new Intent(HomeAdActivity.this,
								MainMapActivity.class));
						finish();
						// On this path setTimer never ran, so task can still be null.
						if (task != null) {
							task.cancel();
						}
					}
				});

	}

	/**
	 * 广告点击事件
	 */
	private void setIvAdClick() {

		// With no target url a tap does nothing and the countdown keeps running.
		if (EmptyUtils.isNotEmpty(url)) {
			if (timer != null) {
				// Stops the countdown so it cannot open the map and finish while the web page is
				// in front.
				timer.cancel();
				if (task != null) {
					task.cancel();
				}
				timer = null;
			}

			Intent intent = new Intent(getApplicationContext(),
					MyWebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("advertiser", advertiser);

			if (advertiser != null && advertiser.equals("1")) { // 1代表dmp
				uploadDmp(click_url);
			}
			startActivity(intent);
			// Marks that the ad was opened, so that returning to this screen goes on to the map.
			flag = 1;
		}

	}

	@Override
	public void onClick(View v) {

		// Both controls do the same thing: open the map, finish, and stop any running countdown.
		switch (v.getId()) {
		case R.id.rl_time:
			// 点击倒计时跳过广告
			startActivity(new Intent(HomeAdActivity.this, MainMapActivity.class));
			finish();
			if (task != null) {
				task.cancel();
			}
			break;
		case R.id.rl_skip:
			startActivity(new Intent(HomeAdActivity.this, MainMapActivity.class));
			finish();
			if (task != null) {
				task.cancel();
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only true after an ad tap. On the first resume, before any tap, the screen stays.
		if (flag == 1) {
			startActivity(new Intent(HomeAdActivity.this, MainMapActivity.class));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops any pending ticks so they cannot start the map after this screen is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
		}
		super.onDestroy();
	}
}
