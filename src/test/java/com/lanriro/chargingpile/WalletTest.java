/*
 * Drives the Me tab's wallet screens under Robolectric against the backend that BackendTest
 * provides. meTab signs a user in, open taps an entry view, checks which screen it started and
 * builds that activity, and waitUntil/waitFor poll until server replies show on screen. The
 * payment provider's and Alipay's notices are sent straight to the server with call. A
 * pause/resume of a screen that is already open then makes it show the new state. Every assertion
 * assumes a starting state: 200.00 in the first user's balance, 5.00 in the second's, and one
 * unpaid 3.70 charge order for the second.
 */
package com.lanriro.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriro.chargingpile.activity.AccountRechargeActivity;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.activity.MainScanActivity;
import com.lanriro.chargingpile.activity.MyAccountActivity;
import com.lanriro.chargingpile.activity.MyBalanceActivity;
import com.lanriro.chargingpile.activity.NonSecretSeettingActivity;
import com.lanriro.chargingpile.activity.RefundActivity;
import com.lanriro.chargingpile.activity.RefundListActivity;
import com.lanriro.chargingpile.activity.UserCenterActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The money jobs from the Me tab against the stand-in backend: recharge, balance, refunds, password-free payment. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends BackendTest {

    @Test
    public void aRechargeStaysUnpaidUntilTheProvidersNoticeThenTheBalanceShowsIt() throws IOException {
        UserCenterActivity me = meTab("13800000001", "123456");
        AccountRechargeActivity recharge = open(me, R.id.rl_chongzhi, AccountRechargeActivity.class).get();
        TextView hundred = recharge.findViewById(R.id.tv_cz2);
        // Waits until the 100 tile shows its bonus label, so the recharge options have arrived
        // before the tile is chosen.
        waitUntil(() -> "100返10".equals(hundred.getText().toString()));
        tap(hundred);
        tap(recharge.findViewById(R.id.tv_pay));
        // Under Robolectric the payment step ends in the failure toast, so the order stays unpaid
        // and only the provider's notice below can credit it.
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        ActivityController<MyBalanceActivity> balance = open(me, R.id.rl_yue, MyBalanceActivity.class);
        // Before the notice the balance is still the starting 200.00.
        waitUntil(() -> "200.00".equals(text(balance.get(), R.id.tv_chongdianbi)));

        // the provider's notice for the order the app was given (its number is in the order string)
        String reply = ShadowLog.getLogsForTag("response====").get(0).msg;
        // The logged reply holds the order string URL-encoded, so the quotes appear as %22 and the
        // colon as %3A; the group captures the value of out_trade_no.
        Matcher order = Pattern.compile("out_trade_no%22%3A%22(\\w+)%22").matcher(reply);
        assertTrue(order.find());
        // The notify path answers "success" once it accepts a TRADE_SUCCESS notice for that order.
        assertEquals("success", call("payment/notify?trade_status=TRADE_SUCCESS&out_trade_no=" + order.group(1)));

        // This balance screen was built before the notice, so it is paused and resumed to make it
        // load the balance again.
        balance.pause().resume();
        // 200.00 + 100.00 paid + 10.00 bonus = 310.00.
        waitUntil(() -> "310.00".equals(text(balance.get(), R.id.tv_chongdianbi)));
        ListView list = balance.get().findViewById(R.id.listview);
        // The record list now has two rows, and row 0 is the recharge just credited.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // getView with a null convertView inflates a fresh row, so its texts can be read without
        // the ListView laying out children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("支付宝充值（赠送10.00元）", text(row, R.id.tv_balance_record_title));
        assertEquals("+100.00元", text(row, R.id.tv_balance_record_money));
    }

    @Test
    public void aRefundTakesTheBalanceAndCancellingItPutsItBack() {
        UserCenterActivity me = meTab("13800000001", "123456");
        ActivityController<MyBalanceActivity> balance = open(me, R.id.rl_yue, MyBalanceActivity.class);
        RefundActivity refund = open(balance.get(), R.id.tv_refund, RefundActivity.class).get();
        // The refund screen splits the 200.00 balance into 180.00 recharged and 20.00 given.
        waitUntil(() -> "180.00".equals(text(refund, R.id.tv_recharge_money)) && "20.00".equals(text(refund, R.id.tv_give_money)));
        tap(refund.findViewById(R.id.tv_refund));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_sure));
        // Confirming the dialog makes the refund screen start the refund list, whose intent is
        // used to build it below.
        Intent next = waitFor(() -> shadowOf(refund).getNextStartedActivity());
        assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast());

        RefundListActivity refunds = Robolectric.buildActivity(RefundListActivity.class, next).setup().get();
        ListView list = refunds.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        // Only the 180.00 recharged is named as the refund amount, yet the balance check below
        // drops to 0.00, so the given 20.00 is held as well.
        assertEquals("退款金额：180.00", text(row, R.id.goods_name));
        assertEquals("退款中", text(row, R.id.goods_status));
        balance.pause().resume();
        waitUntil(() -> "0.00".equals(text(balance.get(), R.id.tv_chongdianbi)));

        // Runs the pending main-looper work so the ListView has laid out its first child; before
        // that getChildAt(0) gives null.
        ShadowLooper.idleMainLooper();
        tap(list.getChildAt(0).findViewById(R.id.cancel_refund));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's button uses the same id, cancel_refund, as the row's button.
        tap(confirm.findViewById(R.id.cancel_refund));
        waitUntil(() -> "取消退款成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> "取消退款成功".equals(text(list.getAdapter().getView(0, null, list), R.id.goods_status)));
        balance.pause().resume();
        // Cancelling restores both parts: 180.00 + 20.00 = 200.00.
        waitUntil(() -> "200.00".equals(text(balance.get(), R.id.tv_chongdianbi)));
    }

    @Test
    public void theBalanceAndRefundScreensSendThePasswordInTheRequestBodyNotInTheAddress() throws ReflectiveOperationException {
        UserCenterActivity me = meTab("13800000001", "123456");
        // Opens the balance screen and then its refund screen, collecting the addresses requested
        // on those two paths while they load.
        List<String> sent = addressesSentBy(() -> open(open(me, R.id.rl_yue, MyBalanceActivity.class).get(), R.id.tv_refund, RefundActivity.class),
                "payment/consumption", "refund/index");
        // A "password=" anywhere in an address fails the test, whatever the method of the request.
        assertTrue(sent.stream().noneMatch(address -> address.contains("password=")));
    }

    @Test
    public void passwordFreePaymentIsOffUntilAlipaysNoticeThenSettlesAnUnpaidOrderFromTheBalance() throws IOException {
        UserCenterActivity me = meTab("13800000002", "abc123");
        ActivityController<MyAccountActivity> account = open(me, R.id.rl_myaccount, MyAccountActivity.class);
        // The second user starts with 5.00.
        waitUntil(() -> "5.00".equals(text(account.get(), R.id.tv_yue)));
        ActivityController<NonSecretSeettingActivity> setting = open(account.get(), R.id.rl_nonsecretpayment, NonSecretSeettingActivity.class);
        waitUntil(() -> "未开通".equals(text(setting.get(), R.id.tv_state)));

        View toggle = setting.get().findViewById(R.id.tb_nosecret);
        tap(toggle);
        // With no Alipay package installed, the toggle only asks for Alipay to be installed and
        // starts no signing page.
        assertEquals("请安装支付宝客户端", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registering Alipay's package name with the shadow package manager is enough for the next
        // tap to go on to signing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        tap(toggle);
        Intent signing = waitFor(() -> shadowOf(setting.get()).getNextStartedActivity());
        // The signing page is opened as an ACTION_VIEW intent, and its data carries the
        // sign_params that are read below.
        assertEquals(Intent.ACTION_VIEW, signing.getAction());

        // Alipay's notice that the user signed the agreement named in the signing page's parameters
        Matcher agreement = Pattern.compile("external_agreement_no=(\\w+)").matcher(signing.getData().getQueryParameter("sign_params"));
        // The agreement number inside sign_params is what the server's free/notify path must be
        // given.
        assertTrue(agreement.find());
        assertEquals("success", call("free/notify?alipay_user_id=2088000000000002&external_agreement_no=" + agreement.group(1)));
        setting.pause().resume();
        waitUntil(() -> "已开通".equals(text(setting.get(), R.id.tv_state)));

        // the Charge tab's scan button meets the user's unpaid charge order; its dialog's "结算" settles it from the balance
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        tap(map.findViewById(R.id.tab_screening));
        MainScanActivity tab = Robolectric.buildActivity(MainScanActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
        // While password-free payment is on, the Charge tab hides the balance panel (INVISIBLE);
        // the next test sees it VISIBLE while it is off.
        waitUntil(() -> tab.findViewById(R.id.ll_yue).getVisibility() == View.INVISIBLE);
        // Without the camera permission the scan button would not go on to the unpaid-order check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(tab.findViewById(R.id.iv_scan));
        Dialog unpaid = waitFor(() -> dialogSaying("您有一笔3.70元的充电订单未结算，请先结算"));
        tap(unpaid.findViewById(R.id.btn_pos));
        waitUntil(() -> "结算订单成功".equals(ShadowToast.getTextOfLatestToast()));
        account.pause().resume();
        // 5.00 − 3.70 = 1.30, so the order was paid from the balance.
        waitUntil(() -> "1.30".equals(text(account.get(), R.id.tv_yue)));

        // The same toggle view, tapped while the payment is on, turns it off; the page shows "未开通"
        // again at once.
        tap(toggle);
        waitUntil(() -> "您已关闭免密支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未开通", text(setting.get(), R.id.tv_state));
    }

    @Test
    public void anOrderSettledWhereThePasswordFreePaymentIsTurnedOnIsSettledOnce() throws IOException {
        signIn("13800000002", "abc123");
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        tap(map.findViewById(R.id.tab_screening));
        MainScanActivity tab = Robolectric.buildActivity(MainScanActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
        // password-free payment is off: the tab shows the balance
        waitUntil(() -> tab.findViewById(R.id.ll_yue).getVisibility() == View.VISIBLE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(tab.findViewById(R.id.iv_scan));
        // (with more than 1 yuan the tab may also offer password-free payment in a dialog of its own)
        Dialog unpaid = waitFor(() -> dialogSaying("您有一笔3.70元的充电订单未结算，请先结算"));
        // so "结算" opens the password-free page with the order, which settles it once the payment is on
        tap(unpaid.findViewById(R.id.btn_pos));
        // With the payment off, "结算" starts the password-free page with the order in its intent
        // instead of settling.
        Intent order = shadowOf(tab).getNextStartedActivity();
        assertEquals(NonSecretSeettingActivity.class.getName(), order.getComponent().getClassName());
        ActivityController<NonSecretSeettingActivity> setting = Robolectric.buildActivity(NonSecretSeettingActivity.class, order).setup();
        waitUntil(() -> "未开通".equals(text(setting.get(), R.id.tv_state)));
        // The notice turns the payment on for this user; the page sees it only on its next resume.
        assertEquals("success", call("free/notify?external_agreement_no=FREE10002"));
        setting.pause().resume();
        // The resume finds the payment on and settles the order it was opened with.
        waitUntil(() -> "结算订单成功".equals(ShadowToast.getTextOfLatestToast()));

        // back on the page later (from its rules page, say): the order is not settled again
        setting.pause().resume();
        // The second resume shows a loading dialog while the page reloads; once it closes, the
        // settle-failure toast must not have appeared.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        assertFalse(ShadowToast.showedToast("结算失败，请检查您的支付宝账户"));
    }

    /** The shown dialog (the app's AlertDialog layouts) with the message, or null. */
    private static Dialog dialogSaying(String message) {
        // getShownDialogs also keeps dialogs that were dismissed, so isShowing is checked as well.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs built from other layouts have no txt_msg and are skipped.
            TextView text = dialog.findViewById(R.id.txt_msg);
            if (dialog.isShowing() && text != null && message.contentEquals(text.getText())) {
                return dialog;
            }
        }
        // Null when no matching dialog shows yet, so a polling caller such as waitFor can try
        // again.
        return null;
    }

    /** The Me tab (UserCenterActivity) as the map opens it, with the user signed in. */
    private static UserCenterActivity meTab(String phone, String password) {
        // The Me tab is reached as the app reaches it: the map's tab_me button starts
        // UserCenterActivity.
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        tap(map.findViewById(R.id.tab_me));
        ActivityController<UserCenterActivity> center = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(map).getNextStartedActivity()).setup();
        // Sign-in happens after the tab is set up, so the pause/resume below makes it show the
        // signed-in user.
        signIn(phone, password);
        center.pause().resume();
        return center.get();
    }

    /** Clicks the entry view and starts the screen it opens, as the caller built its intent. */
    private static <T extends Activity> ActivityController<T> open(Activity from, int entry, Class<T> screen) {
        tap(from.findViewById(entry));
        // getNextStartedActivity consumes the intent, so each call sees only what its own tap
        // started.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails at once if the tap started a screen other than the one expected.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** A call to the stand-in server's API, as the payment provider makes it. */
    private static String call(String path) throws IOException {
        // The whole response body is read and decoded as UTF-8; the notify paths reply "success"
        // when they accept a notice.
        try (InputStream in = new URL("http://stations.example/zhannew/basic/web/index.php/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String text(Activity activity, int id) {
        // A ClassCastException here means the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
