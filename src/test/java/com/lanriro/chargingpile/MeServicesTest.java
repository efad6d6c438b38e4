/*
 * Exercises the Me tab's services as user flows checked against the backend: car-owner
 * certification, messages and replies, and feedback with its answer. meTab signs in and opens the
 * Me tab, next polls for the intent of a given screen, and start builds that screen. row, seen and
 * shows find list rows by their visible text. get and fetch read the backend directly, so each
 * test can confirm what the app sent or make changes as a reviewer or operator.
 */
package com.lanriro.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanriro.chargingpile.activity.CarBrandActivity;
import com.lanriro.chargingpile.activity.CarModelActivity;
import com.lanriro.chargingpile.activity.CarOwnerCertificateActivity;
import com.lanriro.chargingpile.activity.CarOwnerCertificateListActivity;
import com.lanriro.chargingpile.activity.CarSeriesActivity;
import com.lanriro.chargingpile.activity.FeedbackActivity;
import com.lanriro.chargingpile.activity.FeedbackMessageActivity;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.activity.MyFeedbackActivity;
import com.lanriro.chargingpile.activity.MyMessageActivity;
import com.lanriro.chargingpile.activity.UserCenterActivity;
import com.lanriro.chargingpile.activity.UserCenterMoreActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.LoadingDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Me tab's car-owner certification, messages and feedback against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class MeServicesTest extends BackendTest {
    @Test
    public void certifyWithAModelFromTheCatalogueListsItPendingAndMain() {
        // Signs in as user 10001, whose cars are read back below.
        UserCenterActivity me = meTab("13800000001", "123456");
        putPicture("licence.png", 0xff3366cc);
        shadowOf(me.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(me.findViewById(R.id.rl_car_owner_certificate));
        // from holds the screen that opens the next form: the Me tab for the first car, then the
        // list screen that the first submit showed.
        Activity from = me;
        // two cars, the second added from the list's add button
        for (String plate : new String[]{"京A12345", "京B67890"}) {
            // Waits until the form's model button shows before tapping it.
            CarOwnerCertificateActivity form = start(next(from, CarOwnerCertificateActivity.class));
            waitUntil(() -> form.findViewById(R.id.add_car_model_btn).getVisibility() == View.VISIBLE);

            tap(form.findViewById(R.id.add_car_model_btn));
            CarBrandActivity brands = start(next(form, CarBrandActivity.class));
            tap(waitFor(() -> seen(brands.findViewById(R.id.recycler_view), "比亚迪")));
            CarSeriesActivity series = start(next(brands, CarSeriesActivity.class));
            tap(waitFor(() -> seen(series.findViewById(R.id.recycler_view), "秦PLUS EV")));
            CarModelActivity models = start(next(series, CarModelActivity.class));
            tap(waitFor(() -> seen(models.findViewById(R.id.recycler_view), "2025款 510KM 领先型")));
            next(models, CarOwnerCertificateActivity.class); // back to the form (singleTask), which heard the model
            assertEquals("2025款 510KM 领先型", ((TextView) form.findViewById(R.id.car_model)).getText().toString());

            // The toast is cleared so that the wait below matches a toast from this pick, not the
            // one left from the first car.
            ShadowToast.reset();
            tap(form.findViewById(R.id.driving_license));
            pickPictures(form);
            // The licence picture isn't recognised, so plate, engine number and date are typed by
            // hand.
            waitUntil(() -> "未能识别行驶证，请手动填写".equals(ShadowToast.getTextOfLatestToast()));
            ((EditText) form.findViewById(R.id.plate_num)).setText(plate);
            ((EditText) form.findViewById(R.id.engine_num)).setText("E9876543");
            ((EditText) form.findViewById(R.id.register_date)).setText("2025-03-01");
            tap(form.findViewById(R.id.submit_btn));

            CarOwnerCertificateListActivity shown = start(next(form, CarOwnerCertificateListActivity.class));
            from = shown;
            View row = waitFor(() -> seen(shown.findViewById(R.id.recycler_view), "秦PLUS EV"));
            // A newly submitted car is listed with the pending status and the chosen model.
            assertEquals("审核中", ((TextView) row.findViewById(R.id.status)).getText().toString());
            assertEquals("2025款 510KM 领先型", ((TextView) row.findViewById(R.id.detail_name)).getText().toString());
            // The add button is tapped only after the first car, which opens the second car's form
            // from the list screen.
            if (plate.startsWith("京A")) {
                tap(shown.findViewById(R.id.add));
            }
        }
        // With order=1, index 0 is the first car: status 0, main 1 and the first plate.
        var cars = get("car/my?userid=10001&order=1&token=t").getAsJsonArray("data");
        JsonObject car = cars.get(0).getAsJsonObject();
        assertEquals(0, car.get("status").getAsInt());
        assertEquals(1, car.get("main").getAsInt());
        assertEquals("京A12345", car.get("plate_number").getAsString());
        assertEquals((byte) 0xff, fetch("zhannew/uploadfile/" + car.get("license_img1").getAsString())[0]); // the JPEG sent

        // a reviewer certifies both; the second is made the main car and the first deleted
        String second = cars.get(1).getAsJsonObject().get("id").getAsString();
        // Each car is approved with status 1, and the server answers rtnCode "01".
        for (int i = 0; i < cars.size(); i++) {
            assertEquals("01", get("car/review?id=" + cars.get(i).getAsJsonObject().get("id").getAsString() + "&status=1").get("rtnCode").getAsString());
        }
        tap(me.findViewById(R.id.rl_car_owner_certificate));
        CarOwnerCertificateListActivity reviewed = start(next(me, CarOwnerCertificateListActivity.class));
        ViewGroup rows = reviewed.findViewById(R.id.recycler_view);
        // Waits until both rows are laid out and takes the second, which is not the main car.
        View other = waitFor(() -> rows.getChildCount() == 2 ? rows.getChildAt(1) : null);
        assertEquals("认证成功", ((TextView) other.findViewById(R.id.status)).getText().toString());
        tap(other.findViewById(R.id.set_main));
        // set_main first shows a confirmation dialog; its positive button sends the request.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
        Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog(); // up until the list has reloaded
        assertTrue(loading instanceof LoadingDialog);
        waitUntil(() -> !loading.isShowing());
        // Once the second car is main, the server lists it first, and the wait polls until its id
        // is at index 0.
        waitUntil(() -> second.equals(get("car/my?userid=10001&order=1&token=t").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString()));
        // The delete button is polled because it shows only after the list has reloaded.
        waitUntil(() -> rows.getChildCount() == 2 && rows.getChildAt(1).findViewById(R.id.delete).getVisibility() == View.VISIBLE);
        tap(rows.getChildAt(1).findViewById(R.id.delete));
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
        // Deleting the old main car leaves one row, and the server then lists only the second car
        // as main.
        waitUntil(() -> rows.getChildCount() == 1);
        JsonObject left = get("car/my?userid=10001&order=1&token=t").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("京B67890", left.get("plate_number").getAsString());
        assertEquals(1, left.get("main").getAsInt());
        assertEquals(1, get("car/my?userid=10001&order=1&token=t").getAsJsonArray("data").size());
    }

    @Test
    public void aReplyToTheUsersStationCommentIsListedAndReadingClearsTheCount() {
        // Before the user signs in, the server counts one unread reply to user 10001's station
        // comment.
        assertEquals("1", get("tpmember/commentcount?userid=10001").get("rtnMsg").getAsString());
        UserCenterActivity me = meTab("13800000001", "123456");
        tap(me.findViewById(R.id.rl_message));
        Intent opened = next(me, MyMessageActivity.class);
        MyMessageActivity messages = start(opened);
        // The fragments are static fields of MyMessageActivity. The replies tab shows the reply,
        // and the other tab shows the user's own comment it answers.
        View reply = waitFor(() -> row(MyMessageActivity.addMyMessageFragment.getView().findViewById(R.id.web_content), "同感，晚上人少。"));
        waitFor(() -> row(MyMessageActivity.addNewMyMessageFragment.getView().findViewById(R.id.web_content), "车位好找，快充很快。"));
        // Opening the replies marks them read on the server.
        assertEquals("0", get("tpmember/commentcount?userid=10001").get("rtnMsg").getAsString());
        // seen is in seconds, matching how messageToken is compared below.
        long seen = System.currentTimeMillis() / 1000;
        tap(messages.findViewById(R.id.rl_xtxx));
        waitFor(() -> row(MyMessageActivity.addSystemInfoFragment.getView().findViewById(R.id.listview_message), "杭州新增充电站"));
        assertTrue(Long.parseLong(MainApplication.messageToken) >= seen); // the notices' stored time advances

        tap(messages.findViewById(R.id.rl_wdpl)); // back on the replies tab
        // Replying from the row sends the text as user 10001's answer.
        tap(reply.findViewById(R.id.tv_reply));
        MyMessageActivity.et_comment.setText("谢谢，下次早点去");
        tap(messages.findViewById(R.id.tv_submit));
        waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The answer is listed for user 10002 and carries ancestorid 1.
        JsonObject answer = get("tpappcomments/get2mylist?userid=10002&phone=13800000002&password=abc123").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("谢谢，下次早点去", answer.get("content").getAsString());
        assertEquals("1", answer.get("ancestorid").getAsString());

        // back on the Me tab, its message count asks question/center with the app's notice time: nothing unread
        tap(messages.findViewById(R.id.iv_back));
        // Robolectric doesn't deliver the result on its own, so the return to the Me tab is fed in
        // as a cancelled result.
        shadowOf(me).receiveResult(opened, Activity.RESULT_CANCELED, null);
        // Asking with the app's msgTime shows both unread counts at 0, so the Me tab's badge must
        // hide.
        JsonObject counts = get("question/center?user_id=10001&phone=13800000001&password=123456&timer=" + MainApplication.msgTime).getAsJsonObject("rtnMsg");
        assertEquals("0", counts.get("comment_unread").getAsString());
        assertEquals("0", counts.get("system_unread").getAsString());
        waitUntil(() -> me.findViewById(R.id.tv_messageNum).getVisibility() == View.GONE);
    }

    @Test
    public void feedbackIsAnsweredByTheOperatorAndTheThreadShowsIt() {
        UserCenterActivity me = meTab("13800000002", "abc123");
        tap(me.findViewById(R.id.rl_feedback));
        FeedbackActivity feedback = start(next(me, FeedbackActivity.class));
        // An empty submit is refused with a toast and nothing is sent.
        tap(feedback.findViewById(R.id.tv_feedback_submit));
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        // The phone-state permission is granted before the real submit.
        shadowOf(feedback.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ((EditText) feedback.findViewById(R.id.et_input_feeaback)).setText("西单站二号桩扫码后没有反应");
        tap(feedback.findViewById(R.id.tv_feedback_submit));
        waitUntil(feedback::isFinishing);

        // MyFeedbackActivity is opened by the web pages' gotopage bridge: by its class
        MyFeedbackActivity mine = Robolectric.buildActivity(MyFeedbackActivity.class).setup().get();
        View row = waitFor(() -> row(mine.findViewById(R.id.lv_my_feedback), "西单站二号桩扫码后没有反应"));
        // The newest feedback is at data index 0, and answering it as the operator must return
        // rtnCode "01".
        String id = get("advice/get-list?user_id=10002").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        assertEquals("01", get("advice/answer?advice_id=" + id + "&msg=" + "%E5%B7%B2%E6%8A%A5%E4%BF%AE").get("rtnCode").getAsString()); // 已报修
        // The answer leaves one unread item, which the settings screen's message icon must show.
        assertEquals("1", get("advice/unread?user_id=10002").get("data").getAsString());
        tap(me.findViewById(R.id.iv_usermore));
        UserCenterMoreActivity settings = start(next(me, UserCenterMoreActivity.class));
        waitUntil(() -> settings.findViewById(R.id.iv_message).getVisibility() == View.VISIBLE);

        tap(row.findViewById(R.id.ll_item));
        FeedbackMessageActivity thread = start(next(mine, FeedbackMessageActivity.class));
        waitFor(() -> row(thread.findViewById(R.id.lv_message), "已报修"));
        // Opening the thread marks the answer read, so the unread count drops to 0.
        assertEquals("0", get("advice/unread?user_id=10002").get("data").getAsString());
        ((EditText) thread.findViewById(R.id.et_input_message)).setText("谢谢，已经好了");
        tap(thread.findViewById(R.id.tv_submit));
        waitFor(() -> row(thread.findViewById(R.id.lv_message), "谢谢，已经好了"));
    }

    /** Signs in and opens the Me tab from the map, as the user does. */
    static UserCenterActivity meTab(String phone, String password) {
        signIn(phone, password);
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        tap(map.findViewById(R.id.tab_me));
        return start(next(map, UserCenterActivity.class));
    }

    /** Waits for the activity to start a screen of that class (skipping others) and answers its intent. */
    static Intent next(Activity activity, Class<? extends Activity> screen) {
        return waitFor(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            return intent != null && intent.getComponent().getClassName().equals(screen.getName()) ? intent : null;
        });
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The row of the list that shows the text, or null. */
    private static View row(ViewGroup list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return seen(list, text);
    }

    /** The row that shows the text as the list lays it out on the screen, or null. */
    private static View seen(ViewGroup rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Walks the view tree depth first and matches a TextView whose whole text equals the given
     * text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The server's JSON answer to a path of its API, asked as the test's own call. */
    private static JsonObject get(String path) {
        return JsonParser.parseString(new String(fetch("zhannew/basic/web/index.php/" + path), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Reads the whole body into bytes. Any IOException becomes an AssertionError, so a backend
     * failure fails the test.
     */
    private static byte[] fetch(String path) {
        try (InputStream in = new URL("http://stations.example/" + path).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
