/*
 * Shows a comment's replies as plain rows with author name, content and date, one JSONObject per
 * row. NewPingLunAdapter creates one of these for each comment that has replies and sets it on
 * that comment's nested ListView. Rows reuse views through a ViewHolder kept as the view tag.
 * changeData replaces the list and triggers a redraw.
 */
package com.lanriro.chargingpile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.view.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSonPingLunAdapter extends BaseAdapter {

    /**
     * Never null after setData, which swaps null for an empty list.
     */
    private ArrayList<JSONObject> datas;
    private InputMethodManager imm;
    private String zhan_id;
    WeakReference<Activity>weak;
    Activity mActivity;
    private String name0;
    private String name1;

    public NewSonPingLunAdapter(ArrayList<JSONObject> datas, Activity mActivity) {
        setData(datas);
        this.mActivity = mActivity;
        // The service is read from the Activity itself, so the constructor needs a non-null
        // Activity.
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        weak = new WeakReference<Activity>(mActivity);

    }

    /**
     * Does not notify the ListView; changeData adds the notify.
     */
    public void setData(ArrayList<JSONObject> datas) {
        if (datas != null) {
            this.datas = datas;
        } else {
            this.datas = new ArrayList<JSONObject>();
        }
    }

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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_newsonpinglun, null);
        }
        if (holder == null) {
            holder = new ViewHolder();
            holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.ll_pinglun = (LinearLayout) convertView.findViewById(R.id.ll_pinglun);

        }
        if (holder != null) {
            if (convertView != null) {
                convertView.setTag(holder);
            }
        }
        try {

            String tel = datas.get(position).getString("tel");
            // An empty or literal "null" nickname falls back to text built from tel by
            // Util.handlePhoneComment.
            if (datas.get(position).getString("nickname").equals("")
                    || datas.get(position).getString("nickname").equals("null")){
                holder.tv_userName.setText(Util.handlePhoneComment(tel));
            }else{
                holder.tv_userName.setText(datas.get(position).getString("nickname"));
            }

            // The content is set as plain text, without the topic highlighting the parent adapter
            // applies.
            holder.tv_comment.setText(datas.get(position).getString("content"));
            holder.tv_time.setText(TimeStamp2Date(datas.get(position).getString("addtime"), "yyyy-MM-dd"));
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Converts whole Unix seconds to milliseconds and formats them in the default time zone;
     * non-numeric text throws NumberFormatException.
     */
    public String TimeStamp2Date(String timestampString, String formats) {
        Long timestamp = Long.parseLong(timestampString) * 1000;
        String date = new java.text.SimpleDateFormat(formats).format(new java.util.Date(timestamp));
        return date;
    }

    /**
     * Only the name, comment, time and comment-area fields are filled in getView.
     */
    private class ViewHolder {
        ListView web_content;
        ListView list_son;
        CircleImageView iv_icon;
        TextView tv_city;
        TextView tv_userName;
        TextView tv_parentName;
        TextView tv_time;
        TextView tv_address;
        TextView tv_comment;
        LinearLayout ll_pinglun;
        TextView tv_reply;
        TextView tv_more;
        int open;
        View line_son;
        ImageView iv_havemessage;
    }
}
