/*
 * ListView adapter for server records. The constructor stores the list plus the layout and three
 * TextView ids. getView inflates a row once per recycled view, caches its three TextViews in a
 * ViewHolder tag, and then has the subclass's bind fill them. setData swaps the list without a
 * refresh, while changeData swaps it and notifies.
 */
package com.lanriro.chargingpile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records as the server sends them, one JSONObject a row: a subclass names the item layout with
 * its title, time and value views, and fills them from the record's keys in bind.
 */
public abstract class JsonRecordAdapter extends BaseAdapter {
    private ArrayList<JSONObject> datas;
    private int layout;
    private int titleId;
    private int timeId;
    private int valueId;

    public JsonRecordAdapter(ArrayList<JSONObject> datas, int layout, int titleId, int timeId, int valueId) {
        // Going through setData gives the constructor the same null-to-empty rule as later
        // updates.
        setData(datas);
        this.layout = layout;
        this.titleId = titleId;
        this.timeId = timeId;
        this.valueId = valueId;
    }

    /**
     * A null list becomes an empty one. A non-null list is kept by reference, so the caller's
     * later edits show after changeData or notifyDataSetChanged.
     */
    public void setData(ArrayList<JSONObject> datas) {
        if (datas != null){
            this.datas = datas;
        }else {
            this.datas = new ArrayList<JSONObject>();
        }
    }

    public void changeData(ArrayList<JSONObject> datas){
        setData(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Never null: setData replaces null with an empty list, so no guard is needed.
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when records are added or removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its tag, so the three findViewById lookups run only for newly
        // inflated rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(titleId);
            holder.tv_time = (TextView) convertView.findViewById(timeId);
            holder.tv_value = (TextView) convertView.findViewById(valueId);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getString throws JSONException when a key is missing. The row is still returned, and
        // fields set before the missing key keep their new text.
        try {
            bind(holder, datas.get(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Sets the row's texts from the record, in the order title, time, value.
     */
    protected abstract void bind(ViewHolder holder, JSONObject item) throws JSONException;

    /**
     * Protected so subclasses can name it in bind. Its fields are package-private, and the
     * subclasses shown can reach them because they share this package.
     */
    protected class ViewHolder{
        TextView tv_title;
        TextView tv_time;
        TextView tv_value;
    }
}
