/*
 * Renders a list of shared-station records, each a JSONObject, as rows showing name, address,
 * submission time and a colour-coded review status. Rows whose status is "3" also show an optional
 * reason and an edit control, and clicking it passes that row's "zhan_id" to the registered
 * OnEditListener. Callers swap the backing list through changeData, which both stores the list and
 * asks the list view to redraw.
 */
package com.lanriro.chargingpile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriro.chargingpile.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareListAdapter extends BaseAdapter {
	/**
	 * Never null once construction finishes, because setData replaces a null argument with an
	 * empty list.
	 */
	private ArrayList<JSONObject> datas;
	
	private OnEditListener editListener;
	public void setEditListener(OnEditListener editListener) {
		this.editListener = editListener;
	}
	
	public ShareListAdapter(ArrayList<JSONObject> datas) {
		setData(datas);
	}

	/**
	 * A null argument becomes an empty list, so getCount returns 0 instead of failing. This method
	 * does not notify the list view, so on its own the screen is not redrawn.
	 */
	public void setData(ArrayList<JSONObject> datas) {
		if (null != datas) {
			this.datas = datas;
		} else {
			this.datas = new ArrayList<JSONObject>();
		}
	}
	
	/**
	 * The path to use after construction, because notifyDataSetChanged makes the list view ask for
	 * rows again.
	 */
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
		// The row id is just the position, so ids change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;

		if (convertView != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.share_list_adapter, null);
		}
		// A holder, with its click listener, is built only for a freshly inflated row. Recycled
		// rows keep their first listener, which is why the listener reads the position from the
		// tag.
		if (vh == null) {
			vh = new ViewHolder();
			vh.tv_shareName = (TextView) convertView.findViewById(R.id.tv_shareName);
			vh.tv_shareAddress = (TextView) convertView.findViewById(R.id.tv_shareAddress);
			vh.tv_shareTime = (TextView) convertView.findViewById(R.id.tv_shareTime);
			vh.tv_shareState = (TextView) convertView.findViewById(R.id.tv_shareState);
			vh.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
			vh.tv_edit= (LinearLayout) convertView.findViewById(R.id.tv_edit);
			vh.tv_edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(null != editListener){
						try {
							// the row's current position is kept in the tag, since views are recycled
							editListener.edit(datas.get((Integer) v.getTag()).getString("zhan_id"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		if(null != vh && null != convertView){
			convertView.setTag(vh);
		}
		// The tag is rewritten on every bind so that the listener shared by recycled rows edits
		// the row now shown.
		vh.tv_edit.setTag(position);
		
		try {
			vh.tv_shareName.setText(datas.get(position).getString("zhan_name"));
			vh.tv_shareAddress.setText(datas.get(position).getString("zhan_address"));
			//时间戳转成时间
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    // "inputtime" is in seconds. Appending "000" to its text multiplies it by 1000, giving
		    // milliseconds for Date. For example 1500000000 becomes 1500000000000.
		    String d = format.format(new Date(Long.parseLong(datas.get(position).getLong("inputtime") + "000"))); 
			vh.tv_shareTime.setText(d);
			// Each status code sets its own label text and colour resource: "1" and "3" use
			// juhuang, "4" uses lvse and "0" uses hongse.
			if(datas.get(position).getString("status").equals("1")) {
				vh.tv_shareState.setText("正在审核中");
				vh.tv_shareState.setTextColor(convertView.getResources().getColor(R.color.juhuang));
			}
			if (datas.get(position).getString("status").equals("4")) {
				vh.tv_shareState.setText("添加成功");
				vh.tv_shareState.setTextColor(convertView.getResources().getColor(R.color.lvse));
			}
			if(datas.get(position).getString("status").equals("3") && !"".equals(datas.get(position).getString("status"))) {
				vh.tv_shareState.setText("信息不完善");
				vh.tv_shareState.setTextColor(convertView.getResources().getColor(R.color.juhuang));
	    		String reason = datas.get(position).getString("deny_inf");
	    		// The reason line appears only when "deny_inf" holds non-blank text.
	    		if(null!=reason&&!"".equals(reason.trim())){
		    		vh.tv_reason.setText("原因：" + reason);
		    		vh.tv_reason.setVisibility(View.VISIBLE);
	    		} else {
	    			vh.tv_reason.setVisibility(View.GONE);
	    		}
				vh.tv_edit.setVisibility(View.VISIBLE);
			} else {
				vh.tv_reason.setVisibility(View.GONE);
				vh.tv_edit.setVisibility(View.GONE);
			}
			if (datas.get(position).getString("status").equals("0")) {
				vh.tv_shareState.setText("添加未通过");
				vh.tv_shareState.setTextColor(convertView.getResources().getColor(R.color.hongse));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private class ViewHolder {
		   TextView tv_shareName;
		   TextView tv_shareAddress;
		   TextView tv_shareTime;
		   TextView tv_shareState;
		   TextView tv_reason;
		   LinearLayout tv_edit;
	}
	
	public interface OnEditListener {
		public void edit(String zhan_id);
	}
	
}
