/*
 * Lets the user write the body of a question as a mix of text blocks and images in a
 * RichTextEditor, then posts it with the title taken from the intent. On creation it asks the
 * server for a question id and rebuilds any saved draft from MainApplication.q_content and q_map
 * on a background thread. Adding an image runs through a permission check, the Matisse picker, a
 * background decode, rotate, downscale and save, insertion into the editor, and an upload whose
 * returned URL goes into map under the local file path. getEditData turns the editor into two
 * strings: one with server URLs for submitting, one with local paths kept as the draft. Leaving by
 * back key or back button saves the draft, and a successful submit clears it.
 */
package com.lanriro.chargingpile.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.AndroidBug5497Workaround;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.FileUtils;
import com.lanriro.chargingpile.util.ImageUitl;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.StringUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.view.xrichtext.RichTextEditor;
import com.lanriro.chargingpile.view.xrichtext.SDCardUtil;
import com.umeng.analytics.MobclickAgent;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Fields link the asynchronous steps. creat_id is filled by the creatId callback and read by every
 * upload and by the final post. u_path and insertBitmap carry the last processed image from the
 * background thread to the upload. map pairs local image paths with uploaded URLs.
 */
public class EditQuestionTwoActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Passed to Matisse in callGallery and matched in onActivityResult to route the picked image
     * to insertImagesSync.
     */
    public static final int REQUEST_CODE_CHOOSE = 339;
    private InputMethodManager imm;
    private ImageView iv_edit_down;
    private ImageView iv_edit_pic;
    private TextView tv_submit;
    private RelativeLayout rl_bottom;
    private RelativeLayout rl_root;
    private RichTextEditor et_new_content;
    private String title;

    private ProgressDialog loadingDialog;
    private ProgressDialog uploadDialog;
    private static final int RC_ALBUM_PERM = 123;
    private TextView tv_back;
    private String creat_id;
    private String c_path = "";
    /**
     * Path of the most recently saved image. It is written on the io thread before onNext and read
     * in onComplete, so it belongs to the current pick.
     */
    private String u_path = "";
    private RelativeLayout rl_point;
    private TextView tv_point;
    /**
     * Loaded in initViews and played on rl_point when the server awards points after a successful
     * submit.
     */
    public static Animation animation;
    private LinearLayout ll;
    private ProgressDialog insertDialog;
    /**
     * Downscaled bitmap of the current pick, which insertImagesSync hands to uploadPic(Bitmap,
     * String) after the image is shown.
     */
    private Bitmap insertBitmap;
    /**
     * Key is the local saved image path, value is the URL the server returned for it. It is seeded
     * from MainApplication.q_map, filled by upload responses and copied back by getEditData. An
     * editor image with no key here is left out of both strings getEditData builds.
     */
    private Map<String,String> map=new HashMap<>();
    private static final String TAG = "EditQuestionTwoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_question_two);
        //设置沉浸式效果
        BarColorUtil.initStatusBarColor(this);
        AndroidBug5497Workaround.assistActivity(this);

        // creatId only starts an asynchronous request, so creat_id may still be unset while the
        // draft is restored or the first image is uploaded.
        creatId();
        getIntentData();
        // initViews must run before initLintener and before the draft runnable, because both use
        // the views it looks up.
        initViews();
        initLintener();

        if (!MainApplication.q_content.equals("")) {
            // Posted to the editor so the restore runs after the view is attached. clearAllLayout
            // runs before the parsed blocks are appended at the last index.
            et_new_content.post(new Runnable() {
                @Override
                public void run() {
                    et_new_content.clearAllLayout();
                    showDataSync(MainApplication.q_content);
                }
            });
        }
        // Restores the upload URLs of draft images. Without them getEditData could not match
        // restored images and would drop them.
        if (!MainApplication.q_map.isEmpty()){
            map.putAll(MainApplication.q_map);
        }
        MobclickAgent.onEvent(getApplicationContext(), "0079");//统计自己发布问题的数量
    }

    private void getIntentData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("question");
    }

    private void initViews() {
        ll = (LinearLayout) findViewById(R.id.ll);
        imm = (InputMethodManager) EditQuestionTwoActivity.this.getSystemService(EditQuestionTwoActivity.this.INPUT_METHOD_SERVICE);
        rl_point = (RelativeLayout) findViewById(R.id.rl_point);
        tv_point = (TextView) findViewById(R.id.tv_point);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.nn);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_back = (TextView) findViewById(R.id.tv_back);

        //编辑框和图片的rich
        et_new_content = (RichTextEditor) findViewById(R.id.et_new_content);

        // Three dialogs cover separate waits, and none closes on an outside touch. insertDialog
        // covers image processing, loadingDialog covers draft parsing and the upload response, and
        // uploadDialog covers the final submit.
        insertDialog = new ProgressDialog(this);
        insertDialog.setMessage("正在插入图片...");
        insertDialog.setCanceledOnTouchOutside(false);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("图片解析中...");
        loadingDialog.setCanceledOnTouchOutside(false);

        uploadDialog = new ProgressDialog(this);
        uploadDialog.setMessage("正在提交...");
        uploadDialog.setCanceledOnTouchOutside(false);

        //键盘上面的bar
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        //设置软键盘
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);


        //软键盘最下面的bar
        iv_edit_down = (ImageView) findViewById(R.id.iv_edit_down);
        //软键盘插入图片
        iv_edit_pic = (ImageView) findViewById(R.id.iv_edit_pic);

    }

    private void initLintener() {
        tv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        iv_edit_pic.setOnClickListener(this);
        iv_edit_down.setOnClickListener(this);

        rl_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Detects the soft keyboard by how much shorter rl_root is than the root view. For
                // example, a 1920 px root and a 1100 px rl_root give 820 px, which exceeds the 450
                // px that 150 dp is at density 3, so the toolbar shows. Smaller gaps, such as only
                // the system bars, hide it.
                int heightDiff = rl_root.getRootView().getHeight() - rl_root.getHeight();
                if (heightDiff > EditAnswerActivity.dpToPx(EditQuestionTwoActivity.this, 150)) {
                    rl_bottom.setVisibility(View.VISIBLE);
                } else {
                    rl_bottom.setVisibility(View.GONE);
                }
            }
        });
    }

    //对内容进行异步解析并显示
    private void showDataSync(final String html) {
        // Parsing runs on the io thread, and each emitted segment is appended to the editor on the
        // main thread in order. On completion getEditData runs once more, which writes the rebuilt
        // draft back to MainApplication. On error only the dialog closes, and any blocks already
        // appended stay.
        loadingDialog.show();

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                showEditData(e, html);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }


                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                        getEditData();
                    }


                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(String text) {
                        // Decides block type only by whether the string contains the picture
                        // directory. Image paths from showEditData contain it, and ordinary text
                        // segments normally do not.
                        if (text.contains(SDCardUtil.getPictureDir())) {
                            et_new_content.addImageViewAtIndex(et_new_content.getLastIndex(), text);
                        } else {
                            et_new_content.addEditTextAtIndex(et_new_content.getLastIndex(), text);
                        }
                    }

                });
    }

    protected void showEditData(ObservableEmitter<String> emitter, String html) {
        try {
            // Runs on the io thread. The html is split around image tags, and each tag's src is
            // emitted only if the file still exists. A missing file is skipped with a toast that
            // shows its segment index i, not its image count. For example, text, image, text with
            // the image gone reports 图片1. onComplete is emitted only after all segments, and any
            // exception becomes onError.
            List<String> textList = StringUtils.cutStringByImgTag(html);

            for (int i = 0; i < textList.size(); i++) {
                String text = textList.get(i);
                Log.e(TAG, "showEditData: "+text);
                if (text.contains("<cdz img")) {
                    String imagePath = StringUtils.getImgSrc(text);
                    Log.e(TAG, "showEditData: imagePath= "+imagePath );
                    File file = new File(imagePath);
                    if (file.exists()) {
                        emitter.onNext(imagePath);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "图片"+i+"已丢失，请重新插入！",Toast.LENGTH_SHORT);
                    }
                } else {
                    emitter.onNext(text);
                }
            }

            emitter.onComplete();

        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        }
    }

    /**
     * 得到图片的数量,已添加的图片和已在服务器上的图片
     * @return
     */
    private int getPicNum(){
        // Rebuilds the editor data and counts blocks that carry an imagePath. onClick uses this
        // count for the 10-image limit.
        List<RichTextEditor.EditData> editList = et_new_content.buildEditData();
        int num=0;
        // 遍历所有EditText和Bitmap
        for (int i = 0; i < editList.size(); i++) {
            RichTextEditor.EditData itemData = editList.get(i);
            if (itemData.imagePath != null) {
                num++;
            }
        }
        return num;
    }

    /**
     * 得到文本的数量
     * @return
     */
    private int getTextNum(){
        // Sums inputStr lengths across all text blocks, counted in Java chars, so each Chinese
        // character counts as one. For example, blocks "abc" and "你好" give 5. onClick compares the
        // total with 5000.
        List<RichTextEditor.EditData> editList = et_new_content.buildEditData();
        int num=0;
        // 遍历所有EditText和Bitmap
        for (int i = 0; i < editList.size(); i++) {
            RichTextEditor.EditData itemData = editList.get(i);
            if (itemData.inputStr !=  null) {
                num=num+itemData.inputStr.length();
            }
        }
        return num;
    }


    /**
     * 生成可编辑内容的html字符串
     */
    private String getEditData() {

        // Text blocks go unchanged into both buffers. For an image, the saved file is decoded only
        // to read its pixel size, then map is searched for its path. content receives the server
        // URL and content2 the local path. For example, /p/a.jpg at 800x600 becomes <cdz img
        // src="URL" width="800" height="600" /cdz> in content. Images with no map entry appear in
        // neither buffer.
        List<RichTextEditor.EditData> editList = et_new_content.buildEditData();
        /*要提交的实际内容*/
        StringBuffer content = new StringBuffer();
        /*保存在本地的内容，content2跟content只有图片地址的区别*/
        StringBuffer content2 = new StringBuffer();

        // 遍历所有EditText和Bitmap
        for (RichTextEditor.EditData itemData : editList) {
            if (itemData.inputStr != null) {
                content.append(itemData.inputStr);
                content2.append(itemData.inputStr);
            } else if (itemData.imagePath != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(itemData.imagePath);
                int w=bitmap.getWidth();
                int h=bitmap.getHeight();
                for(Object key:map.keySet()){
                    if (itemData.imagePath.equals(key)){
                        content.append("<cdz img src=\"").append(map.get(itemData.imagePath)).append("\" width=\""+w+"\" height=\""+h+"\" /cdz>");
                        content2.append("<cdz img src=\"").append(itemData.imagePath).append("\" width=\""+w+"\" height=\""+h+"\" /cdz>");
                    }
                }
            }
        }
        // Every call saves the local-path version as the draft and merges map into q_map. Leaving
        // the screen through back or tv_back therefore keeps the draft for the next visit.
        MainApplication.q_content=content2.toString();
        MainApplication.q_map.putAll(map);
        Log.e(TAG,"getEditData_content: "+content.toString());
        Log.e(TAG,"getEditData_contentt: "+content2.toString());
        return content.toString();
    }

    /**
     * 图片压缩方法，100%的质量，超过200K的图片按比例缩小
     *
     * @param image   需压缩图片
     */
    private Bitmap imageZoom(Bitmap image) {
        //定义字节数组输出流，用于保存需要压缩的图片
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //将图片压缩输出到程序提供字节数组输出流中，100%压缩输出到baos
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Encodes the bitmap as JPEG at quality 100 in memory only to measure it. The size in KB
        // uses integer division, so 200.9 KB counts as 200 and is left unscaled.
        int size = baos.toByteArray().length / 1024;
        //判断如果压缩后图片的大小大于200kb,进行压缩
        if (size > 200) {
            //计算比例
            double bi = size / 200.0;
            // Divides each side by the square root of size/200, so the pixel count shrinks by that
            // ratio. For example, 800 KB at 2000x1500 gives a ratio of 4 and a root of 2, so the
            // image becomes 1000x750.
            image = zoomImage(image, image.getWidth() / (Math.sqrt(bi)), image.getHeight() / (Math.sqrt(bi)));
        }

        return image;
    }

    /*
     * 图片按比例大小压缩
     * @param src 源图片资源
     * @param newWidth 新的宽度
     * @param newHeight 新的高度
     * @return 返回新的缩放获取后的图片资源
     */
    public Bitmap zoomImage(Bitmap src, double newWidth, double newHeight) {
        float width = src.getWidth();
        float height = src.getHeight();
        Matrix matrix = new Matrix();
        // Scale factors are the new size over the old size per axis. For example, 2000 to 1000 is
        // 0.5. createBitmap with filter true applies them to the whole source.
        matrix.postScale((float) newWidth / width, (float) newHeight / height);

        return Bitmap.createBitmap(src, 0, 0, (int) width, (int) height, matrix, true);
    }



    /**
     * 选择图片后，在后台线程中处理图片并保存，然后插入编辑器
     *
     * @param data 有用的是Uri mSelected;
     */
    private void insertImagesSync(final Intent data) {
        // On the io thread, the single picked Uri is decoded, rotated by
        // FileUtils.rotateIfRequired, downscaled by imageZoom and saved through SDCardUtil. The
        // saved path is emitted for insertion on the main thread, and the upload starts on
        // completion. The image is shown before the upload finishes. If the upload fails, the
        // image stays visible but has no map entry, so getEditData leaves it out.
        insertDialog.show();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                try {
                    // Measures the editor so getMeasuredWidth has a value when onNext inserts the
                    // image at that width.
                    et_new_content.measure(0, 0);
                    // Only index 0 is read, matching maxSelectable(1) in callGallery.
                    List<Uri> mSelected = Matisse.obtainResult(data);
                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(mSelected.get(0)));
                    Bitmap bitmap2= FileUtils.rotateIfRequired(FileUtils.from(EditQuestionTwoActivity.this,mSelected.get(0)),bitmap);
                    Bitmap bitmap3=imageZoom(bitmap2);
                    insertBitmap=bitmap3;
                    u_path =SDCardUtil.saveToSdCard(bitmap3);
                    e.onNext(u_path);
                    e.onComplete();

                } catch (Exception e2) {
                    e2.printStackTrace();
                    e.onError(e2);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String imagePath) {
                        et_new_content.insertImage(imagePath, et_new_content.getMeasuredWidth());
                    }

                    @Override
                    public void onError(Throwable e) {
                        insertDialog.dismiss();
                        Log.e(TAG, "onError: 图片插入失败:" + e.getMessage());
                        ToastUtil.showToast(getApplicationContext(), "图片插入失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onComplete() {
                        insertDialog.dismiss();
                        // Both fields were set in subscribe before onNext and onComplete were
                        // emitted, so the upload sends the bitmap and path of this pick.
                        uploadPic(insertBitmap,u_path);
                    }
                });
    }

    /**
     *   Luban自动压缩，方便手机异步上传
     * @param path
     */
    private void compressAndUpload(final String path, final String u_path) {
        // Luban compresses the file asynchronously, and its onSuccess passes the compressed file
        // to uploadPic(String, String). u_path, not the compressed path, stays the map key, so
        // getEditData can still match the editor image. loadingDialog is dismissed only in the
        // upload response.
        loadingDialog.show();
        Log.e(TAG, "compressAndUpload: path= "+path );
        File file = new File(path);
        Log.e(TAG, "compressAndUpload: length= "+file.length()/1024+"kb" );
        Luban.with(this)
                .load(file)// 传入要压缩的图片
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.e(TAG, "onSuccess: path= "+file.getPath() );
                        Log.e(TAG, "onSuccess: length= "+file.length()/1024+"kb" );
                        uploadPic(file.getPath(),u_path);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: "+e.getMessage());
                    }
                }).launch();
    }

    private void uploadPic(String path, final String u_path) {
        Log.e(TAG, "uploadPic: path= "+path );
        Log.e(TAG, "uploadPic: length= "+new File(path).length()/1024+"kb" );
        BitmapFactory.decodeFile(path);
        // Posts the image as the string ImageUitl.bitmapToString builds from the path, with the
        // fixed filename android.jpg and the current creat_id.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/fileupload/uploadone";

        OkHttpUtils.post().url(url).addParams("file", ImageUitl.bitmapToString(path)).addParams("filename", "android.jpg")
                .addParams("id", creat_id).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                Log.e(TAG, "onResponse: "+response );
                String rtn_code = JsonUtils.getKeyResult(response, "rtnCode");
                // The code treats rtnCode "01" as success and stores fileUrl under the editor's
                // local path.
                if ("01".equals(rtn_code)) {
                    String fileUrl = JsonUtils.getKeyResult(response, "fileUrl");
                    map.put(u_path,fileUrl);
                    // Appends a text block after the image so the next image or text lands below
                    // it.
                    et_new_content.addEditTextAtIndex(et_new_content.getLastIndex()," ");//上传以后空一行，方便逐个插入图片
                    ToastUtil.showToast(getApplicationContext(), "图片插入成功", Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "图片插入失败", Toast.LENGTH_SHORT);
                }

            }
        });

    }

    /**
     * 上传图片
     * @param bitmap
     */
    private void uploadPic(Bitmap bitmap, final String u_path) {
        // Same request as the path overload, but the file field is built by
        // FileUtils.bitmapToString from the in-memory bitmap.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/fileupload/uploadone";
        OkHttpUtils.post().url(url)
                .addParams("file", FileUtils.bitmapToString(bitmap))
                .addParams("filename", "android.jpg")
                .addParams("id", creat_id).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A network error only toasts, so the image stays in the editor without a
                        // map entry.
                        e.printStackTrace();
                        ToastUtil.showToast(getApplicationContext(), "图片插入失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        String rtn_code = JsonUtils.getKeyResult(response, "rtnCode");
                        if ("01".equals(rtn_code)) {
                            String fileUrl = JsonUtils.getKeyResult(response, "fileUrl");
                            // u_path here is the final parameter captured when the upload was
                            // started, not the field. A later pick that rewrites the field cannot
                            // mislabel this response.
                            map.put(u_path,fileUrl);
                            et_new_content.addEditTextAtIndex(et_new_content.getLastIndex()," ");//上传以后空一行，方便逐个插入图片
                            ToastUtil.showToast(getApplicationContext(), "图片插入成功", Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(getApplicationContext(), "图片插入失败", Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Every button that leaves the keyboard open first hides it through imm. Only tv_back and
        // tv_submit go on to save or send.
        switch (v.getId()) {
            case R.id.iv_edit_down:
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                break;
            case R.id.iv_edit_pic:
                int num=getPicNum();
                Log.e(TAG, "onClick: num="+num );
                // Stops at 10 existing images before any permission or picker step. With 9 the
                // pick goes ahead, so the editor ends with at most 10.
                if (num>=10){
                    ToastUtil.showToast(getApplicationContext(),"提问最多只能添加10张图片",Toast.LENGTH_SHORT);
                    return;
                }
                permissionTask();
                break;
            case R.id.tv_back:
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // Saves the draft through getEditData's side effects before closing. The returned
                // string is discarded.
                getEditData();
                finish();
                break;

            case R.id.tv_submit:

                //提交提问的内容
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                int nums = getTextNum();
                // Counts only text characters, not image tags. With 5001 characters the submit is
                // refused and the count is shown.
                if (nums>5000){
                    ToastUtil.showToast(getApplicationContext(),"提问最多只能输入5000字,当前字数为" + nums,Toast.LENGTH_SHORT);
                    return;
                }
                uploadQuestion();
                break;
            default:
                break;
        }
    }

    private void callGallery() {
        // Allows one JPEG, PNG or GIF, with a camera capture option whose files go through the
        // given file provider authority. The result returns to onActivityResult under
        // REQUEST_CODE_CHOOSE.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(1)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.lanriro.chargingpile.provider"))
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and empty results are ignored. Request code 1 is accepted but does
        // nothing.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    break;
                case REQUEST_CODE_CHOOSE:
                    // 插入图片
                    insertImagesSync(data);
                    break;
            }
        }
    }

    /*************
     * 上面为编辑插入图片的代码
     **********************/
    private void creatId() {
        // Sends the stored phone and password with 6-second timeouts. Only an rtnCode of "01" sets
        // creat_id, taken from rtnMsg. Until then creat_id keeps its default value, which the
        // uploads and submit read at call time.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/question/createid";
        OkHttpUtils.post().url(url)
                .addParams("phone", MainApplication.userPhone)
                .addParams("password", MainApplication.userPassword)
                .build().connTimeOut(6000).readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        //一般是网络错误
                        ToastUtil.showToast(getApplicationContext(), "请检查当前网络", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        String code = JsonUtils.getKeyResult(response, "rtnCode");
                        if ("01".equals(code)) {
                            String id = JsonUtils.getKeyResult(response, "rtnMsg");
                            creat_id = id;
                        }
                    }
                });
    }



    /*
     * 提交问题内容
     * */
    private void uploadQuestion() {
        // getEditData supplies the description with server URLs and, as a side effect, saves the
        // draft again just before sending.
        uploadDialog.show();
        String content=getEditData();
        Map<String, String> params = new HashMap<>();
        params.put("id",creat_id);
        params.put("phone", MainApplication.userPhone);
        params.put("password", MainApplication.userPassword);
        params.put("title", title);
        params.put("description", content);

        String url = MainApplication.url + "/zhannew/basic/web/index.php/question/question";
        try {
            OkHttpUtils.post().url(url).params(params)
                    .build().connTimeOut(6000).readTimeOut(6000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            //对话框消失
                            uploadDialog.dismiss();
                            //一般是网络错误
                            ToastUtil.showToast(getApplicationContext(), "请检查当前网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response) {
                            uploadDialog.dismiss();
                            // rtnMsg is read as the error text on failure and as a nested JSON
                            // object holding plusScore on success.
                            String code = JsonUtils.getKeyResult(response, "rtnCode");
                            String mustKnow = JsonUtils.getKeyResult(response, "rtnMsg");

                            if ("01".equals(code)) {

                                // On success the previous question screen is finished, the draft
                                // is cleared and QaActivity.isRefresh is set so the list reloads.
                                EditQuestionOneActivity.activity.finish();
                                MainApplication.q_content = "";
                                MainApplication.q_map.clear();
                                //成功，清空草稿并刷新列表
                                QaActivity.isRefresh = true;
                                String plusScore = JsonUtils.getKeyResult(mustKnow, "plusScore");
                                // plusScore "0" finishes at once with a toast. Any other value,
                                // for example "5", is shown in tv_point with the animation, the
                                // overlay hides after 1000 ms and the screen finishes after 1500
                                // ms.
                                if ("0".equals(plusScore)) {//提问成功，不加分
                                    ToastUtil.showToast(getApplicationContext(), "提问成功", Toast.LENGTH_SHORT);
                                    finish();
                                } else {//提问成功，加分
                                    ll.setVisibility(View.VISIBLE);
                                    tv_point.setText(plusScore);
                                    rl_point.setVisibility(View.VISIBLE);
                                    // 显示加分动画
                                    rl_point.startAnimation(animation);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                           rl_point.setVisibility(View.GONE);
                                        }
                                    }, 1000);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 1500);


                                }
                            } else {
                                //失败 . 弹出吐司，
                                ToastUtil.showToast(getApplicationContext(), mustKnow, Toast.LENGTH_SHORT);
                            }
                        }
                    });
        } catch (NullPointerException e) {
            // The try only covers building and queueing the request, and its callbacks run later
            // outside it.
            e.printStackTrace();
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves the draft and finishes, returning true so the default back handling
        // does not also run. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            getEditData();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
          * 页面跳转的记录 （Umeng）
          * */
    @Override
    protected void onPause() {
        super.onPause();
        // Each onPause call to the analytics agent is matched by the onResume call below.
        MobclickAgent.onPause(this);
    }

    /*
     * 页面跳转的记录 （Umeng）
     * */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    /**
     * Asks for write storage, read storage and camera together. When all are held the gallery
     * opens at once. Otherwise EasyPermissions shows the rationale and, once all are granted,
     * calls this annotated method again under RC_ALBUM_PERM.
     */
    @AfterPermissionGranted(RC_ALBUM_PERM)
    public void permissionTask() {
        // 申请权限.
        //要申请的权限
        String[] params = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,//写的权限
                Manifest.permission.READ_EXTERNAL_STORAGE,//读的权限
                Manifest.permission.CAMERA//相机权限
        };
        if (isPermissionOK()) {//有权限
            callGallery();
        } else {//没有权限
            //向用户解释为什么需要这个权限
            EasyPermissions.requestPermissions(this, "充电桩想要获取您的图片读取权限，是否允许？", RC_ALBUM_PERM, params);
        }
    }

    //检查是否已经同意该权限
    private boolean isPermissionOK() {
        // Returns true only when all three permissions are held, so one missing permission
        // triggers a new request.
        return EasyPermissions.hasPermissions(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,//写的权限
                Manifest.permission.READ_EXTERNAL_STORAGE,//读的权限
                Manifest.permission.CAMERA);//相机权限
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied and rerun the annotated permissionTask.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Empty on purpose because the gallery is opened through the annotation. A denial, handled
     * below, likewise does nothing, so the picker does not open.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    //权限被拒绝
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

}
