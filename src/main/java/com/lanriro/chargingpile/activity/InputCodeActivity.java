/*
 * Lets the user type a charging-pile code by hand and asks the server to start charging on it.
 * Confirming hides the keyboard and reads the code; a non-empty code is posted with the stored
 * user ID and password. The reply's rtnCode then selects a dialog, a toast or the next screen.
 * Requests are tagged with this activity so onDestroy can cancel them, and the call-permission
 * methods forward results to EasyPermissions.
 */
package com.lanriro.chargingpile.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.view.AlertDialogTwo;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import okhttp3.Call;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 扫码界面手动输入
 * */
public class InputCodeActivity extends AutoLayoutActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Holds 124, the same request code that tellTask and its annotation use as literals.
     */
    private static final int RC_TELL_PERM = 124;
    private static final String TAG = "InputCodeActivity";
    private InputCodeActivity activity;
    private AlertDialogTwo alertDialog;
    private LoadingDialog dialog;
    private static final String numType = "2";
    private String stubGroupId;
    private String chargingCode = "";
    private String password = "";
    private EditText et_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_code);
        BarColorUtil.initStatusBarColor(this);
        activity = this;
        dialog = new LoadingDialog(this);
        // The loading dialog stays up while the request runs, because touches outside it do not
        // dismiss it.
        dialog.setCanceledOnTouchOutside(false) ;
        initViews();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        alertDialog = new AlertDialogTwo(this);
        et_code = (EditText) findViewById(R.id.et_code);
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    InputMethodManager imm;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_sure:
                // Hides the keyboard through the decor view's window token. peekDecorView can
                // return null when the window has no decor yet, hence the check.
                if (imm.isActive()) {
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                // The text is used as typed: an empty string only shows a prompt toast, while
                // whitespace-only input is still sent.
                chargingCode = et_code.getText().toString();
                if (TextUtils.isEmpty(chargingCode)) {
                    ToastUtil.showToast(getApplicationContext(), "请输入充电桩编码", Toast.LENGTH_SHORT);
                } else {
                    startCharging(chargingCode);
                }
                break;
        }
    }

    /**
     * Passed to handlingOperations to mark a reply to the start request; the "01" case acts only
     * when it sees this flag.
     */
    private static final int startInterface = 0x2;

    /**
     * Shows the loading dialog and sends the start request asynchronously; the callbacks below run
     * later and hand the reply to handlingOperations.
     */
    private void startCharging(String trim) {
        dialog.show();
        // Posts flag "2", the code as url after URLEncoder has escaped spaces and reserved
        // characters, and the userid and pwd held in MainApplication. Connect and read timeouts
        // are each 30000 ms, which is 30 s.
        OkHttpUtils.post()
                .url("https://pile-service.example"+"/zhannew/basic/web/index.php/api/charge/start")
                .addParams("flag","2")
                .addParams("url", URLEncoder.encode(trim))
                .addParams("userid", MainApplication.userId)
                .addParams("pwd", MainApplication.userPassword)
                .tag(this)
                .build()
                .connTimeOut(30000)
                .readTimeOut(30000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network failure, dismisses the dialog, shows a toast and reports
                        // the exception to Bugly.
                        cancelDialog();
                        ToastUtil.showToast(getApplicationContext(), "网络异常，请检查您的网络连接", Toast.LENGTH_SHORT);
                        CrashReport.postCatchedException(e);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(response);
                        // A non-empty body dismisses the dialog and is dispatched with
                        // startInterface.
                        if (EmptyUtils.isNotEmpty(response)) {
                            cancelDialog();
                            handlingOperations(response, startInterface);
                        }
                    }
                });
    }

    /**
     * Reads rtnCode and rtnMsg from the JSON reply and branches on the code. For example, rtnCode
     * "306" with data.orderId "A1" opens ChargingStatusActivity with extra orderid = "A1" and
     * finishes this screen.
     */
    private void handlingOperations(String response, int flag) {
        String keyResult = JsonUtils.getKeyResult(response, "rtnCode");
        String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
        switch (keyResult) {
            //钱包余额为空
            case "304":
                // The dialog's button opens AccountRechargeActivity, and this screen stays open
                // beneath it.
                alertDialog.builder()
                        .setMsg(rtnMsg)
                        .setPositiveButton("去充值", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getApplicationContext(), AccountRechargeActivity.class);
                                startActivity(intent);
                            }
                        }).show();
                break;
            //启动成功
            case "306":
                // orderId sits inside the data object, so the reply is parsed twice: first for
                // data, then for orderId.
                String orderId = JsonUtils.getKeyResult(JsonUtils.getKeyResult(response, "data"), "orderId");
                Intent intent1 = new Intent(getApplicationContext(), ChargingStatusActivity.class);
                intent1.putExtra("orderid", orderId);
                startActivity(intent1);
                finish();
                break;
            case "01":
                // startCharging always passes startInterface, so this opens TLDLoadingActivity
                // with data.orderId. Unlike 306, this screen is not finished.
                if (flag == startInterface) {
                    String orderId5 = JsonUtils.getKeyResult(JsonUtils.getKeyResult(response, "data"), "orderId");
                    Intent intent5 = new Intent(getApplicationContext(), TLDLoadingActivity.class);
                    intent5.putExtra("orderid", orderId5);
                    startActivity(intent5);
                }
                break;
            //桩忙
            case "305":
                // Offers customer-service contact through wechatAlert; the negative button's
                // handler is empty.
                alertDialog.builder()
                        .setMsg(rtnMsg)
                        .setPositiveButton("联系客服", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                wechatAlert();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
                break;
            //当前桩有未支付订单
            case "309":
                alertDialog.builder()
                        .setMsg(rtnMsg)
                        .setPositiveButton("联系客服", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                wechatAlert();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
                break;
            //用户有未支付订单
            case "1800":
                // In this case the orderid extra carries the value of data.pileId.
                String payOrderId = JsonUtils.getKeyResult(JsonUtils.getKeyResult(response, "data"), "pileId");
                Intent intent2 = new Intent(getApplicationContext(), SelectPileActivity.class);
                intent2.putExtra("orderid", payOrderId);
                startActivity(intent2);
                break;
            case "307":
                alertDialog.builder()
                        .setMsg(rtnMsg)
                        .setPositiveButton("去充值", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent4 = new Intent(getApplicationContext(), AccountRechargeActivity.class);
                                startActivity(intent4);
                            }
                        }).show();
                break;
            // Opens NonSecretSeettingActivity, passing a custom-scheme URI as its data.
            case "311":
                alertDialog.builder()
                        .setMsg(rtnMsg)
                        .setPositiveButton("开通免密支付", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //带数据
                                Intent intent3 = new Intent(getApplicationContext(), NonSecretSeettingActivity.class);
                                //两个activity之间的跳转
                                intent3.setData(Uri.parse("chongdianzhuang://"));
                                startActivity(intent3);
                            }
                        })
                        .show();
                break;
            default:
                ToastUtil.showToast(getApplicationContext(), rtnMsg, Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * Returns the lowercase hex MD5 of the string's UTF-8 bytes, always 32 characters for the
     * 16-byte digest. Example: byte 5 is below 0x10, so it gets a leading "0" and is written "05".
     */
    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
            for (byte b : messageDigest){
                int i = b;
                // Java bytes are signed, so byte -1 would reach toHexString as "ffffffff". The
                // mask keeps the low 8 bits, turning it into 255, which is written "ff".
                i = i & 0xff;//transform byte to int
                if (i < 0x10)
                    hexString.append("0");
                hexString.append(Integer.toHexString(i));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            // Java requires every platform to support MD5 and UTF-8, so these wrapped
            // RuntimeExceptions are not expected.
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels pending requests tagged with this activity, such as the start request.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }

    int i = 0;
    int count = 0;

    /**
     * A reply can arrive after the user leaves this screen, so the dialog is dismissed only while
     * the activity is not finishing and the dialog is showing.
     */
    private void cancelDialog() {
        if (activity != null && !activity.isFinishing()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 联系客服
     */
    private void wechatAlert() {
        // Shows a tip with the customer-service account. Its copy button puts that account on the
        // clipboard as plain text and confirms with a toast.
        AlertDialogTwo alertDialogTwo = new AlertDialogTwo(this);
        alertDialogTwo.builder()
                .setTitle("温馨提示")
                .setMsg("客服微信：service_account_01")
                .setPositiveButton("复制", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        cm.setPrimaryClip(ClipData.newPlainText("Label", "service_account_01"));
                        ToastUtil.showToast(getApplicationContext(), "微信号复制成功", Toast.LENGTH_SHORT);
                    }
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to EasyPermissions, which calls the granted or denied callbacks and
        // reruns the method annotated with the matching request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Rerun by EasyPermissions once request code 124 is granted. With CALL_PHONE held, it dials
     * the fixed number directly through ACTION_CALL; otherwise it requests the permission and
     * shows the rationale text.
     */
    @AfterPermissionGranted(124)
    public void tellTask() {
        if (hasTellPermission()) {
            Intent intent = new Intent();
            //直接拨打电话
            intent.setAction(Intent.ACTION_CALL);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("tel:" + "4000000000"));
            startActivity(intent);
        } else {
            LogUtils.e("@@@@@@@");
            EasyPermissions.requestPermissions(
                    this,
                    "该功能需要开启拨号权限，是否前往开启？",
                    124, Manifest.permission.CALL_PHONE);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Once the user has blocked further prompts, only the app's settings screen can grant the
        // permission, so that dialog is offered.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    private boolean hasTellPermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE);
    }
}
