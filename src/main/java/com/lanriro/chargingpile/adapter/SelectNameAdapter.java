/*
 * Base for the car picker's name columns. A subclass gives the layout, the TextView id and whether
 * rows are marked, and supplies getName. getView writes that name and colours it by comparing the
 * row's position with selectItem. The caller picks a row with setSelectItem, then calls
 * notifyDataSetChanged so every visible row is recoloured.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One column of the car picker: the name of each item, the selected one in green. A column whose
 * rows are marked also puts the selected row on white and the others on grey.
 */
public abstract class SelectNameAdapter<T> extends BaseAdapter {
    private Context context;
    /**
     * May be null; getCount then reports 0, so getView and getItem are never asked for a row.
     */
    private List<T> list;
    private int layout;
    private int nameId;
    /**
     * When false, getView never touches the row background, so the layout's own background stays.
     */
    private boolean markRow;
    /**
     * Position of the highlighted row; -1 (the start value) highlights none.
     */
    private int selectItem = -1;

    public SelectNameAdapter(Context context, List<T> list, int layout, int nameId, boolean markRow) {
        this.context = context;
        this.list = list;
        this.layout = layout;
        this.nameId = nameId;
        this.markRow = markRow;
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
        // A position past the end, or -1, simply matches no row.
        this.selectItem = selectItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(nameId);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(getName(list.get(position)));
        // Both states are set on every bind, because a recycled row may have been the selected one.
        if (position == selectItem) {
            if (markRow) {
                convertView.setBackgroundColor(Color.WHITE);
            }
            holder.tv_name.setTextColor(Color.parseColor("#1bb637"));
        } else {
            if (markRow) {
                convertView.setBackgroundColor(Color.parseColor("#f2f2f2"));
            }
            holder.tv_name.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }

    protected abstract String getName(T item);

    private class ViewHolder {
        TextView tv_name;
    }
}
