/*
 * Backs a RecyclerView whose row 0 is always a header holding a horizontal list of topics, and
 * whose other rows are cards built from talkRecommendBeans, each at list index position - 1.
 * getItemCount, getItemViewType and both bind helpers all rely on that one-row offset. Card
 * heights come from each bean's cover size or type, with widths fixed once from the screen width
 * in the constructor. Card clicks go out through RecyclerItemTypeClickListener, header clicks open
 * TopicDetailActivity, and tapping the like icon sends a GET request and redraws that card when
 * the server accepts it.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.aspsine.irecyclerview.IViewHolder;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.TopicDetailActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.TalkRecommendBean;
import com.lanriro.chargingpile.iview.RecyclerItemTypeClickListener;
import com.lanriro.chargingpile.util.CircleTransform;
import com.lanriro.chargingpile.util.DensityUtil;
import com.lanriro.chargingpile.util.ImageDisplayUtils;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ScreenUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class LayoutAdapter extends RecyclerView.Adapter<IViewHolder> {


    /**
     * Instance field that shares the framework class name, so the constructor must reach the real
     * class through its full package name.
     */
    private LayoutInflater LayoutInflater;
    /**
     * Card data; setData and getCurrentData hand out this same list object, so callers and the
     * adapter share one list.
     */
    private ArrayList<TalkRecommendBean> talkRecommendBeans;
    private ArrayList<TalkRecommendBean> talkHeaderRecommendBeans;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private RecyclerItemTypeClickListener onRecyclerItemClickListener;
    private int screenWidth;
    /**
     * Fixed card width in pixels, set once in the constructor and reused for every image and topic
     * background.
     */
    private int talkItemWidth;
    private int mPosition;


    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    /**
     * Derives the card width from the screen: for example a 1080 px screen where dip2px(context,
     * 40) gives 120 yields (1080 - 120) / 2 = 480.
     */
    public LayoutAdapter(Context context) {
        this.context = context;
        LayoutInflater = android.view.LayoutInflater.from(context);
        talkRecommendBeans = new ArrayList<>();
        talkHeaderRecommendBeans = new ArrayList<>();
        screenWidth = ScreenUtils.getScreenWidth(context);
        talkItemWidth = (screenWidth - DensityUtil.dip2px(context, 40)) / 2;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Keeps the caller's list itself rather than a copy, and redraws every row.
     */
    public void setData(ArrayList<TalkRecommendBean> talkRecommendBeans) {
        this.talkRecommendBeans = talkRecommendBeans;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list in place, so the list passed to setData or returned by
     * getCurrentData grows too.
     */
    public void addData(ArrayList<TalkRecommendBean> talkRecommendBeans) {
        int currentSize = this.talkRecommendBeans.size();
        this.talkRecommendBeans.addAll(talkRecommendBeans);
        notifyDataSetChanged();
    }

    public ArrayList<TalkRecommendBean> getCurrentData() {
        return this.talkRecommendBeans;
    }

    /**
     * Empties the card list and swaps in the header topics but requests no redraw; callers follow
     * with setData or addData, whose notifyDataSetChanged shows both.
     */
    public void setHeaderData(ArrayList<TalkRecommendBean> talkHeaderRecommendBeans) {
        this.talkRecommendBeans.clear();
        this.talkHeaderRecommendBeans = talkHeaderRecommendBeans;
    }

    public void setOnRecyclerItemClickListener(RecyclerItemTypeClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty card list still shows the header row.
        return talkRecommendBeans.size() + 1;
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IViewHolder holder = null;
        // Casts the parent's own layout params to LinearLayout.LayoutParams, so the RecyclerView
        // must sit in a LinearLayout or this throws; it resets 10 dp side margins on the parent
        // each time a holder is created.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parent.getLayoutParams();
        layoutParams.leftMargin = DensityUtil.dip2px(context, 10);
        layoutParams.rightMargin = DensityUtil.dip2px(context, 10);
        parent.setLayoutParams(layoutParams);
        // Only the two view types from getItemViewType are handled; any other value returns null.
        switch (viewType) {
            case TYPE_ITEM:
                View view = LayoutInflater.inflate(R.layout.app_talk_item_recylerview, parent, false);
                holder = new SimpleViewHolder(view);
                break;
            case TYPE_HEADER:
                View headerView = LayoutInflater.inflate(R.layout.activity_talk_recommend_head_view, parent, false);
                holder = new SimpleHeaderViewHolder(headerView);
                break;

        }
        return holder;
    }


    @Override
    public void onBindViewHolder(IViewHolder holder, final int position) {
        mPosition = position;
        switch (holder.getItemViewType()) {
            case TYPE_ITEM:
                setListHolder(holder, position);
                break;
            case TYPE_HEADER:
                setHeaderHolder(holder, position);
                break;
        }


    }

    /**
     * Binds card data at position - 1. Type 25 beans get a fixed-ratio topic background with an
     * overlaid title and no bottom bar; all others get a cover sized from their image, the bottom
     * bar and a like icon that reflects likeFlg.
     */
    private void setListHolder(IViewHolder holder, final int position) {
        final TalkRecommendBean talkRecommendBean = talkRecommendBeans.get(position - 1);
        if (talkRecommendBean.targetId == 317) {
            Log.d("come come come", "title: " + talkRecommendBean.title);
            Log.d("come come come", "targetId: " + talkRecommendBean.targetId);
            Log.d("come come come", "likeFlg: " + talkRecommendBean.likeFlg);
            Log.d("come come come", "likeNums: " + talkRecommendBean.likeNums);
        }
        final SimpleViewHolder simpleViewHolder = (SimpleViewHolder) holder;
        // Only the width and height fields are changed here; the params are applied to the cover
        // image after both branches.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) simpleViewHolder.info_bg_icon.getLayoutParams();
        layoutParams.width = talkItemWidth;
        if (talkRecommendBean.targetType == 25) {
            // Fixed 480:365 ratio, for example a 480 px card gets a 365 px tall topic background,
            // which is copied to topic_back so both layers match.
            layoutParams.height = (int) (talkItemWidth * 365 / 480.0f);
            simpleViewHolder.bottom_view.setVisibility(View.GONE);
            simpleViewHolder.topic_back.setVisibility(View.VISIBLE);
            simpleViewHolder.recycler_view_title.setVisibility(View.GONE);
            simpleViewHolder.topic_title.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams topic_layoutParams = (RelativeLayout.LayoutParams) simpleViewHolder.topic_back.getLayoutParams();
            topic_layoutParams.height = layoutParams.height;
            topic_layoutParams.width = layoutParams.width;
            simpleViewHolder.topic_back.setLayoutParams(topic_layoutParams);
            simpleViewHolder.topic_title.setText(talkRecommendBean.title);

        } else {
            // A missing width or height falls back to the tallest allowed shape, 16:9 portrait,
            // and also avoids dividing by zero below.
            if (talkRecommendBean.coverImgW == 0 || talkRecommendBean.coverImgH == 0) {
                layoutParams.height = (int) ((talkItemWidth * 16.0f / 9.0f));
            } else {
                // Covers taller than 16:9 are capped: a 1000 x 2000 image (ratio 2.0 > 1.78) on a
                // 480 px card gets 853 px instead of 960.
                if (((float) talkRecommendBean.coverImgH / (float) talkRecommendBean.coverImgW) > (float) (16.0f / 9.0f)) {
                    layoutParams.height = (int) ((talkItemWidth * 16.0f / 9.0f));
                } else {
                    // Integer math keeps the image's aspect ratio: an 800 x 600 cover on a 480 px
                    // card gives 480 * 600 / 800 = 360 px.
                    layoutParams.height = talkItemWidth * talkRecommendBean.coverImgH / talkRecommendBean.coverImgW;
                }
            }
            simpleViewHolder.bottom_view.setVisibility(View.VISIBLE);

            simpleViewHolder.topic_back.setVisibility(View.GONE);
            simpleViewHolder.recycler_view_title.setVisibility(View.VISIBLE);
            simpleViewHolder.topic_title.setVisibility(View.GONE);

            if (talkRecommendBean.likeFlg == 0) {
                simpleViewHolder.recycler_view_zan_icon.setBackgroundResource(R.drawable.app_talk_main_list_zan_icon);
            } else {
                simpleViewHolder.recycler_view_zan_icon.setBackgroundResource(R.drawable.app_talk_main_list_zan_red_icon);
            }
        }
        simpleViewHolder.info_bg_icon.setLayoutParams(layoutParams);

        // Blank titles get a fixed fallback label.
        if (TextUtils.isEmpty(talkRecommendBean.title)) {
            simpleViewHolder.recycler_view_title.setText("分享内容");
        } else {
            simpleViewHolder.recycler_view_title.setText(talkRecommendBean.title);
        }
        // Zero likes hide the count text and give the icon a 10 dp right margin; counts above 999
        // are shown as "999+", for example 1500.
        if (talkRecommendBean.likeNums == 0) {
            simpleViewHolder.recycler_view_zan.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) simpleViewHolder.recycler_view_zan_icon.getLayoutParams();
            layoutParams1.rightMargin = DensityUtil.dip2px(context, 10);
            simpleViewHolder.recycler_view_zan_icon.setLayoutParams(layoutParams1);
        } else if (talkRecommendBean.likeNums > 999) {
            simpleViewHolder.recycler_view_zan.setVisibility(View.VISIBLE);
            simpleViewHolder.recycler_view_zan.setText("999+");
        } else {
            simpleViewHolder.recycler_view_zan.setVisibility(View.VISIBLE);
            simpleViewHolder.recycler_view_zan.setText("" + talkRecommendBean.likeNums);
        }

        simpleViewHolder.user_avater_name.setText(talkRecommendBean.nickName);
        // Nonzero isTop shows the corner badge.
        if (talkRecommendBean.isTop == 0) {
            simpleViewHolder.is_top_view.setVisibility(View.GONE);
        } else {
            simpleViewHolder.is_top_view.setBackgroundResource(R.drawable.corner_view);
            simpleViewHolder.is_top_view.setVisibility(View.VISIBLE);
        }
        // The play marker appears only for targetType 23.
        if (talkRecommendBean.targetType == 23) {
            simpleViewHolder.info_id_video_icon.setVisibility(View.VISIBLE);
        } else {
            simpleViewHolder.info_id_video_icon.setVisibility(View.GONE);
        }
        Log.d("xxxxxxxxx", "setListHolder: " + talkRecommendBean.coverImgUrl + "-》" + talkRecommendBean.coverImgW + "->" + talkRecommendBean.coverImgH);
        // Cover loading goes through ImageDisplayUtils, while the avatar below is loaded directly
        // with Picasso, cropped round by CircleTransform.
        ImageDisplayUtils.dispalyImg(context, talkRecommendBean.coverImgUrl, simpleViewHolder.info_bg_icon);
        // With no head image name, the bundled default face is loaded; otherwise the name is
        // appended to the upload folder URL, with the same default as placeholder and error image.
        if (TextUtils.isEmpty(talkRecommendBean.headImgUrl)) {

            Picasso.with(context).load(R.drawable.icon_face2_0)
                    .placeholder(R.drawable.icon_face2_0)
                    .error(R.drawable.icon_face2_0)
                    .transform(new CircleTransform())
                    .into(simpleViewHolder.user_avater);
        } else {
            Picasso.with(context).load("http://img-one.example/zhannew/uploadfile/" + talkRecommendBean.headImgUrl)
                    .placeholder(R.drawable.icon_face2_0)
                    .error(R.drawable.icon_face2_0)
                    .transform(new CircleTransform())
                    .into(simpleViewHolder.user_avater);
        }
    }

    /**
     * Makes the header span every column of the staggered grid, then builds a fresh horizontal
     * adapter over talkHeaderRecommendBeans on each bind.
     */
    private void setHeaderHolder(IViewHolder holder, int position) {
        final SimpleHeaderViewHolder headerViewHolder = (SimpleHeaderViewHolder) holder;
        // The header's cardview must carry the grid's layout params (be the item root) or this
        // cast throws.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) headerViewHolder.cardview.getLayoutParams();

        layoutParams.setFullSpan(true);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headerViewHolder.header_recy.setLayoutManager(linearLayoutManager);
        TalkRecommendHeaderAdapter talkRecommendHeaderAdapter = new TalkRecommendHeaderAdapter(context);
        headerViewHolder.header_recy.setAdapter(talkRecommendHeaderAdapter);

        talkRecommendHeaderAdapter.setData(talkHeaderRecommendBeans);
        talkRecommendHeaderAdapter.setOnRecyclerItemClickListener(new RecyclerItemTypeClickListener() {
            @Override
            public void onItemClickListener(int position, int type) {
                // The nested adapter reports its own index, which maps straight into
                // talkHeaderRecommendBeans with no header offset; the topic id goes to the detail
                // screen as a String extra.
                String topicId = talkHeaderRecommendBeans.get(position).topicId + "";
                context.startActivity(new Intent(context, TopicDetailActivity.class).putExtra("topicId", topicId));
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header; every other position is a card.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Holds the card views and wires clicks: the whole card reports type 1 and the avatar type 2,
     * each with the layout position, which still includes the header row.
     */
    class SimpleViewHolder extends IViewHolder {
        TextView recycler_view_title;
        TextView user_avater_name;
        TextView is_top_view;
        TextView recycler_view_zan;
        ImageView user_avater;
        ImageView recycler_view_zan_icon;
        ImageView info_bg_icon;
        ImageView info_id_video_icon;
        LinearLayout cardview;
        RelativeLayout bottom_view;
        ImageView topic_back;
        TextView topic_title;


        public SimpleViewHolder(View itemView) {
            super(itemView);
            recycler_view_title = (TextView) itemView.findViewById(R.id.recycler_view_title);
            user_avater_name = (TextView) itemView.findViewById(R.id.user_avater_name);
            is_top_view = (TextView) itemView.findViewById(R.id.is_top_view);
            recycler_view_zan = (TextView) itemView.findViewById(R.id.recycler_view_zan);
            user_avater = (ImageView) itemView.findViewById(R.id.user_avater);
            recycler_view_zan_icon = (ImageView) itemView.findViewById(R.id.recycler_view_zan_icon);
            info_bg_icon = (ImageView) itemView.findViewById(R.id.info_bg_icon);
            info_id_video_icon = (ImageView) itemView.findViewById(R.id.info_id_video_icon);
            cardview = (LinearLayout) itemView.findViewById(R.id.cardview);
            bottom_view = (RelativeLayout) itemView.findViewById(R.id.bottom_view);
            topic_back = (ImageView) itemView.findViewById(R.id.topic_back);
            topic_title = (TextView) itemView.findViewById(R.id.topic_title);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerItemClickListener != null) {
                        onRecyclerItemClickListener.onItemClickListener(getLayoutPosition(), 1);
                    }
                }
            });
            user_avater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerItemClickListener != null) {
                        onRecyclerItemClickListener.onItemClickListener(getLayoutPosition(), 2);
                    }
                }
            });
            // The like tap reads the bean at the tapped row and sends targetId, targetType,
            // authorId and flag "1"; userId is added only when logged in, and both timeouts are
            // 6000 ms.
            recycler_view_zan_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position 0 is the header, list items start at 1
                    int position = getLayoutPosition();
                    // Guards against a header or unknown row, where getLayoutPosition can give 0
                    // or -1.
                    if (position < 1) {
                        return;
                    }
                    final TalkRecommendBean talkRecommendBean = talkRecommendBeans.get(position - 1);
                    String url = MainApplication.urlNew + "/topic/like.do";
                    Map<String, String> paramsMap = new HashMap<String, String>();
                    if (MainApplication.isLogin()) {

                        paramsMap.put("userId", MainApplication.userId);
                    }
                    paramsMap.put("targetId", talkRecommendBean.targetId + "");
                    paramsMap.put("targetType", talkRecommendBean.targetType + "");
                    paramsMap.put("flag", "1");
                    paramsMap.put("authorId", talkRecommendBean.addUserId + "");
                    Log.d("come come come", "onClick: " + paramsMap);


                    OkHttpUtils.get().params(paramsMap).url(url).build().connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // Any network or timeout failure only shows a retry toast, leaving the
                            // bean unchanged.
                            ToastUtil.showToast(context, "点赞失败，请重试", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d("come come come", "onClick: " + response);
                            String code = JsonUtils.getKeyResult(response, "code");
                            String desc = JsonUtils.getKeyResult(response, "desc");

                            // Only code "1000" counts as success, and then the bean's likeFlg is
                            // set and its row rebound so the icon turns red. The count is not
                            // changed here. Any other code shows the server's desc text.
                            if ("1000".equals(code)) {
                                talkRecommendBean.likeFlg = 1;
                                // Looks the bean up again instead of reusing the tapped position,
                                // since the list may have changed during the request; -1 means it
                                // was removed, and + 1 restores the header offset.
                                int index = talkRecommendBeans.indexOf(talkRecommendBean);
                                if (index >= 0) {
                                    LayoutAdapter.this.notifyItemChanged(index + 1);
                                }

                            } else {
                                ToastUtil.showToast(context, desc, Toast.LENGTH_SHORT);

                            }
                        }
                    });
                }
            });

        }
    }

    /**
     * The header holder only locates the wrapper whose params get full span and the nested
     * horizontal list.
     */
    class SimpleHeaderViewHolder extends IViewHolder {
        LinearLayout cardview;
        RecyclerView header_recy;

        public SimpleHeaderViewHolder(View itemView) {
            super(itemView);
            cardview = (LinearLayout) itemView.findViewById(R.id.cardview);
            header_recy = (RecyclerView) itemView.findViewById(R.id.header_recy);
        }
    }
}
