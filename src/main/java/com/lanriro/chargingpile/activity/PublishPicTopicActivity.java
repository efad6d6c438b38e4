/*
 * Lets a user compose a post of up to nine images, up to 500 characters of text and an optional
 * topic, and then publish it. Images picked through Matisse are decoded, rotated, shrunk and named
 * on an IO thread. They are then appended to the static list Bimp.tempSelectBitmap, which the
 * inner GridAdapter reads to draw its cells. Publishing runs as a chain: the tv_right click calls
 * getYouPaiData, whose sign response starts one formUpload per image, and the last successful
 * upload calls requestPublishServer. Bimp.tempSelectBitmap and Bimp.max are static state that
 * outlives the activity, so onDestroy resets them.
 */
package com.lanriro.chargingpile.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.jpush.android.api.JPushInterface;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.AuthSignBean;
import com.lanriro.chargingpile.data.ChatRecommendBean;
import com.lanriro.chargingpile.data.PhotoUploadResult;
import com.lanriro.chargingpile.data.PublishItemSerializable;
import com.lanriro.chargingpile.data.UploadPic;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.Base64;
import com.lanriro.chargingpile.util.Bimp;
import com.lanriro.chargingpile.util.CommonParams;
import com.lanriro.chargingpile.util.DateUtils;
import com.lanriro.chargingpile.util.DensityUtil;
import com.lanriro.chargingpile.util.FileUtils;
import com.lanriro.chargingpile.util.ImageItem;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.PublicWay;
import com.lanriro.chargingpile.util.Res;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.util.Util;
import com.luck.picture.lib.tools.ScreenUtils;
import com.umeng.analytics.MobclickAgent;
import com.upyun.library.common.ParallelUploader;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is its own click listener for the back arrow and the topic views, and receives
 * EasyPermissions callbacks that onRequestPermissionsResult forwards to it.
 */
public class PublishPicTopicActivity extends Activity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private static final String TAG = "PublishPicTopicActivity";
    /**
     * Request code passed with the camera intent in photo() and checked again in onActivityResult.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 相册选区
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * Upper limit on selected images. The grid shows one extra add cell until this many are
     * chosen, and callGallery lets Matisse pick only the remainder.
     */
    private static final int PIC_NUM = 9;
    private GridView noScrollgridview;
    private GridAdapter adapter;

    private PopupWindow pop = null;
    private LinearLayout ll_popup;

    Bitmap bm = null;
    // 自定义相机拍照后路径

    private static String PHOTO_FILE_NAME = "";
    // 自定义裁剪保存路径

    private static final String PHOTO_FILE_PATH = getPath(
            Environment.getExternalStorageDirectory() + "/cdz");
    private Animation animation;
    LoadingDialog dialog;
    private ImageView point;
    private EditText et_context;
    // 路径
    private File tempFile;
    /**
     * Side length in pixels of each square grid cell, set in initView as a third of the screen
     * width minus 50dp.
     */
    private int itemWidth;
    /**
     * Request code for the Matisse picker; its results go to insertImagesSync through
     * onActivityResult.
     */
    public static final int REQUEST_CODE_CHOOSE = 342;
    private RelativeLayout rl_point;
    String json;
    private TextView tv_point, tv_right;
    private ImageView ivBack;
    List<UploadPic> list;
    /**
     * Request code for TopicActivity. A result is taken only when the returned resultCode is -100.
     */
    final int reqTopic = 100;
    /**
     * Topic to attach to the post. Null means no topic, and requestPublishServer then leaves out
     * the topicId parameter.
     */
    ChatRecommendBean chatRecommendBean = null;
    private TextView mPublishtopicChooseTopic;//选择话题
    private ImageView mPublishTopicDe;//选择话题 x 按钮

    private TextView publishtopic_choose_topic;  //选择话题
    private TextView publishtopic_word_num;   //字数
    private TextView tvSubmit;
    private LinearLayout ll_contact;
    private String userContact;

    InputMethodManager imm;
    private PublishItemSerializable intentData;
    private int screenWidth;
    private static final int RC_ALBUM_PERM = 123;
    /**
     * Shown from the publish click until the chain ends. formUpload also updates its progress
     * value.
     */
    private ProgressDialog uploadDialog;//弹框
    private ProgressDialog insertDialog;//弹框
    //发表到又拍云用的常量
    public static String SPACE = "d1evcom01-fs";
    private String topicId = "";
    private String policy = "";
    /**
     * Operator name passed with each sign and policy pair to UploadEngine.formUpload.
     */
    private String OPERATER = "d1evvideo01";

    /**
     * publishCount is the number of uploads expected for the current publish, or -1 once one of
     * them has failed. publishArray holds the formatted results of the successful ones.
     */
    private ArrayList<String> publishArray = new ArrayList<>();
    /**
     * Both callbacks of requestPublishServer set this back to 0 and clear publishArray, so the
     * next publish starts from a clean count.
     */
    private int publishCount = 0;
    private ParallelUploader parallelUploader;

    /**
     * initView runs first because it reads the intent extras and sets imm, and the grid click
     * handler built later in Init uses imm. The camera target file name is built from the current
     * time in seconds, as "android<seconds>.jpg". getFile creates that file in the cdz directory
     * ahead of time so the camera app has a place to write.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_picture_content);
        BarColorUtil.initStatusBarColor(this);

        initView();
        Res.init(this);
        PublicWay.activityList.add(this);
        PHOTO_FILE_NAME = "android" + System.currentTimeMillis() / 1000 + ".jpg";
        tempFile = getFile(PHOTO_FILE_PATH + "/" + PHOTO_FILE_NAME);
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        Init();
        initYouPaiYun();

    }

    /**
     * Creates the uploader once. Repeated calls keep the existing instance.
     */
    private void initYouPaiYun() {
        if (parallelUploader == null) {
            parallelUploader = new ParallelUploader();
        }
    }

    /**
     * Expects an "intent_data" extra whose getFrom() is non-null, because the method dereferences
     * it at the end. It also builds the two progress dialogs before any click can show them.
     */
    private void initView() {
        intentData = (PublishItemSerializable) getIntent().getSerializableExtra("intent_data");

        screenWidth = ScreenUtils.getScreenWidth(this);
        int spaceSize = DensityUtil.dip2px(this, 50);
        // For example, a 1080 px wide screen at density 3 gives 50dp = 150 px, so each cell is
        // (1080 - 150) / 3 = 310 px.
        itemWidth = (int) ((screenWidth - spaceSize) / 3f);

        uploadDialog = new ProgressDialog(this);
        uploadDialog.setMessage("图片上传中...");
        uploadDialog.setCanceledOnTouchOutside(false);

        mPublishTopicDe = findViewById(R.id.publishtopic_choose_topic_de);
        mPublishTopicDe.setOnClickListener(this);

        mPublishtopicChooseTopic = findViewById(R.id.publishtopic_choose_topic);
        publishtopic_choose_topic = findViewById(R.id.publishtopic_choose_topic);
        publishtopic_word_num = findViewById(R.id.publishtopic_word_num);
        publishtopic_choose_topic.setOnClickListener(this);

        insertDialog = new ProgressDialog(this);
        insertDialog.setMessage("正在插入图片...");
        insertDialog.setCanceledOnTouchOutside(false);

        tv_right = findViewById(R.id.tv_right);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden through the decor view's window token before the progress
                // dialog covers the screen.
                if (imm.isActive()) {
                    View focusView = PublishPicTopicActivity.this.getWindow().peekDecorView();
                    if (focusView != null) {
                        imm.hideSoftInputFromWindow(focusView.getWindowToken(),
                                0);
                    }
                }
                MobclickAgent.onEvent(getApplicationContext(), "1035");
                // The error branches of the sign request and a failed image upload dismiss this
                // dialog. Otherwise it stays up until the publish request answers.
                uploadDialog.show();
                getYouPaiData();
            }
        });

        rl_point = findViewById(R.id.rl_point);
        tv_point = findViewById(R.id.tv_point);
        animation = AnimationUtils.loadAnimation(this, R.anim.nn);
        point = findViewById(R.id.tv_one);

        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        et_context = findViewById(R.id.et_context);

        et_context.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    MobclickAgent.onEvent(getApplicationContext(), "1023");
                }
            }
        });

        et_context.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The count is taken from the trimmed text, so "  abc " shows 3. Past 500
                // characters the trimmed text is cut to 500 and the caret is placed at the end.
                // The setText call fires this watcher again, and that second pass sees at most 500
                // characters.
                String content = et_context.getText().toString().trim();
                if (content.length() > 500) {
                    et_context.setText(content.subSequence(0, 500));
                    et_context.setSelection(500);
                }
                if (TextUtils.isEmpty(content)) {
                    publishtopic_word_num.setText("0");
                } else {
                    publishtopic_word_num.setText(content.length() + "");
                }
            }
        });
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Opening from a topic detail page preselects that topic and shows its clear button.
        // Long.parseLong throws if the passed topic id is not numeric.
        if (intentData.getFrom().equals("from_topic_detail")) {
            chatRecommendBean = new ChatRecommendBean();
            chatRecommendBean.topicId = Long.parseLong(intentData.getTopicId());
            mPublishtopicChooseTopic.setText(intentData.getName());
            mPublishTopicDe.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins every selected image's fName with commas in list order, for example "a.jpg,b.png", and
     * asks the sign endpoint for one sign and policy per file. The i-th returned entry is paired
     * by index with the i-th selected image. The response must therefore keep the request order
     * and hold no more entries than there are images, or get(i) throws. Uploads start only for a
     * "1000" code with a non-empty list.
     */
    private void getYouPaiData() {
        String filename = "";
        if (Bimp.tempSelectBitmap == null) return;
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            ImageItem item = Bimp.tempSelectBitmap.get(i);
            if (TextUtils.isEmpty(filename)) {
                filename = item.fName;
            } else {
                filename = filename + "," + item.fName;
            }
        }
        String path = MainApplication.urlNew + "/topic/sign.do";
        Map<String, String> params = new HashMap<>();
        params.put("fileNames", filename);
        params.put("targetType", "24");
        CommonParams.addCommonParams(params);
        OkHttpUtils.post()
                .params(params)
                .url(path)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        MobclickAgent.onEvent(getApplicationContext(), "1037");
                        uploadDialog.dismiss();
                        ToastUtil.showToast(getApplicationContext(), e.getMessage(), 0);
                    }

                    @Override
                    public void onResponse(String response) {
                        String code = JsonUtils.getKeyResult(response, "code");
                        String desc = JsonUtils.getKeyResult(response, "desc");
                        if ("1000".equals(code)) {
                            String data = JsonUtils.getKeyResult(response, "data");
                            List<AuthSignBean> result = JsonUtils.parseToObjectList(data, AuthSignBean.class);
                            if (result != null && result.size() > 0) {
                                // The counters are reset before any upload starts, because every
                                // completion listener compares publishArray's size against
                                // publishCount.
                                publishArray.clear();
                                publishCount = result.size();
                                for (int i = 0; i < publishCount; i++) {
                                    String sign = result.get(i).sign;
                                    String policy = result.get(i).policy;
                                    formUpload(Bimp.tempSelectBitmap.get(i).getFile(), sign, policy);
                                }
                            }
                        } else if ("8010".equals(code)) {
                            MobclickAgent.onEvent(getApplicationContext(), "1037");
                            uploadDialog.dismiss();
                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                            ToastUtil.showToast(getApplicationContext(), desc, 0);
                        } else {
                            MobclickAgent.onEvent(getApplicationContext(), "1037");
                            uploadDialog.dismiss();
                            ToastUtil.showToast(getApplicationContext(), desc, 0);
                        }
                    }

                });
    }

    /**
     * Handles the back arrow, the topic label and the topic clear button. The publish button has
     * its own listener in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (imm.isActive()) {
                    View focusView = this.getWindow().peekDecorView();
                    if (focusView != null) {
                        imm.hideSoftInputFromWindow(focusView.getWindowToken(),
                                0);
                    }
                }
                showDialogToExit();
                break;
            // Focus leaves the text box before TopicActivity opens. The chosen topic comes back
            // through onActivityResult under reqTopic.
            case R.id.publishtopic_choose_topic://选择话题
                MobclickAgent.onEvent(getApplicationContext(), "1031");
                et_context.clearFocus();
                Intent intent = new Intent(this, TopicActivity.class);
                startActivityForResult(intent, reqTopic);
                break;
            // Restores the placeholder label and drops the bean, so the next publish is sent
            // without a topicId.
            case R.id.publishtopic_choose_topic_de://x

                MobclickAgent.onEvent(getApplicationContext(), "1034");
                mPublishtopicChooseTopic.setText("# 选择话题");
                mPublishTopicDe.setVisibility(View.GONE);
                chatRecommendBean = null;

                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    // 得到File对象

    private File getFile(String name) {
        File localFile = new File(name);
        if (!localFile.exists())
            try {
                localFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        return localFile;
    }

    /**
     * Creates the directory and any missing parents. It runs from the static initializer of
     * PHOTO_FILE_PATH when the class loads.
     */
    private static String getPath(String path) {
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();
        return file.getAbsolutePath();
    }

    // 获取SD卡的状态

    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the source-choice popup and the image grid. The popup's camera button checks that the
     * camera can be opened before photo(), and its album button opens AlbumActivityFeedback.
     * Tapping the backdrop or cancel only dismisses the popup. In the grid, tapping the trailing
     * add cell goes through permissionTask to the Matisse picker. Tapping an image opens
     * GalleryActivityFeedback with that image's index as "ID".
     */
    @SuppressLint("ClickableViewAccessibility")
    public void Init() {

        pop = new PopupWindow(PublishPicTopicActivity.this);

        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);

        ll_popup = view.findViewById(R.id.ll_popup);

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that the focusable, outside-touchable popup can be
        // dismissed by touches outside it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout parent = view.findViewById(R.id.parent);
        Button bt1 = view
                .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = view
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = view
                .findViewById(R.id.item_popupwindows_cancel);
        parent.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }

        });
        bt1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                if (MainScanActivity.isCameraUseable()) {
                    photo();
                } else {
                    ToastUtil.showToast(getApplicationContext(), "您当前关闭了调用摄像头权限", 0);
                }

            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(PublishPicTopicActivity.this,
                        AlbumActivityFeedback.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_translate_in,
                        R.anim.activity_translate_out);

                pop.dismiss();
                ll_popup.clearAnimation();

            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);

        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);

        // update() starts the background refresh loop before the adapter is attached, so the first
        // data-change messages reach a grid that already has its adapter.
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                imm.hideSoftInputFromWindow(v.getWindowToken(),
                        0);
                // The add cell always sits at index size(), right after the last image.
                if (position == Bimp.tempSelectBitmap.size()) {
                    permissionTask();
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "1027");
                    Intent intent = new Intent(PublishPicTopicActivity.this,
                            GalleryActivityFeedback.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("type", "1");
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Allows only as many picks as slots remain; with 4 images already chosen, maxSelectable is 9
     * - 4 = 5. Callers reach this only after permissionTask has confirmed the storage and camera
     * permissions.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void callGallery() {
        MobclickAgent.onEvent(getApplicationContext(), "1024");

        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .showSingleMediaType(true)
                .countable(true)//true:选中后显示数字;false:选中后显示对号
                .maxSelectable(PIC_NUM - Bimp.tempSelectBitmap.size())//可选的最大数
                .capture(true)//选择照片时，是否显示拍照
                .captureStrategy(new CaptureStrategy(true, "com.lanriro.chargingpile.provider"))
                //参数1 true表示拍照存储在共有目录，false表示存储在私有目录；参数2与 AndroidManifest中authorities值相同，用于适配7.0系统 必须设置
                .imageEngine(new GlideEngine())//图片加载引擎
                .forResult(REQUEST_CODE_CHOOSE);


    }

    /**
     * A topic result is read from the "topic" extra and its name is rendered as HTML. Of the
     * RESULT_OK image results, only REQUEST_CODE_CHOOSE changes the image list here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == reqTopic && resultCode == -100) {
            chatRecommendBean = (ChatRecommendBean) intent.getSerializableExtra("topic");
            if (chatRecommendBean != null) {
                mPublishtopicChooseTopic.setText(Html.fromHtml(chatRecommendBean.name));
                mPublishTopicDe.setVisibility(View.VISIBLE);
            }
        }
//           当requestCode值为1，代表点击的是拍照按钮
        if (resultCode == RESULT_OK && intent != null) {
            if (requestCode == PHOTO_REQUEST_CAMERA) {
            } else if (requestCode == REQUEST_CODE_CHOOSE) {
                MobclickAgent.onEvent(getApplicationContext(), "1026");
                insertImagesSync(intent);
            }
        }
    }

    /**
     * The decode, rotate, shrink and naming work for each picked Uri runs on an RxJava IO thread,
     * and the results are observed on the main thread. Each image is named date, then "_", then
     * the JPush UDID or 15 random characters, then "_00" plus its 1-based position in this batch,
     * then the source file's extension. The second .png in a batch, for example, ends in
     * "_002.png". The fName later becomes the file name sent to the sign endpoint. If one image
     * throws, the ones added before it stay in the list.
     */
    private void insertImagesSync(Intent data) {
        insertDialog.show();
        Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                try {
                    int count = 0;
                    List<Uri> uriList = Matisse.obtainResult(data);
                    for (Uri uri : uriList) {
                        count++;
                        Bitmap bm =
                                BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                        File file = FileUtils.from(PublishPicTopicActivity.this, uri);
                        bm = FileUtils.rotateIfRequired(file, bm);
                        bm = imageZoom(bm);
                        ImageItem takePhoto = new ImageItem();
                        String udid = JPushInterface.getUdid(MainApplication.context);
                        takePhoto.fName = DateUtils.getSimpleCurrentDate();
                        if (TextUtils.isEmpty(udid)) {
                            String random = Util.getRandom(15);
                            takePhoto.fName = takePhoto.fName + "_" + random;
                        } else {
                            takePhoto.fName = takePhoto.fName + "_" + udid;
                        }
                        takePhoto.fName = takePhoto.fName + "_00" + count;
                        String filePath = file.getAbsolutePath();
                        int index = filePath.lastIndexOf(".");
                        String suffix = filePath.substring(index + 1);
                        takePhoto.fName = takePhoto.fName + "." + suffix;
                        takePhoto.setBitmap(bm);
                        takePhoto.setFile(file);
                        Bimp.tempSelectBitmap.add(takePhoto);
                        e.onNext("");
                    }
                    e.onComplete();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    e.onError(exception);
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        insertDialog.dismiss();
                        Log.e(TAG, "onError: 图片插入失败:" + e.getMessage());
                        ToastUtil.showToast(getApplicationContext(), "图片插入失败", 0);

                    }

                    @Override
                    public void onComplete() {
                        Log.e(TAG, "onCompleted: -------------");
                        insertDialog.dismiss();
                        adapter.update();
                    }
                });
    }

    /**
     * Asks the camera app to write the photo into tempFile, which onCreate already created, and
     * returns under PHOTO_REQUEST_CAMERA.
     */
    public void photo() {
        if (hasSdcard()) {
            Log.e("currentapiVersion", "currentapiVersion====>" + Build.VERSION.SDK_INT);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
        }

    }

    /**
     * Refreshes the grid whenever the activity returns from a stopped state, such as after the
     * album or gallery screens it launches. Those screens can change the shared image list.
     */
    @Override
    protected void onRestart() {
        adapter.update();
        super.onRestart();
    }

    /**
     * Shows one cell per selected image plus a trailing add cell. With 3 images getCount is 4, and
     * with PIC_NUM images it is exactly PIC_NUM, with no add cell.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private boolean shape;

        /**
         * Only stored and read back through its setter and getter; nothing in this file draws it.
         */
        private int selectedPosition = -1;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        public int getCount() {
            if (Bimp.tempSelectBitmap.size() == PIC_NUM) {
                return PIC_NUM;
            }
            return (Bimp.tempSelectBitmap.size() + 1);
        }

        public Object getItem(int arg0) {

            return null;
        }

        public long getItemId(int arg0) {

            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public class ViewHolder {
            public ImageView image;
            public ImageView imageDelete;
        }

        @SuppressLint("InflateParams")
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_publish_picture,
                        parent, false);
                holder = new ViewHolder();
                holder.image = convertView.findViewById(R.id.item_publish_image);
                holder.imageDelete = convertView.findViewById(R.id.item_publish_image_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every cell is forced to an itemWidth square. Cells whose position is not a multiple
            // of 3 get a 10dp left margin, which assumes a three-column grid. Positions 0, 3 and 6
            // start their rows flush.
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
            imageParams.width = itemWidth;
            imageParams.height = itemWidth;
            if (position % 3 != 0) {//向右靠拢
                imageParams.leftMargin = DensityUtil.dip2px(getApplicationContext(), 10);
            } else {
                imageParams.leftMargin = 0;
            }
            holder.image.setLayoutParams(imageParams);

            // The add tile gets a drawable, a centered fit and a grey background. Image cells
            // switch to a white background with center-crop, because recycled views may carry
            // either state.
            if (position == Bimp.tempSelectBitmap.size()) {
                holder.imageDelete.setVisibility(View.GONE);
                holder.image.setImageResource(R.drawable.add_picture);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.image.setBackgroundColor(Color.parseColor("#f5f5f5"));
                if (position == PIC_NUM) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.imageDelete.setVisibility(View.VISIBLE);
                holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.image.setBackgroundColor(Color.WHITE);

            }
            // Removes the image at this bound position from the shared list and lowers Bimp.max
            // with it. The posted message rebinds every cell, so the positions captured in these
            // listeners stay current.
            holder.imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getApplicationContext(), "1030");
                    Bimp.tempSelectBitmap.remove(position);
                    Bimp.max--;
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);

                }
            });
            return convertView;
        }

        /**
         * Created on the main thread along with the adapter in Init, so messages posted from
         * loading()'s worker thread are handled on the UI thread. Message 1 enables the publish
         * button in green when at least one image is selected and disables it in the pale color
         * otherwise, then redraws the grid.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {
                            tv_right.setEnabled(true);
                            tv_right.setBackgroundColor(Color.parseColor("#02b637"));
                        } else {
                            tv_right.setEnabled(false);
                            tv_right.setBackgroundColor(Color.parseColor("#9ed3ae"));

                        }
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * A worker thread raises Bimp.max one step at a time until it equals the list size,
         * posting a refresh for each step and one more on reaching it. With max 2 and 5 images, it
         * posts three step messages and then the final one.
         */
        @SuppressLint("HandlerLeak")
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        if (Bimp.max == Bimp.tempSelectBitmap.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            Bimp.max += 1;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);

                        }
                    }
                }

            }).start();
        }
    }

    /**
     * Clears the static image list and its counter so the next time this screen opens it starts
     * empty.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 0;


    }

    /**
     * Encodes the bitmap as JPEG at quality 100 only to measure its size. Integer division drops
     * the fraction, so 1023 bytes counts as 0 KB. Above 200 KB each side is divided by the square
     * root of size/200, which divides the pixel count by that ratio. An 800 KB encoding gives
     * ratio 4, so 4000x3000 becomes 2000x1500.
     */
    private Bitmap imageZoom(Bitmap bitMap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // 将字节换成KB  
        double uMedia = baos.toByteArray().length / 1024;
        double mid = 200.0;
        if (uMedia > mid) {
            // 获取bitmap大小 是允许最大大小的多少倍  
            double i = (uMedia / mid);
            // 缩放图片 按倍数开根号确定宽高的缩放程度  
            bitMap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(i),
                    bitMap.getHeight() / Math.sqrt(i));
        }
        return bitMap;
    }

    /**
     * Turns the target size into x and y scale factors and draws the whole source through that
     * matrix with filtering on. The target values are truncated only by the float cast and by
     * createBitmap.
     */
    public Bitmap zoomImage(Bitmap bgimage, double newWidth,
                            double newHeight) {
        // 获取这个图片的宽和高  
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象  
        Matrix matrix = new Matrix();
        // 计算宽高缩放率  
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作  
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }

    /**
     * 检测是否包含emoji表情
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是Emoji
     *
     * @param codePoint 比较的单个字符
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
                || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }


    /**
     * Granting needs no handling here, because EasyPermissions calls permissionTask again through
     * its annotation. A denial leaves the screen unchanged.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Forwarding the raw result lets EasyPermissions dispatch the granted and denied callbacks and
     * run any method annotated with this request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Opens the picker when storage read, storage write and camera permissions are all held.
     * Otherwise it requests all three with the rationale text, and a full grant calls this method
     * again.
     */
    @AfterPermissionGranted(RC_ALBUM_PERM)
    public void permissionTask() {
        if (isPermissionOK()) {
            callGallery();
        } else {
            EasyPermissions.requestPermissions(this, "充电桩想要获取您的图片读取权限，是否允许？"
                    , RC_ALBUM_PERM, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        }
    }

    /**
     * True only when all three permissions are granted.
     */
    private boolean isPermissionOK() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Uploads one file with its own sign and policy. Every parallel upload reports to the same
     * progress dialog, so the bar shows whichever upload reported last; 512000 of 2048000 bytes
     * shows 25. Successful results are appended in completion order, not selection order. Once the
     * count of successes equals publishCount, they are joined as "[A,B]" and handed to
     * requestPublishServer.
     */
    private void formUpload(File file, String sign, String policy) {
        UpProgressListener progressListener = new UpProgressListener() {
            @Override
            public void onRequestProgress(long bytesWrite, long contentLength) {
                long ratio = 100 * bytesWrite / contentLength;
                Log.e(TAG, ratio + "%");
                Log.e(TAG, bytesWrite + "::" + contentLength);
                uploadDialog.setProgress((int) ratio);
            }
        };
        UpCompleteListener upCompleteListener = new UpCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, String result) {
                Log.e(TAG, isSuccess + result);
                if (isSuccess) {
                    PhotoUploadResult uploadResult = new PhotoUploadResult(result);
                    publishArray.add(uploadResult.formatResult());
                } else {
                    // A failure sets publishCount to -1, which the array size can never equal.
                    // Later successes in the same round therefore cannot trigger a publish.
                    publishCount = -1;
                    uploadDialog.dismiss();
                    ToastUtil.showToast(getApplicationContext(), "发布失败，请重试", 0);
                }
                if (publishCount == publishArray.size()) {
                    String urlArrayResult = "";
                    for (int i = 0; i < publishArray.size(); i++) {
                        if (TextUtils.isEmpty(urlArrayResult)) {
                            urlArrayResult = publishArray.get(i);
                        } else {
                            urlArrayResult = urlArrayResult + "," + publishArray.get(i);
                        }
                    }
                    urlArrayResult = "[" + urlArrayResult + "]";
                    requestPublishServer(urlArrayResult);
                }
            }
        };
        UploadEngine.getInstance().formUpload(file, policy, OPERATER, sign, upCompleteListener, progressListener);
    }


    /**
     * Posts the trimmed text, the image URL array and, when present, the topic id. Both callbacks
     * close the dialogs and reset the upload counters first, so a retry starts fresh. On code
     * "1000" it opens ChatActivity if the screen came from "from_chat_home", and
     * TopicDetailActivity otherwise; this activity is not finished here.
     */
    private void requestPublishServer(String imageUrls) {
        String path = MainApplication.urlNew + "/topic/publish.do";
        Map<String, String> params = new HashMap<>();
        String content = et_context.getText().toString().trim();

        params.put("content", content);
        //需要将图片进行编码处理
        String image = Base64.encode(imageUrls.getBytes());

        // Removes any whitespace, such as line breaks, from the Base64 output so the "urls"
        // parameter is one continuous string.
        image = image.replaceAll("\\s*", "");
        params.put("urls", image);
        if (chatRecommendBean != null) {
            params.put("topicId", chatRecommendBean.topicId + "");
        }
        params.put("targetType", "24");
        CommonParams.addCommonParams(params);
        OkHttpUtils.post()
                .params(params)
                .url(path)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        MobclickAgent.onEvent(getApplicationContext(), "1037");
                        uploadDialog.dismiss();
                        dialog.cancel();
                        publishArray.clear();
                        publishCount = 0;
                        ToastUtil.showToast(getApplicationContext(), "发布失败，请重试", 0);

                    }

                    @Override
                    public void onResponse(String response) {
                        uploadDialog.dismiss();
                        dialog.cancel();
                        publishArray.clear();
                        publishCount = 0;
                        String code = JsonUtils.getKeyResult(response, "code");
                        String desc = JsonUtils.getKeyResult(response, "desc");
                        if ("1000".equals(code)) {
                            MobclickAgent.onEvent(getApplicationContext(), "1036");
                            ToastUtil.showToast(getApplicationContext(), "发布成功", 0);
                            if (intentData.getFrom().equals("from_chat_home")) {
                                startActivity(new Intent(getApplicationContext(), ChatActivity.class));
                            } else {
                                Intent topicDetailsIntent = new Intent(getApplicationContext(), TopicDetailActivity.class);
                                startActivity(topicDetailsIntent);
                            }

                        } else {
                            MobclickAgent.onEvent(getApplicationContext(), "1037");
                            ToastUtil.showToast(getApplicationContext(), desc, 0);
                        }
                    }

                });
    }

    /**
     * Leaves immediately when both the trimmed text and the image list are empty. Otherwise it
     * asks for confirmation in a non-cancelable dialog, where "继续编辑" has no listener and just
     * closes it.
     */
    private void showDialogToExit() {
        if (et_context.getText().toString().trim().length() <= 0
                && Bimp.tempSelectBitmap.size() <= 0) {
            MobclickAgent.onEvent(getApplicationContext(), "1022");
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(PublishPicTopicActivity.this);
            builder.setTitle("离开发布页");
            builder.setMessage("小主您是否要离开发布页呢?");
            builder.setCancelable(false);
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MobclickAgent.onEvent(getApplicationContext(), "1022");
                    finish();
                }
            });
            builder.setNegativeButton("继续编辑", null);
            AlertDialog dialog = builder.create();
            dialog.show();

        }
    }

    /**
     * Back is handled on key release and consumed, so it always goes through the exit check. Other
     * keys return false and are not consumed here.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialogToExit();
            return true; //拦截事件传递,从而屏蔽back键。
        }
        return false;
    }
}
