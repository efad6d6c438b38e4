/*
 * Shows the claim landing screen: a bottom tab bar that swaps to the other top-level screens, a
 * message badge, and a slide view filled with a list fetched from the server. onCreate binds the
 * views and then calls getClaimNews, which runs the HTTP request on a worker thread and posts the
 * body to the handler with what 2. The handler runs on the main thread, parses the body into Adin
 * objects and hands them to the slide view. The badge is driven by the static have_message and
 * have_pinglun fields of MainMapActivity. Entering a claim or opening the records requires a
 * login, otherwise the login screen opens.
 */
package com.lanriro.chargingpile.activity;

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

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Adin;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.view.SlideClaimView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ClaimIndexActivity extends Activity implements View.OnClickListener{
	private ImageView back,iv_havemessage;
	private TextView record,enter;
	private long exitTime = 0;
	private LinearLayout tab_main,tab_hot,tab_claim,tab_me;
	private SlideClaimView scv;
	/**
	 * Built on the main thread, so handleMessage runs there and may touch scv; the worker thread
	 * only posts messages. Only what 2 has a case, so the what 3 messages sent on failure do
	 * nothing here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				try {
					// Parsing into a JSONArray first means a body that is not a JSON array throws
					// and lands in the catch, leaving the slide view as it was; the array is then
					// re-serialized for Gson.
					JSONArray dataJson = new JSONArray(msg.obj.toString());
					String jsonString = dataJson.toString();
					List<Adin> adins = new ArrayList<Adin>();
					if(!jsonString.equals("")){
						 // 绑定json内容为Adin对象的list集合
						List<Adin> persons = new Gson().fromJson(jsonString,new TypeToken<List<Adin>>() {}.getType());
						// A null or empty Gson result leaves adins empty, and initData is still
						// called with that empty list.
						if (persons != null && persons.size() > 0) {
							adins.addAll(persons);
						}
						scv.initData(adins);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_claim_index);
		initView();
		initDatas();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(this);
		record = (TextView) findViewById(R.id.tv_record);
		record.setOnClickListener(this);
		enter = (TextView) findViewById(R.id.tv_enter);
		enter.setOnClickListener(this);
		tab_main = (LinearLayout)findViewById(R.id.tab_main);
		tab_main.setOnClickListener(this);
		tab_hot = (LinearLayout)findViewById(R.id.tab_hot);
		tab_hot.setOnClickListener(this);
		tab_me = (LinearLayout)findViewById(R.id.tab_me);
		tab_me.setOnClickListener(this);
		scv = (SlideClaimView) findViewById(R.id.imageView8);
		
		iv_havemessage = (ImageView) findViewById(R.id.iv_havemessage);
		// onResume runs after this and sets the badge again from have_message and have_pinglun,
		// so its result is what shows.
		if(MainMapActivity.have_message == 0&&MainMapActivity.have_pinglun==0){
			iv_havemessage.setVisibility(View.GONE);
		}else if(MainMapActivity.have_message == 1||MainMapActivity.have_pinglun!=0){
			iv_havemessage.setVisibility(View.VISIBLE);
		}
	}

	private void initDatas() {
		getClaimNews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tab_hot:
			// Each tab switch starts the target without animation and finishes this screen so tab
			// screens do not pile up on the back stack; overridePendingTransition(0, 0) also drops
			// the closing animation.
			Intent intent3 = new Intent(getApplication(),BuildHomePageActivity.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent3);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.tab_main:
			Intent intent = new Intent(getApplication(),MainActicity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.tab_me:
			Intent intent4 = new Intent(getApplication(),UserCenterActivity.class);
			intent4.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent4);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.tv_enter:
			// Without a login, a toast is shown and the login screen opens on top of this one
			// instead of the claim map.
			if(MainApplication.isLogin()==false){
				Toast.makeText(ClaimIndexActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getApplication(), LoginActivity.class));
			}else{
			Intent intent1 = new Intent(getApplication(),ClaimMapActivity.class);
			startActivity(intent1);
			}
			break;
		case R.id.tv_record:
			if(MainApplication.isLogin()==false){
				Toast.makeText(ClaimIndexActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getApplication(), LoginActivity.class));
			}else{
			Intent intent2 = new Intent(getApplication(),ClaimListActivity.class);
			startActivity(intent2);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so the analytics session covers the time
		// this screen is in front.
		MobclickAgent.onResume(ClaimIndexActivity.this);
		// The badge shows only when have_message is exactly 1 or have_pinglun is nonzero; for
		// example have_message 2 with have_pinglun 0 hides it.
		if(MainMapActivity.have_message == 1||MainMapActivity.have_pinglun!=0){
			iv_havemessage.setVisibility(View.VISIBLE);
		}else{
			iv_havemessage.setVisibility(View.GONE);
		}
	}

	
	/***
	 * 获取认领页轮播数据
	 */
	private void getClaimNews() {
		// OkHttpUtil.execute blocks, so the request runs on a new thread to keep it off the main
		// thread.
		new Thread(new Runnable() {
			public void run() {
				Request request;
					request=new Request.Builder().url(MainApplication.url+"/zhannew/basic/web/index.php/adin/getkc").build();
					try {
						Response response = OkHttpUtil.execute(request);
						// Only status 200 posts a message; any other status sends nothing, and the
						// slide view keeps what it had.
						if (response.code() == 200) {
							try {
								String result = response.body().string();// 返回结果
								Message msg = new Message();
								msg.obj = result;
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
						// Network or I/O failures post what 3.
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					}
			}
		}).start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(ClaimIndexActivity.this);
	}

}
