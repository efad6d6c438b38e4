/*
 * Feeds a list widget from a list of AlterEntity items, one inflated item_share row per entry
 * showing a title, two description lines and an address. Rows are recycled: a ViewHolder caching
 * the looked-up child views is built once per inflated view and stored in its tag, and each
 * getView call only rebinds text from the entry at that position.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.entity.AlterEntity;

import java.util.List;

public class AlterAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so later changes to the caller's list show up on the next
     * layout pass; nothing in this class calls notifyDataSetChanged.
     */
    private List<AlterEntity> alterList;

    public AlterAdapter(Context context,List<AlterEntity> alterList) {
        this.context = context;
        this.alterList = alterList;
    }

    @Override
    public int getCount() {
        return alterList.size();
    }

    @Override
    public Object getItem(int i) {
        return alterList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids do not stay with an entry when the list
        // changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only a fresh view needs inflating and a new holder; a recycled view already carries its
        // holder in the tag, which the cast below relies on.
        if (view==null){
            view= LayoutInflater.from(context).inflate(R.layout.item_share,viewGroup,false);
            view.setTag(new ViewHolder(view));
        }
        ViewHolder viewHolder= (ViewHolder) view.getTag();
        AlterEntity alterEntity= alterList.get(i);
        viewHolder.item_share_title.setText(alterEntity.getItem_alter_title());
        viewHolder.item_share_descriptionOR.setText(alterEntity.getItem_alter_descriptionOR());
        viewHolder.item_share_descriptionTR.setText(alterEntity.getItem_alter_descriptionTR());
        viewHolder.share_item_address.setText(alterEntity.getItem_alter_address());
        return view;
    }
    /**
     * Looks up the row's child views once, so getView avoids findViewById on every bind.
     */
    public class ViewHolder{
        private View itemView;
        private ImageView item_share_imageView,item_share_private;
        private TextView item_share_title;
        private TextView item_share_descriptionOR;
        private TextView item_share_descriptionTR,share_item_address;
        public ViewHolder(View view) {
            itemView=view;
            item_share_imageView=(ImageView)itemView.findViewById(R.id.item_collect_imageView);
            item_share_title=(TextView) itemView.findViewById(R.id.item_collect_title);
            item_share_private=(ImageView)itemView.findViewById(R.id.item_collect_private);
            item_share_descriptionOR=(TextView)itemView.findViewById(R.id.item_collect_descriptionOR);
            item_share_descriptionTR=(TextView) itemView.findViewById(R.id.item_collect_descriptionTR);
            share_item_address=(TextView) itemView.findViewById(R.id.collect_item_address);
        }
    }
}
