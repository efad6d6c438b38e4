/*
 * Feeds a list view with message rows of two kinds: an item whose type is "care" fills the
 * answered-question block, and any other item fills the agreement block, with the unused block
 * hidden. getView reuses rows through a Holder kept in the view tag, binds one MyAllMessage per
 * row, and installs a click handler that opens the matching detail screen. A click on an unread
 * item also hides its dot and marks the item read.
 */
package com.lanriro.chargingpile.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.AnswerDetailsActivity;
import com.lanriro.chargingpile.activity.QuestionActivity;
import com.lanriro.chargingpile.data.MyAllMessage;

import java.util.ArrayList;

public class MyAllMessageAdapter extends BaseAdapter {
    /**
     * Held by reference and never null after setData, so getCount and getView need no null check.
     */
    private ArrayList<MyAllMessage> datas;
    /**
     * An Activity is needed both to inflate rows and to start the detail screens.
     */
    private Activity context;

    public MyAllMessageAdapter(ArrayList<MyAllMessage> datas, Activity context) {
        setData(datas);
        this.context = context;
    }

    /**
     * A null list becomes a new empty one, so the adapter shows zero rows instead of failing. A
     * non-null list is stored without copying, so the caller's later changes reach the adapter but
     * only appear after notifyDataSetChanged.
     */
    public void setData(ArrayList<MyAllMessage> datas) {
        if (datas != null) {
            this.datas = datas;
        } else {
            this.datas = new ArrayList<>();
        }
    }

    /**
     * Unlike setData, this also makes the attached view re-query the count and rows.
     */
    public void changeData(ArrayList<MyAllMessage> datas) {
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

    /**
     * The position doubles as the id, so ids shift when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        // Child views are looked up only when a new row is inflated; recycled rows take them from
        // the Holder in the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = context.getLayoutInflater().inflate(R.layout.item_all_message, null);
            holder.tv_mark_name = (TextView) convertView.findViewById(R.id.tv_mark_name);
            holder.tv_mark_title = (TextView) convertView.findViewById(R.id.tv_mark_title);
            holder.tv_agree_name = (TextView) convertView.findViewById(R.id.tv_agree_name);
            holder.tv_agree_title = (TextView) convertView.findViewById(R.id.tv_agree_title);
            holder.tv_agree_num = (TextView) convertView.findViewById(R.id.tv_agree_num);
            holder.tv_agree_content = (TextView) convertView.findViewById(R.id.tv_agree_content);
            holder.ll_mark = (LinearLayout) convertView.findViewById(R.id.ll_mark);
            holder.ll_agree = (LinearLayout) convertView.findViewById(R.id.ll_agree);
            holder.iv_mark_point =(ImageView) convertView.findViewById(R.id.iv_mark_point);
            holder.iv_agree_point =(ImageView) convertView.findViewById(R.id.iv_agree_point);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Type and unread flag are compared by calling equals on them, so each item needs non-null
        // values for both.
        final MyAllMessage myAllMessage = datas.get(position);
        if (myAllMessage.getType().equals("care")) {
            holder.ll_mark.setVisibility(View.VISIBLE);
            holder.ll_agree.setVisibility(View.GONE);
            // Only the exact string "1" shows the dot. Any other value hides it, which also clears
            // a dot left over from the row's previous item.
            if (myAllMessage.getUnread().equals("1")){
                holder.iv_mark_point.setVisibility(View.VISIBLE);
            }else{
                holder.iv_mark_point.setVisibility(View.GONE);
            }
            holder.tv_mark_name.setText(myAllMessage.getUser_nick() + "回答了问题：");
            holder.tv_mark_title.setText(myAllMessage.getTitle());
            // A recycled row gets a new listener on every bind, replacing the one for its previous
            // item.
            final Holder finalHolder = holder;
            holder.ll_mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, QuestionActivity.class);
                    intent.putExtra("q_id", myAllMessage.getParent_id());
                    context.startActivity(intent);
                    // Marking the item read keeps the dot hidden when this row is bound again,
                    // without reloading the list.
                    if (myAllMessage.getUnread().equals("1")){
                        finalHolder.iv_mark_point.setVisibility(View.GONE);
                        myAllMessage.setUnread("0");
                    }
                }
            });
        } else {
            holder.ll_mark.setVisibility(View.GONE);
            holder.ll_agree.setVisibility(View.VISIBLE);
            if (myAllMessage.getUnread().equals("1")){
                holder.iv_agree_point.setVisibility(View.VISIBLE);
            }else{
                holder.iv_agree_point.setVisibility(View.GONE);
            }
            // For example, nick "abc" with total 3 gives "abc等3人赞同了你的回答：".
            holder.tv_agree_name.setText(myAllMessage.getUser_nick() + "等" + myAllMessage.getTotal_num() + "人赞同了你的回答：");
            holder.tv_agree_title.setText(myAllMessage.getTitle());
            holder.tv_agree_num.setText(myAllMessage.getDay_num());
            holder.tv_agree_content.setText(myAllMessage.getContent());
            final Holder finalHolder = holder;
            holder.ll_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AnswerDetailsActivity.class);
                    // Passes the item's own id and a fixed tag "0", while the care branch passes
                    // the parent id as q_id.
                    intent.putExtra("id", myAllMessage.getId());
                    intent.putExtra("tag", "0");
                    context.startActivity(intent);
                    if (myAllMessage.getUnread().equals("1")){
                        finalHolder.iv_agree_point.setVisibility(View.GONE);
                        myAllMessage.setUnread("0");
                    }
                }
            });
        }
        return convertView;
    }

    class Holder {
        LinearLayout ll_mark, ll_agree;
        TextView tv_mark_name, tv_mark_title, tv_agree_name, tv_agree_title, tv_agree_num, tv_agree_content;
        private ImageView iv_mark_point;
        private ImageView iv_agree_point;
    }
}
