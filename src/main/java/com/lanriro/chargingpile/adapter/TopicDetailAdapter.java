/*
 * Drives a two-column staggered grid for a topic page: a full-width header at position 0, content
 * cards in the middle, and a full-width footer at the last position. Content items are kept in the
 * shared TopicDetailBeanLab rather than in the adapter, and the header shifts every index, so
 * content position p reads beans().get(p - 1). Callers fill the grid through setHeaderData,
 * setContentData or addContentData, and setFooterData. Sort choices made in the header's popup and
 * taps on cards leave through ChooseTopicSortInterface and RecyclerItemTypeClickListener. A like
 * tap sends a request, and on success it updates the bean in place and rebinds only that row.
 */
package com.lanriro.chargingpile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.aspsine.irecyclerview.IViewHolder;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.UserPageActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.ChatRecommendBean;
import com.lanriro.chargingpile.data.TopicDetailBeanLab;
import com.lanriro.chargingpile.data.TopicHomePageBean;
import com.lanriro.chargingpile.iview.RecyclerItemTypeClickListener;
import com.lanriro.chargingpile.util.CircleTransform;
import com.lanriro.chargingpile.util.CommonParams;
import com.lanriro.chargingpile.util.DensityUtil;
import com.lanriro.chargingpile.util.ImageDisplayUtils;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ScreenUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.view.SortTopicPopWindow;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class TopicDetailAdapter extends RecyclerView.Adapter<IViewHolder> {
    private Context context;
    private Activity activity;
    /**
     * Source of the content items; setContentData clears it and addContentData appends to it, and
     * every bind and click reads from it.
     */
    private final TopicDetailBeanLab beanLab;
    private LayoutInflater layoutInflater;

    //头
    public final static int TOPIC_DETAIL_HEADER = 1;
    //内容
    public final static int TOPIC_DETAIL_CONTENT = 2;
    //尾部
    public final static int TOPIC_DETAIL_FOOTER = 3;

    /**
     * Passed to the popup's setUi so the current choice is shown, and changed only by taps inside
     * that popup.
     */
    private int sort = 1; // 排序 1：最新发布，2：最后回复，3：最热

    /**
     * Null until setHeaderData is called; while it is null the header binds only its full-span
     * layout and no text.
     */
    private TopicHomePageBean.TopicVo topicVo;// 话题详情信息

    private final int screenWidth;
    /**
     * Card width for one column, derived as half the screen width minus 40dp. For example, a
     * 1080px screen at density 3 gives 40dp = 120px and (1080 - 120) / 2 = 480px. This matches the
     * 15dp + 5dp side offsets that ContentViewDecoration gives each column.
     */
    private int itemWidth;

    /**
     * The footer container stays hidden until setFooterData(true).
     */
    private boolean showFooter = false;

    private RecyclerItemTypeClickListener onRecyclerItemClickListener;

    private static final String TAG = "TopicDetailAdapter";

    public TopicDetailAdapter(Context context,Activity activity) {
        this.context = context;
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(context);
        beanLab = TopicDetailBeanLab.get(context);
        screenWidth = ScreenUtils.getScreenWidth(context);
        itemWidth = (screenWidth - DensityUtil.dip2px(context, 40))/2;
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only the three constants, so one case always assigns ret.
        IViewHolder ret = null;
        View view;
        switch (viewType) {
            case TOPIC_DETAIL_HEADER:
                view = layoutInflater.inflate(R.layout.activity_topic_detail_header, parent, false);
                ret = new HeaderViewHolder(view);
                break;
            case TOPIC_DETAIL_CONTENT:
                view = layoutInflater.inflate(R.layout.activity_chat_content, parent, false);
                ret = new ContentViewHolder(view);
                break;
            case TOPIC_DETAIL_FOOTER:
                view = layoutInflater.inflate(R.layout.activity_chat_footer, parent, false);
                ret = new FooterViewHolder(view);
                break;
        }
        return ret;
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TOPIC_DETAIL_HEADER:
                bindHeaderViewHolder(holder, position);
                break;
            case TOPIC_DETAIL_CONTENT:
                bindContentViewHolder(holder, position);
                break;
            case TOPIC_DETAIL_FOOTER:
                bindFooterViewHolder(holder, position);
                break;
        }


    }

    /**
     * 内容项个数 + 头部个数 + 尾部个数
     */
    @Override
    public int getItemCount() {
        // Even an empty list gives 2 items, so the header and the footer are always present.
        return beanLab.beans().size() + 1 + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int ret;
        // Example with 3 beans: the count is 5, position 0 is the header, positions 1–3 are
        // content, and position 4 is the footer.
        if (0 == position) {
            ret = TOPIC_DETAIL_HEADER;
        } else if (position == getItemCount() - 1) {
            ret = TOPIC_DETAIL_FOOTER;
        } else {
            ret = TOPIC_DETAIL_CONTENT;
        }
        return ret;
    }

    private void bindHeaderViewHolder(IViewHolder holder, final int position) {
        final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) headerViewHolder.topicDetailHeader.getLayoutParams();
        // Full span is set before the null check, so the header spans both columns even before its
        // data arrives.
        layoutParams.setFullSpan(true);
        if(null == topicVo) {
            return;
        }
        ImageDisplayUtils.dispalyImg(context,topicVo.coverImgUrl,headerViewHolder.headImage);
        headerViewHolder.name.setText(topicVo.name);
        headerViewHolder.desc.setText(topicVo.desc);
        headerViewHolder.read.setText(topicVo.visitNums);
        headerViewHolder.join.setText(topicVo.joinNums);
        // The listener is recreated on every bind, and each tap builds a new popup tied to the
        // activity.
        headerViewHolder.sortConstrainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SortTopicPopWindow sortPopWindow = new SortTopicPopWindow(activity);
                sortPopWindow.setUi(sort);
                sortPopWindow.showPopupWindow(headerViewHolder.sortConstrainLayout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every choice logs an analytics event, stores the new sort, closes the
                        // popup, updates the label and forwards the sort through chooseTopicSort.
                        // The adapter itself does not reorder any data.
                        switch (v.getId()) {
                            case R.id.tv_1:
                                MobclickAgent.onEvent(context, "1045");
                                sort = 1;
                                sortPopWindow.dismiss();
                                headerViewHolder.sortTextView.setText("最新发布");
                                headerViewHolder.chooseTopicSort(sort);
                                break;
                            case R.id.tv_2:
                                MobclickAgent.onEvent(context, "1046");
                                sort = 2;
                                sortPopWindow.dismiss();
                                headerViewHolder.sortTextView.setText("最后回复");
                                headerViewHolder.chooseTopicSort(sort);
                                break;
                            case R.id.tv_3:
                                MobclickAgent.onEvent(context, "1047");
                                sort = 3;
                                sortPopWindow.dismiss();
                                headerViewHolder.sortTextView.setText("最热");
                                headerViewHolder.chooseTopicSort(sort);
                                break;
                        }
                    }
                });
            }
        });
    }

    private void bindContentViewHolder(IViewHolder holder, final int position) {
        List<ChatRecommendBean> beans = TopicDetailBeanLab.get(context).beans();
        // Binding is skipped when there are no items or the position lies past the content range.
        if (beans.size() == 0 || position > beans.size()) {
            return;
        }

        // The header makes the offset of one needed here; position 1 maps to index 0.
        final ChatRecommendBean bean = beans.get(position - 1);
        ContentViewHolder contentHolder = (ContentViewHolder) holder;
        //封面高度按宽高比计算，最高为 16:9
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentHolder.coverImage.getLayoutParams();
        layoutParams.width = itemWidth;
        // For example, with itemWidth 480: a missing size gives 480*16/9 = 853. A 1000x1500 cover
        // has ratio 1.5, which is below about 1.78, so its height is 480*1500/1000 = 720. A
        // 1000x2000 cover has ratio 2, so it is capped at 853.
        if(bean.coverImgW ==0 || bean.coverImgH == 0){
            layoutParams.height = (int)(itemWidth*16.0f/9);
        }else{
            float rateHW = (float)bean.coverImgH/bean.coverImgW;
            if(rateHW>16.0f/9){
                layoutParams.height = (int)(itemWidth*16.0f/9);
            }else{
                layoutParams.height = (int)((float)itemWidth*bean.coverImgH/bean.coverImgW);
            }
        }
        // The params are reassigned so the recycled view lays out at this bean's size and not at
        // the size of its previous bean.
        contentHolder.coverImage.setLayoutParams(layoutParams);
        ImageDisplayUtils.dispalyImg(context,bean.coverImgUrl,contentHolder.coverImage);
        // The video icon shows only when targetType equals 23.
        contentHolder.videoIcon.setVisibility(bean.targetType == 23 ? View.VISIBLE:View.GONE);
        contentHolder.isTop.setVisibility(bean.isTop == 1 ? View.VISIBLE:View.GONE);
        contentHolder.title.setText(bean.title);
        // The adapter position is captured here, and showAuthorInfo converts it back to a list
        // index.
        contentHolder.authorInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAuthorInfo(position);
            }
        });
        // An empty avatar path loads the default face drawable; otherwise the path is appended to
        // a fixed upload base. Both paths use the same drawable as placeholder and error image,
        // and both are cropped to a circle.
        if(TextUtils.isEmpty(bean.headImgUrl)){
            Picasso.with(context).load(R.drawable.icon_face2_0).placeholder(R.drawable.icon_face2_0).error(R.drawable.icon_face2_0).transform(new CircleTransform()).into(contentHolder.headImage);
        }else{
            Picasso.with(context).load("http://uploads.example/zhannew/uploadfile/"+bean.headImgUrl).placeholder(R.drawable.icon_face2_0).error(R.drawable.icon_face2_0).transform(new CircleTransform()).into(contentHolder.headImage);
        }
        contentHolder.nickName.setText(bean.nickName);
        contentHolder.likeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a bean that is not yet liked sends a request; once likeFlg is 1 the tap
                // does nothing.
                if (bean.likeFlg == 0) {
                    doLike(position);
                }
            }
        });
        if (bean.likeFlg == 1) {
            contentHolder.likeIcon.setBackgroundResource(R.drawable.app_talk_main_list_zan_red_icon);
        } else {
            contentHolder.likeIcon.setBackgroundResource(R.drawable.app_talk_main_list_zan_icon);
        }
        int likeNums = bean.likeNums;
        if (likeNums > 0) {
            contentHolder.likeNum.setVisibility(View.VISIBLE);
            // Counts above 999 show as "999+", and a count of zero or less hides the label.
            String likeNum = likeNums > 999 ? "999+":likeNums+"";
            contentHolder.likeNum.setText(likeNum);
        } else {
            contentHolder.likeNum.setVisibility(View.GONE);
        }

        contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onRecyclerItemClickListener != null) {
                    // The position passed on is the adapter position, including the header offset,
                    // with item type 1.
                    onRecyclerItemClickListener.onItemClickListener(position, 1);
                }
            }
        });
    }

    private void doLike(final int position) {
        // The bean is looked up at tap time and captured for the callback, which then mutates that
        // same object.
        final ChatRecommendBean chatRecommendBean = TopicDetailBeanLab.get(context).beans().get(position - 1);
        String url = MainApplication.urlNew + "/topic/like.do";
        Map<String, String> params = new HashMap<>();
        params.put("targetId", chatRecommendBean.targetId + "");
        params.put("targetType", chatRecommendBean.targetType + "");
        // The request is a GET carrying the bean's target, its author and flag "1", plus the
        // shared common parameters, with 6-second connect and read timeouts.
        params.put("flag", "1");
        params.put("authorId", chatRecommendBean.addUserId + "");
        CommonParams.addCommonParams(params);
        OkHttpUtils.get().
                url(url)
                .params(params)
                .build()
                .connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(context, "点赞失败，请重试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                String code = JsonUtils.getKeyResult(response, "code");
                String desc = JsonUtils.getKeyResult(response, "desc");
                // On the success code the bean is updated locally and only its row is rebound,
                // which turns the icon red and increments the count. Any other code shows the
                // server's desc text; a transport error shows a fixed retry message.
                if ("1000".equals(code)) {
                    chatRecommendBean.likeFlg = 1;
                    chatRecommendBean.likeNums++;
                    notifyItemChanged(position);
                } else {
                    ToastUtil.showToast(context, desc, Toast.LENGTH_SHORT);
                }
            }
        });
    }
    private void bindFooterViewHolder(IViewHolder holder, int position) {
        FooterViewHolder footerHolder = (FooterViewHolder) holder;
        StaggeredGridLayoutManager.LayoutParams layoutParams =
                (StaggeredGridLayoutManager.LayoutParams) footerHolder.footerContainer.getLayoutParams();
        // The footer spans both columns, just as the header does.
        layoutParams.setFullSpan(true);
        int visible = showFooter?View.VISIBLE:View.GONE;
        footerHolder.footerContainer.setVisibility(visible);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) footerHolder.footerView.getLayoutParams();


        // An empty list gets a tall 230dp block with an empty-state message; otherwise a short
        // 20dp "all loaded" line is shown.
        if (beanLab.beans().size() == 0) {
            lp.height = DensityUtil.dip2px(context, 230);
            footerHolder.footTextView.setText("还没有任何内容哦，快来抢沙发～");
        } else {
            footerHolder.footTextView.setText("已经全部加载完毕");
            lp.height = DensityUtil.dip2px(context, 20);
        }
        footerHolder.footTextView.setLayoutParams(lp);
    }


    /**
     * 显示作者详情
     */
    private void showAuthorInfo(int position) {
        // The author id is sent to the user page as a string extra named targetUserId.
        ChatRecommendBean bean = beanLab.beans().get(position - 1);
        Intent intent = new Intent(context, UserPageActivity.class);
        intent.putExtra("targetUserId", bean.addUserId + "");
        context.startActivity(intent);
    }

    /**
     * 主页数据
     */
    public void setContentData(ArrayList<ChatRecommendBean> all) {
        // Replaces the whole content list and rebinds everything, including the header and footer.
        beanLab.clear();
        beanLab.add(all);
        notifyDataSetChanged();
    }

    /**
     * 添加额外的数据
     */
    public void addContentData(ArrayList<ChatRecommendBean> addBeans) {
        int dataSize = beanLab.beans().size();
        beanLab.add(addBeans);
        // Insertion starts after the header and the existing items. For example, with 10 existing
        // items and 5 added, positions 11–15 are inserted and the footer moves from 11 to 16.
        notifyItemRangeInserted(dataSize + 1, addBeans.size());
    }

    /**
     * 头部数据
     */
    public void setHeaderData(TopicHomePageBean.TopicVo topicVo) {
        this.topicVo = topicVo;
        // The header is always at position 0.
        notifyItemChanged(0);
    }

    public void setFooterData(Boolean showFooterNow) {
        showFooter = showFooterNow;
        // Rebinds only the footer, which is always the last position.
        notifyItemRangeChanged(getItemCount() - 1,1);
    }

    /**
     * 点击事件
     */
    public void setOnRecyclerItemClickListener(RecyclerItemTypeClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    /**
     * Receives the sort value (1–3) chosen in the header popup; it stays null until it is set.
     */
    private ChooseTopicSortInterface chooseTopicSortInterface;
    public void setChooseTopicSortInterface(ChooseTopicSortInterface chooseTopicSortInterface) {
        this.chooseTopicSortInterface = chooseTopicSortInterface;
    }
    public interface ChooseTopicSortInterface {
        void chooseTopicSort(int sort);
    }

    /**
     * 头部ViewHolder
     */
    class HeaderViewHolder extends IViewHolder{

        ConstraintLayout topicDetailHeader;
        ImageView headImage;
        TextView name;
        TextView desc;
        TextView read;
        TextView join;
        ConstraintLayout sortConstrainLayout;
        TextView sortTextView;
        ImageView sortCursor;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            topicDetailHeader = itemView.findViewById(R.id.topicDetailHeader);
            headImage = itemView.findViewById(R.id.headImage);
            name = itemView.findViewById(R.id.name);
            desc = itemView.findViewById(R.id.desc);
            read = itemView.findViewById(R.id.read);
            join = itemView.findViewById(R.id.join);
            sortConstrainLayout = itemView.findViewById(R.id.sortConstrainLayout);
            sortTextView = itemView.findViewById(R.id.sortTextView);
            sortCursor = itemView.findViewById(R.id.sortCursor);
        }

        public void chooseTopicSort(int sort) {
            // With no receiver set, the sort choice only changes the label and the stored field.
            if(chooseTopicSortInterface!= null) {
                chooseTopicSortInterface.chooseTopicSort(sort);
            }
        }
    }

    /**
     * 内容ViewHolder
     */
    public static class ContentViewHolder extends IViewHolder {
        ConstraintLayout image_video_item;
        ImageView coverImage;
        ImageView videoIcon;
        TextView isTop;
        TextView title;
        ConstraintLayout authorInfo;
        ImageView headImage;
        TextView nickName;
        ConstraintLayout likeInfo;
        ImageView likeIcon;
        TextView likeNum;
        ConstraintLayout topic_item;
        ImageView topicCoverImage;
        TextView topicTitle;

        public ContentViewHolder(View itemView) {
            super(itemView);
            image_video_item = itemView.findViewById(R.id.image_video_item);
            coverImage = itemView.findViewById(R.id.coverImage);
            videoIcon = itemView.findViewById(R.id.videoIcon);
            isTop = itemView.findViewById(R.id.isTop);
            title = itemView.findViewById(R.id.title);
            authorInfo = itemView.findViewById(R.id.authorInfo);
            headImage = itemView.findViewById(R.id.headImage);
            nickName = itemView.findViewById(R.id.nickName);
            likeInfo = itemView.findViewById(R.id.likeInfo);
            likeIcon = itemView.findViewById(R.id.likeIcon);
            likeNum = itemView.findViewById(R.id.likeNum);
            topic_item = itemView.findViewById(R.id.topic_item);
            topicCoverImage = itemView.findViewById(R.id.topicCoverImage);
            topicTitle = itemView.findViewById(R.id.topicTitle);
        }
    }

    public static class FooterViewHolder extends IViewHolder {
        TextView footTextView;
        ConstraintLayout footerView;
        ConstraintLayout footerContainer;
        public FooterViewHolder(View itemView) {
            super(itemView);
            footerContainer = itemView.findViewById(R.id.footerContainer);
            footerView = itemView.findViewById(R.id.footerView);
            footTextView = itemView.findViewById(R.id.footTextView);
        }

    }

    /**
     * 内容项左右间距处理
     */
    public static class ContentViewDecoration extends RecyclerView.ItemDecoration {
        private StaggeredGridLayoutManager.LayoutParams layoutParams;
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // The decoration assumes a StaggeredGridLayoutManager, because the cast fails for any
            // other params type.
            layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

            // The header and the footer are full span and get no side offsets.
            if(layoutParams.isFullSpan()) {
                return;
            }

            int spanIndex = layoutParams.getSpanIndex();
            // A span index of -1 means the item has not been assigned to a column yet, so no
            // offset is applied.
            if(spanIndex == -1) {
                return;
            }

            // The left column (even index) gets 15dp outside and 5dp inside, and the right column
            // mirrors it. This leaves a 10dp gap between the columns and removes 20dp from each
            // column, which together make the 40dp used for itemWidth.
            if(spanIndex%2 == 0) {
                outRect.left = DensityUtil.dip2px(view.getContext(), 15);
                outRect.right = DensityUtil.dip2px(view.getContext(), 5);
            } else {
                outRect.right = DensityUtil.dip2px(view.getContext(), 15);
                outRect.left = DensityUtil.dip2px(view.getContext(), 5);
            }

        }
    }
}
