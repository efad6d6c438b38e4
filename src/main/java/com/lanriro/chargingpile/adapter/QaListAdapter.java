/*
 * Shared base for the question-and-answer list adapters. A subclass passes its layout and three
 * TextView ids to the constructor. For a new row, getView inflates that layout and looks the views
 * up once into a Holder kept as the view's tag. It then calls bind with the row's item and sets a
 * click listener that starts getOpenIntent(item) through the stored context. changeData swaps the
 * list and redraws; setData alone does not notify.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the question-and-answer lists: a title and two lines below it on the item layout a
 * subclass names, filled in bind; a tap starts the intent the subclass makes for the row.
 */
public abstract class QaListAdapter<T> extends BaseAdapter {
    /**
     * Never null, because setData puts an empty list in place of null, so getCount and getItem
     * need no guard.
     */
    private ArrayList<? extends T> datas;
    /**
     * Protected so subclasses can build their intents with it; it is also the context that starts
     * the activity on a tap.
     */
    protected Context context;
    private int layout;
    private int titleId;
    private int line1Id;
    private int line2Id;

    public QaListAdapter(ArrayList<? extends T> datas, Context context, int layout, int titleId, int line1Id, int line2Id) {
        setData(datas);
        this.context = context;
        this.layout = layout;
        this.titleId = titleId;
        this.line1Id = line1Id;
        this.line2Id = line2Id;
    }

    /**
     * A null list (the server sent no rows) is replaced by an empty one. A non-null list is kept
     * by reference.
     */
    public void setData(ArrayList<? extends T> datas) {
        if (datas != null) {
            this.datas = datas;
        } else {
            this.datas = new ArrayList<T>();
        }
    }

    /**
     * Use this to replace the rows once the adapter is attached; it calls notifyDataSetChanged so
     * the list redraws.
     */
    public void changeData(ArrayList<? extends T> datas) {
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
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
            holder = new Holder();
            holder.tv_title = (TextView) convertView.findViewById(titleId);
            holder.tv_line1 = (TextView) convertView.findViewById(line1Id);
            holder.tv_line2 = (TextView) convertView.findViewById(line2Id);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Final so the click listener below can capture this row's item.
        final T item = datas.get(position);
        bind(holder, item);
        // The listener is set on every bind, so a recycled row opens its current item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(getOpenIntent(item));
            }
        });
        return convertView;
    }

    protected abstract void bind(Holder holder, T item);

    /**
     * The page a tap on the row opens.
     */
    protected abstract Intent getOpenIntent(T item);

    class Holder {
        TextView tv_title, tv_line1, tv_line2;
    }
}
