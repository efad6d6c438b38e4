/*
 * Collects a user's report of a proposed charging-pile site and posts it to the server. Address,
 * coordinates, city and district arrive as extras on the launching Intent. Name and phone are
 * prefilled from the "userHotData" preferences and written back there after a successful
 * submission. Submitting validates the form, turns the cropped photo into a Base64 JPEG, shows a
 * progress dialog and posts the fields from a background thread; the reply returns through the
 * main-thread handler, which closes the dialog and reports the outcome. A separate path fetches a
 * brand list into pr through the same handler.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;

import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Cars;
import com.lanriro.chargingpile.data.Province;
import com.lanriro.chargingpile.util.CheckMobileNum;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.util.UploadUtil;
import com.lanriro.chargingpile.view.AlertDialog;
import com.lanriro.chargingpile.view.CustomProgressDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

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

/**
 * Handles every click for the back button, submit, type picker, history icon and photo picker in
 * one onClick, switching on the view id.
 */
public class HotInfoActivity extends Activity implements View.OnClickListener {
    private Context mContext;
    ImageView back;
    ImageView type;
    String car_brand;
    String car_type;
    /**
     * Static, so one value is shared by every instance of this screen; onCreate sets it back to 0
     * each time the screen is created.
     */
    public static int count = 0;
    /**
     * Brand list built by the SHOW_DATA branch of the handler; each Province holds its list of
     * Cars in its cities field.
     */
    List<Province> pr = new ArrayList<Province>();
    private Platform platform;
    /**
     * Address extra from the Intent, posted as zhan_address. The post reads this field and not the
     * EditText, so text the user types into the address box is not what gets sent.
     */
    private String hotAddress;
    /**
     * 场站id
     */
    private String zhanid;
    private EditText name;
    private EditText phone;
    private ToggleButton btn_car;
    private EditText car;
    private EditText remark;
    private EditText address;
    private LinearLayout ll_type;
    /**
     * Coordinates are taken as strings from the Intent extras and posted unchanged as poi_jing and
     * poi_wei; each is null if its extra was not supplied.
     */
    private String poi_jing;
    private String poi_wei;
    private String city;
    private String district;
    private LinearLayout addPhoto;
    private TextView tv_zhuangType;
    private ImageView tv_jilu;
    private ImageView iv_addphoto;
    public Button btn_submit;
    private Spinner spinnerProvince;
    private Spinner spinnerCity;
    private RadioGroup rg_charge;
    private RadioButton rb_self;
    private RadioButton rb_public;
    private LinearLayout ll_uploadPhoto;
    private ImageView uploadPhoto;
    private PopupWindow popupWindow;
    private View popupWindowView;
    private Button btn_one;
    private Button btn_two;
    private Button cancleButton;
    /**
     * Set only by setPicToView from the crop result. Until then it is null, so bitmapToBase64
     * returns null and the "file" field is posted as null.
     */
    Bitmap photo;
    private LinearLayout ll_addPhoto;
    InputMethodManager imm;
    // 车型品牌的默认id
    int default_brand = -1;
    // 车型名称的默认id
    int default_type = -1;
    private CustomProgressDialog pd_info;
    /**
     * Stays empty until a radio button in rg_charge is checked. checkText blocks submission while
     * it is empty, and addPHoto posts it as suit_car.
     */
    String bulid_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_info);
        mContext = this;
        count = 0;
        // initView must run before sp, because sp writes into the name and phone fields that
        // initView looks up; in the reverse order those fields would still be null.
        initView();
        sp();

    }

    /**
     * Prefills name and phone with the values saved after the last successful submission. On first
     * use the defaults are empty strings, so both fields start blank. The "car" value is read but
     * not kept.
     */
    private void sp() {
        SharedPreferences sharedPreferences = this.getSharedPreferences(
                "userHotData", Activity.MODE_PRIVATE);
        String user_name = sharedPreferences.getString("name", "");
        String tel = sharedPreferences.getString("tel", "");
        sharedPreferences.getString("car", "");

        name.setText(user_name);
        phone.setText(tel);

    }

    private void initView() {
        address = (EditText) findViewById(R.id.et_address);
        address.setOnClickListener(this);

        // getStringExtra returns null for a missing extra; setText(null) then leaves the field
        // empty.
        hotAddress = getIntent().getStringExtra("address");
        address.setText(hotAddress);


        poi_jing = getIntent().getStringExtra("poi_jing");
        poi_wei = getIntent().getStringExtra("poi_wei");
        city = getIntent().getStringExtra("city");
        district = getIntent().getStringExtra("district");

        tv_zhuangType = (TextView) findViewById(R.id.tv_zhuangType);

        remark = (EditText) findViewById(R.id.et_other);
        name = (EditText) findViewById(R.id.et_name);
        phone = (EditText) findViewById(R.id.et_phone);

        back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(this);

        type = (ImageView) findViewById(R.id.iv_aboutType);
        type.setOnClickListener(this);

        btn_submit = (Button) findViewById(R.id.bt_submit);
        btn_submit.setOnClickListener(this);

        tv_jilu = (ImageView) findViewById(R.id.tv_jilu);
        tv_jilu.setOnClickListener(this);

        iv_addphoto = (ImageView) findViewById(R.id.iv_addphoto);

        rg_charge = (RadioGroup) findViewById(R.id.rg_chargetype);

        rb_self = (RadioButton) findViewById(R.id.rb_self);
        rb_public = (RadioButton) findViewById(R.id.rb_public);

        // Maps the checked radio id to the label stored in bulid_type. The two checks are separate
        // ifs, but a RadioGroup reports only one id at a time, so at most one matches.
        rg_charge
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(android.widget.RadioGroup group,
                                                 int checkedId) {
                        if (checkedId == rb_self.getId()) {
                            bulid_type = "私人桩";
                        }
                        if (checkedId == rb_public.getId()) {
                            bulid_type = "公共桩";
                        }
                    }
                });

        ll_uploadPhoto = (LinearLayout) findViewById(R.id.ll_uploadPhoto);
        ll_uploadPhoto.setOnClickListener(this);

        uploadPhoto = (ImageView) findViewById(R.id.uploadPhoto);

        addPhoto = (LinearLayout) findViewById(R.id.ll_addPhoto);
        addPhoto.setOnClickListener(this);

        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        ll_type.setOnClickListener(this);

    }

    private static final int REFRESH_DATA_SUCCESS = 5;
    private static final int SHOW_DETAIL_SUCCESS = 2;
    private static final int NETWORD_DATA_ERROR = 0x03;
    private static final int SHOW_DATA = 1;
    /**
     * The handler is created while the activity is constructed on the main thread, so it is bound
     * to the main Looper. Background threads hand results to it, and handleMessage can then touch
     * views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SHOW_DATA:
                    try {
                        // Expects a JSON array of brands; each object has an int id, a name and a
                        // "cars" array whose items carry name, id and brand_id strings.
                        JSONArray jsonary = new JSONArray(msg.obj.toString());
                        for (int i = 0; i < jsonary.length(); i++) {
                            JSONObject js = new JSONObject(jsonary.get(i)
                                    .toString());
                            Province prov = new Province();
                            prov.setId(js.getInt("id"));
                            prov.setName(js.getString("name"));

                            JSONArray jsonary1 = js.getJSONArray("cars");
                            List<Cars> cities = new ArrayList<Cars>();

                            for (int j = 0; j < jsonary1.length(); j++) {
                                JSONObject js2 = new JSONObject(jsonary1.get(j)
                                        .toString());
                                Cars car = new Cars(js2.getString("name"),
                                        js2.getString("id"),
                                        js2.getString("brand_id"));
                                cities.add(car);
                            }
                            prov.setCities(cities);

                            // Whether remove matches an existing entry depends on Province.equals.
                            // Either way the freshly parsed entry is appended at the end of pr.
                            pr.remove(prov);
                            pr.add(prov);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("pe", pr.size() + "");
                    Log.e("pe", pr.get(0).getCities().size() + "");
                    Log.e("pe", pr.get(1).getCities().size() + "");
                    Log.e("pe", pr.get(2).getCities().size() + "");
                    Log.e("pe", pr.get(3).getCities().size() + "");
                    ArrayAdapter<Province> adapterProvince = new ArrayAdapter<Province>(
                            HotInfoActivity.this, R.layout.simple_spinner_item,
                            pr);
                    adapterProvince.notifyDataSetChanged();
                    // -1 means no preset brand. Otherwise the spinner selects default_brand + 1,
                    // so a value of 2 selects position 3. The field is then reset to -1 so the
                    // preset is applied only once.
                    if (default_brand != -1) {
                        spinnerProvince.setSelection(default_brand + 1);
                        default_brand = -1;
                    }
                    break;
                case NETWORD_DATA_ERROR:
                    // Sent by addPHoto and submit when the request throws. It closes the progress
                    // dialog before showing the toast, so the user is not left waiting on a
                    // spinner.
                    dismissDialog();
                    Toast.makeText(HotInfoActivity.this, "服务器处理错误",
                            Toast.LENGTH_SHORT).show();
                    break;
                case REFRESH_DATA_SUCCESS:
                    try {
                        // msg.obj is the reply text from UploadUtil.post. show_Data also sends
                        // this code on a 204 with no obj; msg.obj.toString() then throws, and the
                        // catch below shows the server-error toast.
                        JSONObject jsonObj = new JSONObject(msg.obj.toString());
                        // "01" means saved and "03" means timed out. Other codes show a server error.
                        String status = jsonObj.getString("rtnCode");
                        jsonObj.getString("rtnMsg");
                        if (status.equals("01")) {
                            dismissDialog();
                            // Only a "01" reply saves name and phone, so sp can prefill them next
                            // time. commit writes to disk synchronously before the dialog appears.
                            SharedPreferences sharedPreferences = HotInfoActivity.this.getSharedPreferences(
                                    "userHotData", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences
                                    .edit();
                            editor.putString("name", name.getText().toString());
                            editor.putString("tel", phone.getText().toString());
                            editor.commit();
                            // The dialog cannot be cancelled by back or an outside touch. The
                            // close button's listener adds no behaviour of its own, and the screen
                            // stays open after the dialog.
                            new AlertDialog(HotInfoActivity.this)
                                    .builder()
                                    .setMsg("标注成功,我们会与您联系")
                                    .setCancelable(false)
                                    .setPositiveButton("关闭",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            }).show();
                        } else if (status.equals("03")) {
                            dismissDialog();
                            Toast.makeText(HotInfoActivity.this, "提交超时",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            dismissDialog();
                            Toast.makeText(HotInfoActivity.this, "服务器处理错误",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissDialog();
                        Toast.makeText(HotInfoActivity.this, "服务器处理错误",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    };

    /**
     * Builds and shows a dialog only when none is open, so a second submit tap during an upload
     * does not stack another dialog.
     */
    public void createDialog() {
        if (pd_info == null) {
            pd_info = CustomProgressDialog.createDialog(mContext);
            pd_info.setMessage(mContext.getResources().getString(R.string.version_updating));
            pd_info.show();
        }
    }

    /**
     * Nulls the reference after dismissing, so the next createDialog builds a fresh dialog. A
     * repeated call does nothing.
     */
    public void dismissDialog() {
        if (pd_info != null) {
            pd_info.dismiss();
            pd_info = null;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.bt_submit:
                if (checkText()) {
                    // photo may still be null if no picture was cropped; s is then null and the
                    // post goes ahead without image data.
                    String s = bitmapToBase64(photo);
                    // The dialog is dismissed when the handler gets the upload reply or a
                    // NETWORD_DATA_ERROR, or at once when there is no network.
                    createDialog();
                    addPHoto(s);
                }
                break;
            case R.id.ll_type:
                // Hides the soft keyboard before the popup is shown so it does not cover the
                // choices.
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ll_type.getWindowToken(), 0);
                LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                popupWindowView = mLayoutInflater.inflate(
                        R.layout.popupwindow_type, null);
                // 创建下拉式窗口
                popupWindow = new PopupWindow(popupWindowView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, true);
                // A background drawable is set so that the focusable popup can be closed by
                // touching outside it or by pressing back.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setAnimationStyle(R.style.popupAnimation);
                cancleButton = (Button) popupWindowView
                        .findViewById(R.id.cancleButton);
                cancleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                TextView tvOne = (TextView) popupWindowView.findViewById(R.id.tvOne);
                tvOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The chosen pile type is only displayed in tv_zhuangType; addPHoto does
                        // not read this view when building the post.
                        tv_zhuangType.setText("国标快充充电桩");
                        popupWindow.dismiss();
                    }
                });
                TextView tvTwo = (TextView) popupWindowView.findViewById(R.id.tvTwo);
                tvTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tv_zhuangType.setText("国标慢充充电桩");
                        popupWindow.dismiss();
                    }
                });
                // The anchor view only supplies a window token. The full-screen popup is centred
                // with no offset.
                popupWindow.showAtLocation(cancleButton, Gravity.CENTER, 0,0);
                break;
            // Opens HotHistoryActivity with no extras.
            case R.id.tv_jilu:
                Intent intent = new Intent(HotInfoActivity.this,
                        HotHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_addPhoto:
                LayoutInflater inflater = (LayoutInflater) this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                popupWindowView = inflater.inflate(R.layout.popupwindow_upload,
                        null);
                // 创建下拉式窗口
                popupWindow = new PopupWindow(popupWindowView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setAnimationStyle(R.style.popupAnimation);
                cancleButton = (Button) popupWindowView
                        .findViewById(R.id.cancleButton);
                cancleButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                // The button with id tvTwo starts the camera. It writes the shot to androidapp.jpg
                // at the external storage root, and onActivityResult reads that same path under
                // request code 2.
                btn_one = (Button) popupWindowView.findViewById(R.id.tvTwo);
                btn_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent photo_intent = new Intent(
                                "android.media.action.IMAGE_CAPTURE");
                        photo_intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(Environment
                                        .getExternalStorageDirectory(),
                                        "androidapp.jpg")));
                        ((Activity) mContext).startActivityForResult(
                                photo_intent, 2);
                        popupWindow.dismiss();
                    }
                });
                // The button with id tvThree opens the gallery under request code 1.
                // onActivityResult passes the chosen image's Uri on to the crop step.
                btn_two = (Button) popupWindowView.findViewById(R.id.tvThree);
                btn_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent photo_intent = new Intent(Intent.ACTION_PICK,
                                null);
                        photo_intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(photo_intent, 1);
                        popupWindow.dismiss();
                    }
                });
                popupWindow.showAtLocation(cancleButton, Gravity.CENTER, 0,0);
                break;

        }


    }

    /**
     * Posts the report from a new thread because UploadUtil.post blocks. It takes the Base64 photo
     * built on the main thread and reads the form fields directly from that thread.
     */
    private void addPHoto(final String s) {
        // With no network, the dialog is closed, a toast appears and nothing is posted.
        if (!NetUtil.CheckNetwork(this)) {
            dismissDialog();
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MainApplication.userPhone.toString();

                    // The token is the current time in seconds minus the offset held in
                    // MainMapActivity.cha, minus 1. With appTime1 = 1000 and cha = 30, updatetime
                    // is 969 and the token string is "969" before encryption.
                    long appTime1 = System.currentTimeMillis() / 1000;
                    Log.i("appTime(long)---", appTime1 + "");

                    long updatetime = appTime1 - MainMapActivity.cha - 1;
                    Log.i("updatetime(long)---", updatetime + "");
                    Log.i("cha---", MainMapActivity.cha + "");

                    String token = String.valueOf(updatetime);
                    Log.i("token---", token);
                    try {
                        Map<String, String> par = new HashMap<String, String>();
                        par.put("file", s);
                        par.put("filename", "androidapp.jpg");
                        par.put("zhan_address", hotAddress);
                        par.put("user_name", name.getText().toString());
                        par.put("user_id", MainApplication.userId);
                        par.put("poi_jing", poi_jing);
                        par.put("poi_wei", poi_wei);
                        par.put("telephone", phone.getText().toString());
                        par.put("suit_car", bulid_type);
                        par.put("note", remark.getText().toString());

                        // The token is sent only in its DES3-encoded form; the plain number
                        // appears just in the log.
                        par.put("token", DES3.encode(token));
                        Log.i("++++++++@", "user_id:" + MainApplication.userId);
                        // The multipart-style post goes to the zhuanrdbz/add endpoint under
                        // MainApplication.url. The reply string is handed to the handler, which
                        // parses rtnCode.
                        String u = UploadUtil.post(MainApplication.url + "/zhannew/basic/web/index.php/zhuanrdbz/add", par, null);

                        Message msg = new Message();
                        msg.obj = u;
                        msg.what = REFRESH_DATA_SUCCESS;
                        handler.sendMessage(msg);

                        Log.e("url", u);
                    } catch (Exception e) {
                        e.printStackTrace();

                        Message msg = new Message();
                        msg.what = NETWORD_DATA_ERROR;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    /**
     * Sends the image to the system crop action with a 9:16 frame and a 270×480 output. With
     * return-data true, the cropped bitmap comes back in the result extras under "data", handled
     * by request code 3.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 9);// 裁剪框比例
        intent.putExtra("aspectY", 16);
        intent.putExtra("outputX", 270);// 输出图片大小
        intent.putExtra("outputY", 480);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * The crop result carries the bitmap as the "data" parcelable. When it is present, it becomes
     * the upload photo and is shown in both preview image views.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            photo = extras.getParcelable("data");
            if (photo != null) {
                uploadPhoto.setImageBitmap(photo);
                iv_addphoto.setImageBitmap(photo);
            }
        }
    }

    /**
     * Compresses the bitmap as a JPEG at quality 100 and Base64-encodes the bytes. Base64.DEFAULT
     * inserts line breaks in the output. A null bitmap returns null without encoding anything.
     */
    private String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray
                // still returns the full JPEG after close.
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes,
                        Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Dispatches the three picture request codes: 1 gallery, 2 camera and 3 crop. Any result other
     * than RESULT_OK, such as a cancelled camera, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        startPhotoZoom(data.getData());
                        Toast.makeText(mContext, "拖动正方形角可调整剪切大小", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    // With EXTRA_OUTPUT set, the camera returns no data Intent. The shot is read
                    // back from the file path given in the capture request.
                    File temp = new File(Environment
                            .getExternalStorageDirectory() + "/androidapp.jpg");
                    startPhotoZoom(Uri.fromFile(temp));
                    break;
                case 3:
                    if (data != null) {
                        setPicToView(data);
                    }
                    break;
            }
        }
    }

    /**
     * Checks build type, name, phone presence and phone format in that order. Only the first
     * failing check shows a toast. The name is not trimmed, so only a truly empty name is
     * rejected, while the phone is trimmed before both of its checks.
     */
    private boolean checkText() {
        boolean isOk = false;
        String name1 = name.getText().toString();
        String phone1 = phone.getText().toString().trim();

        if (bulid_type == "") {
            Toast.makeText(this, "请选择建桩类型", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(name1)) {
            Toast.makeText(this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phone1)) {
            Toast.makeText(this, "请输入您的电话", Toast.LENGTH_SHORT).show();
        } else if (!CheckMobileNum.isMobileNum(phone1)) {
            Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
        } else {
            isOk = true;
        }
        return isOk;
    }


    /**
     * Performs a blocking GET on the given URL, so it must run off the main thread. A 200 reply
     * hands its body to the handler as SHOW_DETAIL_SUCCESS. Other status codes send nothing, and
     * any exception sends NETWORD_DATA_ERROR.
     */
    private void submit(String sms) {
        Log.e("url", sms);
        Request request = new Request.Builder().url(sms)
                .build();
        try {
            if (request == null) {
                Message msg = new Message();
                msg.what = NETWORD_DATA_ERROR;
                handler.sendMessage(msg);
            } else {
                Response response = OkHttpUtil.execute(request);
                if (response.code() == 200) {
                    try {
                        String json = response.body().string();
                        Message msg = new Message();
                        msg.obj = json;
                        msg.what = SHOW_DETAIL_SUCCESS;
                        handler.sendMessage(msg);

                        Log.e("url", json);
                    } catch (Exception e) {
                        e.printStackTrace();

                        Message msg = new Message();
                        msg.what = NETWORD_DATA_ERROR;
                        handler.sendMessage(msg);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            Message msg = new Message();
            msg.what = NETWORD_DATA_ERROR;
            handler.sendMessage(msg);
        }

    }

    /**
     * 获取省份车型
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
     * Fetches the brand list. A 200 reply sends its body as SHOW_DATA; if reading the body fails,
     * the empty string sent makes the JSON parse fail in the handler. A 204 reply sends
     * REFRESH_DATA_SUCCESS with no obj. Other codes and exceptions send nothing.
     */
    private void show_Data() {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/brand/getlist";

        Request request = new Request.Builder().url(url).build();
        Response response = null;
        String json;
        try {
            response = OkHttpUtil.execute(request);
            if (response.code() == 200) {
                json = "";
                try {
                    json = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Message msg = handler.obtainMessage();
                msg.what = SHOW_DATA;
                msg.obj = json;
                handler.sendMessage(msg);
            } else if (response.code() == 204) {
                Message msg = handler.obtainMessage();
                msg.what = REFRESH_DATA_SUCCESS;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MobclickAgent.onResume and onPause are called in matching lifecycle callbacks so analytics
     * sessions open and close with the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
