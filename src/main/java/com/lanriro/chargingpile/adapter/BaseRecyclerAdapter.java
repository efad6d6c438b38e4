/*
 * Generic RecyclerView adapter. onCreateViewHolder inflates the subclass's layout for the view
 * type and attaches a row-wide click handler. onBindViewHolder passes the item at that position to
 * bindData, and getItemCount reads the shared list. Because the list is not copied, the caller
 * must call the notify methods after changing it.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanriro.chargingpile.base.RecyclerViewHolder;

import java.util.List;

/**
 * RecyclerView adapter over the caller's list of T (kept by reference). Subclasses give the item
 * layout in getItemLayoutId and fill a row in bindData; a listener set with setOnItemClickListener
 * gets taps on whole rows.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    private Context mContext;
    private List<T> mData;
    private OnItemClickListener mClickListener;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params are built for it.
        View view = LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), parent, false);
        final RecyclerViewHolder holder = new RecyclerViewHolder(view);
        // The listener is read at tap time, so it may be set after the rows were created.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not at creation, because a holder is rebound
                // to other rows as it is recycled. NO_POSITION, which a row has while it is being
                // removed, is ignored.
                int position = holder.getAdapterPosition();
                if (mClickListener != null && position != RecyclerView.NO_POSITION) {
                    mClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Unlike getItemCount this has no null guard, but RecyclerView only binds positions below
        // getItemCount, which is 0 for a null list.
        bindData(holder, position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void bindData(RecyclerViewHolder holder, int position, T item);

    public interface OnItemClickListener {
        /**
         * position is the adapter position at tap time, an index into the list given to the
         * constructor.
         */
        void onItemClick(View itemView, int position);
    }
}
