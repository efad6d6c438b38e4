/*
 * Shows the current user's claim records in a list. onCreate binds the views and calls getData,
 * which starts a worker thread that runs getitem. getitem sends a GET for the records of
 * MainApplication.userId and posts the body as what 2, or what 3 on any failure. The handler, on
 * the main thread, turns the JSON array into a list of JSONObject items, shows an empty-state
 * layout when there are none, and binds a SeenMeAdapter; what 3 shows a server-error toast.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.SeenMeAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClaimListActivity extends Activity  {

	private ImageView back;
	RelativeLayout ll_claim;
	/**
	 * Shared with the adapter; written only on the main thread inside the handler.
	 */
	ArrayList<JSONObject> datas = new ArrayList<JSONObject>();
	SeenMeAdapter seenMeAdapter;
	ListView listview;
	LinearLayout ll_kong;

	
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 2://请求成功
					try
					{
						String json = msg.obj.toString();
						JSONArray dataJson = new JSONArray(json);
						// Cleared before refilling so a repeated response does not append
						// duplicates.
						datas.clear();
						for (int i = 0; i < dataJson.length(); i++)
						{
							// A non-object element makes this cast throw, which is caught, and no
							// adapter is set for that response.
							JSONObject item = (JSONObject) dataJson.opt(i);
							datas.add(item);
						}
						// With zero records the list is hidden and ll_kong, the empty-state
						// layout, is shown in its place.
						if(datas.size()==0){
							listview.setVisibility(View.GONE);
							ll_kong.setVisibility(View.VISIBLE);
						}
						// A new adapter is created over datas for each successful response.
						seenMeAdapter = new SeenMeAdapter(ClaimListActivity.this, datas);
						listview.setAdapter(seenMeAdapter);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				case 3:
					Toast.makeText(ClaimListActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
					break;
			}

		}
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_claim_list);
		listview = (ListView) findViewById(R.id.listview);
		ll_claim = (RelativeLayout) findViewById(R.id.ll_claim);
		ll_kong = (LinearLayout) findViewById(R.id.ll_kong);
		back = (ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getData();
	}
	/**
	 * 获取我的认领记录
	 */
	private void getData() {
			// 请求服务器
			new Thread(new Runnable() {
				public void run() {
					String url = "222222222222";
					// getitem blocks on the network, so it is called from this worker thread; the
					// string passed is only logged.
					getitem(url);
				}
			}).start();

	}

	/**
	 * 请求服务器认领记录数据，结果通过handler返回
	 *
	 * @param url 仅用于日志输出
	 */
	private void getitem(String url) {

		Log.e("url", url);
		TelephonyManager tm = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
		Request request;
		// The user id is appended as the user_id query parameter, so the server returns only that
		// user's records.
		request = new Request.Builder().url(MainApplication.url+"/zhannew/basic/web/index.php/zhaninvestigate/getmylist?user_id="+MainApplication.userId).build();
		try {
			if (request == null) {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
				return;
			}
			Response response = OkHttpUtil.execute(request);
			// Any status other than 200 is reported as a server error.
			if (response.code() == 200) {
				try {
					String result = response.body().string();// 返回结果
					Message msg = new Message();
					msg.obj = result;
					msg.what = 2;
					handler.sendMessage(msg);
					// Logs the body after it has been posted to the handler.
					Log.e("url", result);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(ClaimListActivity.this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(ClaimListActivity.this);
	}

}
