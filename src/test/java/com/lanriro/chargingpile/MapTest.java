/*
 * Tests the main map against the backend. Starting MainMapActivity must set the server time
 * offset, fill the local station table and draw the stations inside the visible box. A filter
 * chosen on the filter screen must then change the markers once the map resumes.
 */
package com.lanriro.chargingpile;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.activity.NewScreenActivity;
import com.lanriro.chargingpile.util.ZhanDBHelper;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The map job against the stand-in backend: server time, the station mirror, the stations of the visible box, the filter. */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends BackendTest {

    @Test
    public void mapShowsTheBackendStationsOfTheVisibleBoxAndTheFilterChangesThem() {
        // A value far from any real offset is planted so that the later check of at most 2 can
        // only pass if the map overwrote it.
        MainMapActivity.cha = 12345;
        ActivityController<MainMapActivity> controller = Robolectric.buildActivity(MainMapActivity.class).setup();
        AMap map = ((MapView) controller.get().findViewById(R.id.mapView)).getMap();

        // near Tiananmen (the test location): the three stations of the seed data around it, not the far ones
        waitUntil(() -> stationsOnMap(map).equals(Set.of("1001", "1002", "1003")));
        assertTrue("cha is learned from the socket's timer", Math.abs(MainMapActivity.cha) <= 2);
        // All 12 stations of the seed data must reach the local zhan_list table, not only the
        // three on screen.
        waitUntil(() -> mirroredStations() == 12);

        // slow piles only: 前门 (1003) has none
        ActivityController<NewScreenActivity> filter = Robolectric.buildActivity(NewScreenActivity.class).setup();
        tap(filter.get().findViewById(R.id.btn_man));
        tap(filter.get().findViewById(R.id.tv_sure));
        // Confirming the filter must finish its screen.
        assertTrue(filter.get().isFinishing());
        // Pausing and resuming the map makes it draw again with the chosen filter, which drops
        // station 1003.
        controller.pause().resume();
        waitUntil(() -> stationsOnMap(map).equals(Set.of("1001", "1002")));
    }

    /**
     * Counts the rows of zhan_list and returns 0 when the cursor has no row. try-with-resources
     * closes the cursor.
     */
    private static int mirroredStations() {
        try (Cursor c = new ZhanDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select count(*) from zhan_list", null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }
}
