/*
 * Takes a private pile from an empty list through the share form, a review and an owner's offline
 * switch. openList builds the Me tab and the pile list from the intent it started; with no piles
 * yet, the list starts the share form itself, which the test then builds. The form gets three
 * photos, is rejected until a map position is picked, and the map's result is handed back by hand
 * before the form is submitted. pile() reads the stored record through the shared GET helper, a
 * review call puts it online, and the row's control takes it offline. row and status read the list
 * class's static listview, so they always see the list screen that set it last.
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
import android.widget.TextView;

import com.lanriro.chargingpile.activity.PrivateZhaungListActivity;
import com.lanriro.chargingpile.activity.PrivateZhuangInfoActivity;
import com.lanriro.chargingpile.activity.PrivateZhuangMapActivity;
import com.lanriro.chargingpile.activity.UserCenterActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A private pile shared from the Me tab with its three photos and position, listed, then taken offline. */
@RunWith(RobolectricTestRunner.class)
public class PrivatePileTest extends BackendTest {

    @Test
    public void aSharedPileIsListedAndCanBeTakenOffline() throws JSONException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        putPicture("pile.png", Color.GREEN);
        signIn("13800000002", "abc123");
        // no piles yet: the list opens the form itself
        PrivateZhaungListActivity list = openList();
        PrivateZhuangInfoActivity info = Robolectric.buildActivity(PrivateZhuangInfoActivity.class,
                waitFor(() -> shadowOf(list).getNextStartedActivity())).setup().get();
        // Slots and image views pair by index: tapping slot i and picking a picture fills view i.
        int[] slots = {R.id.take_image_0, R.id.take_image_1, R.id.take_image_2};
        int[] views = {R.id.take_image_view_0, R.id.take_image_view_1, R.id.take_image_view_2};
        for (int i = 0; i < 3; i++) {
            tap(info.findViewById(slots[i]));
            pickPictures(info);
            ImageView view = info.findViewById(views[i]);
            // An image view switching to CENTER_CROP is the sign that the picked photo was placed
            // in that slot.
            waitUntil(() -> view.getScaleType() == ImageView.ScaleType.CENTER_CROP);
        }
        tap(info.findViewById(R.id.share_next));
        // Without an address the form refuses to go on, even with all three photos.
        assertEquals("请选择充电站地址", ShadowToast.getTextOfLatestToast());

        tap(info.findViewById(R.id.ll_address));
        // The map is started for a result, and Robolectric does not deliver results between built
        // activities, so receiveResult below passes the map's result to the form.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        PrivateZhuangMapActivity map = Robolectric.buildActivity(PrivateZhuangMapActivity.class, pick.intent).setup().get();
        View submit = map.findViewById(R.id.tv_submit);
        // Submit becomes clickable only once the map has a position to return.
        waitUntil(submit::isClickable);
        tap(submit);
        shadowOf(info).receiveResult(pick.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The filled-in address is kept so that it can be compared with what the server stored.
        String address = ((TextView) info.findViewById(R.id.et_share_address)).getText().toString();
        ((EditText) info.findViewById(R.id.et_zhanName)).setText("我家车库的桩");
        ((EditText) info.findViewById(R.id.et_slowNum)).setText("1");
        ((EditText) info.findViewById(R.id.et_telephone)).setText("13800000002");
        ((EditText) info.findViewById(R.id.et_chargeCost)).setText("1.0");
        ((EditText) info.findViewById(R.id.et_parkCost)).setText("0");
        ((EditText) info.findViewById(R.id.et_serviceCost)).setText("0.5");
        tap(info.findViewById(R.id.tv_costtype));
        // The cost-type control opens a popup window, and its first option, tvOne, is chosen.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvOne));
        tap(info.findViewById(R.id.share_next));
        // Both the success toast and the form finishing are required, so a toast from an earlier
        // step cannot end the wait.
        waitUntil(() -> "提交信息成功，感谢您的分享".equals(ShadowToast.getTextOfLatestToast()) && info.isFinishing());

        JSONObject kept = pile();
        assertEquals(address, kept.getString("zhan_address"));
        // The stored record counts the three photos added above.
        assertEquals("3", kept.getString("pic_counts"));
        assertEquals("审核中", status(openList()));

        // a reviewer puts it online; the owner takes it offline from the list
        get("applist/review?id=" + kept.getString("id") + "&status=4");
        PrivateZhaungListActivity again = openList();
        assertEquals("已上线", status(again));
        tap(row(again).findViewById(R.id.item_control));
        // The offline switch asks for confirmation, and only the dialog's positive button carries
        // it out.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
        waitUntil(() -> "已下线".equals(status(again)));
        // Once the pile is offline, the stored record's status reads 0.
        assertEquals("0", pile().getString("status"));
    }

    /** The Me tab's private pile entry, with the list loaded. */
    private static PrivateZhaungListActivity openList() {
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        tap(center.findViewById(R.id.rl_sirenzhuang));
        Intent intent = shadowOf(center).getNextStartedActivity();
        PrivateZhaungListActivity list = Robolectric.buildActivity(PrivateZhaungListActivity.class, intent).setup().get();
        // Either end stops the wait: the list finishes when it hands off to the form, or the
        // static listview gains rows.
        waitUntil(() -> list.isFinishing() || PrivateZhaungListActivity.listview.getAdapter().getCount() > 0);
        return list;
    }

    private static View row(Activity list) {
        // getChildAt is null until the list lays out its first row, so the call waits for it.
        return waitFor(() -> PrivateZhaungListActivity.listview.getChildAt(0));
    }

    private static String status(Activity list) {
        return ((TextView) row(list).findViewById(R.id.item_status)).getText().toString();
    }

    private static JSONObject pile() throws JSONException {
        // Only the first record of user 10002 is read, which is the single pile this test creates.
        return new JSONObject(get("applist?user_id=10002&token=t")).getJSONArray("list").getJSONObject(0);
    }
}
