/*
 * Shows a list of shared charging piles, filled with one fixed sample entry, and closes when the
 * back arrow is tapped. onCreate creates the list and binds it to a ShareAdapter, then initView
 * adds the entry and attaches the click listeners. The activity and the adapter are given the same
 * list object. Page visits are reported to Umeng analytics in onResume and onPause.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.ShareAdapter;
import com.lanriro.chargingpile.entity.ShareEntity;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyShareActivity extends Activity implements View.OnClickListener{
	
	private ListView share_listView;
	private ImageView back;
	private TextView shareNext;
	private List<ShareEntity> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_share);
		BarColorUtil.initStatusBarColor(this);

		//分享列表的数据集合
		list = new ArrayList<>();
		ShareAdapter myshareAdapter = new ShareAdapter(this, list);
		share_listView = findViewById(R.id.share_listView);
		share_listView.setAdapter(myshareAdapter);
		initView();//初始化试图
	}
	
	/**
	 * Builds one ShareEntity with a fixed title, counts and address, appends it to the list passed
	 * to the adapter, then binds the back and share buttons.
	 */
	private void initView(){//对数据集的赋值
		ShareEntity shareEntity;
		shareEntity = new ShareEntity();
		shareEntity.setItem_share_title("我的林业大学的充电桩");
		shareEntity.setItem_share_descriptionOR("3个");
		shareEntity.setItem_share_descriptionTR("3个");
		shareEntity.setShare_item_address("北京市朝阳区苹果社区1号楼底下停车场");
		list.add(shareEntity);
		
		// 返回按钮
		back = findViewById(R.id.share_moveback);
		back.setOnClickListener(this);
		shareNext = findViewById(R.id.tv_share);
		shareNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.share_moveback:
				finish();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is paired with the MobclickAgent.onPause call below so that Umeng can time visits
		// to this page.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
