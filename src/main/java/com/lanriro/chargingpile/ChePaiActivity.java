/*
 * Lets the user pick a car brand. onCreate shows a placeholder row and starts a background thread
 * that fetches the brand list. That thread posts the JSON body to the handler, which on the main
 * thread builds Province objects, each holding a list of Cars, and rebuilds the rows from their
 * names. Tapping a row sends the matching Province to CheXingActivity and closes this screen.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Cars;
import com.lanriro.chargingpile.data.Province;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChePaiActivity extends Activity {
	ListView listview;
	ArrayAdapter<String> adapter;
	/**
	 * Parsed brands. Once loaded, row i of numbers is the name of provinces element i, which the
	 * click listener relies on.
	 */
	List<Province> provinces = new ArrayList<>();
	/**
	 * Backing list of the adapter. It is edited in place, so notifyDataSetChanged must follow
	 * every change.
	 */
	List<String> numbers = new ArrayList<>();

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				
				// Each element needs id, name and a cars array whose items carry name, id and
				// brand_id. An exception stops parsing but keeps the brands already added.
				try {
					JSONArray jsonary = new JSONArray(msg.obj.toString());
					for (int i = 0; i < jsonary.length() ; i++) {
						JSONObject js = new JSONObject(jsonary.get(i).toString());
						Province prov = new Province();
						prov.setId(js.getInt("id"));
						prov.setName(js.getString("name"));
						JSONArray jsonary1 = js.getJSONArray("cars");
						List<Cars> cities = new ArrayList<Cars>();
						for (int j = 0; j < jsonary1.length(); j++) {

							JSONObject js2 = new JSONObject(jsonary1.get(j)
									.toString());
							Cars car = new Cars(js2.getString("name"),
									js2.getString("id"), js2.getString("brand_id"));
							cities.add(car);
						}
						prov.setCities(cities);
						provinces.add(prov);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The placeholder is removed even when parsing failed, which leaves an empty list
				// in that case.
				numbers.clear();
				for (int i = 0; i < provinces.size(); i++) {
					numbers.add(provinces.get(i).getName());
				}

				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_che_pai);
		setTitle("车牌");
		numbers.add("品牌加载中...");
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, numbers);
		listview = (ListView) findViewById(R.id.pinpai_list);
		listview.setAdapter(adapter);
		listview.setTextFilterEnabled(true);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 加载中的占位项没有对应的品牌
				if (position >= provinces.size()) {
					return;
				}
				((TextView) view).getText().toString();
				Intent intent = new Intent(ChePaiActivity.this,
						CheXingActivity.class);
				// Province can go into an extra only because it is Serializable or Parcelable.
				intent.putExtra("citys", provinces.get(position));
				startActivityForResult(intent, 55);
				finish();
			}
		});
		getFromServer();
	}

	public void getFromServer() {
		// Network I/O is not allowed on the main thread, so the request runs here and its result
		// returns through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				show_Data();
			}
		}).start();
	}

	// 获取数据
	private void show_Data() {
		String url = MainApplication.url+"/zhannew/basic/web/index.php/brand/getlist";

		Request request = new Request.Builder().url(url).build();
		try {
			Response response = OkHttpUtil.execute(request);
			// Code 200 posts the body as what 1. Code 204 posts what 5, which the handler ignores.
			// Other codes and exceptions post nothing, so the placeholder stays.
			if (response.code() == 200) {
				String json = "";
				try {
					// If reading the body fails, an empty string is posted; parsing it throws,
					// which leaves an empty list.
					json = response.body().string();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = json;
				handler.sendMessage(msg);
			} else if (response.code() == 204) {
				Message msg = handler.obtainMessage();
				msg.what = 5;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press, not only back, sets result code 55 with this extra before the default key
		// handling runs.
		Intent intent = new Intent();
		intent.putExtra("222", "22222222");
		setResult(55, intent);
		return super.onKeyDown(keyCode, event);
	}

}
