/*
 * Shows a feedback conversation in a ListView, with each message drawn as a right-hand or
 * left-hand bubble chosen by its type string. The message list is swapped through setData, and
 * changeData also triggers a redraw. getView reuses recycled rows: it caches their child views in
 * a ViewHolder kept in the row's tag, then fills the side that matches the message and hides the
 * other.
 */
package com.lanriro.chargingpile.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.FeedbackMessageData;
import com.lanriro.chargingpile.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FeedbackMessageAdapter extends BaseAdapter {
    /**
     * Never null once the constructor has run, because setData turns a null argument into an empty
     * list.
     */
    private ArrayList<FeedbackMessageData> datas;

    public FeedbackMessageAdapter(ArrayList<FeedbackMessageData> datas) {
        setData(datas);
    }

    /**
     * Keeps the caller's list by reference, so later changes made by the caller show up on the
     * next redraw. A null list becomes empty, so getCount returns 0 instead of throwing.
     */
    public void setData(ArrayList<FeedbackMessageData> datas) {
        if (datas != null){
            this.datas = datas;
        }else {
            this.datas = new ArrayList<FeedbackMessageData>();
        }
    }
    /**
     * Use this rather than setData when the list is already on screen; without
     * notifyDataSetChanged the ListView keeps showing the old rows.
     */
    public void changeData(ArrayList<FeedbackMessageData> datas){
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
        // The position doubles as the id, so ids follow row order, not message identity.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row should carry its holder in the tag; a fresh row is inflated and gets its
        // holder built below.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_feedback_message, null);
        }
        // Runs for every freshly inflated row, and for a recycled row whose tag held no holder, so
        // the findViewById lookups happen once per row view.
        if (holder == null) {
            holder = new ViewHolder();
            holder.item_rl_right = (RelativeLayout)convertView.findViewById(R.id.item_rl_right);
            holder.item_rl_left = (RelativeLayout) convertView.findViewById(R.id.item_rl_left);
            holder.item_tv_time_right = (TextView) convertView.findViewById(R.id.item_tv_time_right);
            holder.item_tv_context_right = (TextView) convertView.findViewById(R.id.item_tv_context_right);
            holder.item_tv_time_left = (TextView) convertView.findViewById(R.id.item_tv_time_left);
            holder.item_tv_context_left = (TextView) convertView.findViewById(R.id.item_tv_context_left);
            holder.item_iv_icon_right = convertView.findViewById(R.id.item_iv_icon_right);
            holder.item_iv_icon_left = convertView.findViewById(R.id.item_iv_icon_left);
        }
        if (holder != null && convertView != null) {
            convertView.setTag(holder);
        }

        FeedbackMessageData data = datas.get(i);
        // Type "1" fills the right bubble and loads an avatar; type "2" fills the left bubble with
        // no image. For any other type, both bubbles keep the visibility and text left over from
        // the row's last use.
        if (data.getType().equals("1")){
            holder.item_rl_left.setVisibility(View.GONE);
            holder.item_rl_right.setVisibility(View.VISIBLE);
            holder.item_tv_time_right.setText(data.getTimer());
            holder.item_tv_context_right.setText(data.getMsg());
            Log.e("url", "getView: url"+data.getName_pic() );

            // Picasso shows the placeholder face while loading and the same drawable if the load
            // fails. It is bound to the application context rather than the parent's context.
            Picasso.with(MainApplication.context).load(data.getName_pic()).error(R.drawable.icon_face2_0).placeholder(R.drawable.icon_face2_0)
                    .into(holder.item_iv_icon_right);



        }else if (data.getType().equals("2")){
            holder.item_rl_right.setVisibility(View.GONE);
            holder.item_rl_left.setVisibility(View.VISIBLE);
            holder.item_tv_time_left.setText(data.getTimer());
            holder.item_tv_context_left.setText(data.getMsg());
        }
        return convertView;
    }

    /**
     * Caches the two bubble containers and their time, text and icon views, so that rebinding a
     * row skips the view lookups.
     */
    private class ViewHolder{
        RelativeLayout item_rl_right;
        RelativeLayout item_rl_left;
        TextView item_tv_time_right;
        TextView item_tv_context_right;
        TextView item_tv_time_left;
        TextView item_tv_context_left;
        RoundImageView item_iv_icon_right;
        RoundImageView item_iv_icon_left;
    }
}
