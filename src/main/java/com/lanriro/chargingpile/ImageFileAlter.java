/*
 * Photo screen whose layout, views and title text are all looked up by name through Res rather
 * than through generated ids. On create it adds itself to PublicWay.activityList and sets the
 * header title from the photo string. Its cancel text discards any pending picks in
 * Bimp.tempSelectBitmap, opens AlterOneActivity and then finishes this screen.
 */
package com.lanriro.chargingpile;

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

public class ImageFileAlter extends Activity{
	private Context mContext;
	private TextView tv_cancel;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.getLayoutID("activity_image_file_alter"));
		// The activity is added to the shared list on every onCreate, and this class never removes
		// it.
		PublicWay.activityList.add(this);
		mContext = this;
		tv_cancel = (TextView)findViewById(Res.getWidgetID("cancel"));
		tv_cancel.setOnClickListener(new CancelListener());
		
		GridView fileGrid = (GridView)findViewById(Res.getWidgetID("fileGridView"));
		TextView return_tv = (TextView)findViewById(Res.getWidgetID("headerTitle"));
		return_tv.setText(Res.getString("photo"));
	}
	
	/**
	 * Inner class, so it can reach mContext and finish the enclosing activity.
	 */
	private class CancelListener implements View.OnClickListener {
		public void onClick(View v) {
			// The shared selection is cleared before navigating, so AlterOneActivity starts with
			// no pending picks from this screen.
			Bimp.tempSelectBitmap.clear();
			Intent intent = new Intent();
			intent.setClass(mContext,AlterOneActivity.class);
			startActivity(intent);
			// Finishing after startActivity takes this screen off the back stack, so Back from
			// AlterOneActivity does not return here.
			ImageFileAlter.this.finish();
		}
	}
	
}
