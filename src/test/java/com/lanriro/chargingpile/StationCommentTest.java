package com.lanriro.chargingpile;

import static com.lanriro.chargingpile.StationDetailsTest.get;
import static com.lanriro.chargingpile.StationDetailsTest.openDetails;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.lanriro.chargingpile.activity.AlterTwoActivity;
import com.lanriro.chargingpile.activity.NewZhanDetailsActivity;
import com.lanriro.chargingpile.activity.ZhanCommentActivity;
import com.lanriro.chargingpile.fragment.ZhanCommentFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Station comments from the details screen (write and rate, reply as another user, an empty reply) and a position correction. */
@RunWith(RobolectricTestRunner.class)
public class StationCommentTest extends BackendTest {

    @Test
    public void aRatedCommentHeadsTheListAndAReplyIsUnreadForItsWriter() throws JSONException {
        signIn("13800000003", "pass888");
        ActivityController<NewZhanDetailsActivity> controller = openDetails("1002");
        NewZhanDetailsActivity details = controller.get();
        waitUntil(() -> ZhanCommentFragment.adapter != null && ZhanCommentFragment.adapter.getCount() == 1);
        assertEquals("1", count("1002"));

        details.findViewById(R.id.tv_submit_comment).performClick();
        ActivityController<ZhanCommentActivity> write = Robolectric.buildActivity(ZhanCommentActivity.class,
                shadowOf(details).getNextStartedActivity()).setup();
        ((EditText) write.get().findViewById(R.id.et_pinglun)).setText("夜里充电不用排队，四星。");
        View stars = write.get().findViewById(R.id.custom_ratingbar);
        touch(stars, stars.getWidth() * 7 / 10);
        write.get().findViewById(R.id.tv_make_sure).performClick();
        waitUntil(write.get()::isFinishing);
        assertEquals("2", count("1002"));
        // the station's star level: its seeded 5 and this 4
        assertEquals("4.5", new JSONObject(get("zhanlist/getzhan?zhan_id=1002")).getJSONObject("info").getString("star_level"));

        controller.pause().stop().restart().start().resume();
        waitUntil(() -> ZhanCommentFragment.adapter.getCount() == 2);
        assertEquals("夜里充电不用排队，四星。", firstRowText(R.id.tv_pcontext));

        signIn("13800000002", "abc123");
        View first = ZhanCommentFragment.adapter.getView(0, null, ZhanCommentFragment.lv_comment.getRefreshableView());
        first.findViewById(R.id.tv_preply).performClick();
        assertEquals(View.VISIBLE, NewZhanDetailsActivity.ll_comment.getVisibility());
        details.findViewById(R.id.tv_send_comment).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("2", count("1002"));

        NewZhanDetailsActivity.et_comment.setText("谢谢分享");
        details.findViewById(R.id.tv_send_comment).performClick();
        waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", new JSONObject(get("tpmember/commentcount?userid=10003")).getString("rtnMsg"));
        waitUntil(() -> "谢谢分享".equals(reply()));
    }

    @Test
    public void aPositionCorrectionIsKeptWithTheNewPositionAndAddress() throws JSONException {
        signIn("13800000001", "123456");
        // AlterTwoActivity has no caller in the app: started by its class with the extras it reads
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlterTwoActivity.class)
                .putExtra("zhanid", "1001").putExtra("jing", "116.417512").putExtra("wei", "39.920341")
                .putExtra("zhanname", "国家电网王府井充电站").putExtra("zhanaddress", "北京市东城区王府井大街138号地下停车场B2");
        AlterTwoActivity alter = Robolectric.buildActivity(AlterTwoActivity.class, intent).setup().get();
        EditText address = alter.findViewById(R.id.et_address);
        waitUntil(() -> "北京市东城区王府井大街138号地下停车场B2".equals(address.getText().toString()));
        // the user drags the map to the station's right place
        ((MapView) alter.findViewById(R.id.mapView)).getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(39.91405, 116.41101)));
        waitUntil(() -> address.getText().toString().startsWith("北京市东城区王府井大街255号"));
        ((EditText) alter.findViewById(R.id.et_remark)).setText("13800000001");
        alter.findViewById(R.id.tv_submit).performClick();
        waitUntil(alter::isFinishing);
        assertEquals("感谢您的纠错,我们会尽快审核您提供的充电站信息", ShadowToast.getTextOfLatestToast());

        JSONObject kept = new JSONArray(get("zhanalterpoi/getlist?zhan_id=1001")).getJSONObject(0);
        assertEquals("10001", kept.getString("user_id"));
        assertEquals(116.41101, kept.getDouble("poi_jing"), 1e-6);
        assertEquals(39.91405, kept.getDouble("poi_wei"), 1e-6);
        assertEquals(address.getText().toString(), kept.getString("zhan_address"));
        assertEquals("13800000001", kept.getString("contact"));
    }

    private static String count(String zhanId) throws JSONException {
        return new JSONObject(get("tpappcomments/getcont?zhanid=" + zhanId)).getString("rtnMsg");
    }

    private static String firstRowText(int id) {
        View row = ZhanCommentFragment.adapter.getView(0, null, ZhanCommentFragment.lv_comment.getRefreshableView());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of the first reply shown under the first comment, or null. */
    private static String reply() {
        View row = ZhanCommentFragment.adapter.getView(0, null, ZhanCommentFragment.lv_comment.getRefreshableView());
        android.widget.ListView replies = row.findViewById(R.id.lv_scomment);
        if (replies.getAdapter() == null || replies.getAdapter().getCount() == 0) {
            return null;
        }
        return ((TextView) replies.getAdapter().getView(0, null, replies).findViewById(R.id.tv_comment_son)).getText().toString();
    }

    /** A tap on the view at x, as a finger gives it. */
    private static void touch(View view, int x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
    }
}
