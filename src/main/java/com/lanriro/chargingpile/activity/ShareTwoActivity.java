/*
 * Collects a user's report of a charging station (up to four photos plus name, address, pile
 * counts, fees, opening hours, operator and phone) and submits it to the server. Photos are picked
 * through Matisse after a storage and camera permission check, then decoded and shrunk on an
 * RxJava io thread into the static selectBitmap array at the slot held in selectIndex, and shown
 * by the main-thread handler. Address, coordinates and operator arrive from other screens through
 * the "shareInfo" SharedPreferences file, which onResume reads and which is cleared on back, on
 * the back icon and after a successful submit. The next button must pass checkPictureOk and a
 * chain of field checks before shite runs on a plain thread and reports back to the handler as
 * message 2 or 3. The GridAdapter and popup built in Init work from the shared Bimp state, which
 * onDestroy resets.
 */
package com.lanriro.chargingpile.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.OperatorData;
import com.lanriro.chargingpile.data.Zhan;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.Bimp;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.DensityUtil;
import com.lanriro.chargingpile.util.FileUtils;
import com.lanriro.chargingpile.util.ImageItem;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.util.PublicWayFour;
import com.lanriro.chargingpile.util.Res;
import com.lanriro.chargingpile.util.SharedPreferencesUtil;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.util.UploadUtil;
import com.lanriro.chargingpile.view.AlertDialog;
import com.lanriro.chargingpile.view.CustomProgressDialog;
import com.lanriro.chargingpile.view.ShareDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so EasyPermissions can route the permission results of
 * permissionTask back to this activity through onRequestPermissionsResult.
 */
public class ShareTwoActivity extends Activity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    // 拍照
    private static final int TAKE_PICTURE = 0x0001;

    // Matisse 选图的请求码
    public static final int REQUEST_CODE_CHOOSE = 333;
    Context mContext;
    TextView tv;
    private ImageView iv_back, iv_chakan, iv1, iv2, iv3, iv4;
    private TextView shareNext, shareList, open_time, close_time;
    private TextView costWay, zhuangType;
    ToggleButton carType;
    private RadioGroup rg_claimtype, rg_park;
    private RadioButton rb_guo, rb_te, rb_shang, rb_xia;
    private ImageView ivBack, ib_loaction,
            inBtn, outBtn, ivType;
    private TextView tvO, tvT, tvTh,
            tvF, tvFi;
    private TextView et_share_address, share_list;
    private ConstraintLayout take_image_0;
    private ConstraintLayout take_image_1;
    private ConstraintLayout take_image_2;
    private ConstraintLayout take_image_3;
    private RelativeLayout rl_address;
    private EditText et_serviceCost, et_totalNum, et_remark;
    private EditText zhanName, fastNum, slowNum, parkCost, chargeCost, chargeCostWay, telephone;
    private RelativeLayout tv_notice;
    private LinearLayout ll_buchong, ll_tvOne, ll_tvTwo, ll_tvThree, ll_tvFour, ll_type, ll_costWay;
    private View parentView;
    private PopupWindow pop = null;
    private String camePath;
    private Button cancleButton, confirmButton, submitLocation;
    private ImageView ib_add, ib_jian;
    private ImageView test;
    private Switch sh_cost;
    private ProgressDialog insertDialog;
    //裁剪后图片的存储路径
    private static final String PHOTO_FILE_PATH = getPath(Environment.getExternalStorageDirectory() + "/" + "cdz");
    private static final String PHOTO_FILE_NAME = "android.jpg";
    private static String city;
    private static String district;
    private static String location;
    private File tempFile;
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    private LinearLayout ll_popup;
    private GridView noScrollgridview;
    private GridAdapter adapter;
    private CustomProgressDialog pd_info;
    private static boolean isGetData = false;
    Bitmap bm = null;
    private TimePickerDialog tpd_open = null;
    private TimePickerDialog tpd_close = null;
    /**
     * Number of photo slots; it sizes selectBitmap, matches the four entries added to each image
     * view list in initView, and caps the grid cell count in GridAdapter.getCount.
     */
    private static final int PIC_NUM = 4;
    private List<Zhan> list = new ArrayList<Zhan>();
    private Zhan zhan;
    private String zhan_id;
    private String zhan_address;
    private String poi_jing;
    private String poi_wei;
    /**
     * Sent as suit_car by share; the rg_claimtype listener switches it between the two strings
     * when rb_guo or rb_te is checked.
     */
    private String suit_car2 = "国标";
    public static boolean isFirstLoc = true;
    private Toast toast = null;
    /**
     * Sent as park_location: "1" while rb_shang is checked (and until any change), "0" once rb_xia
     * is checked.
     */
    private String park = "1";
    private PopupWindow popupWindow;
    private static final int RC_ALBUM_PERM = 123;

    /**
     * Decoded from the addpic65 drawable in onCreate; being public and static, it is reachable
     * without an instance of this activity.
     */
    public static Bitmap bimap;
    /**
     * Coordinates read from shareInfo as strings in onResume; shite parses both with
     * Double.parseDouble, so they must hold numeric text by the time the form is submitted.
     */
    private String jing;
    private String wei;
    /**
     * Photo slots shared statically: slots 0 to 2 are required by checkPictureOk and slot 3 is
     * optional; a null entry means the slot is empty, and onResume then shows its placeholder.
     * Init nulls all four on each onCreate because a static array would otherwise keep the
     * previous session's photos.
     */
    public static ImageItem[] selectBitmap = new ImageItem[PIC_NUM];
    private ArrayList<ImageView> takeImageViewList = new ArrayList<>();
    private ArrayList<ImageView> takeImageCameraList = new ArrayList<>();
    /**
     * Slot that the next picked picture is written to; each take_image click sets it before
     * permissionTask, and insertImagesSync reads it both when storing the bitmap and when telling
     * the handler which view to fill.
     */
    private int selectIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds cdz/android.jpg under external storage, creating an empty file when none exists;
        // photo passes this file's FileProvider uri to the camera as its output target.
        tempFile = getFile(PHOTO_FILE_PATH + "/" + PHOTO_FILE_NAME);
        //初始化上下文
        Res.init(this);
        bimap = BitmapFactory.decodeResource(getResources(),
                R.drawable.addpic65);
        PublicWayFour.activityList.add(this);
        setContentView(R.layout.activity_share_two);
        list = new ArrayList<Zhan>();
        mContext = this;
        //起始化状态栏颜色
        BarColorUtil.initStatusBarColor(this);
        initView();
        Init();
        // Starts the operator list request asynchronously; its callback only fills static state
        // and shows a toast on failure, so the form is usable before it returns.
        getOperatorData();

        //每次打开此页面，清空costWay字符串
        SharedPreferences.Editor editor = getSharedPreferences("shareInfo", MODE_PRIVATE).edit();
        editor.putString("costWay", "");
        editor.commit();

    }

    /**
     * Reuses a single Toast instance, so a new message replaces the text of the one on screen
     * instead of queuing behind it.
     */
    private void showTextToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    /**
     * Copies the zhan_id, zhan_address and coordinate extras from the launching Intent into
     * fields; zhan_id is the value shite sends under the same key.
     */
    private void initDate() {
        zhan_id = getIntent().getStringExtra("zhan_id");
        zhan_address = getIntent().getStringExtra("zhan_address");
        poi_jing = getIntent().getStringExtra("poi_jing");
        poi_wei = getIntent().getStringExtra("poi_wei");

    }

    /**
     * 创建progressdialog dialog
     */
    public void createDialog() {
        // Creates the dialog only when none is held, so repeated calls never stack dialogs;
        // dismissDialog nulls the field so the next call builds a fresh one.
        if (pd_info == null) {
            pd_info = CustomProgressDialog.createDialog(mContext);
            pd_info.setMessage(mContext.getResources()
                    .getString(R.string.version_updating));
            pd_info.show();
        }
    }

    /**
     * 去掉progressdialog dialog
     */
    public void dismissDialog() {
        if (pd_info != null) {
            pd_info.dismiss();
            pd_info = null;
        }
    }

    public void Init() {
        // Empties every photo slot; onResume then shows the placeholder for each of the four.
        selectBitmap[0] = null;
        selectBitmap[1] = null;
        selectBitmap[2] = null;
        selectBitmap[3] = null;
        //popupwindow初始化
        pop = new PopupWindow(this);
        // Inflates the camera/album/cancel popup; each of its buttons and its outer parent layout
        // dismiss the popup and clear ll_popup's animation before acting.
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);
        parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 隐藏弹出窗口
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                // Opens the camera only when MainScanActivity reports the camera usable; otherwise
                // a toast points the user to the system settings.
                if (MainScanActivity.isCameraUseable()) {
                    photo();
                } else {
                    ToastUtil.showToast(getApplicationContext(), "您当前关闭了调用摄像头权限,可前往设置开启权限", 0);

                }

            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens AlbumActivity with a slide transition and then dismisses the popup.
                Intent intent1 = new Intent(ShareTwoActivity.this, AlbumActivity.class);
                startActivity(intent1);
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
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
        // A transparent selector removes the default highlight drawn behind a pressed grid cell.
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The cell at index tempSelectBitmap.size() is the trailing "add" cell, so tapping
                // it starts the permission and picker flow; any other cell opens GalleryActivity
                // with the tapped position as ID. For example, with two pictures the cells are 0,
                // 1 and the add cell at 2.
                if (position == Bimp.tempSelectBitmap.size()) {
                    permissionTask();
                } else {
                    Intent intent = new Intent(ShareTwoActivity.this,
                            GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Opens Matisse for a single JPEG, PNG or GIF, with in-picker capture stored through the app's
     * FileProvider authority; the chosen uri returns through onActivityResult under
     * REQUEST_CODE_CHOOSE.
     */
    private void callGallery() {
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
        // Cancelled pickers and results without an Intent are dropped here, so the branches below
        // can use data without a null check.
        if (resultCode != Activity.RESULT_OK||data==null) return;
        if (requestCode == TAKE_PICTURE) {
        } else if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            // Hands the picked uri to the background decoder; the slot it fills is whatever
            // selectIndex holds at that moment.
            insertImagesSync(data);
        }
    }


    /**
     * Decodes the picked picture on an io thread, rotates it through FileUtils.rotateIfRequired,
     * shrinks it with imageZoom and stores it in selectBitmap[selectIndex]; the observer runs on
     * the main thread and either shows an error toast or asks the handler to display the slot.
     */
    private void insertImagesSync(final Intent data){
        // Shown on the main thread before the work starts, and dismissed in both onError and
        // onComplete so it never outlives the insert.
        insertDialog.show();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    // Only the first uri is read, since callGallery limits the selection to one
                    // item.
                    Uri mImageUri = Matisse.obtainResult(data).get(0);
                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(mImageUri));
                    bitmap= FileUtils.rotateIfRequired(FileUtils.from(ShareTwoActivity.this,mImageUri),bitmap);
                    // imageZoom may recycle the rotated bitmap and return a scaled copy, so only
                    // its return value is kept.
                    Bitmap bm = imageZoom(bitmap);
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(bm);
                    // Written from the io thread; the handler reads this slot only after
                    // onComplete, so the display never sees a half-filled slot.
                    selectBitmap[selectIndex] = takePhoto;
                    emitter.onNext("");
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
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
                        // Any exception from opening, decoding or scaling ends up here through
                        // emitter.onError; the slot keeps its previous content.
                        insertDialog.dismiss();
                        Log.e(TAG, "onError: 图片插入失败:"+e.getMessage() );
                        ToastUtil.showToast(getApplicationContext(),"图片插入失败",0);
                    }

                    @Override
                    public void onComplete() {
                        Log.e(TAG, "onCompleted: -------------" );
                        insertDialog.dismiss();
                        //拿到界面上选中图片的position
                        Message message = new Message();
                        message.arg1 = selectIndex;
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                });
    }


    private static final String TAG = "ShareTwoActivity";

    /**
     * Built on the main thread as part of the activity, so its handleMessage runs on the UI
     * thread; the worker thread in shite and the Rx observer post here to touch views. what 1
     * shows a picked photo, 2 carries the submit response, 3 reports a request failure, 6 handles
     * a response with rtnCode and rtnMsg.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 1:
                    // Shows the slot's bitmap cropped to fill an 82 x 70 dp box and hides the
                    // slot's camera icon, the reverse of what onResume does for an empty slot.
                    int imageSelect = msg.arg1;
                    ImageView selectImageView = takeImageViewList.get(imageSelect);
                    selectImageView.setImageBitmap(selectBitmap[imageSelect].getBitmap());
                    selectImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ConstraintLayout.LayoutParams para = (ConstraintLayout.LayoutParams) selectImageView.getLayoutParams();
                    para.width = DensityUtil.dip2px(ShareTwoActivity.this, 82f);
                    para.height = DensityUtil.dip2px(ShareTwoActivity.this, 70f);
                    selectImageView.setLayoutParams(para);
                    takeImageCameraList.get(imageSelect).setVisibility(View.GONE);
                    break;

                case 2:
                    // JsonUtils.getKeyResult pulls rtnCode from the server reply; only "01" counts
                    // as success, and any other value dismisses the progress dialog and shows a
                    // failure toast.
                    String rtn = JsonUtils.getKeyResult(String.valueOf(msg.obj), "rtnCode");
                    if (!"01".equals(rtn)) {
                        dismissDialog();
                        Toast.makeText(ShareTwoActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    Toast.makeText(ShareTwoActivity.this, "提交信息成功，感谢您的分享", Toast.LENGTH_SHORT).show();
                    dismissDialog();

                    // On success the share list opens, the shareInfo draft is wiped so the next
                    // share starts empty, and this screen finishes.
                    startActivity(new Intent(getApplication(), ShareListActivity.class));
                    //跳转后清空本地数据
                    SharedPreferencesUtil mSpUtil = new SharedPreferencesUtil(getApplication());
                    mSpUtil.setFileName("shareInfo");
                    mSpUtil.clearData();
                    finish();
                    break;
                // Sent when UploadUtil.post throws IOException or submitShowMap fails; it only
                // dismisses the progress dialog and reports a server error.
                case 3:
                    dismissDialog();
                    Toast.makeText(ShareTwoActivity.this, "服务器处理错误", Toast.LENGTH_SHORT).show();
                    break;


                case 6:
                    try {
                        Log.e("!!!", msg.toString());
                        // Reads rtnCode and rtnMsg from the reply; for "01" an alert whose button
                        // opens ShareListActivity and finishes this screen is shown, otherwise a
                        // failure toast.
                        JSONObject object = new JSONObject(msg.obj.toString());
                        Log.e("!!!!!!", msg.obj.toString());
                        String rtnCode = object.getString("rtnCode");
                        String rtnMsg = object.getString("rtnMsg");
                        if (rtnCode.equals("01")) {
                            dismissDialog();
                            new AlertDialog(ShareTwoActivity.this).builder()
                                    .setMsg("“雷锋同志”您提交的信息已成功" + "\n" + "非常感谢您的支持,我们将尽快审核添加到APP中").setNegativeButton("确认关闭", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(ShareTwoActivity.this, ShareListActivity.class));
                                            finish();
                                        }
                                    }).show();

                        } else {
                            dismissDialog();
                            Toast.makeText(ShareTwoActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    break;
            }
        }

        ;

    };


    /**
     * Looks up and wires every form view, registering this activity as click listener; it runs
     * before Init and before the first onResume, which relies on both image view lists already
     * holding four entries.
     */
    private void initView() {
        // Progress dialog for the photo decode in insertImagesSync; touching outside cannot
        // dismiss it.
        insertDialog = new ProgressDialog(this);
        insertDialog.setMessage("正在插入图片...");
        insertDialog.setCanceledOnTouchOutside(false);
        et_serviceCost = (EditText) findViewById(R.id.et_serviceCost);
        iv_chakan = (ImageView) findViewById(R.id.iv_chakan);
        iv_chakan.setOnClickListener(this);
        inBtn = (ImageView) findViewById(R.id.zoomin1);
        outBtn = (ImageView) findViewById(R.id.zoomout1);
        inBtn.setOnClickListener(this);
        outBtn.setOnClickListener(this);
        rl_address = (RelativeLayout) findViewById(R.id.ll_address);
        rl_address.setOnClickListener(this);
        shareNext = (TextView) findViewById(R.id.share_next);
        shareNext.setOnClickListener(this);
        share_list = (TextView) findViewById(R.id.tv_share_list);
        share_list.setOnClickListener(this);
        et_serviceCost = (EditText) findViewById(R.id.et_serviceCost);
        et_remark = (EditText) findViewById(R.id.et_remarkclaim);
        et_remark = (EditText) findViewById(R.id.et_remarkclaim);
        zhanName = (EditText) findViewById(R.id.et_zhanName);
        fastNum = (EditText) findViewById(R.id.et_fastNum);
        slowNum = (EditText) findViewById(R.id.et_slowNum);
        parkCost = (EditText) findViewById(R.id.et_parkCost);
        chargeCost = (EditText) findViewById(R.id.et_chargeCost);
        chargeCostWay = (EditText) findViewById(R.id.et_charge_cost_way);
        costWay = (TextView) findViewById(R.id.tv_costtype);
        telephone = (EditText) findViewById(R.id.et_telephone);
        costWay.setOnClickListener(this);
        ib_loaction = (ImageView) findViewById(R.id.ib_location);
        ib_loaction.setOnClickListener(this);
        tv_notice = (RelativeLayout) findViewById(R.id.tv_notice);
        tv_notice.setOnClickListener(this);

        rg_claimtype = (RadioGroup) findViewById(R.id.rg_claimtype);
        // The listener reads rb_guo and rb_te only when a check changes, so assigning those
        // buttons further below is early enough.
        rg_claimtype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // An id matching neither button leaves suit_car2 unchanged.
                if (checkedId == rb_guo.getId()) {
                    suit_car2 = "国标";
                }
                if (checkedId == rb_te.getId()) {
                    suit_car2 = "特斯拉";
                }

            }
        });
        rg_park = (RadioGroup) findViewById(R.id.rg_park);
        rg_park.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // As with the claim type, an unmatched id leaves park unchanged.
                if (checkedId == rb_shang.getId()) {
                    park = "1";
                }
                if (checkedId == rb_xia.getId()) {
                    park = "0";
                }
            }
        });
        rb_guo = (RadioButton) findViewById(R.id.rb_guo);
        rb_guo.setOnClickListener(this);
        rb_te = (RadioButton) findViewById(R.id.rb_te);
        rb_te.setOnClickListener(this);
        rb_shang = (RadioButton) findViewById(R.id.rb_shang);
        rb_shang.setOnClickListener(this);
        rb_xia = (RadioButton) findViewById(R.id.rb_xia);
        rb_xia.setOnClickListener(this);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        open_time = (TextView) findViewById(R.id.tv_prefect_start_time);
        open_time.setOnClickListener(this);
        close_time = (TextView) findViewById(R.id.tv_ferfect_time);
        close_time.setOnClickListener(this);
        et_share_address = (TextView) findViewById(R.id.et_share_address);
        zhuangType = (TextView) findViewById(R.id.tv_zhuangType);

        // The four slot containers share this activity's click handler, which branches on their
        // ids to set selectIndex.
        take_image_0 = findViewById(R.id.take_image_0);
        take_image_1 = findViewById(R.id.take_image_1);
        take_image_2 = findViewById(R.id.take_image_2);
        take_image_3 = findViewById(R.id.take_image_3);
        take_image_0.setOnClickListener(this);
        take_image_1.setOnClickListener(this);
        take_image_2.setOnClickListener(this);
        take_image_3.setOnClickListener(this);

        ImageView take_image_view_0 = findViewById(R.id.take_image_view_0);
        ImageView take_image_view_1 = findViewById(R.id.take_image_view_1);
        ImageView take_image_view_2 = findViewById(R.id.take_image_view_2);
        ImageView take_image_view_3 = findViewById(R.id.take_image_view_3);
        // List order must match selectBitmap indexes: index i of both lists is the view and camera
        // icon for slot i, as handler case 1 and onResume assume.
        takeImageViewList.add(take_image_view_0);
        takeImageViewList.add(take_image_view_1);
        takeImageViewList.add(take_image_view_2);
        takeImageViewList.add(take_image_view_3);

        ImageView take_image_camera_0 = findViewById(R.id.take_image_camera_0);
        ImageView take_image_camera_1 = findViewById(R.id.take_image_camera_1);
        ImageView take_image_camera_2 = findViewById(R.id.take_image_camera_2);
        ImageView take_image_camera_3 = findViewById(R.id.take_image_camera_3);
        takeImageCameraList.add(take_image_camera_0);
        takeImageCameraList.add(take_image_camera_1);
        takeImageCameraList.add(take_image_camera_2);
        takeImageCameraList.add(take_image_camera_3);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_address:
                startActivity(new Intent(ShareTwoActivity.this, ShareMapActivity.class));
                break;
            // Each slot click records its index first; an empty slot starts the permission and
            // picker flow, while a filled slot opens ShareTwoPictureActivity with that index.
            case R.id.take_image_0:
                selectIndex = 0;
                if (selectBitmap[0] == null) {
                    permissionTask();
                } else {
                    Intent intent = new Intent(ShareTwoActivity.this, ShareTwoPictureActivity.class);
                    intent.putExtra("selectIndex", selectIndex);
                    startActivity(intent);
                }
                break;
            case R.id.take_image_1:
                selectIndex = 1;
                if (selectBitmap[1] == null) {
                    permissionTask();
                } else {
                    Intent intent = new Intent(ShareTwoActivity.this, ShareTwoPictureActivity.class);
                    intent.putExtra("selectIndex", selectIndex);
                    startActivity(intent);
                }
                break;
            case R.id.take_image_2:
                selectIndex = 2;
                if (selectBitmap[2] == null) {
                    permissionTask();
                } else {
                    Intent intent = new Intent(ShareTwoActivity.this, ShareTwoPictureActivity.class);
                    intent.putExtra("selectIndex", selectIndex);
                    startActivity(intent);
                }
                break;
            case R.id.take_image_3:
                selectIndex = 3;
                if (selectBitmap[3] == null) {
                    permissionTask();
                } else {
                    Intent intent = new Intent(ShareTwoActivity.this, ShareTwoPictureActivity.class);
                    intent.putExtra("selectIndex", selectIndex);
                    startActivity(intent);
                }
                break;
            case R.id.rb_guo:

                // Radio checks alone do not restyle these image buttons, so each click swaps the
                // selected and normal backgrounds of the pair.
                rb_guo.setBackgroundResource(R.drawable.icon_guoselected1105);
                rb_te.setBackgroundResource(R.drawable.icon_tenormal1105);
                break;
            case R.id.rb_te:


                rb_guo.setBackgroundResource(R.drawable.icon_guonormal1105);
                rb_te.setBackgroundResource(R.drawable.icon_teselected1105);
                break;
            case R.id.rb_shang:


                rb_shang.setBackgroundResource(R.drawable.icon_shangselected1105);
                rb_xia.setBackgroundResource(R.drawable.icon_xianormal1105);
                break;
            case R.id.rb_xia:

                rb_shang.setBackgroundResource(R.drawable.icon_shangnormal1105);
                rb_xia.setBackgroundResource(R.drawable.icon_xiaselected1105);
                break;
            case R.id.iv_back:
                // Leaving through the back icon discards the draft kept in shareInfo, matching the
                // hardware back path in onKeyDown.
                SharedPreferencesUtil mSpUtil = new SharedPreferencesUtil(getApplication());
                mSpUtil.setFileName("shareInfo");
                mSpUtil.clearData();
                finish();
                break;


            case R.id.share_next:
                // Photos are checked first, then each field in order; only the first missing item
                // gets a toast, and nothing is sent until every check passes.
                if (checkPictureOk()) {
                    if (et_share_address.getText().toString().equals("")) {
                        Toast.makeText(ShareTwoActivity.this, "请选择充电站地址", Toast.LENGTH_SHORT).show();
                    } else if (zhanName.getText().toString().equals("")) {
                        Toast.makeText(ShareTwoActivity.this, "请填写名称", Toast.LENGTH_SHORT).show();
                    } else if (fastNum.getText().toString().equals("") && slowNum.getText().toString().equals("")) {
                        Toast.makeText(ShareTwoActivity.this, "请填写桩数量", Toast.LENGTH_SHORT).show();
                    } else if (chargeCost.getText().toString().equals("")) {
                        Toast.makeText(ShareTwoActivity.this, "请填写充电费", Toast.LENGTH_SHORT).show();
                    } else if (chargeCostWay.getText().toString().equals("")) {
                        Toast.makeText(ShareTwoActivity.this, "请填写收费方式", Toast.LENGTH_SHORT).show();
                    } else if (et_serviceCost.getText().toString().equals("")) {
                        Toast.makeText(ShareTwoActivity.this, "请填写服务费", Toast.LENGTH_SHORT).show();
                    } else if (parkCost.getText().toString().equals("")) {
                        Toast.makeText(ShareTwoActivity.this, "请填写停车费", Toast.LENGTH_SHORT).show();
                    } else if (costWay.getText().toString().equals("")) {
                        Toast.makeText(ShareTwoActivity.this, "请选择运营商", Toast.LENGTH_SHORT).show();
                    } else if (telephone.getText().toString().equals("")) {
                        Toast.makeText(ShareTwoActivity.this, "请填写运营商电话", Toast.LENGTH_SHORT).show();
                    } else {
                        // When only one count was given, the other is sent as "0", for example
                        // fast empty and slow "4" yields fast "0" and slow "4".
                        if (fastNum.getText().toString().equals("") && !slowNum.getText().toString().equals("")) {
                            fastNum.setText("0");
                        }
                        if (!fastNum.getText().toString().equals("") && slowNum.getText().toString().equals("")) {
                            slowNum.setText("0");
                        }
                        // Empty hours default to the full day, 00:00 to 24:00.
                        if (open_time.getText().toString().equals("")) {
                            open_time.setText("00:00");
                        }
                        if (close_time.getText().toString().equals("")) {
                            close_time.setText("24:00");
                        }
                        // The upload blocks, so it runs on a new thread while the progress dialog
                        // is up; exceptions thrown by shite are only printed there and no handler
                        // message is sent for them.
                        createDialog();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    shite("");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                }


                break;
            case R.id.tv_share_list:
                startActivity(new Intent(ShareTwoActivity.this, ShareListActivity.class));
                break;



            case R.id.iv_chakan:

                new ShareDialog(ShareTwoActivity.this).builder().setCancelable(true).show();

                break;

            case R.id.tv_ferfect_time:
                // Each time picker is built once, starting at the current local time, and then
                // reused, so later openings start from the last chosen value.
                if (tpd_close == null) {
                    TimePickerDialog.OnTimeSetListener onDateSet = new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                            // Pads single digits with a leading zero, for example 9 and 5 give
                            // "09:05"; two-digit values pass through unchanged.
                            String format = (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay)
                                    + ":"
                                    + (minute < 10 ? "0" + minute : minute);
                            close_time.setText(format);
                            tpd_close.dismiss();
                        }
                    };
                    Calendar calendar = Calendar.getInstance(TimeZone
                            .getDefault());
                    int curHrs = calendar.get(Calendar.HOUR_OF_DAY);
                    int curMins = calendar.get(Calendar.MINUTE);
                    tpd_close = new TimePickerDialog(ShareTwoActivity.this, onDateSet,
                            curHrs, curMins, true);
                }
                tpd_close.show();
                break;

            case R.id.tv_prefect_start_time:
                if (tpd_open == null) {
                    TimePickerDialog.OnTimeSetListener onDateSet = new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                            String format = (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay)
                                    + ":"
                                    + (minute < 10 ? "0" + minute : minute);
                            open_time.setText(format);
                            tpd_open.dismiss();
                        }
                    };
                    Calendar calendar = Calendar.getInstance(TimeZone
                            .getDefault());
                    int curHrs = calendar.get(Calendar.HOUR_OF_DAY);
                    int curMins = calendar.get(Calendar.MINUTE);
                    tpd_open = new TimePickerDialog(ShareTwoActivity.this, onDateSet,
                            curHrs, curMins, true);
                }
                tpd_open.show();
                break;

            case R.id.tv_notice:
                tv_notice.setVisibility(View.GONE);
                break;



            case R.id.tv_costtype:
                // A chosen operator is stored under costWay before ChargeCostWayActivity opens, so
                // that screen can read the current choice from shareInfo.
                if (!costWay.getText().toString().equals("")) {
                    SharedPreferences.Editor editor = getSharedPreferences("shareInfo", MODE_PRIVATE).edit();
                    editor.putString("costWay", costWay.getText().toString());
                    editor.commit();
                }
                startActivity(new Intent(ShareTwoActivity.this, ChargeCostWayActivity.class));
                break;

            default:
                break;
        }

    }

    /**
     * Reports the first missing required photo among slots 0, 1 and 2 with its own toast; slot 3
     * is never required.
     */
    private boolean checkPictureOk() {
        if (selectBitmap[0] == null) {
            Toast.makeText(ShareTwoActivity.this, "请上传建筑或小区图片", Toast.LENGTH_SHORT).show();
            return false;
        } else if (selectBitmap[1] == null) {
            Toast.makeText(ShareTwoActivity.this, "请上传站点图片", Toast.LENGTH_SHORT).show();
            return false;
        } else if (selectBitmap[2] == null) {
            Toast.makeText(ShareTwoActivity.this, "请上传充电桩图片", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back wipes the shareInfo draft before finishing; the method returns false for
        // every key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SharedPreferencesUtil mSpUtil = new SharedPreferencesUtil(getApplication());
            mSpUtil.setFileName("shareInfo");
            mSpUtil.clearData();

            finish();
        }

        return false;
    }


    /**
     * Blocking GET through OkHttpUtil.execute, so it must be called off the main thread; a 200
     * reply posts the body as message 5, an exception posts message 3, and any other status code
     * posts nothing.
     */
    private void submitShowMap(String url) {
        Log.e("url", url);
        Request request = new Request.Builder().url(url).build();
        Response response = null;
        try {
            if (request == null) {
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            } else {

                response = OkHttpUtil.execute(request);
                if (response.code() == 200) {
                    try {
                        String res = response.body().string();
                        Message message = new Message();
                        message.obj = res;
                        message.what = 5;
                        handler.sendMessage(message);
                        Log.e("url", res);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
        }
    }



    /**
     * Encodes the bitmap as JPEG at quality 100 and returns the bytes in Base64; it returns null
     * for a null bitmap or on IOException.
     */
    private String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT wraps the output with line breaks, so the string holds newline
                // characters between lines.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 把一个double改变精度，转换为string
     *
     * @param v     需要四舍五入的数字
     * @param scale 保留几位小数点
     */
    public static String roundByScale(double v, int scale) {
        // Negative scales are rejected; scale 0 formats with pattern "0", which rounds to a whole
        // number.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The   scale   must   be   a   positive   integer   or   zero");
        }
        if (scale == 0) {
            DecimalFormat format = new DecimalFormat("0");
            return format.format(v);
        }
        // Builds a pattern with one zero per decimal place, for example scale 2 gives "0.00" and
        // 3.14159 formats as "3.14"; DecimalFormat rounds half-even by default.
        String formatStr = "0.";
        for (int i = 0; i < scale; i++)
            formatStr = formatStr + "0";
        DecimalFormat format = new DecimalFormat(formatStr);
        return format.format(v);
    }


    /**
     * Builds the form map from the photo slots and every field, then posts it synchronously; it
     * must run off the main thread, and it reports the reply as message 2 or an IOException as
     * message 3.
     */
    public void shite(String a) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        // The token is the current time in seconds minus MainMapActivity.cha, DES3-encoded below;
        // for example 1000 seconds with cha 10 gives the token text "990".
        long app = System.currentTimeMillis() / 1000;
        Log.i("appTime(long)---", app + "");
        long updateTime = app - MainMapActivity.cha;
        Log.i("updatetime(long)---", updateTime + "");
        Log.i("cha---", MainMapActivity.cha + "");
        String token = String.valueOf(updateTime);
        Log.i("token---", token);
        // Slot i is sent as file(i+1) with filename(i+1), so keys follow slot positions: an empty
        // slot 2 leaves file3 out while file4 can still be present.
        for (int i = 0; i < selectBitmap.length; i++) {
            if (selectBitmap[i] != null) {
                try {
                    // imageZoom can recycle its input, so a copy is scaled and the bitmap kept in
                    // selectBitmap stays usable for display and later submits; a failure on one
                    // slot is printed and that slot is skipped.
                    bm = imageZoom(selectBitmap[i].getBitmap().copy(Bitmap.Config.ARGB_8888, false));
                    String imageBase64 = bitmapToBase64(bm);
                    // 文件序号从1开始
                    map.put("file" + (i + 1), imageBase64);
                    map.put("filename" + (i + 1), "androidapp.jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        map.put("zhan_name", zhanName.getText().toString());
        map.put("zhan_id", zhan_id);
        map.put("user_id", MainApplication.userId);
        map.put("zhan_address", et_share_address.getText().toString());
        // Throws NumberFormatException when jing or wei holds empty or non-numeric text, which
        // ends shite before any request is made.
        double d = Double.parseDouble(jing);
        double d1 = Double.parseDouble(wei);
        // Formats both coordinates with 16 decimal places through roundByScale.
        String jingss = roundByScale(d, 16);
        String weiss = roundByScale(d1, 16);
        map.put("poi_jing", jingss);
        map.put("poi_wei", weiss);
        // Keys the form has no input for are sent as empty strings.
        map.put("total_num", "");
        map.put("fast_num", fastNum.getText().toString());
        map.put("slow_num", slowNum.getText().toString());
        map.put("open_object", "");
        map.put("charges", "");
        map.put("stop_cost", parkCost.getText().toString());
        map.put("stop_cost_way", "");
        map.put("charge_cost", chargeCost.getText().toString());
        map.put("charge_cost_way", "");
        map.put("telephone", telephone.getText().toString());
        // HashMap.put replaces the empty charge_cost_way put a few lines above, so the text
        // field's value is what gets sent.
        map.put("charge_cost_way", chargeCostWay.getText().toString());


        map.put("other_cost", et_serviceCost.getText().toString());
        map.put("zhuang_produce", "");
        map.put("remarks", et_remark.getText().toString());
        Log.e("remarks", et_remark.getText().toString());
        map.put("city", "");
        map.put("supplier", costWay.getText().toString());
        map.put("facilities_classify", "");
        map.put("belong_attribute", "");
        map.put("operation_state", "");
        map.put("work_open", open_time.getText().toString());
        map.put("work_close", close_time.getText().toString());
        map.put("holiday_open", "");
        map.put("holiday_close", "");
        map.put("company_name", "");
        map.put("person_name", "");
        map.put("zhuang_num", "");
        map.put("zy_num", "");
        map.put("suit_car", suit_car2);


        map.put("park_location", park);
        map.put("token", DES3.encode(token));
        try {
            // Blocks until the server replies; the raw response string goes to the handler as
            // message 2, where its rtnCode decides success.
            String str = UploadUtil.post(MainApplication.url + "/zhannew/basic/web/index.php/zhanlist/add", map, null);
            Message message = new Message();
            message.obj = str;
            message.what = 2;
            handler.sendMessage(message);
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(3);
        }


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //把申请权限的回调交由EasyPermissions处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * When permissions are missing it asks for storage and camera together under RC_ALBUM_PERM;
     * once all are granted, the AfterPermissionGranted annotation makes EasyPermissions call this
     * method again, which then reaches callGallery.
     */
    @AfterPermissionGranted(RC_ALBUM_PERM)
    public void permissionTask() {
        if (!isPermissionOK()) {
            EasyPermissions.requestPermissions(this, "充电桩想要获取您的图片读取权限，是否允许？",
                    RC_ALBUM_PERM,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA);
        } else {
            callGallery();
        }
    }

    /**
     * True only when write storage, read storage and camera are all granted.
     */
    private boolean isPermissionOK() {
        return EasyPermissions.hasPermissions(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }


    public String getString(String ssss) {
        if (ssss == null) {
            return "";
        } else {
            int length = ssss.length();
            for (int i = length - 1; i > 0; i++) {
                char c = ssss.charAt(i);
            }
        }
        return null;
    }

    /**
     * Both callbacks are empty: a grant is followed up through the annotation on permissionTask,
     * and a denial simply leaves the slot empty.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Grid adapter over Bimp.tempSelectBitmap that shows one cell per picture plus a trailing add
     * cell until PIC_NUM pictures exist.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;
        /**
         * Runs on the main thread and refreshes the outer adapter field on message 1, which
         * loading posts from its worker thread.
         */
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:

                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public void update() {
            loading();
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Adds one cell for the add button until the list is full, for example 2 pictures give 3
         * cells and 4 pictures give exactly 4.
         */
        public int getCount() {
            if (Bimp.tempSelectBitmap.size() == PIC_NUM) {
                return PIC_NUM;
            }
            return (Bimp.tempSelectBitmap.size() + 1);
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * ListView Item设置
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a cell only when no recycled view is offered and keeps its ImageView in a
            // holder tag, so recycled cells skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The cell at index size() shows the add icon; every earlier cell shows its stored
            // bitmap.
            if (position == Bimp.tempSelectBitmap.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_defaultadd1105));
                if (position == PIC_NUM) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * A worker thread raises Bimp.max one step at a time until it equals the list size,
         * posting a refresh for each step and one last refresh when they match; for example max 0
         * with 2 pictures posts three refreshes.
         */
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


    @Override
    protected void onRestart() {
        // Returning from the album or gallery screens resyncs the grid with Bimp before the
        // activity resumes.
        adapter.update();
        super.onRestart();
    }

    /*
     * 调用相机拍照
     */
    public void photo() {
        // Launches the system camera only when external storage is mounted, writing the photo into
        // tempFile through a FileProvider uri built from the package name plus ".provider".
        if (hasSdcard()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri imageUri = FileProvider.getUriForFile(getApplicationContext(),
                    getApplicationContext().getPackageName() + ".provider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, PHOTO_REQUEST_CAMERA);

        }
    }

    @Override
    protected void onDestroy() {
        // Bimp state is static and would carry into the next share screen, so the picked list and
        // its counter are reset here.
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 0;
        super.onDestroy();
    }

    /*
     * 压缩bitmap
     */
    private Bitmap compressBmpFromBmp(Bitmap image) {
        // Compresses to JPEG at quality 60, then while the result is above 200 KB recompresses
        // from quality 90 downward in steps of 10, and decodes the final bytes into a new bitmap.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 60, baos);//存入baos
        int options = 100;
        while ((baos.toByteArray().length / 1024) > 200) {  //循环判断如果压缩后图片是否大于200kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            options -= 10 ;//每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }


    /**
     * 裁剪图片方法实现
     */
    private void crop(Uri uri, Uri outputUri) {
        // Asks a crop activity to write a JPEG to outputUri instead of returning data in the
        // Intent; the result comes back under PHOTO_REQUEST_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // 设置图片的输出格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * @return 判断SD卡是否存在[当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
     */
    private boolean hasSdcard() {

        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }

    }

    private static String getPath(String filePath) {

        // Creates the directory and any missing parents when absent, and returns the absolute path
        // either way.
        File destDir = new File(filePath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        return destDir.getAbsolutePath();
    }

    /**
     * File路径获取到File对象
     */
    private File getFile(String file) {

        // Creates an empty file when none exists; an IOException is printed and the File object is
        // still returned.
        File fileFile = new File(file);
        if (!fileFile.exists()) {
            try {
                fileFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileFile;
    }

    /**
     * 压缩图片，哪怕是没有失真压缩也会耗费不少内存。
     *
     * @param image 原始Bitmap
     * @return 压缩后的Bitmap
     */
    private Bitmap compressImage(Bitmap image) {

        // Starts at JPEG quality 80, then while the output is over 300 KB retries from quality 60
        // down in steps of 10, and decodes the final bytes into a new bitmap.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 80, baos);//把压缩后的数据存放到bas中
        int options = 70;
        while (baos.toByteArray().length / 1024 > 300) {
            baos.reset();//清空baos
            options -= 10;//每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%,把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把ByteArrayInputStream数据生成图片
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    /**
     * Measures the bitmap as a quality-100 JPEG in whole KB and, when that exceeds 200, scales
     * both sides by the square root of the ratio so the area falls by the ratio; for example 800
     * KB gives ratio 4, factor 2, and a 4000 x 3000 bitmap becomes 2000 x 1500. Scaling recycles
     * the input, so callers must only use the returned bitmap.
     */
    private Bitmap imageZoom(Bitmap bitMap) {
        //图片允许最大空间   单位：KB
        double maxSize = 200.00;
        //将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The JPEG bytes are used only for measuring; the bitmap itself is not replaced by them.
        bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        //将字节换成KB
        double mid = bytes.length / 1024;
        //判断bitmap占用空间是否大于允许最大空间  如果大于则压缩 小于则不压缩
        if (mid > maxSize) {
            //获取bitmap大小 是允许最大大小的多少倍
            double i = mid / maxSize;
            //开始压缩  此处用到平方根 将宽带和高度压缩掉对应的平方根倍
            // （1.保持刻度和高度和原bitmap比率一致，压缩后也达到了最大大小占用空间的大小）
            bitMap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(i), bitMap.getHeight() / Math.sqrt(i));
        }
        // Below the limit the same bitmap object comes back unchanged and unrecycled.
        return bitMap;
    }

    /**
     * 缩放图片，并回收源图片
     *
     * @param bgimage   源图片资源
     * @param newWidth  缩放后宽度
     * @param newHeight 缩放后高度
     */
    public Bitmap zoomImage(Bitmap bgimage, double newWidth,
                            double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        // Scale factors are target size over current size, so a target of 2000 from 4000 gives
        // 0.5; createBitmap applies them with filtering over the whole source area.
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
        // The source is recycled after the copy, so any other reference to it is unusable
        // afterwards.
        bgimage.recycle();
        return bitmap;
    }

    @Override
    protected void onResume() {
        // Refreshes the form from shareInfo each time the screen returns to front, so the address,
        // coordinates and operator picked on other screens appear without result codes.
        super.onResume();
        SharedPreferencesUtil mSpUtil = new SharedPreferencesUtil(getApplication());
        mSpUtil.setFileName("shareInfo");
        String string = mSpUtil.getString("costWay", "");
        String s1 = mSpUtil.getString("address", "");
        jing = mSpUtil.getString("poi_jing", "");
        wei = mSpUtil.getString("poi_wei", "");
        et_share_address.setText(s1);
        // An empty costWay leaves whatever operator text is already shown.
        if (!"".equals(string)) {
            costWay.setText(string);
        }
        // Empty slots get their numbered placeholder drawable (add_picture_1 to add_picture_4),
        // wrap-content size, fit-center scaling and a visible camera icon; filled slots only hide
        // the icon and keep the view set by handler case 1.
        for (int i = 0; i < selectBitmap.length; i++) {
            if (selectBitmap[i] == null) {
                takeImageCameraList.get(i).setVisibility(View.VISIBLE);
                ImageView takeImageView = takeImageViewList.get(i);
                takeImageView.setImageResource(Res.getDrawableID("add_picture_" + (i + 1)));
                takeImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ConstraintLayout.LayoutParams para = (ConstraintLayout.LayoutParams) takeImageView.getLayoutParams();
                para.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                takeImageView.setLayoutParams(para);
            } else {
                takeImageCameraList.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取运营商数据
     */
    private void getOperatorData() {
        // Fetches the operator list with 5-second connect and read timeouts; a network error only
        // shows a toast.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/suppiler/suppiler-list";
        OkHttpUtils.get().url(url)
                .build().connTimeOut(5000).readTimeOut(5000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast(getApplicationContext(), "请检查当前网络", 0);
                    }

                    @Override
                    public void onResponse(String response) {
                        // Only code "200" is processed; the data array is saved through
                        // ProfileManager and parsed into WelcomeActivity.ll.
                        String code = JsonUtils.getKeyResult(response, "code");
                        if (code.equals("200")) {
                            String data = JsonUtils.getKeyResult(response, "data");
                            ProfileManager.getInstance().setAppOperator(getApplicationContext(), data);
                            Gson gson = new Gson();
                            WelcomeActivity.ll = gson.fromJson(data, new TypeToken<List<OperatorData>>() {
                            }.getType());
                            //可使用运营商
                            for (int i = 0; i < WelcomeActivity.ll.size(); i++) {
                                // Appends the name of each operator with status "1" plus a comma
                                // to WelcomeActivity.canCost, for example "A,B,"; it adds to
                                // whatever canCost already holds.
                                if (WelcomeActivity.ll.get(i).getStatus().equals("1")) {
                                    WelcomeActivity.canCost += WelcomeActivity.ll.get(i).getName() + ",";
                                }
                            }
                        }
                    }
                });
    }
}
