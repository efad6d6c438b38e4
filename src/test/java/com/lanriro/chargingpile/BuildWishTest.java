/*
 * Walks a wish for a new station from the map's Discover tab to the wish form. It checks that the
 * server stored the wish and that the wish map and the user's wish list show it; a second test
 * checks that a failed send keeps the form open. Each screen is built through next from the intent
 * its predecessor started, so the order of taps decides which screen comes up.
 * StationDetailsTest.get reads the server's stored list directly so it can be compared with what
 * the form showed.
 */
package com.lanriro.chargingpile;

import static com.lanriro.chargingpile.StationDetailsTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.lanriro.chargingpile.activity.BuildHomePageActivity;
import com.lanriro.chargingpile.activity.BuildInfoActivity;
import com.lanriro.chargingpile.activity.BuildMapActivity;
import com.lanriro.chargingpile.activity.BuildTypeActivity;
import com.lanriro.chargingpile.activity.FindActivity;
import com.lanriro.chargingpile.activity.HotHistoryActivity;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.activity.ShowBuildLocationActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A wish for a station to be built, from Discover; the wish map shows it beside the others, and my wishes list it. */
@RunWith(RobolectricTestRunner.class)
public class BuildWishTest extends BackendTest {

    @Test
    public void aBuildWishIsOnTheWishMapAndInMyWishes() throws JSONException {
        signIn("13800000001", "123456");
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        tap(map.findViewById(R.id.ll_tab_find));
        FindActivity find = next(map, FindActivity.class);
        tap(find.findViewById(R.id.ll_build));
        BuildTypeActivity type = next(find, BuildTypeActivity.class);
        tap(type.findViewById(R.id.tv_public));
        BuildHomePageActivity home = next(type, BuildHomePageActivity.class);
        tap(home.findViewById(R.id.tv_enter));
        BuildMapActivity place = next(home, BuildMapActivity.class);
        // The place can only be submitted once the map screen makes the button clickable, so the
        // test waits for that first.
        View pick = place.findViewById(R.id.tv_submit);
        waitUntil(pick::isClickable);
        tap(pick);
        BuildInfoActivity info = next(place, BuildInfoActivity.class);
        // The shown address is kept to compare with what the server stored and what the list
        // shows.
        String address = ((TextView) info.findViewById(R.id.tv_address1)).getText().toString();
        ((EditText) info.findViewById(R.id.et_name)).setText("");
        tap(info.findViewById(R.id.tv_submit));
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());

        fillIn(info);
        tap(info.findViewById(R.id.tv_submit));
        // A successful send starts the wish map, and its intent is used below.
        Intent shown = waitFor(() -> shadowOf(info).getNextStartedActivity());
        assertEquals("提交成功，我们的工作人员将会尽快与您联系", ShadowToast.getTextOfLatestToast());
        // The first of user 10001's stored wishes must carry the shown address and the 30 parking
        // places typed by fillIn.
        JSONObject wish = new JSONArray(get("zhuanrdbz/getmylist?user_id=10001")).getJSONObject(0);
        assertEquals(address, wish.getString("zhan_address"));
        assertEquals("30", wish.getString("parking_num"));

        // the wish map: my place and a marker for each wish of the box the map shows: mine and the seeded one nearby
        ShowBuildLocationActivity wishes = Robolectric.buildActivity(ShowBuildLocationActivity.class, shown).setup().get();
        MapView mapView = wishes.findViewById(R.id.mapView);
        waitUntil(() -> mapView.getMap().getMapScreenMarkers().size() == 3);

        // The list button is on the earlier home screen, which the test still holds.
        tap(home.findViewById(R.id.tv_list));
        HotHistoryActivity history = next(home, HotHistoryActivity.class);
        ListView list = history.findViewById(R.id.listview_hot);
        // A count of exactly 1 means the list holds only this test's wish for the user.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("建桩地址：" + address, ((TextView) row.findViewById(R.id.tv_build_address)).getText().toString());
        assertEquals("状态：已提交", ((TextView) row.findViewById(R.id.tv_build_state)).getText().toString());
    }

    @Test
    public void aWishThatCannotBeSentSaysSoAndKeepsTheForm() {
        signIn("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuildInfoActivity.class)
                .putExtra("address", "北京市东城区东华门大街").putExtra("poi_jing", "116.4045").putExtra("poi_wei", "39.915");
        // The form is built directly with address and coordinate extras, skipping the map pick.
        BuildInfoActivity info = Robolectric.buildActivity(BuildInfoActivity.class, intent).setup().get();
        fillIn(info);
        // With the server closed, submitting must show the failure toast and leave the form open.
        stopBackend();
        tap(info.findViewById(R.id.tv_submit));
        waitUntil(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(info.isFinishing());
    }

    /** Name, phone, 30 parking places, open, with sockets, the site's phone. */
    private static void fillIn(BuildInfoActivity info) {
        ((EditText) info.findViewById(R.id.et_name)).setText("王小明");
        ((EditText) info.findViewById(R.id.et_telephone)).setText("13800000001");
        ((EditText) info.findViewById(R.id.et_park)).setText("30");
        // Both taps go through tap, so the yes options must be visible and reachable on the form.
        tap(info.findViewById(R.id.ll_yes));
        tap(info.findViewById(R.id.ll_jiekou_yes));
        ((EditText) info.findViewById(R.id.et_cdtel)).setText("13900000001");
    }

    /**
     * Waits for the next intent that from started, checks that it targets type, then builds and
     * sets up that activity from it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
