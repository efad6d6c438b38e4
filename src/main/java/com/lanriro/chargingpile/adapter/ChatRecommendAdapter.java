/*
 * Drives a staggered feed with one header row, the content rows and one footer row. Content beans
 * live in the store returned by ChatBeanLab.get, so adapter position p maps to bean p - 1 and the
 * count is that store's size plus two. The header hosts a horizontal strip built by
 * ChatHeaderRecommendAdapter from chatHeaderRecommendBeans. Content rows show either a topic card
 * or an image or video post with a like button, and setFooterData shows or hides the footer. A
 * like tap sends a request and, on success, updates the bean and rebinds its row.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.aspsine.irecyclerview.IViewHolder;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.TopicDetailActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.ChatBeanLab;
import com.lanriro.chargingpile.data.ChatRecommendBean;
import com.lanriro.chargingpile.iview.RecyclerItemTypeClickListener;
import com.lanriro.chargingpile.util.CircleTransform;
import com.lanriro.chargingpile.util.CommonParams;
import com.lanriro.chargingpile.util.DensityUtil;
import com.lanriro.chargingpile.util.ImageDisplayUtils;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ScreenUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 推荐适配器  header+content+footer
 */
public class ChatRecommendAdapter extends RecyclerView.Adapter<IViewHolder> {
    /**
     * The header is always at position 0 and the footer always at the last position, with content
     * rows everywhere between.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;
    private final LayoutInflater layoutInflater;
    /**
     * The footer row always exists; it stays GONE while this is false.
     */
    private boolean showFooter = false;
    private OnItemClickListener onItemClickListener;
    private final ChatBeanLab beanLab;
    private Context context;
    private final int screenWidth;
    private int itemWidth;
    //header
    private ArrayList<ChatRecommendBean> chatHeaderRecommendBeans;
    private RecyclerItemTypeClickListener onRecyclerItemClickListener;

    private static final String TAG = "ChatRecommendAdapter";

    public ChatRecommendAdapter(Context context) {
        this.context = context;
        this.beanLab = ChatBeanLab.get(context);
        layoutInflater = LayoutInflater.from(context);
        chatHeaderRecommendBeans = new ArrayList<>();
        screenWidth = ScreenUtils.getScreenWidth(context);
        // Two columns share the screen minus 40dp of gaps: a 1080px screen at density 3 gives
        // (1080 - 120) / 2 = 480px per column.
        itemWidth = (screenWidth - DensityUtil.dip2px(context, 40)) / 2;
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    /**
     * Replaces the stored beans and reports the change as ranges shifted by one for the header.
     * With 8 old and 5 new beans, it removes positions 1 to 8 and inserts positions 1 to 5. The
     * old size must be read before clear, or the removal would report zero rows.
     */
    public void setData(ArrayList<ChatRecommendBean> result) {
        ArrayList<ChatRecommendBean> data = result;
        int removed = beanLab.beans().size();
        beanLab.clear();
        beanLab.add(data);
        notifyItemRangeRemoved(1, removed);
        notifyItemRangeInserted(1, beanLab.beans().size());
    }

    /**
     * New rows start right after the last content row: with 10 beans stored, 5 added beans become
     * positions 11 to 15 and the footer moves to 16.
     */
    public void addData(ArrayList<ChatRecommendBean> result) {
        int current_sie = beanLab.beans().size();
        beanLab.add(result);
        notifyItemRangeInserted(current_sie + 1, result.size());
    }

    /**
     * Only the last row, the footer, is rebound; bindFooterViewHolder applies the new visibility.
     */
    public void setFooterData(Boolean isShow) {
        this.showFooter = isShow;
        notifyItemRangeChanged(getItemCount() - 1, 1);
    }

    /**
     * The list is stored by reference and only position 0 is rebound, which rebuilds the header
     * strip from this list.
     */
    public void setHeaderData(ArrayList<ChatRecommendBean> chatHeaderRecommendBeans) {
        this.chatHeaderRecommendBeans = chatHeaderRecommendBeans;
        notifyItemChanged(0);
    }

    public void setOnRecyclerItemClickListener(RecyclerItemTypeClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked before the footer, so with no content the count is 2, position 0
        // is the header and position 1 is the footer.
        if (position == 0) {
            return TYPE_HEADER;
        }
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return 1 + beanLab.beans().size() + 1;
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IViewHolder holder = null;
        View root = null;
        switch (viewType) {
            case TYPE_HEADER:
                root = layoutInflater.inflate(R.layout.view_chat_header_recommend, parent, false);
                holder = new SimpleHeaderViewHolder(root);
                break;
            case TYPE_ITEM:
                root = layoutInflater.inflate(R.layout.activity_chat_content, parent, false);
                // Content and footer rows reuse holder classes from TopicDetailAdapter.
                holder = new TopicDetailAdapter.ContentViewHolder(root);
                break;
            case TYPE_FOOTER:
                root = layoutInflater.inflate(R.layout.activity_chat_footer, parent, false);
                holder = new TopicDetailAdapter.FooterViewHolder(root);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        int type = holder.getItemViewType();
        switch (type) {
            case TYPE_HEADER:
                bindHeaderViewHolder(holder, position);
                break;
            case TYPE_ITEM:
                bindContentViewHolder(holder, position);
                break;
            case TYPE_FOOTER:
                bindFooterViewHolder(holder, position);
                break;
        }
    }

    private void bindContentViewHolder(IViewHolder holder, final int position) {
        // Position 1 maps to bean 0 because the header takes position 0.
        final ChatRecommendBean bean = beanLab.beans().get(position - 1);
        TopicDetailAdapter.ContentViewHolder contentViewHolder = (TopicDetailAdapter.ContentViewHolder) holder;

        ConstraintLayout.LayoutParams coverParams = (ConstraintLayout.LayoutParams) contentViewHolder.coverImage.getLayoutParams();
        coverParams.width = itemWidth;

        // targetType 25 shows the topic card and hides the image and video card; every other type
        // takes the image and video layout.
        if (bean.targetType == 25) {
            contentViewHolder.topic_item.setVisibility(View.VISIBLE);
            contentViewHolder.image_video_item.setVisibility(View.GONE);

            ConstraintLayout.LayoutParams topicCoverParams = (ConstraintLayout.LayoutParams) contentViewHolder.topicCoverImage.getLayoutParams();
            topicCoverParams.width = itemWidth;
            // Topic covers keep a 480:365 shape, so a 480px column gives a height of 365px.
            topicCoverParams.height = (int) (itemWidth * 365.0f / 480.0f);
            contentViewHolder.topicCoverImage.setLayoutParams(topicCoverParams);
            ImageDisplayUtils.dispalyImg(context, bean.coverImgUrl, contentViewHolder.topicCoverImage);

            contentViewHolder.topicTitle.setText(bean.title);

            contentViewHolder.topic_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pinned topics (isTop 1) log a different analytics event. Either way the tap
                    // opens TopicDetailActivity with targetId passed as topicId.
                    if (bean.isTop == 1) {
                        MobclickAgent.onEvent(context, "1096");
                    } else {
                        MobclickAgent.onEvent(context, "1050");
                    }
                    Intent intent = new Intent(context, TopicDetailActivity.class);
                    intent.putExtra("topicId", bean.targetId);
                    context.startActivity(intent);
                }
            });
        } else {
            contentViewHolder.topic_item.setVisibility(View.GONE);
            contentViewHolder.image_video_item.setVisibility(View.VISIBLE);
            //设置封面显示
            if (bean.coverImgW != 0 && bean.coverImgH != 0) {
                if ((float) bean.coverImgH / (float) bean.coverImgW > 16.0f / 9.0f) {
                    coverParams.height = (int) (itemWidth * 16.0f / 9.0f);
                } else {
                    coverParams.height = (int) ((float) itemWidth * bean.coverImgH / bean.coverImgW);
                }
            } else {
                coverParams.height = (int) (itemWidth * 16.0f / 9.0f);
            }
            contentViewHolder.coverImage.setLayoutParams(coverParams);
            ImageDisplayUtils.dispalyImg(context, bean.coverImgUrl, contentViewHolder.coverImage);

            // The video icon shows only for targetType 23, and the pinned badge only when isTop is
            // 1.
            contentViewHolder.videoIcon.setVisibility(bean.targetType == 23 ? View.VISIBLE : View.GONE);
            contentViewHolder.isTop.setVisibility(bean.isTop == 1 ? View.VISIBLE : View.GONE);

            if (TextUtils.isEmpty(bean.title)) {
                contentViewHolder.title.setText("分享内容");
            } else {
                contentViewHolder.title.setText(bean.title);
            }
            // Without an avatar name the bundled face drawable is loaded; otherwise the name is
            // appended to a fixed upload directory. Both are cropped round by CircleTransform.
            if (TextUtils.isEmpty(bean.headImgUrl)) {
                Picasso.with(context).load(R.drawable.icon_face2_0).placeholder(R.drawable.icon_face2_0).error(R.drawable.icon_face2_0).transform(new CircleTransform()).into(contentViewHolder.headImage);
            } else {
                Picasso.with(context).load("http://cdz.evcharge.cc/zhannew/uploadfile/" + bean.headImgUrl).placeholder(R.drawable.icon_face2_0).error(R.drawable.icon_face2_0).transform(new CircleTransform()).into(contentViewHolder.headImage);
            }
            contentViewHolder.nickName.setText(bean.nickName);
            contentViewHolder.likeInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A like is sent only while the bean is not yet liked, so a liked row ignores
                    // further taps. The position used is the one captured when the row was bound.
                    if (bean.likeFlg == 0) {
                        doLike(position);
                        MobclickAgent.onEvent(context, "1002");
                    }
                }
            });
            if (bean.likeFlg == 1) {
                contentViewHolder.likeIcon.setBackgroundResource(R.drawable.app_talk_main_list_zan_red_icon);
            } else {
                contentViewHolder.likeIcon.setBackgroundResource(R.drawable.app_talk_main_list_zan_icon);
            }
            int num = bean.likeNums;
            // A count of 0 or less hides the number, and anything above 999 shows as "999+".
            if (num > 0) {
                contentViewHolder.likeNum.setVisibility(View.VISIBLE);
                if (num > 999) {
                    contentViewHolder.likeNum.setText("999+");
                } else {
                    contentViewHolder.likeNum.setText(num + "");
                }
            } else {
                contentViewHolder.likeNum.setVisibility(View.GONE);
            }
            contentViewHolder.image_video_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed on includes the header offset, so the listener's bean is
                    // at position - 1 in the store. The type is always 1.
                    if (onRecyclerItemClickListener != null) {
                        onRecyclerItemClickListener.onItemClickListener(position, 1);
                    }
                }
            });
        }

    }

    /**
     * Sends a GET with the bean's target id, target type, author id, flag 1 and the common
     * parameters, with 6000 ms connect and read timeouts. Only a response whose code field is
     * "1000" marks the bean liked and adds one to its count. notifyItemChanged then rebinds the
     * row so the red icon and the new number show. Any other code shows the desc text in a toast,
     * and a network error shows a fixed retry message.
     */
    private void doLike(final int position) {
        final ChatRecommendBean bean = beanLab.beans().get(position - 1);

        String url = MainApplication.urlNew + "/topic/like.do";
        Map<String, String> params = new HashMap<>();
        params.put("targetId", "" + bean.targetId);
        params.put("targetType", "" + bean.targetType);
        params.put("flag", "1");
        params.put("authorId", "" + bean.addUserId);
        CommonParams.addCommonParams(params);
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast(context, "点赞失败，请重试", 0);
                    }

                    @Override
                    public void onResponse(String response) {
                        String code = JsonUtils.getKeyResult(response, "code");
                        String desc = JsonUtils.getKeyResult(response, "desc");
                        if ("1000".equals(code)) {
                            bean.likeFlg = 1;
                            bean.likeNums += 1;
                            notifyItemChanged(position);
                        } else {
                            ToastUtil.showToast(context, desc, 0);
                        }
                    }
                });
    }

    private void bindFooterViewHolder(IViewHolder holder, int position) {
        TopicDetailAdapter.FooterViewHolder footerViewHolder = (TopicDetailAdapter.FooterViewHolder) holder;
        final StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) footerViewHolder.footerContainer.getLayoutParams();
        // Full span makes the footer cross both columns of the staggered grid. This cast needs a
        // StaggeredGridLayoutManager on the parent list.
        layoutParams.setFullSpan(true);
        footerViewHolder.footerContainer.setVisibility(showFooter ? View.VISIBLE : View.GONE);
        footerViewHolder.footTextView.setText("已经全部加载完毕");
    }

    private void bindHeaderViewHolder(IViewHolder holder, int position) {
        SimpleHeaderViewHolder headerViewHolder = (SimpleHeaderViewHolder) holder;
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) headerViewHolder.chat_header_linear_layout.getLayoutParams();
        layoutParams.setFullSpan(true);
        // Every header bind builds a new layout manager and a new inner adapter. Because that
        // adapter is fresh, its setData clears only its own empty list and then holds
        // chatHeaderRecommendBeans by reference, so this adapter's header list is left intact.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headerViewHolder.chat_header_recycler_view.setLayoutManager(linearLayoutManager);
        ChatHeaderRecommendAdapter recommendAdapter = new ChatHeaderRecommendAdapter(context);
        headerViewHolder.chat_header_recycler_view.setAdapter(recommendAdapter);
        recommendAdapter.setData(chatHeaderRecommendBeans);
        recommendAdapter.setOnRecyclerItemClickListener(new RecyclerItemTypeClickListener() {
            @Override
            public void onItemClickListener(int postion, int type) {
                // Looks up the tapped bean in the header list by its position and opens the topic
                // with its topicId. Content topic cards pass targetId instead.
                ChatRecommendBean bean = chatHeaderRecommendBeans.get(postion);
                Intent intent = new Intent(context, TopicDetailActivity.class);
                intent.putExtra("topicId", bean.topicId);
                context.startActivity(intent);
                MobclickAgent.onEvent(context, "1049");
            }
        });
    }

    class SimpleHeaderViewHolder extends IViewHolder {
        LinearLayout chat_header_linear_layout;
        RecyclerView chat_header_recycler_view;

        public SimpleHeaderViewHolder(View view) {
            super(view);
            chat_header_linear_layout = view.findViewById(R.id.chat_header_linear_layout);
            chat_header_recycler_view = view.findViewById(R.id.chat_header_recycler_view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view);

    }
}
