/*
 * Shows a full-width dialog anchored to the bottom of the screen, listing the comments on one item
 * described by a ChatRecommendBean. Comments load twenty at a time, and more are fetched when the
 * user pulls up. The inner adapter's list is what requestData reads to work out the next page
 * number and the last comment id, so the rows already loaded drive paging. A top-level comment is
 * drafted in a CommonDialogFragment editor and sent by publishComment, which on success clears the
 * list and reloads the first page; rows can be liked, deleted by their author, replied to, or
 * opened into a reply list. Changes to the comment total are pushed to an optional listener so the
 * caller can keep its own count in step.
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
import com.umeng.analytics.MobclickAgent;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 全部评论对话框
 */

public class ChatContentCommentListDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the bean and initDialog reads it back.
     */
    private static final String ARG_BEAN = "bean";
    private static final String TAG = "ChatContentCommentListDialogFragment";

    private ConstraintLayout allComments;
    private ConstraintLayout noDataView;
    /**
     * Holds the current top-level comment draft; both publish paths read its text, and a
     * successful publish empties it.
     */
    private TextView bCommentContent;
    private TextView bPublish;
    private TextView allCommentTitle;

    /**
     * Built in onCreateDialog; every view lookup in initDialog and initListener goes through it,
     * so those can only run after setContentView.
     */
    private Dialog dialog;

    private RecyclerView recyclerView;
    private CommentAdapter commentAdapter;
    /**
     * Page number of the latest list request; requestData recomputes it from the adapter's size
     * each time, and the response callbacks read it to tell a first-page load from a load-more.
     */
    private int page = 0;
    private XRefreshView xRefreshView;

    /**
     * Item whose comments are shown, read from the arguments in initDialog; its commentNums is
     * changed in place when comments are published or deleted here.
     */
    private ChatRecommendBean chatRecommendBean;
    /**
     * Optional; every call site checks it for null before reporting a new comment total.
     */
    private OnChatContentCommentListDialogFragmentListener chatContentCommentListDialogFragmentListener;

    private ConstraintLayout loadingView;
    private AVLoadingIndicatorView loadingIndicator;

    /**
     * Puts the bean in the arguments bundle rather than a field; ChatRecommendBean must be
     * Serializable for putSerializable, and initDialog reads it back under ARG_BEAN.
     */
    public static ChatContentCommentListDialogFragment newInstance(ChatRecommendBean bean) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_BEAN, bean);
        ChatContentCommentListDialogFragment commentDialogFragment = new ChatContentCommentListDialogFragment();
        commentDialogFragment.setArguments(args);
        return commentDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog uses the CommentDialog style, has no title bar, and can be dismissed with
        // back or by touching outside it.
        dialog = new Dialog(getActivity(), R.style.CommentDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);  //点击外部取消
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_chat_content_comment_list);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Bottom gravity together with MATCH_PARENT width makes the window sit as a full-width
        // sheet along the bottom edge.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        // initDialog must come first, because it assigns allComments and bPublish, which
        // initListener then dereferences.
        initDialog();
        initListener();

        return dialog;
    }

    private void initDialog() {
        // The fragment has to be created through newInstance, because this bean feeds every
        // request and the title.
        chatRecommendBean = (ChatRecommendBean) getArguments().getSerializable(ARG_BEAN);
        allComments = dialog.findViewById(R.id.allComments);
        bCommentContent = dialog.findViewById(R.id.bCommentContent);
        bPublish = dialog.findViewById(R.id.bPublish);
        allCommentTitle = dialog.findViewById(R.id.allCommentTitle);

        loadingView = dialog.findViewById(R.id.loadingView);
        loadingIndicator = dialog.findViewById(R.id.loadingIndicator);
        noDataView = dialog.findViewById(R.id.noDataView);

        // The overlay stays up until the first list request ends, since both of its callbacks call
        // hideLoading.
        showLoading();

        xRefreshView = dialog.findViewById(R.id.xRefreshView);
        // Pull-down refresh is off and only pull-up load-more is active; its callback fetches the
        // next page through requestData.
        xRefreshView.setPullRefreshEnable(false);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(0);// 设置刷新完成以后，HeadeView停滞的时间※※※
        recyclerView = dialog.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        commentAdapter = new CommentAdapter();
        recyclerView.setAdapter(commentAdapter);
        // onRefresh is left empty because pull refresh is disabled above.
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
            }

            @Override
            public void onLoadMore(boolean silence) {   //上拉了加载更多
                requestData();
            }
        });

        // The title shows the count carried in the bean, not the number of loaded rows; publish
        // and delete update both bean and title.
        allCommentTitle.setText("全部评论 " + chatRecommendBean.commentNums);
        // First load: the adapter is still empty here, so requestData asks for page 1.
        requestData();
    }

    private void showLoading() {
        loadingIndicator.show();
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Called from both callbacks of every list request, including load-more, where the overlay is
     * already gone.
     */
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A click on the panel itself matches this case and does nothing.
            case R.id.allComments:
                break;
            case R.id.allCommentsClose:
                // An analytics event is sent only for targetType 23 or 24; any other type
                // dismisses without one.
                if (23 == chatRecommendBean.targetType) {
                    MobclickAgent.onEvent(getContext(), "1085 ");
                } else if (24 == chatRecommendBean.targetType) {
                    MobclickAgent.onEvent(getContext(), "1064 ");
                }
                dialog.dismiss();
                break;
            case R.id.bWriteComment:
                // The editor opens with the current draft from bCommentContent, so text typed
                // earlier and not yet sent is shown again.
                CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance(bCommentContent.getText().toString(), "优质评论会被优先展示", "dialog_type_comment");
                commonDialogFragment.show(getChildFragmentManager(), "CommonDialogFragment");
                commonDialogFragment.setOnCommonDialogFragmentListener(new CommonDialogFragment.OnCommonDialogFragmentListener() {
                    @Override
                    public void updateReply(String replyContent) {

                    }

                    @Override
                    public void updateComment(String commentContent) {
                        bCommentContent.setText(commentContent);
                        if (commentContent.length() > 0) {
                            bPublish.setTextColor(Color.parseColor("#00EDB2"));
                        } else {
                            bPublish.setTextColor(Color.parseColor("#7e7e7e"));
                        }
                    }

                    @Override
                    public void reply() {
                    }

                    @Override
                    public void publish() {
                        // An empty draft is ignored here, as with the bPublish button.
                        if (bCommentContent.getText().toString().length() > 0) {
                            publishComment();
                        }
                    }
                });
                break;
            case R.id.bPublish:
                // Same non-empty check as the editor's publish callback, so both paths send only a
                // non-empty draft.
                if (bCommentContent.getText().toString().length() > 0) {
                    publishComment();
                }
                break;
        }
    }

    /**
     * Posts the draft as a level-1 comment on the bean's target, addressed to the bean's
     * addUserId. A user who is not logged in is sent to LoginActivity with a toast, and nothing is
     * posted.
     */
    private void publishComment() {
        if (!MainApplication.isLogin()) {
            startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class));
            ToastUtil.showToast(getActivity().getApplicationContext(), "请先登录", Toast.LENGTH_SHORT);
            return;
        }

        // Analytics event chosen by targetType as on close; other types send none.
        if (23 == chatRecommendBean.targetType) {
            MobclickAgent.onEvent(getContext(), "1083 ");
        } else if (24 == chatRecommendBean.targetType) {
            MobclickAgent.onEvent(getContext(), "1062 ");
        }

        String url = MainApplication.urlNew + "/topic/comments/publish.do";
        Map<String, String> params = new HashMap<>();
        params.put("targetId", "" + chatRecommendBean.targetId);
        params.put("targetType", "" + chatRecommendBean.targetType);
        params.put("userId", MainApplication.userId);
        params.put("toUserId", "" + chatRecommendBean.addUserId);
        params.put("level", "1");
        params.put("content", bCommentContent.getText().toString());
        CommonParams.addCommonParams(params);

        // Connect and read timeouts are 6000 ms, as for every request in this class.
        OkHttpUtils.post()
                .params(params)
                .url(url)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure shows the exception's message directly.
                        ToastUtil.showToast(getContext(), e.getMessage(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        String code = JsonUtils.getKeyResult(response, "code");
                        String desc = JsonUtils.getKeyResult(response, "desc");

                        // The list is cleared before requestData runs, so requestData sees zero
                        // rows, asks for page 1 with commentsId 0 and reloads from the top;
                        // calling it first would compute the page from the old rows. The count
                        // then rises by one, is shown, is reported to the listener, and the draft
                        // and button colour are reset.
                        if ("1000".equals(code)) {  //评论成功
                            commentAdapter.clearData();
                            commentAdapter.notifyDataSetChanged();
                            requestData();
                            chatRecommendBean.commentNums++;
                            allCommentTitle.setText("全部评论 " + chatRecommendBean.commentNums);
                            if (chatContentCommentListDialogFragmentListener != null) {
                                chatContentCommentListDialogFragmentListener.updateCommentNum(chatRecommendBean.commentNums);
                            }
                            bCommentContent.setText("");
                            bPublish.setTextColor(Color.parseColor("#7e7e7e"));
                        } else if ("8010".equals(code)) {
                            startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class));
                            ToastUtil.showToast(getContext(), desc, Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(getContext(), desc, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Asks for one page of up to 20 comments. The page comes from the rows already loaded: none
     * gives page 1, otherwise size / 20 + 1 with integer division, so 40 rows give page 3 and 25
     * rows give page 2. Later pages also send the last loaded comment's commentsId, while page 1
     * sends 0.
     */
    private void requestData() {
        // This is the adapter's live list; it is only read here.
        List<CommentBean> tempDataList = commentAdapter.getCurrentData();
        String url = MainApplication.urlNew + "/topic/comments/list.do";
        Map<String, String> params = new HashMap<>();
        int limit = 20;
        params.put("limit", "" + limit);
        params.put("targetId", "" + chatRecommendBean.targetId);
        params.put("targetType", "" + chatRecommendBean.targetType);
        if (tempDataList.size() == 0) {
            page = 1;
        } else {
            page = tempDataList.size() / limit + 1;
        }
        params.put("page", "" + page);

        if (page == 1) {
            params.put("commentsId", "0");
        } else {
            // The last row is the final one appended by the most recent page.
            params.put("commentsId", "" + tempDataList.get(tempDataList.size() - 1).commentsId);
        }
        CommonParams.addCommonParams(params);

        OkHttpUtils.get()
                .url(url)
                .params(params)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {
                    // On failure the overlay is hidden and the matching XRefreshView state is
                    // ended so the view can be pulled again; for a later page, page is decremented
                    // first.
                    @Override
                    public void onError(Call call, Exception e) {
                        hideLoading();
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
                        hideLoading();
                        String code = JsonUtils.getKeyResult(response, "code");
                        if ("1000".equals(code)) {
                            String data = JsonUtils.getKeyResult(response, "data");
                            List<CommentBean> dataArray = JsonUtils.parseToObjectList(data, CommentBean.class);
                            // On page 1, an empty result shows noDataView and leaves the adapter
                            // untouched, while a non-empty one replaces all rows and hides it.
                            // Later pages append their rows, and an empty later page changes
                            // nothing.
                            if (page == 1) {
                                if (dataArray.size() == 0) {
                                    noDataView.setVisibility(View.VISIBLE);
                                } else {
                                    noDataView.setVisibility(View.GONE);
                                    commentAdapter.setData(dataArray);
                                }
                            } else {
                                if (dataArray.size() > 0) {
                                    commentAdapter.addData(dataArray);
                                }
                            }
                            // A page shorter than the limit of 20 marks loading complete and stops
                            // further pulls; for example 15 items end paging, while a full page of
                            // exactly 20 leaves it open and the next pull may return an empty
                            // page.
                            if (dataArray.size() < 20) {
                                xRefreshView.setLoadComplete(true);
                            }
                            // Runs on every successful response, including page 1, where no
                            // load-more was in progress.
                            xRefreshView.stopLoadMore();
                        } else {
                            // Other codes show desc and stop the load-more indicator; the overlay
                            // was already hidden above.
                            String desc = JsonUtils.getKeyResult(response,"desc");
                            ToastUtil.showToast(getContext(),desc,Toast.LENGTH_SHORT);
                            xRefreshView.stopLoadMore();
                        }
                    }
                });
    }

    /**
     * Holds the comment rows. setData and addData notify the view themselves; clearData and
     * removeData do not, so their callers must notify.
     */
    private class CommentAdapter extends RecyclerView.Adapter<CommentHolder> {

        private static final String TAG = "CommentAdapter";

        /**
         * requestData reads this list through getCurrentData, so its size and last element decide
         * the next page and commentsId.
         */
        private List<CommentBean> beans = new ArrayList<>();

        public CommentAdapter() {
        }

        @Override
        public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            return new CommentHolder(inflater, parent);
        }

        @Override
        public void onBindViewHolder(CommentHolder holder, int position) {
            // bindView also records this position for the holder's later click handling.
            CommentBean bean = beans.get(position);
            holder.bindView(bean, position);
        }

        @Override
        public int getItemCount() {
            return beans.size();
        }

        /**
         * Replaces every row and redraws the whole list; used only for page 1.
         */
        public void setData(List<CommentBean> beanList) {
            beans.clear();
            beans.addAll(beanList);
            notifyDataSetChanged();
        }

        public void addData(List<CommentBean> beanList) {
            // The old size is where the inserted range starts; for example 20 rows plus 20 new
            // ones notifies positions 20 to 39.
            int posotionStart = this.beans.size();
            this.beans.addAll(beanList);
            notifyItemRangeInserted(posotionStart, beanList.size());
        }

        public void clearData() {
            this.beans.clear();
        }

        /**
         * A position at or past the end is ignored; deleteComment filters NO_POSITION before
         * calling and sends the removal notice itself.
         */
        public void removeData(int position) {
            if (position < this.beans.size()) {
                this.beans.remove(position);
            }
        }

        /**
         * Returns the backing field itself, so changes made through it reach the adapter.
         */
        public List<CommentBean> getCurrentData() {
            return beans;
        }
    }

    /**
     * A row's click targets act on the bean and position saved by the latest bindView. The like
     * callback rebinds that position; the delete callback removes the holder's current position.
     */
    private class CommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ConstraintLayout listItemView;
        private TextView content;
        private ImageView headImage;
        private TextView nickName;
        private TextView addDate;
        private ImageView likeIcon;
        private TextView likeLabel;
        private ConstraintLayout likeView;

        /**
         * Shown when the comment has replies or belongs to the current user; it contains replyInfo
         * and deleteComment.
         */
        private ConstraintLayout replyAndDeleteView; //回复与删除容器

        private ConstraintLayout replyInfo;
        private TextView replyLabel;

        private TextView deleteComment;

        /**
         * Saved by the latest bindView; the like and reply-count callbacks rebind this saved
         * position.
         */
        private CommentBean bean;
        private int position;

        /**
         * Unsent reply draft for this holder. The reply editor opens with it, updateReply keeps it
         * current, and a successful publishReply empties it.
         */
        private String replyContent = "";

        public CommentHolder(LayoutInflater inflater, ViewGroup container) {
            // Inflates without attaching, because RecyclerView adds the row view itself.
            super(inflater.inflate(R.layout.list_item_comment, container, false));
            initView();
            initListener();
        }

        private void initView() {
            this.content = itemView.findViewById(R.id.content);
            this.headImage = itemView.findViewById(R.id.headImage);
            this.nickName = itemView.findViewById(R.id.nickName);
            this.addDate = itemView.findViewById(R.id.addDate);
            this.likeIcon = itemView.findViewById(R.id.likeIcon);
            this.likeLabel = itemView.findViewById(R.id.likeLabel);
            this.likeView = itemView.findViewById(R.id.likeView);
            this.replyAndDeleteView = itemView.findViewById(R.id.replyAndDeleteView);
            this.replyInfo = itemView.findViewById(R.id.replyInfo);
            this.replyLabel = itemView.findViewById(R.id.replyLabel);
            this.deleteComment = itemView.findViewById(R.id.deleteComment);
            this.listItemView = itemView.findViewById(R.id.listItemView);
        }

        private void initListener() {
            this.likeView.setOnClickListener(this);
            this.replyInfo.setOnClickListener(this);
            this.deleteComment.setOnClickListener(this);
            this.listItemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.likeView: //点赞
                    doLike();
                    break;
                case R.id.replyInfo: //回复详情
                    // Opens the reply list for this comment; when that list reports a new reply
                    // count, the saved bean is updated and the saved position rebound.
                    ChatContentReplyListDialogFragment chatContentReplyListDialogFragment = ChatContentReplyListDialogFragment.newInstance(chatRecommendBean, bean);
                    chatContentReplyListDialogFragment.show(getChildFragmentManager(), "回复列表");
                    chatContentReplyListDialogFragment.setOnCommonDialogFragmentListener(new ChatContentReplyListDialogFragment.OnChatContentReplyListDialogFragmentListener() {
                        @Override
                        public void updateCommentNum(int replyNums) {
                            bean.replyNums = replyNums;
                            commentAdapter.notifyItemChanged(position);
                        }
                    });
                    break;
                case R.id.deleteComment: //删除评论
                    deleteComment();
                    break;
                case R.id.listItemView: //回复评论
                    // The reply editor is prefilled with this holder's draft and shows "@" plus
                    // the commenter's nickname.
                    CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance(replyContent, "@" + bean.nickNameFromUser, "dialog_type_reply");
                    commonDialogFragment.show(getChildFragmentManager(), "CommonDialogFragment");
                    commonDialogFragment.setOnCommonDialogFragmentListener(new CommonDialogFragment.OnCommonDialogFragmentListener() {
                        @Override
                        public void updateReply(String replyContent) {
                            CommentHolder.this.replyContent = replyContent;
                        }

                        @Override
                        public void reply() {
                            publishReply();
                        }

                        @Override
                        public void updateComment(String commentContent) {

                        }

                        @Override
                        public void publish() {

                        }
                    });
                    break;
            }
        }

        /**
         * Fills the row from the bean, and saves the bean and position that the click handlers
         * use.
         */
        private void bindView(CommentBean bean, int position) {
            this.bean = bean;
            this.position = position;
            this.content.setText(bean.content);
            this.nickName.setText(bean.nickNameFromUser);
            this.addDate.setText(bean.addDate);
            // likeFlg 1 shows the red icon; any other value shows the small one.
            if (bean.likeFlg == 1) {
                this.likeIcon.setImageResource(R.drawable.like_red_icon);
            } else {
                this.likeIcon.setImageResource(R.drawable.like_small_icon);
            }

            // Counts above 999 show as "999+" (1500 becomes "999+", 42 stays "42"); zero or less
            // shows nothing.
            if (bean.likeNums > 0) {
                this.likeLabel.setText(bean.likeNums > 999 ? "999+" : "" + bean.likeNums);
            } else {
                this.likeLabel.setText("");
            }

            // With replies, the container and reply info are shown with "N回复", and delete appears
            // only if the current user id equals the comment's userId compared as strings.
            if (bean.replyNums > 0) { //显示回复详情
                replyAndDeleteView.setVisibility(View.VISIBLE);
                replyInfo.setVisibility(View.VISIBLE);
                replyLabel.setText(bean.replyNums + "回复");
                if (MainApplication.userId.equals("" + bean.userId)) { //可删除
                    deleteComment.setVisibility(View.VISIBLE);
                } else {
                    deleteComment.setVisibility(View.GONE);
                }
            } else {
                // Without replies, reply info is hidden, and the container is shown only for the
                // user's own comment so its delete button is reachable.
                replyInfo.setVisibility(View.GONE);
                replyLabel.setText(bean.replyNums + "回复");
                if (MainApplication.userId.equals("" + bean.userId)) {
                    replyAndDeleteView.setVisibility(View.VISIBLE);
                    deleteComment.setVisibility(View.VISIBLE);
                } else {
                    replyAndDeleteView.setVisibility(View.GONE);
                    deleteComment.setVisibility(View.GONE);
                }
            }

            // An empty or null image name loads the default face drawable; otherwise the name is
            // appended to the upload path. Both cases use the same placeholder and error image and
            // are cut to a circle.
            if (TextUtils.isEmpty(bean.headImgFromUser)) {
                Picasso.with(getContext()).load(R.drawable.icon_face2_0).placeholder(R.drawable.icon_face2_0)
                        .error(R.drawable.icon_face2_0).transform(new CircleTransform()).into(this.headImage);
            } else {
                String picUrl = "http://uploads.example/zhannew/uploadfile/" + bean.headImgFromUser;
                Picasso.with(getContext()).load(picUrl).placeholder(R.drawable.icon_face2_0)
                        .error(R.drawable.icon_face2_0).transform(new CircleTransform()).into(this.headImage);
            }
        }

        /**
         * Sends a like for this comment's id with the constant targetType "26" and flag "1", plus
         * the comment author's id; no login check is made. The analytics event follows the
         * comment's own targetType, not the outer bean's.
         */
        private void doLike() {
            if (23 == bean.targetType) {
                MobclickAgent.onEvent(getContext(), "1081 ");
            } else if (24 == bean.targetType) {
                MobclickAgent.onEvent(getContext(), "1060 ");
            }

            String url = MainApplication.urlNew + "/topic/like.do";
            Map<String, String> params = new HashMap<>();
            params.put("targetId", "" + bean.id);
            params.put("targetType", "26");
            params.put("flag", "1");
            params.put("authorId", "" + bean.userId);
            CommonParams.addCommonParams(params);
            OkHttpUtils.get()
                    .url(url)
                    .params(params)
                    .build()
                    .connTimeOut(6000)
                    .readTimeOut(6000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.showToast(getContext(), "点赞失败，请重试", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response) {
                            String code = JsonUtils.getKeyResult(response, "code");
                            String desc = JsonUtils.getKeyResult(response, "desc");

                            if ("1000".equals(code)) {
                                bean.likeFlg = 1;
                                bean.likeNums = bean.likeNums + 1;
                                // Counts change only locally: likeFlg becomes 1 and likeNums rises
                                // by one, then the position saved at bind time is redrawn.
                                commentAdapter.notifyItemChanged(position);
                            } else {
                                ToastUtil.showToast(getContext(), desc, Toast.LENGTH_SHORT);
                            }
                        }
                    });
        }

        /**
         * Requires login, then posts this comment's id with the constant targetType "25" and the
         * comment's userId. The response codes are handled as in publishComment.
         */
        private void deleteComment() {
            if (!MainApplication.isLogin()) {
                startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class));
                ToastUtil.showToast(getActivity().getApplicationContext(), "请先登录", Toast.LENGTH_SHORT);
                return;
            }

            if (23 == bean.targetType) {
                MobclickAgent.onEvent(getContext(), "1084 ");
            } else if (24 == bean.targetType) {
                MobclickAgent.onEvent(getContext(), "1063 ");
            }

            String url = MainApplication.urlNew + "/topic/del.do";
            Map<String, String> params = new HashMap<>();
            params.put("targetId", "" + bean.id);
            params.put("targetType", "25");
            params.put("userId", "" + bean.userId);
            CommonParams.addCommonParams(params);
            OkHttpUtils.post()
                    .params(params)
                    .url(url)
                    .build()
                    .connTimeOut(6000)
                    .readTimeOut(6000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.showToast(getContext(), e.getMessage(), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response) {
                            String code = JsonUtils.getKeyResult(response, "code");
                            String desc = JsonUtils.getKeyResult(response, "desc");
                            if ("1000".equals(code)) {
                                // The row at the holder's current adapter position is removed and
                                // the view notified. The count is lowered but never below zero,
                                // and the listener receives the new value.
                                int currentPosition = getAdapterPosition();
                                if (currentPosition != RecyclerView.NO_POSITION) {
                                    commentAdapter.removeData(currentPosition);
                                    commentAdapter.notifyItemRemoved(currentPosition);
                                }
                                if (chatRecommendBean.commentNums > 0) {
                                    chatRecommendBean.commentNums--;
                                }
                                allCommentTitle.setText("全部评论 " + chatRecommendBean.commentNums);
                                if (chatContentCommentListDialogFragmentListener != null) {
                                    chatContentCommentListDialogFragmentListener.updateCommentNum(chatRecommendBean.commentNums);
                                }
                            } else if ("8010".equals(code)) {
                                startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class));
                                ToastUtil.showToast(getContext(), desc, Toast.LENGTH_SHORT);
                            } else {
                                ToastUtil.showToast(getContext(), desc, Toast.LENGTH_SHORT);
                            }
                        }
                    });
        }

        /**
         * Posts replyContent as a level-2 comment whose parentId is this comment's id; targetId,
         * targetType and toUserId come from the outer bean, not from this comment. Login is
         * required, as in publishComment.
         */
        private void publishReply() {
            if (!MainApplication.isLogin()) {
                startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class));
                ToastUtil.showToast(getActivity().getApplicationContext(), "请先登录", Toast.LENGTH_SHORT);
                return;
            }
            if (23 == bean.targetType) {
                MobclickAgent.onEvent(getContext(), "1082 ");
            } else if (24 == bean.targetType) {
                MobclickAgent.onEvent(getContext(), "1061 ");
            }

            String url = MainApplication.urlNew + "/topic/comments/publish.do";
            Map<String, String> params = new HashMap<>();
            params.put("targetId", "" + chatRecommendBean.targetId);
            params.put("targetType", "" + chatRecommendBean.targetType);
            params.put("userId", MainApplication.userId);
            params.put("toUserId", "" + chatRecommendBean.addUserId);
            params.put("level", "2");
            params.put("content", replyContent);
            params.put("parentId", "" + bean.id);
            CommonParams.addCommonParams(params);
            OkHttpUtils.post()
                    .params(params)
                    .url(url)
                    .build()
                    .connTimeOut(6000)
                    .readTimeOut(6000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.showToast(getContext(), e.getMessage(), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, "onResponse: " + response);
                            String code = JsonUtils.getKeyResult(response, "code");
                            String desc = JsonUtils.getKeyResult(response, "desc");

                            // On success the draft is emptied and the reply count raised locally,
                            // then the saved position is rebound so the reply label and its
                            // visibility update.
                            if ("1000".equals(code)) {  //回复成功
                                replyContent = "";
                                bean.replyNums++;
                                commentAdapter.notifyItemChanged(position);
                            } else if ("8010".equals(code)) {
                                startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class));
                                ToastUtil.showToast(getContext(), desc, Toast.LENGTH_SHORT);
                            } else {
                                ToastUtil.showToast(getContext(), desc, Toast.LENGTH_SHORT);
                            }
                        }
                    });
        }
    }

    /**
     * Sets the listener that is told the new comment total after each successful publish or
     * delete; it may be left unset.
     */
    public void setOnCommonDialogFragmentListener(OnChatContentCommentListDialogFragmentListener chatContentCommentListDialogFragmentListener) {
        this.chatContentCommentListDialogFragmentListener = chatContentCommentListDialogFragmentListener;
    }

    /**
     * Receives the comment total after this dialog has changed it.
     */
    public interface OnChatContentCommentListDialogFragmentListener {
        void updateCommentNum(int commentNum);
    }
}
