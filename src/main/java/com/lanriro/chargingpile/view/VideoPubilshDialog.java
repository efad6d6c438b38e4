/*
 * Shows a bottom sheet describing one published video from a ChatRecommendBean: its topic, title,
 * and the author's avatar and nickname. onCreate reads the bean to fill or hide the views, loads
 * the avatar with Picasso, then pins the window full width at the bottom, and the close button
 * dismisses it. show() refuses to display when no bean was given, which also keeps onCreate from
 * being reached through show with a null bean.
 */
package com.lanriro.chargingpile.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.data.ChatRecommendBean;
import com.lanriro.chargingpile.util.CircleTransform;
import com.squareup.picasso.Picasso;

public class VideoPubilshDialog extends Dialog implements View.OnClickListener {
    private View videoPublishClose;
    private LinearLayout videoPublishTopic;
    private ChatRecommendBean talkRecommendBean;
    private TextView videoPublishTopicCon;
    private TextView videoPublishCon;
    private LinearLayout videoPublishUserLl;
    private ImageView videoPublishUserAvatar;
    private TextView videoPublishUserName;
    private Context context;

    public VideoPubilshDialog(Context context, ChatRecommendBean sVRecommendBean) {
        super(context, R.style.bottomDialogStyle);
        this.talkRecommendBean = sVRecommendBean;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View currentView = LayoutInflater.from(context).inflate(R.layout.sv_video_publish_info, null);
        this.videoPublishClose = currentView.findViewById(R.id.video_publish_close);
        this.videoPublishTopic = (LinearLayout) currentView.findViewById(R.id.video_publish_topic);
        this.videoPublishTopicCon = (TextView) currentView.findViewById(R.id.video_publish_topic_con);
        this.videoPublishCon = (TextView) currentView.findViewById(R.id.video_publish_con);
        this.videoPublishUserLl = (LinearLayout) currentView.findViewById(R.id.video_publish_user_ll);
        this.videoPublishUserAvatar = (ImageView) currentView.findViewById(R.id.video_publish_user_avatar);
        this.videoPublishUserName = (TextView) currentView.findViewById(R.id.video_publish_user_name);
        videoPublishClose.setOnClickListener(this);
        String topicName = talkRecommendBean.topicName;
        // The topic row is hidden when the topic name is null or empty, and shown with the name
        // otherwise.
        if (TextUtils.isEmpty(topicName)) {
            videoPublishTopic.setVisibility(View.GONE);
        } else {
            videoPublishTopic.setVisibility(View.VISIBLE);
            videoPublishTopicCon.setText(topicName);
        }

        // A null or empty title leaves the layout's own text in place rather than clearing it.
        if (!TextUtils.isEmpty(talkRecommendBean.title)) {
            videoPublishCon.setText(talkRecommendBean.title);
        }

        // Without an avatar URL the default face drawable is loaded instead; in both branches the
        // same drawable serves as placeholder and error image, and the result goes through
        // CircleTransform before being set on the avatar view.
        if (TextUtils.isEmpty(talkRecommendBean.headImgUrl)) {
            Picasso.with(context).load(R.drawable.icon_face2_0).placeholder(R.drawable.icon_face2_0).error(R.drawable.icon_face2_0).transform(new CircleTransform()).into(videoPublishUserAvatar);
        } else {
            Picasso.with(context).load(talkRecommendBean.headImgUrl).placeholder(R.drawable.icon_face2_0).error(R.drawable.icon_face2_0).transform(new CircleTransform()).into(videoPublishUserAvatar);
        }
        videoPublishUserName.setText(talkRecommendBean.nickName);
        // The views can be filled before setContentView because they are found on the inflated
        // view, not through the dialog window.
        setContentView(currentView);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_publish_close:
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        // Without a bean nothing is displayed and the call returns silently.
        if (talkRecommendBean == null) {
            return;
        }
        super.show();

    }



}
