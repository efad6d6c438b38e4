/*
 * Drives station comments and station reports through the UI, then checks what the server kept by
 * reading its API through StationDetailsTest.get. The comment tests open a station's details via
 * the map marker (openDetails), write or reply through the screens the details start, then read
 * counts and lists back from the server. They reach the comment list through ZhanCommentFragment's
 * static adapter and list, so those statics always reflect the details screen that loaded last. A
 * reload is forced by cycling the details controller through pause, stop, restart, start and
 * resume. The correction and report tests build their activities directly from intents carrying
 * the extras those screens read.
 */
package com.lanriro.chargingpile;

import static com.lanriro.chargingpile.StationDetailsTest.get;
import static com.lanriro.chargingpile.StationDetailsTest.openDetails;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.lanriro.chargingpile.activity.AlterTwoActivity;
import com.lanriro.chargingpile.activity.NewZhanDetailsActivity;
import com.lanriro.chargingpile.activity.PerfectInformationActivity;
import com.lanriro.chargingpile.activity.SingleCommentActivity;
import com.lanriro.chargingpile.activity.ZhanCommentActivity;
import com.lanriro.chargingpile.fragment.ZhanCommentFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Station comments from the details screen (write and rate, reply as another user, an empty reply) a position correction and a station reported with its photo. */
@RunWith(RobolectricTestRunner.class)
public class StationCommentTest extends BackendTest {

    @Test
    public void aRatedCommentHeadsTheListAndAReplyIsUnreadForItsWriter() throws JSONException {
        signIn("13800000003", "pass888");
        ActivityController<NewZhanDetailsActivity> controller = openDetails("1002");
        NewZhanDetailsActivity details = controller.get();
        // Station 1002 starts with one seeded comment, so the list holds one row and the server's
        // count reads "1".
        waitUntil(() -> ZhanCommentFragment.adapter != null && ZhanCommentFragment.adapter.getCount() == 1);
        assertEquals("1", count("1002"));

        tap(details.findViewById(R.id.tv_submit_comment));
        ActivityController<ZhanCommentActivity> write = Robolectric.buildActivity(ZhanCommentActivity.class,
                shadowOf(details).getNextStartedActivity()).setup();
        ((EditText) write.get().findViewById(R.id.et_pinglun)).setText("夜里充电不用排队，四星。");
        View stars = write.get().findViewById(R.id.custom_ratingbar);
        // The touch lands at 7/10 of the rating bar's width; the star level check below passes
        // only if this gives 4 stars, since (5 + 4) / 2 = 4.5.
        touch(stars, stars.getWidth() * 7 / 10);
        tap(write.get().findViewById(R.id.tv_make_sure));
        // The writing screen finishes once its post is done, so finishing is the signal that the
        // comment was sent.
        waitUntil(write.get()::isFinishing);
        assertEquals("2", count("1002"));
        // the station's star level: its seeded 5 and this 4
        assertEquals("4.5", new JSONObject(get("zhanlist/getzhan?zhan_id=1002")).getJSONObject("info").getString("star_level"));

        // Taking the details through a full restart to resumed makes the screen reload its
        // comments; the new comment then heads the list.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> ZhanCommentFragment.adapter.getCount() == 2);
        // firstRowText binds row 0 afresh from the adapter, so it shows the reloaded data and not
        // a view drawn earlier.
        assertEquals("夜里充电不用排队，四星。", firstRowText(R.id.tv_pcontext));

        // From here on the reply and the like come from a second account, not from the comment's
        // writer.
        signIn("13800000002", "abc123");
        StationDetailsTest.showTab(details, R.id.tv_tab_comment);
        tap(commentRow().findViewById(R.id.tv_preply));
        // Tapping reply opens the details screen's own input bar (the static ll_comment) instead
        // of starting another screen.
        assertEquals(View.VISIBLE, NewZhanDetailsActivity.ll_comment.getVisibility());
        // An empty reply is refused with a toast, and the server's comment count stays at 2.
        tap(details.findViewById(R.id.tv_send_comment));
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("2", count("1002"));

        NewZhanDetailsActivity.et_comment.setText("谢谢分享");
        tap(details.findViewById(R.id.tv_send_comment));
        waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The comment's writer (user 10003 on the server) now has one unread reply; the count is
        // read from the server, not from the screen.
        assertEquals("1", new JSONObject(get("tpmember/commentcount?userid=10003")).getString("rtnMsg"));
        // reply() returns null until the row's nested reply list has loaded, so waitUntil keeps
        // polling until the reply text shows.
        waitUntil(() -> "谢谢分享".equals(reply()));

        // a like counts once per user
        View liked = commentRow();
        tap(liked.findViewById(R.id.ll_pzan));
        // The tap updates the like count in the row on screen; the check after it binds the row
        // again from the adapter to see that the count is kept there too.
        waitUntil(() -> "1".equals(((TextView) liked.findViewById(R.id.tv_pzan)).getText().toString()));
        assertEquals("1", firstRowText(R.id.tv_pzan)); // the row bound again, as on scrolling back to it
        // A second like by the same account is refused by a toast, and the server's agree_num for
        // the comment stays at 1.
        tap(liked.findViewById(R.id.ll_pzan));
        waitUntil(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", new JSONObject(get("tpappcomments/get-comments?zhanid=1002&page=1")).getJSONArray("data").getJSONObject(0).getString("agree_num"));

        // three more replies: the row links to the whole thread, where its writer deletes it with its replies
        String id = new JSONObject(get("tpappcomments/get-comments?zhanid=1002&page=1")).getJSONArray("data").getJSONObject(0).getString("id");
        // Three replies go straight to the server with parentid set to the top comment, so
        // together with the one sent through the UI it has four; the row then shows the more link
        // awaited below.
        for (int i = 0; i < 3; i++) {
            get("tpappcomments/add?userid=10002&zhanid=1002&comment=%E5%90%8C%E6%84%8F&tel=13800000002&token=t&parentid=" + id + "&puserid=10003");
        }
        // Signs back in as the comment's writer; the delete action in the thread view is then
        // awaited as visible for this account.
        signIn("13800000003", "pass888");
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> commentRow().findViewById(R.id.tv_more).getVisibility() == View.VISIBLE);
        tap(commentRow().findViewById(R.id.tv_more));
        Intent threadIntent = shadowOf(details).getNextStartedActivity();
        assertEquals(id, threadIntent.getStringExtra("id"));
        SingleCommentActivity thread = Robolectric.buildActivity(SingleCommentActivity.class, threadIntent).setup().get();
        waitUntil(() -> thread.findViewById(R.id.tv_pdelete).getVisibility() == View.VISIBLE);
        tap(thread.findViewById(R.id.tv_pdelete));
        // The delete asks for confirmation in a dialog; its positive button carries out the
        // deletion.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(thread::isFinishing);
        // Deleting the comment with its replies leaves only the seeded one, so the count drops
        // back to "1".
        assertEquals("1", count("1002"));
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> ZhanCommentFragment.adapter.getCount() == 1);
    }

    @Test
    public void everyReplyUnderACommentShowsInItsRow() throws JSONException {
        // Two replies are added on the server under the seeded comment before the details open, so
        // the row must show both when it first binds.
        String id = new JSONObject(get("tpappcomments/get-comments?zhanid=1002&page=1")).getJSONArray("data").getJSONObject(0).getString("id");
        for (int i = 0; i < 2; i++) {
            get("tpappcomments/add?userid=10002&zhanid=1002&comment=%E5%90%8C%E6%84%8F&tel=13800000002&token=t&parentid=" + id + "&puserid=10003");
        }
        NewZhanDetailsActivity details = openDetails("1002").get();
        waitUntil(() -> ZhanCommentFragment.adapter != null && ZhanCommentFragment.adapter.getCount() == 1);
        StationDetailsTest.showTab(details, R.id.tv_tab_comment);
        ListView replies = commentRow().findViewById(R.id.lv_scomment);
        // getChildCount counts laid-out child views, so this checks that both replies are actually
        // drawn in the row, not only present in its adapter.
        assertEquals(2, replies.getChildCount());
    }

    @Test
    public void theFirstCommentOnAStationTakesThePlaceOfTheNoCommentsHint() {
        signIn("13800000003", "pass888");
        ActivityController<NewZhanDetailsActivity> controller = openDetails("1003");
        NewZhanDetailsActivity details = controller.get();
        // Station 1003 has no comments, so the ll_tishi hint is visible until the list gets a row.
        View hint = details.findViewById(R.id.ll_tishi);
        waitUntil(() -> hint.getVisibility() == View.VISIBLE);

        tap(details.findViewById(R.id.tv_submit_comment));
        ActivityController<ZhanCommentActivity> write = Robolectric.buildActivity(ZhanCommentActivity.class,
                shadowOf(details).getNextStartedActivity()).setup();
        ((EditText) write.get().findViewById(R.id.et_pinglun)).setText("新站，充电很快。");
        tap(write.get().findViewById(R.id.tv_make_sure));
        waitUntil(write.get()::isFinishing);
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> ZhanCommentFragment.adapter != null && ZhanCommentFragment.adapter.getCount() == 1);
        // The same hint view is checked after the reload; it is hidden once the list holds the
        // first comment.
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void aPositionCorrectionIsKeptWithTheNewPositionAndAddress() throws JSONException {
        // The server later records this account as user "10001" on the kept correction.
        signIn("13800000001", "123456");
        // AlterTwoActivity has no caller in the app: started by its class with the extras it reads
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlterTwoActivity.class)
                .putExtra("zhanid", "1001").putExtra("jing", "116.417512").putExtra("wei", "39.920341")
                .putExtra("zhanname", "国家电网王府井充电站").putExtra("zhanaddress", "北京市东城区王府井大街138号地下停车场B2");
        AlterTwoActivity alter = Robolectric.buildActivity(AlterTwoActivity.class, intent).setup().get();
        EditText address = alter.findViewById(R.id.et_address);
        // The address field starts from the "zhanaddress" extra; waiting for it ensures the screen
        // has finished opening before the map is moved.
        waitUntil(() -> "北京市东城区王府井大街138号地下停车场B2".equals(address.getText().toString()));
        // the location fix comes in while the screen opens; then the user drags the map to the station's right place
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((MapView) alter.findViewById(R.id.mapView)).getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(39.91405, 116.41101)));
        // The address field is refilled from the map's new centre, so the field's text follows the
        // drag.
        waitUntil(() -> address.getText().toString().startsWith("北京市东城区王府井大街255号"));
        ((EditText) alter.findViewById(R.id.et_remark)).setText("13800000001");
        tap(alter.findViewById(R.id.tv_submit));
        waitUntil(alter::isFinishing);
        assertEquals("感谢您的纠错,我们会尽快审核您提供的充电站信息", ShadowToast.getTextOfLatestToast());

        // The server returns the corrections as a JSON array; the test expects this correction at
        // index 0.
        JSONObject kept = new JSONArray(get("zhanalterpoi/getlist?zhan_id=1001")).getJSONObject(0);
        assertEquals("10001", kept.getString("user_id"));
        assertEquals(116.41101, kept.getDouble("poi_jing"), 1e-6);
        assertEquals(39.91405, kept.getDouble("poi_wei"), 1e-6);
        // The stored address must equal whatever the screen resolved for the new position, not the
        // address it opened with.
        assertEquals(address.getText().toString(), kept.getString("zhan_address"));
        assertEquals("13800000001", kept.getString("contact"));
    }

    @Test
    public void aReportedStationIsPostedWithItsPhoto() throws IOException {
        // PerfectInformationActivity has no caller in the app: started by its class with the extras it reads
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerfectInformationActivity.class)
                .putExtra("location", "北京市东城区前门东大街23号").putExtra("jing", 116.405512).putExtra("wei", 39.905012)
                .putExtra("city", "北京").putExtra("district", "北京市东城区");
        PerfectInformationActivity form = Robolectric.buildActivity(PerfectInformationActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.et_chargingpile_name)).setText("前门东充电站");
        ((EditText) form.findViewById(R.id.et_contact_teleph)).setText("13800000001");
        ((EditText) form.findViewById(R.id.et_chargingpile_num)).setText("8");
        tap(form.findViewById(R.id.rl_information_image));
        // Item 0 of the picture dialog is the camera choice; the next started intent is checked to
        // be ACTION_IMAGE_CAPTURE.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // the camera (Robolectric's) writes its picture where the form asked, on the device's mounted storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File shot = new File(Environment.getExternalStorageDirectory(), "zhanimage.jpg");
        // The picture is copied to the file the form asked for before receiveResult, so it exists
        // when the form handles the camera result.
        Files.copy(putPicture("shot.png", Color.BLUE).toPath(), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The result intent is empty, so the form has to find the picture by its file, not in the
        // result's data.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        tap(form.findViewById(R.id.tv_information_submit));
        waitUntil(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The form sends a png it writes beside the camera's jpg; the server's stored upload must
        // match that png byte for byte.
        File sent = new File(Environment.getExternalStorageDirectory(), "zhanimage.png");
        try (InputStream in = new URL("http://stations.example/zhannew/uploadfile/up_1.png").openStream()) {
            assertArrayEquals(Files.readAllBytes(sent.toPath()), in.readAllBytes());
        }
    }

    private static String count(String zhanId) throws JSONException {
        // Returns getcont's rtnMsg, the server's comment count for the station, as a string.
        return new JSONObject(get("tpappcomments/getcont?zhanid=" + zhanId)).getString("rtnMsg");
    }

    /** The first comment's row as the details' comment list shows it. */
    private static View commentRow() {
        // Scrolls the pull-to-refresh list's inner ListView to position 0 and returns the row it
        // lays out there.
        return StationDetailsTest.shownRow(ZhanCommentFragment.lv_comment.getRefreshableView(), 0);
    }

    private static String firstRowText(int id) {
        // A null convertView makes the adapter inflate a fresh row, so the text comes from the
        // adapter's current data.
        View row = ZhanCommentFragment.adapter.getView(0, null, ZhanCommentFragment.lv_comment.getRefreshableView());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of the first reply shown under the first comment, or null. */
    private static String reply() {
        View row = ZhanCommentFragment.adapter.getView(0, null, ZhanCommentFragment.lv_comment.getRefreshableView());
        android.widget.ListView replies = row.findViewById(R.id.lv_scomment);
        // Returns null while the nested list has no adapter or no replies, which lets callers poll
        // it with waitUntil.
        if (replies.getAdapter() == null || replies.getAdapter().getCount() == 0) {
            return null;
        }
        return ((TextView) replies.getAdapter().getView(0, null, replies).findViewById(R.id.tv_comment_son)).getText().toString();
    }

    /** A tap on the view at x, as a finger gives it. */
    private static void touch(View view, int x) {
        long now = SystemClock.uptimeMillis();
        // Sends a down then an up 50 ms later at the same x and y = 5, near the top edge of the
        // view, which the view handles as one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
    }
}
