/*
 * Drives the map's search screen end to end: each case builds the map, opens search through the
 * map's own search box, types a query and presses enter, then checks the result rows and what a
 * pick leads to. A station match starts the details screen with the station's id. A place match
 * goes back to the map as an activity result, which the test delivers by hand before checking the
 * camera target, the stations shown and the search history. The empty case checks the toast, the
 * no-result view and an empty list.
 */
package com.lanriro.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.activity.NewZhanDetailsActivity;
import com.lanriro.chargingpile.activity.SearchActivity;
import com.lanriro.chargingpile.application.MainApplication;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The search job: from the map's search box, stations by name (server) and places (place search stand-in). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends BackendTest {

    @Test
    public void findsStationsByNameAndPlacesThatRecentreTheMap() {
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        // The map's location fix must be in before searching, since the station row's distance is
        // measured from it.
        waitUntil(() -> MainApplication.center != null);

        // a part of a station's name: its row, with the distance from the location fix; picking it opens its details
        SearchActivity search = openSearch(map);
        type(search, "西单");
        ListView list = search.findViewById(R.id.lv_search_list);
        // Results arrive from the server after enter; exactly one station carries this part of its
        // name.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = StationDetailsTest.shownRow(list, 0);
        assertEquals("星星充电西单大悦城站", ((TextView) row.findViewById(R.id.zhan_name)).getText().toString());
        assertEquals("2.01km", ((TextView) row.findViewById(R.id.distance)).getText().toString());
        // The tap goes to the row's inner point_item view, which is what starts the details
        // screen.
        tap(row.findViewById(R.id.point_item));
        // Only the started intent is checked; the details screen itself is never built here.
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(NewZhanDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1002", details.getStringExtra("zhan_id"));

        // a seeded place in Hangzhou: picking it returns it to the map, which moves there and shows that box's stations
        search = openSearch(map);
        type(search, "断桥");
        ListView places = search.findViewById(R.id.lv_search_list);
        waitUntil(() -> places.getAdapter().getCount() == 1);
        View place = StationDetailsTest.shownRow(places, 0);
        assertEquals("西湖断桥", ((TextView) place.findViewById(R.id.search_name)).getText().toString());
        tap(place); // the row: the list takes the tap as an item click
        places.performItemClick(place, 0, 0);
        // The search screen's setResult is read from its shadow: the result code and the intent
        // carrying the chosen place.
        ShadowActivity shadow = shadowOf(search);
        assertEquals(101, shadow.getResultCode());
        // Robolectric does not pass results between activities built separately, so the map is
        // handed the result here; search.getIntent() is the intent the map started for result,
        // which receiveResult needs to match the pending request.
        shadowOf(map).receiveResult(search.getIntent(), 101, shadow.getResultIntent());
        AMap aMap = ((MapView) map.findViewById(R.id.mapView)).getMap();
        LatLng target = aMap.getCameraPosition().target;
        // The 1e-6 degree tolerance allows for rounding in the camera's stored position.
        assertEquals(30.258966, target.latitude, 1e-6);
        assertEquals(120.151936, target.longitude, 1e-6);
        // Once the camera settles on the place, the map loads stations for its new box, and 1010
        // must be the only one there.
        waitUntil(() -> stationsOnMap(aMap).equals(Set.of("1010")));

        // the next open shows the pick in the history
        search = openSearch(map);
        // The history is read without waiting; getView builds the first row straight from the
        // adapter, so no layout pass is needed.
        ListView history = search.findViewById(R.id.lv_history_list);
        assertEquals("西湖断桥", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.search_name)).getText().toString());
    }

    @Test
    public void aSearchThatMatchesNothingSaysSo() {
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        SearchActivity search = openSearch(map);
        type(search, "火星基地");
        // The toast follows the server's empty answer, so the test waits for its text instead of
        // checking at once.
        waitUntil(() -> "抱歉，未找到结果".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_result).getVisibility());
        assertEquals(0, ((ListView) search.findViewById(R.id.lv_search_list)).getAdapter().getCount());
    }

    /**
     * Goes through the map's search box instead of building SearchActivity alone, so its intent is
     * the one the map started for result and a result can later be routed back with it.
     */
    private static SearchActivity openSearch(MainMapActivity map) {
        tap(map.findViewById(R.id.rl_search));
        ShadowActivity.IntentForResult started = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, started.intent).setup().get();
    }

    /** Types the text and presses the keyboard's enter key, as the search box waits for. */
    private static void type(SearchActivity search, String text) {
        EditText box = search.findViewById(R.id.et_search);
        box.setText(text);
        // assertTrue checks that the box consumed the enter key; a false return means no search
        // was started.
        assertTrue(box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
    }
}
