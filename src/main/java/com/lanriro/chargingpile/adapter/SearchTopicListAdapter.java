/*
 * Feeds topic search results to a RecyclerView, each row showing the topic name rendered from HTML
 * and a cover image loaded through ImageDisplayUtils. setData replaces the list and addData
 * appends to it, and both trigger a full redraw. Clicks are reported by layout position to the
 * RecyclerItemClickListener set on the adapter, which the view holder reads at click time.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IViewHolder;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.data.TopicSearchBean;
import com.lanriro.chargingpile.iview.RecyclerItemClickListener;
import com.lanriro.chargingpile.util.ImageDisplayUtils;

import java.util.ArrayList;

public class SearchTopicListAdapter extends RecyclerView.Adapter<IViewHolder> {

    private Context context;
    /**
     * Starts empty; setData keeps the caller's list by reference, so later addData calls append
     * into that same list object.
     */
    private ArrayList<TopicSearchBean> userLableBeans;
    private LayoutInflater layoutInflater;
    int screenWidth;

    public SearchTopicListAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        userLableBeans = new ArrayList<TopicSearchBean>();
    }

    public void setData(ArrayList<TopicSearchBean> userLableBeans) {
        this.userLableBeans = userLableBeans;
        notifyDataSetChanged();
    }

    /**
     * Appends in place and redraws every row rather than notifying only the inserted range.
     */
    public void addData(ArrayList<TopicSearchBean> userLableBeans) {
        this.userLableBeans.addAll(userLableBeans);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it are not followed by any notification.
     */
    public ArrayList<TopicSearchBean> getCurrentDatas() {
        return userLableBeans;
    }

    private RecyclerItemClickListener onRecyclerItemClickListener;

    public void setOnRecyclerItemClickListener(RecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout parameters with attachToRoot false, because the
        // RecyclerView attaches the view itself.
        View view = layoutInflater.inflate(R.layout.activity_search_result_topic_item, parent, false);
        IViewHolder holder = new HeaderCommentViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        setArticlePageerHolder(holder, position);
    }

    private void setArticlePageerHolder(IViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always creates a HeaderCommentViewHolder.
        HeaderCommentViewHolder topicviewHodler = (HeaderCommentViewHolder) holder;
        TopicSearchBean topicBean = userLableBeans.get(position);
        // Html.fromHtml lets any markup inside the name render as styled text instead of showing
        // raw tags.
        topicviewHodler.banquan.setText(Html.fromHtml(topicBean.name));
        ImageDisplayUtils.dispalyImg(context, topicBean.coverImgUrl, topicviewHodler.icon_scan);

    }

    @Override
    public int getItemCount() {
        return userLableBeans.size();
    }


    class HeaderCommentViewHolder extends IViewHolder {
        private ImageView icon_scan;
        private TextView banquan;

        public HeaderCommentViewHolder(View view) {
            super(view);
            icon_scan = (ImageView) view.findViewById(R.id.icon_scan);
            banquan = (TextView) view.findViewById(R.id.banquan);

            // Set once per holder; the adapter's listener field is read at click time, so a
            // listener registered after the rows were created still receives clicks.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerItemClickListener != null) {
                        onRecyclerItemClickListener.onItemClickListener(getLayoutPosition());
                    }
                }
            });

        }
    }


}
