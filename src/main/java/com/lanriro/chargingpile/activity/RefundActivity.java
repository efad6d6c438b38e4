/*
 * Shows the user's refundable and bonus balances and lets them request a refund. Each time the
 * screen resumes, getMoneyData posts the stored phone and password and fills the two amount views.
 * setBtnView then styles the refund button from the refundable amount. Tapping the button opens a
 * confirmation dialog, whose confirm button calls sendRefundInfo; the dialog is kept in a field so
 * the request callback can close it. A hidden WebView loads a fixed refund page and is revealed
 * once the page finishes loading.
 */
package com.lanriro.chargingpile.activity;

import android.app.Dialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.LogUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;


import okhttp3.Call;

public class RefundActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Used as the tag on both balance and refund requests.
     */
    private static final String TAG = "RefundActivity";

    private ImageView iv_back;
    private TextView tv_recharge_money, tv_give_money, tv_refund, tvList;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        BarColorUtil.initStatusBarColor(this);
        initViews();
        initLintener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so balances are reloaded after returning
        // from the refund list.
        getMoneyData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.delete();
    }

    private void initViews() {
        iv_back = findViewById(R.id.iv_back);
        tv_recharge_money = findViewById(R.id.tv_recharge_money);
        tv_give_money = findViewById(R.id.tv_give_money);
        tv_refund = findViewById(R.id.tv_refund);
        tvList = findViewById(R.id.tv_refund_list);

        webView = findViewById(R.id.webView);
        // Kept hidden until MyWebViewClient.onPageFinished makes it visible.
        webView.setVisibility(View.GONE);
        webView.loadUrl("http://charging-service.example/pc/res/lib/refund.html");
        MyWebViewClient webviewClient = new MyWebViewClient();
        // The client is attached after loadUrl is called, so the page load is started before these
        // callbacks are set.
        webView.setWebViewClient(webviewClient);

    }

    private void initLintener() {
        iv_back.setOnClickListener(this);
        tv_refund.setOnClickListener(this);
        tvList.setOnClickListener(this);

    }

    private void getMoneyData() {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/refund/index?" +
                "phone=" + MainApplication.userPhone;
        // The phone goes in the query string and the password in the POST body; a failed request
        // does nothing, so the amount views keep their previous text.
        OkHttpUtils.post().url(url)
                .addParams("password", MainApplication.userPassword)
                .tag(TAG)
                .build()
                .connTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(response);
                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        // Only the code "01" fills the views; any other code is ignored without a
                        // message.
                        if ("01".equals(rtnCode)) {

                            // The amounts sit in a nested "data" object, so it is extracted first
                            // and then read again for each key.
                            String data = JsonUtils.getKeyResult(response, "data");
                            String refundMoney = JsonUtils.getKeyResult(data, "refundMoney");
                            tv_recharge_money.setText(refundMoney);
                            String largessMoney = JsonUtils.getKeyResult(data, "largessMoney");
                            tv_give_money.setText(largessMoney);
                            setBtnView(refundMoney);
                        }
                    }
                });
    }

    private void setBtnView(String refundMoney) {
        // Compares the raw string, so only an exact "0" disables the button; for example "0.00" or
        // an empty string would still leave it clickable with the active background.
        if ("0".equals(refundMoney)) {
            tv_refund.setClickable(false);
            tv_refund.setBackgroundResource(R.drawable.bg_btn_no_my_balance);
        } else {
            tv_refund.setClickable(true);
            tv_refund.setBackgroundResource(R.drawable.bg_btn_my_balance);
        }
    }


    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Shows the WebView once a page has finished loading.
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            handler.cancel(); // 证书校验失败时不加载网页
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            //跳转其他app
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }

            // Returning false lets the WebView load every other URL itself.
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_refund:
                showDialog();
                break;
            case R.id.tv_refund_list:
                startActivity(new Intent(getApplicationContext(), RefundListActivity.class));
                break;
            default:
                break;
        }
    }

    private void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Holds the most recently created dialog; sendRefundInfo cancels whatever this field points to
     * when the refund succeeds.
     */
    private Dialog dialog_layout;

    private void showDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_refund_dialog, null);

        // Every tap on the refund button builds a new Dialog and replaces the field's reference.
        dialog_layout = new Dialog(this);
        // A ColorDrawable with color 0 is fully transparent, so only the inflated layout's own
        // background shows.
        dialog_layout.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog_layout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_layout.setCanceledOnTouchOutside(true);
        // The width is changed after show(), on the window's live attributes, so the dialog spans
        // the full display width.
        dialog_layout.show();
        Display display = getWindowManager().getDefaultDisplay();
        // 为获取屏幕宽、高
        WindowManager.LayoutParams layoutParams = dialog_layout.getWindow().getAttributes();
        //设置对话框的宽度
        layoutParams.width = display.getWidth();
        dialog_layout.getWindow().setAttributes(layoutParams);
        // The content is set on the window, not on the Dialog.
        dialog_layout.getWindow().setContentView(view);
        TextView tvSure = view.findViewById(R.id.dialog_tv_sure);
        TextView tvCancel = view.findViewById(R.id.dialog_tv_cancel);

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open while the request runs; it is closed only by the success
                // branch or by Cancel.
                sendRefundInfo();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_layout.cancel();
            }
        });


    }
    private void sendRefundInfo() {
        String addUrl = MainApplication.url + "/zhannew/basic/web/index.php/refund/re_fund";
        // Both phone and password are sent as GET parameters here, unlike the POST used for the
        // balance query.
        OkHttpUtils.get().url(addUrl)
                .tag(TAG)
                .addParams("phone", MainApplication.userPhone)
                .addParams("password", MainApplication.userPassword)
                .build()
                .connTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(response);
                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                        if ("01".equals(rtnCode)) {
                            // On success the dialog is closed and the refund list is opened; on
                            // failure the dialog stays open so the user can retry or cancel.
                            dialog_layout.cancel();
                            startActivity(new Intent(getApplicationContext(), RefundListActivity.class));
                        }

                        // Shown for both success and failure, so the server's message is the only
                        // feedback the user gets when a refund fails.
                        ToastUtil.showToast(getApplicationContext(), rtnMsg, Toast.LENGTH_SHORT);

                    }
                });
    }

}
