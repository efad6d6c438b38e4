/*
 * Screen that lists the current user's records from the server, or shows a notice when there are
 * none. A worker thread makes the HTTP request and hands the raw body to a Handler on the main
 * thread. Message 2 carries the JSON array text, and message 3 signals a failure, which shows a
 * toast. The Handler copies the array's objects into datas and binds them to the ListView through
 * HotHistoryAdapter.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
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

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.HotHistoryAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotHistoryActivity extends Activity implements View.OnClickListener {

	private ImageView back;
	private TextView hotTime, hotAddress, hotNum;
	private ImageView hotpic;

	private TextView hotTime2, hotAddress2, hotNum2;
	private ImageView hotpic2;

	private ListView listview_hot;
	private TextView tv_notice;

	private LinearLayout ll_hotTime, ll_hotAddress, ll_hotNum;

	private LinearLayout ll_hotTime2, ll_hotAddress2, ll_hotNum2;

	HotHistoryAdapter hotHistoryAdapter;
	ArrayList<JSONObject> datas = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_history);
		initView();
		getDate();
	}

	private void initView() {
		tv_notice = (TextView) findViewById(R.id.tv_notice);

		back = (ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(this);

		listview_hot = (ListView) findViewById(R.id.listview_hot);

	}

	private void getDate() {
		// getitem runs on this worker thread so its network call stays off the UI thread.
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
			// Back always opens BuildHomePageActivity explicitly rather than returning to whatever
			// screen came before.
			startActivity(new Intent(getApplication(), BuildHomePageActivity.class));
			finish();
			break;
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				String result = msg.obj.toString();
				try {
					JSONArray jsonArray = new JSONArray(result);
					// Clears old rows so a repeated message cannot add duplicates.
					datas.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						// An element that is not a JSON object makes this cast throw. The catch
						// below then drops the whole update, leaving neither the list nor the
						// notice changed.
						JSONObject data = (JSONObject) jsonArray.opt(i);
						datas.add(data);
					}
					// An empty array hides the list and shows tv_notice in its place.
					if (datas.size() == 0) {
						listview_hot.setVisibility(View.GONE);
						tv_notice.setVisibility(View.VISIBLE);
					} else {
						hotHistoryAdapter = new HotHistoryAdapter(datas);
						listview_hot.setAdapter(hotHistoryAdapter);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				Toast.makeText(HotHistoryActivity.this, "服务器处理错误", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * The userid argument is only logged. The request's user_id comes from MainApplication.userId.
	 */
	private void getitem(String userid) {
		Log.e("url", userid);
		TelephonyManager tm = (TelephonyManager) getSystemService(HotHistoryActivity.this.TELEPHONY_SERVICE);
		Request request = new Request.Builder().url(MainApplication.url + "/zhannew/basic/web/index.php/zhuanrdbz/getmylist?user_id="
				+ MainApplication.userId).build();
		try {
			if (request != null) {
				Response response = OkHttpUtil.execute(request);
				// A reply other than 200 sends no message, so the screen keeps its initial state.
				if (response.code() == 200) {
					try {
						// Reading the body can fail here; that case sends message 3, just like a
						// request that throws.
						String result = response.body().string();
						Message message = new Message();
						message.obj = result;
						message.what = 2;
						handler.sendMessage(message);
						Log.e("url", result);
					} catch (Exception e) {
						e.printStackTrace();
						Message message = new Message();
						message.what = 3;
						handler.sendMessage(message);
					}
				}

			} else {
				Message message = new Message();
				message.what = 3;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = 3;
			handler.sendMessage(message);
		}
	}

}
