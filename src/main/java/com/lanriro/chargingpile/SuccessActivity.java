/*
 * Collects a brand and model choice and reports to the server whether that car suits the station.
 * onCreate starts a worker thread that fetches the brand list, then seeds the brand spinner with a
 * placeholder. The worker posts the JSON to the main-thread handler, which appends the brands to
 * the shared list pr and rebinds the spinner. Picking a brand rebuilds the model spinner from that
 * brand's cars, and the two selection listeners keep car_brand and car_type current. The confirm
 * and cancel buttons send answer 1 or 0 on another worker thread, and the handler shows the
 * server's reply.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Cars;
import com.lanriro.chargingpile.data.Province;
import com.lanriro.chargingpile.fragment.SuitCarFragment;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuccessActivity extends Activity implements View.OnClickListener{
	private LinearLayout success;
	private Button confirmButton,cancleButton;
	private TextView tvSelect;//品牌选择布局id
	/**
	 * car_brand and car_type hold the names picked in the two spinners; carType joins them for the
	 * request, e.g. brand A and model B give A$$B.
	 */
	String car_type,car_brand,chexing,carType;
	/**
	 * Indexes to preselect once after data arrives; -1 means nothing is pending, and each is reset
	 * to -1 after use.
	 */
	int default_brand = -1;//设置还未选择
	int default_type = -1;
	
	private Spinner spinnerProvince, spinnerCity;
	public SuitCarFragment addSuitCarFragment = null;
	/**
	 * Brand list backing the first spinner; it starts with the placeholder added in spinner(), and
	 * server brands are appended after it.
	 */
	List<Province>pr = new ArrayList<Province>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success);
		initView();
		getFromServer();
		spinner();
	}
	private void initView() {
		success=(LinearLayout) findViewById(R.id.ll_successkuang);
		confirmButton=(Button) findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(this);
		cancleButton=(Button) findViewById(R.id.cancleButton);
		cancleButton.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirmButton:
			// The placeholder names 品牌 and 车型 come from spinner(); while either is still selected
			// nothing is sent. Both fields are set by the spinner listeners, so those must have
			// fired before a button press.
			if (car_brand.equals("品牌")||car_type.equals("车型")) {
				Toast.makeText(getApplication(), "请选择您的品牌和车型", 0).show();
			}else {
				qiandao("1");//适配提交1是，0否
			}
			break;
		case R.id.cancleButton:
			if (car_brand.equals("品牌")||car_type.equals("车型")) {
				Toast.makeText(getApplication(), "请选择您的品牌和车型", 0).show();
			}else {
				qiandao("0");//0为不适配
			}
			break;
		case R.id.tvSelect:                       //选择品牌布局
			success.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no child view consumes closes the screen.
		finish();
		return true;
	}
	private void sp() {
		// 读取用户信息缓存
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		String nickname = sharedPreferences.getString("nickname", "");
		String username = sharedPreferences.getString("username", "");
		String sex = sharedPreferences.getString("sex", "");
		chexing=sharedPreferences.getString("chexing", "");//获取车型
		String yichexing=sharedPreferences.getString("yichexing", "");//一级车型
		String usericon = sharedPreferences.getString("usericon", "");
	}

	private void spinner() {
		List<Cars> cars = new ArrayList<Cars>();
		Cars car = new Cars("E140ev","1","1");
		cars.add(car);

		List<Cars> cars2 = new ArrayList<Cars>();
		Cars car0 = new Cars("车型","1","1");
		cars2.add(car0);

		spinnerProvince = (Spinner) findViewById(R.id.spinner_province_search_event);
		spinnerCity = (Spinner) findViewById(R.id.spinner_city_search_event);

		// The placeholder brand carries a single placeholder model, so selecting it shows 车型 in
		// the second spinner and the submit check keeps blocking.
		Province p = new Province();
		p.setCities(cars2);
		p.setId(1);
		p.setName("品牌");
		pr.add(p);
		ArrayAdapter<Province> provinceAdapter = new ArrayAdapter<Province>(this,
				R.layout.simple_spinner_item, pr);
		spinnerProvince.setAdapter(provinceAdapter);
		// The spinner reports its first selection after layout, which fills the model spinner
		// through onProvinChange.
		spinnerProvince.setOnItemSelectedListener(new ProvinceAdapter());

		spinnerCity.setOnItemSelectedListener(new CityAdapter());
	}
	class ProvinceAdapter implements AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Rebuilds the model spinner for the chosen brand, then records that brand's name in
			// car_brand.
			onProvinChange(position);
			Province province = pr.get(position);
			try {
				car_brand = province.getName();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	/**
	 * Reuses the empty onNothingSelected and replaces the selection handling; the model adapter
	 * holds plain strings, so the selected item is cast to String.
	 */
	final class CityAdapter extends ProvinceAdapter{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			car_type = (String) spinnerCity.getSelectedItem();
			Log.e("car_type", car_type);
		}
	}
	/**
	 * Copies each car name of the brand at position into a string list and binds it to the model
	 * spinner. A pending default_type is applied once here and cleared, so later brand changes
	 * start at the first model.
	 */
	public void onProvinChange(int position) {
		List<Cars> car = pr.get(position).getCities();
		List<String> strName = new ArrayList<String>();
		for (int i = 0; i < car.size(); i++) {
			Cars c = car.get(i);
			strName.add(c.getName());
		}
		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this,R.layout.simple_spinner_item, android.R.id.text1, strName);
		spinnerCity.setAdapter(cityAdapter);
		if(default_type != -1){
			spinnerCity.setSelection(default_type);
			default_type = -1;
			return;
		}
	}
	public void getFromServer() {
		// Network work runs off the main thread; results come back through handler.
		new Thread(new Runnable() {
			public void run() {
				show_Data();
			}
		}).start();
	}
	private void show_Data() {
		// GET of the brand list: a 200 posts the body as message 1, a 204 posts message 5, and any
		// other status posts nothing.
		String url = MainApplication.url+"/zhannew/basic/web/index.php/brand/getlist";

		Request request = new Request.Builder()
		.url(url)
		.build();
		try {
			Response response = OkHttpUtil.execute(request);
			if (response.code() == 200) {
				String json = "";
				try {
					json = response.body().string();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = json;
				handler.sendMessage(msg);
			}else if (response.code() == 204) {
				Message msg = handler.obtainMessage();
				msg.what = 5;
				handler.sendMessage(msg);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	//提交服务器是否适配
	public  void qiandao(final String type){
		final String num=type;
		// 获取当前服务器时间
		long appTime1 = System.currentTimeMillis() / 1000;
		Log.i("appTime(long)---", appTime1 + "");
		long updatetime = appTime1-MainMapActivity.cha-1;
		Log.i("updatetime(long)---", updatetime + "");
		Log.i("cha---", MainMapActivity.cha + "");
		final String token = String.valueOf(updatetime);
		// Brand and model joined with $$ form the chexing parameter.
		carType = car_brand+"$$"+car_type;
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = null;
				try {
					// The query carries station id, car text, answer nt (1 or 0), user id and the
					// token, which is encoded by DES3 and then URL-encoded.
					url = MainApplication.url + "/zhannew/basic/web/index.php/adaptation/add?" + "zhan_id="
							+ NewZhanDetailsActivity.zhan_id+"&chexing="+carType+"&nt="+num+"&userid="+MainApplication.userId
							+ "&token="+ URLEncoder.encode(DES3.encode(token));// 3DES加密
				} catch (Exception e) {
					e.printStackTrace();
				}

				uploadCar(url);
			}
		}).start();

	}
	
	/**
	 * Runs on the worker thread. A 200 posts the body as message 2, a failure reading it posts 5,
	 * and a network exception posts 3; other status codes post nothing. The handler acts only on 1
	 * and 2, so 3 and 5 end in its default branch.
	 */
	private void uploadCar(final String url) {
		Log.e("url", url);
		Request request = new Request.Builder()
                .url(url)
                .build();
        try {
			if (request == null) {

				Message msg = new Message();
				msg.what = 5;
				handler.sendMessage(msg);
			} else {
				Response response = OkHttpUtil.execute(request);
				if (response.code()==200) {
					try {
						String json = response.body().string();
						Message msg = new Message();
						msg.obj = json;
						msg.what = 2;
						handler.sendMessage(msg);
						Log.e("url", json);
					} catch (Exception e) {
						e.printStackTrace();

						Message msg = new Message();
						msg.what = 5;
						handler.sendMessage(msg);
					}

				}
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
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Created with the activity on the main thread, so every message from the workers is handled
	 * there and may touch the views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			case 1:
				// name0 and name1 are the names to preselect; a brand or model matching them sets
				// default_brand or default_type.
				String name0 = "";//品牌
				String name1 = "";//车型
				Log.e("name0+name1", name0+name1);
					try {
						JSONArray jsonary = new JSONArray(msg.obj.toString());
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject js = new JSONObject(jsonary.get(i).toString());
							Province prov = new Province();
							prov.setId(js.getInt("id"));
							prov.setName(js.getString("name"));
							if(prov.getName().equals(name0)){
								default_brand = i;
							}
							// Each brand's cars array becomes its model list, built from each
							// entry's name, id and brand_id.
							JSONArray jsonary1 = js.getJSONArray("cars");
							List<Cars>cities = new ArrayList<Cars>();
							for(int j = 0; j < jsonary1.length(); j++){
								JSONObject js2 = new JSONObject(jsonary1.get(j).toString());
								Cars car = new Cars(js2.getString("name"),js2.getString("id"),js2.getString("brand_id"));
								if(car.getName().equals(name1)){
									default_type = j;
								}
								cities.add(car);
							}
							prov.setCities(cities);
							// Any entry equal to the new one is removed first, then the brand is
							// appended after the placeholder.
							pr.remove(prov);
							pr.add(prov);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				Log.e("pe", pr.size()+"");
				Log.e("pe", pr.get(0).getCities().size()+"");
				if (pr.size() > 1) Log.e("pe", pr.get(1).getCities().size()+"");
				if (pr.size() > 2) Log.e("pe", pr.get(2).getCities().size()+"");
				if (pr.size() > 3) Log.e("pe", pr.get(3).getCities().size()+"");
				// A new adapter is bound so the spinner shows the grown list.
				ArrayAdapter<Province> provinceAdapter = new ArrayAdapter<Province>(SuccessActivity.this,
						R.layout.simple_spinner_item, pr);
				spinnerProvince.setAdapter(provinceAdapter);
				provinceAdapter.notifyDataSetChanged();
				if(default_brand != -1){
					// The +1 offsets past the placeholder at index 0, e.g. a match at array index
					// 2 selects position 3.
					spinnerProvince.setSelection(default_brand+1);
					default_brand = -1;
				}
				break;
			case 2:
				try {
					Log.e("!!!", msg.toString());
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					Log.e("!!!!!!", msg.obj.toString());
					String rtnCode = jsonObject.optString("rtnCode");
					String rtnMsg = jsonObject.optString("rtnMsg");
					// 01 shows the server message and closes the screen; 04 shows it and stays;
					// anything else shows a generic failure.
					if (rtnCode.equals("01")) {
						Toast.makeText(SuccessActivity.this, rtnMsg,Toast.LENGTH_SHORT).show();
						finish();
					} else if (rtnCode.equals("04")) {
						Toast.makeText(SuccessActivity.this, rtnMsg,Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(SuccessActivity.this, "提交失败",Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
}
