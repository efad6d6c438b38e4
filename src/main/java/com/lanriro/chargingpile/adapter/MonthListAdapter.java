/*
 * Fills a ranked list from JSON user records, one row per record in list order. Rows 0 to 2 get
 * medal images, later rows show their rank as a number, and each row shows a name, an avatar
 * loaded by Picasso and the record's "power" value. Views are reused through a tag-stored
 * ViewHolder.
 */
package com.lanriro.chargingpile.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthListAdapter extends BaseAdapter {
	private static final String TAG = "MonthListAdapter";

	Activity mActivity;
	private ArrayList<JSONObject> datas;
	private InputMethodManager imm;

	/**
	 * A null list becomes an empty one, so getCount and getItem never hit a null list.
	 */
	public void setData(ArrayList<JSONObject> data) {
		if (data != null) {
			this.datas = data;
		} else {
			this.datas = new ArrayList<JSONObject>();
		}
	}
	
	/**
	 * Use this after construction; setData alone swaps the list without redrawing.
	 */
	public void changeData(ArrayList<JSONObject> data) {
		setData(data);
		this.notifyDataSetChanged();
	}

	public MonthListAdapter(ArrayList<JSONObject> data, Activity mActivity) {
		setData(data);
		this.mActivity = mActivity;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position doubles as its id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view;
		// A new row inflates the layout and stores its holder as the view tag; a recycled row
		// reuses that holder, so every field below must be set again.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mActivity).inflate(
					R.layout.item_monthlist, null);
			holder.tv_month_name = (TextView) view
					.findViewById(R.id.tv_month_name);
			holder.tv_month_charge = (TextView) view
					.findViewById(R.id.tv_month_charge);
			holder.tv_ranking = (TextView) view.findViewById(R.id.tv_ranking);
			holder.iv_ranking = (ImageView) view.findViewById(R.id.iv_ranking);
			holder.iv_icon = (CircleImageView) view.findViewById(R.id.iv_icon);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// Each branch sets both rank views, since a recycled row may come from another rank: for
		// example position 3 hides the medal and shows "4".
		if (position == 0) {
			Log.d(TAG, "getView: position=" + position);
			holder.tv_ranking.setVisibility(View.VISIBLE);
			holder.iv_ranking.setVisibility(View.VISIBLE);
			holder.iv_ranking.setImageResource(R.drawable.icon_ranking_1st);
			holder.tv_ranking.setVisibility(View.GONE);
		} else if (position == 1) {
			holder.tv_ranking.setVisibility(View.VISIBLE);
			holder.iv_ranking.setVisibility(View.VISIBLE);
			holder.iv_ranking.setImageResource(R.drawable.icon_ranking_2nd);
			holder.tv_ranking.setVisibility(View.GONE);
		} else if (position == 2) {
			holder.tv_ranking.setVisibility(View.VISIBLE);
			holder.iv_ranking.setVisibility(View.VISIBLE);
			holder.iv_ranking.setImageResource(R.drawable.icon_ranking_3rd);
			holder.tv_ranking.setVisibility(View.GONE);
		} else {
			holder.iv_ranking.setVisibility(View.GONE);
			holder.tv_ranking.setVisibility(View.VISIBLE);
			holder.tv_ranking.setText(position + 1 + "");
		}

		JSONObject json = datas.get(position);
		try {
			// An empty nickname, or the literal text "null", falls back to the record's "tel"
			// value passed through Util.handlePhoneComment.
			if (json.getString("nickname").equals("")
					|| json.getString("nickname").equals("null")) {
				holder.tv_month_name.setText(Util.handlePhoneComment(json
						.getString("tel")));
			} else {
				holder.tv_month_name.setText(json.getString("nickname"));
			}
			//--- 先设置默认头像，延迟下载
			holder.iv_icon.setImageResource(R.drawable.icon_face2_0);
			// The avatar name is appended to the upload folder URL; the default face is set first
			// so a recycled row doesn't show the previous user while loading.
			Picasso.with(MainApplication.context)
					.load("http://img-two.example/zhannew/uploadfile/" + json.getString("userpic"))
					.error(R.drawable.icon_face2_0)
					.placeholder(R.drawable.icon_face2_0)
					.into(holder.iv_icon);
			
			holder.tv_month_charge.setText(json.getString("power"));

		} catch (JSONException e) {
			// A missing key stops filling the row at that field; the exception is only printed and
			// the row is still returned.
			e.printStackTrace();
		}
		return view;
	}

	private class ViewHolder {

		CircleImageView iv_icon;
		TextView tv_month_name;
		TextView tv_ranking;
		TextView tv_month_charge;
		ImageView iv_ranking;
	}
}
