/*
 * Edits the current user's profile (nickname, real name, sex, avatar) and shows a brand/model
 * picker and a car-owner certification row, starting from values held in MainApplication. onCreate
 * builds the views, puts a placeholder entry in the brand spinner, and starts a background fetch
 * of the brand list. That list comes back to the main thread through the Handler `handle` as
 * message 1. The avatar path runs from a permission check to a chooser popup, then camera or
 * gallery, then a 150x150 crop and size reduction, and ends in the shared `photo` field. Saving
 * runs shite on a worker thread, which uploads the form and posts the reply as message 2. onResume
 * refreshes the certification row every time the screen returns.
 */
package com.lanriro.chargingpile.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.view.ViewGroup.LayoutParams;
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

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.CarOwnerCertificateBean;
import com.lanriro.chargingpile.data.Cars;
import com.lanriro.chargingpile.data.Province;
import com.lanriro.chargingpile.entity.CarSeriesEntity;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.LogUtils;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.util.PhotoUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.util.UploadUtil;
import com.lanriro.chargingpile.view.CustomProgressDialog;
import com.lanriro.chargingpile.view.RoundImageView;
import com.lanriro.chargingpile.view.xrichtext.SDCardUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as its own click listener for the back, avatar, save and certification views. It is also
 * the EasyPermissions callback target, so permission results flow back into cameraTask.
 */
public class UserInfoActivity extends Activity implements View.OnClickListener, pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {
    private View popupWindowView;
    private PopupWindow popupWindow;
    private Button cancleButton, btn_one, btn_two;
    private ImageView back;
    private ToggleButton btn_car;
    private ToggleButton btn_sex;
    private TextView tv_save;
    private RoundImageView iconPic;
    private EditText et_nickName, et_realName;
    private TextView onclick;
    private TextView tv_point;
    private ImageView point;
    private Animation animation;
    private RelativeLayout rl_point;
    private RelativeLayout go_certificate;
    private RelativeLayout rl_icon;
    private Spinner spinnerProvince;
    private Spinner spinnerCity;
    private TextView go_title;
    private TextView go_desc;
    private ImageView go_cursor;
    private static final String TAG = "UserInfoActivity";
    /**
     * Has the same value as Activity.RESULT_CANCELED; the save path attaches "nickname" and
     * "userphoto" extras to the result intent it sends with this code.
     */
    public static final int RESULT_SUCCESS = 0;
    private Bitmap download_bmp;
    /**
     * Starts at "1" to match the unchecked sex toggle; checking the toggle switches it to "0", and
     * shite sends whatever value it holds.
     */
    private String sex = "1";
    String name0 = "";
    String name1 = "";
    /**
     * Backing list of the brand spinner. spinner() puts a placeholder at index 0 and message 1
     * appends server brands after it, so a server brand at JSON index n sits at spinner position n
     * + 1.
     */
    List<Province> pr = new ArrayList<Province>();
    private CustomProgressDialog pd_info;
    Bitmap bitmap = null;
    Bitmap selectbm = null;
    Bitmap servicebitmap = null;
    String yichexing;
    String chexing;
    Context mContext;
    private Bitmap photo;
    private Bitmap output;
    /**
     * Base64 text of the avatar from the last save. If `photo` is null when saving, the previous
     * value is sent again; it is also returned to the caller as the "userphoto" extra.
     */
    private String ss;
    private String car_brand;
    private String car_type;
    LoadingDialog dialog;
    private LoadingDialog loadDialog;

    private static final int RC_CAMERA_PERM = 123;
    /**
     * -1 means no pending default. Message 1 sets these to the index of the brand or model whose
     * name matches name0 or name1, and they are reset to -1 once applied.
     */
    int default_brand = -1;   //默认的品牌勾选
    int default_type = -1;
    String select_pinpai = "";
    String select_chexing = "";

    private Uri imageUri;//原图的uri  拍照之后生成图片的uri
    private Uri cropImageUri;//裁剪之后的uri
    /**
     * Fixed camera output file in the root of external storage; each capture overwrites it, and
     * onActivityResult reads it back through imageUri.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    /**
     * Fixed target for the crop step; case 3 of onActivityResult decodes the avatar from this
     * file, so a crop overwrites the previous one.
     */
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    private int cha;
    private String chatime;
    /**
     * 0 means the certification list has not been loaded yet, 1 means the server returned no
     * records, 2 means records exist but none has status 1 and main 1, and 3 means one does.
     * onClick branches on this value.
     */
    private int certificateStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarColorUtil.initStatusBarColor(this);
        setContentView(R.layout.activity_user_info);
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        mContext = this;
        initView();
        spinner();
        getFromServer();
    }

    /**
     * Takes the event's name as the brand, and takes as the model the entry of its cities list at
     * index getId(); for example, an id of 0 picks the first car. The id must be a valid index
     * into that list.
     */
    public void onEventMainThread(Province province) {
        car_brand = province.getName();
        Cars cars = province.getCities().get(province.getId());
        car_type = cars.getName();       //默认选择
    }

    /**
     * Reads MainApplication.userNickname, userCar, userPhone and userIcon as they stand; userCar
     * and userPhone must be non-null because equals and length are called on them.
     */
    private void initView() {
        loadDialog = new LoadingDialog(this);
        loadDialog.setCanceledOnTouchOutside(false);
        rl_point = (RelativeLayout) findViewById(R.id.rl_point);
        tv_point = (TextView) findViewById(R.id.tv_point);
        animation = AnimationUtils.loadAnimation(this, R.anim.nn);
        animation = AnimationUtils.loadAnimation(UserInfoActivity.this, R.anim.nn);
        point = (ImageView) findViewById(R.id.tv_one);
        et_nickName = (EditText) findViewById(R.id.et_nickName);
        et_nickName.setText(MainApplication.userNickname);
        et_nickName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "昵称");
                MobclickAgent.onEvent(getApplicationContext(), "0802",
                        map);
            }
        });

        et_realName = (EditText) findViewById(R.id.et_realName);

        Log.e(TAG, "initView: " + MainApplication.userCar);
        // For example, "BrandA$$ModelB$$60" becomes "BrandA ModelB 60" and is split on spaces,
        // giving brand "BrandA" and model "ModelB". A value with no separator yields one element
        // and leaves both fields unset.
        if (!MainApplication.userCar.equals("") && !"待购".equals(MainApplication.userCar)) { //如果验证过，就把车型显示出来
            String carBrandAndTypeAndCapacity = MainApplication.userCar.replace("$$", " ");
            String[] split = carBrandAndTypeAndCapacity.split(" ");
            if (split.length > 1) {
                car_brand = split[0];
                car_type = split[1];
            }
        }

        onclick = (TextView) findViewById(R.id.onclick);
        onclick.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        rl_icon = (RelativeLayout) findViewById(R.id.rl_icon);
        rl_icon.setOnClickListener(this);
        btn_sex = (ToggleButton) findViewById(R.id.sex_button);
        btn_sex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                if (isChecked) {
                    Log.d("@@@@", "女");
                    sex = "0";
                } else {
                    Log.d("!!!!", "男");
                    sex = "1";
                }
            }
        });
        btn_car = (ToggleButton) findViewById(R.id.car_button);
        btn_car.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                if (isChecked) {
                    Log.d("@@@@", "nocar");
                } else {
                    Log.d("!!!!", "havecar");
                }
            }
        });
        iconPic = (RoundImageView) findViewById(R.id.iv_user_icon);
        setIcon();
        tv_save = (TextView) findViewById(R.id.tv_make_sure);
        tv_save.setOnClickListener(this);

        go_certificate = (RelativeLayout) findViewById(R.id.go_certificate);
        go_certificate.setOnClickListener(this);
        go_title = (TextView) findViewById(R.id.go_title);
        go_desc = (TextView) findViewById(R.id.go_desc);
        go_cursor = (ImageView) findViewById(R.id.go_cursor);

        TextView phone = (TextView) findViewById(R.id.phone);
        String userPhone = MainApplication.userPhone;
        // Only an 11-character number is masked and shown: "12345678901" keeps its first three and
        // last four characters and becomes "123****8901". Any other length leaves the phone view
        // as laid out.
        if (userPhone.length() == 11) {
            userPhone = userPhone.substring(0,3)+"****"+userPhone.substring(7,userPhone.length());
            phone.setText(userPhone);
        }
    }

    /**
     * Loads the avatar asynchronously. `photo` is set only when the bitmap arrives, so a save made
     * before the load finishes, or after it fails, skips re-encoding in shite.
     */
    private void setIcon() {
        if (!"".equals(MainApplication.userIcon)) {
            Picasso.with(this).load(MainApplication.userIcon).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    iconPic.setImageBitmap(bitmap);
                    photo = ((BitmapDrawable) iconPic.getDrawable()).getBitmap();
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        } else {
            // Uses the bundled default face's bitmap as `photo`, so a save without picking a
            // picture still uploads an image.
            iconPic.setImageResource(R.drawable.icon_face2_0);
            BitmapDrawable bd = (BitmapDrawable) iconPic.getDrawable();
            photo = bd.getBitmap();
        }
    }

    /**
     * Seeds `pr` with a placeholder brand whose only model is a placeholder. The model spinner
     * gets no adapter here; it is filled by onProvinChange when the brand spinner reports a
     * selection.
     */
    private void spinner() {
        ArrayList<Cars> list = new ArrayList();
        Cars e140ev1 = new Cars("E140ev", "1", "1");
        list.add(e140ev1);
        List<Cars> cars0 = new ArrayList();
        Cars cars1 = new Cars("车型", "1", "1");
        cars0.add(cars1);
        spinnerProvince = (Spinner) findViewById(R.id.spinner_province_search_event);
        spinnerCity = (Spinner) findViewById(R.id.spinner_city_search_event);

        Province province0 = new Province();
        province0.setCities(cars0);
        province0.setId(1);
        province0.setName("品牌");
        pr.add(province0);
        ArrayAdapter<Province> proAdapter = new ArrayAdapter<Province>(this,
                R.layout.simple_spinner_item, pr);
        spinnerProvince.setAdapter(proAdapter);
        spinnerProvince.setOnItemSelectedListener(new ProvinceAdapter());
        spinnerCity.setOnItemSelectedListener(new CityAdapter());
    }

    /**
     * Handles brand selection, including the selection the spinner reports after a new adapter is
     * set. It rebuilds the model list first, then records the brand name in car_brand.
     */
    class ProvinceAdapter implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            onProvinChange(position);
            Province p = pr.get(position);
            try {
                car_brand = p.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    /**
     * Copies the selected brand's car names into a new adapter for the model spinner. A pending
     * default_type is applied once and then cleared, so a later brand change by the user starts at
     * the first model.
     */
    public void onProvinChange(int position) {
        List<Cars> cars = pr.get(position).getCities();
        List<String> carss = new ArrayList<String>();
        for (int i = 0; i < cars.size(); i++) {
            String car = cars.get(i).getName();
            carss.add(car);
        }

        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this,
                R.layout.simple_spinner_item, android.R.id.text1, carss);
        spinnerCity.setAdapter(cityAdapter);

        Log.e("default_type", default_type + "");
        if (default_type != -1) {
            spinnerCity.setSelection(default_type);
            default_type = -1;
        }
    }

    /**
     * Extends ProvinceAdapter only to reuse its empty onNothingSelected. This override replaces
     * the brand logic and just stores the selected model name in car_type.
     */
    final class CityAdapter extends ProvinceAdapter {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            car_type = (String) spinnerCity.getSelectedItem();
            Log.e("car_type", car_type);
        }
    }

    /**
     * Created as a field of the activity, so it is bound to the main thread's looper. Worker
     * threads send it brand JSON (1) or the save reply (2); messages 3 and 5 carry a log line and
     * an optional toast text.
     */
    Handler handle = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // Expects a JSON array of brands, each with "id", "name" and a "cars"
                        // array whose items have "name", "id" and "brand_id". A JSONException
                        // stops parsing, but the brands added so far are still shown below.
                        JSONArray json = new JSONArray(msg.obj.toString());
                        for (int n = 0; n < json.length(); n++) {
                            JSONObject json1 = new JSONObject(json.get(n)
                                    .toString());
                            Province province = new Province();
                            province.setId(json1.getInt("id"));
                            province.setName(json1.getString("name"));

                            // Remembers the last brand whose name equals name0 and the last car
                            // whose name equals name1. A car match records its index within its
                            // own brand, not the brand it belongs to.
                            if (province.getName().equals(name0)) {
                                default_brand = n;
                            }

                            JSONArray json2 = json1.getJSONArray("cars");
                            List<Cars> list = new ArrayList<Cars>();
                            for (int i = 0; i < json2.length(); i++) {
                                JSONObject json3 = new JSONObject(json2.get(i)
                                        .toString());

                                Cars cars = new Cars(json3.getString("name"),
                                        json3.getString("id"),
                                        json3.getString("brand_id"));
                                if (cars.getName().equals(name1)) {
                                    default_type = i;
                                }

                                list.add(cars);

                            }
                            province.setCities(list);
                            // List.remove uses Province.equals, so an equal entry already in the
                            // list is dropped before the new one is appended at the end.
                            pr.remove(province);
                            pr.add(province);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ArrayAdapter<Province> proAdapter = new ArrayAdapter<Province>(
                            UserInfoActivity.this, R.layout.simple_spinner_item,
                            pr);
                    spinnerProvince.setAdapter(proAdapter);
                    proAdapter.notifyDataSetChanged();

                    if (default_brand != -1) {
                        // For example, a match at n = 2 selects spinner position 3.
                        spinnerProvince.setSelection(default_brand + 1);    //多一个默认的"品牌"
                        default_brand = -1;
                    }

                    // After 5 s the model spinner is set to whatever default_type holds at that
                    // moment. By then onProvinChange may already have applied and cleared it.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            spinnerCity.setSelection(default_type);
                        }
                    }, 5000);

                    break;
                case 2:
                    Log.e(TAG, "handleMessage: " + msg.obj.toString());
                    JSONObject obj = null;
                    String rtncode;
                    String picurl;
                    String rtnMsg;
                    try {
                        // Reply handling by "rtnCode": "01" is success, "03" and "02" show a
                        // message and keep the screen open for another try. Other codes fall
                        // through with no UI change.
                        obj = new JSONObject(msg.obj.toString());
                        rtncode = obj.getString("rtnCode");
                        rtnMsg = obj.getString("rtnMsg");
                        if (rtncode.equals("01")) {
                            dialog.cancel();
                            // "picurl" is a server-relative path, so it is prefixed with
                            // MainApplication.url. The icon URL and the nickname are updated both
                            // in memory and through ProfileManager.
                            picurl = JsonUtils.getKeyResult(msg.obj.toString(), "picurl");
                            MainApplication.userIcon = MainApplication.url + picurl;
                            ProfileManager.getInstance().setUsericon(getApplicationContext(), MainApplication.userIcon);
                            MainApplication.userNickname = et_nickName.getText().toString();
                            ProfileManager.getInstance().setNickname(getApplicationContext(), et_nickName.getText().toString());
                            Intent intent = new Intent();
                            intent.putExtra("nickname", et_nickName.getText().toString().trim());
                            intent.putExtra("userphoto", ss);
                            // The result is set before finish is called, so the caller receives
                            // the new nickname and the Base64 avatar.
                            UserInfoActivity.this.setResult(RESULT_SUCCESS, intent);
                            // A non-empty "plusScore" shows the reward overlay and starts its
                            // animation; the overlay is hidden at 1000 ms and the activity
                            // finishes at 1500 ms. An empty value shows a toast and finishes at
                            // once.
                            String plusScore = obj.getString("plusScore");   //奖励金币数,如果有才显示奖励动画
                            if (!plusScore.equals("")) {
                                tv_point.setText(plusScore);
                                rl_point.setVisibility(View.VISIBLE);
                                rl_point.startAnimation(animation);
                                Handler hand = new Handler();
                                hand.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        rl_point.setVisibility(View.GONE);
                                    }
                                }, 1000);
                                Handler hand0 = new Handler();
                                hand0.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1500);
                            } else {
                                ToastUtil.showToast(UserInfoActivity.this, "保存成功", Toast.LENGTH_SHORT);
                                finish();
                            }
                        } else if (rtncode.equals("03")) {
                            dialog.cancel();
                            Toast.makeText(UserInfoActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                        } else if (rtncode.equals("02")) {
                            dialog.cancel();
                            Toast.makeText(UserInfoActivity.this, "该昵称已有用户使用,请重新填写", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    LogUtils.getLogger().e(msg.obj.toString());
                    break;
                // Message 5 comes from a 204 response in show_Data with no obj, so that path shows
                // no toast.
                case 5:
                    if (msg.obj != null) {
                        Toast.makeText(UserInfoActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT)
                                .show();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_certificate:
                if (certificateStatus == 0) {
                    getCarOwnerCertificateList(true);
                } else if (certificateStatus == 1) {
                    Intent intent = new Intent(getApplication(), CarOwnerCertificateActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_back:
                finish();
                break;

            case R.id.rl_icon:  //更换用户头像
                HashMap<String, String> map2 = new HashMap<String, String>();
                map2.put("type", "头像");
                MobclickAgent.onEvent(getApplicationContext(), "0802",
                        map2);
                // Goes through the permission check first; showWindow is reached only when camera
                // and storage permissions are held, either now or after EasyPermissions re-invokes
                // cameraTask.
                cameraTask();
                break;

            case R.id.tv_make_sure:
                if (checkText()) {
                    HashMap<String, String> map1 = new HashMap<String, String>();
                    map1.put("type", "保存");
                    MobclickAgent.onEvent(getApplicationContext(), "0802",
                            map1);
                    // The upload blocks, so it runs off the main thread. The dialog shown right
                    // after is cancelled by message 2 or by the IOException runnable in shite.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            shite("");
                        }
                    }).start();

                    dialog.show();
                }
                break;

            default:
                break;
        }

    }


    //点击保存按钮时验证输入框内容
    private boolean checkText() {
        String realname = et_nickName.getText().toString().trim();
        if (TextUtils.isEmpty(realname)) {
            Toast.makeText(this, "请输入您的昵称", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Shows at most one progress dialog; a second call while pd_info is set does nothing until
     * dismissDialog clears the reference.
     */
    public void createDialog() {
        if (pd_info == null) {
            pd_info = CustomProgressDialog.createDialog(mContext);
            pd_info.setMessage(mContext.getResources().getString(R.string.version_updating));
            pd_info.show();
        }
    }

    public void dismissDialog() {
        if (pd_info != null) {
            pd_info.dismiss();
            pd_info = null;
        }
    }

    /**
     * Full-screen focusable popup with three buttons: cancel, camera (request code 2) and gallery
     * (request code 1). The codes must match the cases in onActivityResult.
     */
    private void showWindow() {// 弹出下拉框
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupWindowView = inflater.inflate(R.layout.popupwindow_upload, null);
        popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.bg_yinying531));
        popupWindow.setOutsideTouchable(true);
        popupWindowView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The Menu key closes the popup; other keys return false so they still reach the
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_MENU && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;//不消费此事件
            }
        });
        // Any touch that reaches the popup's root view closes it. Returning false leaves the event
        // unconsumed.
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow.isShowing()) {
                    // 触摸外面时关闭PopupWindow
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        cancleButton = (Button) popupWindowView.findViewById(R.id.cancleButton);
        cancleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
        btn_one = (Button) popupWindowView.findViewById(R.id.tvTwo);
        btn_one.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takePhoto(v);
                popupWindow.dismiss();
            }
        });
        btn_two = (Button) popupWindowView.findViewById(R.id.tvThree);
        btn_two.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //在相册中选取
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                intentFromGallery.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*"); // 设置文件类型
                startActivityForResult(intentFromGallery, 1);
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(cancleButton, Gravity.CENTER, 0, 0);

    }

    //上传图片到服务器
    public void shite(String path) {
        Map<String, String> params = new HashMap<String, String>();
        // Builds the time-based token. For example, with an app time of 1000 s and
        // MainMapActivity.cha of 30, updatetime is 1000 - 30 - 1 = 969, and the string "969" is
        // passed through DES3.encode.
        long appTime = System.currentTimeMillis() / 1000;
        Log.i("appTime(long)---", appTime + "");
        long updatetime = appTime - MainMapActivity.cha - 1;    //用服务器时间差校正时间戳
        Log.i("updatetime(long)---", updatetime + "");
        Log.i("cha---", "" + MainMapActivity.cha);
        String s = String.valueOf(updatetime);
        Log.i("token---", s);
        try {
            // The avatar is shrunk by imageZoom, then PNG-encoded to Base64. If encoding throws,
            // "file" and "filename" may be missing from the form.
            if (photo != null) {
                ss = bitmapToBase64(imageZoom(photo));
            }
            params.put("file", ss);
            params.put("filename", "androidapp.jpg");
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        params.put("username", et_realName.getText().toString());
        params.put("nickname", et_nickName.getText().toString());
        params.put("sex", sex);
        try {
            params.put("token", DES3.encode(s));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Blocking POST with the user id in the query string. The raw reply text is handed to
            // `handle` as message 2 for parsing on the main thread.
            String str = UploadUtil.post(MainApplication.url + "/zhannew/basic/web/index.php/tpmember/full?id=" + MainApplication.userId,
                    params, null);
            Message msg = new Message();
            msg.obj = str;
            msg.what = 2;
            handle.sendMessage(msg);
        } catch (IOException e) {
            e.printStackTrace();
            // The dialog and toast are views, so the failure handling is posted to `handle` to run
            // on the main thread.
            handle.post(new Runnable() {
                @Override
                public void run() {
                    dialog.cancel();
                    Toast.makeText(UserInfoActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void takePhoto(View view) {
        if (SDCardUtil.hasSdcard()) {
            imageUri = Uri.fromFile(fileUri);
            //通过FileProvider创建一个content类型的Uri
            if (Build.VERSION.SDK_INT >= 24)
                imageUri = FileProvider.getUriForFile(this, "com.lanriro.chargingpile.provider", fileUri);
            PhotoUtils.takePicture(this, imageUri, 2);
        } else {
            Toast.makeText(this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
            Log.e("asd", "设备没有SD卡");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions. It calls onPermissionsGranted or
        // onPermissionsDenied, and re-invokes cameraTask through @AfterPermissionGranted once all
        // requested permissions are held.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(RC_CAMERA_PERM)
    public void cameraTask() {

        // Camera and both storage permissions are checked together. A missing one triggers a
        // request for all three, with the rationale text and RC_CAMERA_PERM.
        if (hasCameraPermission()) {
            // Have permission, do the thing!
            showWindow();
        } else {
            // Ask for the permissions
            EasyPermissions.requestPermissions(this, "充电桩需要获取您相关权限，是否允许？",
                    RC_CAMERA_PERM, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    public void getPhoto(View view) {
        //打开相册 requestCode是判断的依据
        PhotoUtils.openPic(this, 1);
    }

    public void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a 1:1, 150x150 result returned inline. With "return-data" true,
        // the bitmap comes back in the result extras under "data", which setPicToView reads; the
        // result arrives with request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, 3);
    }

    /**
     * 将进行修剪以后的图片显示到UI界面上。
     */
    private void setPicToView(Intent picdata) {
        com.blankj.utilcode.util.LogUtils.e("!@#");
        // A result without extras or without a "data" bitmap leaves `photo` and the avatar view
        // unchanged.
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            photo = bundle.getParcelable("data");
            if (photo != null) {
                iconPic.setImageBitmap(photo);
            }
        }
    }

    /**
     * Returns null for a null bitmap or on an IOException. PNG is lossless, so the quality value
     * of 100 has no effect. Base64.DEFAULT inserts line breaks into long output.
     */
    private String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here, so a cancelled crop keeps the previous `photo`.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 2://拍照

                // The camera writes to fileUri through imageUri instead of returning data, so the
                // crop reads from imageUri and writes the 150x150 result to fileCropUri under
                // request code 3.
                cropImageUri = Uri.fromFile(fileCropUri); //将图片存放在cropImageUri中
                PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, 150, 150, 3);//裁剪图片
                break;
            case 1://相册中选取
                if (SDCardUtil.hasSdcard()) {
                    cropImageUri = Uri.fromFile(fileCropUri);
                    // The gallery Uri is turned into a file path by PhotoUtils.getPath. From API
                    // 24 on, that path is wrapped in a FileProvider content Uri before it is
                    // handed to the crop.
                    Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                    if (Build.VERSION.SDK_INT < 24) {
                        PhotoUtils.cropImageUri(this, newUri, cropImageUri, 1, 1, 150, 150, 3);
                    } else {
                        PhotoUtils.cropImageUri(this, FileProvider.getUriForFile(this, "com.lanriro.chargingpile.provider", new File(newUri.getPath())), cropImageUri, 1, 1, 150, 150, 3);
                    }
                } else {
                    Toast.makeText(this, "设备没有SD卡!", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                // The cropped file is decoded and passed through imageZoom. A null decode leaves
                // the avatar view unchanged, but it still sets `photo` to null.
                photo = imageZoom(PhotoUtils.getBitmapFromUri(cropImageUri, this)); //得到bitmap
                if (photo != null) {
                    iconPic.setImageBitmap(photo);
                }
                break;
        }

    }

    //按大小缩放图片
    private Bitmap imageZoom(Bitmap bitmap) {
        //图片允许最大空间   单位：KB
        double maxSize = 40.00;
        //将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        //将字节换成KB
        double mid = b.length / 1024;
        //判断bitmap占用空间是否大于允许最大空间  如果大于则压缩 小于则不压缩
        if (mid > maxSize) {
            //获取bitmap大小 是允许最大大小的多少倍
            double i = mid / maxSize;
            //开始压缩  此处用到平方根 将宽带和高度压缩掉对应的平方根倍 （1.保持刻度和高度和原bitmap比率一致，压缩后也达到了最大大小占用空间的大小）
            bitmap = zoomImage(bitmap, bitmap.getWidth() / Math.sqrt(i),
                    bitmap.getHeight() / Math.sqrt(i));
        }
        return bitmap;
    }

    //按指定宽高缩放图片
    public Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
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
     * First the data is reduced: output above 1024 KB at quality 100 is re-encoded at quality 50.
     * Then it is decoded with a sample size, and compressImage finishes the job.
     */
    private Bitmap comp(Bitmap image) {
        //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        //判断压缩后图片是否大于1mb,大于则再压缩
        if (baos.toByteArray().length / 1024 > 1024) {
            //重置baos即清空baos
            baos.reset();
            //这里压缩50%，把压缩后的数据存放到baos中
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        //新建一个位图工厂的选项对象，用于设置参数
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds设为true
        newOpts.inJustDecodeBounds = true;
        //开始解码
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        //再次将inJustDecodeBounds设回false
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        //这里我们期望我的宽高为480/800。
        float hh = 800f;
        float ww = 480f;
        //缩放比。按较大的一个缩放或下载下来的比较小，则不缩放
        int be = 1;
        // For example, 1920x1080 gives be = (int)(1920 / 480) = 4, and 1000x2000 gives (int)(2000
        // / 800) = 2. A square image matches neither branch and keeps be = 1.
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        //设置采样率
        newOpts.inSampleSize = be;
        //压缩好比例后进行创建
        ByteArrayInputStream isBm2 = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm2, null, newOpts);
        //这一步是根据要设置的大小重新压缩
        return compressImage(bitmap);

    }

    /**
     * Crops a centred square and masks it to a circle. A 200x100 bitmap gives clip = 50, source
     * columns 50 to 150, a 100x100 output and a corner radius of 50. SRC_IN keeps the bitmap only
     * where the rounded rect was drawn. The result is also stored in `output`.
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;

            float clip = (width - height) / 2;

            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;

            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);// 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint); //以Mode.SRC_IN模式合并bitmap和已经draw了的Circle

        return output;
    }

    public void saveBitmap(Bitmap bm) {
        // Writes the bitmap as PNG to "usericon" inside the "d1ev" folder of external storage.
        // mkdir creates only that one folder level.
        String path = Environment.getExternalStorageDirectory() + File.separator + "d1ev/";
        File file = new File(path);
        File file1 = new File(path, "usericon");
        try {
            if (!file.exists()) {
                file.mkdir();
            }
            file1.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        try {
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Network access is not allowed on the main thread, so the fetch runs on a plain thread and
     * reports back through `handle`.
     */
    public void getFromServer() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                show_Data();
            }
        }).start();
    }

    private void show_Data() {// 网络下载数据

        String url = MainApplication.url + "/zhannew/basic/web/index.php/brand/getlist";
        Request request = new Request.Builder()
                .url(url)
                .build();

        try {
            Response response = OkHttpUtil.execute(request);
            // A 200 body goes to message 1 and a 204 to message 5. Other status codes and
            // exceptions are only printed, so the brand spinner keeps just the placeholder.
            if (response.code() == 200) {
                String str = "";
                try {
                    str = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Message msg = handle.obtainMessage();
                msg.what = 1;
                msg.obj = str;
                handle.sendMessage(msg);
            } else if (response.code() == 204) {
                Message msg = handle.obtainMessage();
                msg.what = 5;
                handle.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 压缩Bitmap
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first pass of the loop repeats quality 100, then each further pass drops quality by
        // 10. A 250 KB image that first fits at quality 70 is re-encoded at 100, 90, 80 and 70
        // before the loop stops.
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while (baos.toByteArray().length / 1024 > 100) {    //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//压缩options%，把压缩后的数据存放到baos中
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs on every resume without a loading dialog, so the certification row shows the
        // current state after returning from CarOwnerCertificateActivity.
        getCarOwnerCertificateList(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //    false:不显示loading,不用于点击认证车主跳转
    private void getCarOwnerCertificateList(Boolean showLoading) {
        String token = null;
        String url = null;
        if(showLoading){
            loadDialog.show();
        }
        long appTime = System.currentTimeMillis() / 1000;
        long updatetime = appTime - MainMapActivity.cha - 1;    //用服务器时间差校正时间戳
        String s = String.valueOf(updatetime);
        try {
            token = DES3.encode(s);
            // The encoded token goes into a query string, so it is URL-encoded. If encoding
            // throws, the literal text "null" is appended instead.
            token = URLEncoder.encode(token, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        url = MainApplication.url + "/zhannew/basic/web/index.php/car/my?userid=" + MainApplication.userId +
                "&order=1" + "&token=" + token;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        loadDialog.dismiss();
                        Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        go_title.setText("去认证车主（获得充电优惠）");
                        go_desc.setText("");
                        go_cursor.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(String response) {
                        loadDialog.dismiss();
                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        if ("01".equals(rtnCode)) {
                            // Status 1 for an empty list. Otherwise the status starts at 2 and
                            // moves to 3 at the first record with status 1 and main 1. That
                            // record's "chexing" JSON is parsed for the series name shown in the
                            // row.
                            List<CarOwnerCertificateBean> beans =
                                    JsonUtils.parseToObjectList(JsonUtils.getKeyResult(response, "data"), CarOwnerCertificateBean.class);
                            CarSeriesEntity carSeriesEntity = null;
                            if (beans.size() == 0) {
                                certificateStatus = 1;
                            } else {
                                certificateStatus = 2;
                                for (CarOwnerCertificateBean bean : beans) {
                                    if (bean.getStatus() == 1 && bean.getMain() == 1) {
                                        certificateStatus = 3;
                                        carSeriesEntity = new Gson().fromJson(bean.getChexing(), CarSeriesEntity.class);
                                        break;
                                    }
                                }
                            }

                            if (certificateStatus == 2) {
                                go_title.setText("认证车主");
                                go_desc.setText("审核中");
                                go_cursor.setVisibility(View.GONE);
                            } else if (certificateStatus == 3) {
                                go_title.setText("认证车主");
                                if (carSeriesEntity != null) {
                                    go_desc.setText(carSeriesEntity.getSeriesName());
                                }
                                go_cursor.setVisibility(View.GONE);
                            } else {
                                go_title.setText("去认证车主（获得充电优惠）");
                                go_desc.setText("");
                                go_cursor.setVisibility(View.VISIBLE);
                            }

                            // Only a user-initiated check with no records opens the certification
                            // screen; the background refresh in onResume never navigates.
                            if(certificateStatus == 1 && showLoading){
                                Intent intent = new Intent(getApplication(), CarOwnerCertificateActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            // Any non-"01" code shows the server's "rtnMsg" and resets the row to
                            // its default prompt, but leaves certificateStatus unchanged.
                            String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                            Toast.makeText(getApplicationContext(), rtnMsg, Toast.LENGTH_SHORT).show();
                            go_title.setText("去认证车主（获得充电优惠）");
                            go_desc.setText("");
                            go_cursor.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
