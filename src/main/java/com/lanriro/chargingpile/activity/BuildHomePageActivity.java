/*
 * Home screen of the pile-building section. The bottom tabs open the other top-level screens and
 * close this one. The list and enter buttons open their screens only for a logged-in user;
 * otherwise they send the user to login. On creation, getBuildNews fetches a JSON array on a
 * worker thread and posts it as a what-2 Message. The handler then turns it into Adin items for
 * the slide view. The message badge reads the static flags in MainMapActivity.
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
import com.lanriro.chargingpile.view.SlideBuildView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BuildHomePageActivity extends Activity implements View.OnClickListener{
	private TextView tv_list,tv_enter;
	private LinearLayout tab_main, tab_claim, tab_me;
	private long exitTime = 0;
	private ImageView iv_havemessage;
	private ImageView iv_back;
	private SlideBuildView sbv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_build_home_page);
		initViews();
		initDatas();
	}

	private void initViews() {
		tab_main = (LinearLayout) this.findViewById(R.id.tab_main);
		tab_main.setOnClickListener(this);
		tab_claim = (LinearLayout) this.findViewById(R.id.tab_claim);
		tab_claim.setOnClickListener(this);
		tab_me = (LinearLayout) this.findViewById(R.id.tab_me);
		tab_me.setOnClickListener(this);

		tv_list=(TextView) findViewById(R.id.tv_list);
		tv_list.setOnClickListener(this);
		tv_enter=(TextView) findViewById(R.id.tv_enter);
		tv_enter.setOnClickListener(this);
		// sbv is filled later by the handler, so it must be looked up here before getBuildNews can
		// deliver data.
		sbv=(SlideBuildView) findViewById(R.id.imageView8);
		iv_havemessage = (ImageView) findViewById(R.id.iv_havemessage);
		// The badge is hidden when both flags are zero and shown when have_message is 1 or
		// have_pinglun is non-zero. Any other have_message value with have_pinglun 0 leaves the
		// layout's default visibility.
		if(MainMapActivity.have_message==0&&MainMapActivity.have_pinglun==0)
		{
			iv_havemessage.setVisibility(View.GONE);
		}
		else if(MainMapActivity.have_message==1||MainMapActivity.have_pinglun!=0)
		{
			iv_havemessage.setVisibility(View.VISIBLE);
		}
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
	}

	private void initDatas() {
		getBuildNews();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// Each tab starts its screen without animation, finishes this one and then zeroes the
		// pending transition, so switching tabs shows no animation and does not pile screens onto
		// the back stack.
		case R.id.tab_main:
			intent = new Intent(getApplication(), MainActicity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.tab_claim:
			intent = new Intent(getApplication(), ClaimIndexActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.tab_me:
			intent = new Intent(getApplication(), UserCenterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.tv_list:
			// Without login the break skips the target screen; the user only gets the toast and
			// the login screen.
			if (!MainApplication.isLogin()) {
				Toast.makeText(this,"请先登录",Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getApplication(), LoginActivity.class));
				break;
			}
			intent = new Intent(getApplication(), HotHistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_enter:
			if (!MainApplication.isLogin()) {
				Toast.makeText(this,"请先登录",Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getApplication(), LoginActivity.class));
				break;
			}
			intent = new Intent(getApplication(), BuildMapActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The Handler is created while the activity is built on the main thread, so handleMessage runs
	 * there and can update sbv directly.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				try {
					// A body that is not a JSON array throws here and is only printed, which
					// leaves the slide view without data. An empty array still reaches initData as
					// an empty list.
					JSONArray aobj = new JSONArray(msg.obj.toString());
					String rtnData = aobj.toString();
					ArrayList<Adin> adlist = new ArrayList<Adin>();
					if (!rtnData.equals("")) {
						List<Adin> list = new Gson().fromJson(rtnData, new TypeToken<List<Adin>>() {}.getType());
						if(list!=null && list.size()>0){
							adlist.addAll(list);
						}
						sbv.initData(adlist);
					}
	
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}
	};
	
	private void getBuildNews() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String urlString = MainApplication.url
						+ "/zhannew/basic/web/index.php/adin/getjz";
				Request request = new Request.Builder().url(urlString).build();
				try {
					final Response response = OkHttpUtil
							.execute(request);
					// A status other than 200 posts no message at all. Exceptions post what 3,
					// which the handler does not act on.
					if (response.code() == 200) {
						try {
							String result = response.body().string();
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
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	/**
	 * The analytics onResume/onPause calls are paired per activity so its visible time is
	 * recorded.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
