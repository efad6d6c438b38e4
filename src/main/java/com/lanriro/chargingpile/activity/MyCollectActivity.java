/*
 * Shows the stations the user has saved locally, keeping only those whose id the zhan_list
 * database reports with status 4. getCollectList reads the saved rows through DatabaseHandler,
 * asks zhan_list which of those ids have status 4, refills mCollectDataList with the matches and
 * toggles the no_data placeholder. Tapping an entry opens NewZhanDetailsActivity with request code
 * 3, and a result code of 1 removes that entry's shared-preferences record before reloading. A
 * long press asks for confirmation, then deletes the entry from DatabaseHandler and shared
 * preferences and reloads. Adapter positions index into mCollectDataList, so every handler relies
 * on it matching what was last displayed.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.MyCollectAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.CollectData;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DatabaseHandler;
import com.lanriro.chargingpile.util.SharedPreferencesHelper;
import com.lanriro.chargingpile.view.AlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectActivity extends Activity implements View.OnClickListener {
	private ImageView back;
	private LinearLayout ll_collect;
	private ImageView tv_share;
	/**
	 * Cleared and refilled by every getCollectList call, which returns this same list object, so
	 * the adapter data and the click handlers share one list.
	 */
	private List<CollectData> mCollectDataList = new ArrayList<CollectData>();
	private CollectData collectData;
	private RecyclerView collectListView;
	private MyCollectAdapter myCollectAdapter;
	private ImageView no_data;
	/**
	 * Position of the last tapped entry, kept so onActivityResult knows which entry the details
	 * screen answered for.
	 */
	int currPos;
	SharedPreferencesHelper sharedPreferencesHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		BarColorUtil.initStatusBarColor(this);
		initView();
	}
	private void initView() {
		ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
		tv_share = (ImageView) findViewById(R.id.tv_share);
		tv_share.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(this);
		no_data = (ImageView) findViewById(R.id.no_data);
		collectListView = (RecyclerView) findViewById(R.id.collect_listView);
		// Runs after no_data is looked up, because getCollectList sets that view's visibility.
		List<CollectData> list = getCollectList();
		myCollectAdapter = new MyCollectAdapter(this, list);
		collectListView.setLayoutManager(new LinearLayoutManager(this));
		collectListView.setAdapter(myCollectAdapter);
		myCollectAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onCollectItemClick(position);
			}
		});
		myCollectAdapter.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				onCollectItemLongClick(position);
				return true;
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_share:
				Toast.makeText(MyCollectActivity.this,"您可以长按来删除收藏条目",Toast.LENGTH_LONG).show();
				break;
			case R.id.iv_back:
				finish();
				break;
			default:
				break;
		}
	}
	public List<CollectData> getCollectList() {
		// Clearing first stops repeated reloads after a delete or a result from appending
		// duplicates.
		mCollectDataList.clear();
		DatabaseHandler databaseHandler = new DatabaseHandler(MyCollectActivity.this, "");
		SQLiteDatabase db = null;
		Cursor cursor1 = databaseHandler.query();
		// With no saved rows the placeholder shows and the empty list returns at once, skipping
		// the status lookup.
		if (cursor1.getCount()<=0) {
			no_data.setVisibility(View.VISIBLE);
			return mCollectDataList;
		}else {
			no_data.setVisibility(View.GONE);
		}
		List<CollectData> collectDataOrigin = new ArrayList<>();
		while (cursor1.moveToNext()) {
			collectData = new CollectData();
			collectData.setZhan_id(cursor1.getString(cursor1.getColumnIndex("zhan_id")));
			collectData.setZhan_name(cursor1.getString(cursor1.getColumnIndex("zhan_name")));
			collectData.setZhan_address(cursor1.getString(cursor1.getColumnIndex("zhan_address")));
            collectData.setFast_num(cursor1.getString(cursor1.getColumnIndex("fast_num")));
            collectData.setSlow_num(cursor1.getString(cursor1.getColumnIndex("slow_num")));
			collectDataOrigin.add(collectData);
		}
		// Builds an IN list such as "(12,40,", then drops the trailing comma and closes it to give
		// "(12,40)". At least one id is present here because the empty case returned above.
		String idList = "(";
		for (CollectData data:collectDataOrigin) {
			idList+=data.getZhan_id()+",";

		}
        idList = idList.substring(0,idList.length()-1);
        idList += ")";
		String sql = "select id,status from zhan_list where status = 4 and id in "+idList;
		Map<String,String> zhanStatusMap = new HashMap<>();
		try {
			 // If opening or querying this database throws, the stack trace is printed and the map
			 // stays empty, so every entry is filtered out below and the placeholder shows.
			 db = SQLiteDatabase.openDatabase(getDatabasePath("zhan_list").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = db.rawQuery(sql, null);
			while(cursor.moveToNext()) {
				// Keys are the id column read as strings, so a saved zhan_id only matches when its
				// text equals the id text.
				zhanStatusMap.put(cursor.getString(cursor.getColumnIndex("id")),cursor.getString(cursor.getColumnIndex("status")));
			}
			cursor.close();
			databaseHandler.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Keeps the saved order. Entries without a status-4 match are only hidden; they stay in
		// storage.
		for (CollectData data:collectDataOrigin) {
            if (zhanStatusMap.get(data.getZhan_id()) != null) {
				mCollectDataList.add(data);
            }
        }
		if (mCollectDataList.size()<=0) {
			no_data.setVisibility(View.VISIBLE);
		}else {
			no_data.setVisibility(View.GONE);

		}
		return mCollectDataList;
	}
	public void onCollectItemClick(int position) {
		currPos = position;
		Intent zn = new Intent(MyCollectActivity.this, NewZhanDetailsActivity.class);
		// position is an index into mCollectDataList, the list the adapter was given.
		zn.putExtra("zhan_id", mCollectDataList.get(position).getZhan_id());
		startActivityForResult(zn, 3);
		MainApplication.details_flag = "2";
	}
	public void onCollectItemLongClick(final int position){
		new AlertDialog(this).builder().setTitle("删除该条收藏")
				.setMsg("删除后将无法在我的收藏中查看该站信息,请确认是否删除?").
				setPositiveButton("删除记录", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sharedPreferencesHelper = new SharedPreferencesHelper(MyCollectActivity.this);
						DatabaseHandler hander = new DatabaseHandler(MyCollectActivity.this, "");
						// The database row is deleted by zhan_id, while the shared-preferences
						// entry is keyed by zhan_name.
						hander.del(mCollectDataList.get(position).getZhan_id());
						sharedPreferencesHelper.removeData(mCollectDataList.get(position).getZhan_name());
						mCollectDataList.remove(position);
						Toast.makeText(MyCollectActivity.this,"删除记录成功",Toast.LENGTH_SHORT).show();
						// Reloading rebuilds the list from storage, so the deleted row no longer
						// appears and the adapter gets the fresh list.
						List<CollectData> list = getCollectList();
						myCollectAdapter.setData(list);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				})
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 3 matches onCollectItemClick. Result code 1 removes only the
		// shared-preferences entry here and then rebuilds the list from the database.
		if (requestCode == 3) {
			if(resultCode == 1){
				sharedPreferencesHelper = new SharedPreferencesHelper(MyCollectActivity.this);
				sharedPreferencesHelper.removeData(mCollectDataList.get(currPos).getZhan_name());
				mCollectDataList.remove(currPos);
				List<CollectData> list = getCollectList();
				myCollectAdapter.setData(list);
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics needs this onResume call and the onPause call below to pair up for
		// session tracking.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
