/*
 * Reacts to a decoded scan by posting the scanned text to the charge-start endpoint and choosing
 * the next step from the reply's rtnCode. The base scanner calls handleDecode with the text. The
 * request takes the url, user_id and user_password extras from the intent that opened this screen,
 * so that intent must carry them. Start, pile-choice and already-charging codes go through next,
 * which opens a screen and closes the scanner. Balance, service and payment codes go through ask,
 * which shows a dialog and leaves the scanner open; any other code only shows rtnMsg as a toast.
 */
package com.google.zxing.client.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lanriro.chargingpile.activity.AccountRechargeActivity;
import com.lanriro.chargingpile.activity.ChargingStatusActivity;
import com.lanriro.chargingpile.activity.NonSecretSeettingActivity;
import com.lanriro.chargingpile.activity.SelectPileActivity;
import com.lanriro.chargingpile.activity.TLDLoadingActivity;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.view.AlertDialogTwo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 扫码充电：the app's own scanner (camera, viewfinder, decoding, "输入编码") whose decoded code starts
 * the charge with api/charge/start (flag=1, url = the scanned text), with the extras url, user_id,
 * user_password; the answer's rtnCode leads on as with a typed code.
 */
public class CaptureActivity extends com.lanriro.chargingpile.activity.CaptureActivity {

    @Override
    public void handleDecode(String result) {
        // The base class's own handling runs first; the request below is then sent asynchronously,
        // and its answer reaches one of the two callbacks later.
        super.handleDecode(result);
        // The form sends flag 1 and the raw scanned text next to the user's id and password taken
        // from the intent extras.
        OkHttpUtils.post().url(getIntent().getStringExtra("url") + "/zhannew/basic/web/index.php/api/charge/start")
                .addParams("flag", "1")
                .addParams("url", result)
                .addParams("userid", getIntent().getStringExtra("user_id"))
                .addParams("pwd", getIntent().getStringExtra("user_password"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Only a failed request lands here; nothing finishes the activity, so the
                        // user can scan again.
                        ToastUtil.showToast(getApplicationContext(), "网络异常，请检查您的网络连接", 0);
                    }

                    @Override
                    public void onResponse(String response) {
                        // rtnMsg is both the dialog text and the fallback toast, while data is
                        // nested JSON that the id is read from.
                        String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                        String data = JsonUtils.getKeyResult(response, "data");
                        // String.valueOf turns a missing rtnCode into the text "null", which
                        // matches no case and reaches default instead of throwing from a switch on
                        // null.
                        switch (String.valueOf(JsonUtils.getKeyResult(response, "rtnCode"))) {
                            case "01":
                                next(TLDLoadingActivity.class, JsonUtils.getKeyResult(data, "orderId"));
                                break;
                            // For 1800 the pile id, not an order id, is what next passes on under
                            // the same orderid key.
                            case "1800":
                                next(SelectPileActivity.class, JsonUtils.getKeyResult(data, "pileId"));
                                break;
                            case "306":
                                next(ChargingStatusActivity.class, JsonUtils.getKeyResult(data, "orderId"));
                                break;
                            case "304":
                            case "307":
                                // Both codes offer the recharge screen, with the server's own
                                // rtnMsg as the message.
                                ask(rtnMsg, "去充值", new Intent(getApplicationContext(), AccountRechargeActivity.class));
                                break;
                            case "305":
                            case "309":
                                // An ACTION_DIAL intent opens the dialer with the number filled
                                // in; it does not place the call itself.
                                ask(rtnMsg, "联系客服", new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000")));
                                break;
                            case "311":
                                // The intent carries a data URI as well as its target component.
                                ask(rtnMsg, "开通免密支付", new Intent(getApplicationContext(), NonSecretSeettingActivity.class).setData(Uri.parse("chongdianzhuang://")));
                                break;
                            default:
                                ToastUtil.showToast(getApplicationContext(), rtnMsg, 0);
                                break;
                        }
                    }
                });
    }

    /** Opens the next screen with the order (or pile) id as "orderid", as the code screens do, and closes the scanner. */
    private void next(Class<?> screen, String id) {
        // Finishing right after starting puts the new screen on top and removes the scanner from
        // the back stack.
        startActivity(new Intent(getApplicationContext(), screen).putExtra("orderid", id));
        finish();
    }

    /**
     * Shows an AlertDialogTwo with the server's message and one labelled positive button that
     * launches the given intent; because the scanner is not finished, leaving the launched screen
     * comes back here.
     */
    private void ask(String message, String button, final Intent intent) {
        new AlertDialogTwo(this).builder().setMsg(message).setPositiveButton(button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        }).show();
    }
}
