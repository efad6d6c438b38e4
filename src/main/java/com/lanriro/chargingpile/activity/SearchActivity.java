/*
 * Runs a keyword search screen that looks for places and charging stations and returns a chosen
 * place to the activity that started it. Pressing Enter, or opening the screen with a saved
 * keyword, starts two searches at once: an AMap POI keyword search, whose results arrive in
 * onPoiSearched, and an HTTP station-name request, whose decrypted JSON arrives in the OkHttp
 * callback. Both fill shared lists that one SearchAdapter shows together, with up to five address
 * rows first and then up to five station rows. Picking an address or a history row writes to a
 * local SQLite history through DBOpenHandler, saves the name in ProfileManager and finishes with
 * result code 101 and the name and coordinates as extras. Station rows open details or navigation,
 * which uses the coordinate helpers at the end; those helpers pass their results back through
 * instance fields, so callers read those fields right after each call.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.HistoryInfo;
import com.lanriro.chargingpile.data.PileData;
import com.lanriro.chargingpile.data.RecommendZhan;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DBOpenHandler;
import com.lanriro.chargingpile.util.DES3S;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.Util;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The activity is its own click listener for the clear icon and the search text, and its own
 * listener for AMap POI searches and input tips. Both kinds of callback come back into this
 * instance.
 */
public class SearchActivity extends Activity implements View.OnClickListener, Inputtips.InputtipsListener,
        PoiSearch.OnPoiSearchListener {
    private static final String TAG = SearchActivity.class.getSimpleName();

    private ImageView ivClear;
    /**
     * Scratch map that is reassigned for each POI in onPoiSearched; each new HashMap is stored in
     * addressAllList, so older entries are not overwritten.
     */
    private Map<String, String> map;
    /**
     * Address rows the adapter shows, which are the first five entries of addressAllList. The
     * adapter holds this same list object, so it must be cleared and refilled in place, never
     * replaced.
     */
    private List<Map<String, String>> addressList = new ArrayList<Map<String, String>>();
    /**
     * Every POI from the latest search page, up to the page size of 30. It is used to decide
     * whether to show the "query all" link and is passed whole to SearchAllActivity.
     */
    private List<Map<String, String>> addressAllList = new ArrayList<Map<String, String>>();
    private ListView lvContent;
    /**
     * poiResult keeps the last accepted result. query is the latest request built by
     * doSearchQuery, and onPoiSearched compares incoming results against it.
     */
    private PoiResult poiResult;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    private SearchAdapter adapter;
    private TextView tvSearch;
    private Toast toast = null;
    InputMethodManager imm;
    private TextView no_result;
    private TextView tvOne, tvTwo, tvThree;
    private PopupWindow popupWindow;
    private View popupWindowView;
    private Button cancleButton;
    private LinearLayout ll_menu;
    /**
     * bd_lon/bd_lat receive the converted current location from getBaidu and bd_jing/bd_wei
     * receive the destination, set directly or by getBaidu1. The navigation popup reads all four
     * right after these calls.
     */
    private Double bd_jing, bd_wei, bd_lon, bd_lat;
    /**
     * Output of getGaode, stored as strings. Callers parse them immediately, because the next
     * getGaode call overwrites them.
     */
    private String gd_jing, gd_wei;

    /* 搜索点聚合 */
    private List<RecommendZhan> pointList = new ArrayList<>();
    /**
     * pointList holds at most five station rows for the adapter. pointAllList holds every station
     * from the last name search, sorted by distance. pointAllList is public static, so it belongs
     * to the class, outlives any one activity instance and can be read from other classes.
     */
    public static List<RecommendZhan> pointAllList = new ArrayList<>();
    private EditText etSearch;
    ListView historyList;
    private HistoryInfo history;
    /**
     * Kept parallel to the rows of the history cursor, so a history row's click position indexes
     * straight into this list for its keyword and coordinates.
     */
    private List<HistoryInfo> historyInfoList = new ArrayList<>();
    /**
     * Footer view that holds the "clear history" text. It is added to historyList only when
     * history rows exist at the time the screen opens.
     */
    private View convertView = null;

    /**
     * 初始化view
     */
    private void initView() {
        // The SearchAdapter is created before any listener is attached, because the text watcher
        // and the key listener call adapter.notifyDataSetChanged as soon as they fire.
        lvContent = (ListView) findViewById(R.id.lv_search_list);
        lvContent.setDividerHeight(0);
        // The adapter gets the same addressList and pointList objects that the search callbacks
        // fill, so notifyDataSetChanged is enough to show new results.
        adapter = new SearchActivity.SearchAdapter(SearchActivity.this, addressList, pointList);
        lvContent.setAdapter(adapter);

        historyList = findViewById(R.id.lv_history_list);

        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);

        ivClear = (ImageView) findViewById(R.id.iv_search_clear);
        ivClear.setOnClickListener(this);
        no_result = (TextView) findViewById(R.id.no_result);
        etSearch = findViewById(R.id.et_search);
        // Tapping the search box reloads the history from the database into a fresh cursor adapter
        // and a rebuilt historyInfoList, so rows added since the screen opened show up. When the
        // table is empty it returns early and leaves the old adapter in place.
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DBOpenHandler.query returns a cursor over the history table. Its keyword, type,
                // jing and wei columns are read below and bound to the row layout.
                DBOpenHandler helper = new DBOpenHandler(SearchActivity.this, "");
                Cursor cursor = helper.query();
                System.err.println(cursor.getCount());
                if (cursor.getCount() <= 0) {
                    return;
                }

                String[] data_1 = new String[]{"keyword", "type"};
                int[] view_1 = new int[]{R.id.search_name, R.id.search_address};

                // The list is cleared before the cursor is walked, so it matches the new cursor
                // row for row. Without the clear, click positions would point at stale entries.
                historyInfoList.clear();
                while (cursor.moveToNext()) {
                    //创建cursor中存储对象的空间
                    history = new HistoryInfo();
                    history.setIds(cursor.getString(cursor.getColumnIndex("keyword")));
                    history.setJing(cursor.getString(cursor.getColumnIndex("jing")));
                    history.setWei(cursor.getString(cursor.getColumnIndex("wei")));
                    historyInfoList.add(history);
                }

                //创建适配器
                SimpleCursorAdapter adapter = new SimpleCursorAdapter(SearchActivity.this, R.layout.history_item, cursor, data_1, view_1, 0);
                // This local SimpleCursorAdapter hides the activity's adapter field inside this
                // method; only historyList is given the new adapter.
                historyList.setAdapter(adapter);

            }
        });
        // Typing alone never starts a search; only the Enter key does. The watcher just switches
        // between the history list and the result list, and when the box is empty it also drops
        // every result list.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty, so "   " clears results and brings history
                // back, as an empty box does.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    ivClear.setVisibility(View.GONE);
                    historyList.setVisibility(View.VISIBLE);
                    lvContent.setVisibility(View.GONE);
                    addressList.clear();
                    pointList.clear();
                    addressAllList.clear();
                    // pointAllList is static, so clearing it here also empties the copy that other
                    // classes can see.
                    pointAllList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                    lvContent.setVisibility(View.VISIBLE);
                    historyList.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The key listener handles only the key-down of Enter. It returns true to consume that key
        // and false for every other key, so normal typing still reaches the EditText.
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both Enter actions, key-down and key-up, reach this listener, and without the
                // ACTION_DOWN check the search would run twice per press.
                if (keyCode == event.KEYCODE_ENTER && event.getAction() == event.ACTION_DOWN) {
                    //隐藏键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive()) {
                        View view1 = getWindow().peekDecorView();
                        if (null != view1) {
                            inputMethodManager.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                        }
                    }
                    // The text is trimmed before the empty check and before it becomes mKeyWord,
                    // so leading and trailing spaces never reach either search or the
                    // highlighting.
                    String newText = etSearch.getText().toString().trim();
                    if (TextUtils.isEmpty(newText)) {
                        Toast.makeText(SearchActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                        addressList.clear();
                        addressAllList.clear();
                        pointAllList.clear();
                        pointList.clear();

                        adapter.notifyDataSetChanged();
                        historyList.setVisibility(View.VISIBLE);
                        lvContent.setVisibility(View.GONE);
                    } else {
                        // no_result is hidden as the searches start. Each of the two callbacks
                        // then sets it again from the combined sizes of addressList and pointList.
                        no_result.setVisibility(View.GONE);
                        // mKeyWord must be set before both queries, because doSearchQuery, the
                        // station URL and the adapter's highlighting and headers all read this
                        // field.
                        mKeyWord = newText;
                        doSearchQuery();
                        doPointNameSearchQuery();
                        lvContent.setVisibility(View.VISIBLE);
                        historyList.setVisibility(View.GONE);
                    }
                    return true;
                }
                return false;
            }
        });
        // A name saved by an earlier selection (see setSearchAddress in the item click handlers)
        // fills the box and reruns both searches, so reopening the screen shows the last chosen
        // place's results.
        String mapSearch = ProfileManager.getInstance().getSearchAddress(this);
        if (TextUtils.isEmpty(mapSearch)) {
            etSearch.setText("");
            etSearch.setSelection(etSearch.getText().length());
            addressList.clear();
            addressAllList.clear();
            historyList.setVisibility(View.VISIBLE);
            lvContent.setVisibility(View.GONE);
            ivClear.setVisibility(View.GONE);
        } else {
            // setText fires the TextWatcher, which turns on the clear icon and the result list.
            // The explicit visibility calls that follow then set the same state directly.
            etSearch.setText(mapSearch);
            mKeyWord = mapSearch;
            doSearchQuery();
            doPointNameSearchQuery();
            lvContent.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
            ivClear.setVisibility(View.VISIBLE);
        }
        // Any change in scroll state on either list hides the soft keyboard. imm is read only when
        // a scroll happens, which comes after the assignment further down in initView.
        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                View view1 = getWindow().peekDecorView();
                if (null != view1) {
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        historyList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                View view1 = getWindow().peekDecorView();
                if (null != view1) {
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // A history row returns the stored keyword and coordinates with result code 101, as an
        // address row does, but it does not touch the history table.
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //回传信息到上一级
                Intent intent = new Intent();
                intent.putExtra("from", "search_from_activity");
                // position indexes historyInfoList, which mirrors the cursor row order; this works
                // only while that list has been rebuilt from the same cursor the adapter shows.
                intent.putExtra("zhan_name", historyInfoList.get(position).getIds());
                intent.putExtra("jing", historyInfoList.get(position).getJing());
                intent.putExtra("wei", historyInfoList.get(position).getWei());
                // Saving the name means the next launch of this screen prefills it and searches
                // again (see getSearchAddress above).
                ProfileManager.getInstance().setSearchAddress(getApplicationContext(), historyInfoList.get(position).getIds());
                setResult(101, intent);
                finish();
                //隐藏键盘
                View view1 = getWindow().peekDecorView();
                if (null != view1) {
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }
            }
        });

        // An address row is written to history before the result is returned. Deleting by name and
        // address and then inserting gives a single, newest copy of that entry.
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                //将最新的信息插入历史表中，而如果历史表已经存在了重复的信息则删除历史表中的记录，即使这时只有一条记录也是先删除后再添加，保证历史表存的是最新的信息
                DBOpenHandler helper = new DBOpenHandler(SearchActivity.this, "");
                // The history query for the typed text runs before the insert.
                helper.queryOne(etSearch.getText().toString());
                ContentValues cv = new ContentValues();
                cv.put("time", System.currentTimeMillis());
                cv.put("keyword", addressList.get(position).get("name"));
                cv.put("type", addressList.get(position).get("address"));
                cv.put("jing", addressList.get(position).get("jing"));
                cv.put("wei", addressList.get(position).get("wei"));
                // The delete matches on both name and address, so two places with the same name
                // but different addresses are kept as separate history entries.
                helper.del(addressList.get(position).get("name"), addressList.get(position).get("address"));
                // The ContentValues carry a millisecond timestamp in "time", so each insert
                // records when the place was picked.
                helper.insert(cv);

                // The history list is rebuilt from the updated table before finishing. If the
                // query comes back empty, the method returns here, before setting the result or
                // calling finish.
                Cursor cursor = helper.query();
                if (cursor.getCount() <= 0) {
                    return;
                }
                String[] data_1 = new String[]{"keyword", "type"};
                int[] view_1 = new int[]{R.id.search_name, R.id.search_address};
                SimpleCursorAdapter adapter = new SimpleCursorAdapter(SearchActivity.this, R.layout.history_item, cursor, data_1, view_1, 0);
                helper.close();
                historyList.setAdapter(adapter);

                //回传信息到上一级
                Intent intent = new Intent();
                // The "from" extra marks this result as coming from the search screen. The station
                // name and the coordinates as strings go with it under result code 101.
                intent.putExtra("from", "search_from_activity");
                intent.putExtra("zhan_name", addressList.get(position).get("name"));
                intent.putExtra("jing", addressList.get(position).get("jing"));
                intent.putExtra("wei", addressList.get(position).get("wei"));
                // The chosen address name becomes the saved search text that prefills this screen
                // next time.
                ProfileManager.getInstance().setSearchAddress(getApplicationContext(), addressList.get(position).get("name"));
                setResult(101, intent);
                View view = getWindow().peekDecorView();
                if (null != view) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
            }
        });

        // The keyboard manager is fetched here and kept in imm, which the scroll, item click and
        // tv_search handlers use later. Any exception in this block is printed and initView goes
        // on.
        try {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!imm.isActive()) {
                ll_menu.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (mapSearch.equals("")) {
            lvContent.setVisibility(View.GONE);
            historyList.setVisibility(View.VISIBLE);
        }
        // The first history load at startup follows the same cursor-to-list steps as the search
        // box click handler.
        DBOpenHandler helper = new DBOpenHandler(SearchActivity.this, "");
        Cursor cursor = helper.query();
        System.err.println(cursor.getCount());
        // With no history rows, initView ends here, so the footer with the clear action is not
        // added and historyList gets no adapter until the search box is tapped.
        if (cursor.getCount() <= 0) {
            return;
        }

        historyInfoList.clear();
        while (cursor.moveToNext()) {
            //创建cursor中存储对象的空间
            history = new HistoryInfo();
            history.setIds(cursor.getString(cursor.getColumnIndex("keyword")));
            history.setJing(cursor.getString(cursor.getColumnIndex("jing")));
            history.setWei(cursor.getString(cursor.getColumnIndex("wei")));
            historyInfoList.add(history);
        }

        String[] data_1 = new String[]{"keyword", "type"};
        int[] view_1 = new int[]{R.id.search_name, R.id.search_address};
        // This local cursor adapter, not the SearchAdapter field, is what the clear dialog below
        // empties with changeCursor(null).
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(SearchActivity.this, R.layout.history_item, cursor,
                data_1, view_1, 0);

        // The footer is added before setAdapter, which matters for ListView on older platform
        // versions that reject addFooterView after an adapter is set.
        convertView = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.item_clear, null);
        historyList.addFooterView(convertView);
        TextView tvHistoryClear = convertView
                .findViewById(R.id.tv_historyClear);
        // Clearing history asks for confirmation in a dialog that cannot be cancelled by tapping
        // outside or pressing back; only the two buttons close it.
        tvHistoryClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确认删除历史记录？");
                builder.setCancelable(false);

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DBOpenHandler helper = new DBOpenHandler(SearchActivity.this, "");
                        // delTable removes the history table. The list is then hidden, its
                        // parallel list emptied and the cursor dropped, so no stale rows remain
                        // clickable.
                        helper.delTable(); //删除数据表
                        historyList.setVisibility(View.GONE);
                        historyInfoList.clear();
                        // changeCursor(null) closes the old cursor, as CursorAdapter does when it
                        // swaps cursors, and leaves the adapter with zero rows.
                        adapter.changeCursor(null);
                    }
                });

                builder.setNegativeButton("取消", null);

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        historyList.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, because initView looks up every view by id and
        // would get null otherwise.
        setContentView(R.layout.activity_search);

        BarColorUtil.initStatusBarColor(this);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Setting empty text fires the TextWatcher, whose empty branch also clears pointList
            // and pointAllList. Those two lists are therefore cleared here as well, even though
            // this case only clears the address lists itself.
            case R.id.iv_search_clear:
                ivClear.setVisibility(View.GONE);
                etSearch.setText("");
                addressList.clear();
                addressAllList.clear();
                adapter.notifyDataSetChanged();
                lvContent.setVisibility(View.GONE);
                historyList.setVisibility(View.VISIBLE);
                break;
            // The search text acts as a close action. It hides the keyboard, marks
            // MainMapActivity.detailsBack and finishes without setting a result.
            case R.id.tv_search:
                if (imm.isActive()) {
                    View view1 = getWindow().peekDecorView();
                    if (null != view1) {
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                }
                //等待500ms=退出页面时间
                Handler handler = new Handler();
                // The runnable changes static views of MainMapActivity after a 500 ms delay on
                // this thread's Handler, so it runs after this activity has finished and the map
                // screen is showing again.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (MainMapActivity.ll_tuijian.getVisibility() == View.VISIBLE) {
                            MainMapActivity.ll_tuijian.setVisibility(View.GONE);
                            MainMapActivity.ll_map_control.setVisibility(View.VISIBLE);
                            MainMapActivity.ll_top_right.setVisibility(View.VISIBLE);
                        }
                    }
                };
                // The post is queued before finish() is called, so the delayed work still runs
                // after this activity is gone.
                handler.postDelayed(runnable, 500);
                MainMapActivity.detailsBack = true;
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * One Toast instance is reused, so fast repeated messages replace the current text instead of
     * queueing separate toasts.
     */
    private void showTextToast(String toastText) {
        if (this.toast == null) {
            this.toast = Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_SHORT);
        } else {
            this.toast.setText(toastText);
        }
        this.toast.show();
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Non-success codes and null results are ignored silently, leaving the previous address
        // rows and no_result unchanged.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // Only a result whose query equals the latest query from doSearchQuery is accepted. A
            // late answer to an older keyword is dropped instead of overwriting newer rows.
            if (result != null && result.getQuery() != null) {
                // 搜索poi的结果
                if (result.getQuery().equals(query)) {
                    // 是否是同一条
                    poiResult = result;
                    // 取得搜索到的poiitems
                    List<PoiItem> poiItems = poiResult.getPois();
                    // 如果搜索不到关键词，获取搜索的城市
                    poiResult.getSearchSuggestionCitys();
                    // An empty or null POI list takes the else branch, which shows a toast and
                    // empties the address rows but keeps any station rows.
                    if (poiItems != null && poiItems.size() > 0) {
                        //清空
                        addressList.clear();
                        addressAllList.clear();
                        try {
                            for (int i = 0; i < poiItems.size(); i++) {
                                map = new HashMap<String, String>();
                                String name = poiItems.get(i).getTitle();
                                String address = poiItems.get(i).getSnippet();
                                // Coordinates are turned into strings here, because the rows, the
                                // history table and the result intent all store them as text under
                                // "jing" (longitude) and "wei" (latitude).
                                String jing = poiItems.get(i).getLatLonPoint().getLongitude() + "";
                                String wei = poiItems.get(i).getLatLonPoint().getLatitude() + "";
                                String url = "";
                                map.put("name", name);
                                map.put("address", address);
                                map.put("jing", jing);
                                map.put("wei", wei);
                                map.put("url", url);

                                // Every POI goes into addressAllList first. Only the copy loop
                                // below limits what the adapter shows.
                                addressAllList.add(map);
                            }
                            // Copies at most five entries. With 12 POIs, addressList gets entries
                            // 0–4 and addressAllList keeps all 12, which makes the adapter show
                            // "query all" on the fifth row.
                            for (Map<String, String> stringStringMap : addressAllList) {
                                addressList.add(stringStringMap);
                                if (addressList.size() >= 5) {
                                    break;
                                }
                            }
                            if (addressList != null && addressList.size() > 0) {
                                // The update is posted to the UI thread so the adapter refreshes
                                // its views there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                            // no_result depends on both lists, so whichever of the two searches
                            // finishes last decides whether the empty message shows.
                            if (addressList.size() == 0 && pointList.size() == 0) {
                                no_result.setVisibility(View.VISIBLE);
                            } else {
                                no_result.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The toast appears only when the accepted query returned no POIs. A
                        // failed request or a stale result shows nothing.
                        Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                        addressList.clear();
                        addressAllList.clear();
                        adapter.notifyDataSetChanged();
                        if (addressList.size() == 0 && pointList.size() == 0) {
                            no_result.setVisibility(View.VISIBLE);
                        } else {
                            no_result.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onGetInputtips(List<Tip> list, int i) {

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(SearchActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(SearchActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            View view1 = getWindow().peekDecorView();
            if (null != view1) {
                inputMethodManager.hideSoftInputFromWindow(view1.getWindowToken(), 0);
            }
        }
    }

    /**
     * Shows two row kinds from one layout (item_search): address maps from the first list, then
     * RecommendZhan stations from the second. Each bind hides one section and shows the other, so
     * recycled views always have both sections set.
     */
    public class SearchAdapter extends BaseAdapter {
        private List<Map<String, String>> list;
        private List<RecommendZhan> pList;
        private Context context;

        public SearchAdapter(Context context, List<Map<String, String>> list, List<RecommendZhan> pList) {
            this.context = context;
            this.list = list;
            this.pList = pList;
        }

        @Override
        public int getCount() {
            // Row count is the sum of both lists. For 3 addresses and 5 stations, positions 0–2
            // are addresses and 3–7 are stations.
            return list.size() + pList.size();
        }

        @Override
        public Object getItem(int position) {
            if (position < list.size()) {
                return list.get(position);
            }
            // Station items are read from the activity's pointList, which is the same object
            // initView passed in as pList.
            return pointList.get(position - list.size());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches every sub-view of item_search in the row's tag, so findViewById runs once per
         * inflated row and not on every scroll.
         */
        class ViewHolder {
            // 地址view start
            LinearLayout address_item;
            TextView name, address, address_header_title, query_all_addresses;
            // 地址view end

            // 点view start
            LinearLayout point_item;
            TextView point_header_title, query_all_points;
            TextView zhan_name;
            ImageView red_paper_bag, score_img;
            TextView score_text, distance;

            LinearLayout zongjia_container;
            TextView zongjia;
            TextView charge_record_cnt;
            TextView comment_cnt;
            View times_line;
            TextView fenshi_info_textview;
            TextView iv_label_public, iv_label_ground, iv_label_free_park;
            TextView payment_method;
            Button recommend_nav;

            // fast/slow
            TextView window_tv_fast_free_label, window_tv_fast_total_num;
            TextView window_tv_fast_free_num;
            TextView window_tv_slow_free_label, window_tv_slow_total_num;
            TextView window_tv_slow_free_num;
            // 点view end
        }

        @Override
        public View getView(final int position, View itemView, ViewGroup parent) {
            // The row is inflated with a null parent, so the layout's root layout parameters are
            // not applied from a parent.
            if (itemView == null) {
                itemView = LayoutInflater.from(context).inflate(R.layout.item_search, null);
            }
            // A recycled view already carries its holder in the tag. A new view has none, so the
            // lookups run and the holder is stored.
            ViewHolder holder = (SearchActivity.SearchAdapter.ViewHolder) itemView.getTag();
            if (holder == null) {
                holder = new SearchActivity.SearchAdapter.ViewHolder();
                // 地址
                holder.address_item = itemView.findViewById(R.id.address_item);
                holder.point_item = itemView.findViewById(R.id.point_item);
                holder.name = itemView.findViewById(R.id.search_name);
                holder.address = itemView.findViewById(R.id.search_address);
                holder.address_header_title = itemView.findViewById(R.id.address_header_title);
                holder.query_all_addresses = itemView.findViewById(R.id.query_all_addresses);

                // 点
                holder.point_header_title = itemView.findViewById(R.id.point_header_title);
                holder.query_all_points = itemView.findViewById(R.id.query_all_points);
                holder.zhan_name = itemView.findViewById(R.id.zhan_name);
                holder.red_paper_bag = itemView.findViewById(R.id.red_paper_bag);
                holder.score_img = itemView.findViewById(R.id.score_img);
                holder.score_text = itemView.findViewById(R.id.score_text);
                holder.distance = itemView.findViewById(R.id.distance);

                holder.zongjia_container = itemView.findViewById(R.id.zongjia_container);
                holder.zongjia = itemView.findViewById(R.id.zongjia);
                holder.charge_record_cnt = itemView.findViewById(R.id.charge_record_cnt);
                holder.comment_cnt = itemView.findViewById(R.id.comment_cnt);
                holder.times_line = itemView.findViewById(R.id.times_line);
                holder.fenshi_info_textview = itemView.findViewById(R.id.fenshi_info_textview);
                holder.iv_label_public = itemView.findViewById(R.id.iv_label_public);
                holder.iv_label_ground = itemView.findViewById(R.id.iv_label_ground);
                holder.iv_label_free_park = itemView.findViewById(R.id.iv_label_free_park);
                holder.payment_method = itemView.findViewById(R.id.payment_method);
                holder.recommend_nav = itemView.findViewById(R.id.recommend_nav);

                // fast/slow
                holder.window_tv_fast_free_label = itemView.findViewById(R.id.window_tv_fast_free_label);
                holder.window_tv_fast_free_num = itemView.findViewById(R.id.window_tv_fast_free_num);
                holder.window_tv_fast_total_num = itemView.findViewById(R.id.window_tv_fast_total_num);
                holder.window_tv_slow_free_label = itemView.findViewById(R.id.window_tv_slow_free_label);
                holder.window_tv_slow_free_num = itemView.findViewById(R.id.window_tv_slow_free_num);
                holder.window_tv_slow_total_num = itemView.findViewById(R.id.window_tv_slow_total_num);

                itemView.setTag(holder);
            }

            // The split point is list.size(). For 2 addresses, position 2 is the first station and
            // maps to pList index 0.
            if (position < list.size()) {
                showAddressView(holder, list.get(position), position);
            } else {
                showPointView(holder, pList.get(position - list.size()), position);
            }

            return itemView;
        }

        private void showAddressView(SearchActivity.SearchAdapter.ViewHolder holder, Map<String, String> map,
                                     final int position) {
            holder.address_item.setVisibility(View.VISIBLE);
            holder.point_item.setVisibility(View.GONE);

            String search_name = map.get("name");
            String search_address = map.get("address");
            // Every occurrence of the keyword is wrapped in a green font tag and rendered by
            // Html.fromHtml. For the name "人民广场站" and keyword "广场", the text shown is "人民"
            // followed by a green "广场" and then "站". Html.FROM_HTML_MODE_LEGACY requires API 24 or
            // later.
            search_name = search_name.replace(mKeyWord, "<font color=\"#1BB637\">" + mKeyWord + "</font>");
            search_address = search_address.replace(mKeyWord, "<font color=\"#1BB637\">" + mKeyWord + "</font>");
            holder.name.setText(Html.fromHtml(search_name, Html.FROM_HTML_MODE_LEGACY));
            holder.address.setText(Html.fromHtml(search_address, Html.FROM_HTML_MODE_LEGACY));
            // The address section's header appears only above the first row, showing the keyword
            // and "相关目的地".
            if (position == 0) {
                holder.address_header_title.setVisibility(View.VISIBLE);
                holder.address_header_title.setText(mKeyWord + "相关目的地");
            } else {
                holder.address_header_title.setVisibility(View.GONE);
            }

            // The "query all" link sits under the last address row, and only when the full POI
            // list holds more than five entries, which is more than the rows shown.
            if (position == list.size() - 1 && addressAllList.size() > 5) {
                holder.query_all_addresses.setVisibility(View.VISIBLE);
            } else {
                holder.query_all_addresses.setVisibility(View.GONE);
            }
            // The listener is set again on every bind because recycled rows keep their old
            // listener. The full address list goes to SearchAllActivity as the first element of a
            // parcelable list, along with the keyword and title.
            holder.query_all_addresses.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("key_word", mKeyWord);
                    intent.setClass(getApplicationContext(), SearchAllActivity.class);
                    Bundle bundle = new Bundle();
                    ArrayList results = new ArrayList<>();
                    results.add(addressAllList);
                    bundle.putParcelableArrayList("list", results);
                    intent.putExtras(bundle);
                    intent.putExtra("title", "全部目的地");
                    startActivity(intent);
                }
            });
        }

        private void showPointView(SearchActivity.SearchAdapter.ViewHolder holder, final RecommendZhan point,
                                   final int position) {
            // Tapping a station row opens the station details screen with only its id.
            holder.point_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplication(), NewZhanDetailsActivity.class);
                    intent.putExtra("zhan_id", point.getId());
                    startActivity(intent);
                }
            });
            holder.address_item.setVisibility(View.GONE);
            holder.point_item.setVisibility(View.VISIBLE);
            // Position list.size() is the first station row, so that row alone shows the station
            // header with the keyword and "相关充电桩".
            if (position == list.size()) {
                holder.point_header_title.setVisibility(View.VISIBLE);
                holder.point_header_title.setText(mKeyWord + "相关充电桩");
            } else {
                holder.point_header_title.setVisibility(View.GONE);
            }

            // The station "query all" link shows only on the very last row of the whole list, and
            // only when more than five stations were found. It starts SearchAllActivity with only
            // a title.
            if (position == (list.size() + pList.size() - 1) && pointAllList.size() > 5) {
                holder.query_all_points.setVisibility(View.VISIBLE);
            } else {
                holder.query_all_points.setVisibility(View.GONE);
            }
            holder.query_all_points.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), SearchAllActivity.class);
                    intent.putExtra("title", "全部相关站点");
                    startActivity(intent);
                }
            });

            holder.zhan_name.setText(point.getZhan_name());
            // own_pay of "1" shows the red-packet badge and also chooses the in-app payment text
            // further down.
            if ("1".equals(point.getOwn_pay())) {
                holder.red_paper_bag.setVisibility(View.VISIBLE);
            } else {
                holder.red_paper_bag.setVisibility(View.GONE);
            }
            holder.red_paper_bag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ExampleActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            // Star parsing and the star image live in showStarInfoView.
            showStarInfoView(holder, point);

            // A formatted distance of exactly "0m" is shown as unknown ("未知").
            // doPointNameSearchQuery computes the distance from point 0,0 when no location is
            // known.
            if ("0m".equals(point.getDistance())) {
                holder.distance.setText("未知");
            } else {
                holder.distance.setText(point.getDistance());
            }

            // A total price of 0 hides the price block. Otherwise it is shown with two decimals,
            // so 1.5 becomes "1.50".
            if (point.getZongjia() == 0) {
                holder.zongjia_container.setVisibility(View.GONE);
            } else {
                holder.zongjia_container.setVisibility(View.VISIBLE);
                holder.zongjia.setText(String.format("%.2f", point.getZongjia()));
            }
            // The separator line is visible exactly when the comment count is non-zero; given the
            // first test, the second clause is always true.
            if ((point.getComment_cnt() != 0)
                    && ((point.getCharge_record_cnt() != 0) || !(point.getComment_cnt() == 0))
                    ) {
                holder.times_line.setVisibility(View.VISIBLE);
            } else {
                holder.times_line.setVisibility(View.GONE);
            }
            // 充电次数
            if (point.getCharge_record_cnt() == 0) {
                holder.charge_record_cnt.setVisibility(View.GONE);
            } else {
                holder.charge_record_cnt.setVisibility(View.VISIBLE);
                // Counts are shortened with integer division. 850 shows "850次充电成功", 2500 shows
                // 2500/1000 = 2 as "2k+", and 34000 shows 34000/10000 = 3 as "3w+".
                if (point.getCharge_record_cnt() < 1000) {
                    holder.charge_record_cnt.setText(point.getCharge_record_cnt() + "次充电成功");
                } else if (point.getCharge_record_cnt() < 10000) {
                    holder.charge_record_cnt.setText(point.getCharge_record_cnt() / 1000 + "k+次充电成功");
                } else {
                    holder.charge_record_cnt.setText(point.getCharge_record_cnt() / 10000 + "w+次充电成功");
                }
            }
            // 评价次数
            if (point.getComment_cnt() == 0) {
                holder.comment_cnt.setVisibility(View.GONE);
            } else {
                holder.comment_cnt.setVisibility(View.VISIBLE);
                // Comment counts use the same thresholds as charge counts: 1200 becomes "1k+次评论"
                // and 15000 becomes "1w+次评论".
                if (point.getComment_cnt() < 1000) {
                    holder.comment_cnt.setText(point.getComment_cnt() + "次评论");
                } else if (point.getComment_cnt() < 10000) {
                    holder.comment_cnt.setText(point.getComment_cnt() / 1000 + "k+次评论");
                } else {
                    holder.comment_cnt.setText(point.getComment_cnt() / 10000 + "w+次评论");
                }
            }
            // The text is reset first, so a recycled row never keeps the previous station's
            // time-of-day price when no later period matches.
            holder.fenshi_info_textview.setText("");
            if ("1".equals(point.getFenshi_is())) {
                String fenShiInfo = point.getFenshi_info();
                List<PileData.FenshiInfoBean> fenshiInfoBeanList = JsonUtils.parseToObjectList(fenShiInfo, PileData.FenshiInfoBean.class);
                // With exactly one price period the station shows "全天价格统一". With any other count
                // it shows the next period that starts later today.
                if (fenshiInfoBeanList.size() != 1) {

                    Calendar ca = Calendar.getInstance();
                    // The current time in minutes since midnight, so 14:30 gives 14*60+30 = 870,
                    // the same scale as getStartTotalMinutes.
                    int today = ca.get(Calendar.HOUR_OF_DAY) * 60 + ca.get(Calendar.MINUTE);

                    for (PileData.FenshiInfoBean fenshiInfoBean : fenshiInfoBeanList) {
                        // The first period in list order whose start is after now wins. If every
                        // period has already started, the loop ends without a match and the text
                        // stays empty.
                        if (fenshiInfoBean.getStartTotalMinutes() > today) {
                            double servicefee = 0;
                            double dianfee = 0;
                            try {
                                // The shown price is service fee plus energy fee. If either fails
                                // to parse, the exception is printed and that part counts as 0, so
                                // "0.8" and "0.6" give "1.40元/度".
                                servicefee = Double.valueOf(fenshiInfoBean.getServicefee());
                                dianfee = Double.valueOf(fenshiInfoBean.getDianfee());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String textString = String.format("%s开始 %.2f元/度",
                                    fenshiInfoBean.getStart(), servicefee + dianfee);
                            holder.fenshi_info_textview.setText(textString);
                            break;
                        }
                    }
                } else {
                    holder.fenshi_info_textview.setText("全天价格统一");
                }
            } else {
                // Stations without time-of-day pricing show the uniform-price text only when they
                // have a non-zero total price; otherwise the text stays blank.
                if (0 != point.getZongjia()) {
                    holder.fenshi_info_textview.setText("全天价格统一");
                }
            }

            holder.iv_label_public.setText(point.getBelong_attribute());
            // park_location "0" means underground ("地下"); any other value, including null, shows
            // above ground ("地上").
            holder.iv_label_ground.setText("0".equals(point.getPark_location()) ? "地下" : "地上");
            // The free-parking tag is shown when the parking cost text contains "免费".
            if (point.getStop_cost().contains("免费")) {
                holder.iv_label_free_park.setVisibility(View.VISIBLE);
            } else {
                holder.iv_label_free_park.setVisibility(View.GONE);
            }
            // Stations with own_pay "1" show that in-app scan payment is available. Others show
            // charge_cost_way2, or "暂无" when it is an empty string.
            if ("1".equals(point.getOwn_pay())) {
                holder.payment_method.setText("可使用本APP扫码支付");
            } else {
                if ("".equals(point.getCharge_cost_way2())) {
                    holder.payment_method.setText("暂无");
                } else {
                    holder.payment_method.setText(point.getCharge_cost_way2());
                }
            }
            // Navigation is handled by recommendNav, which works out the target coordinates and
            // picks the in-app or external route.
            holder.recommend_nav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recommendNav(point);
                }
            });

            // fast/slow
            if ((point.getFast_able_num() == null) && (point.getSlow_able_num() == null)) {
                // When neither available count is known, the labels and totals are hidden, and the
                // number fields show the total fast and slow pile counts instead, with an empty
                // count shown as "0".
                holder.window_tv_fast_free_label.setVisibility(View.GONE);
                holder.window_tv_fast_total_num.setVisibility(View.GONE);
                holder.window_tv_slow_free_label.setVisibility(View.GONE);
                holder.window_tv_slow_total_num.setVisibility(View.GONE);
                holder.window_tv_fast_free_num.setText("".equals(point.getFast_num()) ? "0" : point.getFast_num());
                holder.window_tv_slow_free_num.setText("".equals(point.getSlow_num()) ? "0" : point.getSlow_num());

            } else {
                // When available counts exist, each number field shows available piles and the
                // total field shows "/N", so 2 free of 6 fast piles reads "2" and "/6". An empty
                // total shows "0" without the slash.
                holder.window_tv_fast_free_label.setVisibility(View.VISIBLE);
                holder.window_tv_fast_total_num.setVisibility(View.VISIBLE);
                holder.window_tv_slow_free_label.setVisibility(View.VISIBLE);
                holder.window_tv_slow_total_num.setVisibility(View.VISIBLE);
                holder.window_tv_fast_free_num.setText(point.getFast_able_num());
                holder.window_tv_slow_free_num.setText(point.getSlow_able_num());

                holder.window_tv_fast_total_num.setText("".equals(point.getFast_num()) ? "0" : "/" + point.getFast_num());
                holder.window_tv_slow_total_num.setText("".equals(point.getSlow_num()) ? "0" : "/" + point.getSlow_num());
            }
        }

        /**
         * Parses the station's star text. Unparseable text is printed and counts as 0.0, which
         * shows the empty-star image and "暂无评分". For "3.7" the text is "3.7分" and the image is the
         * 3.5-star one.
         */
        private void showStarInfoView(SearchActivity.SearchAdapter.ViewHolder holder, RecommendZhan recommendZhan) {
            String stars = recommendZhan.getStar();
            double star = 0.0;
            try {
                star = Double.parseDouble(stars);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            holder.score_text.setText(String.format("%.1f分", star));

            // The score text was already set above; only a score of exactly 0 replaces it, with
            // "暂无评分".
            if (star == 0) {
                holder.score_img.setImageDrawable(getDrawable(R.drawable.icon_0xing));
                holder.score_text.setText("暂无评分");
            } else if (star > 0.0 && star < 1.0) {
                holder.score_img.setImageDrawable(getDrawable(R.drawable.icon_05xing));
            } else if (star >= 1.0 && star < 1.5) {
                holder.score_img.setImageDrawable(getDrawable(R.drawable.icon_1xing));
            } else if (star >= 1.5 && star < 2.0) {
                holder.score_img.setImageDrawable(getDrawable(R.drawable.icon_15xing));
            } else if (star >= 2.0 && star < 2.5) {
                holder.score_img.setImageDrawable(getDrawable(R.drawable.icon_2xing));
            } else if (star >= 2.5 && star < 3.0) {
                holder.score_img.setImageDrawable(getDrawable(R.drawable.icon_25xing));
            } else if (star >= 3.0 && star < 3.5) {
                holder.score_img.setImageDrawable(getDrawable(R.drawable.icon_3xing));
            } else if (star >= 3.5 && star < 4.0) {
                holder.score_img.setImageDrawable(getDrawable(R.drawable.icon_35xing));
            } else if (star >= 4.0 && star < 4.5) {
                holder.score_img.setImageDrawable(getDrawable(R.drawable.icon_4xing));
            } else if (star >= 4.5 && star < 5.0) {
                holder.score_img.setImageDrawable(getDrawable(R.drawable.icon_45xing));
            } else {
                holder.score_img.setImageDrawable(getDrawable(R.drawable.icon_5xing));
            }
        }
    }

    // 当前页面，从0开始计数
    private int currentPage = 0;
    /**
     * The keyword of the most recent search. Both queries read it, and the adapter uses it for
     * highlighting and headers every time it binds a row, so it should change only when a new
     * search starts.
     */
    private String mKeyWord = "";

    protected void doSearchQuery() {
        // The page is always reset to 0, so each search fetches only the first page of up to 30
        // POIs.
        currentPage = 0;
        query = new PoiSearch.Query(mKeyWord, "", MainApplication.atCity);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(30);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查询页码

        // A new PoiSearch object is built for every query, with this activity as listener, so the
        // result comes back through onPoiSearched.
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // The search is asynchronous and returns at once; rows are filled later in onPoiSearched,
        // which compares the result with the query built here.
        poiSearch.searchPOIAsyn();
    }

    /**
     * 搜索点聚合方法
     */
    private void doPointNameSearchQuery() {
        // Without a known map center, the search uses point 0,0. Distances computed from it are
        // then not meaningful.
        double center_lon = MainApplication.center != null ? MainApplication.center.longitude : 0;
        double center_lat = MainApplication.center != null ? MainApplication.center.latitude : 0;
        LatLng ll_center = new LatLng(center_lat, center_lon);
        // The request sends city, center longitude and latitude, app version and the raw keyword
        // as query parameters. The keyword is concatenated into the URL as-is.
        String URL = MainApplication.url + "/zhannew/basic/web/index.php/name_search?city=" + MainApplication.atCity + "&poi_jing=" + center_lon + "&poi_wei=" +
                center_lat + "&version=" + MainApplication.current_code + "&zhan_name=" + mKeyWord;

        // Both the read and connect timeouts are 30 seconds. On error the exception is only
        // printed, so the station rows and no_result stay as they were.
        OkHttpUtils
                .get()
                .url(URL)
                .build()
                .readTimeOut(30 * 1000L)
                .connTimeOut(30 * 1000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call request, Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Only rtnCode "0" is processed. The "data" field is decoded with DES3S,
                        // and if decoding fails the exception is printed and the empty string is
                        // kept.
                        if ("0".equals(JsonUtils.getKeyResult(response, "rtnCode"))) {
                            String data = "";
                            data = JsonUtils.getKeyResult(response, "data");
                            String tiquDes = "";
                            try {
                                tiquDes = DES3S.decode(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Empty decoded data skips the whole rebuild, so the old station rows
                            // stay. The no_result check below still runs.
                            if (null != tiquDes && !tiquDes.equals("")) {
                                String msg = tiquDes;

                                // Both station lists are cleared and the adapter is told at once,
                                // so the view never binds rows from a list that is being rebuilt.
                                pointAllList.clear();
                                pointList.clear();
                                adapter.notifyDataSetChanged();

                                List<RecommendZhan> zhans = JsonUtils.parseToObjectList(msg, RecommendZhan.class);
                                if (zhans != null) {
                                    for (RecommendZhan zhan : zhans) {
                                        String poi_wei = zhan.getPoi_wei().trim();
                                        String poi_jing = zhan.getPoi_jing().trim();
                                        // Counts the digits after the decimal point. For
                                        // "113.2644429", 11 - 3 - 1 = 7. Text without a point
                                        // gives indexOf -1, so "113" counts 3.
                                        int cut_jing = poi_jing.length() - poi_jing.indexOf(".") - 1;
                                        int cut_wei = poi_wei.length() - poi_wei.indexOf(".") - 1;

                                        LatLng ll_poi_nav;
                                        // Coordinates with at most 13 decimals in both parts go
                                        // through getGaode before the distance is measured. Longer
                                        // ones are used as they are.
                                        if (cut_jing <= 13 && cut_wei <= 13) {
                                            double parsedWei = Double.parseDouble(poi_wei);
                                            double parsedJing = Double.parseDouble(poi_jing);
                                            // getGaode returns its result through gd_jing and
                                            // gd_wei, which are read on the next line before any
                                            // other call can change them.
                                            getGaode(parsedJing, parsedWei);
                                            ll_poi_nav = new LatLng(Double.parseDouble(gd_wei), Double.parseDouble(gd_jing));
                                        } else {
                                            ll_poi_nav = new LatLng(Double.parseDouble(poi_wei), Double.parseDouble(poi_jing));
                                        }
                                        // Straight-line distance in meters from the search center,
                                        // computed by AMapUtils. The formatted text goes to the
                                        // row, and the raw double is kept for sorting.
                                        double distance = AMapUtils.calculateLineDistance(ll_center, ll_poi_nav);
                                        zhan.setDistance(Util.getDistance(distance));
                                        zhan.setDistanceDouble(distance);
                                        pointAllList.add(zhan);
                                    }
                                    //按距离排序
                                    int size = pointAllList.size();
                                    // Stations are copied into an array, sorted in place by
                                    // ascending distance and copied back, so pointAllList ends up
                                    // nearest first.
                                    if (size > 0) {
                                        RecommendZhan[] sortZhans = new RecommendZhan[size];
                                        for (int i = 0; i < size; i++) {
                                            sortZhans[i] = pointAllList.get(i);
                                        }

                                        Arrays.sort(sortZhans, new Comparator<RecommendZhan>() {
                                            @Override
                                            public int compare(RecommendZhan o1, RecommendZhan o2) {
                                                // Compares the stored double distances and returns
                                                // -1, 0 or 1, so stations with equal distance count
                                                // as equal and Arrays.sort, which is stable for
                                                // objects, keeps their original order.
                                                return o1.getDistanceDouble() > o2.getDistanceDouble() ? 1 : (o1.getDistanceDouble() < o2.getDistanceDouble() ? -1 : 0);
                                            }
                                        });

                                        pointAllList.clear();
                                        for (int i = 0; i < size; i++) {
                                            pointAllList.add(sortZhans[i]);
                                        }
                                    }
                                    // The nearest five stations become the visible rows. With 8
                                    // sorted stations, rows show 0–4 and the "query all" link
                                    // appears under the last station row.
                                    for (RecommendZhan point : pointAllList) {
                                        pointList.add(point);
                                        if (pointList.size() >= 5) {
                                            break;
                                        }
                                    }
                                    if (pointList.size() > 0) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        // This runs for every successful HTTP response, even one with a non-zero
                        // rtnCode, and uses both lists, as onPoiSearched does.
                        if (addressList.size() == 0 && pointList.size() == 0) {
                            no_result.setVisibility(View.VISIBLE);
                        } else {
                            no_result.setVisibility(View.GONE);
                        }
                    }
                });
    }

    // 百度坐标转换高德坐标
    private void getGaode(Double jingDou, Double weiDou) {
        // Subtracts the fixed offsets 0.0065 and 0.006 from longitude and latitude, then applies
        // small sine and cosine corrections to the radius and angle of that point before turning
        // it back into x and y. For input 116.41, 39.92 the shifted point is 116.4035, 39.914
        // before the corrections.
        double x_pi = 52.35987755982988;
        double x = jingDou - 0.0065;
        double y = weiDou - 0.006;

        // z is the corrected distance from the origin and theta the corrected angle. Both are
        // computed from the shifted x and y.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);

        // Results go to fields rather than a return value, as strings, so callers must parse
        // gd_wei and gd_jing right after the call.
        gd_jing = String.valueOf((z * Math.cos(theta)));
        gd_wei = String.valueOf((z * Math.sin(theta)));
    }

    /**
     * 获取推荐点的导航信息
     */
    private void recommendNav(final RecommendZhan rz) {
        // The station coordinates are trimmed and the same decimal-count rule as in
        // doPointNameSearchQuery decides whether they go through getGaode, so the navigation
        // target matches the point used for the distance.
        String poi_wei = rz.getPoi_wei().trim();
        String poi_jing = rz.getPoi_jing().trim();
        int cut_jing = poi_jing.length() - poi_jing.indexOf(".") - 1;
        int cut_wei = poi_wei.length() - poi_wei.indexOf(".") - 1;
        final LatLng ll;
        // ll is final because the popup's click handlers below capture it.
        if (cut_jing <= 13 && cut_wei <= 13) {
            double parsedWei = Double.parseDouble(poi_wei);
            double parsedJing = Double.parseDouble(poi_jing);
            getGaode(parsedJing, parsedWei);
            ll = new LatLng(Double.parseDouble(gd_wei), Double.parseDouble(gd_jing));
        } else {
            ll = new LatLng(Double.parseDouble(poi_wei), Double.parseDouble(poi_jing));
        }
        // Three outcomes. Without a known location only a toast is shown. If neither external map
        // package is installed, the built-in navigation screen starts right away. Otherwise a
        // chooser popup is shown.
        if (MainApplication.center == null) {
            Toast.makeText(getApplication(), "没有定位到您的当前位置", Toast.LENGTH_SHORT)
                    .show();
        } else if (!isAvilible(getApplicationContext(), "com.baidu.BaiduMap") && !isAvilible(getApplicationContext(), "com.autonavi.minimap")) {
            // BasicNaviActivity gets start and end coordinates as strings, with the current map
            // center as the start.
            Intent intent = new Intent(getApplication(), BasicNaviActivity.class);
            intent.putExtra("start_jing", MainApplication.center.longitude + "");
            intent.putExtra("start_wei", MainApplication.center.latitude + "");
            intent.putExtra("stop_jing", ll.longitude + "");
            intent.putExtra("stop_wei", ll.latitude + "");
            startActivity(intent);
        } else {
            if (MainApplication.center != null) {
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
                popupWindowView = inflater.inflate(R.layout.item_selectmap, null);
                final int mScreenWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                final int mScreenHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                // A full-screen, focusable popup. Setting a background drawable lets it be
                // dismissed by touching outside it or pressing back.
                popupWindow = new PopupWindow(popupWindowView, mScreenWidth, mScreenHeight, true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setAnimationStyle(R.style.popupAnimation);
                LinearLayout ll_tvTwo = popupWindowView.findViewById(R.id.ll_tvTwo);
                // Each external-app row is hidden when its package is not installed, so the popup
                // offers only apps that exist plus the built-in option.
                if (!isAvilible(getApplicationContext(), "com.autonavi.minimap")) {
                    ll_tvTwo.setVisibility(View.GONE);
                }
                LinearLayout ll_tvOne = popupWindowView.findViewById(R.id.ll_tvOne);
                if (!isAvilible(getApplicationContext(), "com.baidu.BaiduMap")) {
                    ll_tvOne.setVisibility(View.GONE);
                }
                cancleButton = popupWindowView.findViewById(R.id.cancleButton);
                // Cancel only dismisses the popup; nothing else changes.
                cancleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                tvThree = popupWindowView.findViewById(R.id.tvThree);
                // The built-in navigation option starts BasicNaviActivity with the same extras as
                // the direct branch above, then closes the popup.
                tvThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplication(), BasicNaviActivity.class);
                        intent.putExtra("start_jing", MainApplication.center.longitude + "");
                        intent.putExtra("start_wei", MainApplication.center.latitude + "");
                        intent.putExtra("stop_jing", ll.longitude + "");
                        intent.putExtra("stop_wei", ll.latitude + "");
                        startActivity(intent);
                        popupWindow.dismiss();
                    }
                });
                tvOne = popupWindowView.findViewById(R.id.tvOne);
                tvOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The untrimmed station coordinates are checked again. With 13 or fewer
                        // decimals they are used directly as the destination; otherwise getBaidu1
                        // converts them into bd_jing and bd_wei.
                        int cut_jing = rz.getPoi_jing().length() - rz.getPoi_jing().indexOf(".") - 1;
                        int cut_wei = rz.getPoi_wei().length() - rz.getPoi_wei().indexOf(".") - 1;
                        if (cut_jing <= 13 && cut_wei <= 13) {
                            bd_jing = Double.parseDouble(rz.getPoi_jing());
                            bd_wei = Double.parseDouble(rz.getPoi_wei());
                        } else {
                            getBaidu1(Double.parseDouble(rz.getPoi_jing()), Double.parseDouble(rz.getPoi_wei()));
                        }
                        // The current location is converted into bd_lon and bd_lat. The URI below
                        // reads all four bd fields, so both conversions must finish before it is
                        // built.
                        getBaidu(MainApplication.center.longitude, MainApplication.center.latitude);
                        Intent intent = null;
                        try {
                            // Intent.getIntent parses an intent-scheme URI that names a package
                            // and scheme. Origin and destination are written as latitude,longitude
                            // pairs with driving mode. If parsing fails, the exception is printed
                            // and intent stays null.
                            intent = Intent.getIntent("intent://map/direction?" +
                                    "origin=" + bd_lat + "," + bd_lon +
                                    "&destination=" + bd_wei + "," + bd_jing +    //终点
                                    "&mode=driving&" +
                                    "src=充电桩#Intent;" +
                                    "scheme=bdapp;package=com.baidu.BaiduMap;end");
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent); //启动调用
                        popupWindow.dismiss();
                    }
                });
                tvTwo = (TextView) popupWindowView.findViewById(R.id.tvTwo);
                tvTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Builds a VIEW intent with a route URI holding the current location
                            // as the start, the computed station point as the destination and the
                            // station name as its label.
                            Intent intent = new Intent(
                                    "android.intent.action.VIEW",
                                    Uri
                                            .parse("androidamap://route?sourceApplication=amap"
                                                    + "&slat=" + MainApplication.center.latitude
                                                    + "&slon=" + MainApplication.center.longitude
                                                    + "&sname=我的位置"
                                                    + "&dlat=" + ll.latitude
                                                    + "&dlon=" + ll.longitude
                                                    + "&dname=" + rz.getZhan_name()
                                                    + "&dev=0" + "&m=0" + "&t=2"));
                            // Naming the package limits the intent to that app. If it is missing
                            // or the start fails, the catch prints the error and asks the user in
                            // a toast to check that the map app is installed.
                            intent.setPackage("com.autonavi.minimap");
                            startActivity(intent);
                            popupWindow.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplication(), "请您确认是否安装高德地图APP", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // cancleButton is only used here as an anchor to reach a window token; the popup
                // is centered on screen with no offset.
                popupWindow.showAtLocation(cancleButton, Gravity.CENTER, 0, 0);
            } else {
                Toast.makeText(getApplication(), "没有定位到您的当前位置", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * 检查手机上是否安装了指定的软件
     */

    private boolean isAvilible(Context context, String packageName) {
        // Lists every installed package and checks whether the name is among them. The check runs
        // again on each call, once for every package tested in recommendNav.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * 高德转百度: 经度1（a），纬度1（b）
     */
    private void getBaidu(Double ji, Double wi) {
        // Reverse of getGaode with the signs flipped: the corrections are added to the unshifted
        // point, then 0.0065 and 0.006 are added. The result goes to bd_lon and bd_lat, which the
        // popup uses as the route origin.
        double a = ji;
        double b = wi;
        double pi = 52.35987755982988;
        double x = a, y = b;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * pi);
        // Writes the origin fields only, so converting the current location does not overwrite a
        // destination stored in bd_jing and bd_wei.
        bd_lon = z * Math.cos(theta) + 0.0065;
        bd_lat = z * Math.sin(theta) + 0.006;
    }

    /**
     * 高德转百度: 经度1（a），纬度1（b）
     */
    private void getBaidu1(Double ji, Double wi) {
        // Same math as getBaidu, but the result goes to bd_jing and bd_wei, the destination fields
        // read when the route URI is built.
        double a = ji;
        double b = wi;
        double pi = 52.35987755982988;
        double x = a, y = b;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * pi);
        // Callers must read these fields before any other call to this method overwrites them.
        bd_jing = z * Math.cos(theta) + 0.0065;
        bd_wei = z * Math.sin(theta) + 0.006;
    }
}
