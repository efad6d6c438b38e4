/*
 * Lists the user's refund records and lets one be withdrawn. onResume fetches the list every time
 * and shows the loading dialog until the reply arrives. With rtnCode "01", a non-empty list gets a
 * fresh RefundAdapter and the list container, while an empty list shows the empty text instead.
 * The adapter's refund callback opens CancelRefundDialogFragment, and its confirm calls
 * cancelRefundPost for that record; a "200" reply then fetches the list again. The two endpoints
 * use different reply fields: the list uses rtnCode and data, cancellation uses code and err.
 */
package com.lanriro.chargingpile.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.RefundAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.RefundData;
import com.lanriro.chargingpile.fragment.CancelRefundDialogFragment;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.CommonParams;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 退款列表页
 */
public class RefundListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared by both requests: each request shows it at the start and every callback dismisses it.
     */
    private LoadingDialog loadingDialog;
    private ImageView ivBack;
    private LinearLayout llList;
    private ListView lvRefund;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_list);
        BarColorUtil.initStatusBarColor(this);
        initViews();
        initEvent();

    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        // Touches outside do not close it, so it stays until a callback dismisses it.
        loadingDialog.setCanceledOnTouchOutside(false);

        ivBack = findViewById(R.id.iv_back);
        llList = findViewById(R.id.ll_list);
        lvRefund = findViewById(R.id.listview);
        tvEmpty = findViewById(R.id.tv_empty);
    }

    private void initEvent(){
        ivBack.setOnClickListener(this);
    }

    /**
     * The password is encoded with Uri.encode; the phone is appended as it is.
     */
    private void getRefundData(){

        loadingDialog.show();

        String url = MainApplication.url + "/zhannew/basic/web/index.php/refund/list?" +
                "phone=" + MainApplication.userPhone +
                "&password=" + Uri.encode(MainApplication.userPassword);

        OkHttpUtils.get().url(url)
                .build()
                .connTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadingDialog.dismiss();
                        ToastUtil.showToast(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so a reply with another rtnCode still clears
                        // the spinner; the list and empty views then keep their previous state.
                        loadingDialog.dismiss();
                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        if ("01".equals(rtnCode)){
                            String data = JsonUtils.getKeyResult(response, "data");
                            // The cast relies on parseToObjectList returning an ArrayList, which
                            // is the type RefundAdapter takes.
                            ArrayList<RefundData> dataList = (ArrayList<RefundData>) JsonUtils.parseToObjectList(data, RefundData.class);
                            if (dataList.size() > 0){
                                // Each fetch creates a new adapter and listener, so after a
                                // cancellation the list is rebuilt from the server's fresh data.
                                RefundAdapter refundAdapter = new RefundAdapter(dataList);
                                refundAdapter.setOnRefundAdapterListener(new RefundAdapter.OnRefundAdapterListener() {
                                    @Override
                                    public void refund(final RefundData refundData) {
                                        CancelRefundDialogFragment cancelRefundDialogFragment = CancelRefundDialogFragment.newInstance();
                                        cancelRefundDialogFragment.setOnReportParkingDialogFragmentListener(new CancelRefundDialogFragment.OnCancelRefundDialogFragmentListener() {
                                            @Override
                                            public void cancelRefund() {
                                                cancelRefundPost(refundData);

                                                // 取消退款
                                                MobclickAgent.onEvent(getApplicationContext(), "1134");
                                            }
                                        });
                                        // The fragment is shown with an empty tag.
                                        cancelRefundDialogFragment.show(getFragmentManager(), "");
                                    }
                                });
                                lvRefund.setAdapter(refundAdapter);
                                llList.setVisibility(View.VISIBLE);
                                tvEmpty.setVisibility(View.GONE);
                            }else{
                                llList.setVisibility(View.GONE);
                                tvEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so coming back from
        // another screen reloads the list.
        getRefundData();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached if a
        // request was still running.
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back){
            finish();
        }
    }

    /**
     * 取消退款
     * @param refundData
     */
    private void cancelRefundPost(RefundData refundData){

        // The same loading dialog as the list fetch; it is dismissed in both callbacks below.
        loadingDialog.show();

        String url = MainApplication.url + "/zhannew/basic/web/index.php/refunds/cancel";

        // The "" prefix turns each value into a String; a null phone or password would be sent as
        // the text "null". The filled map then goes through CommonParams.addCommonParams before it
        // is posted.
        Map<String, String> params = new HashMap<>();
        params.put("phone", "" + MainApplication.userPhone);
        params.put("password", "" + MainApplication.userPassword);
        // refund_id is the id of the record tapped in the adapter.
        params.put("refund_id", "" + refundData.getId());
        CommonParams.addCommonParams(params);

        OkHttpUtils.post().params(params)
                .url(url)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadingDialog.dismiss();
                        ToastUtil.showToast(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        String code = JsonUtils.getKeyResult(response, "code");
                        // On "200" the list is fetched again, which shows the loading dialog once
                        // more. Any other code toasts the server's err text and leaves the list
                        // unchanged.
                        if ("200".equals(code)){
                            getRefundData();
                            ToastUtil.showToast(getApplicationContext(), "取消退款成功", Toast.LENGTH_SHORT);
                        }else{
                            String err = JsonUtils.getKeyResult(response, "err");
                            ToastUtil.showToast(getApplicationContext(), err, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }
}
