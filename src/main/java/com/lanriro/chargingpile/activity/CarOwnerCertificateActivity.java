/*
 * Lets a user submit or update a car-owner certification: choose a car model, pick or photograph a
 * driving-license image, have a server OCR call prefill plate, engine number and registration
 * date, choose a usage type, then post everything. A brand list is prefetched at start and handed
 * to CarBrandActivity through a sticky EventBus event. The chosen model comes back as a
 * CarModelEvent while this activity is registered. The picked image is decoded, rotated and shrunk
 * on an IO thread and kept in insertBitmap, then Base64-encoded on the main thread, stored in
 * drivingLicenseBase64Data and uploaded. In edit mode the intent carries a JSON record that
 * prefills the form and makes submission target that record's id.
 */
package com.lanriro.chargingpile.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.CarOwnerCertificateBean;
import com.lanriro.chargingpile.entity.CarBrandGroupEntity;
import com.lanriro.chargingpile.entity.CarModelEntity;
import com.lanriro.chargingpile.event.CarBrandEvent;
import com.lanriro.chargingpile.event.CarModelEvent;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.FileUtils;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.view.TextImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Handles clicks for all form controls itself, and takes the EasyPermissions callbacks so
 * permission results reach permissionTask.
 */
public class CarOwnerCertificateActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private TextView nav_title;
    private TextView add_car_model_btn;
    private ConstraintLayout car_model_constraint_layout;
    private ConstraintLayout car_model_selected_constraint_layout;
    private ImageView car_icon;
    private TextView car_model;
    private TextView car_series;
    private ConstraintLayout driving_license;
    private ImageView driving_license_icon;
    private ImageView driving_license_upload_icon;
    private TextView driving_license_text_view;
    private TextImageView driving_license_type_first;
    private TextImageView driving_license_type_second;
    private TextImageView driving_license_type_third;
    private LinearLayout driving_license_info;
    private EditText plate_num;
    private EditText engine_num;
    private EditText register_date;
    private Button submit_btn;
    /**
     * Usage type sent as cartype, one of three fixed strings set by the radio-style options. It
     * starts at the first option's value, so a user who never taps an option still submits one.
     */
    private String drivingLicenseType = "自用";
    /**
     * Data-URI form of the license image. It stays null until an image is loaded in edit mode or
     * picked, and addCarOwnerCertification refuses to submit while it is null.
     */
    private String drivingLicenseBase64Data;

    /**
     * Shared radio-state icons swapped onto the three type options, with one option shown selected
     * at a time.
     */
    private Drawable selected;
    private Drawable normal;

    /**
     * One progress dialog reused for image processing, OCR and submission; each phase sets its own
     * message before calling show.
     */
    private ProgressDialog insertDialog;
    /**
     * Carries the processed bitmap from the IO-thread work in insertImagesSync to its main-thread
     * onComplete, because the Observable emits no items.
     */
    private Bitmap insertBitmap;

    private static final int RC_ALBUM_PERM = 123;
    /**
     * Request code under which the picker's result returns to onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE = 342;
    /**
     * Brand list cached by brandListRequest. When it is null or empty, a tap on the model area
     * fetches it again.
     */
    private ArrayList<CarBrandGroupEntity> groups;
    /**
     * Currently chosen model. Null means none is chosen, which blocks submission.
     */
    private CarModelEntity carModelEntity;

    private LoadingDialog loadDialog;

    /**
     * True when launched to update an existing record, in which case carOwnerCertificateBean holds
     * that record.
     */
    private Boolean edit;
    private CarOwnerCertificateBean carOwnerCertificateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it, so the soft keyboard does not reflow the form.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_car_owner_certificate);

        BarColorUtil.initStatusBarColor(this);//状态栏颜色
        initViews();
        // Prefetches brands quietly, with no dialog and no navigation. The add button stays hidden
        // until the request ends, because both callbacks make it visible again.
        brandListRequest(false);
        add_car_model_btn.setVisibility(View.GONE);

        // Registration lets onCarModelMessage receive model choices made on later screens. It is
        // paired with unregister in onDestroy so a destroyed activity gets no events.
        EventBus.getDefault().register(this);
    }

    /**
     * Binds views and listeners. In edit mode it then fills the form from the record passed in the
     * intent.
     */
    private void initViews() {
        // Shown only for user-triggered brand fetches; it cannot be dismissed by touching outside.
        loadDialog = new LoadingDialog(this);
        loadDialog.setCanceledOnTouchOutside(false);

        // Read first because both the record parse and the edit branch at the end depend on it.
        edit = getIntent().getBooleanExtra("edit", false);
        if(edit) {
            String data = getIntent().getStringExtra("data");
            Gson gson = new Gson();
            carOwnerCertificateBean = gson.fromJson(data, CarOwnerCertificateBean.class);
        }

        insertDialog = new ProgressDialog(this);
        insertDialog.setMessage("正在插入图片...");
        insertDialog.setCanceledOnTouchOutside(false);

        nav_title = (TextView) this.findViewById(R.id.nav_title);

        View iv_back = this.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        add_car_model_btn = (TextView) this.findViewById(R.id.add_car_model_btn);
        car_model_constraint_layout = (ConstraintLayout) this.findViewById(R.id.car_model_constraint_layout);
        car_model_selected_constraint_layout = (ConstraintLayout) this.findViewById(R.id.car_model_selected_constraint_layout);
        add_car_model_btn.setOnClickListener(this);
        car_model_selected_constraint_layout.setOnClickListener(this);

        car_icon = (ImageView) this.findViewById(R.id.car_icon);
        car_model = (TextView) this.findViewById(R.id.car_model);
        car_series = (TextView) this.findViewById(R.id.car_series);

        driving_license = (ConstraintLayout) this.findViewById(R.id.driving_license);
        driving_license.setOnClickListener(this);
        driving_license_icon = (ImageView) this.findViewById(R.id.driving_license_icon);
        driving_license_upload_icon = (ImageView) this.findViewById(R.id.driving_license_upload_icon);
        driving_license_text_view = (TextView) this.findViewById(R.id.driving_license_text_view);

        driving_license_type_first = (TextImageView) this.findViewById(R.id.driving_license_type_first);
        driving_license_type_second = (TextImageView) this.findViewById(R.id.driving_license_type_second);
        driving_license_type_third = (TextImageView) this.findViewById(R.id.driving_license_type_third);
        driving_license_type_first.setOnClickListener(this);
        driving_license_type_second.setOnClickListener(this);
        driving_license_type_third.setOnClickListener(this);

        driving_license_info = (LinearLayout) this.findViewById(R.id.driving_license_info);
        plate_num = (EditText) this.findViewById(R.id.plate_num);
        engine_num = (EditText) this.findViewById(R.id.engine_num);
        register_date = (EditText) this.findViewById(R.id.register_date);

        // setCompoundDrawables draws using each drawable's current bounds, so the bounds are set
        // once here to the minimum size. With empty bounds the icons would not appear.
        selected = getResources().getDrawable(R.drawable.icon_radio_selected,null);
        selected.setBounds(0, 0, selected.getMinimumWidth(), selected.getMinimumHeight());
        normal = getResources().getDrawable(R.drawable.icon_radio_normal, null);
        normal.setBounds(0, 0, normal.getMinimumWidth(), normal.getMinimumHeight());

        submit_btn = (Button) this.findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

        if(edit) {
            nav_title.setText("更新车主认证");
            Gson gson = new Gson();
            // Calls the event handler directly to show the stored model, so the same display and
            // carModelEntity assignment apply as for a fresh choice. If the stored JSON is null,
            // Gson yields null and the empty model area is shown.
            onCarModelMessage(new CarModelEvent(gson.fromJson(carOwnerCertificateBean.getChexing(), CarModelEntity.class)));
            if(!TextUtils.isEmpty(carOwnerCertificateBean.getLicense_img1())) {
                // Fetches the stored image by its path under MainApplication.pic_url and
                // re-encodes it to Base64, so an unchanged image is sent again on update. Until
                // this asynchronous load finishes, drivingLicenseBase64Data is null and submitting
                // is refused.
                Glide.with(this)
                        .asBitmap()
                        .load(MainApplication.pic_url + carOwnerCertificateBean.getLicense_img1())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                driving_license_icon.setImageBitmap(resource);
                                String insertImageBase64Data = bitmapToBase64(resource);
                                drivingLicenseBase64Data = "data:image/png;base64," + insertImageBase64Data;
                            }
                            @Override
                            public void onLoadCleared(Drawable placeholder) {}
                        });
                // The info panel is shown and the stored plate, engine number and date are filled
                // in only when a stored image path exists.
                driving_license_upload_icon.setVisibility(View.GONE);
                driving_license_text_view.setVisibility(View.GONE);
                driving_license_info.setVisibility(View.VISIBLE);
                plate_num.setText(carOwnerCertificateBean.getPlate_number());
                engine_num.setText(carOwnerCertificateBean.getEngine_number());
                register_date.setText(carOwnerCertificateBean.getRegdate());
            }
            // Restores the saved usage type. An unrecognised value keeps the default type and
            // leaves the option icons as the layout set them.
            if("自用".equals(carOwnerCertificateBean.getCartype())) {
                drivingLicenseType = "自用";
                driving_license_type_first.setCompoundDrawables(selected, null, null, null);
                driving_license_type_second.setCompoundDrawables(normal, null, null, null);
                driving_license_type_third.setCompoundDrawables(normal, null, null, null);
            } else if("营运".equals(carOwnerCertificateBean.getCartype())) {
                drivingLicenseType = "营运";
                driving_license_type_first.setCompoundDrawables(normal, null, null, null);
                driving_license_type_second.setCompoundDrawables(selected, null, null, null);
                driving_license_type_third.setCompoundDrawables(normal, null, null, null);
            } else if("公务".equals(carOwnerCertificateBean.getCartype())) {
                drivingLicenseType = "公务";
                driving_license_type_first.setCompoundDrawables(normal, null, null, null);
                driving_license_type_second.setCompoundDrawables(normal, null, null, null);
                driving_license_type_third.setCompoundDrawables(selected, null, null, null);
            }
        } else {
            nav_title.setText("车主认证");
        }
    }

    /**
     * Fetches the car brand list. With toActivity true it shows the loading dialog, opens
     * CarBrandActivity on success and toasts server errors. With false it only fills groups.
     */
    private void brandListRequest(Boolean toActivity) {
        if(toActivity) {
            loadDialog.show();
        }
        String url = "http://car.carapi.example/car/api/v1000/brand/list.do?from=cdz";

        OkHttpUtils.get()
                .url(url)
                .build()
                .connTimeOut(30000L)
                .readTimeOut(30000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Network failures show a toast even for the quiet prefetch. The add
                        // button is revealed so the user can retry, which refetches with
                        // toActivity true.
                        Toast.makeText(getApplicationContext(), "网络不给力，请检查网络状态", Toast.LENGTH_SHORT).show();
                        loadDialog.dismiss();
                        add_car_model_btn.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(String response) {
                        loadDialog.dismiss();
                        add_car_model_btn.setVisibility(View.VISIBLE);
                        String code = JsonUtils.getKeyResult(response, "code");
                        String desc = JsonUtils.getKeyResult(response, "desc");
                        // Only code "1000" counts as success. Otherwise desc is shown, but only
                        // for user-triggered requests.
                        if ("1000".equals(code)) {
                            String data = JsonUtils.getKeyResult(response, "data");
                            Gson gson = new Gson();
                            // groups is replaced on every success, so a later tap with a non-empty
                            // list skips the request.
                            groups = gson.fromJson(data, new TypeToken<ArrayList<CarBrandGroupEntity>>() {}.getType());
                            if(groups != null && groups.size() != 0) {
                                if(toActivity) {
                                    // A sticky post keeps the event on the bus, so
                                    // CarBrandActivity, which starts afterwards, can still receive
                                    // the list when it registers.
                                    EventBus.getDefault().postSticky(new CarBrandEvent(groups));
                                    startActivity(new Intent(CarOwnerCertificateActivity.this, CarBrandActivity.class));
                                }
                            } else {
                                if(toActivity) {
                                    ToastUtil.showToast(getApplicationContext(), desc, Toast.LENGTH_SHORT);
                                }
                            }
                        } else {
                            if(toActivity) {
                                ToastUtil.showToast(getApplicationContext(), desc, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_car_model_btn:
            case R.id.car_model_selected_constraint_layout:
                // The add button and the selected-model area both open brand selection. With no
                // cached brands, a fetch is made that navigates once it succeeds.
                if(groups == null || groups.size() == 0) {
                    brandListRequest(true);
                } else {
                    EventBus.getDefault().postSticky(new CarBrandEvent(groups));
                    startActivity(new Intent(this, CarBrandActivity.class));
                }
                break;
            case R.id.driving_license:
                // Image picking goes through the permission check. The picker opens at once if
                // permissions are held, or after the user grants them.
                permissionTask();
                break;
            case R.id.driving_license_type_first:
                // The three options act as one radio group: each tap sets the type and redraws all
                // three icons.
                drivingLicenseType = "自用";
                driving_license_type_first.setCompoundDrawables(selected, null, null, null);
                driving_license_type_second.setCompoundDrawables(normal, null, null, null);
                driving_license_type_third.setCompoundDrawables(normal, null, null, null);
                break;
            case R.id.driving_license_type_second:
                drivingLicenseType = "营运";
                driving_license_type_first.setCompoundDrawables(normal, null, null, null);
                driving_license_type_second.setCompoundDrawables(selected, null, null, null);
                driving_license_type_third.setCompoundDrawables(normal, null, null, null);
                break;
            case R.id.driving_license_type_third:
                drivingLicenseType = "公务";
                driving_license_type_first.setCompoundDrawables(normal, null, null, null);
                driving_license_type_second.setCompoundDrawables(normal, null, null, null);
                driving_license_type_third.setCompoundDrawables(selected, null, null, null);
                break;
            case R.id.submit_btn:
                addCarOwnerCertification();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarModelMessage(CarModelEvent event){
        if(event != null && event.getCarModelEntity() != null) {
            carModelEntity = event.getCarModelEntity();
            car_model_constraint_layout.setVisibility(View.GONE);
            car_model_selected_constraint_layout.setVisibility(View.VISIBLE);
            car_series.setText(carModelEntity.getSeriesName());
            car_model.setText(carModelEntity.getModelName());
            try {
                // The picture URL is split on "!w" and every "480" in the part after it becomes
                // "240", e.g. "a.jpg!w480" becomes "a.jpg!w240". Text after a second "!w" is
                // dropped when rebuilding. A URL without "!w", or a null picture, throws and is
                // caught here, so only the image is skipped while the text is already set.
                String[] pitures = carModelEntity.getMasterPic().split("!w");
                pitures[1] = pitures[1].replace("480","240");
                @SuppressLint("CheckResult") RequestOptions options =  new RequestOptions()
                        .placeholder(android.R.color.white)
                        .fitCenter()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide
                        .with(this)
                        .load(pitures[0] + "!w" + pitures[1])
                        .apply(options)
                        .into(car_icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            carModelEntity = null;
            car_model_constraint_layout.setVisibility(View.VISIBLE);
            car_model_selected_constraint_layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and other request codes.
        if(resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_CHOOSE) {
                insertImagesSync(data);
            }
        }
    }

    /**
     * Shrinks a bitmap whose JPEG at quality 100 is over 200 KB. The size is counted in whole KB
     * by integer division, and both sides are divided by the square root of size/200, so the pixel
     * count falls by that ratio. For example, 800 KB gives a ratio of 4, so both sides are halved
     * and a quarter of the pixels remain.
     */
    private Bitmap imageZoom(Bitmap bitMap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        double mid = baos.toByteArray().length/1024;
        if(mid > 200) {
            double i = mid/200;
            double width = bitMap.getWidth()/Math.sqrt(i);
            double height = bitMap.getHeight()/Math.sqrt(i);
            bitMap = zoomImage(bitMap, width, height);
        }
        return bitMap;
    }

    /**
     * Scales the whole bitmap to newWidth by newHeight with a filtered matrix. The scale factors
     * are relative to the current size, e.g. width 2000 to 1000 gives 0.5.
     */
    public Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) newWidth / width);
        float scaleHeight = ((float) newHeight / height);
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int)width, (int)height, matrix, true);
        return bitmap;
    }

    /**
     * Processes the picked image off the main thread: it opens the result URI, decodes it,
     * corrects its rotation through FileUtils and shrinks it with imageZoom. On completion it
     * shows the image and starts the OCR upload. Any exception in that work ends in onError with a
     * failure toast.
     */
    private void insertImagesSync(final Intent data){
        insertDialog.setMessage("正在插入图片...");
        insertDialog.show();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                try {
                    // permissionTask allows only one selection, so index 0 is the only result.
                    Uri mUri = Matisse.obtainResult(data).get(0);
                    //解码获得图片
                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(mUri));
                    //角度校正获得图片
                    bitmap = FileUtils.rotateIfRequired(FileUtils.from(CarOwnerCertificateActivity.this,mUri),bitmap);
                    Bitmap mid = imageZoom(bitmap);
                    // The result leaves through this field instead of onNext; the Observable only
                    // completes or errors.
                    insertBitmap = mid;
                    e.onComplete();
                } catch (Exception io) {
                    io.printStackTrace();
                    e.onError(io);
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
                        ToastUtil.showToast(getApplicationContext(),"图片插入失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onComplete() {
                        insertDialog.dismiss();
                        driving_license_icon.setImageBitmap(insertBitmap);
                        driving_license_upload_icon.setVisibility(View.GONE);
                        driving_license_text_view.setVisibility(View.GONE);
                        // If encoding yields null, uploadPic still reveals the info panel but
                        // sends no request.
                        String insertImageBase64Data = bitmapToBase64(insertBitmap);
                        uploadPic(insertImageBase64Data);
                    }
                });
    }

    /**
     * Encodes a bitmap as a quality-100 JPEG to Base64 without line breaks. It returns null for a
     * null bitmap or an IOException.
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
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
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
     * Stores the image as a data URI and sends it for OCR with category "driving" and a time-based
     * token. On Code "0" the plate, engine number and registration date fields are filled from
     * Data, replacing anything typed. Otherwise the server's Message is shown.
     */
    private void uploadPic(String baseData) {
        // The manual-entry panel appears even when encoding failed, so the fields can still be
        // typed in.
        driving_license_info.setVisibility(View.VISIBLE);
        if(baseData == null) {
            return;
        }
        drivingLicenseBase64Data = "data:image/png;base64," + baseData;
        insertDialog.setMessage("正在识别行驶证");
        insertDialog.show();

        // The token comes from the current time in seconds, minus MainMapActivity.cha and one more
        // second, encoded with DES3. addCarOwnerCertification repeats the same steps. If encoding
        // throws, token stays null and the request is still sent.
        long timeStamp = System.currentTimeMillis() / 1000;//单位换算为秒
        timeStamp = timeStamp - MainMapActivity.cha;
        timeStamp = timeStamp -1;
        String token = null;
        try {
            token = DES3.encode(String.valueOf(timeStamp));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = MainApplication.url + "/zhannew/basic/web/index.php/car/ocr";

        OkHttpUtils.post()
                .url(url)
                .addParams("Base64Data", drivingLicenseBase64Data)
                .addParams("Category", "driving")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        insertDialog.dismiss();
                        e.printStackTrace();
                        ToastUtil.showToast(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        insertDialog.dismiss();
                        String errorCode = JsonUtils.getKeyResult(response, "Code");
                        if("0".equals(errorCode)) {
                            String data = JsonUtils.getKeyResult(response, "Data");
                            String plate_num_content = JsonUtils.getKeyResult(data, "plate_num");
                            String engine_num_content = JsonUtils.getKeyResult(data, "engine_num");
                            String register_date_content = JsonUtils.getKeyResult(data, "register_date");
                            plate_num.setText(plate_num_content);
                            engine_num.setText(engine_num_content);
                            register_date.setText(register_date_content);
                        } else {
                            String Message = JsonUtils.getKeyResult(response, "Message");
                            ToastUtil.showToast(getApplicationContext(), Message, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Validates in order (model, image, plate, engine number, date) and stops at the first missing
     * item with a toast. It then posts the model as JSON, the image, the trimmed fields, the usage
     * type, the user id and a token.
     */
    private void addCarOwnerCertification() {
        if(carModelEntity == null) {
            ToastUtil.showToast(this, "请添加车型", Toast.LENGTH_SHORT);
            return;
        }
        if(drivingLicenseBase64Data == null) {
            ToastUtil.showToast(this, "请上传行驶证首页"+ drivingLicenseType, Toast.LENGTH_SHORT);
            return;
        }
        if(TextUtils.isEmpty(plate_num.getText().toString().trim())) {
            ToastUtil.showToast(this, "请输入车牌号", Toast.LENGTH_SHORT);
            return;
        }
        if(TextUtils.isEmpty(engine_num.getText().toString().trim())) {
            ToastUtil.showToast(this, "请输入发动机号", Toast.LENGTH_SHORT);
            return;
        }
        if(TextUtils.isEmpty(register_date.getText().toString().trim())) {
            ToastUtil.showToast(this, "请输入注册日期", Toast.LENGTH_SHORT);
            return;
        }
        insertDialog.setMessage("数据提交中");
        insertDialog.show();

        String url = MainApplication.url + "/zhannew/basic/web/index.php/car/add";

        if(edit) {
            // In edit mode the record id goes in the query string, so the same endpoint updates
            // that record instead of adding one.
            url = url + "?id=" + carOwnerCertificateBean.getId();
        }
        Map<String,String> params = new HashMap();

        Gson gson = new Gson();
        params.put("chexing", gson.toJson(carModelEntity));
        if(drivingLicenseBase64Data != null) {
            params.put("license_img1", drivingLicenseBase64Data);
            params.put("plate_number", plate_num.getText().toString().trim());
            params.put("engine_number", engine_num.getText().toString().trim());
            params.put("regdate", register_date.getText().toString().trim());
        }

        params.put("cartype", drivingLicenseType);
        params.put("userid", MainApplication.userId);

        long timeStamp = System.currentTimeMillis() / 1000;//单位换算为秒
        timeStamp = timeStamp - MainMapActivity.cha;
        timeStamp = timeStamp -1;
        String token = null;
        try {
            token = DES3.encode(String.valueOf(timeStamp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("token", token);

        OkHttpUtils.post()
                .params(params)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        insertDialog.dismiss();
                        e.printStackTrace();
                        ToastUtil.showToast(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        insertDialog.dismiss();
                        String errorCode = JsonUtils.getKeyResult(response, "rtnCode");
                        // Only rtnCode "01" counts as success: the activity finishes and the list
                        // screen opens. Any other code, or a transport error, keeps the form
                        // filled for another try.
                        if("01".equals(errorCode)) {
                            ToastUtil.showToast(getApplicationContext(), "认证信息提交成功，请等待审核", Toast.LENGTH_SHORT);
                            finish();
                            startActivity(new Intent(CarOwnerCertificateActivity.this, CarOwnerCertificateListActivity.class));
                        } else {
                            ToastUtil.showToast(getApplicationContext(), "认证信息提交超时，请重新提交", Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //执行EasyPermissions分支回调
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    //请求权限结果
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> storage) {
    }

    /**
     * Denial does nothing here; a later tap on the license area calls requestPermissions again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> storage) {
    }

    /**
     * 权限申请
     */
    @AfterPermissionGranted(RC_ALBUM_PERM)
    public void permissionTask() {
        // Opens the single-image picker with camera capture only when storage read, storage write
        // and camera are all held. Otherwise it requests all three with a rationale, and
        // @AfterPermissionGranted runs this method again once they are granted.
        if (isPermissionOK()) {
            // Limited to JPEG and PNG and one image; the result returns to onActivityResult under
            // REQUEST_CODE_CHOOSE.
            Matisse.from(this)
                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                    .showSingleMediaType(true)
                    .countable(true)
                    .maxSelectable(1)
                    .capture(true)
                    .captureStrategy(
                            new CaptureStrategy(true, "com.lanriro.chargingpile.provider"))
                    .imageEngine(new GlideEngine())
                    .forResult(REQUEST_CODE_CHOOSE);
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    "充电桩想要获取您的图片读取权限，是否允许？",
                    RC_ALBUM_PERM,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA);
        }
    }

    //检查存储和相机权限是否已授予
    private boolean isPermissionOK() {
        // True only if all three permissions are granted, the same set that permissionTask
        // requests.
        return EasyPermissions.hasPermissions(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }
}
