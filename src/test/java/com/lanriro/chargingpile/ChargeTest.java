/*
 * Drives the Charge tab end to end with Robolectric: each test signs in, builds each screen from
 * the intent the previous screen started, and then checks the views and the request addresses that
 * were sent. chargeTab and openScanner rebuild the path from the map to the scanner. frame paints
 * a QR code into a camera preview buffer, and runService runs the service a screen has queued.
 * Robolectric's shadows carry started activities, results, toasts and dialogs from one step to the
 * next, so each step must take the next started intent before the following screen can be built.
 */
package com.lanriro.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.client.android.CaptureActivity;
import com.lanriro.chargingpile.activity.AppointmentTimeActivity;
import com.lanriro.chargingpile.activity.ChargingStatusActivity;
import com.lanriro.chargingpile.activity.InputCodeActivity;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.activity.MainScanActivity;
import com.lanriro.chargingpile.activity.MakeAppointmentActivity;
import com.lanriro.chargingpile.activity.MyYuyueActicity;
import com.lanriro.chargingpile.activity.OderDetailsActivity;
import com.lanriro.chargingpile.activity.QRChargingActivity;
import com.lanriro.chargingpile.activity.SelectPileActivity;
import com.lanriro.chargingpile.activity.TLDLoadingActivity;
import com.lanriro.chargingpile.manager.CameraManager;
import com.lanriro.chargingpile.manager.ProfileManager;

import net.pelroto.service.PoCService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Charging from the Charge tab against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest extends BackendTest {

    @Test
    public void scanAPileChargeStopAndTheOrderTakesItsMoneyFromTheBalance() throws Exception {
        signIn("13800000001", "123456");
        ActivityController<MainScanActivity> tab = chargeTab();
        List<CaptureActivity> opened = new ArrayList<>();
        // A lambda cannot assign a local variable, so the scanner is passed out through a list.
        // The listed paths are the requests this step is expected to send, and their addresses are
        // kept for the password check below.
        List<String> sent = addressesSentBy(() -> opened.add(openScanner(tab.get())), "special/orderstatus_v2", "free/startlimit_v2");
        CaptureActivity scanner = opened.get(0);

        // The camera is Robolectric's: the surface comes up, and the preview shows the QR of pile 100101 (station 1001).
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        // Iterating over a copy means a callback that adds or removes holder callbacks while the
        // surface comes up cannot break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(preview.getHolder());
        }
        // CameraManager keeps the opened camera in a private field, which is read by reflection so
        // the frame can be built at the preview size the scanner set.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame must match the preview size, because the decoder reads the buffer as width by
        // height.
        byte[] qr = frame("100101", size.width, size.height);
        // invokePreviewCallback hands the frame to the scanner's preview callback. Once the pile
        // code is decoded, the start request follows, which is why api/charge/start is awaited
        // here.
        sent.addAll(addressesSentBy(() -> shadowOf(camera).invokePreviewCallback(qr), "api/charge/start"));
        // Neither the scanner's opening requests nor the start request may carry the password as a
        // pwd or password parameter.
        assertTrue(sent.stream().noneMatch(address -> address.contains("pwd=") || address.contains("password=")));

        // The loading screen is started only after the scan has been handled, so the test polls
        // for the intent instead of reading it at once.
        Intent loading = waitFor(() -> shadowOf(scanner).getNextStartedActivity());
        assertEquals(TLDLoadingActivity.class.getName(), loading.getComponent().getClassName());
        // The loading screen is built from the intent it was started with, and it starts the
        // status screen in turn.
        Activity tld = Robolectric.buildActivity(TLDLoadingActivity.class, loading).setup().get();
        Intent status = waitFor(() -> shadowOf(tld).getNextStartedActivity());
        assertEquals(ChargingStatusActivity.class.getName(), status.getComponent().getClassName());

        ChargingStatusActivity charging = Robolectric.buildActivity(ChargingStatusActivity.class, status).setup().get();
        TextView energy = charging.findViewById(R.id.tv_chongdianliang);
        waitUntil(() -> energy.getText().length() > 0);
        // The first reading must be a plain number, or parseDouble throws and the test fails.
        double first = Double.parseDouble(energy.getText().toString());
        Thread.sleep(10_000); // the screen asks again every 10 s
        // A larger reading after the wait shows that the screen fetched the status again rather
        // than keeping its first answer.
        waitUntil(() -> Double.parseDouble(energy.getText().toString()) > first);
        assertEquals("国家电网王府井充电站", ((TextView) charging.findViewById(R.id.tv_zhuang_num)).getText().toString());

        tap(charging.findViewById(R.id.tv_stop));
        // Stopping first asks for confirmation in an alert dialog, and only the positive button
        // ends the charge.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent order = waitFor(() -> shadowOf(charging).getNextStartedActivity());
        assertEquals(OderDetailsActivity.class.getName(), order.getComponent().getClassName());
        OderDetailsActivity details = Robolectric.buildActivity(OderDetailsActivity.class, order).setup().get();
        // The energy label carries the 度 unit, which is removed so the number parses.
        String kwh = ((TextView) details.findViewById(R.id.tv_charging_liang)).getText().toString().replace("度", "");
        // The paid amount must equal kWh times 2.00, the sum of the two per-kWh rates, formatted
        // with two decimals under Locale.ROOT so the separator is a dot. For example, 3.5 kWh must
        // show "7.00".
        String paid = ((TextView) details.findViewById(R.id.tv_charging_shifu)).getText().toString();
        // Station 1001 charges 1.20 元/度 and a service fee of 0.80 元/度.
        assertEquals(String.format(Locale.ROOT, "%.2f", Double.parseDouble(kwh) * 2.00), paid);
        // The billed energy must exceed the first reading, because charging ran on for at least
        // another ten seconds.
        assertTrue(Double.parseDouble(kwh) > first);

        // The tab is paused and resumed, as when the user returns to it, so that the balance it
        // shows after the order is read again.
        tab.pause().resume();
        // The account starts at 200.00, so a paid amount of 7.00 must leave "余额：193.00元".
        String balance = String.format(Locale.ROOT, "余额：%.2f元", 200.00 - Double.parseDouble(paid));
        waitUntil(() -> balance.equals(((TextView) tab.get().findViewById(R.id.tv_yue)).getText().toString()));
    }

    @Test
    public void typeThePileGroupsCodePickAGunAndItsChargeStarts() throws ReflectiveOperationException {
        signIn("13800000001", "123456");
        CaptureActivity scanner = openScanner(chargeTab().get());
        tap(scanner.findViewById(R.id.tv_input_code));
        Intent typing = shadowOf(scanner).getNextStartedActivity();
        assertEquals(InputCodeActivity.class.getName(), typing.getComponent().getClassName());
        InputCodeActivity input = Robolectric.buildActivity(InputCodeActivity.class, typing).setup().get();
        // Confirming with the field empty must show this toast and start no screen.
        tap(input.findViewById(R.id.tv_sure));
        assertEquals("请输入充电桩编码", ShadowToast.getTextOfLatestToast());

        // Pile 100104 has three guns.
        ((EditText) input.findViewById(R.id.et_code)).setText("100104");
        // A pile code whose pile has several guns leads to the gun picker rather than straight to
        // a charge.
        List<String> sent = addressesSentBy(() -> tap(input.findViewById(R.id.tv_sure)), "api/charge/start");
        Intent select = waitFor(() -> shadowOf(input).getNextStartedActivity());
        assertEquals(SelectPileActivity.class.getName(), select.getComponent().getClassName());
        SelectPileActivity pick = Robolectric.buildActivity(SelectPileActivity.class, select).setup().get();
        RecyclerView guns = pick.findViewById(R.id.rv_pile);
        // The wait needs both the adapter and the three laid-out rows, because the list fills only
        // after the pile's guns are fetched.
        waitUntil(() -> guns.getAdapter() != null && guns.getChildCount() == 3);
        // Row index 1 is the second gun, which is not yet in use.
        assertEquals("2", ((TextView) guns.getChildAt(1).findViewById(R.id.tv_pileno)).getText().toString());
        assertEquals("未插枪", ((TextView) guns.getChildAt(1).findViewById(R.id.tv_pilestats)).getText().toString());

        // Tapping a row's layout selects that gun, and the charge button then starts it.
        tap(guns.getChildAt(1).findViewById(R.id.rl_layout));
        sent.addAll(addressesSentBy(() -> tap(pick.findViewById(R.id.tv_charging)), "api/charge/start"));
        assertTrue(sent.stream().noneMatch(address -> address.contains("pwd=")));
        Intent loading = waitFor(() -> shadowOf(pick).getNextStartedActivity());
        assertEquals(TLDLoadingActivity.class.getName(), loading.getComponent().getClassName());
        // Refresh fetches the guns again, and the chosen gun must now show as charging.
        tap(pick.findViewById(R.id.tv_refresh));
        waitUntil(() -> guns.getChildCount() == 3
                && "充电中".equals(((TextView) guns.getChildAt(1).findViewById(R.id.tv_pilestats)).getText().toString()));
    }

    @Test
    public void theChargeTabOpensTheRunningChargeWithoutItsOrderId() throws ReflectiveOperationException {
        signIn("13800000001", "123456");
        // A charge is started directly with a GET, so a running charge exists before the tab
        // opens.
        StationDetailsTest.get("api/charge/start?userid=10001&pwd=123456&url=100101");
        List<ActivityController<MainScanActivity>> opened = new ArrayList<>();
        // Opening the tab must ask for the score and for the charge status, without sending the
        // password.
        List<String> sent = addressesSentBy(() -> opened.add(chargeTab()), "member/get-score", "xxapi/status_v2");
        assertTrue(sent.stream().noneMatch(address -> address.contains("password=")));
        ActivityController<MainScanActivity> tab = opened.get(0);
        // The running-charge bar shows only after the status answer arrives.
        waitUntil(() -> tab.get().findViewById(R.id.ll_charging_status).getVisibility() == View.VISIBLE);
        tap(tab.get().findViewById(R.id.tv_go));
        Intent status = shadowOf(tab.get()).getNextStartedActivity();
        // The status screen is built from the intent tv_go started, and it must still find the
        // running charge's station.
        ChargingStatusActivity charging = Robolectric.buildActivity(ChargingStatusActivity.class, status).setup().get();
        waitUntil(() -> "国家电网王府井充电站".equals(((TextView) charging.findViewById(R.id.tv_zhuang_num)).getText().toString()));
    }

    @Test
    public void theQrChargingScreenShowsTheBalanceAndTellsOfAnAmountTooLongToHold() throws ReflectiveOperationException {
        signIn("13800000002", "abc123");
        List<QRChargingActivity> opened = new ArrayList<>();
        // The screen is built with no starting intent and must fetch the balance itself.
        List<String> sent = addressesSentBy(() -> opened.add(Robolectric.buildActivity(QRChargingActivity.class).setup().get()), "member/get-score");
        assertTrue(sent.stream().noneMatch(address -> address.contains("password=")));
        QRChargingActivity screen = opened.get(0);
        // The second account holds 5.00, shown with two decimals.
        waitUntil(() -> "账户余额：5.00元".equals(((TextView) screen.findViewById(R.id.tv_money)).getText().toString()));
        tap(screen.findViewById(R.id.tv_anci));
        ((EditText) screen.findViewById(R.id.et_custom)).setText("99999999999");
        // The toast appears with no further tap, so the amount field is checked as its text
        // changes.
        assertEquals("您输入的数字格式不正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookAnAppointmentAndMyAppointmentsListIt() {
        signIn("13800000001", "123456");
        // The booking screens have no caller; they keep the user under the profile id that the web pages' sign-in sets (the phone).
        ProfileManager.getInstance().setId(RuntimeEnvironment.getApplication(), "13800000001");
        // The extras give the station's name and the pile code under the keys the booking screen
        // reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeAppointmentActivity.class)
                .putExtra("name", "国家电网王府井充电站").putExtra("kuai", "100101");
        MakeAppointmentActivity book = Robolectric.buildActivity(MakeAppointmentActivity.class, intent).setup().get();
        tap(book.findViewById(R.id.rl_yuyue_time));
        // The time picker is started for a result. Robolectric does not deliver that result on its
        // own, so it is fed back with receiveResult below.
        ShadowActivity.IntentForResult pick = shadowOf(book).getNextStartedActivityForResult();
        AppointmentTimeActivity time = Robolectric.buildActivity(AppointmentTimeActivity.class, pick.intent).setup().get();
        // rb_two together with the grid's second item gives the slot checked at the end: tomorrow
        // at 09：30.
        tap(time.findViewById(R.id.rb_two));
        GridView times = time.findViewById(R.id.gv_time);
        shadowOf(times).performItemClick(1);
        tap(time.findViewById(R.id.tv_make_sure_select));
        shadowOf(book).receiveResult(pick.intent, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
        tap(book.findViewById(R.id.tv_yuyue_type));
        tap(book.findViewById(R.id.rb_type2));
        tap(book.findViewById(R.id.tv_yuyue_submit));
        // Submitting queues the booking on PoCService, so the toast comes only after runService
        // has run it.
        runService();
        waitUntil(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));

        MyYuyueActicity mine = Robolectric.buildActivity(MyYuyueActicity.class).setup().get();
        runService();
        ListView rows = mine.findViewById(R.id.lv_yuyue_list);
        // The list must hold exactly the one booking just made.
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        // populateItems lays out the ListView's rows so that getChildAt(0) returns a view.
        shadowOf(rows).populateItems();
        // Tomorrow is now plus 86,400,000 ms (24 h), formatted as yyyy-MM-dd in the default time
        // zone.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(System.currentTimeMillis() + 86_400_000L);
        assertEquals(tomorrow + " 09：30", ((TextView) rows.getChildAt(0).findViewById(R.id.item_yuyue_time)).getText().toString());
        assertEquals("类型：快充", ((TextView) rows.getChildAt(0).findViewById(R.id.item_yuyue_type)).getText().toString());
        assertEquals("地址：北京市东城区王府井大街138号地下停车场B2", ((TextView) rows.getChildAt(0).findViewById(R.id.item_yuyue_address)).getText().toString());
    }

    /** Runs the PoC service that the screen started, as Android would. */
    private static void runService() {
        // The intent is the one the screen passed to startService, and it is handed to the service
        // as Android would hand it.
        Intent work = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is created and then given one start command, with flags 0 and start id 1.
        Robolectric.buildService(PoCService.class, work).create().startCommand(0, 1);
    }

    /** The Charge tab as the map's tab_screening opens it. */
    private static ActivityController<MainScanActivity> chargeTab() {
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        tap(map.findViewById(R.id.tab_screening));
        Intent intent = shadowOf(map).getNextStartedActivity();
        assertEquals(MainScanActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is returned already set up, so callers can drive its life cycle, as the
        // first test does with pause and resume.
        return Robolectric.buildActivity(MainScanActivity.class, intent).setup();
    }

    /** The scanner that the Charge tab's scan button opens (camera allowed; the beep's sound file has media info). */
    private static CaptureActivity openScanner(MainScanActivity tab) {
        // The camera permission is granted before the tap, so the scanner can open the camera
        // instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric's media player needs media info for each data source. Every source is given
        // a 200 ms duration and no preparation delay, so the beep can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        tap(tab.findViewById(R.id.iv_scan));
        Intent intent = waitFor(() -> shadowOf(tab).getNextStartedActivity());
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    /** A camera preview frame (NV21: its luminance plane first) showing the QR code of the text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The QR code is encoded into a 200 × 200 matrix, which includes the writer's quiet zone.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // NV21 has a full-size luminance plane followed by an interleaved chroma plane at half
        // that size. For example, 640 × 480 needs 460,800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 255 makes every luminance byte white. The chroma bytes are left at 255 too, since only
        // the luminance plane is read for decoding.
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                if (qr.get(x, y)) {
                    // Each dark module is set to black and centred. At 640 × 480 the offsets are
                    // 220 across and 140 down, so module (0,0) lands at index 140 × 640 + 220 =
                    // 89,820. The preview must be at least 200 pixels each way, or the index runs
                    // out of range.
                    frame[(y + (height - qr.getHeight()) / 2) * width + x + (width - qr.getWidth()) / 2] = 0;
                }
            }
        }
        return frame;
    }
}
