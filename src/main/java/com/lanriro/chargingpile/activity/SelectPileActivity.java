/*
 * Lets the user pick one charging gun of a pile and start charging on it. onCreate reads the pile
 * id from the "orderid" extra and fetches that pile's guns into a two-column grid. Each String
 * that eventHandler receives becomes the current selection in result. The charging button posts
 * that selection with the user's credentials, and handlingOperations turns the reply's rtnCode
 * into a new screen, a dialog or a toast. The customer-service dialogs go through tellTask, which
 * places a call once CALL_PHONE is granted and asks for it through EasyPermissions otherwise.
 */
package com.lanriro.chargingpile.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.SelectPileAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.PileBean;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.EventBusUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.view.AlertDialogTwo;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 选择充电枪
 */

public class SelectPileActivity extends Activity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {

    private ImageView ivBack;
    private RecyclerView recyclerView;
    private LoadingDialog loadingDialog;
    private SelectPileAdapter selectPileAdapter;
    /**
     * Pile id taken from the "orderid" extra and sent as pileId to the pile-info request on create
     * and on refresh.
     */
    private String pileId;
    /**
     * Last String delivered to eventHandler; an empty value means no gun is chosen, and the
     * charging button then only shows a toast.
     */
    private String result;
    private TextView tvRefresh;
    private TextView tvCharging;
    private AlertDialogTwo alertDialog;
    /**
     * Sent as the "flag" parameter of the start request.
     */
    private static final String numType = "2";
    /**
     * Passed to handlingOperations by startCharging; only the "01" branch checks it before opening
     * the loading screen.
     */
    private static final int startInterface = 2;
    private static final int RC_TELL_PERM = 124;
    /**
     * Held so dismissDialog can check isFinishing before touching the loading dialog.
     */
    private SelectPileActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pile);
        BarColorUtil.initStatusBarColor(this);
        activity = this;
        // Order matters: the id must be read before the first request, and inirEvent attaches
        // listeners to views that initViews looks up.
        getIntentData();
        initViews();
        inirEvent();
        // With no id in the intent nothing is requested and the grid stays empty until an id
        // exists.
        if (EmptyUtils.isNotEmpty(pileId)) {
            getPileData(pileId);
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        pileId = intent.getStringExtra("orderid");
    }

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.rv_pile);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        tvRefresh = findViewById(R.id.tv_refresh);
        tvCharging = findViewById(R.id.tv_charging);
        alertDialog = new AlertDialogTwo(this);
    }

    private void inirEvent() {
        ivBack.setOnClickListener(this);
        tvRefresh.setOnClickListener(this);
        tvCharging.setOnClickListener(this);
        // Registers eventHandler as a subscriber; onDestroy removes the registration.
        EventBusUtil.register(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_refresh:
                // Clears the selection before reloading, so a gun chosen from the old list is not
                // started after the grid is rebuilt.
                result = "";
                if (EmptyUtils.isNotEmpty(pileId)) {
                    getPileData(pileId);
                }
                break;
            case R.id.tv_charging:
                if (EmptyUtils.isNotEmpty(result)) {
                    startCharging(result);
                } else {
                    ToastUtil.showToast(getApplicationContext(),"请选择要充电的充电枪后开启",0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取枪信息
     */
    private void getPileData(String picleId) {
        // The loading dialog shown here is closed in both the error and the response callback.
        loadingDialog.show();
        OkHttpUtils.get()
                .url("http://charging.example/zhannew/basic/web/index.php/api/charge/pile-info")
                .addParams("pileId", picleId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        dismissDialog();
                        ToastUtil.showToast(getApplicationContext(),"网络异常，请检查您的网络连接",0);
                        CrashReport.postCatchedException(e);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (EmptyUtils.isNotEmpty(response)) {
                            LogUtils.e(response);
                            String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                            // Only "01" builds the grid; any other code or an empty body leaves
                            // the current list as it is, with no message.
                            if ("01".equals(rtnCode)) {
                                String data = JsonUtils.getKeyResult(response, "data");
                                List<PileBean> pileBeanList = JsonUtils.parseToObjectList(data, PileBean.class);
                                LogUtils.e(pileBeanList.size());
                                // A new adapter and layout manager are created on every load, so a
                                // refresh replaces the whole list rather than updating it.
                                selectPileAdapter = new SelectPileAdapter(getApplicationContext(),pileBeanList);
                                // Span count 2 lays out two guns per row; for example 5 guns give
                                // 3 rows, the last holding one item.
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(),2);

                                recyclerView.setLayoutManager(gridLayoutManager);

                                recyclerView.setHasFixedSize(false);
                                recyclerView.setAdapter(selectPileAdapter);
                            }
                        }
                    }
                });
    }

    private void startCharging(String url) {
        LogUtils.e(url);

        loadingDialog.show();
        // Posts the selected value URL-encoded under "url", with the user id and password held in
        // MainApplication and type "1"; connect and read timeouts are 30 seconds each.
        OkHttpUtils.post().url("http://charging.example/zhannew/basic/web/index.php/api/charge/start")
                .addParams("flag", numType)
                .addParams("url", URLEncoder.encode(url))
                .addParams("userid", MainApplication.userId)
                .addParams("pwd", MainApplication.userPassword)
                .addParams("type", "1")
                .build()
                .connTimeOut(30*1000)
                .readTimeOut(30*1000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        dismissDialog();
                        ToastUtil.showToast(getApplicationContext(),"网络异常，请检查您的网络连接",0);
                        CrashReport.postCatchedException(e);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(response);
                        // An empty body skips both the dismissal and the reply handling.
                        if (EmptyUtils.isNotEmpty(response)) {
                            dismissDialog();
                            handlingOperations(response, startInterface);
                        }

                    }
                });
    }

    /**
     * Reads rtnCode and rtnMsg with the zxing JsonUtils and the nested data with the app's own
     * JsonUtils, then switches on the code; any code not listed shows rtnMsg as a toast.
     */
    private void handlingOperations(String responseData, int type) {
        String state = com.google.zxing.client.android.JsonUtils.getKeyResult(responseData, "rtnCode");
        String msg = com.google.zxing.client.android.JsonUtils.getKeyResult(responseData, "rtnMsg");
        switch (state) {
            case "01":
                if (type == startInterface) {
                    // orderId sits inside the data object, so data is pulled out as a string and
                    // parsed a second time.
                    String data = JsonUtils.getKeyResult(responseData, "data");
                    String orderid = JsonUtils.getKeyResult(data, "orderId");
                    Intent intent = new Intent(getApplicationContext(), TLDLoadingActivity.class);
                    intent.putExtra("orderid", orderid);
                    startActivity(intent);
                    // Finishing removes the selection screen from the back stack once charging is
                    // under way.
                    finish();
                }
                break;
            // Codes 304 and 307 show the same dialog, whose only button opens the recharge screen.
            case "304":
                alertDialog.builder()
                        .setMsg(msg)
                        .setPositiveButton("去充值", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getApplicationContext(), AccountRechargeActivity.class);
                                startActivity(intent);
                            }
                        })
                        .show();
                break;
            // Codes 305 and 309 offer a call through tellTask; the cancel listener does nothing
            // further.
            case "305":
                alertDialog.builder()
                        .setMsg(msg)
                        .setPositiveButton("联系客服", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tellTask();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        })
                        .show();
                break;
            // Code 306 opens the charging status screen for the orderId in data and finishes this
            // screen, as "01" does.
            case "306":
                String datadata = JsonUtils.getKeyResult(responseData, "data");
                String orderId = JsonUtils.getKeyResult(datadata, "orderId");
                Intent chargingIntent = new Intent(getApplicationContext(), ChargingStatusActivity.class);
                chargingIntent.putExtra("orderid", orderId);
                startActivity(chargingIntent);
                finish();
                break;
            case "307":
                alertDialog.builder()
                        .setMsg(msg)
                        .setPositiveButton("去充值", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getApplicationContext(), AccountRechargeActivity.class);
                                startActivity(intent);
                            }
                        })
                        .show();
                break;
            case "309":
                alertDialog.builder()
                        .setMsg(msg)
                        .setPositiveButton("联系客服", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tellTask();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        })
                        .show();
                break;
            // Code 311 offers the password-free payment settings screen, launched with a fixed
            // data Uri.
            case "311":
                alertDialog.builder()
                        .setMsg(msg)
                        .setPositiveButton("开通免密支付", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent setIntent = new Intent(getApplicationContext(), NonSecretSeettingActivity.class);
                                setIntent.setData(Uri.parse("chongdianzhuang://"));
                                startActivity(setIntent);
                            }
                        })
                        .show();
                break;
            // Code 1800 starts a new instance of this activity with the pileId from data under the
            // "orderid" extra; this instance is not finished, so it stays beneath the new one.
            case "1800":
                String data1800 = JsonUtils.getKeyResult(responseData, "data");
                String pileId = JsonUtils.getKeyResult(data1800, "pileId");
                Intent intent1800 = new Intent(getApplicationContext(), SelectPileActivity.class);
                intent1800.putExtra("orderid", pileId);
                startActivity(intent1800);
                break;
            default:
                ToastUtil.showToast(getApplicationContext(), msg,0);
                break;
        }
    }

    /**
     * 选择的枪
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventHandler(String s) {
        // Runs on the main thread; every String posted on the bus while registered overwrites the
        // selection, with no check on its content.
        result = s;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);

    }
    /**
     * 拨打电话
     */
    @AfterPermissionGranted(RC_TELL_PERM)
    public void tellTask() {
        // With CALL_PHONE granted, an ACTION_CALL intent dials the fixed number at once; otherwise
        // a permission request with a rationale is made, and a later grant re-enters this method
        // through the annotation.
        if (hasTellPermission()) { // 有拨号权限
            String phone = "4000000000";
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        } else {
            LogUtils.e("@@@@@@@");
            EasyPermissions.requestPermissions(this, "该功能需要开启拨号权限，是否前往开启？", RC_TELL_PERM, Manifest.permission.CALL_PHONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions invoke the callbacks below and the
        // @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial leads to the app settings dialog; an ordinary denial does
        // nothing, and the user can tap the button again to be asked anew.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    private boolean hasTellPermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE);
    }

    private void dismissDialog() {
        // A network callback can arrive after the activity has begun finishing; the check avoids
        // dismissing the dialog at that point.
        if (null != activity && !activity.isFinishing()) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }
}
