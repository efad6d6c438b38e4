/*
 * Signs in as a second user and walks the claim area of the build pages: claiming station 2001
 * from the claim map, sending its claim form, then sending its survey from the claim list. Each
 * step is checked against the server through mine, which reads this user's claims, and against the
 * claim list screen. next and the tap helpers from BackendTest link the screens, so each screen
 * must be started by the one before it.
 */
package com.lanriro.chargingpile;

import static com.lanriro.chargingpile.StationDetailsTest.get;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.lanriro.chargingpile.activity.BuildHomePageActivity;
import com.lanriro.chargingpile.activity.ClaimDataActivity;
import com.lanriro.chargingpile.activity.ClaimIndexActivity;
import com.lanriro.chargingpile.activity.ClaimListActivity;
import com.lanriro.chargingpile.activity.ClaimMapActivity;
import com.lanriro.chargingpile.activity.ClaimSurveyTwoActivity;
import com.lanriro.chargingpile.data.ClaimZhan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A station to survey claimed from the claim map of the build area; my claims list it, and its survey is sent from there. */
@RunWith(RobolectricTestRunner.class)
public class ClaimStationTest extends BackendTest {

    @Test
    public void aClaimedStationIsInMyClaims() throws JSONException {
        signIn("13800000002", "abc123");
        BuildHomePageActivity build = Robolectric.buildActivity(BuildHomePageActivity.class).setup().get();
        tap(build.findViewById(R.id.tab_claim));
        ClaimIndexActivity index = next(build, ClaimIndexActivity.class);
        tap(index.findViewById(R.id.tv_enter));
        ClaimMapActivity map = next(index, ClaimMapActivity.class);
        MapView mapView = map.findViewById(R.id.mapView);
        // Markers appear only after the map's stations load; the marker whose ClaimZhan under
        // "info" has id 2001 is returned once it is present.
        Marker station = waitFor(() -> {
            for (Marker marker : mapView.getMap().getMapScreenMarkers()) {
                // A marker with no object is skipped, and any other object is cast to a Bundle.
                Object info = marker.getObject() == null ? null : ((Bundle) marker.getObject()).getSerializable("info");
                if (info != null && ((ClaimZhan) info).getZhan_id().equals("2001")) {
                    return marker;
                }
            }
            return null;
        });
        // Markers are not views, so the map's click handler is called directly, as AMap would call
        // it.
        map.onMarkerClick(station);
        assertEquals("天安门东停车场充电站", ((TextView) map.findViewById(R.id.detail_name)).getText().toString());
        // The alter button gets a height only once the detail panel has been laid out, and tap
        // needs a size.
        waitUntil(() -> map.findViewById(R.id.tv_detail_alter).getHeight() > 0);
        tap(map.findViewById(R.id.tv_detail_alter));
        ClaimDataActivity data = next(map, ClaimDataActivity.class);
        // Submitting the empty form is refused with the phone toast.
        tap(data.findViewById(R.id.bt_submit));
        assertEquals("请填写真实联系电话", ShadowToast.getTextOfLatestToast());

        ((EditText) data.findViewById(R.id.et_phone)).setText("13800000002");
        ((EditText) data.findViewById(R.id.et_personName)).setText("张充电");
        ((EditText) data.findViewById(R.id.et_alipay)).setText("13800000002");
        // Sends the filled form; the server's record is polled below because the answer comes back
        // on another thread.
        tap(data.findViewById(R.id.bt_submit));
        // Polls the server until this user has exactly one claim.
        JSONArray claims = waitFor(() -> {
            JSONArray list = mine();
            return list.length() == 1 ? list : null;
        });
        assertEquals("2001", claims.getJSONObject(0).getString("zhan_id"));
        assertEquals("张充电", claims.getJSONObject(0).getString("user_name"));

        tap(index.findViewById(R.id.tv_record));
        ClaimListActivity list = next(index, ClaimListActivity.class);
        ListView rows = list.findViewById(R.id.listview);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // The row exists only once the list lays out its children, which the looper idling in
        // waitFor brings about.
        View row = waitFor(() -> rows.getChildAt(0));
        assertEquals("天安门东停车场充电站", ((TextView) row.findViewById(R.id.tv_ClaimName)).getText().toString());
        // The row's edit area must be visible for its survey button to be tapped.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_claim_edit).getVisibility());

        // the survey from the row: the claim waits for review
        tap(row.findViewById(R.id.tv_write));
        ClaimSurveyTwoActivity survey = next(list, ClaimSurveyTwoActivity.class);
        ((EditText) survey.findViewById(R.id.et_fast_num)).setText("3");
        ((EditText) survey.findViewById(R.id.et_slow_num)).setText("4");
        tap(survey.findViewById(R.id.tv_submit));
        // Success needs both the toast and the survey screen finishing.
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()) && survey.isFinishing());
        // The server's record now has its survey flag at "1" and keeps the fast count as a string.
        JSONObject surveyed = mine().getJSONObject(0);
        assertEquals("1", surveyed.getString("isIinvestigate"));
        assertEquals("3", surveyed.getJSONObject("results").getString("fast_num"));
        tap(index.findViewById(R.id.tv_record));
        // A new list screen is opened, so it loads the claims again after the survey.
        ListView again = next(index, ClaimListActivity.class).findViewById(R.id.listview);
        waitUntil(() -> again.getAdapter() != null && again.getAdapter().getCount() == 1);
        // The state text must read the pending-review state.
        assertEquals("未审核", ((TextView) again.getAdapter().getView(0, null, again).findViewById(R.id.tv_claimState)).getText().toString());
    }

    private static JSONArray mine() {
        try {
            // A JSONException becomes an AssertionError, so mine can be called inside waitFor
            // lambdas, which cannot throw checked exceptions.
            return new JSONArray(get("zhaninvestigate/getmylist?user_id=10002"));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Same helper as in BuildWishTest: it waits for the next screen started by from, checks its
     * class and builds it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
