/*
 * Fetches the current user's list from the server on a worker thread and shows it in a ListView,
 * or shows a notice when the list is empty. The worker thread posts either the raw response body
 * (what 2) or an error signal (what 3) to a Handler. The Handler runs on the main thread, parses
 * the JSON array and updates the views. The back button opens BuildHomePageActivity.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.adapter.HotHistoryAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotHistoryActivity extends Activity implements View.OnClickListener {

	HotHistoryAdapter hotHistoryAdapter;
	private ImageView back;
	private TextView hotAddress;
	private TextView hotAddress2;
	private TextView hotNum;
	private TextView hotNum2;
	private TextView hotTime;
	private TextView hotTime2;
	private ImageView hotpic;
	private ImageView hotpic2;
	private LinearLayout ll_hotAddress;
	private LinearLayout ll_hotAddress2;
	private LinearLayout ll_hotNum;
	private LinearLayout ll_hotNum2;
	private LinearLayout ll_hotTime;
	private LinearLayout ll_hotTime2;
	private ListView listview_hot;
	/**
	 * Holds the rows parsed from the latest response. It is cleared before each refill and handed
	 * to the adapter.
	 */
	ArrayList<JSONObject> datas = new ArrayList<JSONObject>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_history);
		initView();
		// This must run after initView, because the handler writes to listview_hot and tv_notice.
		getDate();
	}
    private TextView tv_notice;
	private void initView() {
		tv_notice=(TextView) findViewById(R.id.tv_notice);
		back = (ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(this);
		listview_hot = (ListView) findViewById(R.id.listview_hot);
	}

	private void getDate() {
		// Runs the blocking HTTP call off the main thread; results come back only through handler
		// messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getitem("222222222222");
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Finishing after starting the home page keeps this screen off the back stack.
			Intent intent = new Intent(getApplication(),
					BuildHomePageActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}


	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				try {
					JSONArray jsonArray = new JSONArray(msg.obj.toString());
					datas.clear();
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject jsonObject4 = (JSONObject) jsonArray.opt(j);
						datas.add(jsonObject4);
					}
					// An empty array hides the list and shows tv_notice; the return skips building
					// an adapter.
					if (datas.size()==0) {
						listview_hot.setVisibility(View.GONE);
						tv_notice.setVisibility(View.VISIBLE);
						return;
					}
					hotHistoryAdapter=new HotHistoryAdapter(datas);
					listview_hot.setAdapter(hotHistoryAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				Toast.makeText(HotHistoryActivity.this, "服务器处理错误", 0).show();
				break;
			}

		};
	};

	// 获取我的电桩
	private void getitem(String sms) {
		// The argument is only logged; the request uses MainApplication.userId instead.
		Log.e("url", sms);
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		Log.e("!!!!", MainApplication.userId);
		Request request = new Request.Builder()
				.url(MainApplication.url
						+ "/zhannew/basic/web/index.php/zhuanrdbz/getmylist?user_id="+ MainApplication.userId)
				.build();
		try {
			if (request == null) {
				Message ms = new Message();
				ms.what = 3;
				handler.sendMessage(ms);
			} else {
				Response response = OkHttpUtil.execute(request);
				// Only status 200 posts a message; any other status posts nothing, and the screen
				// stays unchanged.
				if (response.code() == 200) {
					try {
						String json = response.body().string();
						Message ms = new Message();
						ms.obj = json;
						ms.what = 2;
						handler.sendMessage(ms);
						Log.e("url", json);
					} catch (Exception e2) {
						e2.printStackTrace();
						Message ms = new Message();
						ms.what = 3;
						handler.sendMessage(ms);
					}

				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Message ms = new Message();
			ms.what = 3;
			handler.sendMessage(ms);
		}

	}

}
