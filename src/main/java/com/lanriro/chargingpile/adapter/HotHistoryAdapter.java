/*
 * Shows pile-building requests in a ListView, one JSONObject per row, with an address line, a time
 * string and a status label. The record list is swapped through setData, and changeData also
 * triggers a redraw. getView reuses rows through a ViewHolder stored in each row's tag.
 */
package com.lanriro.chargingpile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanriro.chargingpile.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HotHistoryAdapter extends BaseAdapter {
    private ArrayList<JSONObject> datas;

    public HotHistoryAdapter(ArrayList<JSONObject> datas) {
        setData(datas);
    }

    /**
     * A null list becomes empty, so getCount returns 0 instead of throwing.
     */
    public void setData(ArrayList<JSONObject> datas) {
        if (datas != null){
            this.datas = datas;
        }else {
            this.datas = new ArrayList<JSONObject>();
        }
    }
    /**
     * Needed when the list is already on screen; without the notify call the ListView keeps the
     * old rows.
     */
    public void changeData(ArrayList<JSONObject> datas){
        setData(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.hot_history_adapter, null);
        }
        // Builds the holder for a fresh row, or for a recycled row that had no tag, so that the
        // views are looked up only once per row.
        if (holder == null) {
            holder = new ViewHolder();
            holder.tv_build_address = (TextView)convertView.findViewById(R.id.tv_build_address);
            holder.tv_build_condition = (TextView) convertView.findViewById(R.id.tv_build_condition);
            holder.tv_build_state = (TextView) convertView
                    .findViewById(R.id.tv_build_state);
        }
        if (holder != null && convertView != null) {
            convertView.setTag(holder);
        }
        // getString throws JSONException when a key is missing. The exception is only printed, so
        // fields after the failing one keep the text from the row's previous use.
        try {
            holder.tv_build_address.setText("建桩地址："+datas.get(i).getString("zhan_address"));
            holder.tv_build_condition.setText(datas.get(i).getString("timer"));
            // Status "0" means submitted, "1" in follow-up, "2" built and "3" unable to build. Any
            // other value leaves the previous row's status text in place.
            if (datas.get(i).getString("status").equals("0")) {
                holder.tv_build_state.setText("状态：已提交");
            }else if (datas.get(i).getString("status").equals("1")) {
                holder.tv_build_state.setText("状态：跟进中");
            }else if (datas.get(i).getString("status").equals("2")) {
                holder.tv_build_state.setText("状态：已建成");
            }else if (datas.get(i).getString("status").equals("3")) {
                holder.tv_build_state.setText("状态：无法建桩");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder{
        TextView tv_build_address;
        TextView tv_build_condition;
        TextView tv_build_state;
    }
}
