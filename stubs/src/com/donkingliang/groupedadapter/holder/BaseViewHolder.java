// Stand-in for GroupedRecyclerViewAdapter (com.github.donkingliang, not served by any registry): only the members this app calls.
package com.donkingliang.groupedadapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public ImageView getImageView(int viewId) {
        return itemView.findViewById(viewId);
    }

    public BaseViewHolder setText(int viewId, String text) {
        // The view is looked up by id on every call; the library's holder caches each looked-up
        // view by id.
        TextView textView = itemView.findViewById(viewId);
        textView.setText(text);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, int visibility) {
        itemView.findViewById(viewId).setVisibility(visibility);
        return this;
    }
}
