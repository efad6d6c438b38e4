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
import com.lanriro.chargingpile.data.QSearchData;

import java.util.ArrayList;

/**
 * Questions that look like the one being written: title and answer count of each; a tap opens
 * the question, so the user can read it instead of asking again.
 */
public class QSearchDataAdapter extends BaseAdapter {
    private ArrayList<QSearchData> datas;
    private Context context;

    public QSearchDataAdapter(ArrayList<QSearchData> datas, Context context) {
        setData(datas);
        this.context = context;
    }

    /**
     * A null list (the server sent no rows) is replaced by an empty one. A non-null list is kept
     * by reference.
     */
    public void setData(ArrayList<QSearchData> datas) {
        if (datas != null) {
            this.datas = datas;
        } else {
            this.datas = new ArrayList<QSearchData>();
        }
    }

    public void changeData(ArrayList<QSearchData> datas) {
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
            // Search hits carry no time, so that line stays hidden.
            convertView.findViewById(R.id.tv_my_question_time).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final QSearchData qSearchData = datas.get(position);
        holder.tv_title.setText(qSearchData.getTitle());
        holder.tv_info.setText(qSearchData.getAnswer_nums() + "回答");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QuestionActivity.class);
                intent.putExtra("q_id", qSearchData.getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class Holder {
        TextView tv_title, tv_info;
    }
}
