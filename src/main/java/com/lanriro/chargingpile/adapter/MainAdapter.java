package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.data.Province;

import java.util.List;

/**
 * Left column of the car picker: one row per brand (a Province holds a brand and its cars),
 * the selected brand on a white background in green, the others on grey.
 */
public class MainAdapter extends BaseAdapter {
    private Context context;
    private List<Province> list;
    /**
     * Position of the highlighted row; -1 (the start value) highlights none.
     */
    private int selectItem = -1;

    public MainAdapter(Context context, List<Province> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only remembers the row; call notifyDataSetChanged to redraw the list.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_brand, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_select_brand_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(list.get(position).getName());
        // Both states are set on every bind, because a recycled row may have been the selected one.
        if (position == selectItem) {
            convertView.setBackgroundColor(Color.WHITE);
            holder.tv_name.setTextColor(Color.parseColor("#1bb637"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#f2f2f2"));
            holder.tv_name.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
    }
}
