/*
 * Shows one comment in a dialog anchored to the bottom of the screen, above a paged list of its
 * replies, and lets the user publish a reply to it, like a reply and delete their own reply.
 * onCreateDialog builds the window and then calls initDialog, which reads the two serialized beans
 * from the arguments, binds the header views and requests the first page; initListener then wires
 * the clicks. requestData works out the next page from how many replies the adapter already holds.
 * publishReply and the holder's delete handler keep commentBean.replyNums, the title and the
 * optional listener in step. The adapter's list is shared state: requestData reads it to build
 * each request, publishReply clears it before reloading, and a delete removes a row from it.
 */
package com.lanriro.chargingpile.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.andview.refreshview.XRefreshView;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.LoginActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.ChatRecommendBean;
import com.lanriro.chargingpile.data.CommentBean;
import com.lanriro.chargingpile.util.CircleTransform;
import com.lanriro.chargingpile.util.CommonParams;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Handles clicks on the dialog's own controls; each reply row handles its own clicks in
 * CommentHolder.
 */
public class ChatContentReplyListDialogFragment extends DialogFragment implements View.OnClickListener{
    private static final String TAG = "ChatContentReplyListDialogFragment";

    /**
     * Argument keys shared by newInstance, which writes them, and initDialog, which reads them
     * back; both sides must use the same keys.
     */
    private static final String ARG_BEAN = "bean";
    private static final String ARG_COMMENT_BEAN = "comment_bean";

    /**
     * Created in onCreateDialog; every view lookup goes through this dialog because the layout is
     * set as the dialog's content view.
     */
    private Dialog dialog;
    private ConstraintLayout allComments;
    /**
     * Holds the draft reply text; a reply is published only while it is non-empty, and it is
     * cleared after a successful publish.
     */
    private TextView bCommentContent;
    /**
     * Its text colour follows the draft: highlighted while the draft is non-empty and grey once it
     * is empty again.
     */
    private TextView bPublish;
    private TextView allCommentTitle;
    private ConstraintLayout loadingView;
    private ConstraintLayout noDataView;
    private AVLoadingIndicatorView loadingIndicator;
    private ImageView commentHeadImage;
    private TextView commentNickName;
    private TextView commentAddDate;
    private TextView commentContent;
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    private CommentAdapter commentAdapter;

    private ChatRecommendBean chatRecommendBean;
    private CommentBean commentBean;
    /**
     * Page number of the most recent request; the request callbacks read it to choose between
     * replacing and appending rows.
     */
    private int page = 0;

    /**
     * Optional; after a successful publish or delete it receives the new reply count.
     */
    private OnChatContentReplyListDialogFragmentListener chatContentReplyListDialogFragmentListener;

    /**
     * Both beans travel as Serializable arguments, so they come back with the fragment. initDialog
     * reads fields of both without null checks, so callers must pass non-null beans.
     */
    public static ChatContentReplyListDialogFragment newInstance(ChatRecommendBean chatRecommendBean, CommentBean commentBean) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_BEAN, chatRecommendBean);
        args.putSerializable(ARG_COMMENT_BEAN, commentBean);
        ChatContentReplyListDialogFragment fragment = new ChatContentReplyListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The content view must be set before initDialog looks up any of the dialog's views.
        dialog = new Dialog(getActivity(), R.style.CommentDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_chat_content_reply_list);

        // Pins the window to the bottom edge at full screen width, so the dialog rises from below.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        // initDialog must run first because initListener uses allComments and bPublish, which
        // initDialog assigns.
        initDialog();
        initListener();
        return dialog;
    }

    /**
     * Steps run in order: read the arguments, find the views, show the loading overlay, set up the
     * list and adapter, bind the header comment, then request page one. requestData reads the
     * adapter, so the adapter has to exist before the final call.
     */
    private void initDialog() {
        chatRecommendBean = (ChatRecommendBean) getArguments().getSerializable(ARG_BEAN);
        commentBean = (CommentBean) getArguments().getSerializable(ARG_COMMENT_BEAN);

        allComments = dialog.findViewById(R.id.allComments);
        bCommentContent = dialog.findViewById(R.id.bCommentContent);
        bPublish = dialog.findViewById(R.id.bPublish);
        allCommentTitle = dialog.findViewById(R.id.allCommentTitle);
        loadingView = dialog.findViewById(R.id.loadingView);
        loadingIndicator = dialog.findViewById(R.id.loadingIndicator);
        noDataView = dialog.findViewById(R.id.noDataView);
        commentHeadImage = dialog.findViewById(R.id.commentHeadImage);
        commentNickName = dialog.findViewById(R.id.commentNickName);
        commentAddDate = dialog.findViewById(R.id.commentAddDate);
        commentContent = dialog.findViewById(R.id.commentContent);

        // Both requestData callbacks hide this overlay again, whether the request succeeds or
        // fails.
        showLoading();

        xRefreshView = (XRefreshView) dialog.findViewById(R.id.xRefreshView);
        // Pull-to-refresh is off; only the load-more gesture at the bottom of the list calls
        // requestData again.
        xRefreshView.setPullRefreshEnable(false);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(0);

        recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        commentAdapter = new CommentAdapter();
        recyclerView.setAdapter(commentAdapter);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                requestData();
            }

            @Override
            public void onRefresh(boolean isSilence) {
            }
        });

        // The title count comes from commentBean.replyNums, not from the list size; publishReply
        // and deleteComment update it locally.
        allCommentTitle.setText("全部回复 " + commentBean.replyNums);
        // With no avatar name the bundled face drawable is shown. Otherwise the name is appended
        // to a fixed upload base address. Both paths crop the image to a circle.
        if (TextUtils.isEmpty(commentBean.headImgFromUser)){
            Picasso.with(getContext()).load(R.drawable.icon_face2_0).
                    placeholder(R.drawable.icon_face2_0).
                    error(R.drawable.icon_face2_0).transform(new CircleTransform()).into(commentHeadImage);
        }else {
            Picasso.with(getContext()).load("http://uploads.example/zhannew/uploadfile/"+commentBean.headImgFromUser).
                    placeholder(R.drawable.icon_face2_0).
                    error(R.drawable.icon_face2_0).transform(new CircleTransform()).into(commentHeadImage);
        }
        commentNickName.setText(commentBean.nickNameFromUser);
        commentAddDate.setText(commentBean.addDate);
        commentContent.setText(commentBean.content);

        requestData();
    }

    private void showLoading() {
        loadingIndicator.show();
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingIndicator.hide();
        loadingView.setVisibility(View.GONE);
    }

    private void initListener() {
        allComments.setOnClickListener(this);
        dialog.findViewById(R.id.allCommentsClose).setOnClickListener(this);
        dialog.findViewById(R.id.bWriteComment).setOnClickListener(this);
        bPublish.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. The close button dismisses the dialog, the write button opens the
     * editor, and the publish button sends the draft.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allCommentsClose:
                dialog.dismiss();
                break;
            case R.id.bWriteComment:
                // Opens the editor seeded with the current draft, "@" plus the replied-to
                // nickname, and a type string. Its callbacks copy the edited text back here and
                // can trigger publishing.
                CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance(bCommentContent.getText().toString(),
                        "@" + commentBean.nickNameFromUser, "dialog_type_comment");
                commonDialogFragment.show(getChildFragmentManager(), "CommonDialogFragment");
                commonDialogFragment.setOnCommonDialogFragmentListener(new CommonDialogFragment.OnCommonDialogFragmentListener() {
                    @Override
                    public void updateComment(String comment) {
                        bCommentContent.setText(comment);
                        // Any non-empty text turns the publish button green, and empty text turns
                        // it grey, matching the guard used when publishing.
                        if (comment.length() > 0) {
                            bPublish.setTextColor(Color.parseColor("#00EDB2"));
                        }else{
                            bPublish.setTextColor(Color.parseColor("#7e7e7e"));
                        }

                    }

                    @Override
                    public void publish() {
                        // Publishing from inside the editor uses the same non-empty check as the
                        // bPublish button.
                        if (bCommentContent.getText().toString().length() > 0) {
                            publishReply();
                        }
                    }

                    @Override
                    public void updateReply(String reply) {

                    }

                    @Override
                    public void reply() {

                    }
                });
                break;
            case R.id.bPublish:
                if (bCommentContent.getText().toString().length() > 0) {
                    publishReply();
                }
                break;
        }
    }

    /**
     * A user who is not logged in is sent to LoginActivity and nothing is posted. Otherwise the
     * draft is posted with parentId set to the replied-to comment's id, which is the same value
     * requestData sends to fetch the replies.
     */
    private void publishReply() {
        if(!MainApplication.isLogin()){
            startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class));
            ToastUtil.showToast(getActivity().getApplicationContext(),"请先登录",Toast.LENGTH_SHORT);
            return;
        }

        String url = MainApplication.urlNew + "/topic/comments/publish.do";
        Map<String, String> params = new HashMap<>();
        params.put("targetId", "" + chatRecommendBean.targetId);
        params.put("targetType", "" + chatRecommendBean.targetType);
        params.put("userId", MainApplication.userId);
        // The recipient is the topic's adding user, taken from chatRecommendBean, not the author
        // of commentBean.
        params.put("toUserId", "" + chatRecommendBean.addUserId);
        params.put("level", "2");
        params.put("content", bCommentContent.getText().toString());
        params.put("parentId", "" + commentBean.id);
        //添加公共参数
        CommonParams.addCommonParams(params);

        // Connect and read timeouts are both 6000 ms. A failure only shows the exception message,
        // so the draft is kept for another try.
        OkHttpUtils.post().params(params).url(url).build().connTimeOut(6 * 1000).readTimeOut(6 * 1000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(getContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                String errorCode = JsonUtils.getKeyResult(response, "code");
                String desc = JsonUtils.getKeyResult(response, "desc");
                // Clearing the adapter before requestData makes requestData see an empty list, so
                // it computes page 1 with commentsId "0" and reloads from the start, which brings
                // in the new reply.
                if ("1000".equals(errorCode)) {
                    commentAdapter.clearData();
                    commentAdapter.notifyDataSetChanged();
                    requestData();

                    // The count is incremented locally, not re-read from the server, and then
                    // pushed to the title and the listener.
                    commentBean.replyNums++;
                    allCommentTitle.setText("全部回复 " + commentBean.replyNums);
                    if (chatContentReplyListDialogFragmentListener != null){
                        chatContentReplyListDialogFragmentListener.updateCommentNum(commentBean.replyNums);
                    }
                    // Clearing the draft and greying the button returns the controls to their
                    // empty state, so a second tap cannot resend the same text.
                    bCommentContent.setText("");
                    bPublish.setTextColor(Color.parseColor("#7e7e7e"));
                } else if ("8010".equals(errorCode)) {
                    startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class));
                    ToastUtil.showToast(getContext(), desc, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(getContext(), desc, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Requests 20 entries per page for this comment. The page is derived from the rows already
     * held: 0 rows gives page 1, 20 rows gives 20/20+1 = 2, and 40 rows gives 3. Pages after the
     * first also send the last held reply's commentsId as an anchor.
     */
    private void requestData() {
        List<CommentBean> commentBeans = commentAdapter.getCurrentData();

        String url = MainApplication.urlNew + "/topic/comments/detail.do";
        Map<String, String> data = new HashMap<>();
        data.put("limit", "20");
        data.put("targetId", "" + chatRecommendBean.targetId);
        data.put("targetType", "" + chatRecommendBean.targetType);
        data.put("parentId", "" + commentBean.id);
        if (commentBeans.size() == 0) {
            page = 1;
        } else {
            page = commentBeans.size() / 20 + 1;
        }
        data.put("page", "" + page);
        // Page 1 has no earlier row to anchor on, so it sends commentsId "0".
        if (page == 1) {
            data.put("commentsId", "0");
        } else {
            data.put("commentsId", "" + commentBeans.get(commentBeans.size() - 1).commentsId);

        }
        //添加公共参数
        CommonParams.addCommonParams(data);
        OkHttpUtils.get().url(url).params(data).build().connTimeOut(6 * 1000).readTimeOut(6 * 1000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                hideLoading();
                // On a first-page failure the refresh is stopped. On a load-more failure the page
                // is decremented and the footer reset; requestData recomputes page from the list
                // size on every call anyway.
                if (page == 1) {
                    xRefreshView.stopRefresh();
                } else {
                    page--;
                    xRefreshView.stopLoadMore();
                }
                ToastUtil.showToast(getContext(), "加载失败，请重试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                // The overlay is hidden before the response code is checked, so it also goes away
                // when the server reports an error.
                hideLoading();
                String errorCode = JsonUtils.getKeyResult(response, "code");
                if ("1000".equals(errorCode)) {
                    String responseData = JsonUtils.getKeyResult(response, "data");
                    List<CommentBean> list = JsonUtils.parseToObjectList(responseData, CommentBean.class);
                    // The first entry of the returned list is the comment replied to, not a reply
                    List<CommentBean> commentBeanReplys = new ArrayList<>();
                    // so it is not listed. For example, 21 entries give 20 replies. A list of one
                    // or none gives no replies.
                    if(list.size() > 1){
                        for(int i = 1;i < list.size();i++){
                            commentBeanReplys.add(list.get(i));
                        }
                    }
                    // Page 1 replaces the whole list and shows the empty view when there are no
                    // replies; later pages only append, and only when they bring rows.
                    if (page == 1) {
                        if (commentBeanReplys.size() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            noDataView.setVisibility(View.GONE);
                            commentAdapter.setData(commentBeanReplys);
                        }
                    } else {
                        if (commentBeanReplys.size() > 0) {
                            commentAdapter.addData(commentBeanReplys);
                        }
                    }
                    // A page with fewer than 20 replies after dropping the first entry marks
                    // loading complete, and the footer stops offering more. For example, 15
                    // entries give 14 replies and end the paging.
                    if(commentBeanReplys.size() < 20){
                        xRefreshView.setLoadComplete(true);
                    }
                    xRefreshView.stopLoadMore();

                } else {
                    // For a non-1000 code the server's description is shown and the footer reset,
                    // and the list is left as it was.
                    String desc = JsonUtils.getKeyResult(response, "desc");
                    ToastUtil.showToast(getContext(), desc, Toast.LENGTH_SHORT);
                    xRefreshView.stopLoadMore();
                }
            }
        });
    }

    /**
     * Keeps one listener; a later call replaces the earlier one.
     */
    public void setOnCommonDialogFragmentListener(OnChatContentReplyListDialogFragmentListener listener) {
        this.chatContentReplyListDialogFragmentListener = listener;
    }

    /**
     * Lets the host show the updated reply count after this dialog publishes or deletes a reply.
     */
    public interface OnChatContentReplyListDialogFragmentListener {

        void updateCommentNum(int replyNum);
    }

    /**
     * Owns the one ArrayList behind the list. setData and addData copy rows into it rather than
     * swapping it, and getCurrentData returns it directly, so requestData sees the live size.
     */
    private class CommentAdapter extends RecyclerView.Adapter<CommentHolder> {
        private static final String TAG = "CommentAdapter";

        private List<CommentBean> beans;

        public CommentAdapter() {
            beans = new ArrayList<>();
        }

        @Override
        public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            return new CommentHolder(layoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(CommentHolder holder, int position) {
            // The position is stored in the holder so a like can later redraw the same row.
            holder.bindView(beans.get(position), position);
        }

        @Override
        public int getItemCount() {
            return beans.size();
        }

        /**
         * Replaces everything and redraws the whole list; used only for page 1.
         */
        public void setData(List<CommentBean> beans) {
            this.beans.clear();
            this.beans.addAll(beans);
            notifyDataSetChanged();
        }

        /**
         * Announces only the appended range. For example, 20 held rows plus 20 new ones insert
         * positions 20 to 39.
         */
        public void addData(List<CommentBean> beans) {
            int startIndex = this.beans.size();
            this.beans.addAll(beans);
            notifyItemRangeInserted(startIndex, beans.size());
        }

        /**
         * Sends no notification itself; publishReply calls notifyDataSetChanged right after it.
         */
        public void clearData() {
            this.beans.clear();
        }

        /**
         * An index at or beyond the end is ignored. It sends no notification, so the caller
         * announces the removal.
         */
        public void removeData(int index) {
            if (index < beans.size()) {
                beans.remove(index);
            }
        }

        public List<CommentBean> getCurrentData() {
            return beans;
        }
    }

    /**
     * Binds one reply row and sends its like and delete requests. bean and position are
     * overwritten on each bind as rows are recycled.
     */
    private class CommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView content;
        private ImageView headImage;
        private TextView nickName;
        private TextView addDate;
        private ImageView likeIcon;
        private TextView likeLabel;
        private ConstraintLayout likeView;
        private TextView deleteComment;

        private CommentBean bean;
        private int position;
        private String replyContent = "";

        public CommentHolder(LayoutInflater layoutInflater, ViewGroup container) {
            super(layoutInflater.inflate(R.layout.list_item_reply, container, false));
            initView();
            initListener();
        }

        private void initView() {
            content = (TextView) itemView.findViewById(R.id.content);
            headImage = itemView.findViewById(R.id.headImage);
            nickName = itemView.findViewById(R.id.nickName);
            addDate = itemView.findViewById(R.id.addDate);
            likeIcon = itemView.findViewById(R.id.likeIcon);
            likeLabel = itemView.findViewById(R.id.likeLabel);
            likeView = itemView.findViewById(R.id.likeView);
            deleteComment = itemView.findViewById(R.id.deleteComment);
        }

        private void initListener(){
            likeView.setOnClickListener(this);
            deleteComment.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.likeView:
                    doLike();
                    break;
                case R.id.deleteComment:
                    deleteComment();
                    break;
                default:
                    break;
            }
        }

        /**
         * Fills the row from the bean. The delete control is shown only for the current user's own
         * replies.
         */
        private void bindView(CommentBean bean, int position) {
            this.bean = bean;
            this.position = position;
            content.setText(bean.content);
            nickName.setText(bean.nickNameFromUser);
            addDate.setText(bean.addDate);
            // A likeFlg of 1 shows the red icon; any other value shows the plain one.
            if(bean.likeFlg == 1){
                likeIcon.setImageResource(R.drawable.like_red_icon);
            }else {
                likeIcon.setImageResource(R.drawable.like_small_icon);
            }
            // A count of zero or less shows nothing, and counts above 999 are capped, so 1000
            // shows "999+" and 42 shows "42".
            if(bean.likeNums > 0){
                likeLabel.setText(bean.likeNums > 999 ? "999+" : "" + bean.likeNums);
            }else{
                likeLabel.setText("");
            }
            if (TextUtils.isEmpty(bean.headImgFromUser)){
                Picasso.with(getContext()).load(R.drawable.icon_face2_0).
                        placeholder(R.drawable.icon_face2_0).
                        error(R.drawable.icon_face2_0).transform(new CircleTransform()).into(headImage);
            }else {
                Picasso.with(getContext()).load("http://uploads.example/zhannew/uploadfile/"+bean.headImgFromUser).
                        placeholder(R.drawable.icon_face2_0).
                        error(R.drawable.icon_face2_0).transform(new CircleTransform()).into(headImage);
            }
            // Compares the logged-in id with the reply's userId turned into a string, since the
            // two are held as different types.
            if(MainApplication.userId.equals(bean.userId+"")){
                deleteComment.setVisibility(View.VISIBLE);
            }else{
                deleteComment.setVisibility(View.GONE);
            }
        }

        /**
         * Sends a like for this reply's id together with its author. On success it marks the bean
         * as liked, adds one to its count locally and redraws the row.
         */
        private void doLike() {
            String url = MainApplication.urlNew + "/topic/like.do";
            Map<String, String> data = new HashMap<>();
            data.put("targetId", "" + bean.id);
            data.put("targetType", "26");
            data.put("flag", "1");
            data.put("authorId", "" + bean.userId);
            //添加公共参数
            CommonParams.addCommonParams(data);
            OkHttpUtils.get().url(url).params(data).build().connTimeOut(6 * 1000).readTimeOut(6 * 1000).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    ToastUtil.showToast(getContext(), "点赞失败，请重试", Toast.LENGTH_SHORT);
                }

                @Override
                public void onResponse(String response) {
                    String errorCode = JsonUtils.getKeyResult(response, "code");
                    String desc = JsonUtils.getKeyResult(response, "desc");
                    if ("1000".equals(errorCode)) {
                        bean.likeFlg = 1;
                        bean.likeNums = bean.likeNums + 1;
                        // Redraws the row at the position recorded in bindView; with change
                        // animations off, the new icon and count appear without a fade.
                        commentAdapter.notifyItemChanged(position);
                    } else {
                        ToastUtil.showToast(getContext(), desc, Toast.LENGTH_SHORT);
                    }
                }
            });
        }

        /**
         * A user who is not logged in is sent to LoginActivity first. Otherwise a delete for this
         * reply is posted, and on success the row, the title count and the listener are all
         * updated.
         */
        private void deleteComment(){
            if(!MainApplication.isLogin()){
                startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class));
                ToastUtil.showToast(getActivity().getApplicationContext(),"请先登录",Toast.LENGTH_SHORT);
                return;
            }
            String url = MainApplication.urlNew + "/topic/del.do";
            Map<String, String> params = new HashMap<>();
            params.put("targetId", "" + bean.id);
            params.put("targetType", "25");
            params.put("userId", "" + bean.userId);

            //添加公共参数
            CommonParams.addCommonParams(params);

            OkHttpUtils.post().params(params).url(url).build().connTimeOut(6 * 1000).readTimeOut(6 * 1000).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    ToastUtil.showToast(getContext(), e.getMessage(), Toast.LENGTH_SHORT);
                }

                @Override
                public void onResponse(String response) {
                    String errorCode = JsonUtils.getKeyResult(response, "code");
                    String desc = JsonUtils.getKeyResult(response, "desc");
                    if ("1000".equals(errorCode)) {
                        // The row is removed from the data and then the removal is announced, both
                        // at the holder's current adapter position.
                        int currentPosition = getAdapterPosition();
                        // getAdapterPosition returns NO_POSITION when the holder is no longer
                        // bound to a row, and then no row is removed.
                        if (currentPosition != RecyclerView.NO_POSITION) {
                            commentAdapter.removeData(currentPosition);
                            commentAdapter.notifyItemRemoved(currentPosition);
                        }

                        // The count never drops below zero: 3 becomes 2, and 0 stays 0. The title
                        // and the listener still get the value either way.
                        if(commentBean.replyNums > 0){
                            commentBean.replyNums--;
                        }
                        allCommentTitle.setText("全部回复 " + commentBean.replyNums);
                        if (chatContentReplyListDialogFragmentListener != null){
                            chatContentReplyListDialogFragmentListener.updateCommentNum(commentBean.replyNums);
                        }
                    } else if ("8010".equals(errorCode)) {
                        startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class));
                        ToastUtil.showToast(getContext(), desc, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(getContext(), desc, Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }
}
