/*
 * Follows one shared public station through its whole life with a signed-in user. The form is
 * filled from the Discover tab: three photos, a position from the map picker, an operator from its
 * list and the typed fields. Each picker screen is built from the form's started intent, and the
 * form is paused and resumed so it rereads what the picker stored. After submission, the server
 * record is checked through mine. A review call made straight to the server then refuses it. A
 * fresh list shows the refusal, and the edit form resubmits the same record. The next helper waits
 * for each started intent and builds the named screen from it.
 */
package com.lanriro.chargingpile;

import static com.lanriro.chargingpile.StationDetailsTest.get;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriro.chargingpile.activity.ChargeCostWayActivity;
import com.lanriro.chargingpile.activity.FindActivity;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.activity.ShareListActivity;
import com.lanriro.chargingpile.activity.ShareMapActivity;
import com.lanriro.chargingpile.activity.ShareTwoActivity;
import com.lanriro.chargingpile.activity.ShareTwoEditActivity;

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

/** A public station shared from Discover with its photos, refused by a reviewer, edited and sent again. */
@RunWith(RobolectricTestRunner.class)
public class ShareStationTest extends BackendTest {

    @Test
    public void aSharedStationIsPendingThenRefusedThenResubmitted() throws JSONException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A blue picture is written before the form opens, so there is an image for the photo
        // slots to take.
        putPicture("station.png", Color.BLUE);
        // Signs in as the user whose shares are later read with user_id=10001.
        signIn("13800000001", "123456");
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        tap(map.findViewById(R.id.ll_tab_find));
        FindActivity find = Robolectric.buildActivity(FindActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
        tap(find.findViewById(R.id.ll_add));
        ActivityController<ShareTwoActivity> controller = Robolectric.buildActivity(ShareTwoActivity.class,
                shadowOf(find).getNextStartedActivity()).setup();
        ShareTwoActivity form = controller.get();
        // Tapping next before any photo is taken is refused with the photo message.
        tap(form.findViewById(R.id.share_next));
        assertEquals("请上传建筑或小区图片", ShadowToast.getTextOfLatestToast());

        int[] slots = {R.id.take_image_0, R.id.take_image_1, R.id.take_image_2};
        int[] views = {R.id.take_image_view_0, R.id.take_image_view_1, R.id.take_image_view_2};
        // The three photo slots are filled in turn; the view switching to CENTER_CROP is taken as
        // the sign that the slot now shows its picture.
        for (int i = 0; i < 3; i++) {
            tap(form.findViewById(slots[i]));
            pickPictures(form);
            // Drops the picker's started intent from the queue, so the next call below sees the
            // map picker and not a leftover.
            shadowOf(form).getNextStartedActivity();
            ImageView view = form.findViewById(views[i]);
            waitUntil(() -> view.getScaleType() == ImageView.ScaleType.CENTER_CROP);
        }
        // the position from the map picker and the operator from its list come back through prefs shareInfo
        tap(form.findViewById(R.id.ll_address));
        ShareMapActivity place = next(form, ShareMapActivity.class);
        View pick = place.findViewById(R.id.tv_submit);
        // The submit view turns clickable only once the picker has a position to hand back.
        waitUntil(pick::isClickable);
        tap(pick);
        // A pause and resume plays the return to the form, which then reads shareInfo again and
        // fills the address shown.
        controller.pause().resume();
        String address = ((TextView) form.findViewById(R.id.et_share_address)).getText().toString();
        tap(form.findViewById(R.id.tv_costtype));
        ChargeCostWayActivity operator = next(form, ChargeCostWayActivity.class);
        tap(operator.findViewById(R.id.tv_guowang));
        tap(operator.findViewById(R.id.tv_submit));
        // The same round for the operator chosen from the list.
        controller.pause().resume();
        ((EditText) form.findViewById(R.id.et_zhanName)).setText("东长安街地下停车场充电站");
        ((EditText) form.findViewById(R.id.et_fastNum)).setText("4");
        ((EditText) form.findViewById(R.id.et_chargeCost)).setText("1.2元/度");
        ((EditText) form.findViewById(R.id.et_charge_cost_way)).setText("扫码支付");
        ((EditText) form.findViewById(R.id.et_serviceCost)).setText("0.8元/度");
        ((EditText) form.findViewById(R.id.et_parkCost)).setText("免费");
        ((EditText) form.findViewById(R.id.et_telephone)).setText("95598");
        // With photos, place, operator and fields set, next submits the share and opens the user's
        // share list.
        tap(form.findViewById(R.id.share_next));
        ShareListActivity list = next(form, ShareListActivity.class);
        assertEquals("提交信息成功，感谢您的分享", ShadowToast.getTextOfLatestToast());
        assertEquals("正在审核中", state(list, R.id.tv_shareState));
        // The server's record is checked against the form: the address it showed, the operator
        // label for tv_guowang and all three photos.
        JSONObject shared = mine();
        assertEquals(address, shared.getString("zhan_address"));
        assertEquals("国网电卡", shared.getString("supplier"));
        assertEquals(3, shared.getJSONArray("pic").length());

        // a reviewer sends it back; the user edits it from the list and sends it again
        get("zhanlist/review?zhan_id=" + shared.getString("zhan_id") + "&status=3&deny_inf=%E7%BC%BA%E5%B0%91%E8%90%A5%E4%B8%9A%E6%97%B6%E9%97%B4");
        // A fresh list screen is built so it loads the refused state from the server.
        ShareListActivity refused = Robolectric.buildActivity(ShareListActivity.class).setup().get();
        assertEquals("信息不完善", state(refused, R.id.tv_shareState));
        assertEquals("原因：缺少营业时间", state(refused, R.id.tv_reason));
        ListView rows = refused.findViewById(R.id.listview);
        // waitFor returns the first row once the list has laid it out; its edit link opens the
        // edit form for this share.
        tap(waitFor(() -> rows.getChildAt(0)).findViewById(R.id.tv_edit));
        ShareTwoEditActivity edit = next(refused, ShareTwoEditActivity.class);
        EditText name = edit.findViewById(R.id.et_zhanName);
        // The edit form loads the share from the server, so the name is awaited before anything is
        // changed.
        waitUntil(() -> "东长安街地下停车场充电站".equals(name.getText().toString()));
        ((TextView) edit.findViewById(R.id.tv_prefect_start_time)).setText("08:00");
        ((TextView) edit.findViewById(R.id.tv_ferfect_time)).setText("22:00");
        // the photos come back from the server into their slots; until then a tap gets the photo message
        waitUntil(() -> {
            // Each round taps next and compares toast counts; a tap that adds no toast means the
            // photos were in and the form went on to submit.
            int toasts = ShadowToast.shownToastCount();
            tap(edit.findViewById(R.id.share_next));
            return ShadowToast.shownToastCount() == toasts;
        });
        waitUntil(() -> "提交信息成功，感谢您的分享".equals(ShadowToast.getTextOfLatestToast()));
        // The record is reread until the new opening time shows, since the resubmission can land
        // after the toast.
        JSONObject again = waitFor(() -> {
            JSONObject s = mine();
            return "08:00".equals(s.optString("work_open")) ? s : null;
        });
        // The resubmission sets status back to 1 and keeps the same zhan_id; a single entry in the
        // user's list shows it was updated in place, not added twice.
        assertEquals("1", again.getString("status"));
        assertEquals(shared.getString("zhan_id"), again.getString("zhan_id"));
        assertEquals(1, new JSONArray(get("zhanlist/getmylist?user_id=10001")).length());
    }

    /**
     * The user's first share as the server lists it; the checked JSONException is rethrown as
     * AssertionError so this can run inside a waitFor lambda.
     */
    private static JSONObject mine() {
        try {
            return new JSONArray(get("zhanlist/getmylist?user_id=10001")).getJSONObject(0);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for exactly one row, then builds it through the adapter, so the text is read without
     * relying on the list's layout.
     */
    private static String state(ShareListActivity list, int id) {
        ListView rows = list.findViewById(R.id.listview);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        return ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(id)).getText().toString();
    }

    /**
     * The started intent is awaited because a screen may start the next one only after a server
     * reply; the class is checked before the screen is built from that intent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
