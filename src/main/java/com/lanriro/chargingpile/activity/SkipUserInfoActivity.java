/*
 * Lets a user fill in a profile (nickname, real name, sex, avatar and car) or skip it, then
 * uploads the profile to the server and stores the accepted values locally. The avatar comes from
 * the camera or gallery after a permission check, goes through a crop step, and is scaled toward
 * 40 KB. The car comes back from SelectCarActivity. Network calls run on plain background threads,
 * and their results return to the UI thread only through the shared handler, keyed by message
 * codes 1 (brand list), 2 (save result) and 5. Fields such as photo, havecar, ss and sex are
 * written by the UI callbacks and read by the upload thread.
 */
package com.lanriro.chargingpile.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.FileProvider;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Cars;
import com.lanriro.chargingpile.data.Province;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.ActivityManagerApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.ImageTools;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LogUtils;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.util.PhotoUtils;
import com.lanriro.chargingpile.util.UploadUtil;
import com.lanriro.chargingpile.view.CustomProgressDialog;
import com.lanriro.chargingpile.view.RoundImageView;
import com.lanriro.chargingpile.view.xrichtext.SDCardUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * One onClick dispatches every clickable view by id, and the EasyPermissions callbacks route the
 * camera and storage permission flow back into this activity.
 */
public class SkipUserInfoActivity extends Activity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private EditText et_nickName, et_realName;
    private TextView tv_make_sure, tv_skip, et_car;
    Context mContext;
    private SkipUserInfoActivity activity;
    private ToggleButton btn_sex, btn_car;
    private ImageView back;
    private Animation animation;

    /**
     * Sent as-is in the upload: "1" by default and while the sex toggle is unchecked, "0" while it
     * is checked.
     */
    private String sex = "1";
    /**
     * havecar is set only by the car picker result, as "brand$$model". nocar is reset to "" before
     * every upload and sent as yichexing.
     */
    private String nocar = "";
    private String havecar = "";

    private CustomProgressDialog pd_info;
    private RoundImageView iconPic;
    private View popupWindowView;
    private PopupWindow popupWindow;//下方弹出框、
    private Button cancleButton;
    private Button btn_one;
    private Button btn_two;


    /**
     * Request code for SelectCarActivity. It must differ from the photo request codes 1, 2 and 3,
     * because onActivityResult switches on the code alone.
     */
    public final static int REQUSET = 11;//跳转至选择车型界面请求码
    public final static int RESULT_SUCCESS = 0;//请求返回码
    private RelativeLayout rl_select_car;
    private Spinner spinnerProvince;
    private Spinner spinnerCity;

    /**
     * Brand list behind the brand spinner. It starts with one placeholder entry from spinner(),
     * and the handler's case 1 adds server brands to it.
     */
    List<Province> pr = new ArrayList<Province>();
    Bitmap bitmap = null;
    Bitmap selectbm = null;
    Bitmap servicebitmap = null;
    private RelativeLayout rl_point;
    private TextView tv_point;
    /**
     * An index the car-model spinner selects once after its adapter is rebuilt. It is -1 when no
     * selection is pending, and onProvinChange resets it to -1 after use.
     */
    int default_brand = -1;
    int default_type = -1;
    String select_pinpai = "";
    String select_chexing = "";
    String car_brand;
    String car_type;
    String chexing;

    private static final int RC_CAMERA_PERM = 123;// 权限请求码
    private int cha;
    private String chatime;
    private ImageView point;
    private String ss;
    private RelativeLayout rl_icon;
    /**
     * The current avatar bitmap that gets uploaded. It starts as the bundled default face and is
     * replaced after a successful crop.
     */
    Bitmap photo;
    Bitmap output;
    private Bitmap download_bmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The brand-list thread posts its result through the main-thread handler. That message
        // cannot run until onCreate returns, so the placeholder brand added by spinner() is always
        // first in pr.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skip_user_info);
        mContext = this;
        activity = this;
        BarColorUtil.initStatusBarColor(this);
        initView();
        getFromServer();

        spinner();
    }

    private void initView() {
        rl_point = findViewById(R.id.rl_point);
        tv_point = findViewById(R.id.tv_point);
        et_car = findViewById(R.id.et_che);
        // Decoding the default face here means an upload without a chosen picture still sends an
        // image.
        photo = BitmapFactory.decodeResource(getResources(),R.drawable.icon_face2_0);
        rl_select_car = findViewById(R.id.rl_select_car);
        rl_select_car.setOnClickListener(this);
        // Played on the bonus-points banner after a successful save.
        animation = AnimationUtils.loadAnimation(this, R.anim.nn);
        point = findViewById(R.id.tv_one);
        et_nickName = (EditText) findViewById(R.id.et_nickName);
        et_realName = (EditText) findViewById(R.id.et_realName);
        back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(this);

        rl_icon = (RelativeLayout) findViewById(R.id.rl_icon);
        rl_icon.setOnClickListener(this);

        //性别选择
        btn_sex = findViewById(R.id.sex_button);
        // Only records the sex code. Nothing is sent until the confirm button is pressed.
        btn_sex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {//打开 女
                    Log.d("@@@@", "女");
                    sex = "0";
                } else {//男

                    Log.d("!!!!", "男");
                    sex = "1";

                }
            }
        });

        //车辆选择
        btn_car = findViewById(R.id.car_button);
        // This toggle only logs. The value sent for the car comes from havecar, set in
        // onActivityResult.
        btn_car.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {//打开 无车
                    Log.d("@@@@", "nocar");
                } else {//有车
                    Log.d("!!!!", "havecar");
                }
            }
        });


        iconPic = findViewById(R.id.iv_user_icon);

        tv_make_sure = findViewById(R.id.tv_make_sure);
        tv_make_sure.setOnClickListener(this);

        // The skip control has the id iv_right, and onClick matches on that id.
        tv_skip = findViewById(R.id.iv_right);
        tv_skip.setOnClickListener(this);
    }

    /**
     * Sets up the brand and model spinners with one placeholder brand (id 1) holding one
     * placeholder model, so they have content before the server list arrives.
     */
    private void spinner() {
        List<Cars> citylist = new ArrayList<Cars>();

        citylist.add(new Cars("E140ev", "1", "1"));


        List<Cars> c = new ArrayList<Cars>();
        c.add(new Cars("车型", "1", "1"));


        spinnerProvince = findViewById(R.id.spinner_province_search_event);


        spinnerCity = findViewById(R.id.spinner_city_search_event);

        Province province = new Province();
        province.setCities(c);
        province.setId(1);
        province.setName("品牌");
        pr.add(province);

        ArrayAdapter<Province> pro = new ArrayAdapter<Province>(this, R.layout.simple_spinner_item, pr);
        spinnerProvince.setAdapter(pro);
        //监听品牌选择状态
        spinnerProvince.setOnItemSelectedListener(new ProvinceAdapter());
        //监听车型选择状态
        spinnerCity.setOnItemSelectedListener(new CityAdapter());

    }

    /**
     * 显示窗口
     */
    private void showWindow() {
        // Builds a new full-screen, focusable popup on each call, with camera, gallery and cancel
        // buttons. Its buttons start request codes 2 and 1, which continue the avatar flow in
        // onActivityResult.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupWindowView = inflater.inflate(R.layout.popupwindow_upload, null);
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_yinying531));
        popupWindow.setOutsideTouchable(true);
        // The menu key closes the popup while it is showing. Other keys are left unhandled.
        popupWindowView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        // Any touch on the popup's root closes it. Returning false leaves the event unconsumed.
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        popupWindow.setAnimationStyle(R.style.popupAnimation);

        // 控件初始化
        cancleButton = (Button) popupWindowView.findViewById(R.id.cancleButton);
        // 取消按钮点击事件，关闭PopUpWindow
        cancleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //  拍照
        btn_one = (Button) popupWindowView.findViewById(R.id.tvTwo);
        // 拍照按钮点击事件，打开相机并关闭PopUpWindow
        btn_one.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The camera is launched before the popup is dismissed, and its result comes back
                // as request code 2.
                takePhoto(v);
                popupWindow.dismiss();
            }
        });

        //  相册
        btn_two = (Button) popupWindowView.findViewById(R.id.tvThree);
        // 跳转至相册按钮点击事件，跳转至相册选择图片
        btn_two.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //激活相册
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(cancleButton, Gravity.CENTER, 0, 0);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards results to EasyPermissions, which calls the PermissionCallbacks and re-invokes
        // the @AfterPermissionGranted method once all requested permissions are granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Runs on an avatar tap, and again via the annotation after the permissions are granted, so
     * the popup appears without a second tap.
     */
    @AfterPermissionGranted(RC_CAMERA_PERM)
    public void cameraTask() {
        if (hasCameraPermission()) {
            showWindow();
            // 有权限，显示选择窗口
        } else {
            // 没有权限，请求权限
            EasyPermissions.requestPermissions(this, "充电桩需要获取您相关权限，是否允许？",
                    RC_CAMERA_PERM,
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * All three permissions must be held. If any one is missing, cameraTask requests all three
     * again.
     */
    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    /**
     * Left empty: a grant is handled by the annotated cameraTask, and a denial simply leaves the
     * popup unshown.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }


    /**
     * 品牌选择监听适配器
     *
     */
    class ProvinceAdapter implements AdapterView.OnItemSelectedListener {


        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            // The model spinner is rebuilt first, so it shows the new brand's models before
            // car_brand is updated.
            onProvinChange(position);

            Province province = pr.get(position);

            try {

                car_brand = province.getName();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overrides only onItemSelected and inherits the empty onNothingSelected. The cast to String
     * holds because onProvinChange fills this spinner with an ArrayAdapter of Strings.
     */
    final class CityAdapter extends ProvinceAdapter {


        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {

            car_type = (String) spinnerCity.getSelectedItem();
            Log.e("car_type", car_type);

        }

    }

    /*更新车型状态*/
    public void onProvinChange(int i) {
        // Copies the chosen brand's car names into a new string list and sets a fresh adapter on
        // the model spinner. A pending default_type index is applied once. For example, with
        // default_type 2 and four models, the third model is selected and default_type returns to
        // -1.
        List<Cars> c = pr.get(i).getCities();
        List<String> ms = new ArrayList<String>();
        for (int j = 0; j < c.size(); j++) {
            ms.add(c.get(j).getName());
        }
        ArrayAdapter<String> city = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, android.R.id.text1, ms);
        spinnerCity.setAdapter(city);
        //如果默认值数据有效，更新组件状态
        if (default_type != -1) {
            spinnerCity.setSelection(default_type);
            default_type = -1;
        }
    }

    @Override
    public void onClick(View v) {
        // Back, skip and a successful save all end the same way: they destroy the activity
        // registered as "login", set CreditActivity.canFresh and finish this screen.
        switch (v.getId()) {
            case R.id.iv_back:// 返回
                ActivityManagerApplication.destoryActivity("login");
                CreditActivity.canFresh = true;
                finish();
                break;
            case R.id.iv_right:// 跳过
                // Skipping saves the bundled default face to the gallery under the name user_icon
                // and sets the first-point flag to "1".
                Bitmap bb = BitmapFactory.decodeResource(getResources(),R.drawable.icon_face2_0);
                ImageTools.saveImageToGallery(getApplicationContext(), bb, "user_icon");
                ProfileManager.getInstance().setFirstPoint(SkipUserInfoActivity.this, "1");
                ActivityManagerApplication.destoryActivity("login");
                CreditActivity.canFresh = true;
                finish();
                break;
            case R.id.rl_select_car:// 选择车辆信息
                // The chosen brand and model return in onActivityResult under REQUSET as the
                // extras pinpai and chexing.
                Intent i = new Intent(SkipUserInfoActivity.this, SelectCarActivity.class);
                startActivityForResult(i, REQUSET);
                break;
            case R.id.rl_icon: // 用户头像选择
                cameraTask();
                break;
            case R.id.tv_make_sure:// 确定
                //------------- 提交个人信息 ------------------
                if (checkText()) {
                    // The upload does network work, so it runs off the UI thread. Its outcome
                    // comes back as handler message 2 or as a posted error Runnable.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            shite("");
                        }
                    }).start();
                    // Shown right after the thread starts. createDialog skips creation while
                    // pd_info is non-null, so repeated taps do not stack dialogs.
                    createDialog();
                }
                break;

        }
    }

    /**
     * Fixed paths in the external storage root. Each capture overwrites photo.jpg and each crop
     * overwrites crop_photo.jpg.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    private Uri imageUri;
    private Uri cropImageUri;

    /**
     * 拍照
     */
    public void takePhoto(View view) {
        //激活相机
        if (SDCardUtil.hasSdcard()) {
            // From API 24 a file Uri cannot be handed to another app, so a FileProvider content
            // Uri with this app's authority replaces it there.
            imageUri = Uri.fromFile(fileUri);
            //通过FileProvider创建一个content类型的Uri
            if (Build.VERSION.SDK_INT >= 24) {
                imageUri = FileProvider.getUriForFile(this, "com.lanriro.chargingpile.provider", fileUri);
            }
            // Request code 2. onActivityResult reuses imageUri as the crop input, so this field
            // must survive until the camera returns.
            PhotoUtils.takePicture(this, imageUri, 2);
        } else {
            Toast.makeText(this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
            Log.e("asd", "设备没有SD卡");
        }
    }

    private boolean checkText() {

        String nickName = et_nickName.getText().toString().trim();
        String carName = et_car.getText().toString().trim();


        // Only the nickname is required. An empty or all-whitespace entry shows a toast and blocks
        // submission.
        if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(SkipUserInfoActivity.this, "请输入您的昵称", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 显示dialog
     */
    public void createDialog() {
        // Creates and shows the dialog only when none is held, so a dialog already showing is
        // never replaced.
        if (pd_info == null) {
            pd_info = CustomProgressDialog.createDialog(mContext);
            pd_info.setMessage(mContext.getResources().getString(R.string.version_updating));
            pd_info.show();
        }
    }

    /**
     * 影藏dialog
     */
    public void dismissDialog() {
        // Skips the dismiss once the activity is finishing. pd_info is cleared only after a
        // dismiss, which lets createDialog show a new one later.
        if (activity != null && !activity.isFinishing()) {
            if (pd_info != null) {
                pd_info.dismiss();
                pd_info = null;
            }
        }
    }

    /**
     * Runs on a worker thread. It builds the multipart field map (Base64 avatar, names, sex, car,
     * token), posts it, and hands the raw response to the handler as message 2. The szUrlString
     * argument is overwritten before use.
     */
    public void shite(String szUrlString) {
        Map<String, Object> map = new HashMap<>();
        long appTime = System.currentTimeMillis() / 1000; // 秒单位
        Log.i("appTime(long)---", appTime + "");
        // The token is the current Unix time in seconds, shifted by the offset held in
        // MainMapActivity.cha and one more second. For example, appTime 1000 with cha 5 gives
        // "994", which DES3.encode turns into the token field.
        long updatetime = appTime - MainMapActivity.cha - 1;
        Log.i("updatetime(long)---", updatetime + "");

        Log.i("cha---", MainMapActivity.cha + "");

        String token = updatetime + "";

        Log.i("token---", token);

        // Reset before every submit, so yichexing is always sent as "".
        nocar = "";

        try {
            // The avatar goes through imageZoom again here. ss keeps the Base64 text, which is
            // later returned to the caller as the userphoto extra.
            if(photo != null){
                ss = bitmapToBase64(imageZoom(photo));
            }
            map.put("file", ss);

            map.put("filename", "androidapp.jpg");
        } catch (Exception e) {
            e.printStackTrace();
        }

        map.put("username", et_realName.getText().toString());
        map.put("nickname", et_nickName.getText().toString());
        map.put("sex", sex + "");
        map.put("chexing", havecar);
        map.put("yichexing", nocar);
        Log.e("chexing", havecar);
        Log.e("yichexing", nocar);
        try {
            map.put("token", DES3.encode(token));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            // The user id is passed in the query string, and the other fields go in the posted
            // map.
            szUrlString = MainApplication.url + "/zhannew/basic/web/index.php/tpmember/full?id=" + MainApplication.userId;
            String s = UploadUtil.post(szUrlString, map, null);
            Message m = new Message();
            m.obj = s;
            m.what = 2;
            handler.sendMessage(m);

        } catch (IOException e) {
            e.printStackTrace();
            // Errors are posted to the handler because this method runs off the UI thread, and
            // both the dialog and the Toast must be used on the UI thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    Toast.makeText(SkipUserInfoActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * bitmap转base64
     *
     * @param bitmap 图像数据
     */
    private String bitmapToBase64(Bitmap bitmap) {
        // Encodes the bitmap as JPEG at quality 100 and then as Base64 with DEFAULT flags, which
        // inserts line breaks. A null bitmap gives null.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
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
     * Created during construction on the main thread, so every message and posted Runnable runs on
     * the UI thread. Codes: 1 = brand list JSON, 2 = save response, 3 = log text, 5 = toast text.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // Expects an array of brands, each with id, name and a cars array whose
                        // items carry name, id and brand_id. A parse error stops the loop, and the
                        // brands added so far stay in pr.
                        JSONArray ja = new JSONArray(msg.obj.toString());
                        for (int index = 0; index < ja.length(); index++) {

                            JSONObject jo = new JSONObject(ja.get(index).toString());

                            Province p = new Province();
                            p.setId(jo.getInt("id"));
                            p.setName(jo.getString("name"));
                            JSONArray ja1 = jo.getJSONArray("cars");
                            List<Cars> list = new ArrayList<Cars>();
                            for (int i = 0; i < ja1.length(); i++) {
                                JSONObject tt = new JSONObject(ja1.get(i).toString());
                                list.add(new Cars(tt.getString("name"), tt.getString("id"), tt.getString("brand_id")));
                            }
                            p.setCities(list);
                            // Removing and then re-adding moves the brand to the end of pr.
                            // Whether an older entry is replaced depends on Province's equals.
                            pr.remove(p);
                            pr.add(p);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("pe", pr.size() + "");
                    if (pr.size() > 3) {
                        Log.e("pe", pr.get(0).getCities().size() + "");
                        Log.e("pe", pr.get(1).getCities().size() + "");
                        Log.e("pe", pr.get(2).getCities().size() + "");
                        Log.e("pe", pr.get(3).getCities().size() + "");
                    }
                    // This adapter is a new instance that no spinner is bound to. spinnerProvince
                    // keeps the adapter set in spinner(), which was built over the same pr list.
                    new ArrayAdapter<Province>(SkipUserInfoActivity.this, R.layout.simple_spinner_item, pr).notifyDataSetChanged();
                    break;
                case 2:
                    try {
                        JSONObject j = new JSONObject(msg.obj.toString());
                        String str_type = j.getString("rtnCode");
                        String str_msg = j.getString("rtnMsg");
                        // rtnCode "01" means saved, "02" means the nickname is taken and "03"
                        // means a timeout. Any other code leaves the dialog showing.
                        if (str_type.equals("01")) {
                            dismissDialog();
                            String url = JsonUtils.getKeyResult(msg.obj.toString(), "picurl");
                            ActivityManagerApplication.destoryActivity("login");
                            CreditActivity.canFresh = true;
                            Intent intent = new Intent();
                            intent.putExtra("nickname", et_nickName.getText().toString().trim());
                            // The result passes RESULT_SUCCESS (0) with the trimmed nickname and
                            // the Base64 avatar sent in the upload.
                            intent.putExtra("userphoto", ss);
                            setResult(RESULT_SUCCESS, intent);

                            // picurl is a path relative to the server, so the base URL is prefixed
                            // before it is stored both in memory and through ProfileManager.
                            MainApplication.userIcon = MainApplication.url + url;
                            ProfileManager.getInstance().setUsericon(getApplicationContext(), MainApplication.userIcon);

                            MainApplication.userCar = havecar;
                            ProfileManager.getInstance().setUsercar(getApplicationContext(), havecar);

                            MainApplication.userNickname = et_nickName.getText().toString();
                            ProfileManager.getInstance().setNickname(getApplicationContext(), et_nickName.getText().toString());

                            // A non-empty plusScore shows the points banner for 1 second and
                            // finishes the activity at 1.5 seconds. An empty one shows a toast and
                            // finishes at once.
                            String point = j.getString("plusScore");
                            if (!point.equals("")) {

                                tv_point.setText(point);
                                rl_point.setVisibility(View.VISIBLE);
                                rl_point.startAnimation(animation);

                                // Each delay uses a new Handler created on the UI thread, so both
                                // Runnables run there, in delay order.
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

                            } else {
                                Toast.makeText(SkipUserInfoActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else if (str_type.equals("03")) {
                            Log.d("!!!!", str_msg);
                            dismissDialog();
                            Toast.makeText(SkipUserInfoActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                        } else if (str_type.equals("02")) {
                            Log.d("!!!!", str_msg);
                            dismissDialog();
                            Toast.makeText(SkipUserInfoActivity.this, "该昵称已有用户使用,请重新填写", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    LogUtils.getLogger().e(msg.obj.toString());
                    break;

                case 5:
                    // Shows a toast only when the message carries text.
                    if (msg.obj != null) {
                        Toast.makeText(SkipUserInfoActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;

            }
            super.handleMessage(msg);
        }

        ;
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code, including the car
        // picker.
        if (resultCode != RESULT_OK) {  //此处的 RESULT_OK 是系统自定义得一个常量
            return;
        }
        switch (requestCode) {
            case 1: //调用相册后返回
                // Gallery result: the picked Uri is resolved to a file path by PhotoUtils.getPath
                // and, from API 24, wrapped in a FileProvider Uri before it is passed to the crop
                // step.
                if (SDCardUtil.hasSdcard()) {
                    cropImageUri = Uri.fromFile(fileCropUri);
                    //通过FileProvider创建一个content类型的Uri
                    String path = PhotoUtils.getPath(this, data.getData());
                    Uri inputUri = Uri.parse(path);
                    if (Build.VERSION.SDK_INT >= 24) {
                        inputUri = FileProvider.getUriForFile(this, "com.lanriro.chargingpile.provider", new File(inputUri.getPath()));
                    }
                    // Arguments 1, 1, 150, 150 are passed to the crop helper, and request code 3
                    // brings the cropped file back to case 3 below.
                    PhotoUtils.cropImageUri(this, inputUri, cropImageUri, 1, 1, 150, 150, 3);
                } else {
                    Toast.makeText(this, "设备没有SD卡!", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:  //调用相机后返回
                cropImageUri = Uri.fromFile(fileCropUri);

                // Crops the camera output that takePhoto wrote through imageUri into the same crop
                // file used for gallery picks.
                PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, 150, 150, 3);

                break;
            case 3:  //调用剪裁后返回
                //将裁剪后的照片显示出来
                Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                photo = imageZoom(bitmap);

                if(photo != null){
                    iconPic.setImageBitmap(photo);
                }



                break;
            // 车辆信息---- 跳转至选择车型界面回调--
            case REQUSET:
                select_pinpai = data.getStringExtra("pinpai");
                select_chexing = data.getStringExtra("chexing");
                // If either extra is missing, both become "", so havecar becomes "$$".
                if (select_chexing == null || select_pinpai == null) {
                    select_chexing = "";
                    select_pinpai = "";
                }
                et_car.setText(select_pinpai + " - " + select_chexing);

                car_brand = select_pinpai;
                car_type = select_chexing;
                // Joins brand and model with "$$". For example, brand "A" and model "B" give
                // "A$$B", and the text field shows "A - B".
                havecar = select_pinpai + "$$" + select_chexing;

                break;
        }
    }

    /**
     * Compresses to JPEG at quality 100 only to measure size. If the size in whole KB is over 40,
     * both sides are divided by the square root of the ratio, which keeps the aspect and scales
     * the pixel area by that ratio.
     */
    private Bitmap imageZoom(Bitmap bitMap) {
        //图片允许最大空间   单位：KB
        double maxSize = 40.00;
        //将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The integer division truncates before the comparison. For example, 41,983 bytes counts
        // as 40 KB and is not scaled, while 163,840 bytes is 160 KB, a ratio of 4, so both sides
        // are halved and 300x300 becomes 150x150.
        byte[] b = baos.toByteArray();
        //将字节换成KB
        double mid = b.length / 1024;
        //判断bitmap占用空间是否大于允许最大空间  如果大于则压缩 小于则不压缩
        if (mid > maxSize) {
            //获取bitmap大小 是允许最大大小的多少倍
            double i = mid / maxSize;
            //开始压缩  此处用到平方根 将宽带和高度压缩掉对应的平方根倍
            // （1.保持刻度和高度和原bitmap比率一致，压缩后也达到了最大大小占用空间的大小）
            bitMap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(i),
                    bitMap.getHeight() / Math.sqrt(i));

        }
        // Returns the input bitmap itself when no scaling is needed, otherwise a new scaled copy.
        return bitMap;
    }

    /***
     * 图片的缩放方法
     *
     * @param bgimage   ：源图片资源
     * @param newWidth  ：缩放后宽度
     * @param newHeight ：缩放后高度
     */
    public Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        // Each axis gets its own scale factor, for example 150 / 300 = 0.5. createBitmap with
        // filter true applies the matrix to the whole source.
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }


    /**
     * The brand list is fetched on a new thread because show_Data makes a blocking network call.
     */
    public void getFromServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                show_Data();
            }
        }).start();
    }

    /**
     * Blocking GET of the brand list. Its result reaches the UI only through handler messages.
     */
    private void show_Data() {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/brand/getlist";
        Request request = new Request.Builder().url(url).build();
        Response response;
        try {
            response = OkHttpUtil.execute(request);
            // Status 200 passes the body to case 1, and an unreadable body is passed as "". Status
            // 204 sends message 5 with no text. Other statuses and exceptions send nothing, so the
            // spinner keeps its current entries.
            if (response.code() == 200) {
                String result = "";
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            } else if (response.code() == 204) {
                Message msg = handler.obtainMessage();
                msg.what = 5;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
