/*
 * Feeds a ListView with invitation records, one shareno_adapter row per ShareNoList, each showing
 * a message built from the invitee's phone suffix and a time. The list is given at construction
 * and swapped with changeData. getView reuses rows through a ViewHolder kept in the view tag.
 */
package com.lanriro.chargingpile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.data.ShareNoList;

import java.util.ArrayList;

public class YaoQingAdapter extends BaseAdapter{
	private ArrayList<ShareNoList> datas;

	public YaoQingAdapter(ArrayList<ShareNoList> datas) {
		super();
		setData(datas);
	}

	/**
	 * A null list becomes an empty one, so getCount and getItem never work on null.
	 */
	public void setData(ArrayList<ShareNoList> datas) {
		if (datas != null) {
			this.datas = datas;
		} else {
			this.datas = new ArrayList<ShareNoList>();
		}
	}

	/**
	 * Unlike setData, this also tells the list view to redraw.
	 */
	public void changeData(ArrayList<ShareNoList> datas) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A reused row supplies its holder from the tag. A new row, or a reused one without a tag,
		// gets a fresh holder whose views are looked up below.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shareno_adapter, null);
		}
		if(holder == null){
			holder = new ViewHolder();
			holder.tv_hotAddress = (TextView) convertView.findViewById(R.id.tv_hotAddress);
			holder.tv_hotTime = (TextView) convertView.findViewById(R.id.tv_hotTime);
		}

		if(holder!=null && convertView!=null){
			convertView.setTag(holder);
		}

		holder.tv_hotAddress.setText("尾号" + datas.get(position).getTel1() + "用户使用了您的邀请码成功注册，受邀用户首次消费时，系统将赠送您20元邀请红包奖励。");

		// An empty suffix replaces the whole message with the placeholder text; a null or empty
		// time is handled the same way below.
		if (datas.get(position).getTel1().equals("")) {
			holder.tv_hotAddress.setText("暂无");
		}

		holder.tv_hotTime.setText(datas.get(position).getTimer());

		if (datas.get(position).getTimer() == null || datas.get(position).getTimer().equals("")) {
			holder.tv_hotTime.setText("暂无");
		}
		return convertView;
	}


	private class ViewHolder {

		TextView tv_hotAddress;
		TextView tv_hotNum;
		TextView tv_hotTime;
	}


}
