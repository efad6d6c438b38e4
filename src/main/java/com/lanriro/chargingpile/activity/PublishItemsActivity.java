/*
 * Shows a chooser for publishing a picture topic, a video topic or a question. The caller supplies
 * a PublishItemSerializable under "intent_data", and its origin decides which options appear and
 * which analytics events fire. Each publish option first goes through checkPublishRadio, which
 * lets the user continue only once the rule checkbox is ticked. The checkbox state lives in
 * publishRadioSelected: initView seeds it from a value stored through ProfileManager, and
 * publishRadioClick flips it. The close icon, the back arrow and the system back key all end in
 * backOperate, which logs an event and finishes.
 */
package com.lanriro.chargingpile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.PublishItemSerializable;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.umeng.analytics.MobclickAgent;

public class PublishItemsActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = "PublishItemsActivity";

    private LinearLayout mPublishPicture;
    private LinearLayout mPublishVideo;
    private LinearLayout mPublishQa;
    private ImageView mShareScanIcon;
    private TextView mRulePublish;
    private ImageView mSharePublishClose;
    private RelativeLayout mBottomView;
    /**
     * Origin data from the caller, forwarded under the same key to the picture and video publish
     * screens.
     */
    private PublishItemSerializable serializable;

    /**
     * Origin markers compared against serializable.getFrom(); FROM_TOPIC_DETAIL hides the question
     * option and switches the event ids that are logged.
     */
    public static final String FROM_TOPIC_DETAIL = "from_topic_detail";
    public static final String FROM_CHAT_HOME = "from_chat_home";
    private ImageView publish_radio;
    /**
     * In-memory checkbox state that gates every publish option; it is set in initView before any
     * click can read it.
     */
    private boolean publishRadioSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_items);
        BarColorUtil.initStatusBarColor(PublishItemsActivity.this);
        initView();

    }

    private void initView() {
        // Precondition: the launching intent must carry "intent_data" with a non-null origin,
        // because both are dereferenced right below and again in the click and back handlers.
        serializable = (PublishItemSerializable)getIntent().getSerializableExtra("intent_data");
        mBottomView = (RelativeLayout) findViewById(R.id.bottom_view);
        mRulePublish = (TextView) findViewById(R.id.rule_publish);
        mSharePublishClose = (ImageView) findViewById(R.id.share_publish_close);
        mPublishPicture = (LinearLayout) findViewById(R.id.publish_picture);
        mPublishVideo = (LinearLayout) findViewById(R.id.publish_video);
        mPublishQa = (LinearLayout) findViewById(R.id.publish_qa);
        // Coming from a topic detail hides the question entry, so the publish_qa click case is
        // only reachable from other origins.
        if (serializable.getFrom().equals(FROM_TOPIC_DETAIL)){
            mPublishQa.setVisibility(View.GONE);
        }

        mShareScanIcon = (ImageView) findViewById(R.id.share_scan_icon);
        publish_radio = findViewById(R.id.publish_radio);

        mSharePublishClose.setOnClickListener(this);
        mPublishPicture.setOnClickListener(this);
        mRulePublish.setOnClickListener(this);
        mPublishVideo.setOnClickListener(this);
        mPublishQa.setOnClickListener(this);
        publish_radio.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        // The rule checkbox starts checked once the user has agreed before
        String clickedUserPublishRole = ProfileManager.getInstance().getClickedUserPublishRole(getApplicationContext());
        // Any non-empty stored value counts as earlier agreement; its content is never checked.
        if (TextUtils.isEmpty(clickedUserPublishRole)) {
            publish_radio.setImageDrawable(getResources().getDrawable(R.drawable.radio_unselected));
            publishRadioSelected = false;
        } else {
            publish_radio.setImageDrawable(getResources().getDrawable(R.drawable.radio_selected));
            publishRadioSelected = true;
        }

    }

    @Override
    public void onClick(View v) {
        // A single Intent is built per click and used by whichever case starts a screen.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.share_publish_close:
                backOperate();
                break;
            case R.id.iv_back:
                backOperate();
                break;
            case R.id.publish_radio:
                publishRadioClick();
                break;
            case R.id.publish_picture:
                // The event id depends on the origin, so the same button is counted separately per
                // caller, for example a topic-detail origin logs a different id than a chat-home
                // one.
                if (checkPublishRadio()) {
                    if (FROM_TOPIC_DETAIL.equals(serializable.getFrom())) {
                        MobclickAgent.onEvent(getApplicationContext(), "1043");
                    } else {
                        MobclickAgent.onEvent(getApplicationContext(), "1038");
                    }
                    intent.setClass(this, PublishPicTopicActivity.class);
                    intent.putExtra("intent_data", serializable);
                    startActivity(intent);
                }
                break;
            case R.id.publish_qa:
                // The question flow starts without the origin data, unlike the picture and video
                // flows.
                if (checkPublishRadio()) {
                    MobclickAgent.onEvent(getApplicationContext(), "1039");
                    intent.setClass(this, EditQuestionOneActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.publish_video:
                if (checkPublishRadio()) {
                    if (FROM_TOPIC_DETAIL.equals(serializable.getFrom())) {
                        MobclickAgent.onEvent(getApplicationContext(), "1042");
                    } else {
                        MobclickAgent.onEvent(getApplicationContext(), "1005");
                    }
                    intent.setClass(this, PublishVideoTopicActivity.class);
                    intent.putExtra("intent_data", serializable);
                    startActivity(intent);
                }
                break;
            case R.id.rule_publish:
                // The rules page address is the application's base URL plus a fixed path, opened
                // in the in-app web view.
                intent.setClass(this, MyWebViewActivity.class)
                        .putExtra("url", MainApplication.urlNew + "/topic/rule.do");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the box is ticked. Otherwise it shows a non-cancelable dialog whose
     * button only closes it, so the user must tick the box and tap the option again.
     */
    private boolean checkPublishRadio() {
        if (!publishRadioSelected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("请先阅读《用户发布内容规则》，再分享内容，勾选后，默认同意该规则。");
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.show();
            return false;
        }
        return true;
    }

    private void publishRadioClick() {
        publishRadioSelected = !publishRadioSelected;
        if (publishRadioSelected) {
            publish_radio.setImageDrawable(getResources().getDrawable(R.drawable.radio_selected));
            // Agreement is stored only the first time the box is ticked. Unticking changes just
            // the in-memory flag, so the box starts checked again on the next launch.
            if (TextUtils.isEmpty(ProfileManager.getInstance().getClickedUserPublishRole(getApplicationContext()))) {
                ProfileManager.getInstance().setClickedUserPublishRole(getApplicationContext(), "click");
            }
        } else {
            publish_radio.setImageDrawable(getResources().getDrawable(R.drawable.radio_unselected));
        }
    }

    /**
     * Routing the system back key through backOperate makes it log the same close event as the
     * on-screen buttons.
     */
    @Override
    public void onBackPressed() {
        backOperate();
    }

    private void backOperate(){
        // One event is logged per origin, then the screen finishes without setting a result.
        if (FROM_TOPIC_DETAIL.equals(serializable.getFrom())) {
            MobclickAgent.onEvent(getApplicationContext(), "1044");
        } else {
            MobclickAgent.onEvent(getApplicationContext(), "1040");
        }
        finish();
    }
}
