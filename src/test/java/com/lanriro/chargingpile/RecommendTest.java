/*
 * Opens the recommendation screen directly with a center point and the static speed filter set,
 * then checks the three stations listed and the navigation screen reached from the first one. The
 * filter is a static field on MainApplication, so it is set before the screen is built and cleared
 * after each test. Rows are read from the child views the screen adds to its LinearLayout, each
 * joining name and distance, and the navigation screen is built from the intent the row's go
 * button started.
 */
package com.lanriro.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriro.chargingpile.activity.BasicNaviActivity;
import com.lanriro.chargingpile.activity.RecommendZhanActivity;
import com.lanriro.chargingpile.application.MainApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The station recommendation (no caller: opened by its class) near Tiananmen with fast piles only, and navigation to one. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest extends BackendTest {

    /**
     * MainApplication.sudu is static and outlives the test, so it is reset to keep later tests
     * from inheriting the filter.
     */
    @After
    public void clearFilter() {
        MainApplication.sudu = "";
    }

    @Test
    public void recommendsTheNearestStationsWithFastPilesAndNavigatesThere() {
        // It must be set before the screen is built, since only then does the request see it.
        MainApplication.sudu = "1";
        // The center is passed as string extras, longitude as center_jing and latitude as
        // center_wei.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendZhanActivity.class)
                .putExtra("center_jing", "116.3975").putExtra("center_wei", "39.9087");
        RecommendZhanActivity screen = Robolectric.buildActivity(RecommendZhanActivity.class, intent).setup().get();
        LinearLayout rows = screen.findViewById(R.id.ll_recommend);

        // the three nearest stations with fast piles, nearest first, with their distances
        waitUntil(() -> rows.getChildCount() == 3);
        assertEquals("特来电前门东站 1.12km", row(rows, 0));
        assertEquals("国家电网王府井充电站 1.30km", row(rows, 1));
        assertEquals("星星充电西单大悦城站 2.01km", row(rows, 2));

        // navigate to the nearest: the navigation screen tells the length and time from the location fix
        tap(rows.getChildAt(0).findViewById(R.id.item_zhan_go));
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(BasicNaviActivity.class.getName(), started.getComponent().getClassName());
        BasicNaviActivity navi = Robolectric.buildActivity(BasicNaviActivity.class, started).setup().get();
        TextView text = navi.findViewById(R.id.tv_navi_text);
        waitUntil(() -> text.getText().length() > 0);
        // The navigation text is computed from the location fix to the first station, giving 1.1
        // km and about one minute.
        assertEquals("全程1.1公里，大约需要1分钟", text.getText().toString());
    }

    private static String row(LinearLayout rows, int i) {
        View row = rows.getChildAt(i);
        // A row reads name, one space, then distance, such as a station name followed by 1.12km.
        return ((TextView) row.findViewById(R.id.item_zhan_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.item_zhan_distance)).getText();
    }
}
