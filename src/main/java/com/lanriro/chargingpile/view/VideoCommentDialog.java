/*
 * Shows a bottom sheet that lists comments for one target taken from a ChatRecommendBean and lets
 * a logged-in user post a new top-level comment to it. onCreate inflates the layout and, through
 * initView, wires the list, text watcher and click handlers. getData then calls setComment, whose
 * HTTP GET fills the shared adapter and updates the title count and the progress, empty and
 * network-error panels. Clicking publish checks the input and calls publishComment, whose POST
 * response appends the new comment to the same adapter and updates the title. The fetch callbacks
 * touch views created in onCreate, so getData belongs after the dialog has been shown.
 */
package com.lanriro.chargingpile.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.LoginActivity;
import com.lanriro.chargingpile.adapter.VideoCommentAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.ChatRecommendBean;
import com.lanriro.chargingpile.data.VideoCommentBean;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class VideoCommentDialog extends Dialog implements View.OnClickListener {
    private View showCommentClose;
    private TextView showCommentTitle;
    private RecyclerView showCommentLv;
    private EditText showCommentEd;
    private TextView showCommentPublish;
    private ChatRecommendBean talkRecommendBean;
    private Context context;
    private LinearLayout show_comment_progress_ll;
    private LinearLayout show_comment_network_ll;
    private VideoCommentAdapter videoCommentAdapter;
    private TextView show_comment_no;

    /**
     * Kept from construction so hideKeyboard can close the soft keyboard after a successful post.
     */
    InputMethodManager imm;

    public VideoCommentDialog(Context context, ChatRecommendBean talkRecommendBean) {
        super(context, R.style.bottomDialogStyle);
        this.context = context;
        this.talkRecommendBean = talkRecommendBean;
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View currentView = LayoutInflater.from(context).inflate(R.layout.view_show_comment, null);
        initView(currentView);
        setContentView(currentView);
        Window dialogWindow = getWindow();
        // Anchors the window to the bottom edge; with the width set to match parent below, the
        // sheet spans the full screen width and its height follows the content.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
    }


    public void getData() {
        long targetId = talkRecommendBean.targetId;
        int targetType = talkRecommendBean.targetType;
        // Flag 0 makes the response handler clear the adapter before adding the fetched comments,
        // so getData always rebuilds the list.
        int flag = 0;
        setComment(targetType, targetId, flag);
    }

    /**
     * Requests comments for the given target with connect and read timeouts of 6000; flag is sent
     * to the server and also decides locally whether the adapter is cleared first (0) or the
     * results are appended (any other value), and user_id is added only when logged in.
     */
    public void setComment(final int targetType, final long targetId, final int flag) {
        String url = MainApplication.urlNew + "/topic/comments/list.do";
        Map<String, String> maps = new HashMap<>();
        maps.put("targetType", targetType + "");
        maps.put("targetId", targetId + "");
        maps.put("flag", flag + "");
        if (MainApplication.isLogin()) {
            maps.put("user_id", MainApplication.userId);
        }
        OkHttpUtils.get()
                .params(maps)
                .url(url)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On a request failure the spinner is replaced by the network-error panel,
                        // whose retry button reloads through onClick.
                        show_comment_progress_ll.setVisibility(View.GONE);
                        show_comment_network_ll.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(String response) {
                        String code = JsonUtils.getKeyResult(response, "code");
                        // Only a response code of "1000" counts as success; for any other code the
                        // list is left as it is and only the progress panel is hidden below.
                        if ("1000".equals(code)) {
                            String dataResult = JsonUtils.getKeyResult(response, "data");
                            List<VideoCommentBean> videoCommentBeanList = JsonUtils.parseToObjectList(dataResult, VideoCommentBean.class);

                            if (videoCommentAdapter != null) {
                                if (0 == flag) {
                                    videoCommentAdapter.cleanData();
                                }
                                // An empty result shows the "no comments" view and leaves the
                                // adapter unchanged, so with flag 0 the list ends up empty.
                                if (videoCommentBeanList.size() == 0) {
                                    show_comment_no.setVisibility(View.VISIBLE);
                                } else {
                                    videoCommentAdapter.addData(videoCommentBeanList);
                                }
                            }
                            // The title shows the adapter's total count, e.g. "全部评论 12" (all
                            // comments 12) for 12 comments; a count of 0 leaves the title text
                            // from the layout in place.
                            if (videoCommentAdapter.getAllCount() > 0) {
                                showCommentTitle.setText("全部评论 " + videoCommentAdapter.getAllCount());
                            }
                        }
                        // Runs for both success and non-success codes, so the spinner is hidden
                        // once any response arrives.
                        show_comment_progress_ll.setVisibility(View.GONE);
                    }
                });
    }

    private void initView(View view) {
        show_comment_no = view.findViewById(R.id.show_comment_no);
        show_comment_progress_ll = view.findViewById(R.id.show_comment_progress_ll);
        show_comment_network_ll = view.findViewById(R.id.show_comment_network_ll);
        showCommentTitle = view.findViewById(R.id.show_comment_title);
        showCommentClose = view.findViewById(R.id.show_comment_close);
        showCommentLv = (RecyclerView) view.findViewById(R.id.show_comment_lv);
        showCommentEd = view.findViewById(R.id.show_comment_ed);
        showCommentPublish = view.findViewById(R.id.show_comment_publish);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        showCommentLv.setLayoutManager(layoutManager);
        view.findViewById(R.id.show_comment_network_retry).setOnClickListener(this);
        // The progress panel is visible from creation until the first request finishes, so it
        // already shows before getData is called.
        show_comment_progress_ll.setVisibility(View.VISIBLE);

        showCommentEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check runs after every edit: typing the 201st character raises the toast and
                // switches the text color, and deleting back to 200 restores the normal color.
                int length = s.length();
                if (length > 200) {
                    Toast.makeText(context, "评论最多200字，请删减后再发布", Toast.LENGTH_SHORT).show();
                    showCommentEd.setTextColor(Color.parseColor("#E90A0A"));
                } else {
                    showCommentEd.setTextColor(Color.parseColor("#ffffff"));
                }
                // The publish button color only reflects whether any text is present, including
                // whitespace-only text that the publish handler rejects after trimming.
                if (length > 0) {
                    showCommentPublish.setTextColor(Color.parseColor("#00EDB2"));
                } else {
                    showCommentPublish.setTextColor(Color.parseColor("#7E7E7E"));
                }
            }
        });

        videoCommentAdapter = new VideoCommentAdapter(context);
        showCommentLv.setAdapter(videoCommentAdapter);

        showCommentClose.setOnClickListener(this);
        showCommentPublish.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_comment_close:
                dismiss();
                break;
            case R.id.show_comment_network_retry:
                // Retry swaps the error panel back to the spinner and reloads with flag 0, so the
                // list is rebuilt from scratch.
                show_comment_progress_ll.setVisibility(View.VISIBLE);
                show_comment_network_ll.setVisibility(View.GONE);
                setComment(talkRecommendBean.targetType, talkRecommendBean.targetId, 0);
                break;
            case R.id.show_comment_publish:
                // Publishing requires login; otherwise the user is sent to LoginActivity and no
                // request is made.
                if (MainApplication.isLogin()) {
                    String commentContent = showCommentEd.getText().toString().trim();
                    // Content is trimmed first, so input made only of spaces counts as empty.
                    if (TextUtils.isEmpty(commentContent)) {
                        Toast.makeText(context, "请输入评论内容！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    long targetId = talkRecommendBean.targetId;
                    int targetType = talkRecommendBean.targetType;
                    // These fixed values post a top-level comment: level 1 and "0" for the target
                    // user, the parent and the replied-to comment.
                    String toUserId = "0";
                    String parentId = "0";
                    int level = 1;
                    String toCommentsId = "0";
                    publishComment(commentContent, targetId, targetType, toUserId, parentId, level, toCommentsId);
                } else {
                    Toast.makeText(context, "请登录！", Toast.LENGTH_SHORT).show();
                    context.startActivity(new Intent(context, LoginActivity.class));
                }

                break;
        }
    }


    private void publishComment(String content, long targetId, int targetType, String toUserId, String parentId, int level, String toCommentsId) {
        String url = MainApplication.urlNew + "/topic/comments/publish.do";
        Map<String, String> maps = new HashMap<>();
        maps.put("targetType", targetType + "");
        maps.put("targetId", targetId + "");
        maps.put("toUserId", toUserId);
        maps.put("parentId", parentId);
        maps.put("level", level + "");
        maps.put("toCommentsId", toCommentsId);
        maps.put("content", content);
        maps.put("appToken", ProfileManager.getInstance().getKeyMessageToken(context) + "");
        maps.put("userId", MainApplication.userId);
        if (MainApplication.isLogin()) {
            maps.put("userId", MainApplication.userId);
        }
        OkHttpUtils.post()
                .params(maps)
                .url(url)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast(context, "请求失败，请重试", 0);
                    }

                    @Override
                    public void onResponse(String response) {
                        String code = JsonUtils.getKeyResult(response, "code");
                        // On success the server returns the stored comment, which is parsed and
                        // appended so the list updates without a reload.
                        if ("1000".equals(code)) {
                            String dataInfor = JsonUtils.getKeyResult(response, "data");
                            VideoCommentBean videoCommentBean = JsonUtils.parseToObjectBean(dataInfor, VideoCommentBean.class);
                            ToastUtil.showToast(context, "评论成功！", 0);
                            // Clearing the field also fires the text watcher, which returns the
                            // publish button to its empty-state color.
                            showCommentEd.setText("");
                            hideKeyboard(showCommentPublish);
                            if (videoCommentAdapter != null) {
                                videoCommentAdapter.addDataSingle(videoCommentBean);
                                // After the append the title uses the adapter's item count, e.g.
                                // one new comment on an empty list gives "全部评论 1" and hides the
                                // "no comments" view.
                                int itemCount = videoCommentAdapter.getItemCount();
                                if (itemCount > 0) {
                                    showCommentTitle.setText("全部评论 " + itemCount);
                                    show_comment_no.setVisibility(View.GONE);
                                } else {
                                    showCommentTitle.setText("全部评论 0");
                                }
                            }

                        } else {
                            // For a non-success code the server's "desc" text is shown as the
                            // toast.
                            String desc = JsonUtils.getKeyResult(response, "desc");
                            ToastUtil.showToast(context, desc, 0);
                        }
                    }
                });


    }


    /**
     * Hides the soft keyboard only when the input method is active for focusView and returns
     * whether it did; restartInput then resets the input connection of that view.
     */
    public boolean hideKeyboard(View focusView) {
        if (imm.isActive(focusView)) {
            getCurrentFocus().requestFocus();
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm.restartInput(focusView);
            return true;

        }
        return false;
    }

}
