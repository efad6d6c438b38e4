/*
 * Shows a share screen whose list holds one hard-coded ShareEntity, with a back button that closes
 * the activity and Umeng resume and pause reporting.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriro.chargingpile.adapter.ShareAdapter;
import com.lanriro.chargingpile.entity.ShareEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyShareActivity extends Activity implements View.OnClickListener {

	private ImageView back;
	private List<ShareEntity> list;
	private ListView share_listView;
	private TextView shareNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_share);
		// The list is handed to ShareAdapter before initView appends the sample entry, and no
		// change notification follows the add.
		list = new ArrayList<ShareEntity>();
		ShareAdapter adapter = new ShareAdapter(this, list);
		share_listView = (ListView) findViewById(R.id.share_listView);
		share_listView.setAdapter(adapter);
		initView();
	}

	private void initView() {
		ShareEntity sEntity = new ShareEntity();
		sEntity.setItem_share_title("我的林业大学的充电桩");
		sEntity.setItem_share_descriptionOR("3个");
		sEntity.setItem_share_descriptionTR("3个");
		sEntity.setShare_item_address("示例市示例区示例路8号停车场");
		list.add(sEntity);
		// The back image and tv_share both get this activity as their listener.
		back = (ImageView) findViewById(R.id.share_moveback);
		back.setOnClickListener(this);
		shareNext = (TextView) findViewById(R.id.tv_share);
		shareNext.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Only the back image is handled; a tap on tv_share reaches the default branch and does
		// nothing.
		switch (v.getId()) {
		case R.id.share_moveback:
			MyShareActivity.this.finish();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
