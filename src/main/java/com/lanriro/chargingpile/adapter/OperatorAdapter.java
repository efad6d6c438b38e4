/*
 * Adapter for a grid of operators. getView inflates item_operator only when no recycled cell is
 * offered and caches its two views in a Holder kept as the view's tag. It then sets the name and
 * has Glide load the logo from getPic. The list is held by reference, so changes to it appear only
 * after notifyDataSetChanged.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.data.OperatorPicBean;

import java.util.ArrayList;

/**
 * Grid of the charging operators whose piles can be scanned: each cell shows the operator's logo
 * and name.
 */
public class OperatorAdapter extends BaseAdapter {
    /**
     * Never null after construction, so getCount and getView can use it without a check.
     */
    private ArrayList<OperatorPicBean> list;
    private Context context;

    /**
     * A null list (the operator list has not loaded) shows an empty grid.
     */
    public OperatorAdapter(ArrayList<OperatorPicBean> list, Context context) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<OperatorPicBean>();
        }
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means no cell is available for reuse; otherwise the Holder stored by
        // setTag is read back, which skips both findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_operator, parent, false);
            holder = new Holder();
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_operator_pic);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_operator_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        OperatorPicBean bean = list.get(position);
        holder.tv_name.setText(bean.getName());
        // Loading into the same ImageView replaces any earlier Glide request for it, so a recycled
        // cell ends up showing this operator's logo rather than the previous one's.
        Glide.with(context).load(bean.getPic()).into(holder.iv_pic);
        return convertView;
    }

    class Holder {
        ImageView iv_pic;
        TextView tv_name;
    }
}
