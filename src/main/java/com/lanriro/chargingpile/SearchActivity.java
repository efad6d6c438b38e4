/*
 * Search screen that sends each non-empty edit of the search box as an asynchronous AMap POI query
 * for the city in MainApplication.atCity and lists the results, while keeping past picks in a
 * local database shown as a history list. The boolean intent extra "searchtype" (default true)
 * selects the mode. In that mode, tapping a result writes it to history and returns its name,
 * longitude ("jing") and latitude ("wei") to the caller with result code 101. Otherwise the tap
 * opens ZhanDetailsNew. The field keyWord is set by the text listeners and read by doSearchQuery,
 * and onPoiSearched refills the list that SearchAdapter renders, so the two lists must be mutated
 * in place.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.HistoryInfo;
import com.lanriro.chargingpile.data.Zhan;
import com.lanriro.chargingpile.util.DBOpenHandler;
import com.lanriro.chargingpile.view.AlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends Activity implements View.OnClickListener,
		Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener {

	private ImageView ivClear;
	private EditText etSearch;
	ListView historyList;
	private TextView searchAddress,searchZhan;
	private TextView tvSearch;
	private ImageView iv_back;
	InputMethodManager imm;
	private LinearLayout ll_menu,ll_address,ll_zhan;
	private ListView lvContent;
	private SearchAdapter adapter;
	/**
	 * Backing list for lvContent; the same instance is handed to SearchAdapter, so onPoiSearched
	 * clears and refills it and then calls notifyDataSetChanged rather than replacing it.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> history_list = new ArrayList<Map<String, String>>();
	private Map<String, String> map, history_map;
	private HistoryInfo history;
	private List<Zhan> mList =new ArrayList<Zhan>();
	/**
	 * History rows read from the same cursor that feeds the history adapter, in cursor order, so
	 * index n here matches list position n in historyList.
	 */
	private List<HistoryInfo> hList = new ArrayList<HistoryInfo>();
	private View convertView=null;
	private PoiResult poiResult; // poi返回的结果
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;
	/**
	 * Mode flag read once in onCreate; true means pick-and-return with history, false means open
	 * station details and show the station icon in each row.
	 */
	private boolean stype=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		stype = getIntent().getBooleanExtra("searchtype", true);
		initView();
	}
	private void Test(double j){
		String s = String.valueOf(j);  
		s=s.substring(s.indexOf('.')+1);
		Log.e("int===", s.length()+"");
	}

	private void initView() {
		tvSearch = (TextView) findViewById(R.id.tv_search);
		tvSearch.setOnClickListener(this);
		ivClear = (ImageView) findViewById(R.id.iv_search_clear);
		ivClear.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		etSearch = (EditText) findViewById(R.id.et_search);
		etSearch.setOnClickListener(new View.OnClickListener(){

		// Re-reads the history table each time the search box is tapped and rebuilds both hList
		// and the history adapter, so the two stay aligned by position.
		public void onClick(View v) {
            DBOpenHandler db ;
            db=new DBOpenHandler(SearchActivity.this, "");
			
			 //查询数据
			 Cursor c=db.query();
			 
			 System.err.println(c.getCount());
			 if(c.getCount()>0){
		    		String[] from={"keyword","type"};
		    		int[] to={R.id.search_name,R.id.search_address};
		    		hList.clear();
		    		// The loop leaves the cursor past its last row, but SimpleCursorAdapter
		    		// repositions the cursor itself for each row, so the same cursor can still be
		    		// handed to it.
		    		while(c.moveToNext()){
		    			history = new HistoryInfo();
		    			history.setIds(c.getString(c.getColumnIndex("keyword")));
		    			history.setJing(c.getString(c.getColumnIndex("jing")));
		    			history.setWei(c.getString(c.getColumnIndex("wei")));
		    			hList.add(history);
		    		}
		    		SimpleCursorAdapter adapter=new SimpleCursorAdapter(SearchActivity.this, R.layout.history_item, c, from, to);
		    		historyList.setAdapter(adapter);
		    	}
		}}
		);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			// Returning true consumes every editor action, so the keyboard's action key only hides
			// the keyboard and never starts a search.
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
				return true;
			}
		});
		
		etSearch.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String newText = s.toString().trim();
				Log.e("newText", newText);
				// Searching on each text change means every keystroke issues a new query;
				// onPoiSearched drops responses whose query is no longer the current one, so only
				// the latest keystroke's results are shown.
				if (!TextUtils.isEmpty(etSearch.getText().toString().trim())){
					keyWord = newText;
					doSearchQuery();
						lvContent.setVisibility(View.VISIBLE);
						historyList.setVisibility(View.GONE);
				}else{
					list.clear();
					mList.clear();
					adapter.notifyDataSetChanged();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
		etSearch.setOnKeyListener(new View.OnKeyListener() {
			// Enter key-down hides the keyboard and warns on empty input, but it does not search;
			// the search itself runs from onTextChanged or the search button.
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction()==KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						View view = getWindow().peekDecorView();
						if (view != null) { // 隐藏软件盘
							imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
						}
					}
					if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
						Toast.makeText(SearchActivity.this, "搜索内容不能为空",
								Toast.LENGTH_SHORT).show();
					}
					flag=true;
				}
				return flag;
			}
		});
		historyList=(ListView) findViewById(R.id.lv_history_list);
		lvContent = (ListView) findViewById(R.id.lv_search_list);
		// Any scroll state change on either list hides the keyboard; imm is read here only when
		// the listener fires, after initView has assigned it.
		lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				View win = getWindow().peekDecorView();
				if (win != null) { // 隐藏软件盘
					imm.hideSoftInputFromWindow(win.getWindowToken(), 0);
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		historyList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				View win = getWindow().peekDecorView();
				if (win != null) { // 隐藏软件盘
					imm.hideSoftInputFromWindow(win.getWindowToken(), 0);
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		adapter = new SearchAdapter(this, list);
		lvContent.setAdapter(adapter);
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            // Returns the tapped history entry to the caller with code 101 and the same extras
	            // that a search pick returns, so the caller handles both alike.
	            public void onItemClick(AdapterView<?> adapterView, View view,
	                    int position, long l) {
					Intent intent = new Intent();
					intent.putExtra("zhan_name",hList.get(position).getKeyword());
		    		intent.putExtra("jing",hList.get(position).getJing());
		    		intent.putExtra("wei",hList.get(position).getWei());
		    		setResult(101, intent);
					finish();
					View win = getWindow().peekDecorView();
					if (win != null) { // 隐藏软件盘
						imm.hideSoftInputFromWindow(win.getWindowToken(), 0);
					}
	            }
	        });
	    
	    lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // In pick mode, position indexes list, which holds the maps built by onPoiSearched; in
            // the other mode the same position is used to index mList.
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long l) {
            	if(stype){
	            	DBOpenHandler db ;
		            db=new DBOpenHandler(SearchActivity.this, "");
					
					db.queryOne(etSearch.getText().toString());
					
		            //插入一條数据
		            ContentValues cv=new ContentValues();
		            cv.put("time", System.currentTimeMillis());
		            cv.put("keyword", list.get(position).get("name"));//内容体
		            cv.put("type", list.get(position).get("address"));
		            cv.put("jing", list.get(position).get("jing"));
		            cv.put("wei", list.get(position).get("wei"));
		            db.insert(cv);
		            //查询数据
		            Cursor c=db.query();
		            
		            System.err.println(c.getCount());
		            if(c.getCount()>0){
		        		String[] from={"keyword","type"};
		        		SimpleCursorAdapter adapter=new SimpleCursorAdapter(SearchActivity.this, R.layout.history_item, c, from, new int[]{R.id.search_name,R.id.search_address});
		        		historyList.setAdapter(adapter);
		    
		        		Intent intent = new Intent();
		        		intent.putExtra("zhan_name",list.get(position).get("name"));
			    		intent.putExtra("jing",list.get(position).get("jing"));
			    		intent.putExtra("wei",list.get(position).get("wei"));
			    		Log.e("jing", list.get(position).get("jing"));
			    		Log.e("wei", list.get(position).get("wei"));
			    		setResult(101, intent);
			    		View win = getWindow().peekDecorView();
						if (win != null) { // 隐藏软件盘
							imm.hideSoftInputFromWindow(win.getWindowToken(), 0);
						}
			    		finish();
		        	}
            	}else{
					Intent intent = new Intent(SearchActivity.this,
						ZhanDetailsNew.class);
					intent.putExtra("zhan", (Serializable) mList.get(position));
					startActivity(intent);
            	}
            }
        });
		// imm is fetched here, after the listeners above are registered; they only read it when
		// they fire, which is after initView returns.
		try {
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (!imm.isActive()) {
				ll_menu.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The screen opens showing history; the first non-empty text change swaps in the results
		// list.
		lvContent.setVisibility(View.GONE);
		historyList.setVisibility(View.VISIBLE);
		
		DBOpenHandler db ;
    	db=new DBOpenHandler(SearchActivity.this, "");
		 //查询数据
		 Cursor c=db.query();
		 
		 System.err.println(c.getCount());
		 if(c.getCount()>0){
			hList.clear();
	    	while(c.moveToNext()){
	    			history = new HistoryInfo();
	    			history.setIds(c.getString(c.getColumnIndex("keyword")));
	    			history.setJing(c.getString(c.getColumnIndex("jing")));
	    			history.setWei(c.getString(c.getColumnIndex("wei")));
	    			hList.add(history);
	    	}
	    	String[] from={"keyword","type"};
    	    final SimpleCursorAdapter adapter=new SimpleCursorAdapter(SearchActivity.this, R.layout.history_item, c, from, new int[]{R.id.search_name,R.id.search_address});
    		 // The footer with the clear-history button is added before setAdapter, which older
    		 // ListView versions require; passing false makes the footer itself not selectable.
    		 convertView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_clear, null);
    		 historyList.addFooterView(convertView, null, false);
    		TextView tv_clear=(TextView) convertView.findViewById(R.id.tv_historyClear);
    		tv_clear.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					new AlertDialog(SearchActivity.this).builder()
							.setMsg("您确定要清空搜索历史吗?")
							.setPositiveButton("确定", new View.OnClickListener() {

								// Deletes the history table, then hides the list; the adapter is
								// still bound to the old cursor, so hiding the list is what takes
								// the entries off screen.
								public void onClick(View v) {
									DBOpenHandler db ;
							        db=new DBOpenHandler(SearchActivity.this, "");
									 //删除表
							        db.delTable();
							        
									historyList.setVisibility(View.GONE);
									adapter.notifyDataSetChanged();
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
								
								public void onClick(View v) {
									
									
								}
							}).show();
				}
			});
    		historyList.setAdapter(adapter);
		 }
		
	}
	
	
	/**
	 * Single click handler for the back arrow, the search button and the clear icon, dispatched by
	 * view id.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			if (imm.isActive()) {
				View view = getWindow().peekDecorView();
				if (view != null) { // 隐藏软件盘
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
			// Sets a static flag on MainMapActivity before finishing; its effect depends on how
			// MainMapActivity reads it.
			MainMapActivity.detailsBack = true;
			finish();
			break;
			
		case R.id.tv_search:
			//搜索
			keyWord = etSearch.getText().toString().trim();
			if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
				Toast.makeText(SearchActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
			
				doSearchQuery();
			}
			
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.iv_search_clear:
			//清空搜索框
			etSearch.setText("");
			list.clear();
			mList.clear();
			adapter.notifyDataSetChanged();
			break;
			
		default:
			break;
		}
	}
	private Toast toast = null; 
	/**
	 * 显示Toast消息
	 */
	private void showTextToast(String msg) {
		// A single Toast is kept and its text updated, so rapid messages replace each other
		// instead of queuing one after another.
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), msg,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	public void onGetInputtips(List<Tip> tipList, int rCode) {
	}

	private String keyWord = "";// 要输入的poi搜索关键字


	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the keyboard using a fresh InputMethodManager lookup, independent of the imm
		// field.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			View view = getWindow().peekDecorView();
			if (view != null) { // 隐藏软件盘
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics session tracking is paired across onPause and onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}


   	/**
   	 * Reset to 0 by every doSearchQuery, so only the first page is ever requested.
   	 */
   	private int currentPage = 0;// 当前页面，从0开始计数

	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery() {
		// Each call builds a new Query and PoiSearch object; the new query becomes the one that
		// onPoiSearched compares incoming results against.
		currentPage = 0;
		query = new PoiSearch.Query(keyWord, "", MainApplication.atCity); // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	/**
	 * POI信息查询回调方法
	 */
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Results from an older query, such as one sent for an earlier keystroke, fail
				// this equality check and are dropped.
				if (result.getQuery().equals(query)) {
					poiResult = result;
					final List<PoiItem> mList = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
					
					// Non-empty results replace the whole list; an empty page falls to the else
					// branch, which shows a toast and clears the list.
					if (mList != null && mList.size()>0) {

						list.clear();
						try {
							for (int i = 0; i < mList.size(); i++) {
								map = new HashMap<String, String>();
								map.put("name", mList.get(i).getTitle());
								Log.e("name", mList.get(i).getTitle());
								map.put("address", mList.get(i).getSnippet());
								Log.e("address", mList.get(i).getSnippet());
								// Longitude goes under "jing" and latitude under "wei", converted
								// to strings by concatenation; these keys are what the click
								// handler and the history insert read.
								map.put("jing", mList.get(i).getLatLonPoint()
										.getLongitude() + "");
								Log.e("jing", mList.get(i).getLatLonPoint()
										.getLongitude() + "");
								map.put("wei", mList.get(i).getLatLonPoint()
										.getLatitude() + "");
								Log.e("wei", mList.get(i).getLatLonPoint()
										.getLatitude() + "");
								// POI results carry no image, so "url" is empty and SearchAdapter
								// shows the default station image for these rows.
								map.put("url", "");
								list.add(map);
								
							}
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					} else {
						Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
						list.clear();
						adapter.notifyDataSetChanged();
					}
				}

			}
		}
	}

	/**
	 * POI详情查询回调方法
	 */
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {

	}
	
	/**
	 * Renders each map in the shared results list as a name and address row, with a station image
	 * shown only when the activity is not in pick mode.
	 */
	public class SearchAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String, String>> list ;
		
		public SearchAdapter(Context context, List<Map<String, String>> list) {
			this.context = context;
			this.list = list;
			
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// New rows are inflated once and their child views cached in a ViewHolder tag;
			// recycled rows reuse the cached views.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_search, null);

				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.search_name);
				viewHolder.address = (TextView) convertView
						.findViewById(R.id.search_address);
				viewHolder.zhan = (ImageView) convertView
						.findViewById(R.id.search_zhan);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.name.setText(list.get(position).get("name"));
			viewHolder.address.setText(list.get(position).get("address"));
			// Every recycled row has its icon visibility set on both branches, so a reused row
			// never keeps another mode's state.
			if(stype){
				viewHolder.zhan.setVisibility(View.GONE);
			}else{
				viewHolder.zhan.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(list.get(position).get("url"))){
					// The loader is initialised for each row with a non-empty url; images are
					// cached in memory and on disc, with the default drawable used as placeholder,
					// for an empty uri and on failure.
					ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(SearchActivity.this));
					DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
					builder.cacheInMemory(true);// 缓存到内存
					builder.cacheOnDisc(true);// 缓存到sd卡
					builder.showStubImage(R.drawable.image_default);
					builder.showImageForEmptyUri(R.drawable.image_default);
					builder.showImageOnFail(R.drawable.image_default);
					// A corner radius of 0 draws the bitmap with square corners.
					builder.displayer(new RoundedBitmapDisplayer(0));
					ImageLoader.getInstance().displayImage(
							list.get(position).get("url"), viewHolder.zhan,
							builder.build());
				}else{
					viewHolder.zhan.setImageResource(R.drawable.image_default);
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView address;
			ImageView zhan;
		}

	}


}
