/*
 * Shows car brands grouped by initial: each CarBrandGroupEntity gives one header with its initial
 * and one child row per brand in its brand list, with no footers. Child rows show the brand name,
 * a divider that is hidden on the first row of each group, and an icon loaded through Glide from a
 * resized variant of the brand's icon URL.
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
import com.lanriro.chargingpile.entity.CarBrandChildEntity;
import com.lanriro.chargingpile.entity.CarBrandGroupEntity;

import java.util.ArrayList;

public class CarBrandGroupedListAdapter extends GroupedRecyclerViewAdapter {

    protected ArrayList<CarBrandGroupEntity> groups;

    public CarBrandGroupedListAdapter(Context context, ArrayList<CarBrandGroupEntity> groups) {
        super(context);
        this.groups = groups;
    }

    /**
     * Empties the list object passed in, so the caller's list is emptied too, then refreshes the
     * whole view.
     */
    public void clear() {
        groups.clear();
        notifyDataChanged();
    }
    public void setGroups(ArrayList<CarBrandGroupEntity> groups){
        this.groups = groups;
        notifyDataChanged();
    }

    @Override
    public int getGroupCount() {
        // A null group list counts as zero groups, and a null brand list below counts as zero
        // children.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<CarBrandChildEntity> children = groups.get(groupPosition).getBrandList();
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
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.adapter_header_car_brand;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.adapter_child_car_brand;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.title, groups.get(groupPosition).getInitial());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        CarBrandChildEntity entity = groups.get(groupPosition).getBrandList().get(childPosition);
        holder.setText(R.id.title, entity.getBrandName());
        if (childPosition ==0){
            holder.setVisible(R.id.line,View.GONE);
        }else {
            holder.setVisible(R.id.line,View.VISIBLE);
        }
        ImageView imageView = holder.getImageView(R.id.icon);
        try {
            // Rewrites the size part of the icon URL: for an icon ending in !w480 the pieces are
            // the base URL and 480, and rejoining them gives the same URL ending in !w144. A URL
            // without !w, or a null icon, throws inside the try, so no new image is requested, the
            // view keeps whatever it showed before, and the error is only printed.
            String[] split = entity.getIcon().split("!w");
            split[1] = split[1].replace("480","144");
            Glide.with(mContext).load(split[0] + "!w" + split[1]).placeholder(android.R.color.white).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().into(imageView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
