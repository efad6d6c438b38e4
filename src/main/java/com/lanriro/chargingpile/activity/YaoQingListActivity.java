/*
 * Loads the current user's invitation list and shows it. getDate starts a worker thread that runs
 * getitem, which makes a blocking HTTP GET and passes the outcome to the main-thread handler as a
 * Message. In that Message, what 2 carries the raw JSON body in obj and what 3 signals failure.
 * The handler parses the "data" array into ShareNoList items and binds them to the list, or shows
 * the empty-state layout when there are none.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.YaoQingAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.ShareNoList;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class YaoQingListActivity extends Activity implements View.OnClickListener {

	private ListView listview_message;
	private ImageView back;
	LinearLayout ll_kong;
	/**
	 * Rebuilt on every successful response rather than updated in place.
	 */
	YaoQingAdapter yaoQingAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yao_qing_list);
		BarColorUtil.initStatusBarColor(this);
		initView();
		// Views must be bound before the fetch starts, because the handler writes to
		// listview_message and ll_kong when the reply arrives.
		getDate();
	}

	private void initView() {
		ll_kong = (LinearLayout) findViewById(R.id.ll_kong);
		back = (ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(this);
		listview_message = (ListView) findViewById(R.id.listview_message);
	}

	private void getDate() {
		// The HTTP call blocks, so it runs off the main thread, and results come back only through
		// handler.
		new Thread(new Runnable() {
			public void run() {
				getitem("222222222222");

			}
		}).start();
	}

	/**
	 * Created by the field initializer on the main thread, so its messages are handled on the main
	 * looper, where touching views is allowed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				try {
					String strJson;
					strJson = msg.obj.toString();
					String result = JsonUtils.getKeyResult(strJson, "data");
					// Any parse failure, or a null obj, lands in the catch below and leaves the
					// screen unchanged.
					ArrayList<ShareNoList> list = (ArrayList<ShareNoList>) JsonUtils.parseToObjectList(result, ShareNoList.class);
					System.out.println(list.size());
					for (int i = 0; i < list.size(); i++) {
						ShareNoList item = list.get(i);
						System.err.println(item.getTel1());
					}
					Log.d("11111", "" + list.size());
					System.out.print("1111:" + list.size());
					// With an empty result the list is hidden and the placeholder shown, but an
					// empty adapter is still attached below.
					if (list.size() == 0) {
						listview_message.setVisibility(View.GONE);
						ll_kong.setVisibility(View.VISIBLE);
					} 
					yaoQingAdapter = new YaoQingAdapter(list);
					listview_message.setAdapter(yaoQingAdapter);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				Toast.makeText(YaoQingListActivity.this, "服务器处理错误", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 邀请的人的消息
	 * 
	 * @param pageno
	 */
	private void getitem(String pageno) {
		// The user is taken from the application-wide userId, and no paging parameter is sent.
		String url = MainApplication.url + "/zhannew/basic/web/index.php/useryaoqing/getmyp?user_id=" + MainApplication.userId;
		Request request = new Request.Builder().url(url).build();
		try {
			if (request == null) {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
				return;
			}
			Response response = OkHttpUtil.execute(request);
			// A non-200 status falls through without sending any message, so neither a toast nor a
			// list update follows.
			if (response.code() == 200) {
				try {
					// Reading the body can throw, and that case is reported as what 3.
					String strResult = response.body().string();
					String url2 = strResult;
					Message msg = new Message();
					msg.obj = url2;
					msg.what = 2;
					handler.sendMessage(msg);
					Log.e("url", url2);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			// Network or execution errors also map to what 3, which shows the error toast.
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}

	}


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
