/*
 * Shows the photo screen of the claim flow. onCreate looks up its layout, widgets and title by
 * name through Res and registers the activity in PublicWay.activityList. The cancel label and the
 * back key both open ClaimSurveyTwoActivity, but only the cancel path also finishes this screen.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanriro.chargingpile.util.PublicWay;
import com.lanriro.chargingpile.util.Res;

/**
 * 这个是用于进行图片浏览时的界面
 */
public class ImageFile4Claim extends Activity {
	private TextView tv_cancel;
	private Context mContext;
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Res gets this context before the name-based layout, widget and string lookups below.
		Res.init(this);
		setContentView(Res.getLayoutID("activity_image_file4_claim"));
		PublicWay.activityList.add(this);
		mContext = this;

		tv_cancel = (TextView) findViewById(Res.getWidgetID("cancel"));
		tv_cancel.setOnClickListener(new CancelListener());

		GridView noScrollgridview = (GridView) findViewById(Res.getWidgetID("fileGridView"));
		TextView tv_title = (TextView) findViewById(Res.getWidgetID("headerTitle"));
		tv_title.setText(Res.getString("photo"));

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(mContext, ClaimSurveyTwoActivity.class);
			startActivity(intent);
		}
		// True is returned for every key code, so every key press is reported as handled here.
		return true;
	}

	private class CancelListener implements View.OnClickListener {
		/**
		 * 按下不保存按钮就执行回退功能
		 */
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, ClaimSurveyTwoActivity.class);
			startActivity(intent);
			ImageFile4Claim.this.finish();
		}
	}
}
