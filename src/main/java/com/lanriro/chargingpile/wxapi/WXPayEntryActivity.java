/*
 * Receives WeChat's payment result as an intent and shows a toast for success, cancel or failure.
 * A success is also recorded in a static flag that another screen polls. The activity closes after
 * any response, including responses that are not payments.
 */
package com.lanriro.chargingpile.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.util.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调: WeChat opens this screen (it must be <package>.wxapi.WXPayEntryActivity) with the
 * result of a payment started by AccountRechargeActivity. It shows the result and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * 0充值没有完成,1已完成; AccountRechargeActivity sets "0" when it opens and closes itself on
     * resume once this is "1".
     */
    public static String recharge = "0";

    /**
     * Set in onCreate. onNewIntent relies on it, because a callback delivered to an existing
     * instance arrives there and not through onCreate.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id is read from resources. handleIntent then decodes the intent's extras and
        // calls back onReq or onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.wx_app_key));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest callback, so later reads do not see
        // the intent the activity was first started with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * errCode 0 is paid, -2 cancelled by the user, anything else failed.
     */
    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are ignored, but the activity still finishes below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Only success sets the flag; cancel and failure leave whatever value it had.
                recharge = "1";
                ToastUtil.showToast(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtil.showToast(getApplicationContext(), "支付已取消", Toast.LENGTH_SHORT);
            } else {
                ToastUtil.showToast(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT);
            }
        }
        // Finishing on every response keeps this screen from staying on top once the callback is
        // handled.
        finish();
    }
}
