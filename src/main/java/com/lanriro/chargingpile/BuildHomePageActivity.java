/*
 * Shows the build landing page. On creation it wires the bottom tabs, two action links and a back
 * button, sets the message badge from counters in MainMapActivity, and starts a background fetch
 * of slide data. The fetch thread posts the response body to the UI-thread handler, which parses
 * it into Adin items and gives them to the SlideBuildView. The list and enter links need a login
 * and otherwise open LoginActivity. Each tab starts its page without animation and finishes this
 * one.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Adin;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.view.SlideBuildView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 建桩首页
 *
 */
public class BuildHomePageActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;// 返回
	private TextView tv_list;
	private SlideBuildView sbv;
	private ImageView iv_havemessage;
	private TextView tv_enter;
	private LinearLayout tab_main, tab_claim, tab_me;// 主页 认领 我

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_build_home_page);
		initViews();
		initDatas();
	}

	private void initViews() {
		tab_main = (LinearLayout) findViewById(R.id.tab_main);
		tab_main.setOnClickListener(this);
		tab_claim = (LinearLayout) findViewById(R.id.tab_claim);
		tab_claim.setOnClickListener(this);
		tab_me = (LinearLayout) findViewById(R.id.tab_me);
		tab_me.setOnClickListener(this);
		tv_list = (TextView) findViewById(R.id.tv_list);
		tv_list.setOnClickListener(this);
		tv_enter = (TextView) findViewById(R.id.tv_enter);
		tv_enter.setOnClickListener(this);
		sbv = (SlideBuildView) findViewById(R.id.imageView8);
		iv_havemessage = (ImageView) findViewById(R.id.iv_havemessage);
		// The badge is hidden only when both counters are zero, and shown when have_message is 1
		// or have_pinglun is nonzero. A have_message such as 2 with have_pinglun 0 matches neither
		// branch, so the layout's default visibility stays.
		if(MainMapActivity.have_message==0 && MainMapActivity.have_pinglun==0){
			iv_havemessage.setVisibility(View.GONE);
		}else if(MainMapActivity.have_message==1 || MainMapActivity.have_pinglun!=0){
			iv_havemessage.setVisibility(View.VISIBLE);
		}
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
	}

	private long exitTime = 0;

	private void initDatas() {
		getBuildNews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_list:
			// Both links check the login first; a logged-out user gets a toast and is sent to
			// LoginActivity instead of the target page.
			if (!MainApplication.isLogin()) {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getApplication(), LoginActivity.class));
			} else {
				startActivity(new Intent(getApplication(),
						HotHistoryActivity.class));
			}

			break;
		case R.id.tv_enter:
			if (!MainApplication.isLogin()) {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getApplication(), LoginActivity.class));
			}else{
				Intent intent = new Intent(getApplication(),
						BuildMapActivity.class);
				startActivity(intent);
			}
			
			break;

		// Each tab starts its target and finishes this page, so it is not kept on the back stack.
		// overridePendingTransition(0, 0) after finish suppresses the exit animation, so switching
		// tabs looks instant.
		case R.id.tab_main:
			Intent intent3 = new Intent(getApplication(), MainActicity.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent3);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.tab_claim:
			Intent intent2 = new Intent(getApplication(),
					ClaimIndexActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent2);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.tab_me:
			Intent intent1 = new Intent(getApplication(),
					UserCenterActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent1);
			finish();
			overridePendingTransition(0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Created during field initialization on the main thread, so handleMessage runs on the UI
	 * thread and may touch sbv. Only what 2 is handled; the 3 sent on failure has no case and
	 * changes nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				try {
					// The body must be a JSON array; an object or malformed text throws into the
					// catch below and the slider is left uninitialized. An empty array "[]" still
					// reaches initData, with an empty list.
					JSONArray jsonArray = new JSONArray(msg.obj.toString());
					String data = jsonArray.toString();

					ArrayList<Adin> list = new ArrayList<Adin>();
					if (!data.equals("")) {
						Gson g = new Gson();
						List<Adin> l = g.fromJson(data,
								new TypeToken<List<Adin>>() {
								}.getType());
						if (l != null && l.size() > 0)

							list.addAll(l);
						sbv.initData(list);
					}

				} catch (Exception e) {
					e.printStackTrace();

				}
				break;
			}
		}

	};

	/**
	 * Runs the blocking request off the UI thread. A 200 reply posts its body as what 2; a failed
	 * body read or request posts what 3; any other status code posts nothing at all.
	 */
	private void getBuildNews() {
		new Thread(new Runnable() {
			public void run() {
				Request request = new Request.Builder().url(
						MainApplication.url
								+ "/zhannew/basic/web/index.php/adin/getjz")
						.build();
				try {
					Response response = OkHttpUtil.execute(request);
					if (response.code() == 200) {
						try {
							String json = response.body().string();
							Message msg = new Message();
							msg.obj = json;
							msg.what = 2;
							handler.sendMessage(msg);

						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics agent can track the time spent on this
		// page.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
