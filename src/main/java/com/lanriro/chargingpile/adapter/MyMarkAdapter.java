package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.QuestionActivity;
import com.lanriro.chargingpile.data.MyMark;

import java.util.ArrayList;

/**
 * Questions I follow: title, answer and follower counts and time of each; a tap opens the
 * question.
 */
public class MyMarkAdapter extends BaseAdapter {
    private ArrayList<MyMark> datas;
    private Context context;

    public MyMarkAdapter(ArrayList<MyMark> datas, Context context) {
        setData(datas);
        this.context = context;
    }

    /**
     * A null list (the server sent no rows) is replaced by an empty one. A non-null list is kept
     * by reference.
     */
    public void setData(ArrayList<MyMark> datas) {
        if (datas != null) {
            this.datas = datas;
        } else {
            this.datas = new ArrayList<MyMark>();
        }
    }

    public void changeData(ArrayList<MyMark> datas) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_question, parent, false);
            holder = new Holder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_my_question_title);
            holder.tv_info = (TextView) convertView.findViewById(R.id.tv_my_question_info);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_my_question_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final MyMark myMark = datas.get(position);
        holder.tv_title.setText(myMark.getTitle());
        holder.tv_info.setText(myMark.getAnswer_nums() + "回答 · " + myMark.getCare() + "关注");
        holder.tv_time.setText(myMark.getCtime());
        // The listener is set on every bind, so a recycled row opens its current question.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QuestionActivity.class);
                intent.putExtra("q_id", myMark.getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class Holder {
        TextView tv_title, tv_info, tv_time;
    }
}
