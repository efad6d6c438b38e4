/*
 * Lets the user pick or record one video, write up to 500 characters and optionally attach a
 * topic, then publishes it in three chained steps. Tapping publish calls getYouPaiData, which asks
 * /topic/sign.do for a sign and policy for the precomputed fileName. Its success callback calls
 * formUpload, which form-uploads the selected file through UpYun's UploadEngine. The upload's
 * completion callback then calls requestPublishServer, which posts the text, the Base64-encoded
 * upload result and the optional topicId to /topic/publish.do. The fields media, fileName and
 * chatRecommendBean carry state from the picker results into these network steps, and uploadDialog
 * is shown on the publish tap and dismissed on the failure paths and after the final response.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.AuthSignBean;
import com.lanriro.chargingpile.data.ChatRecommendBean;
import com.lanriro.chargingpile.data.PublishItemSerializable;
import com.lanriro.chargingpile.data.VideoUploadResult;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.Base64;
import com.lanriro.chargingpile.util.CommonParams;
import com.lanriro.chargingpile.util.DateUtils;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.util.Util;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.luck.pictureselector.GlideEngine;
import com.umeng.analytics.MobclickAgent;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 发布 视频
 */
public class PublishVideoTopicActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "PublishVideoTopicActivity";

    private TextView mPublishtopicPublish;
    private EditText mPublishtopicCon;
    private ImageView mPublishtopicGv;
    private TextView mPublishtopicChooseTopic, mPublishtopicChoosePreview;
    private TextView mPublishtopicWordNum;
    private ImageView mPublishTopicDe;// 删除话题
    private ImageView mPublishtopicBack;
    /**
     * Read from the "intent_data" extra in initView and dereferenced without a null check, so
     * callers must supply it. Its getFrom() value decides whether a topic is preset and which
     * screen opens after a successful publish.
     */
    private PublishItemSerializable intentData;
    /**
     * 选择图片和视频
     */
    public final static String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/cdz";
    /**
     * Folder under external storage where PictureSelector saves videos recorded with the camera,
     * passed to setOutputCameraPath.
     */
    public final static String IMAGE_CACHE = CACHE_DIR + "/cache/image/";
    /**
     * Built in onActivityResult as "<current date>_<JPush UDID or random>.<extension>". It is set
     * to "" when the picked media has no path, and getYouPaiData refuses to start while it is
     * empty.
     */
    private String fileName;//上传到云平台的文件名
    /**
     * The single selected video. Null means nothing is chosen: the publish button is disabled and
     * the back key exits without confirmation when the text is also empty.
     */
    LocalMedia media;
    private RelativeLayout mItemVideoLl;
    private ImageView mItemVideo;
    private View mItemVideoDelete;
    /**
     * Request code for TopicActivity; onActivityResult accepts the reply only together with result
     * code -100.
     */
    final int reqTopic = 100;//选择话题
    Context mContext;
    /**
     * Currently attached topic; only its topicId is sent. Null means requestPublishServer omits
     * the topicId parameter.
     */
    ChatRecommendBean chatRecommendBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishtopic);
        mContext = this;
        // Created before initView so it already exists when publish is pressed; touches outside it
        // do not dismiss it during the upload.
        uploadDialog = new ProgressDialog(PublishVideoTopicActivity.this);
        uploadDialog.setMessage("视频上传中...");
        uploadDialog.setCanceledOnTouchOutside(false);
        BarColorUtil.initStatusBarColor(this);
        // Listens for the "publish-video-topic-activity" local broadcast; onDestroy unregisters
        // the same receiver instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("publish-video-topic-activity"));
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        intentData = (PublishItemSerializable) intent.getSerializableExtra("intent_data");
        mPublishtopicBack = (ImageView) findViewById(R.id.publishtopic_back);
        mPublishtopicPublish = (TextView) findViewById(R.id.publishtopic_publish);
        mPublishtopicCon = (EditText) findViewById(R.id.publishtopic_con);
        mPublishtopicGv = (ImageView) findViewById(R.id.item_choose_video);
        mPublishtopicChooseTopic = (TextView) findViewById(R.id.publishtopic_choose_topic);
        mPublishtopicChoosePreview = (TextView) findViewById(R.id.publishtopic_choose_preview);
        mPublishtopicWordNum = (TextView) findViewById(R.id.publishtopic_word_num);
        mPublishTopicDe = (ImageView) findViewById(R.id.publishtopic_choose_topic_de);
        mItemVideoLl = (RelativeLayout) findViewById(R.id.item_video_ll);
        mItemVideo = (ImageView) findViewById(R.id.item_video);
        mItemVideoDelete = findViewById(R.id.item_video_delete);
        // Opened from a topic detail page, so the topic is preselected with a bean holding only
        // topicId. Long.parseLong throws NumberFormatException if getTopicId() is not numeric.
        if (intentData.getFrom().equals("from_topic_detail")) {
            chatRecommendBean = new ChatRecommendBean();
            chatRecommendBean.topicId = Long.parseLong(intentData.getTopicId());
            mPublishtopicChooseTopic.setText(intentData.getName());
            mPublishTopicDe.setVisibility(View.VISIBLE);
        }
        mPublishtopicCon.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    MobclickAgent.onEvent(getApplicationContext(), "1007");
                }
            }
        });
        mPublishtopicCon.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is measured on trimmed text, so leading and trailing spaces are not
                // counted. With 503 characters the text is cut to the first 500 and the cursor is
                // placed at the end. That setText fires this watcher again, and the second pass
                // sees 500 characters, so it does not loop.
                String inputStr = mPublishtopicCon.getText().toString().trim();
                if (inputStr.length() > 500) {
                    mPublishtopicCon.setText(inputStr.subSequence(0, 500));
                    mPublishtopicCon.setSelection(500);
                }
                // The button state depends only on media, so typing text alone never enables
                // publishing.
                updatePublishBtn();
                if (TextUtils.isEmpty(inputStr)) {
                    mPublishtopicWordNum.setText("0/500");
                } else {
                    mPublishtopicWordNum.setText(inputStr.length() + "/" + 500);
                }
            }
        });
        mPublishtopicBack.setOnClickListener(this);
        mPublishtopicPublish.setOnClickListener(this);
        mPublishtopicChoosePreview.setOnClickListener(this);
        mPublishtopicChooseTopic.setOnClickListener(this);
        mPublishTopicDe.setOnClickListener(this);
        mItemVideo.setOnClickListener(this);
        mItemVideoDelete.setOnClickListener(this);
        mPublishtopicGv.setOnClickListener(this);
    }

    /**
     * Green and enabled once a video is selected; pale and disabled otherwise. It is called after
     * every text change, after a pick and after a delete.
     */
    private void updatePublishBtn() {
        if (media != null) {
            mPublishtopicPublish.setEnabled(true);
            mPublishtopicPublish.setBackgroundColor(Color.parseColor("#02b637"));
        } else {
            mPublishtopicPublish.setEnabled(false);
            mPublishtopicPublish.setBackgroundColor(Color.parseColor("#9ed3ae"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publishtopic_back://后退
                showDialogToExit();
                break;
            case R.id.publishtopic_choose_topic://选择话题
                MobclickAgent.onEvent(getApplicationContext(), "1031");
                mPublishtopicCon.clearFocus();
                Intent intent = new Intent(PublishVideoTopicActivity.this,
                        TopicActivity.class);
                // The chosen topic comes back in onActivityResult under reqTopic.
                startActivityForResult(intent, reqTopic);
                break;
            case R.id.publishtopic_choose_topic_de:
                MobclickAgent.onEvent(getApplicationContext(), "1034");
                // Restores the placeholder label and drops the topic, so the publish request
                // carries no topicId.
                mPublishtopicChooseTopic.setText("# 选择话题");
                mPublishTopicDe.setVisibility(View.GONE);
                chatRecommendBean = null;
                break;
            case R.id.publishtopic_publish:   // 发布
                // Guards the click even though updatePublishBtn normally keeps the button disabled
                // without media.
                if (media == null) {
                    ToastUtils.showLong("请选择视频！");
                    return;
                }
                MobclickAgent.onEvent(getApplicationContext(), "1035");
                uploadDialog.show();
                // Starts the sign → upload → publish chain. The dialog shown just above is
                // dismissed by that chain.
                getYouPaiData();
                break;
            case R.id.item_choose_video:
                MobclickAgent.onEvent(getApplicationContext(), "1008");
                mPublishtopicCon.clearFocus();
                // Configures the picker for exactly one video (min and max 1), lasting 2–120
                // seconds when taken from the gallery and at most 15 seconds when recorded. Camera
                // output goes to IMAGE_CACHE, and the result returns to onActivityResult with
                // request code 188.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofVideo())
                        // 主题样式设置
                        .imageEngine(GlideEngine.createGlideEngine())
                        .theme(R.style.picture_white_style)
                        // 是否使用微信图片选择风格
                        .isWeChatStyle(false)
                        // 是否使用自定义相机
                        .isUseCustomCamera(true)
                        // 是否分页加载
                        .isPageStrategy(true)
                        .setPictureStyle(Util.getWhiteStyle(this))
                        //使用动画模式
                        .setRecyclerAnimationMode(2)
                        .isMaxSelectEnabledMask(true)
                        //按钮风格
                        .setButtonFeatures(258)
                        // 最多视频选择数
                        .maxVideoSelectNum(1)
                        // 最少视频选择数
                        .minVideoSelectNum(1)
                        // 每行显示个数
                        .imageSpanCount(4)
                        // 是否返回空数据
                        .isReturnEmpty(false)
                        // 是否裁剪长宽，一般情况下false节省时间，不需要裁剪宽高使用
                        .closeAndroidQChangeWH(true)
                        // 是否裁剪视频
                        .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                        // 设置横竖屏显示样式
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        //单(多)选模式
                        .selectionMode(2)
                        // 是否可预览视频
                        .isPreviewVideo(true)
                        // 拍摄保存路径
                        .setOutputCameraPath(IMAGE_CACHE)
                        //是否开启相机功能
                        .isCamera(true)
                        //是否开启缩放功能
                        .isZoomAnim(true)
                        //是否开启压缩功能
                        .isCompress(true)
                        //是否以同步或异步的方式处理
                        .synOrAsy(true)
                        //压缩指定大小下的图片 单位：K
                        .minimumCompressSize(500)
                        //指定视频最大秒
                        .videoMaxSecond(120)
                        //指定视频最小秒
                        .videoMinSecond(2)
                        //指定录制视频秒数
                        .recordVideoSecond(15)
                        //回调
                        .forResult(188);
                break;
            case R.id.item_video:
                //预览视频
                if (media != null) {
                    // Plays the selected video, preferring getAndroidQToPath() when it is
                    // non-empty and falling back to getPath(). getYouPaiData and onActivityResult
                    // use the same rule.
                    PictureSelector.create(PublishVideoTopicActivity.this)
                            .themeStyle(R.style.picture_default_style)
                            .setPictureStyle(Util.getWhiteStyle(this))
                            .externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath())
                                    ? media.getPath() : media.getAndroidQToPath());
                }
                break;
            case R.id.item_video_delete:
                MobclickAgent.onEvent(getApplicationContext(), "1014");
                // Brings back the chooser and clears media, which disables publishing. fileName is
                // left as is and gets rebuilt on the next pick.
                mItemVideoLl.setVisibility(View.GONE);// 视频
                mPublishtopicGv.setVisibility(View.VISIBLE);
                media = null;
                updatePublishBtn();
                break;
            default:
                break;
        }
    }

    ProgressDialog uploadDialog;

    /**
     * Step one: fetch the upload signature. An empty fileName means the last pick had no usable
     * path, so the user is asked to choose again.
     */
    private void getYouPaiData() {
        String url = MainApplication.urlNew + "/topic/sign.do";
        if (TextUtils.isEmpty(fileName)) {
            ToastUtil.showToast(getApplicationContext(), "请重新选择视频", 0);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("fileNames", fileName);
        params.put("targetType", "23");//话题
        CommonParams.addCommonParams(params);
        // Both the connect timeout and the read timeout are 6000 ms. Callbacks update views
        // directly, so they are expected on the main thread.
        OkHttpUtils.post().params(params).url(url).build()
                .connTimeOut(6000).readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call arg0, Exception arg1) {
                        ToastUtil.showToast(getApplicationContext(), "发布失败，请重试", 0);
                        uploadDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String result) {
                        String code = JsonUtils.getKeyResult(result, "code");
                        String desc = JsonUtils.getKeyResult(result, "desc");
                        // "1000" is the success code the server uses here and in
                        // requestPublishServer. Only the first AuthSignBean is used; its sign and
                        // policy are handed to the upload together with the file path, chosen by
                        // the same AndroidQ-path-first rule.
                        if ("1000".equals(code)) {
                            String data = JsonUtils.getKeyResult(result, "data");
                            List<AuthSignBean> list = (List<AuthSignBean>) JsonUtils.parseToObjectList(data, AuthSignBean.class);
                            if (list != null && list.size() > 0) {
                                String sign = list.get(0).sign;
                                String policy = list.get(0).policy;
                                formUpload(TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath(), sign, policy);
                            }
                        } else {
                            // Any other code shows the server's desc text and ends the flow.
                            ToastUtil.showToast(getApplicationContext(), desc, 0);
                            uploadDialog.dismiss();
                        }
                    }

                });
    }

    /**
     * 第二步，传入各项参数，上传文件
     *
     * @param FilePath
     * @param sign
     */
    private void formUpload(String FilePath, String sign, String policy) {
        // Step two: the file path comes from getYouPaiData, and sign and policy come from the sign
        // response.
        File mFile = new File(FilePath);
        // Passed to the upload engine but does nothing, so no upload progress is displayed.
        final UpProgressListener progressListener = new UpProgressListener() {
            @Override
            public void onRequestProgress(long bytesWrite, long contentLength) {
            }
        };

        final UpCompleteListener completeListener = new UpCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, String result) {
                // The raw upload result is wrapped in VideoUploadResult. Its formatted form is
                // enclosed in brackets, which makes a one-element JSON array for the publish
                // request.
                if (isSuccess) {
                    VideoUploadResult bean = new VideoUploadResult(result);
                    //上传成功，开始提交发布内容
                    requestPublishServer("[" + bean.formatResult() + "]");
                } else {
                    // An upload failure shows a retry toast, closes the dialog and logs an
                    // analytics event; nothing is retried automatically.
                    ToastUtil.showToast(getApplicationContext(), "发布失败，请重试", 0);
                    uploadDialog.dismiss();
                    MobclickAgent.onEvent(getApplicationContext(), "1037");
                    //上传失败
                }
            }
        };
        // 表单上传（若表单上传，可设置上传进度回调）
        UploadEngine.getInstance().formUpload(mFile, policy, "d1evvideo01", sign, completeListener, progressListener);
    }

    /**
     * Step three: submit the post. Here json is the bracketed upload result built in formUpload.
     */
    private void requestPublishServer(String json) {
        String url = MainApplication.urlNew + "/topic/publish.do";
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", mPublishtopicCon.getText().toString().trim());
        // The JSON bytes are Base64-encoded, and replaceAll strips every whitespace character,
        // including any line breaks, from the encoded string.
        params.put("urls", Base64.encode(json.getBytes()).replaceAll("\\s*", ""));
        if (chatRecommendBean != null) {
            params.put("topicId", chatRecommendBean.topicId + "");
        }
        params.put("targetType", "23");//话题
        CommonParams.addCommonParams(params);
        OkHttpUtils.post().params(params).url(url).build()
                .connTimeOut(6000).readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call arg0, Exception arg1) {
                        ToastUtil.showToast(getApplicationContext(), "发布失败，请重试", 0);
                        uploadDialog.dismiss();
                        MobclickAgent.onEvent(getApplicationContext(), "1037");
                    }

                    @Override
                    public void onResponse(String result) {
                        String code = JsonUtils.getKeyResult(result, "code");
                        String desc = JsonUtils.getKeyResult(result, "desc");
                        if ("1000".equals(code)) {
                            ToastUtil.showToast(getApplicationContext(), "发布成功", 0);
                            // On success, the chat home screen is opened when this page was
                            // entered from it; otherwise the topic detail screen is opened. This
                            // activity itself is not finished here.
                            if (intentData.getFrom().equals("from_chat_home")) {
                                startActivity(new Intent(getApplicationContext(), ChatActivity.class));
                            } else {
                                startActivity(new Intent(getApplicationContext(), TopicDetailActivity.class));
                            }
                            MobclickAgent.onEvent(getApplicationContext(), "1036");
                        } else {
                            ToastUtil.showToast(getApplicationContext(), desc, 0);
                            MobclickAgent.onEvent(getApplicationContext(), "1037");
                        }
                        // Runs for both success and error codes, so the dialog always closes once
                        // the server answers.
                        uploadDialog.dismiss();
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -100 is the result code TopicActivity returns with a "topic" extra. data is dereferenced
        // directly, and a null topic leaves the label unchanged.
        if (requestCode == reqTopic && resultCode == -100) {
            chatRecommendBean = (ChatRecommendBean) data
                    .getSerializableExtra("topic");
            if (chatRecommendBean != null) {
                mPublishtopicChooseTopic.setText(Html.fromHtml(chatRecommendBean.name));
                mPublishTopicDe.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 图片/视频 选择
         */
        if (requestCode == 188 && resultCode == RESULT_OK) {
            // Only the first entry is used, matching maxVideoSelectNum(1).
            List<LocalMedia> mSelectList = PictureSelector.obtainMultipleResult(data);
            if (mSelectList != null && mSelectList.size() > 0) {
                MobclickAgent.onEvent(getApplicationContext(), "1010");
                // 图片/视频选择结果回调
                media = mSelectList.get(0);

                // Builds the upload name. For example, a date string D, a non-empty UDID U and the
                // path ".../v.mp4" give "D_U.mp4". When the UDID is empty, Util.getRandom(15)
                // supplies the middle part instead.
                String uid = JPushInterface.getUdid(MainApplication.context);

                fileName = DateUtils.getSimpleCurrentDate();
                if (TextUtils.isEmpty(uid)) {
                    fileName = fileName + "_" + Util.getRandom(15);
                } else {
                    fileName = fileName + "_" + uid;
                }
                String path;
                if (TextUtils.isEmpty(media.getAndroidQToPath())) {
                    path = media.getPath();
                } else {
                    path = media.getAndroidQToPath();
                }
                // With no path, fileName is cleared so a later publish stops in getYouPaiData, and
                // the method returns below before touching the views.
                if (TextUtils.isEmpty(path)) {
                    fileName = "";
                } else {
                    int startIndex_ = path.lastIndexOf(".");
                    String prefix_ = path.substring(startIndex_ + 1);
                    fileName += "." + prefix_;
                }
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                // Shows a center-cropped thumbnail and swaps the chooser for the video block. The
                // isDestroyed check comes first because Glide refuses to load into a destroyed
                // activity.
                if (fileIsExists(path)) {
                    if (isDestroyed()) return;
                    RequestOptions options = new RequestOptions()
                            .centerCrop();
                    Glide.with(this).load(Uri.fromFile(new File(path))).apply(options).into(mItemVideo);
                    mItemVideoLl.setVisibility(View.VISIBLE);// 视频
                    mPublishtopicGv.setVisibility(View.GONE);
                    updatePublishBtn();
                } else {
                    // A missing file only logs. media stays set, but the chooser remains visible.
                    Log.e("yopic", "文件可能不存在了~");
                    return;
                }

                // 例如 LocalMedia 里面返回三种path
                // 1.media.getPath(); 为原图path
                // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                Log.e("yopic", "TEST===> video path = " + media.getPath() + ",  compressPath = " + media.getCompressPath()
                        + ", height = " + media.getHeight() + ", width = " + media.getWidth());
            }
        }
    }

    /**
     * Returns true only for a non-empty path whose File reports exists(). Any exception thrown
     * while checking yields false.
     */
    public static boolean fileIsExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        boolean result;
        try {
            File f = new File(path);
            result = f.exists();
        } catch (Exception e) {
            return false;
        }
        if (!result) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so Umeng can track this page's sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Turns picker status messages into analytics events. Any other or missing "message" value is
     * ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            if ("take_video".equals(message)) {
                MobclickAgent.onEvent(context, "1009");
            } else if ("preview_video".equals(message)) {
                MobclickAgent.onEvent(context, "1011");
            } else if ("finish_preview_video".equals(message)) {
                MobclickAgent.onEvent(context, "1012");
            } else if ("cancel_choosed_video".equals(message)) {
                MobclickAgent.onEvent(context, "1013");
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate before the activity is torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void showDialogToExit() {
        // Leaves at once when the trimmed text is empty and no video is chosen. Otherwise a
        // non-cancelable dialog asks first, and "继续编辑" just closes the dialog.
        if (mPublishtopicCon.getText().toString().trim().length() <= 0 && media == null) {
            MobclickAgent.onEvent(getApplicationContext(), "1006");
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("离开发布页");
            builder.setMessage("小主您是否要离开发布页呢?");
            builder.setCancelable(false);
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MobclickAgent.onEvent(getApplicationContext(), "1006");
                    finish();
                }
            });
            builder.setNegativeButton("继续编辑", null);
            builder.create().show();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed on key-up and routed through the exit confirmation. Every other
        // key returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialogToExit();
            return true;
        }
        return false;
    }


}
