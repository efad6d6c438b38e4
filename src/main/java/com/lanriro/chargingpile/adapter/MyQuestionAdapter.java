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
import com.lanriro.chargingpile.data.MyQuestion;

import java.util.ArrayList;

/**
 * My questions: title, answer and follower counts and time of each; a tap opens the question.
 */
public class MyQuestionAdapter extends BaseAdapter {
    private ArrayList<MyQuestion> datas;
    private Context context;

    public MyQuestionAdapter(ArrayList<MyQuestion> datas, Context context) {
        setData(datas);
        this.context = context;
    }

    /**
     * A null list (the server sent no rows) is replaced by an empty one. A non-null list is kept
     * by reference.
     */
    public void setData(ArrayList<MyQuestion> datas) {
        if (datas != null) {
            this.datas = datas;
        } else {
            this.datas = new ArrayList<MyQuestion>();
        }
    }

    public void changeData(ArrayList<MyQuestion> datas) {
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
        final MyQuestion myQuestion = datas.get(position);
        holder.tv_title.setText(myQuestion.getTitle());
        holder.tv_info.setText(myQuestion.getAnswer_nums() + "回答 · " + myQuestion.getCare() + "关注");
        holder.tv_time.setText(myQuestion.getCtime());
        // The listener is set on every bind, so a recycled row opens its current question.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QuestionActivity.class);
                intent.putExtra("q_id", myQuestion.getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class Holder {
        TextView tv_title, tv_info, tv_time;
    }
}
