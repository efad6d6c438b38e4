/*
 * Supplies the row layout and the per-row binding for a RecyclerView list of FindData entries
 * built on BaseRecyclerAdapter. Each row shows a name, an icon loaded by Glide with a cross-fade,
 * and a dot whose visibility follows the entry's unread field.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.base.RecyclerViewHolder;
import com.lanriro.chargingpile.data.FindData;

import java.util.List;

public class FindAdapter extends BaseRecyclerAdapter<FindData> {
    private Context context;
    private OnItemClickListener mClickListener;
    public FindAdapter(Context context, List<FindData> dataList) {
        super(context, dataList);
        this.context = context;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_rv_find;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, FindData item) {
        ImageView icon =  holder.getImageView(R.id.item_rv_img);
        ImageView iv_post =  holder.getImageView(R.id.item_iv_point);
        holder.getTextView(R.id.item_rv_name).setText(item.getName());
        // Only the exact string "-1" hides the dot; any other value, such as "0" or "3", shows it.
        // A null unread value throws here.
        if (item.getUnread().equals("-1")){
            iv_post.setVisibility(View.GONE);
        }else {
            iv_post.setVisibility(View.VISIBLE);
        }
        // Uses the context passed to the constructor, so Glide ties the load to that context.
        Glide.with(context).load(item.getIcon()).transition(DrawableTransitionOptions.withCrossFade()).into(icon);
    }

}
