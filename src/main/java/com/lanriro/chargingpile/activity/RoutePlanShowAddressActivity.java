/*
 * Lets the user choose a route's start and end, swap them and open the route map, and also shows
 * the route preferences, saved home and company shortcuts, and a list of past routes. The start
 * and end details live in public static fields that outlive any one instance. The two text views
 * show only the labels, and the swap button exchanges just those labels while counting presses.
 * Clicking start or end first brings the fields in line with the labels through applySwap, and
 * submit uses the parity of the count to decide which set of fields is the origin. Each submit
 * writes a row to the route history database, and onResume reloads that table into RouteAdapter,
 * whose rows reopen the map directly.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.RouteInfo;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DBOpenHandlerRoute;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.view.AlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 路径规划界面
 */
public class RoutePlanShowAddressActivity extends Activity implements View.OnClickListener {

	/** 起点 tv_start 终点tv_end **/
	private ImageView iv_back, iv_jiaohuan;
	private TextView tv_go_history, tv_submit, tv_home, tv_company, tv_dbyd, tv_bmsf, tv_bzgs, tv_gsyx, tv_default;
	private RelativeLayout rl_usually_address, rl_home, rl_company;
	/**
	 * Public and static, so the two labels can be reached without an instance; they point at the
	 * views of whichever instance last ran initViews.
	 */
	public static TextView tv_start, tv_end;
	/**
	 * Start point data held at class level; the defaults are the current-location label with the
	 * other three fields empty, and both back paths restore exactly these values.
	 */
	public static String start_name = "我的位置",start_address = "",start_jing = "",start_wei = "";
	/**
	 * End point data; it starts empty, and submit replaces end_name with the current-location
	 * label if it is still empty.
	 */
	public static String end_name = "",end_address = "",end_jing = "",end_wei = "";
	/**
	 * Saved home entry, loaded from preferences by getSpData on every onResume; an empty home_name
	 * means no home has been set.
	 */
	private String home_name, home_address, home_jing, home_wei;
	private String company_name, company_address, compang_jing, company_wei;
	private LinearLayout ll_setting;
	/**
	 * Request code for the preference screen; onActivityResult acts only on this code together
	 * with RESULT_OK.
	 */
	public static final int REQUSET = 11;
	private ListView historyList;
	/**
	 * Backing list for RouteAdapter; onResume clears and refills it from the database, and the
	 * adapter keeps a reference to this same list.
	 */
	private List<RouteInfo> hList = new ArrayList<RouteInfo>();
	private RouteInfo history;
	private RouteAdapter adapter;
	/**
	 * Footer view that holds the clear-history button; inside the adapter, getView's parameter of
	 * the same name hides this field.
	 */
	private View convertView = null;
	// 起终点交换次数，为奇数时提交的起终点互换
	private int swapCount = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_plan_show_address);
		BarColorUtil.initStatusBarColor(this);
		initViews();
	}

	private void initViews() {
		tv_go_history = (TextView) findViewById(R.id.tv_go_history);
		tv_go_history.setOnClickListener(this);
		ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
		ll_setting.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_jiaohuan = (ImageView) findViewById(R.id.iv_jiaohuan);
		iv_jiaohuan.setOnClickListener(this);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_start.setOnClickListener(this);
		tv_end = (TextView) findViewById(R.id.tv_end);
		tv_end.setOnClickListener(this);
		// Only tv_end is watched. A swap sets tv_start first and tv_end second, so when this fires
		// both labels already hold their new text.
		tv_end.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Grey and disabled if either label is empty, green and enabled otherwise;
				// tv_submit is assigned below this listener, which works because the callback runs
				// only on later text changes, after initViews has finished.
				if (tv_end.getText().toString().equals("") || tv_start.getText().toString().equals("")) {
					tv_submit.setBackgroundResource(R.color.huise);
					tv_submit.setEnabled(false);
				} else {
					tv_submit.setBackgroundResource(R.color.lvse);
					tv_submit.setEnabled(true);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.e("end==", tv_end.getText().toString());
				if (tv_end.getText().toString().equals("") || tv_start.getText().toString().equals("")) {
					tv_submit.setBackgroundResource(R.color.huise);
					tv_submit.setEnabled(false);
				} else {
					tv_submit.setBackgroundResource(R.color.lvse);
					tv_submit.setEnabled(true);
				}
			}
		});
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		rl_usually_address = (RelativeLayout) findViewById(R.id.rl_usually_address);
		rl_usually_address.setOnClickListener(this);
		rl_home = (RelativeLayout) findViewById(R.id.rl_home);
		rl_home.setOnClickListener(this);
		rl_company = (RelativeLayout) findViewById(R.id.rl_company);
		rl_company.setOnClickListener(this);
		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_company = (TextView) findViewById(R.id.tv_company);

		historyList = (ListView) findViewById(R.id.lv_history_list);

		// Taps on history rows are handled by the rl_route listener set in RouteAdapter.getView;
		// this item listener has an empty body.
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// The footer is attached once here, before onResume sets any adapter, and stays under
		// whichever RouteAdapter is set later.
		convertView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.item_searchclear, null);
		historyList.addFooterView(convertView);
		TextView tv_searchClear = (TextView) convertView.findViewById(R.id.tv_searchClear);
		tv_searchClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new AlertDialog(RoutePlanShowAddressActivity.this).builder().setMsg("您确定要清空搜索历史吗?")
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Removes the stored history and hides the list; hList is not
								// cleared here, so the list stays hidden until onResume finds rows
								// again.
								new DBOpenHandlerRoute(RoutePlanShowAddressActivity.this,"").delTable();
								historyList.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View view) {

					}
				}).show();
			}
		});
		tv_default = (TextView) findViewById(R.id.tv_default);
		tv_dbyd = (TextView) findViewById(R.id.tv_dbyd);
		tv_bmsf = (TextView) findViewById(R.id.tv_bmsf);
		tv_bzgs = (TextView) findViewById(R.id.tv_bzgs);
		tv_gsyx = (TextView) findViewById(R.id.tv_gsyx);
	}
	/**
	 * 根据设置的偏好显示对应的控件
	 */
	private void showSettingViews() {
		// All four preference flags are read again on every call, so the display follows the
		// latest saved choice.
		boolean dbyd = ProfileManager.getInstance().getDbyd(getApplicationContext());
		boolean bmsf = ProfileManager.getInstance().getBmsf(getApplicationContext());
		boolean bzgs = ProfileManager.getInstance().getBzgs(getApplicationContext());
		boolean gsyx = ProfileManager.getInstance().getGsyx(getApplicationContext());
		// Example: with only bmsf set, tv_default is hidden, tv_bmsf is shown and the other three
		// are hidden; with none set, only tv_default shows.
		if (dbyd || bmsf || bzgs || gsyx) {// 如果有偏好设置
			tv_default.setVisibility(View.GONE);
			tv_dbyd.setVisibility(View.GONE);
			tv_bmsf.setVisibility(View.GONE);
			tv_bzgs.setVisibility(View.GONE);
			tv_gsyx.setVisibility(View.GONE);
			if (dbyd) {
				tv_dbyd.setVisibility(View.VISIBLE);
			}
			if (bmsf) {
				tv_bmsf.setVisibility(View.VISIBLE);
			}
			if (bzgs) {
				tv_bzgs.setVisibility(View.VISIBLE);
			}
			if (gsyx) {
				tv_gsyx.setVisibility(View.VISIBLE);
			}
		} else {
			tv_default.setVisibility(View.VISIBLE);
			tv_dbyd.setVisibility(View.GONE);
			tv_bmsf.setVisibility(View.GONE);
			tv_bzgs.setVisibility(View.GONE);
			tv_gsyx.setVisibility(View.GONE);
		}
	}

	// 获取家和公司存储的信息
	private void getSpData() {
		// Home and company use two separate preference files; a missing key yields an empty
		// string, which onResume and the home and company clicks treat as not set.
		SharedPreferences homeSp = getSharedPreferences("routeHomeInfo", MODE_PRIVATE);
		home_name = homeSp.getString("home_name", "");
		home_address = homeSp.getString("home_address", "");
		home_jing = homeSp.getString("home_jing", "");
		home_wei = homeSp.getString("home_wei", "");

		SharedPreferences companySp = getSharedPreferences("routeCompanyInfo", MODE_PRIVATE);
		company_name = companySp.getString("company_name", "");
		company_address = companySp.getString("company_address", "");
		compang_jing = companySp.getString("company_jing", "");
		company_wei = companySp.getString("company_wei", "");
	}
	
	// 奇数次交换时，把静态的起终点字段按显示的文字对调，并将计数清零
	private void applySwap() {
		// Odd parity means the labels are exchanged relative to the fields, so the fields are
		// swapped to match; even parity leaves them as they are. Example: three presses give
		// swapCount 3, so the fields are exchanged once; two presses change nothing.
		if (swapCount % 2 != 0) {
			String n = start_name, a = start_address, j = start_jing, w = start_wei;
			start_name = end_name; start_address = end_address; start_jing = end_jing; start_wei = end_wei;
			end_name = n; end_address = a; end_jing = j; end_wei = w;
		}
		// Resetting here makes the current fields the reference point for any later swap presses.
		swapCount = 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clears the class-level start and end data before finishing, because static fields
		// outlive this activity and would otherwise prefill the next visit.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			start_name = "我的位置";
			start_address = "";
			start_jing = "";
			start_wei = "";
			end_name = "";
			end_address = "";
			end_jing = "";
			end_wei = "";
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled preference screen leaves the display as it is, although onResume refreshes
		// it anyway on return.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUSET) {
			showSettingViews();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Same reset as the back key, plus resetting both labels, before closing.
			start_name = "我的位置";
			start_address = "";
			start_jing = "";
			start_wei = "";
			end_name = "";
			end_address = "";
			end_jing = "";
			end_wei = "";
			tv_start.setText("我的位置");
			tv_end.setText(end_name);
			finish();
			break;
		case R.id.iv_jiaohuan:
			// Only the labels are exchanged; the static fields stay put, and the parity of
			// swapCount records whether the labels are reversed relative to them.
			swapCount++;
			String end_ad = tv_end.getText().toString();
			String start_ad = tv_start.getText().toString();
			tv_start.setText(end_ad);
			tv_end.setText(start_ad);
			break;
		case R.id.tv_start:
			// Choosing a new start point first aligns the fields with the displayed texts and
			// resets the parity, so the current fields count as unswapped.
			applySwap();
			Intent intent = new Intent(this, RoutePlanSelectAddressActivity.class);
			intent.putExtra("tag", "start");
			startActivity(intent);
			break;
		case R.id.tv_end:
			// Choosing a new end point aligns the fields and resets the parity in the same way
			// as choosing a start point.
			applySwap();
			Intent i = new Intent(this, RoutePlanSelectAddressActivity.class);
			i.putExtra("tag", "end");
			startActivity(i);
			break;
		case R.id.ll_setting:
			HashMap<String, String> map = new HashMap<String, String>();
			MobclickAgent.onEvent(getApplicationContext(), "0302", map.put("type", ""));
			// Opened for a result with REQUSET, so onActivityResult refreshes the preference tags
			// when it returns OK.
			Intent settingIntent = new Intent(this, RoutePreferenceActivity.class);
			startActivityForResult(settingIntent, REQUSET);
			break;
		case R.id.tv_go_history: // 查看历史记录
			// History needs a logged-in user; otherwise the login screen opens along with a
			// prompt.
			if(MainApplication.isLogin()){
				MobclickAgent.onEvent(getApplicationContext(), "0303");
				Intent gohistory = new Intent(getApplicationContext(), RouteHistoryListActivity.class);
				startActivity(gohistory);
			}else{
				startActivity(new Intent(getApplicationContext(), LoginActivity.class));
				ToastUtil.showToast(getApplicationContext(), "请先登录", 0);
			}
			break;
		case R.id.rl_usually_address: // 进入常用地址界面
			Intent intent2 = new Intent(RoutePlanShowAddressActivity.this, RouteEditAddressActivity.class);
			startActivity(intent2);
			break;
		case R.id.rl_home: // 判断是否访问网络，是设置终点，否则不能设置终点
			// Without a network connection the click ends here, before the analytics event is
			// sent.
			if (!NetUtil.CheckNetwork(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), "请求失败，当前无网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			MobclickAgent.onEvent(getApplicationContext(), "0305");
			// With no saved home, the address picker opens tagged home. Otherwise the map opens
			// straight away, from the current-location label (other start fields empty) to the
			// saved home.
			if (home_name.equals("")) {
				Intent intent3 = new Intent(RoutePlanShowAddressActivity.this, RoutePlanSelectAddressActivity.class);
				intent3.putExtra("tag", "home");
				startActivity(intent3);
			} else {
				Intent intent4 = new Intent(RoutePlanShowAddressActivity.this, RoutePlanMapActivity.class);
				intent4.putExtra("start_name", "我的位置");
				intent4.putExtra("start_address", "");
				intent4.putExtra("start_jing", "");
				intent4.putExtra("start_wei","");
				
				intent4.putExtra("end_name", home_name);
				intent4.putExtra("end_address", home_address);
				intent4.putExtra("end_jing", home_jing);
				intent4.putExtra("end_wei", home_wei);
				intent4.putExtra("save_id", "0"); 
				startActivity(intent4);
			}
			break;
		case R.id.rl_company: // 判断是否访问网络，是设置终点，否则不能设置终点
			if (!NetUtil.CheckNetwork(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), "请求失败，当前无网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			MobclickAgent.onEvent(getApplicationContext(), "0306");
			// Same choice as for home: picker tagged company if nothing is saved, otherwise the
			// map from the current-location label to the saved company.
			if (company_name.equals("")) {
				Intent intent5 = new Intent(RoutePlanShowAddressActivity.this, RoutePlanSelectAddressActivity.class);
				intent5.putExtra("tag", "company");
				startActivity(intent5);
			} else {
				Intent intent6 = new Intent(RoutePlanShowAddressActivity.this, RoutePlanMapActivity.class);
				intent6.putExtra("start_name", "我的位置"); 
				intent6.putExtra("start_address", ""); 
				intent6.putExtra("start_jing", ""); 
				intent6.putExtra("start_wei", ""); 

				intent6.putExtra("end_name", company_name);
				intent6.putExtra("end_address", company_address);
				intent6.putExtra("end_jing", compang_jing);
				intent6.putExtra("end_wei", company_wei);
				intent6.putExtra("save_id", "0");
				startActivity(intent6);
			}
			break;
		case R.id.tv_submit:
			if (!NetUtil.CheckNetwork(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), "请求失败，当前无网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			// An empty start or end name falls back to the current-location label before it is
			// stored and sent.
			if(start_name.equals("") || start_name == null) start_name = "我的位置";
			if(end_name.equals("") || end_name == null) end_name = "我的位置";
			// Even parity means the labels match the fields, so the fields are stored and sent as
			// they are; the odd branch below swaps roles to match what the labels show.
			if (swapCount % 2 == 0) {
				DBOpenHandlerRoute dbHelper = new DBOpenHandlerRoute(RoutePlanShowAddressActivity.this,"");
				Log.e("!!!", tv_start.getText().toString() + "---" + tv_end.getText().toString());
				dbHelper.queryOne(tv_start.getText().toString(), tv_end.getText().toString());
				ContentValues args = new ContentValues();
				// Each submit inserts a new history row stamped with the current time in
				// milliseconds.
				args.put("time", System.currentTimeMillis());
				args.put("start_name", start_name);
				args.put("start_address", start_address);
				args.put("start_jing", start_jing);
				args.put("start_wei", start_wei);
				args.put("end_name", end_name);
				args.put("end_address", end_address);
				args.put("end_jing", end_jing);
				args.put("end_wei", end_wei);
				dbHelper.insert(args);
				Cursor cur = dbHelper.query();
				System.err.println(cur.getCount());
				// If the table still reads back empty after the insert, the map is not opened.
				if (cur.getCount() <= 0) {
					return;
				}
				historyList.setAdapter(adapter);
				// Every map launch from this screen passes save_id as "0".
				Intent i1 = new Intent(RoutePlanShowAddressActivity.this, RoutePlanMapActivity.class);
				i1.putExtra("start_name", start_name);
				i1.putExtra("start_address", start_address);
				i1.putExtra("start_jing", start_jing);
				i1.putExtra("start_wei", start_wei);

				i1.putExtra("end_name", end_name);
				i1.putExtra("end_address", end_address);
				i1.putExtra("end_jing", end_jing);
				i1.putExtra("end_wei", end_wei);
				i1.putExtra("save_id", "0");
				startActivity(i1);
				MobclickAgent.onEvent(getApplicationContext(), "0304");
			}else{
				// Mirror of the even branch, with start and end fields exchanged in both the
				// stored row and the extras; the static fields themselves are not swapped, and
				// swapCount keeps its value.
				DBOpenHandlerRoute dbHelper = new DBOpenHandlerRoute(RoutePlanShowAddressActivity.this,"");
				Log.e("!!!", tv_start.getText().toString() + "---" + tv_end.getText().toString());
				dbHelper.queryOne(tv_start.getText().toString(), tv_end.getText().toString());
				ContentValues args = new ContentValues();
				args.put("time", System.currentTimeMillis());
				args.put("start_name", end_name);
				args.put("start_address", end_address);
				args.put("start_jing", end_jing);
				args.put("start_wei", end_wei);
				args.put("end_name", start_name);
				args.put("end_address", start_address);
				args.put("end_jing", start_jing);
				args.put("end_wei", start_wei);
				dbHelper.insert(args);
				Cursor cur = dbHelper.query();
				System.err.println(cur.getCount());
				if (cur.getCount() <= 0) {
					return;
				}
				historyList.setAdapter(adapter);
				Intent i11 = new Intent(RoutePlanShowAddressActivity.this, RoutePlanMapActivity.class);
				i11.putExtra("start_name", end_name);
				i11.putExtra("start_address", end_address);
				i11.putExtra("start_jing", end_jing);
				i11.putExtra("start_wei", end_wei);

				i11.putExtra("end_name", start_name);
				i11.putExtra("end_address", start_address);
				i11.putExtra("end_jing", start_jing);
				i11.putExtra("end_wei", start_wei);
				i11.putExtra("save_id", "0");
				startActivity(i11);
				MobclickAgent.onEvent(getApplicationContext(), "0304");
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Preferences and the saved home and company are read again on every resume, so changes
		// made on other screens show when the user returns.
		showSettingViews();// 显示偏好设置
		MobclickAgent.onResume(this);
		getSpData();
		if (!home_name.equals("")) {
			tv_home.setText(home_name);
		} else {
			tv_home.setText("请设置家的位置");
		}
		if (!company_name.equals("")) {
			tv_company.setText(company_name);
		} else {
			tv_company.setText("请设置公司的位置");
		}
		// This only enables the button; disabling is left to the tv_end watcher.
		if (!tv_start.getText().toString().equals("") && !tv_end.getText().toString().equals("")) {
			tv_submit.setBackgroundResource(R.color.lvse);
			tv_submit.setEnabled(true);
		}
		// Uses the shared handler instance; an empty table returns early, leaving the list and any
		// previous adapter as they were.
		Cursor cur = DBOpenHandlerRoute.getInstance(RoutePlanShowAddressActivity.this,"").query();
		System.err.println(cur.getCount());
		if (cur.getCount() <= 0) {
			return;
		}
		// The list is rebuilt from scratch on each resume, so rows inserted by submit or removed
		// by clearing are reflected; row order follows the cursor.
		hList.clear();
		while (cur.moveToNext()) {
			history = new RouteInfo();
			history.setStart_name(cur.getString(cur.getColumnIndex("start_name")));
			history.setStart_address(cur.getString(cur.getColumnIndex("start_address")));
			history.setStart_jing(cur.getString(cur.getColumnIndex("start_jing")));
			history.setStart_wei(cur.getString(cur.getColumnIndex("start_wei")));
			history.setEnd_name(cur.getString(cur.getColumnIndex("end_name")));
			history.setEnd_address(cur.getString(cur.getColumnIndex("end_address")));
			history.setEnd_jing(cur.getString(cur.getColumnIndex("end_jing")));
			history.setEnd_wei(cur.getString(cur.getColumnIndex("end_wei")));
			hList.add(history);

		}
		Log.e("size===", hList.size() + "");
		// A new adapter is built over the refilled list, and the list is made visible again in
		// case the clear action hid it.
		adapter = new RouteAdapter(this, hList);
		historyList.setAdapter(adapter);
		historyList.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Adapter over the history rows; it keeps the passed list itself rather than a copy, and a tap
	 * on a row opens the map with that row's stored start and end.
	 */
	public class RouteAdapter extends BaseAdapter {
		private Context context;
		private List<RouteInfo> list;

		public RouteAdapter(Context context, List<RouteInfo> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since rows have no stable key.
			return position;
		}

		class ViewHolder {
			TextView name;
			RelativeLayout rl_route;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			RouteAdapter.ViewHolder holder;
			// Standard view-holder reuse: the two child views are inflated and cached once, then
			// read back from the tag on recycled rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(R.layout.route_item, null);
				holder = new RouteAdapter.ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.tv_route);
				holder.rl_route = (RelativeLayout) convertView.findViewById(R.id.rl_route);
				convertView.setTag(holder);
			} else {
				holder = (RouteAdapter.ViewHolder) convertView.getTag();
			}
			// Example: start A and end B render as A in grey #888888 followed by " — B" in dark
			// #222222.
			String from = list.get(position).getStart_name();
			String adds = " — " + list.get(position).getEnd_name();
			String text = "<font color='#888888'>" + from + "</font>";
			String lin = "<font color='#222222'>" + adds + "</font>";
			Spanned sp = Html.fromHtml(text + lin);
			holder.name.setText(sp);
			holder.rl_route.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The network check runs at tap time, not when the row is drawn.
					if (!NetUtil.CheckNetwork(getApplicationContext())) {
						Toast.makeText(getApplicationContext(), "请求失败，当前无网络连接", Toast.LENGTH_SHORT).show();
						return;
					}
					// position is final, so this listener opens the route of the row it was bound
					// to.
					Intent i2 = new Intent(getApplicationContext(), RoutePlanMapActivity.class);
					i2.putExtra("start_name", list.get(position).getStart_name());
					i2.putExtra("start_address", list.get(position).getStart_address());
					i2.putExtra("start_jing", list.get(position).getStart_jing());
					i2.putExtra("start_wei", list.get(position).getStart_wei());

					i2.putExtra("end_name", list.get(position).getEnd_name());
					i2.putExtra("end_address", list.get(position).getEnd_address());
					i2.putExtra("end_jing", list.get(position).getEnd_jing());
					i2.putExtra("end_wei", list.get(position).getEnd_wei());
					i2.putExtra("save_id", "0");
					startActivity(i2);
				}
			});
			return convertView;
		}
	}
}
