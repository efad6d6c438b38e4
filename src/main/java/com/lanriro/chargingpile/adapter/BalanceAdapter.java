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

/**
 * Balance consumption records: what the money went on, when, and the amount.
 */
public class BalanceAdapter extends BaseAdapter {
    private ArrayList<JSONObject> datas;

    /**
     * A null list shows no rows. A non-null list is kept by reference, so the caller's later
     * edits show after notifyDataSetChanged.
     */
    public BalanceAdapter(ArrayList<JSONObject> datas) {
        if (datas != null){
            this.datas = datas;
        }else {
            this.datas = new ArrayList<JSONObject>();
        }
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_balance_record, parent, false);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_balance_record_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_balance_record_time);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_balance_record_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject item = datas.get(i);
        // getString throws JSONException when a key is missing. The row is still returned, and
        // fields set before the missing key keep their new text.
        try {
            holder.tv_title.setText(item.getString("title"));
            holder.tv_time.setText(item.getString("timer"));
            holder.tv_money.setText(item.getString("money") + "元");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder{
        TextView tv_title;
        TextView tv_time;
        TextView tv_money;
    }
}
