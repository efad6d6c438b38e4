/*
 * Supplies list rows for a collection of Zhan entries, each row showing a name, an address and the
 * two values from getFast_num and getSlow_num. The adapter keeps the list reference it is given,
 * so the count and row contents follow whatever that list holds when the view asks. Each row is
 * recycled through a ViewHolder stored as the row view's tag.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.data.Zhan;

import java.util.List;

public class CollectAdapter extends BaseAdapter {

    private List<Zhan> list;
    private Context context;

    /**
     * The list must not be null, since its size is read and logged here.
     */
    public CollectAdapter(List<Zhan> list, Context context) {
        Log.d("qqqqq",list.size()+"");
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            // Passing false uses the parent for layout parameters but leaves attaching the row to
            // the list view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collect, parent, false);
            viewHolder = new CollectAdapter.ViewHolder(convertView);
            // The tag lets a recycled row reuse its holder instead of looking its views up again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CollectAdapter.ViewHolder) convertView.getTag();
        }
        Zhan bean = list.get(position);
        viewHolder.item_collect_title.setText(bean.getZhan_name());
        viewHolder.item_collect_descriptionOR.setText(bean.getFast_num());
        // An empty count shows as "0"; for example, fast "" and slow "3" display as "0" and "3".
        if(bean.getFast_num().equals("")){
            viewHolder.item_collect_descriptionOR.setText("0");
        }
        viewHolder.item_collect_descriptionTR.setText(bean.getSlow_num());
        if(bean.getSlow_num().equals("")){
            viewHolder.item_collect_descriptionTR.setText("0");
        }
        viewHolder.collect_item_address.setText(bean.getZhan_address());
        return convertView;
    }

    /**
     * Holds the row's four text views, found once when the row is inflated.
     */
    public class ViewHolder {
        public ViewHolder(View convertView) {
            this.itemView = convertView;
            item_collect_title = convertView.findViewById(R.id.item_collect_title);
            item_collect_descriptionOR = convertView.findViewById(R.id.item_collect_descriptionOR);
            item_collect_descriptionTR = convertView.findViewById(R.id.item_collect_descriptionTR);
            collect_item_address = convertView.findViewById(R.id.collect_item_address);
        }

        private View itemView;
        private TextView item_collect_title, item_collect_descriptionOR,item_collect_descriptionTR,collect_item_address;
    }
}
