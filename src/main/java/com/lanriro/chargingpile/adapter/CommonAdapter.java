/*
 * Single-layout RecyclerView adapter. onCreateViewHolder always builds a CityViewHolder by
 * inflating mLayoutId into the parent. onBindViewHolder passes the holder and the item at that
 * position to convert, and getItemCount counts the current list.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter that inflates one layout for every row and hands each row's holder and
 * item to convert. The list is kept by reference and may be null (no rows) until setDatas.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CityViewHolder> {
    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null convertView makes CityViewHolder.get inflate a fresh row; -1 fills the unused
        // position argument.
        return CityViewHolder.get(mContext, null, parent, mLayoutId, -1);
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        // No null guard here: with a null list getItemCount is 0, so RecyclerView never calls
        // this.
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list; the caller refreshes the view (the wrapper adapter is notified there).
     */
    public void setDatas(List<T> datas) {
        // Passing null empties the adapter once the view is refreshed.
        mDatas = datas;
    }

    public abstract void convert(CityViewHolder holder, T t);
}
