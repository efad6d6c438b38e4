/*
 * Shows a list of topic cards, each with an HTML-rendered name and a center-cropped cover image
 * loaded through Glide. addData replaces the whole list and stores a mode flag that decides
 * whether the title block on the first row is visible. A tap on a card's inner layout is passed to
 * the registered RecyclerItemTypeClickListener along with the row's position.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.data.ChatRecommendBean;
import com.lanriro.chargingpile.iview.RecyclerItemTypeClickListener;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.ItemViewHolder> {

    private static final String TAG = "TopicAdapter";

    /**
     * Owned by the adapter and only replaced as a whole by addData, so getItem indexes match
     * adapter positions directly.
     */
    private ArrayList<ChatRecommendBean> dataList=new ArrayList<>();

    private Context mContext;

    /**
     * Mode set by addData: 0 shows the title block on row 0, and any other value hides it on every
     * row.
     */
    private int type=0;

    RecyclerItemTypeClickListener recyclerItemTypeClickListener;

    /**
     * One shared option set, so every cover is center-cropped into its ImageView.
     */
    RequestOptions requestOptions=new RequestOptions().centerCrop();

    public TopicAdapter(Context context) {
        this.mContext=context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_topic,null);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Visibility is set on every branch because holders are recycled; a holder that showed the
        // title at position 0 can be rebound at position 5 and must hide it again.
        if(position==0){
            if(type==0){
                holder.mItemTopicLayout.setVisibility(View.VISIBLE);
            }else{
                holder.mItemTopicLayout.setVisibility(View.GONE);
            }
        }else{
            holder.mItemTopicLayout.setVisibility(View.GONE);
        }

        ChatRecommendBean crBean = getItem(position);
        holder.mItemTopicName.setText(Html.fromHtml(crBean.name));

        // A null or empty cover URL is passed on as an empty string rather than null.
        Glide.with(holder.mItemTopicImg).load(TextUtils.isEmpty(crBean.coverImgUrl)?  "":crBean.coverImgUrl ).apply(requestOptions).into(holder.mItemTopicImg);
    }

    public ChatRecommendBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * The type is stored before notifyDataSetChanged so the rebind of row 0 sees the new mode. A
     * null or empty list leaves the adapter with zero items.
     */
    public void addData(int ty,List<ChatRecommendBean> crList){
        this.type=ty;
        dataList.clear();
        if(crList !=null && crList.size()>0){
            dataList.addAll(crList);
        }
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private LinearLayout mItemTopicLayout;
        private ImageView mItemTopicImg;
        private TextView mItemTopicName;
        private RelativeLayout mItemTopicRl;

        public ItemViewHolder(View itemView) {
            super(itemView);

            mItemTopicLayout= (LinearLayout) itemView.findViewById(R.id.item_topic_title);
            mItemTopicImg= (ImageView) itemView.findViewById(R.id.item_topic_img);
            mItemTopicName= (TextView) itemView.findViewById(R.id.item_topic_name);
            mItemTopicRl= (RelativeLayout) itemView.findViewById(R.id.item_topic_rl);
            mItemTopicRl.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener registered the tap is ignored; otherwise it reports the current
            // layout position and the SEARCH_ITEM constant.
            if(recyclerItemTypeClickListener !=null){
                recyclerItemTypeClickListener.onItemClickListener(getLayoutPosition(),SEARCH_ITEM);
            }
        }
    }

    public static final int RECOMMEND_ITEM=0;//  推荐话题
    public static final int SEARCH_ITEM=1;//  搜索话题

    public void setRecyclerItemTypeClickListener(RecyclerItemTypeClickListener recyclerItemTypeClickListener) {
        this.recyclerItemTypeClickListener = recyclerItemTypeClickListener;
    }
}
