/*
 * Lays out recommended talk posts as cards, with one app_talk_item_recylerview row per
 * TalkRecommendBean. Each card shows a title, like count, author, pinned badge, video marker,
 * cover image and avatar. The list is replaced with setData or extended with addData, and
 * getCurrentData returns the same list object the adapter reads from. Each holder sizes its cover
 * from the screen width captured at construction and reports taps to the registered
 * RecyclerItemTypeClickListener with the row position and a type code.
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

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IViewHolder;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.data.TalkRecommendBean;
import com.lanriro.chargingpile.iview.RecyclerItemTypeClickListener;
import com.lanriro.chargingpile.util.CircleTransform;
import com.lanriro.chargingpile.util.ImageDisplayUtils;
import com.lanriro.chargingpile.util.ScreenUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class WaterFallAdapter extends RecyclerView.Adapter<IViewHolder> {


    /**
     * This field has the same name as the framework class and shadows it inside this class, which
     * is why the constructor names the class by its full package.
     */
    private LayoutInflater LayoutInflater;
    private Context context;
    private ArrayList<TalkRecommendBean> talkRecommendBeans;
    private ArrayList<TalkRecommendBean> talkHeaderRecommendBeans;
    /**
     * Read once here and used by every holder to size the cover image, so a later change in screen
     * width is not picked up.
     */
    private int screenWidth;
    private RecyclerItemTypeClickListener onRecyclerItemClickListener;

    public WaterFallAdapter(Context context) {
        this.context = context;
        this.LayoutInflater = android.view.LayoutInflater.from(context);
        talkRecommendBeans = new ArrayList<>();
        talkHeaderRecommendBeans = new ArrayList<>();
        screenWidth = ScreenUtils.getScreenWidth(context);
    }

    /**
     * Keeps the given list itself rather than a copy, so later addData calls and outside changes
     * to that list act on the same object.
     */
    public void setData(ArrayList<TalkRecommendBean> talkRecommendBeans) {
        this.talkRecommendBeans = talkRecommendBeans;
        notifyDataSetChanged();
    }


    /**
     * Appends to whichever list is current, which may be the caller's list passed to setData.
     */
    public void addData(ArrayList<TalkRecommendBean> listBeans) {
        this.talkRecommendBeans.addAll(listBeans);
        notifyDataSetChanged();
    }

    public ArrayList<TalkRecommendBean> getCurrentData() {
        return this.talkRecommendBeans;
    }

    public void setOnRecyclerItemClickListener(RecyclerItemTypeClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    @Override
    public int getItemCount() {
        if (talkRecommendBeans == null) {
            return 0;
        } else {
            return talkRecommendBeans.size();
        }
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching lets the RecyclerView supply the row's
        // layout params.
        View view = LayoutInflater.inflate(R.layout.app_talk_item_recylerview, parent, false);
        return new SimpleViewHolder(view);
    }


    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        setListHolder(holder, position);
    }


    private void setListHolder(IViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which only builds SimpleViewHolder, so this
        // cast holds.
        SimpleViewHolder simpleViewHolder = (SimpleViewHolder) holder;
        TalkRecommendBean talkRecommendBean = talkRecommendBeans.get(position);

        simpleViewHolder.recycler_view_title.setText(talkRecommendBean.title);
        simpleViewHolder.recycler_view_zan.setText(talkRecommendBean.likeNums+"");
        simpleViewHolder.user_avater_name.setText(talkRecommendBean.nickName);

        // An isTop of 0 hides the badge; any other value shows it with the corner_view background.
        // Both branches set visibility because holders are recycled.
        if (talkRecommendBean.isTop == 0) {
            simpleViewHolder.is_top_view.setVisibility(View.GONE);
        } else {
            simpleViewHolder.is_top_view.setBackgroundResource(R.drawable.corner_view);
            simpleViewHolder.is_top_view.setVisibility(View.VISIBLE);
        }

        // target type 23 marks a video entry
        if (talkRecommendBean.targetType == 23) {
            simpleViewHolder.info_id_video_icon.setVisibility(View.VISIBLE);
        } else {
            simpleViewHolder.info_id_video_icon.setVisibility(View.GONE);
        }

        ImageDisplayUtils.dispalyImg(context, talkRecommendBean.coverImgUrl, simpleViewHolder.info_bg_icon);

        // An empty or null URL loads the bundled default face; otherwise the URL is loaded with
        // that same drawable as placeholder and error image.
        if (TextUtils.isEmpty(talkRecommendBean.headImgUrl)) {
            Picasso.with(context).load(R.drawable.icon_face2_0)
                    .placeholder(R.drawable.icon_face2_0).error(R.drawable.icon_face2_0)
                    .transform(new CircleTransform()).into(simpleViewHolder.user_avater);
        } else {
            Picasso.with(context).load(talkRecommendBean.headImgUrl)
                    .placeholder(R.drawable.icon_face2_0).error(R.drawable.icon_face2_0)
                    .transform(new CircleTransform()).into(simpleViewHolder.user_avater);
        }


    }

    class SimpleViewHolder extends IViewHolder {

        TextView recycler_view_title;
        TextView user_avater_name;
        TextView is_top_view;
        TextView recycler_view_zan;
        ImageView user_avater;
        ImageView info_bg_icon;
        ImageView info_id_video_icon;
        LinearLayout cardview;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            cardview = (LinearLayout) itemView.findViewById(R.id.cardview);
            recycler_view_title = (TextView) itemView.findViewById(R.id.recycler_view_title);
            user_avater_name = (TextView) itemView.findViewById(R.id.user_avater_name);
            is_top_view = (TextView) itemView.findViewById(R.id.is_top_view);
            recycler_view_zan = (TextView) itemView.findViewById(R.id.recycler_view_zan);

            user_avater = (ImageView) itemView.findViewById(R.id.user_avater);
            info_bg_icon = (ImageView) itemView.findViewById(R.id.info_bg_icon);
            info_id_video_icon = (ImageView) itemView.findViewById(R.id.info_id_video_icon);

            // The cover gets half the screen width and a height of two thirds of it, so a 1080 px
            // screen gives 540 by 720. The cast requires info_bg_icon to sit inside a
            // RelativeLayout in the row layout.
            RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) info_bg_icon.getLayoutParams();
            relativeLayout.width = screenWidth / 2;
            relativeLayout.height = 2 * screenWidth / 3;
            info_bg_icon.setLayoutParams(relativeLayout);

            // The position is read when the tap happens rather than at bind time, so it stays
            // current after items move. Type 1 means the whole card.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerItemClickListener != null) {
                        onRecyclerItemClickListener.onItemClickListener(getLayoutPosition(), 1);
                    }
                }
            });

            // The avatar has its own listener, so a tap on it reports type 2 instead of the card's
            // type 1.
            user_avater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerItemClickListener != null) {
                        onRecyclerItemClickListener.onItemClickListener(getLayoutPosition(), 2);
                    }
                }
            });

        }

    }


}
