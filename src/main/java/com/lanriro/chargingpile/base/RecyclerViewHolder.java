/*
 * getTextView and getImageView both go through getView, which looks an id up with findViewById the
 * first time and serves later requests from the SparseArray. Repeated binds of a recycled holder
 * therefore skip the lookup.
 */
package com.lanriro.chargingpile.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder that looks up the item's child views by id and caches them.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews = new SparseArray<>();


    public RecyclerViewHolder(View itemView) {

        super(itemView);
    }


    private View getView(int id) {

        View view = mViews.get(id);

        // A missing id is stored as null, so it is looked up again on every call.
        if (view == null) {

            view = itemView.findViewById(id);

            mViews.put(id, view);
        }

        return view;
    }


    public TextView getTextView(int id) {

        return (TextView) getView(id);
    }


    public ImageView getImageView(int id) {

        return (ImageView) getView(id);
    }
}
