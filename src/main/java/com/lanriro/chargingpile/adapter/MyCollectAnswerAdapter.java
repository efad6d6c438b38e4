package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.AnswerDetailsActivity;
import com.lanriro.chargingpile.data.MyCollectAnswer;

import java.util.ArrayList;

/**
 * Answers I collected: the question's title, the answer text, its agree count and time; a tap
 * opens the answer.
 */
public class MyCollectAnswerAdapter extends BaseAdapter {
    private ArrayList<MyCollectAnswer> datas;
    private Context context;

    public MyCollectAnswerAdapter(ArrayList<MyCollectAnswer> datas, Context context) {
        setData(datas);
        this.context = context;
    }

    /**
     * A null list (the server sent no rows) is replaced by an empty one. A non-null list is kept
     * by reference.
     */
    public void setData(ArrayList<MyCollectAnswer> datas) {
        if (datas != null) {
            this.datas = datas;
        } else {
            this.datas = new ArrayList<MyCollectAnswer>();
        }
    }

    public void changeData(ArrayList<MyCollectAnswer> datas) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_answer, parent, false);
            holder = new Holder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_my_answer_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_my_answer_content);
            holder.tv_info = (TextView) convertView.findViewById(R.id.tv_my_answer_info);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final MyCollectAnswer myCollectAnswer = datas.get(position);
        holder.tv_title.setText(myCollectAnswer.getTitle());
        holder.tv_content.setText(myCollectAnswer.getContent());
        holder.tv_info.setText(myCollectAnswer.getAgree() + "赞同 · " + myCollectAnswer.getCtime());
        // tag "0": the answer page was not opened from its question, so its question link opens
        // the question instead of going back.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AnswerDetailsActivity.class);
                intent.putExtra("id", myCollectAnswer.getId());
                intent.putExtra("tag", "0");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class Holder {
        TextView tv_title, tv_content, tv_info;
    }
}
