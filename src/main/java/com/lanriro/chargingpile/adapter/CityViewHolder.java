/*
 * Generic holder that wraps one row view and caches child views by id in a SparseArray, so each
 * findViewById runs once per holder. setText and setOnClickListener return the holder so calls can
 * be chained. get either inflates a fresh row or wraps an existing view.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for CommonAdapter rows and for the headers and footers of
 * HeaderRecyclerAndFooterWrapperAdapter. Child views are looked up by id once and cached.
 */
public class CityViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews;
    private View mConvertView;
    private Context mContext;

    public CityViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
        mViews = new SparseArray<View>();
    }

    /**
     * Inflates layoutId into a new holder when convertView is null, otherwise wraps convertView.
     * position is not used by the holder itself (callers pass -1).
     */
    public static CityViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            // attachToRoot is false, so adding the row to parent is left to the RecyclerView.
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            return new CityViewHolder(context, itemView);
        }
        // A new holder is built around convertView on each call, so its view cache starts empty.
        return new CityViewHolder(context, convertView);
    }

    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // An id that is not in the row caches null, and a cached null looks like a miss, so that
        // lookup repeats on every call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: T is inferred from the caller's assignment, so a wrong target type
        // throws ClassCastException at the caller, not here.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public CityViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public CityViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
