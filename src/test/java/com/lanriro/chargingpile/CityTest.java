/*
 * Moves the main map from the location fix to another city and back, checking which station
 * markers the map shows at each step. The city picker is started for a result, and its answer is
 * forwarded by hand. List mode, relocation and the recent-city entry are then checked on the same
 * map screen. Marker sets are compared through stationsOnMap after a wait, because the map loads
 * its stations from the server for the box it shows.
 */
package com.lanriro.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.activity.SwitchCityActivity;
import com.lanriro.chargingpile.application.MainApplication;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The rest of the map job: switch city, the list of the visible stations, back to the location fix. */
@RunWith(RobolectricTestRunner.class)
public class CityTest extends BackendTest {

    @Test
    public void switchCityMovesTheMapThereAndTheListShowsItsStations() {
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        AMap aMap = ((MapView) map.findViewById(R.id.mapView)).getMap();
        // Before any switch, the map shows the three stations around the location fix.
        waitUntil(() -> stationsOnMap(aMap).equals(Set.of("1001", "1002", "1003")));

        // the cities of the server's stations, by pinyin: 北京, 杭州, 上海; pick 上海
        tap(map.findViewById(R.id.tv_switch_city));
        ShadowActivity.IntentForResult started = shadowOf(map).getNextStartedActivityForResult();
        // Built with the intent the map started, so the picker's result can be sent back to that
        // request.
        ActivityController<SwitchCityActivity> city = Robolectric.buildActivity(SwitchCityActivity.class, started.intent).setup();
        RecyclerView cities = city.get().findViewById(R.id.evsdk_rv);
        waitUntil(() -> cities.getAdapter().getItemCount() == 5); // 2 headers and 3 cities
        // Position 4 is the third city after the two headers; shownRow comes from
        // StationDetailsTest.
        View row = StationDetailsTest.shownRow(cities, 4);
        assertEquals("上海", ((TextView) row.findViewById(R.id.evsdk_tv_city)).getText().toString());
        tap(row.findViewById(R.id.evsdk_layout));
        // A city tap must set result code 101, which is then handed to the map with the picker's
        // data.
        assertEquals(101, shadowOf(city.get()).getResultCode());
        shadowOf(map).receiveResult(started.intent, 101, shadowOf(city.get()).getResultIntent());
        // The picker is destroyed once its result has been read, so its teardown runs before the
        // map is checked.
        city.destroy();

        // the map moves to the centre of 上海's stations and shows the stations of its box
        LatLng target = aMap.getCameraPosition().target;
        // The tolerance of 0.001 degrees is about 110 m north to south.
        assertEquals(31.2195, target.latitude, 0.001);
        assertEquals(121.4701, target.longitude, 0.001);
        waitUntil(() -> stationsOnMap(aMap).equals(Set.of("1007")));

        // list mode: the same stations as rows; and back to the map
        tap(map.findViewById(R.id.iv_list));
        // The same button toggles the list on and off; its single row matches the single marker.
        ListView list = map.findViewById(R.id.lv_zhan_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("国家电网人民广场站", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_address)).getText().toString());
        tap(map.findViewById(R.id.iv_list));
        assertEquals(View.GONE, list.getVisibility());

        // relocate: back to the location fix and its stations
        tap(map.findViewById(R.id.iv_point_again));
        // Relocating reloads the stations of the fix's box, so the original three come back.
        waitUntil(() -> stationsOnMap(aMap).equals(Set.of("1001", "1002", "1003")));
        // The camera target must equal MainApplication.center exactly.
        assertEquals(MainApplication.center, aMap.getCameraPosition().target);

        // the picked city is the recent city on the next open
        tap(map.findViewById(R.id.tv_switch_city));
        // Reopening the picker fetches the cities again, so their count is waited for.
        SwitchCityActivity again = Robolectric.buildActivity(SwitchCityActivity.class, shadowOf(map).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView next = again.findViewById(R.id.evsdk_rv);
        waitUntil(() -> next.getAdapter().getItemCount() == 5);
        // Position 1 is the recent-city header. It is created and bound by hand instead of being
        // taken from the laid-out children, and its nested list must hold the one city picked.
        RecyclerView.ViewHolder recent = next.getAdapter().createViewHolder(next, next.getAdapter().getItemViewType(1));
        next.getAdapter().bindViewHolder(recent, 1);
        RecyclerView recentCities = recent.itemView.findViewById(R.id.evsdk_rv_city);
        assertEquals(1, recentCities.getAdapter().getItemCount());
    }
}
