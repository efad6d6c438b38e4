/*
 * Lets the user pick a place for route planning in one of four ways: typing a keyword that runs an
 * AMap POI search, tapping a saved search-history entry, choosing "my location", or opening a
 * map-picking screen. The "tag" extra read at start decides where the chosen place goes. It goes
 * to the home or company SharedPreferences file, to the static start/end fields and TextViews of
 * RoutePlanShowAddressActivity, or, for any other tag, into a PoiEvent posted on the event bus.
 * Each text change calls doSearchQuery, and onPoiSearched rebuilds the shared list of
 * name/address/jing/wei maps that SearchAdapter draws. Picking a search result also stores it in
 * the DBOpenHand history table, which initViews loads into hList and a cursor adapter when the
 * screen opens.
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

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.HistoryInfo;
import com.lanriro.chargingpile.data.Zhan;
import com.lanriro.chargingpile.eventbus.PoiEvent;
import com.lanriro.chargingpile.util.ActivityManagerApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DBOpenHand;
import com.lanriro.chargingpile.util.EventBusUtil;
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

/**
 * @Description: 高德地址检索界面
 */
public class RoutePlanSelectAddressActivity extends Activity implements View.OnClickListener, PoiSearch.OnPoiSearchListener {

    /**
     * Row that opens RouteSelectPointActivity to pick a point on the map; rl_mylocation below
     * picks the current-location placeholder instead.
     */
    private RelativeLayout rl_mapselect;
    private EditText et_search;
    private ListView lvContent;
    private ListView historyList;
    //查询条件搜索
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    /**
     * Last reply accepted by onPoiSearched, that is, one whose query equals the current one.
     */
    private PoiResult poiResult;
    /**
     * Set from the trimmed text in the TextWatcher just before doSearchQuery reads it.
     */
    private String keyWord = "";// 要输入的poi搜索关键字
    /**
     * doSearchQuery resets this to 0 before each search, so only the first page of up to 20 items
     * is requested.
     */
    private int currentPage = 0;// 当前页面，从0开始计数

    private RelativeLayout rl_mylocation;
    private ImageView iv_back;
    private SearchAdapter adapter;
    /**
     * Assigned by the timer task in initViews, then reused by the editor-action, scroll,
     * back-button and history-click handlers to hide the keyboard.
     */
    private InputMethodManager imm;
    /**
     * When true, tapping a result saves and returns the place, and SearchAdapter hides the zhan
     * image. When false, taps are ignored and the image is shown.
     */
    private boolean stype = true;//true 普通
    /**
     * Search results as maps with keys name, address, jing (longitude), wei (latitude) and url.
     * SearchAdapter holds this same list object, so clearing or refilling it and then calling
     * notifyDataSetChanged updates lvContent.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * Built from the history cursor in row order, so a history row's position indexes the matching
     * entry here.
     */
    private List<HistoryInfo> hList = new ArrayList<HistoryInfo>();
    private HistoryInfo history;

    /**
     * Never null after initDatas, which turns a missing extra into "", so the many tag.equals
     * calls cannot throw.
     */
    private String tag;

    /**
     * Only cleared when the search text becomes empty; nothing else in this class reads or fills
     * it.
     */
    private List<Zhan> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_plan_select_address);
        BarColorUtil.initStatusBarColor(this);
        // initDatas runs before initViews because the listeners set up there compare against tag.
        initDatas();
        initViews();

    }

    private void initDatas() {
        // Expected values are "home", "company", "start" or "end"; anything else, including empty,
        // falls to the PoiEvent branch in each handler.
        tag = getIntent().getStringExtra("tag");
        if (EmptyUtils.isEmpty(tag)) {
            tag = "";
        }
    }

    /**
     * Looks up the views, wires every listener, and loads the stored history into historyList. The
     * search list starts hidden, so the history list shows until text is typed.
     */
    private void initViews() {
        rl_mapselect = (RelativeLayout) findViewById(R.id.rl_mapselect);
        rl_mapselect.setOnClickListener(this);
        rl_mylocation = (RelativeLayout) findViewById(R.id.rl_mylocation);
        rl_mylocation.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        lvContent = (ListView) findViewById(R.id.lv_search_list);
        historyList = (ListView) findViewById(R.id.lv_history_list);
        lvContent.setVisibility(View.GONE);
        historyList.setVisibility(View.VISIBLE);

        // Shows the soft keyboard for the search box after a 100 ms delay. The task runs on the
        // Timer's own background thread, and only then is imm assigned.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                imm = (InputMethodManager) et_search.getContext()
                        .getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_search, 0);
            }
        }, 100);

        // Any IME action just hides the keyboard and consumes the event; the search itself already
        // runs from the TextWatcher.
        et_search.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                return true;
            }
        });

        et_search.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On Enter key-down it hides the keyboard and shows a toast if the box is blank.
                // Both paths return true, so Enter is consumed either way; other keys return false
                // and pass through.
                if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(),
                                    0);
                        }
                    }
                    // 搜索
                    if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
                        Toast.makeText(RoutePlanSelectAddressActivity.this,
                                "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    return true;
                }
                return false;
            }
        });
        // 搜索输入变化监听
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // Fires on every edit. Typing "abc" one letter at a time starts three searches,
                // for "a", "ab" and "abc", and onPoiSearched keeps only the reply to the newest.
                // Clearing the box instead swaps back to the history list and empties the results.
                String newText = arg0.toString().trim();
                Log.e("newText", newText);
                if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    keyWord = newText;
                    doSearchQuery();
                    lvContent.setVisibility(View.VISIBLE);
                    historyList.setVisibility(View.GONE);
                } else {
                    lvContent.setVisibility(View.GONE);
                    historyList.setVisibility(View.VISIBLE);
                    list.clear();
                    mList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();

                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        // Any scroll-state change on the result list hides the keyboard so more rows become
        // visible.
        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                View v = getWindow().peekDecorView();
                if (v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Same keyboard-hiding behaviour for the history list.
        historyList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                View v = getWindow().peekDecorView();
                if (v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on results only act while stype is true.
                if (stype) {
                    // Records the pick in history: queryOne is called with the name first, then a
                    // row is inserted with the current time, keyword = name, type = address, jing
                    // and wei. The "type" column therefore holds the address.
                    DBOpenHand dbOpenHand = new DBOpenHand(RoutePlanSelectAddressActivity.this, "");
                    dbOpenHand.queryOne(list.get(position).get("name"));
                    ContentValues values = new ContentValues();
                    values.put("time", System.currentTimeMillis());
                    values.put("keyword", list.get(position).get("name"));
                    values.put("type", list.get(position).get("address"));
                    values.put("jing", list.get(position).get("jing"));
                    values.put("wei", list.get(position).get("wei"));
                    dbOpenHand.insert(values);

                    // Re-queries the table and rebinds historyList to the new cursor. If the query
                    // comes back empty, the handler returns here and skips the tag handling and
                    // finish.
                    Cursor cursor = dbOpenHand.query();
                    System.err.println(cursor.getCount());
                    if (cursor.getCount() <= 0) {
                        return;
                    }
                    String[] data = new String[]{"keyword", "type"};
                    SimpleCursorAdapter adapter = new SimpleCursorAdapter(RoutePlanSelectAddressActivity.this, R.layout.history_item, cursor, data, new int[]{R.id.search_name, R.id.search_address});
                    historyList.setAdapter(adapter);

                    // Routes the pick by tag: home and company are written to their own preference
                    // files, start and end go to RoutePlanShowAddressActivity, and anything else
                    // is posted as an event.
                    if (tag.equals("home")) {
                        SharedPreferences.Editor editor = RoutePlanSelectAddressActivity.this.getSharedPreferences("routeHomeInfo", MODE_PRIVATE).edit();
                        editor.putString("home_name", list.get(position).get("name"));
                        editor.putString("home_address", list.get(position).get("address"));
                        editor.putString("home_jing", list.get(position).get("jing"));
                        editor.putString("home_wei", list.get(position).get("wei"));
                        editor.commit();
                    } else if (tag.equals("company")) {
                        SharedPreferences.Editor editor = RoutePlanSelectAddressActivity.this.getSharedPreferences("routeCompanyInfo", MODE_PRIVATE).edit();
                        editor.putString("company_name", list.get(position).get("name"));
                        editor.putString("company_address", list.get(position).get("address"));
                        editor.putString("company_jing", list.get(position).get("jing"));
                        editor.putString("company_wei", list.get(position).get("wei"));
                        editor.commit();
                    } else if (tag.equals("start")) {
                        // Writes straight into static members of RoutePlanShowAddressActivity, so
                        // tv_start there must already refer to a live TextView.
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
                    } else {
                        // The event carries longitude first, then latitude, both as strings.
                        EventBusUtil.postEvent(new PoiEvent(list.get(position).get("jing"), list.get(position).get("wei")));
                    }
                    finish();
                }
            }
        });

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clear-history footer is added after the data rows, so its position equals
                // hList.size(). This check stops a tap on the footer from selecting anything.
                if (position >= hList.size()) {
                    return;
                }
                if (tag.equals("home")) {
                    SharedPreferences.Editor editor = RoutePlanSelectAddressActivity.this.getSharedPreferences("routeHomeInfo", MODE_PRIVATE).edit();
                    // History rows keep the address in the "type" column, so getType is read back
                    // as the address.
                    editor.putString("home_address", hList.get(position).getType());
                    editor.putString("home_name", hList.get(position).getKeyword());
                    editor.putString("home_jing", hList.get(position).getJing());
                    editor.putString("home_wei", hList.get(position).getWei());
                    editor.commit();
                } else if (tag.equals("company")) {
                    SharedPreferences.Editor editor = RoutePlanSelectAddressActivity.this.getSharedPreferences("routeCompanyInfo", MODE_PRIVATE).edit();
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
                } else {
                    // Same event order as for search results: jing (longitude), then wei
                    // (latitude).
                    EventBusUtil.postEvent(new PoiEvent(hList.get(position).getJing(), hList.get(position).getWei()));
                }
                // finish is requested first; the keyboard is hidden in the same call before the
                // activity goes away.
                finish();
                // 隐藏软键盘
                View v = getWindow().peekDecorView();
                if (v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        // Loads history at startup. If the table is empty, the method returns before adding the
        // clear footer or any adapter, so historyList stays without rows or a clear button.
        DBOpenHand dbOpenHand = new DBOpenHand(this, "");
        Cursor cursor = dbOpenHand.query();
        System.err.println(cursor.getCount());
        if (cursor.getCount() <= 0) {
            return;
        }
        hList.clear();
        // Walks the cursor from its starting position before the first row. The same cursor then
        // backs the adapter, so adapter rows and hList entries line up by index.
        while (cursor.moveToNext()) {
            history = new HistoryInfo();
            history.setKeyword(cursor.getString(cursor.getColumnIndex("keyword")));
            history.setType(cursor.getString(cursor.getColumnIndex("type")));
            history.setJing(cursor.getString(cursor.getColumnIndex("jing")));
            history.setWei(cursor.getString(cursor.getColumnIndex("wei")));
            hList.add(history);
        }
        // Binds the keyword column to search_name and the type (address) column to search_address
        // in history_item.
        String[] data = new String[]{"keyword", "type"};
        SimpleCursorAdapter historyAdapter = new SimpleCursorAdapter(this, R.layout.history_item, cursor, data, new int[]{R.id.search_name, R.id.search_address});
        // 查询历史界面添加清空按钮
        convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_searchclear, null);
        historyList.addFooterView(convertView);

        TextView tv_searchClear = (TextView) convertView.findViewById(R.id.tv_searchClear);
        tv_searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(RoutePlanSelectAddressActivity.this).builder().setMsg("您确定要清空搜索历史吗?").setPositiveButton("确定",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On confirm, the history table is dropped and the history list is
                                // hidden.
                                new DBOpenHand(RoutePlanSelectAddressActivity.this, "").delTable();
                                historyList.setVisibility(View.GONE);
                                historyAdapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });

        historyList.setAdapter(historyAdapter);
    }

    /**
     * Holds the history footer view; the convertView parameter in SearchAdapter.getView is a
     * separate variable that hides this field there.
     */
    private View convertView = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back button: hides the keyboard if the input method is active, then closes the
            // screen.
            case R.id.iv_back:
                // 隐藏软键盘
                if (imm.isActive()) {
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                finish();
                break;
            case R.id.rl_mapselect:
                // Passes the tag on to the map picker: the four known values unchanged, anything
                // else as "". This activity is registered under the key "edit" and stays open.
                Intent intent1 = new Intent(this, RouteSelectPointActivity.class);
                if (tag.equals("home")) {
                    intent1.putExtra("tag", "home");
                } else if (tag.equals("company")) {
                    intent1.putExtra("tag", "company");
                } else if (tag.equals("start")) {
                    intent1.putExtra("tag", "start");
                } else if (tag.equals("end")) {
                    intent1.putExtra("tag", "end");
                } else {
                    intent1.putExtra("tag", "");
                }
                ActivityManagerApplication.addDestoryActivity(this, "edit");
                startActivity(intent1);
                break;
            // Picks the current location: stores a placeholder name with empty address and
            // coordinate strings. For the default branch, the event carries two empty strings.
            case R.id.rl_mylocation:
                if (tag.equals("home")) {
                    SharedPreferences.Editor editor = RoutePlanSelectAddressActivity.this.getSharedPreferences("routeHomeInfo", MODE_PRIVATE).edit();
                    editor.putString("home_name", "家在附近");
                    editor.putString("home_address", "");
                    editor.putString("home_jing", "");
                    editor.putString("home_wei", "");
                    editor.commit();
                } else if (tag.equals("company")) {
                    SharedPreferences.Editor editor = RoutePlanSelectAddressActivity.this.getSharedPreferences("routeCompanyInfo", MODE_PRIVATE).edit();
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
                } else {
                    EventBusUtil.postEvent(new PoiEvent("", ""));
                }
                finish();
                break;
        }
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        // Starts an asynchronous AMap POI search for keyWord, limited to MainApplication.atCity,
        // returning page 0 with at most 20 items. The reply arrives in onPoiSearched through this
        // activity as listener.
        currentPage = 0;
        query = new PoiSearch.Query(keyWord, "", MainApplication.atCity);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页

        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // A reply is used only if it succeeded, is non-null, and carries a query equal to the
        // current one. For example, a late reply for "ab" that arrives after the "abc" search
        // started no longer matches and is dropped.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.getQuery() != null && result.getQuery().equals(query)) {
            poiResult = result;
            List<PoiItem> poiItems = this.poiResult.getPois();//取得poiitem数据,当前页面一组搜索结果数据
            this.poiResult.getSearchSuggestionCitys();
            LogUtils.e(poiItems.size());
            if (poiItems != null && poiItems.size() > 0) {
                list.clear();
                try {
                    // Turns each PoiItem into a map. Coordinates become strings by concatenation,
                    // so a longitude of 116.4 is stored as "116.4". url is always "" here.
                    for (int i = 0; i < poiItems.size(); i++) {
                        map = new HashMap<>();
                        map.put("name", poiItems.get(i).getTitle());
                        Log.e("name", poiItems.get(i).getTitle());
                        map.put("address", poiItems.get(i).getSnippet());
                        Log.e("address", poiItems.get(i).getSnippet());
                        map.put("jing", poiItems.get(i).getLatLonPoint().getLongitude() + "");
                        Log.e("jing",""+poiItems.get(i).getLatLonPoint().getLongitude());
                        map.put("wei", poiItems.get(i).getLatLonPoint().getLatitude() + "");
                        Log.e("wei",""+poiItems.get(i).getLatLonPoint().getLatitude());
                        map.put("url", "");
                        list.add(map);
                    }

                    // The adapter is created on the first non-empty reply and shares list; later
                    // replies only refill list and notify it.
                    if (adapter == null) {
                        adapter = new SearchAdapter(this, list);
                        lvContent.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // No items: shows a toast, clears any earlier results and refreshes the adapter if
                // one exists.
                Toast.makeText(this,
                        "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Scratch reference for the loop in onPoiSearched. Each pass assigns a new HashMap, so entries
     * in list never share a map.
     */
    private Map<String, String> map;

    /**
     * Draws the result maps held in the list passed to its constructor. That list is the
     * activity's list, so changes there show after notifyDataSetChanged.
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
            // The row id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_route_search, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.search_name);
                holder.address = (TextView) convertView.findViewById(R.id.search_address);
                holder.zhan = (ImageView) convertView.findViewById(R.id.search_zhan);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(list.get(position).get("name"));
            holder.address.setText(list.get(position).get("address"));

            // The zhan image is hidden while stype is true; otherwise it shows the url image or a
            // default picture.
            if (stype) {
                holder.zhan.setVisibility(View.GONE);
            } else {
                holder.zhan.setVisibility(View.VISIBLE);
                // A non-empty url loads the image through ImageLoader with memory and disk
                // caching, the default image for the stub, empty and failed cases, and a rounded
                // displayer with radius 0. ImageLoader is set up with the default configuration
                // for this activity before each load.
                if (!TextUtils.isEmpty(list.get(position).get("url"))) {
                    ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                            .createDefault(RoutePlanSelectAddressActivity.this);
                    ImageLoader.getInstance().init(configuration);
                    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                    builder.cacheInMemory(true);
                    builder.cacheOnDisc(true);
                    builder.showStubImage(R.drawable.image_default);
                    builder.showImageForEmptyUri(R.drawable.image_default);
                    builder.showImageOnFail(R.drawable.image_default);
                    builder.displayer(new RoundedBitmapDisplayer(0));
                    ImageLoader.getInstance().displayImage(
                            list.get(position).get("url"), holder.zhan,
                            builder.build());
                } else {
                    // An empty url shows the default image directly; rows built by onPoiSearched
                    // always take this path.
                    holder.zhan.setImageResource(R.drawable.image_default);
                }
            }
            return convertView;
        }

        /**
         * Caches a row's three child views so getView can skip findViewById for recycled rows.
         */
        class ViewHolder {
            TextView name;
            TextView address;
            ImageView zhan;
        }
    }
}
