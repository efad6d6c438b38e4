/*
 * Shows a two-level picker of car brands and their models, loaded from the server, and returns the
 * chosen pair to the caller. onCreate starts a background thread that fetches the brand list; a
 * 200 reply's body is passed to the main-thread handler as message 1. The handler parses each
 * brand with its "cars" array into Province and Cars lists, then schedules downPopwindow. That
 * method fills the left list with brands and the right list with the first brand's models. Tapping
 * a model puts pinpai and chexing in a RESULT_OK intent and finishes.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.MainAdapter;
import com.lanriro.chargingpile.adapter.MoreAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Cars;
import com.lanriro.chargingpile.data.Province;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCarActivity extends Activity {
	private List<Province> mainList;
	private ListView mainlist, morelist;
	private PopupWindow popWindow;
	private DisplayMetrics dm;
	private TextView tv;
	private View view;
	private MainAdapter mainAdapter;
	private MoreAdapter moreAdapter;
	private ImageView iv_back;
	/**
	 * Brand and model names returned to the caller; pinpai starts as the first brand once the
	 * lists are built.
	 */
	private String pinpai = "", chexing = "";

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there and it may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Only message 1 is handled; message 5, sent on a 204 reply, does nothing here.
			switch (msg.what) {
			case 1:
				try {
					mainList = new ArrayList<Province>();
					Log.e("1111", msg.obj.toString());
					JSONArray array = new JSONArray(msg.obj.toString());
					if (array.length() > 0) {
						if (!msg.obj.toString().equals("")) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = new JSONObject(array.get(i)
										.toString());
								Province pro = new Province();
								pro.setId(obj.getInt("id"));
								pro.setName(obj.getString("name"));
								JSONArray array1 = obj.getJSONArray("cars");
								List<Cars> list = new ArrayList<Cars>();
								for (int j = 0; j < array1.length(); j++) {
									JSONObject obj2 = new JSONObject(array1
											.get(j).toString());
									list.add(new Cars(obj2.getString("name"),
											obj2.getString("id"), obj2
													.getString("brand_id")));
								}
								pro.setCities(list);
								mainList.add(pro);
								// Posted once per parsed brand, so with 3 brands downPopwindow
								// runs three times after 500 ms, each time rebuilding both
								// adapters from the full mainList.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										downPopwindow();
									}
								}, 500);
							}
							Log.e("mainList_size===", "" + mainList.size());
						}
					}
				} catch (Exception e) {
					// A JSON error stops parsing; brands parsed before it stay in mainList and
					// their already posted downPopwindow calls still run.
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_car);
		BarColorUtil.initStatusBarColor(this);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mainlist = (ListView) findViewById(R.id.classify_mainlist);
		morelist = (ListView) findViewById(R.id.classify_morelist);
		view = findViewById(R.id.view);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		initModle();
	}

	private void downPopwindow() {
		if (mainList != null) {
			mainAdapter = new MainAdapter(SelectCarActivity.this, mainList);
			mainAdapter.setSelectItem(0);
			mainlist.setAdapter(mainAdapter);
			// Safe to index 0 here because downPopwindow is only scheduled after at least one
			// brand was added.
			pinpai = mainList.get(0).getName();
			mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Tapping a brand records its name, shows its models on the right and moves
					// the highlight.
					pinpai = mainList.get(position).getName();
					List<Cars> city = mainList.get(position).getCities();
					initAdapter(city);
					mainAdapter.setSelectItem(position);
					mainAdapter.notifyDataSetChanged();
				}
			});
			mainlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			initAdapter(mainList.get(0).getCities());
			morelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Tapping a model ends the picker; the caller gets the brand last tapped, or
					// the first brand if none was tapped.
					Cars cars = (Cars) moreAdapter.getItem(position);
					chexing = cars.getName();
					moreAdapter.setSelectItem(position);
					moreAdapter.notifyDataSetChanged();
					Intent intent = new Intent();
					intent.putExtra("pinpai", pinpai);
					intent.putExtra("chexing", chexing);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back finishes without setResult, so the caller receives RESULT_CANCELED.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 点击二级列表数据适配
	private void initAdapter(List<Cars> list) {
		// A new adapter is built each time the brand changes rather than updating the old one.
		moreAdapter = new MoreAdapter(SelectCarActivity.this, list);
		morelist.setAdapter(moreAdapter);
		moreAdapter.notifyDataSetChanged();
	}
	// 网络请求获取数据
	private void initModle() {
		// The blocking HTTP call runs off the main thread; results come back only through handler
		// messages.
		new Thread(new Runnable() {
			public void run() {
				show_Data();
			}
		}).start();
	}

	private void show_Data() {
		String url = MainApplication.url
				+ "/zhannew/basic/web/index.php/brand/getlist";
		Log.e("url===", url);
		Request request = new Request.Builder().url(url).build();
		Response response = null;
		Message msg;
		try {
			response = OkHttpUtil.execute(request);
			// Only 200 and 204 send a message; other status codes or exceptions leave the lists
			// empty.
			if (response.code() == 200) {
				String result = "";
				try {
					// If reading the body fails, an empty string is sent, and parsing it in the
					// handler throws and is caught there.
					result = response.body().string();
				} catch (IOException e) {
					e.printStackTrace();
				}
				msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			} else if (response.code() == 204) {
				msg = handler.obtainMessage();
				msg.what = 5;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
