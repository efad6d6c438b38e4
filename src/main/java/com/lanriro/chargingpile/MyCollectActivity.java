/*
 * Lists the stations the user has saved, reads them from a local database through DatabaseHandler,
 * and lets the user open or remove them. MainMap fills the ListView with a SimpleCursorAdapter
 * over the query cursor and builds mCollect from the same cursor, so list position i and
 * mCollect.get(i) refer to the same row. A long press deletes the row from the database and
 * removes the SharedPreferences entry keyed by station name. A tap opens the detail screen with
 * request code 3, and result code 1 from it triggers the same cleanup without the database step.
 * After any removal the cursor is re-queried and both the adapter and mCollect are rebuilt, while
 * handler, submitShowAll and getData deal with a separate server-side list held in
 * MainApplication.collectList.
 */
package com.lanriro.chargingpile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.lanriro.chargingpile.adapter.CollectAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.CollectData;
import com.lanriro.chargingpile.data.Zhan;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.DatabaseHandler;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.util.SharedPreferencesHelper;
import com.lanriro.chargingpile.view.AlertDialog;
import com.lanriro.chargingpile.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCollectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    private ListView collectListView;
    private ImageView tv_share;
    private CollectAdapter adapter;
    private ImageView back;
    private CollectData collectData;
    private Context mContext;
    private CustomProgressDialog pd_info;
    SharedPreferencesHelper sharedPreferencesHelper;
    private MainApplication mapp;
    /**
     * Stations from mapp.collectList whose name has a stored sph value other than -1, gathered by
     * getData.
     */
    private List<Zhan> list = new ArrayList<Zhan>();
    /**
     * Mirrors the cursor rows in order; every removal must rebuild or shrink it together with the
     * adapter, or a tap would open the wrong station.
     */
    private List<CollectData> mCollect = new ArrayList<>();
    private LinearLayout ll_collect;
    /**
     * Position of the last tapped or long-pressed row, used by onActivityResult to find the entry
     * the detail screen reported on.
     */
    int currPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        mContext = this;
        collectListView = (ListView) findViewById(R.id.collect_listView);
        ll_collect = (LinearLayout) findViewById(R.id.ll_collect);

        // MainMap uses collectListView and ll_collect, so both lookups above must come first.
        MainMap();
        initView();
    }

    /**
     * 获取收藏的所有信息
     */
    private void getData() {
        mapp = (MainApplication) getApplication();
        Log.d("aaaaa", mapp.collectList.size() + "");
        // Keeps only stations whose name maps to a value other than -1 in mapp.sph; matches are
        // appended to list, which is not cleared here.
        for (int i = 0; i < mapp.collectList.size(); i++) {
            String shoucang_name = mapp.collectList.get(i).getZhan_name();
            if (mapp.sph.getInt(shoucang_name) != -1) {
                list.add(mapp.collectList.get(i));

            }
        }
        Log.d("!!!!!", list.size() + "");
        initView();
        // When nothing matched, an image is attached as the list's empty view; setEmptyView makes
        // it visible whenever the adapter is null or empty, overriding the GONE set just before.
        if (list.size() == 0) {

            ImageView emptyView = new ImageView(this);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            emptyView.setImageResource(R.drawable.bg_collection2_0);
            ll_collect.setGravity(Gravity.CENTER);
            emptyView.setVisibility(View.GONE);
            ((ViewGroup) collectListView.getParent()).addView(emptyView);
            collectListView.setEmptyView(emptyView);


        }

    }

    /**
     * 初始化view
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        // Re-finds the list and wires listeners; getData calls this again, which only resets the
        // same listeners.
        collectListView = (ListView) findViewById(R.id.collect_listView);
        back = (ImageView) findViewById(R.id.iv_back);
        collectListView.setOnItemClickListener(this);
        collectListView.setOnItemLongClickListener(this);
        tv_share = (ImageView) findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                MyCollectActivity.this.finish();
                break;
            case R.id.tv_share:

                // The share icon only shows a hint that rows are removed by long press.
                Toast.makeText(this, "您可以长按来删除收藏条目", Toast.LENGTH_LONG).show();

                break;
            default:
                break;
        }
    }

    public void MainMap() {

        //创建数据库，并打开（创建）数据表
        DatabaseHandler db = new DatabaseHandler(this, "");

        //查询数据
        Cursor c = db.query();
        System.err.println(c.getCount());
        //判断查询数据的数据是否有数据
        if (c.getCount() <= 0) {
            ImageView emptyView = new ImageView(this);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            emptyView.setImageResource(R.drawable.bg_collection2_0);
            ll_collect.setGravity(Gravity.CENTER);
            emptyView.setVisibility(View.GONE);
            ((ViewGroup) collectListView.getParent()).addView(emptyView);
            collectListView.setEmptyView(emptyView);

        } else {
            // Each column name in from fills the view at the same position in to.
            String [] from = {"zhan_name","zhan_address","fast_num","slow_num"};
            int [] to = {R.id.item_collect_title,R.id.collect_item_address,R.id.item_collect_descriptionOR,R.id.item_collect_descriptionTR};
            mCollect.clear();
            // This loop leaves the cursor past its last row; the adapter moves it to each position
            // itself, so the same cursor can still be handed over below.
            while(c.moveToNext()){
                collectData = new CollectData();
                collectData.setZhan_id(c.getString(c.getColumnIndex("zhan_id")));
                collectData.setZhan_name(c.getString(c.getColumnIndex("zhan_name")));
                collectData.setZhan_address(c.getString(c.getColumnIndex("zhan_address")));
                collectData.setFast_num(c.getString(c.getColumnIndex("fast_num")));
                collectData.setSlow_num(c.getString(c.getColumnIndex("slow_num")));
                mCollect.add(collectData);
            }
            // SimpleCursorAdapter requires an _id column in the cursor and keeps reading it, so
            // the cursor must stay open while the list shows it.
            SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,R.layout.item_collect,c,from,to);
            collectListView.setAdapter(adapter);

        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    // The dialog is dismissed before parsing so it closes even when the body is
                    // bad. Other what values, including 3 from submitShowAll on failure, fall to
                    // default and change nothing.
                    dismissDialog();
                    try {
                        JSONObject jsonObj = new JSONObject(msg.obj.toString());
                        // data and time must both be present; a missing one throws and collectList
                        // is left untouched.
                        String data = jsonObj.getString("data");
                        jsonObj.getString("time");
                        Log.i("data-----",data);

                        // The data field is DES3-encoded; the decoded text is parsed by Gson as a
                        // JSON array of stations.
                        String zhan_data = DES3.decode(data);
                        Log.i("zhan_data-----",zhan_data);

                        try {
                            Gson g = new Gson();
                            List<Zhan> l = g.fromJson(zhan_data,
                                    new TypeToken<List<Zhan>>() {
                                    }.getType());

                            // collectList is replaced, not merged: a null or empty array leaves it
                            // empty.
                            mapp.collectList.clear();
                            if (l != null && l.size() > 0) {
                                mapp.collectList.addAll(l);
                            }
                            Log.d("dddddd", mapp.collectList.size() + "");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


                default:
                    break;
            }
        }
    };

    public void createDialog() {
        // Only one dialog exists at a time; a second call while it is showing does nothing.
        if (pd_info == null) {
            pd_info = CustomProgressDialog.createDialog(mContext);
            pd_info.setMessage("收藏信息加载中");
            pd_info.show();
        }
    }

    public void dismissDialog() {
        if (pd_info != null) {
            // Clearing the reference lets the next createDialog build a fresh one.
            pd_info.dismiss();
            pd_info = null;
        }
    }

    /**
     * Posts the body to handler as message 5 on status 200, or message 3 when building, sending or
     * reading fails; a non-200 status sends nothing.
     */
    private void submitShowAll(String sms) {
        Log.e("url", sms);
        Request request = new Request.Builder().url(sms).build();
        try {
            if (request == null) {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            } else {
                Response response = OkHttpUtil.execute(request);
                if (response.code() == 200) {
                    try {
                        String str = response.body().string();

                        Message msg = new Message();
                        msg.obj = str;
                        msg.what = 5;
                        handler.sendMessage(msg);
                        Log.e("url", str);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 3;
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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        Intent intent = new Intent(MyCollectActivity.this, NewZhanDetailsActivity.class);

        // Recorded so onActivityResult can tell which mCollect entry the detail screen refers to.
        currPos = i;
        intent.putExtra("zhan_id", mCollect.get(i).getZhan_id());
        // Request code 3 routes the answer to the case 3 branch in onActivityResult.
        startActivityForResult(intent, 3);
        MainApplication.details_flag = "2";
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
        new AlertDialog(this).builder().setTitle("删除该条收藏")
                .setMsg("删除后将无法在我的收藏中查看该站信息,请确认是否删除?")
                .setPositiveButton("删除记录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal order is the database row by zhan_id, the preference by
                        // zhan_name, then the in-memory entry; both keys are read from mCollect
                        // before remove(i) shifts later indexes.
                        sharedPreferencesHelper = new SharedPreferencesHelper(
                                MyCollectActivity.this);
                        DatabaseHandler db = new DatabaseHandler(MyCollectActivity.this,"");
                        db.del(mCollect.get(i).getZhan_id());

                        sharedPreferencesHelper.removeData(mCollect.get(i).getZhan_name());

                        currPos = i;
                        mCollect.remove(i);
                        Toast.makeText(MyCollectActivity.this, "删除记录成功", Toast.LENGTH_SHORT).show();

                        // The list is rebuilt from a fresh query rather than adjusted in place, so
                        // mCollect and the adapter stay in row order.
                        Cursor c = db.query();
                        System.err.println(c.getCount());
                        // With no rows left the list is hidden and the empty image becomes
                        // ll_collect's background instead of an empty view.
                        if (c.getCount() <= 0) {
                            collectListView.setVisibility(View.GONE);
                            ll_collect.setBackgroundResource(R.drawable.bg_collection2_0);
                        } else {
                            String [] from = {"zhan_name","zhan_address","fast_num","slow_num"};
                            int [] to = {R.id.item_collect_title,R.id.collect_item_address,R.id.item_collect_descriptionOR,R.id.item_collect_descriptionTR};
                            mCollect.clear();
                            while(c.moveToNext()){
                                collectData = new CollectData();
                                collectData.setZhan_id(c.getString(c.getColumnIndex("zhan_id")));
                                collectData.setZhan_name(c.getString(c.getColumnIndex("zhan_name")));
                                collectData.setZhan_address(c.getString(c.getColumnIndex("zhan_address")));
                                collectData.setFast_num(c.getString(c.getColumnIndex("fast_num")));
                                collectData.setSlow_num(c.getString(c.getColumnIndex("slow_num")));
                                mCollect.add(collectData);
                            }
                            SimpleCursorAdapter adapter = new SimpleCursorAdapter(MyCollectActivity.this,R.layout.item_collect,c,from,to);
                            collectListView.setAdapter(adapter);
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
        // Returning true consumes the long press, so onItemClick is not fired for the same
        // gesture.
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 从详情页面返回
            case 3:
                // Result 0 equals Activity.RESULT_CANCELED, which is also what pressing back on
                // the detail screen yields, so it is treated as no deletion; 1 equals
                // RESULT_FIRST_USER.
                switch (resultCode) {
                    case 0: {
                        Log.e("!!!", "没删除");
                    }
                    break;
                    case 1: {
                        Log.e("!!!", "删除");
                        sharedPreferencesHelper = new SharedPreferencesHelper(this);
                        // This branch removes the preference and the mCollect entry but does not
                        // touch the database; the re-query below shows whatever rows remain there.
                        sharedPreferencesHelper.removeData(mCollect.get(currPos).getZhan_name());
                        mCollect.remove(currPos);
                        DatabaseHandler db = new DatabaseHandler(this, "");
                        Cursor c = db.query();
                        System.err.println(c.getCount());
                        if (c.getCount() <= 0) {

                            collectListView.setVisibility(View.GONE);
                            ll_collect.setBackgroundResource(R.drawable.bg_collection2_0);
                        } else {
                            String[] from = {"zhan_name", "zhan_address", "fast_num", "slow_num"};
                            int[] to = {
                                    R.id.item_collect_title,
                                    R.id.collect_item_address,
                                    R.id.item_collect_descriptionOR,
                                    R.id.item_collect_descriptionTR};
                            mCollect.clear();
                            while (c.moveToNext()) {
                                collectData = new CollectData();
                                collectData.setZhan_id(c.getString(c.getColumnIndex("zhan_id")));
                                collectData.setZhan_name(c.getString(c.getColumnIndex("zhan_name")));
                                collectData.setZhan_address(c.getString(c.getColumnIndex("zhan_address")));
                                collectData.setFast_num(c.getString(c.getColumnIndex("fast_num")));
                                collectData.setSlow_num(c.getString(c.getColumnIndex("slow_num")));
                                mCollect.add(collectData);
                            }

                            SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.item_collect,
                                    c, from, to);
                            collectListView.setAdapter(adapter);

                        }
                    }
                    break;
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics library can time each visit to this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
