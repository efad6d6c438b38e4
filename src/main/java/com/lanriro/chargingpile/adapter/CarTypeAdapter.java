package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.data.CarType;

import java.util.List;

/**
 * Right column of the car picker on the station screen: the models of the selected brand, the
 * tapped one in green.
 */
public class CarTypeAdapter extends BaseAdapter {
    private Context context;
    private List<CarType> list;
    /**
     * Position of the highlighted row; -1 (the start value) highlights none.
     */
    private int selectItem = -1;

    public CarTypeAdapter(Context context, List<CarType> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_model, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_select_model_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(list.get(position).getName());
        // Both states are set on every bind, because a recycled row may have been the selected one.
        if (position == selectItem) {
            holder.tv_name.setTextColor(Color.parseColor("#1bb637"));
        } else {
            holder.tv_name.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
    }
}
