/*
 * Backs a ranking list with JSON objects, one row per object in list order, so the adapter
 * position doubles as the rank. getView reuses rows through a tag-held ViewHolder, gives the first
 * three positions a medal image and the rest a numeric rank, then fills name, avatar and the
 * "power" value from the object's keys. changeData swaps in a new list and redraws; setData alone
 * does not notify the view.
 */
package com.lanriro.chargingpile.adapter;

import android.app.Activity;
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

public class TotalListAdapter extends BaseAdapter {
	/**
	 * Never null: setData replaces a null argument with an empty list, so getCount returns 0
	 * instead of failing. The list is held by reference, so outside changes to it appear after the
	 * next notify.
	 */
	private ArrayList<JSONObject> datas;
	private InputMethodManager imm;
	Activity mActivity;

	public TotalListAdapter(ArrayList<JSONObject> datas,Activity mActivity) {
		setData(datas);
		this.mActivity = mActivity;
	}

	public void setData(ArrayList<JSONObject> datas) {
		if (datas != null) {
			this.datas = datas;
		} else {
			this.datas = new ArrayList<JSONObject>();
		}
	}

	public void changeData(ArrayList<JSONObject> datas) {
		setData(datas);
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder in its tag, so inflation and the findViewById
		// lookups run only once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_monthlist, null);
			holder.tv_total_name = (TextView) convertView.findViewById(R.id.tv_month_name);
			holder.tv_total_charge = (TextView) convertView.findViewById(R.id.tv_month_charge);
			holder.tv_ranking = (TextView) convertView.findViewById(R.id.tv_ranking);
			holder.iv_ranking = (ImageView) convertView.findViewById(R.id.iv_ranking);
			holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions 0 to 2 get a medal image, and every branch sets both views because recycled
		// rows keep the previous row's visibility. For example position 5 hides the image and
		// shows "6".
		if(position==0){
			holder.tv_ranking.setVisibility(View.VISIBLE);
			holder.iv_ranking.setVisibility(View.VISIBLE);
			holder.iv_ranking.setImageResource(R.drawable.icon_ranking_1st);
			holder.tv_ranking.setVisibility(View.GONE);
		}else if(position==1){
			holder.tv_ranking.setVisibility(View.VISIBLE);
			holder.iv_ranking.setVisibility(View.VISIBLE);
			holder.iv_ranking.setImageResource(R.drawable.icon_ranking_2nd);
			holder.tv_ranking.setVisibility(View.GONE);
		}else if(position==2){
			holder.tv_ranking.setVisibility(View.VISIBLE);
			holder.iv_ranking.setVisibility(View.VISIBLE);
			holder.iv_ranking.setImageResource(R.drawable.icon_ranking_3rd);
			holder.tv_ranking.setVisibility(View.GONE);
		}else{
			holder.iv_ranking.setVisibility(View.GONE);
			holder.tv_ranking.setVisibility(View.VISIBLE);
			holder.tv_ranking.setText((position+1)+"");
		}
		try {
			// A nickname that is empty or the literal text "null" (what getString yields for a
			// JSON null) falls back to the "tel" value passed through Util.handlePhoneComment.
			if(!datas.get(position).getString("nickname").equals("")&&!datas.get(position).getString("nickname").equals("null")){
				holder.tv_total_name.setText(datas.get(position).getString("nickname"));
			}else{
				holder.tv_total_name.setText(Util.handlePhoneComment(datas.get(position).getString("tel")));
			}
			// Resetting to the default avatar first keeps a recycled row from showing the previous
			// user's picture while Picasso loads the new one.
			holder.iv_icon.setImageResource(R.drawable.icon_face2_0);
			Picasso.with(MainApplication.context)
					.load("http://pics.example/zhannew/uploadfile/" + datas.get(position).getString("userpic"))
					.error(R.drawable.icon_face2_0).placeholder(R.drawable.icon_face2_0).into(holder.iv_icon);
			holder.tv_total_charge
					.setText(datas.get(position).getString("power"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Per-row view cache, stored in the row's tag when the row is inflated.
	 */
	private class ViewHolder {
		TextView tv_total_name;
		TextView tv_total_charge;
		TextView tv_ranking;
		ImageView iv_ranking;
		CircleImageView iv_icon;
	}
}
