/*
 * Shows car companies as grouped list sections: each section has a header with the company name
 * and one row per car series showing its name, picture and sale price. No section has a footer.
 * The adapter keeps the company list it is given by reference and reads it on every count and bind
 * call. Any change made to that list from outside needs clear, setGroups or another data-changed
 * notice before the rows are redrawn.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.entity.CarCompanyEntity;
import com.lanriro.chargingpile.entity.CarSeriesEntity;

import java.util.ArrayList;

public class CarSeriesGroupedListAdapter extends GroupedRecyclerViewAdapter {

    protected ArrayList<CarCompanyEntity> groups;

    public CarSeriesGroupedListAdapter(Context context, ArrayList<CarCompanyEntity> groups) {
        super(context);
        this.groups = groups;
    }

    /**
     * Empties the held list in place, so the list the caller passed to the constructor or to
     * setGroups ends up empty too.
     */
    public void clear() {
        groups.clear();
        notifyDataChanged();
    }

    public void setGroups(ArrayList<CarCompanyEntity> groups) {
        this.groups = groups;
        notifyDataChanged();
    }

    @Override
    public int getGroupCount() {
        // A null group list counts as zero groups, so the adapter can be built before any data
        // arrives.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A company whose series list is null gets zero rows but still shows its header, because
        // every group has one.
        ArrayList<CarSeriesEntity> children = groups.get(groupPosition).getSerieslist();
        return children == null ? 0 : children.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.adapter_header_car_series;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.adapter_child_car_series;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.title, groups.get(groupPosition).getCompanyName());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        CarSeriesEntity children = groups.get(groupPosition).getSerieslist().get(childPosition);
        holder.setText(R.id.title, children.getSeriesName());
        // The divider above a row is hidden for the first series of each company, so it only
        // separates rows inside one section.
        if (childPosition == 0) {
            holder.setVisible(R.id.line, View.GONE);
        } else {
            holder.setVisible(R.id.line, View.VISIBLE);
        }
        ImageView masterPic = holder.getImageView(R.id.master_pic);
        final float scale = mContext.getResources().getDisplayMetrics().density; // Density
        // Every occurrence of the substring "480" in the picture address is replaced with "144"
        // before Glide loads it. Glide keeps both the source and the transformed copy in the disk
        // cache and scales the picture to fit the view.
        Glide.with(mContext).load((children.getMasterPic().replace("480", "144"))).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().into(masterPic);
        holder.setText(R.id.sale_price, children.getSalePrice());
    }
}
