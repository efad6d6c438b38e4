/*
 * Generic base that keeps the context and data list and routes onBindViewHolder to bindDataForView
 * with the item at that position and the position itself. getItemCount treats a null list as
 * empty, so a null list binds nothing.
 */
package com.lanriro.chargingpile.base;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list of T, holding the caller's list itself (not a copy).
 * Subclasses create the holder in onCreateViewHolder and fill it in bindDataForView.
 */
public abstract class RecyclerBaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    private Context mContext;

    private List<T> mDataList;


    public RecyclerBaseAdapter(Context context, List<T> dataList) {

        mContext = context;

        mDataList = dataList;
    }


    public Context getContext() {

        return mContext;
    }


    @Override
    public int getItemCount() {

        return mDataList == null ? 0 : mDataList.size();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        bindDataForView(holder, mDataList.get(position), position);
    }


    /**
     * Empties the list; the caller refreshes the view with notifyDataSetChanged().
     */
    public void removeAll() {

        // Clears the caller's own list as well, since it is held by reference; with a null list
        // this call throws.
        mDataList.clear();
    }


    protected abstract void bindDataForView(ViewHolder holder, T t, int position);
}
