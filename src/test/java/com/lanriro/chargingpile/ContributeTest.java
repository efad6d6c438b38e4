package com.lanriro.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.activity.PrivateZhaungListActivity;
import com.lanriro.chargingpile.activity.PrivateZhuangInfoActivity;
import com.lanriro.chargingpile.activity.PrivateZhuangMapActivity;
import com.lanriro.chargingpile.activity.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Contributing stations from the Discover and Me tabs against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ContributeTest extends BackendTest {

    @Test
    public void sharePrivatePileThenTakeAnotherOffline() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        putPicture("pile.png", Color.BLUE);
        signIn("13800000001", "123456");
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        map.findViewById(R.id.tab_me).performClick();
        UserCenterActivity me = next(map, UserCenterActivity.class);
        me.findViewById(R.id.rl_sirenzhuang).performClick();
        ActivityController<PrivateZhaungListActivity> shown = Robolectric.buildActivity(PrivateZhaungListActivity.class,
                shadowOf(me).getNextStartedActivity()).setup();
        PrivateZhaungListActivity list = shown.get();
        ListView rows = list.findViewById(R.id.listview);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals("已上线", text(row(rows, 0), R.id.item_status));

        list.findViewById(R.id.tv_submit).performClick();
        PrivateZhuangInfoActivity info = next(list, PrivateZhuangInfoActivity.class);
        info.findViewById(R.id.share_next).performClick();
        assertEquals("请上传桩图片", ShadowToast.getTextOfLatestToast());
        int[] slots = {R.id.take_image_0, R.id.take_image_1, R.id.take_image_2};
        int[] cameras = {R.id.take_image_camera_0, R.id.take_image_camera_1, R.id.take_image_camera_2};
        for (int i = 0; i < slots.length; i++) {
            info.findViewById(slots[i]).performClick();
            pickPictures(info);
            View camera = info.findViewById(cameras[i]);
            waitUntil(() -> camera.getVisibility() == View.GONE);
        }
        info.findViewById(R.id.ll_address).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        PrivateZhuangMapActivity place = Robolectric.buildActivity(PrivateZhuangMapActivity.class, pick.intent).setup().get();
        waitUntil(() -> ((TextView) place.findViewById(R.id.tv_addressName)).getText().length() > 0);
        place.findViewById(R.id.tv_submit).performClick();
        shadowOf(info).receiveResult(pick.intent, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        ((EditText) info.findViewById(R.id.et_zhanName)).setText("回龙观家用桩");
        ((EditText) info.findViewById(R.id.et_slowNum)).setText("1");
        ((EditText) info.findViewById(R.id.et_telephone)).setText("13800000001");
        ((EditText) info.findViewById(R.id.et_chargeCost)).setText("1.2");
        ((EditText) info.findViewById(R.id.et_parkCost)).setText("0");
        ((EditText) info.findViewById(R.id.et_serviceCost)).setText("0.4");
        info.findViewById(R.id.tv_costtype).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvOne).performClick();
        info.findViewById(R.id.share_next).performClick();
        waitUntil(() -> "提交信息成功，感谢您的分享".equals(ShadowToast.getTextOfLatestToast()) && info.isFinishing());

        shown.pause().resume();
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        assertEquals("回龙观家用桩", text(row(rows, 0), R.id.item_zhan_name));
        assertEquals("审核中", text(row(rows, 0), R.id.item_status));
        assertEquals("3", text(row(rows, 0), R.id.item_picnum));
        row(rows, 1).findViewById(R.id.item_control).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitUntil(() -> "已下线".equals(text(row(rows, 1), R.id.item_status)));
        assertEquals("望京小区地库私桩", text(row(rows, 1), R.id.item_zhan_name));
    }

    /** The row view that the list's adapter binds for a position. */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
