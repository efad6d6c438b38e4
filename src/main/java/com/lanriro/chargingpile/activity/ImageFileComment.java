/*
 * Photo screen for the station comment flow. It reuses the activity_image_file_alter layout, looks
 * up its widgets and title by name through Res, and registers in PublicWay.activityList.
 * Cancelling drops every bitmap in Bimp.tempSelectBitmap, starts ZhanCommentActivity and finishes
 * itself.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanriro.chargingpile.util.Bimp;
import com.lanriro.chargingpile.util.PublicWay;
import com.lanriro.chargingpile.util.Res;

/**
 * 这个是用于进行图片浏览时的界面
 */
public class ImageFileComment extends Activity {
	private TextView tv_cancel;
	private Context mContext;
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Res.init(this);
		// This is the same layout name the alter screen uses, so the cancel, fileGridView and
		// headerTitle lookups resolve to the same widgets.
		setContentView(Res.getLayoutID("activity_image_file_alter"));
		PublicWay.activityList.add(this);
		mContext = this;

		tv_cancel = (TextView) findViewById(Res.getWidgetID("cancel"));
		tv_cancel.setOnClickListener(new CancelListener());

		GridView noScrollgridview = (GridView) findViewById(Res.getWidgetID("fileGridView"));
		TextView tv_title = (TextView) findViewById(Res.getWidgetID("headerTitle"));
		tv_title.setText(Res.getString("photo"));

	}

	private class CancelListener implements View.OnClickListener {
		/**
		 * 按下不保存按钮就执行回退功能，数据会回退到以前的状态
		 */
		@Override
		public void onClick(View v) {
			// The list is static and shared, so clearing it here also empties it for any screen
			// that reads it.
			Bimp.tempSelectBitmap.clear();
			Intent intent = new Intent();
			intent.setClass(mContext, ZhanCommentActivity.class);
			startActivity(intent);
			ImageFileComment.this.finish();
		}
	}
}
