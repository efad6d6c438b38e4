/*
 * Lets the user pick a place for a route point or a saved location, and reports the choice by the
 * "tag" intent extra. Each text change runs an asynchronous AMap POI search in
 * MainApplication.atCity, and the results fill the shared list shown by SearchAdapter. Tapping a
 * result records it through DBOpenHand, then hands over name, address, longitude ("jing") and
 * latitude ("wei"). For "home" and "company" these go to SharedPreferences; for "start" and "end"
 * they go to static fields and labels of RoutePlanShowAddressActivity. History rows loaded at
 * startup can be picked the same way, and the two header rows offer "my location" or choosing on a
 * map.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.HistoryInfo;
import com.lanriro.chargingpile.data.Zhan;
import com.lanriro.chargingpile.util.ActivityManagerApplication;
import com.lanriro.chargingpile.util.DBOpenHand;
import com.lanriro.chargingpile.view.AlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RoutePlanSelectAddressActivity extends Activity implements View.OnClickListener , PoiSearch.OnPoiSearchListener{
	/**
	 * lvContent shows live search results and historyList shows saved history; typing a non-empty
	 * query shows the first and hides the second.
	 */
	private ListView lvContent,historyList;
	private SearchAdapter adapter;
	private EditText et_search;
	private ImageView iv_back;
	/**
	 * Latest trimmed search text, read by doSearchQuery when it builds the query.
	 */
	private String keyWord = "";
	private PoiResult poiResult;
	/**
	 * Most recent query; onPoiSearched compares each response against it so answers to older
	 * queries are dropped.
	 */
	private PoiSearch.Query query;
	/**
	 * Read once from the intent and compared with "home", "company", "start" and "end" in every
	 * click handler; those handlers call tag.equals, so the extra must be present.
	 */
	private String tag;
	private PoiSearch poiSearch;
	private int currentPage = 0;
	/**
	 * Assigned only inside the delayed timer task in initViews; the editor-action, scroll,
	 * history-click and back handlers use this field, so they rely on that task having run.
	 */
	private InputMethodManager imm;
	private RelativeLayout rl_mylocation,rl_mapselect;
	/**
	 * Never changed in this class, so result clicks are always handled and SearchAdapter always
	 * hides the row icon.
	 */
	private boolean stype = true;
	private HistoryInfo history;
	/**
	 * Result rows as maps with keys name, address, jing, wei and url; SearchAdapter holds this
	 * same instance, so refilling it and calling notifyDataSetChanged updates the screen.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String,String>>();
	/**
	 * Mirrors the history cursor row by row, so a history click position indexes it directly; the
	 * footer's position equals its size and is ignored.
	 */
	private List<HistoryInfo> hList = new ArrayList<HistoryInfo>();
	private List<Zhan> mList = new ArrayList<Zhan>();
	private Map<String, String> map;
	/**
	 * Footer holding the clear-history button, added only when history rows exist.
	 */
	private View convertView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_plan_select_address);
		// tag must be read before any click handler set up in initViews can run.
		initDatas();
		initViews();
	}
	
	/**
	 * 初始化数据
	 */
	private void initDatas() {
		tag = getIntent().getStringExtra("tag");
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		rl_mapselect = (RelativeLayout) findViewById(R.id.rl_mapselect);
		rl_mapselect.setOnClickListener(this);
		rl_mylocation = (RelativeLayout) findViewById(R.id.rl_mylocation);
		rl_mylocation.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		// The keyboard request is deferred by 100 ms and runs on the Timer's own thread rather
		// than the UI thread; imm is fetched here as well.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				imm = (InputMethodManager) et_search.getContext()
		                .getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et_search, 0);
			}
	    }, 100);

		// An IME action only hides the keyboard and consumes the event; searching needs no trigger
		// here because the text watcher already searches on every change.
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
            	return true;
         	}
     	});
     		
		// On Enter key-down the keyboard is hidden through the decor view's window token, and
		// empty input gets a toast. Returning true consumes the key, and non-empty input needs
		// nothing more because the watcher has already searched.
		et_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm.isActive()){
						View view = getWindow().peekDecorView();//既不是context也不是view，而是window
						if(view != null){
							imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
						}
					}
					// 按回车键
					if(TextUtils.isEmpty(et_search.getText().toString().trim())){
						Toast.makeText(RoutePlanSelectAddressActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				return false;
			}
		});

		// This watcher uses adapter, lvContent and historyList, which are assigned further down in
		// initViews; it only fires once the user types, by which time they exist.
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String newText = s.toString().trim();
				Log.e("newText", newText);
				// Clearing the box empties the results but leaves lvContent visible and the
				// history hidden. Any other text, e.g. "station", starts a fresh search and
				// switches to the results list.
				if (TextUtils.isEmpty(et_search.getText().toString().trim())) {	
					list.clear();
					mList.clear();
					adapter.notifyDataSetChanged();
				} else {
						keyWord = newText;
						doSearchQuery();	
						lvContent.setVisibility(View.VISIBLE);
						historyList.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		lvContent = (ListView) findViewById(R.id.lv_search_list);
		historyList = (ListView) findViewById(R.id.lv_history_list);
		// Scrolling either list hides the soft keyboard.
		lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				View v = getWindow().peekDecorView();//既不是context也不是view，而是window
				if(v != null){
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		
		historyList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				View v = getWindow().peekDecorView();//既不是context也不是view，而是window
				if(v != null){
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		// Selecting a result first records it in the history table (time, keyword = name, type =
		// address, jing, wei). The choice is delivered and the screen closed only when the
		// following history query returns rows.
		lvContent.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (stype) {
					DBOpenHand db = new DBOpenHand(RoutePlanSelectAddressActivity.this, "");
					// Called with the tapped name before the insert; its result is not used here.
					db.queryOne(list.get(position).get("name"));
					ContentValues values = new ContentValues();
					values.put("time", System.currentTimeMillis());
					values.put("keyword", list.get(position).get("name"));
					values.put("type", list.get(position).get("address"));
					values.put("jing", list.get(position).get("jing"));
					values.put("wei", list.get(position).get("wei"));
					db.insert(values);
					Cursor c = db.query();
					System.err.println(c.getCount());
					if (c.getCount() > 0) {
						String[] from = new String[] { "keyword", "type" };
						// The history list is rebound to the new cursor so it would include the
						// just-inserted row.
						SimpleCursorAdapter historyAdapter = new SimpleCursorAdapter(
								RoutePlanSelectAddressActivity.this, R.layout.history_item, c,
								from, new int[] { R.id.search_name, R.id.search_address });
						historyList.setAdapter(historyAdapter);
						// Example: a row {name "A", address "B", jing "116.4", wei "39.9"} with
						// tag "home" is saved as home_name "A", home_address "B", home_jing
						// "116.4", home_wei "39.9" in routeHomeInfo. With "start", the same values
						// go to tv_start and the start_ fields instead.
						if (tag.equals("home")) {
							SharedPreferences mSharedPreferences = getSharedPreferences("routeHomeInfo", MODE_PRIVATE);
							SharedPreferences.Editor editor = mSharedPreferences.edit();
							editor.putString("home_name", list.get(position).get("name"));
							editor.putString("home_address", list.get(position).get("address"));
							editor.putString("home_jing", list.get(position).get("jing"));
							editor.putString("home_wei", list.get(position).get("wei"));
							editor.commit();
						}  else if (tag.equals("company")) {
							SharedPreferences mSharedPreferences = getSharedPreferences("routeCompanyInfo", MODE_PRIVATE);
							SharedPreferences.Editor editor = mSharedPreferences.edit();
							editor.putString("company_name", list.get(position).get("name"));
							editor.putString("company_address", list.get(position).get("address"));
							editor.putString("company_jing", list.get(position).get("jing"));
							editor.putString("company_wei", list.get(position).get("wei"));
							editor.commit();
						} else if (tag.equals("start")) {
							// Writes straight into static views and fields of
							// RoutePlanShowAddressActivity, so that screen's tv_start and tv_end
							// must already be set up.
							RoutePlanShowAddressActivity.tv_start.setText(list.get(position).get("name"));
							RoutePlanShowAddressActivity.start_name = list.get(position).get("name");
							RoutePlanShowAddressActivity.start_address = list.get(position).get("address");
							RoutePlanShowAddressActivity.start_jing = list.get(position).get("jing");
							RoutePlanShowAddressActivity.start_wei = list.get(position).get("wei");
						} else if (tag.equals("end")) {
							RoutePlanShowAddressActivity.tv_end.setText(list.get(position).get("name"));
							RoutePlanShowAddressActivity.end_name = list.get(position).get("name");
							RoutePlanShowAddressActivity.end_address = list.get(position).get("address");
							RoutePlanShowAddressActivity.end_jing = list.get(position).get("jing");
							RoutePlanShowAddressActivity.end_wei = list.get(position).get("wei");
						}
						finish();
					}
				}
			}
		});
		
		// Same hand-over as for search results, but taken from HistoryInfo, where keyword holds
		// the place name and type holds the address. Nothing is written to the database here.
		historyList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= hList.size()) {
					return;
				}
				if (tag.equals("home")) {
					SharedPreferences mSharedPreferences = getSharedPreferences("routeHomeInfo", MODE_PRIVATE);
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putString("home_address", hList.get(position).getType());
					editor.putString("home_name", hList.get(position).getKeyword());
					editor.putString("home_jing", hList.get(position).getJing());
					editor.putString("home_wei", hList.get(position).getWei());
					editor.commit();
				}  else if (tag.equals("company")) {
					SharedPreferences mSharedPreferences = getSharedPreferences("routeCompanyInfo", MODE_PRIVATE);
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putString("company_address", hList.get(position).getType());
					editor.putString("company_name", hList.get(position).getKeyword());
					editor.putString("company_jing", hList.get(position).getJing());
					editor.putString("company_wei", hList.get(position).getWei());
					editor.commit();
				} else if (tag.equals("start")) {
					RoutePlanShowAddressActivity.tv_start.setText(hList.get(position).getKeyword());
					RoutePlanShowAddressActivity.start_address = hList.get(position).getType();
					RoutePlanShowAddressActivity.start_name = hList.get(position).getKeyword();
					RoutePlanShowAddressActivity.start_jing = hList.get(position).getJing();
					RoutePlanShowAddressActivity.start_wei = hList.get(position).getWei();
				} else if (tag.equals("end")) {
					RoutePlanShowAddressActivity.tv_end.setText(hList.get(position).getKeyword());
					RoutePlanShowAddressActivity.end_address = hList.get(position).getType();
					RoutePlanShowAddressActivity.end_name = hList.get(position).getKeyword();
					RoutePlanShowAddressActivity.end_jing = hList.get(position).getJing();
					RoutePlanShowAddressActivity.end_wei = hList.get(position).getWei();
				}
				// finish only schedules closing, so the keyboard hiding below still runs.
				finish();
				View v = getWindow().peekDecorView();//既不是context也不是view，而是window
					if(v != null){
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
		// Initial state: results hidden, history shown, and the adapter bound to the shared list,
		// which starts empty.
		adapter = new SearchAdapter(this, list);
		lvContent.setAdapter(adapter);
		lvContent.setVisibility(View.GONE);
		historyList.setVisibility(View.VISIBLE);
		// History is read once at startup: the loop walks the cursor to its end to build hList.
		// SimpleCursorAdapter then repositions the same cursor itself for each row it shows.
		DBOpenHand db = new DBOpenHand(this, "");
		Cursor c = db.query();
		System.err.println(c.getCount());
		if (c.getCount() > 0) {
			hList.clear();
			while (c.moveToNext()) {
				history = new HistoryInfo();
				history.setKeyword(c.getString(c.getColumnIndex("keyword")));
				history.setType(c.getString(c.getColumnIndex("type")));
				history.setJing(c.getString(c.getColumnIndex("jing")));
				history.setWei(c.getString(c.getColumnIndex("wei")));
				hList.add(history);
			}
			String[] from = new String[] { "keyword", "type" };
			// This local adapter shadows the search adapter field; the clear-history handler below
			// notifies this cursor adapter, not the search one.
			final SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
					R.layout.history_item, c, from, new int[] {
							R.id.search_name, R.id.search_address });
			convertView = LayoutInflater.from(
					getApplicationContext()).inflate(R.layout.item_searchclear,
					null);
			// The footer is added before setAdapter, which ListView requires on older Android
			// versions.
			historyList.addFooterView(convertView);
			TextView tv_clear = (TextView) convertView
					.findViewById(R.id.tv_searchClear);
			tv_clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog(RoutePlanSelectAddressActivity.this).builder()
							.setMsg("您确定要清空搜索历史吗?")
							.setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Confirming drops the history through delTable and hides the
									// history list; hList and the bound cursor are not reloaded
									// here.
									DBOpenHand db = new DBOpenHand(RoutePlanSelectAddressActivity.this, "");
									db.delTable();
									historyList.setVisibility(View.GONE);
									adapter.notifyDataSetChanged();
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									
								}
							}).show();									
				}
			});
			historyList.setAdapter(adapter);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Back hides the keyboard only while the input method is active, then closes the
			// screen without changing any selection.
			if(imm.isActive()){
				View view = getWindow().peekDecorView();//既不是context也不是view，而是window
				if(view != null){
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
			finish();
			break;
		// "My location" stores a fixed label with empty address and coordinate strings, either in
		// preferences or in the route screen's static fields. It then closes the screen.
		case R.id.rl_mylocation:
			if (tag.equals("home")) {
				SharedPreferences mSharedPreferences = getSharedPreferences("routeHomeInfo", MODE_PRIVATE);
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putString("home_name", "家在附近");
				editor.putString("home_address", "");
				editor.putString("home_jing", "");
				editor.putString("home_wei", "");
				editor.commit();
			} else if (tag.equals("company")) {
				SharedPreferences mSharedPreferences = getSharedPreferences("routeCompanyInfo", MODE_PRIVATE);
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putString("company_name", "公司附近");
				editor.putString("company_address", "");
				editor.putString("company_jing", "");
				editor.putString("company_wei", "");
				editor.commit();
			} else if (tag.equals("start")) {
				RoutePlanShowAddressActivity.tv_start.setText("我的位置");
				RoutePlanShowAddressActivity.start_name = "我的位置";
				RoutePlanShowAddressActivity.start_address = "";
				RoutePlanShowAddressActivity.start_jing = "";
				RoutePlanShowAddressActivity.start_wei = "";
			} else if (tag.equals("end")) {
				RoutePlanShowAddressActivity.tv_end.setText("我的位置");
				RoutePlanShowAddressActivity.end_name = "我的位置";
				RoutePlanShowAddressActivity.end_address = "";
				RoutePlanShowAddressActivity.end_jing = "";
				RoutePlanShowAddressActivity.end_wei = "";
			}
			finish();
			break;
		// Map selection forwards the same tag to RouteSelectPointActivity and registers this
		// activity with ActivityManagerApplication under "edit". This screen stays open; a tag
		// outside the four values does nothing.
		case R.id.rl_mapselect:
			if (tag.equals("home")) {
				Intent intent = new Intent(RoutePlanSelectAddressActivity.this, RouteSelectPointActivity.class);
				intent.putExtra("tag", "home");
				ActivityManagerApplication.addDestoryActivity(RoutePlanSelectAddressActivity.this, "edit");
				startActivity(intent);
			}  else if (tag.equals("company")) {
				Intent intent = new Intent(RoutePlanSelectAddressActivity.this, RouteSelectPointActivity.class);
				intent.putExtra("tag", "company");
				ActivityManagerApplication.addDestoryActivity(RoutePlanSelectAddressActivity.this, "edit");
				startActivity(intent);
			} else if (tag.equals("start")) {
				Intent intent = new Intent(RoutePlanSelectAddressActivity.this, RouteSelectPointActivity.class);
				intent.putExtra("tag", "start");
				ActivityManagerApplication.addDestoryActivity(RoutePlanSelectAddressActivity.this, "edit");
				startActivity(intent);
			} else if (tag.equals("end")) {
				Intent intent = new Intent(RoutePlanSelectAddressActivity.this, RouteSelectPointActivity.class);
				intent.putExtra("tag", "end");
				ActivityManagerApplication.addDestoryActivity(RoutePlanSelectAddressActivity.this, "edit");
				startActivity(intent);
			}
			break;
		}
	}
	
	/**
	 * Each call starts over at page 0 with no POI type filter, up to 20 items, in
	 * MainApplication.atCity. It replaces query and poiSearch, so only the newest request's answer
	 * passes the check in onPoiSearched.
	 */
	protected void doSearchQuery() {
		currentPage = 0;
		query = new PoiSearch.Query(keyWord, "", MainApplication.atCity);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
		
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Only code 1000 is handled; any other code, or a null result, leaves the list unchanged
		// and shows no message.
		if (rCode == 1000) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					// This local list of POIs shadows the mList field.
					List<PoiItem> mList = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始

					poiResult.getSearchSuggestionCitys();
					
					if (mList != null && mList.size() > 0) {
						list.clear();
						// Coordinates become strings by concatenation, e.g. longitude 116.397
						// becomes "116.397". url is always empty here, so rows would show the
						// default image. An exception mid-loop leaves the rows added so far in
						// list and skips the notify.
						try {
							for (int i = 0; i < mList.size(); i++) {
								map = new HashMap<String, String>();
								map.put("name",
										mList.get(i).getTitle());
								Log.e("name",
										mList.get(i).getTitle());
								map.put("address",
										mList.get(i).getSnippet());
								Log.e("address",
										mList.get(i)
												.getSnippet());
								map.put("jing",
										mList.get(i).getLatLonPoint()
												.getLongitude()
												+ "");
								Log.e("jing",
										mList.get(i).getLatLonPoint()
												.getLongitude()
												+ "");
								map.put("wei",
										mList.get(i)
												.getLatLonPoint()
												.getLatitude()
												+ "");
								Log.e("wei",
										mList.get(i).getLatLonPoint()
												.getLatitude()
												+ "");
								map.put("url", "");
								list.add(map);
							}
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// An empty or missing page of POIs shows a toast and clears the previous
						// results.
						Toast.makeText(this, "抱歉，未找到结果",
								Toast.LENGTH_SHORT).show();
						list.clear();
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	/**
	 * Displays the map rows of the list it is given. It keeps that exact instance, so the
	 * activity's later changes to it are what getCount and getView see; ids are simply positions.
	 */
	public class SearchAdapter extends BaseAdapter {

		private Context context;
		private List<Map<String, String>> list;
		public SearchAdapter(Context context, List<Map<String, String>> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the holder stored in the view's tag, so findViewById runs only
			// when a row view is first inflated.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_search, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.search_name);
				viewHolder.address = (TextView) convertView.findViewById(R.id.search_address);
				viewHolder.zhan = (ImageView) convertView.findViewById(R.id.search_zhan);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.name.setText(list.get(position).get("name"));
			viewHolder.address.setText(list.get(position).get("address"));
			// With stype true the icon is hidden. Otherwise a non-empty url is loaded through
			// Universal Image Loader with memory and disk caching, and the default drawable is
			// used while loading, on failure, or when the url is empty.
			if (stype) {
				viewHolder.zhan.setVisibility(View.GONE);
			} else {
				viewHolder.zhan.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(list.get(position).get("url")))
				{
					ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RoutePlanSelectAddressActivity.this));
					DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
					builder.cacheInMemory(true);
					builder.cacheOnDisc(true);
					builder.showStubImage(R.drawable.image_default);
					builder.showImageForEmptyUri(R.drawable.image_default);
					builder.showImageOnFail(R.drawable.image_default);
					builder.displayer(new RoundedBitmapDisplayer(0));
					ImageLoader.getInstance().displayImage(list.get(position).get("url"), viewHolder.zhan, builder.build());
				}
				else
					viewHolder.zhan.setImageResource(R.drawable.image_default);
			}
			return convertView;
		}
		class ViewHolder {
			TextView name,address;
			ImageView zhan;
		}
	}

	@Override
	protected void onResume() {
		// No work beyond the base class; lists are not refreshed on return from the map selection
		// screen.
		super.onResume();
	}
}
