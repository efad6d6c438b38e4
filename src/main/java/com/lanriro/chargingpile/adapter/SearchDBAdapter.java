/*
 * Lists saved search texts and turns a tap into a new search by writing straight into
 * SearchQuestionActivity's static fields tag and et_search. Each recycled view reuses one Holder.
 * The list is used as given, so the caller must pass a non-null list and call notifyDataSetChanged
 * after changing it.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.SearchQuestionActivity;
import com.lanriro.chargingpile.data.TextSearch;

import java.util.ArrayList;

/**
 * Search history of the question search, newest first as the caller loaded it. A tap puts the
 * text back into the search box, which then searches it.
 */
public class SearchDBAdapter extends BaseAdapter {
    private ArrayList<TextSearch> datas;
    private Context context;

    public SearchDBAdapter(ArrayList<TextSearch> datas, Context context) {
        this.datas = datas;
        this.context = context;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
            holder = new Holder();
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_search_history_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Final so the click listener captures this row's text; every bind installs a fresh
        // listener, so a recycled row searches its current text.
        final String text = datas.get(position).getText();
        holder.tv_text.setText(text);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tag 1 lets the next text change of the box run one search (see afterTextChanged
                // in SearchQuestionActivity).
                SearchQuestionActivity.tag = 1;
                // setText comes after tag is set, because setting the text is what fires the
                // change that reads tag.
                SearchQuestionActivity.et_search.setText(text);
                // Puts the cursor after the text; for example, a 4-character text leaves the
                // selection at 4.
                SearchQuestionActivity.et_search.setSelection(text.length());
            }
        });
        return convertView;
    }

    class Holder {
        TextView tv_text;
    }
}
