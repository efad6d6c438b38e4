/*
 * Lists car models grouped by year, one header per CarModelGroupEntity and one row per model in
 * its list, with no footers. Every row shows its model name, a divider that is hidden on the first
 * row of each group, and the same picture: the single masterPic passed in, resized through its
 * URL.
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
import com.lanriro.chargingpile.entity.CarModelChildEntity;
import com.lanriro.chargingpile.entity.CarModelGroupEntity;

import java.util.ArrayList;

public class CarModelGroupedListAdapter extends GroupedRecyclerViewAdapter {

    protected ArrayList<CarModelGroupEntity> groups;
    /**
     * One image URL shared by all rows, fixed at construction; no setter changes it.
     */
    private String masterPic="";

    public CarModelGroupedListAdapter(Context context, ArrayList<CarModelGroupEntity> groups,String masterPic) {
        super(context);
        this.groups = groups;
        this.masterPic = masterPic;
    }

    /**
     * Clears the caller's list in place, since groups holds that same object.
     */
    public void clear() {
        groups.clear();
        notifyDataChanged();
    }
    public void setGroups(ArrayList<CarModelGroupEntity> groups){
        this.groups = groups;
        notifyDataChanged();
    }

    @Override
    public int getGroupCount() {
        // A null group list counts as zero groups, and a null model list counts as zero children.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<CarModelChildEntity> children = groups.get(groupPosition).getList();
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
        return R.layout.adapter_header_car_model;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.adapter_child_car_model;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.title, groups.get(groupPosition).getYear());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        CarModelChildEntity entity = groups.get(groupPosition).getList().get(childPosition);
        holder.setText(R.id.model_name, entity.getModelName());
        if (childPosition ==0){
            holder.setVisible(R.id.line,View.GONE);
        }else {
            holder.setVisible(R.id.line,View.VISIBLE);
        }
        ImageView imageView = holder.getImageView(R.id.master_pic);
        try {
            // Swaps the size after !w in the picture URL: a URL ending in !w480 becomes the same
            // URL ending in !w240, and every occurrence of 480 after the marker is replaced. If
            // masterPic has no !w, the index access throws, the exception is printed, and no image
            // is requested for the row.
            String[] split = masterPic.split("!w");
            split[1] = split[1].replace("480","240");
            Glide.with(mContext).load(split[0] + "!w" + split[1]).placeholder(android.R.color.white).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().into(imageView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
