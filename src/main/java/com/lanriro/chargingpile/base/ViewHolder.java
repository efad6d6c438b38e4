/*
 * RecyclerView holder that looks up child views by id on first request and caches them in a
 * SparseArray, so later getView calls for the same id skip findViewById.
 */
package com.lanriro.chargingpile.base;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;

/**
 * The Adapter Item's ViewHolder.
 */

public class ViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = ViewHolder.class.getSimpleName();

    private SparseArray<View> mHolder = null;


    public ViewHolder(View itemView) {

        super(itemView);

        mHolder = new SparseArray<>();

    }


    public <T extends View> T getView(int id) {

        View view = mHolder.get(id);

        if (view != null) {

            return (T) view;
        }

        // A miss is logged and returns null without being cached, so the next call for that id
        // searches again.
        view = itemView.findViewById(id);

        if (view == null) {
            LogUtils.e(TAG, "no view that id is " + id);
            return null;
        }

        mHolder.put(id, view);

        return (T) view;
    }


}
