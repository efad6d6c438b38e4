/*
 * Feeds a horizontal RecyclerView of topic cards built from TalkRecommendBean objects. Each card
 * shows a title, a participant count (abbreviated above 10000) and a cover image loaded through
 * Picasso. Edge margins depend on the card's position. setData replaces the list, addData appends
 * to it and clearDate empties it, and each calls notifyDataSetChanged. A card click reports the
 * card's layout position with type 1 to the RecyclerItemTypeClickListener.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IViewHolder;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.data.TalkRecommendBean;
import com.lanriro.chargingpile.iview.RecyclerItemTypeClickListener;
import com.lanriro.chargingpile.util.DensityUtil;
import com.lanriro.chargingpile.util.ScreenUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TalkRecommendHeaderAdapter extends RecyclerView.Adapter<IViewHolder> {

    private LayoutInflater layoutInflater;
    private RecyclerItemTypeClickListener onRecyclerItemClickListener;
    private ArrayList<TalkRecommendBean> lists;
    private int screenWidth;
    private int talkRecommendHeight;
    private int talkRecommendWidth;
    private Context context;

    public TalkRecommendHeaderAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.lists = new ArrayList<>();
        this.screenWidth = ScreenUtils.getScreenWidth(context);
        int width = DensityUtil.dip2px(context, 94);
        int height = DensityUtil.dip2px(context, 85);
        // Divides the screen width, less 30dp, by 3.5 and keeps a 94:85 aspect ratio. For example,
        // a 1080px screen at density 3 gives (1080 − 90) / 3.5 = 282px wide and 282 × 255 / 282 =
        // 255px high.
        talkRecommendWidth = (int) ((screenWidth - DensityUtil.dip2px(context, 30)) / 3.5);
        talkRecommendHeight = talkRecommendWidth * height / width;
    }


    /**
     * Clears the old list, so anyone holding it from getCurrentData sees it emptied, then adopts
     * the caller's list by reference. Later addData calls therefore append to the caller's list.
     * Passing null makes getItemCount return 0.
     */
    public void setData(ArrayList<TalkRecommendBean> lists) {
        if (this.lists == null) {
            this.lists = new ArrayList<>();
        } else {
            this.lists.clear();
        }
        this.lists = lists;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<TalkRecommendBean> lists) {
        if (this.lists == null) {
            this.lists = new ArrayList<>();
        }
        // ArrayList.addAll throws on a null argument.
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    public void clearDate() {
        this.lists.clear();
        notifyDataSetChanged();
    }


    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<TalkRecommendBean> getCurrentData() {
        return lists;
    }


    public void setOnRecyclerItemClickListener(RecyclerItemTypeClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    @Override
    public IViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //parent为Adapter绑定的View的父布局，一般为recyclerview
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parent.getLayoutParams();
        layoutParams.leftMargin = DensityUtil.dip2px(context, 5);
        layoutParams.rightMargin = DensityUtil.dip2px(context, 5);
        parent.setLayoutParams(layoutParams);
        //加载view

        View myView = layoutInflater.inflate(R.layout.activity_talkrecommend_header_item, parent, false);
        return new CollectionCarsHolder(myView);
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        setToParentHolder(holder, position);
    }


    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }


    private void setToParentHolder(IViewHolder holder, int position) {
        CollectionCarsHolder parentHolder = (CollectionCarsHolder) holder;
        TalkRecommendBean talkRecommendBean = lists.get(position);
        parentHolder.header_title.setText(talkRecommendBean.name);
        // Takes the first two digits as "x.y" ten-thousands, truncating rather than rounding. For
        // example 12345 shows "1.2w参与" and 19999 shows "1.9w参与". Exactly 10000 takes the else
        // branch.
        if (talkRecommendBean.joinNums > 10000) {
            String numStr = "" + talkRecommendBean.joinNums;
            String numStr1 = numStr.substring(0, 1);
            String numStr2 = numStr.substring(1, 2);
            parentHolder.header_title_joinin.setText(numStr1 + "." + numStr2 + "w参与");

        } else {
            parentHolder.header_title_joinin.setText(talkRecommendBean.joinNums + "参与");
        }

        //非第一项设置左边距，最后一项设置右边距
        int marginLeft = 0;
        int marginRight = 0;
        // Only non-first cards get a left margin, and only the last card gets a right margin. A
        // single card gets left 0 and right 5dp.
        if (position != 0) {
            marginLeft = DensityUtil.dip2px(context, 5);
        }
        if (lists.size() == position + 1) {
            marginRight = DensityUtil.dip2px(context, 5);
        }
        RecyclerView.LayoutParams layoutParams1 = (RecyclerView.LayoutParams) parentHolder.cardview.getLayoutParams();
        layoutParams1.leftMargin = marginLeft;
        layoutParams1.rightMargin = marginRight;
        parentHolder.cardview.setLayoutParams(layoutParams1);

        // An empty cover URL skips the Picasso load entirely.
        if (!TextUtils.isEmpty(talkRecommendBean.coverImgUrl)) {
            Picasso.with(context)
                    .load(talkRecommendBean.coverImgUrl)
                    .placeholder(R.color.color_888888)
                    .error(R.color.color_888888)
                    .into(parentHolder.iv_header_bg);
        }
    }


    class CollectionCarsHolder extends IViewHolder {
        private ImageView iv_header_bg;
        private TextView header_title;
        private TextView header_title_joinin;
        private ImageView ivHeaderMask;
        private RelativeLayout cardview;

        public CollectionCarsHolder(@NonNull View itemView) {
            super(itemView);
            iv_header_bg = itemView.findViewById(R.id.iv_header_bg);
            header_title = itemView.findViewById(R.id.header_title);
            header_title_joinin = itemView.findViewById(R.id.header_title_joinin);
            cardview = itemView.findViewById(R.id.cardview);
            //点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerItemClickListener != null) {
                        // Reads the position at click time, so it stays correct after items shift.
                        // The second argument is always type 1.
                        int layoutPosition = getLayoutPosition();
                        onRecyclerItemClickListener.onItemClickListener(layoutPosition, 1);
                    }
                }
            });
        }

    }

}
