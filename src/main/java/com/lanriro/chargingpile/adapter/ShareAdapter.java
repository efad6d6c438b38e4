/*
 * A ListView adapter that shows one row per ShareEntity, with a title, two description lines and
 * an address. getView reuses rows through a ViewHolder kept as the row's tag. The holder looks up
 * its views once when the row is inflated, and each call only copies the four strings into them.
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
import com.lanriro.chargingpile.entity.ShareEntity;

import java.util.List;

public class ShareAdapter extends BaseAdapter{

    private Context context;
    private List<ShareEntity> shareList;

    public ShareAdapter(Context context, List<ShareEntity> shareList){
        this.context=context;
        // The list is kept as given and must not be null, since getCount calls size on it
        // directly.
        this.shareList=shareList;

    }

    @Override
    public  int getCount(){
        return  shareList.size();
    }

    @Override
    public  Object getItem(int position){
        return shareList.get(position);
    }
    @Override
    public  long getItemId(int position){
        return  position;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent){
        ViewHolder holder=null;
        // A new row is inflated only when there is none to recycle; otherwise the holder stored in
        // its tag is reused.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_share,parent,false);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
//数据绑定
        ShareEntity shareEntity= shareList.get(position);
        holder.item_share_title.setText(shareEntity.getItem_share_title());
        holder.item_share_descriptionOR.setText(shareEntity.getItem_share_descriptionOR());
        holder.item_share_descriptionTR.setText(shareEntity.getItem_share_descriptionTR());
        holder.share_item_address.setText(shareEntity.getShare_item_address());
        return  convertView;
    }

    public  class ViewHolder{
        /**
         * The views are found by the item_collect ids of the item_share layout. The two ImageViews
         * are looked up but never set by getView.
         */
        public  ViewHolder(View v){
            this.itemView=v;
            this.item_share_imageView=(ImageView) itemView.findViewById(R.id.item_collect_imageView);
            this.item_share_title=(TextView)itemView.findViewById(R.id.item_collect_title);
            this.item_share_private=(ImageView) itemView.findViewById(R.id.item_collect_private);
            this.item_share_descriptionOR=(TextView)itemView.findViewById(R.id.item_collect_descriptionOR);
            this.item_share_descriptionTR=(TextView)itemView.findViewById(R.id.item_collect_descriptionTR);
            this.share_item_address=(TextView)itemView.findViewById(R.id.collect_item_address);
        }
        private View itemView;
        private ImageView item_share_imageView;
        private TextView item_share_title;
        private ImageView item_share_private;
        private TextView item_share_descriptionOR;
        private TextView item_share_descriptionTR;
        private TextView share_item_address;

    }
}
