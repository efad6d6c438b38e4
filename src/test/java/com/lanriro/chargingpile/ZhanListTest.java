/*
 * Opens ZhanListActivity under Robolectric with a centre point and the mianStop flag on, waits
 * until the list adapter holds exactly two rows, and checks their names in adapter order; an After
 * hook resets the static flag.
 */
package com.lanriro.chargingpile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriro.chargingpile.activity.ZhanListActivity;
import com.lanriro.chargingpile.application.MainApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The station list around a point (no caller: opened by its class), with the free-parking filter set. */
@RunWith(RobolectricTestRunner.class)
public class ZhanListTest extends BackendTest {

    @After
    public void clearFilter() {
        // mianStop is static, so without this reset the value a test sets would carry into later
        // tests in the same JVM.
        MainApplication.mianStop = "";
    }

    @Test
    public void listsTheStationsAroundThePointThatPassTheFilter() {
        // Set before the activity is built, so the flag is already in place when setup() runs the
        // activity's lifecycle.
        MainApplication.mianStop = "true";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhanListActivity.class)
                .putExtra("center_jing", "116.3975").putExtra("center_wei", "39.9087");
        ZhanListActivity screen = Robolectric.buildActivity(ZhanListActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_zhan_list);

        // around Tiananmen only 前门 (免费) and 西单 (免费停车2小时) park for free; 王府井 (5元/小时) does not; nearest first
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("特来电前门东站", name(list, 0));
        assertEquals("星星充电西单大悦城站", name(list, 1));
    }

    private static String name(ListView list, int position) {
        // With a null convertView the adapter has no row to reuse, so the name comes from a row
        // built for that position.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.item_zhan_name)).getText().toString();
    }
}
