/*
 * Shows a list of video comments in a RecyclerView, with one item_show_comment row per
 * VideoCommentBean. Rows are appended through addDataSingle or addData, and each call refreshes
 * the whole list. onBindViewHolder then fills a recycled holder with the like count, avatar,
 * author, date, text, reply count and a delete control. The delete control depends on the login
 * state and user id read from MainApplication, so a change in either shows only when rows are
 * bound again.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.VideoCommentBean;
import com.lanriro.chargingpile.util.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VideoCommentAdapter extends RecyclerView.Adapter<VideoCommentAdapter.VideoCommentViewHolder> {

    private Context context;
    private List<VideoCommentBean> dataList;
    /**
     * Starts with an empty list, so getItemCount returns 0 until one of the add methods is called.
     */
    public VideoCommentAdapter(Context context) {
        this.dataList=new ArrayList<>();
        this.context = context;
    }

    @Override
    public VideoCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_show_comment, null);
        return new VideoCommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoCommentViewHolder holder, int position) {
        VideoCommentBean bean = dataList.get(position);

        int likeFlg = bean.likeFlg;
        // The count is joined with an empty string so the String overload of setText is used;
        // passing a bare int would be read as a string resource id.
        holder.mItemUserLikeCount.setText(bean.likeNums + "");
        // An empty or null file name falls back to the bundled default face; otherwise the name is
        // appended to a fixed upload path. Both branches use the same placeholder and error
        // drawable and pass the image through CircleTransform.
        if (TextUtils.isEmpty(bean.headImgFromUser)) {
            Picasso.with(context).load(R.drawable.icon_face2_0)
                    .placeholder(R.drawable.icon_face2_0).error(R.drawable.icon_face2_0)
                    .transform(new CircleTransform()).into(holder.mItemUserAvatar);
        } else {
            Picasso.with(context).load("http://img.example/uploadfile/" + bean.headImgFromUser)
                    .placeholder(R.drawable.icon_face2_0).error(R.drawable.icon_face2_0)
                    .transform(new CircleTransform()).into(holder.mItemUserAvatar);
        }
        holder.mItemUserName.setText(bean.nickNameFromUser);
        holder.mItemUserTime.setText(bean.addDate + "");
        holder.mItemUserCon.setText(bean.content);
        // Holders are reused, so both branches set visibility explicitly. For example, replyNums 3
        // shows the reply row with "3", while 0 hides the row entirely.
        if (bean.replyNums>0) {
            holder.mItemUserReportLl.setVisibility(View.VISIBLE);
            holder.mItemUserReportCount.setText(bean.replyNums + "");
        } else {
            holder.mItemUserReportLl.setVisibility(View.GONE);
        }

        // The delete control appears only for a logged-in user who wrote this comment. Every other
        // case hides it, so a recycled row does not keep the previous row's state.
        if(MainApplication.isLogin()){
            if(bean.userId.equals(MainApplication.userId)){
                holder.mItemUserDelete.setVisibility(View.VISIBLE);
            }else{
                holder.mItemUserDelete.setVisibility(View.GONE);
            }
        }else{
            holder.mItemUserDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Appends one comment, ignoring null, and refreshes all rows even when nothing was added.
     */
    public void addDataSingle(VideoCommentBean id) {
        if (id != null) {
            dataList.add(id);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the same number as getItemCount.
     */
    public int getAllCount() {
        return dataList.size();
    }


    /**
     * Appends a batch after the existing comments; a null batch leaves the list unchanged but
     * still triggers a full refresh.
     */
    public void addData(List<VideoCommentBean> id) {
        if (id != null) {
            dataList.addAll(id);
        }
        notifyDataSetChanged();
    }

    public void cleanData(){
    }

    class VideoCommentViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mItemUserCommentLike;
        private ImageView mItemUserLikeImg;
        private TextView mItemUserLikeCount;
        private ImageView mItemUserAvatar;
        private TextView mItemUserName;
        private TextView mItemUserTime;
        private TextView mItemUserCon;
        private LinearLayout mItemUserOperation;
        private LinearLayout mItemUserReportLl;
        private TextView mItemUserReportCount;
        private TextView mItemUserDelete;

        /**
         * Looks up each child view once per holder, so binding only has to set values.
         */
        public VideoCommentViewHolder(View view) {
            super(view);

            mItemUserCommentLike = (LinearLayout) view.findViewById(R.id.item_user_comment_like);
            mItemUserLikeImg = (ImageView) view.findViewById(R.id.item_user_like_img);
            mItemUserLikeCount = (TextView) view.findViewById(R.id.item_user_like_count);
            mItemUserAvatar = (ImageView) view.findViewById(R.id.item_user_avatar);
            mItemUserName = (TextView) view.findViewById(R.id.item_user_name);
            mItemUserTime = (TextView) view.findViewById(R.id.item_user_time);
            mItemUserCon = (TextView) view.findViewById(R.id.item_user_con);
            mItemUserOperation = (LinearLayout) view.findViewById(R.id.item_user_operation);
            mItemUserReportLl = (LinearLayout) view.findViewById(R.id.item_user_report_ll);
            mItemUserReportCount = (TextView) view.findViewById(R.id.item_user_report_count);
            mItemUserDelete = (TextView) view.findViewById(R.id.item_user_delete);
        }
    }
}
