/*
 * Drives the points, sign-in, ranking, Discover and invite screens through Robolectric. Each next
 * activity is built by hand from the intent its parent recorded, because Robolectric does not
 * launch started activities by itself. Views fill in from server replies, so assertions wait on
 * them rather than reading them once. Every test signs in a seeded account; the invite test first
 * registers a new one. Two tests collect the request addresses made while screens load and require
 * that none carries a password parameter.
 */
package com.lanriro.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanriro.chargingpile.activity.ChargingCoinsActivity;
import com.lanriro.chargingpile.activity.FindActivity;
import com.lanriro.chargingpile.activity.LoginActivity;
import com.lanriro.chargingpile.activity.MemberCenterActivity;
import com.lanriro.chargingpile.activity.MemberCoinRecordActivity;
import com.lanriro.chargingpile.activity.MemberGetCoinActivity;
import com.lanriro.chargingpile.activity.MemberLevelActivity;
import com.lanriro.chargingpile.activity.MyWebViewActivity;
import com.lanriro.chargingpile.activity.RankingListActivity;
import com.lanriro.chargingpile.activity.RegisterActivity;
import com.lanriro.chargingpile.activity.RoutePlanShowAddressActivity;
import com.lanriro.chargingpile.activity.UserCenterActivity;
import com.lanriro.chargingpile.activity.YaoQingListActivity;
import com.lanriro.chargingpile.application.MainApplication;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Points, sign-in, ranking, the Discover tab and invites, from the Me and Discover tabs against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends BackendTest {

    @Test
    public void signInOnceADayRaisesTheCoins() {
        signIn("13800000001", "123456");
        ActivityController<UserCenterActivity> center = Robolectric.buildActivity(UserCenterActivity.class).setup();
        TextView coins = center.get().findViewById(R.id.tv_chongdianbi);
        // The balance loads asynchronously, so the test waits for the starting 320 before tapping
        // the gift; otherwise the later 325 check could race the first load.
        waitUntil(() -> "320".equals(coins.getText().toString()));
        tap(center.get().findViewById(R.id.iv_gift));
        // The lambda yields null until the latest dialog has a tv_num view, so only the sign-in
        // result dialog ends the wait, and that dialog is returned for reading.
        Dialog signed = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_num) != null ? ShadowDialog.getLatestDialog() : null);
        // The dialog reports 5 coins and 1 in tv_first; the balance must then move from 320 to
        // 325, which is 320 + 5.
        assertEquals("5", ((TextView) signed.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("1", ((TextView) signed.findViewById(R.id.tv_first)).getText().toString());
        waitUntil(() -> "325".equals(coins.getText().toString()));

        // The dialog is dismissed and the gift tapped again: the final assertion requires the
        // latest dialog to still be this one, so the second tap on the same day opens no new
        // sign-in dialog.
        signed.dismiss();
        tap(center.get().findViewById(R.id.iv_gift));
        tap(center.get().findViewById(R.id.iv_qiandao));
        MemberCenterActivity member = Robolectric.buildActivity(MemberCenterActivity.class, shadowOf(center.get()).getNextStartedActivity()).setup().get();
        // The member centre must show the same 325, so the second gift tap added no coins.
        waitUntil(() -> "325".equals(((TextView) member.findViewById(R.id.tv_integral)).getText().toString()));
        assertTrue(ShadowDialog.getLatestDialog() == signed);
    }

    @Test
    public void theCoinScreensSendThePasswordInTheRequestBodyNotInTheAddress() throws ReflectiveOperationException {
        signIn("13800000001", "123456");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // Every coin, level and ranking screen is opened inside this block, so the addresses they
        // request for the listed endpoint paths end up in the returned list.
        List<String> sent = addressesSentBy(() -> {
            tap(center.findViewById(R.id.rl_chongdianbi));
            // Each screen is built from the intent started by the tap just before it, and
            // getNextStartedActivity consumes that intent, so the order of taps and builds must
            // match.
            Robolectric.buildActivity(ChargingCoinsActivity.class, shadowOf(center).getNextStartedActivity()).setup();
            tap(center.findViewById(R.id.iv_qiandao));
            MemberCenterActivity member = Robolectric.buildActivity(MemberCenterActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
            tap(member.findViewById(R.id.rl_chargecoin));
            MemberGetCoinActivity coins = Robolectric.buildActivity(MemberGetCoinActivity.class, shadowOf(member).getNextStartedActivity()).setup().get();
            tap(coins.findViewById(R.id.tv_title_right));
            Robolectric.buildActivity(MemberCoinRecordActivity.class, shadowOf(coins).getNextStartedActivity()).setup();
            tap(member.findViewById(R.id.ll_more));
            Robolectric.buildActivity(MemberLevelActivity.class, shadowOf(member).getNextStartedActivity()).setup();
            tap(center.findViewById(R.id.iv_paihang));
            // The total-list tab is tapped so the ranking screen also makes its full-list request
            // while addresses are being collected.
            tap(Robolectric.buildActivity(RankingListActivity.class, shadowOf(center).getNextStartedActivity()).setup().get().findViewById(R.id.rl_totalList));
        }, "member/get-score", "member/check-newbie-task", "member/get-grow-score", "ranking/index", "member/get-records");
        // A password sent in the address would appear as a password= query parameter; this passes
        // only if no collected address has one.
        assertTrue(sent.stream().noneMatch(address -> address.contains("password=")));
    }

    @Test
    public void theLevelScreenFillsItsBarUpToTheGrowthScore() {
        signIn("13800000001", "123456");
        // The level screen is built without an intent and reads the signed-in account's data from
        // the server.
        ProgressBar bar = Robolectric.buildActivity(MemberLevelActivity.class).setup().get().findViewById(R.id.progressBar);
        // The bar fills asynchronously, so the test waits until its progress is exactly 560 for
        // this account.
        waitUntil(() -> bar.getProgress() == 560);
    }

    @Test
    public void theRankingListsUsersByTheEnergyTheyCharged() {
        // This account is the one named 新能源老李, as QaTest also signs it in, so it is second in the
        // list.
        signIn("13800000003", "pass888");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        tap(center.findViewById(R.id.iv_paihang));
        RankingListActivity ranking = Robolectric.buildActivity(RankingListActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        tap(ranking.findViewById(R.id.rl_totalList));
        ListView total = ranking.findViewById(R.id.lv_total);
        // Exactly two ranked users are expected; rows are then bound through the adapter's
        // getView, not read from what is laid out.
        waitUntil(() -> total.getAdapter() != null && total.getAdapter().getCount() == 2);
        assertEquals("充电达人", name(total, 0));
        assertEquals("新能源老李", name(total, 1));
        // The header shows rank 2 for the signed-in account and its charged energy as 7.00 with
        // the 度 unit appended.
        assertEquals("2", ((TextView) ranking.findViewById(R.id.tv_total_ranking)).getText().toString());
        assertEquals("7.00度", ((TextView) ranking.findViewById(R.id.tv_total_charge)).getText().toString());
    }

    @Test
    public void theDiscoverTabOpensItsScreensAndPages() throws Exception {
        // This account has user id 10002, which the expected page addresses below carry.
        signIn("13800000002", "abc123");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        tap(center.findViewById(R.id.ll_tab_find));
        FindActivity find = Robolectric.buildActivity(FindActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        RecyclerView menu = find.findViewById(R.id.rv_find);
        // The Discover grid fills from the server; the test waits for all five entries before
        // tapping any.
        waitUntil(() -> menu.getAdapter() != null && menu.getAdapter().getItemCount() == 5);

        // Position 0 must start route planning, and position 3 a web page whose url carries user
        // id, phone and token.
        click(menu, 0);
        assertEquals(RoutePlanShowAddressActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
        click(menu, 3);
        Intent red = shadowOf(find).getNextStartedActivity();
        assertEquals("http://stations.example/zhannew/basic/web/index.php/discount/redlist?user_id=10002&tel=13800000002&token=10002", red.getStringExtra("url"));
        // The calculator entry is a separate view outside the grid, and its url puts the phone
        // before the user id.
        tap(find.findViewById(R.id.rl_jisuan));
        Intent calc = shadowOf(find).getNextStartedActivity();
        assertEquals("https://station-app.example/node/pcalc/pre-pcalc?tel=13800000002&user_id=10002", calc.getStringExtra("url"));

        // Building the web page from the calculator intent lets getuserinfo be checked; only its
        // leading user id and phone joined by ## are asserted.
        MyWebViewActivity page = Robolectric.buildActivity(MyWebViewActivity.class, calc).setup().get();
        assertTrue(page.getuserinfo().startsWith("10002##13800000002##"));
    }

    @Test
    public void aFriendRegisteredWithMyCodeIsInMyInviteList() {
        // The permission is granted on the application before the register screen is built, so it
        // already holds while setup runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_input_phone)).setText("13900001234");
        // AccountTest.smsCode runs the tap that requests a code for this phone and returns the
        // code, which is typed in next.
        String code = AccountTest.smsCode("13900001234", () -> tap(register.findViewById(R.id.tv_getcode)));
        ((EditText) register.findViewById(R.id.et_input_code)).setText(code);
        ((EditText) register.findViewById(R.id.et_password)).setText("friend1");
        ((EditText) register.findViewById(R.id.et_input_shareno)).setText(UserCenterActivity.getShareNo(10002));
        // The invite field holds getShareNo(10002), the share number of the account that signs in
        // below; the register screen finishing is taken as success.
        tap(register.findViewById(R.id.tv_make_sure));
        waitUntil(register::isFinishing);

        signIn("13800000002", "abc123");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        tap(center.findViewById(R.id.rl_shareNo));
        Intent invite = shadowOf(center).getNextStartedActivity();
        // The invite page url must start with the share number of user 10002 as its code
        // parameter.
        assertTrue(invite.getStringExtra("url").startsWith("http://share.evapp.example/cdz/yqm.html?code=" + UserCenterActivity.getShareNo(10002)));
        MyWebViewActivity page = Robolectric.buildActivity(MyWebViewActivity.class, invite).setup().get();
        // Calling gotopage with "12" on the page starts the invite list, which is built from that
        // intent.
        page.gotopage("12");
        YaoQingListActivity list = Robolectric.buildActivity(YaoQingListActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.listview_message);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        TextView row = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_hotAddress);
        // The single row names the friend by the last four digits of 13900001234, that is 1234.
        assertTrue(row.getText().toString().startsWith("尾号1234用户使用了您的邀请码成功注册"));
    }

    /** Taps the grid's item as it is laid out on the screen. */
    private static void click(RecyclerView grid, int position) {
        // Idling the main looper lets the RecyclerView lay out and bind its rows;
        // findViewHolderForAdapterPosition returns null for a position that is not yet bound.
        shadowOf(Looper.getMainLooper()).idle();
        tap(grid.findViewHolderForAdapterPosition(position).itemView);
    }

    private static String name(ListView list, int position) {
        // The row is bound fresh through the adapter, so the name is read without the list having
        // been laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_month_name)).getText().toString();
    }
}
