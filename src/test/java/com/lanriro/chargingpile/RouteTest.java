package com.lanriro.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.activity.RoutePlanMapActivity;
import com.lanriro.chargingpile.activity.RoutePlanSelectAddressActivity;
import com.lanriro.chargingpile.activity.RoutePlanShowAddressActivity;
import com.lanriro.chargingpile.activity.RouteHistoryListActivity;
import com.lanriro.chargingpile.activity.SimpleNaviActivity;
import com.lanriro.chargingpile.data.zhan_list;
import com.lanriro.chargingpile.util.ZhanDBHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Route planning from the map: start and end by place search, the route and the stations along it, a stop, the history, navigation. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest extends BackendTest {

    @Test
    public void plansSavesAndNavigatesARouteWithAStationOnTheWay() throws ReflectiveOperationException {
        signIn("13800000001", "123456");
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        waitUntil(() -> mirroredStations() == 12);

        tap(map.findViewById(R.id.iv_qiandao));
        RoutePlanShowAddressActivity plan = open(map, RoutePlanShowAddressActivity.class);
        pick(plan, R.id.tv_start, "天安门");
        pick(plan, R.id.tv_end, "断桥");
        assertEquals("天安门广场", ((TextView) plan.findViewById(R.id.tv_start)).getText().toString());
        assertEquals("西湖断桥", ((TextView) plan.findViewById(R.id.tv_end)).getText().toString());

        tap(plan.findViewById(R.id.tv_submit));
        RoutePlanMapActivity route = open(plan, RoutePlanMapActivity.class);
        tap(route.findViewById(R.id.tv_iknow)); // the first route screen shows its guide
        // the straight route 天安门广场 → 西湖断桥 at 60 km/h, and the one station of the mirror beside it (前门, near the start)
        TextView distance = route.findViewById(R.id.tv_route_distance1);
        waitUntil(() -> distance.getText().length() > 0);
        assertEquals("1125.2公里", distance.getText().toString());
        assertEquals("18小时45分", ((TextView) route.findViewById(R.id.tv_route_time1)).getText().toString());
        MapView mapView = route.findViewById(R.id.mapview);
        AMap aMap = mapView.getMap();
        waitUntil(() -> aMap.getMapScreenMarkers().size() == 1);
        assertEquals("1", ((TextView) route.findViewById(R.id.tv_zhan_num)).getText().toString());

        // tap it: its info window (the station's data from the server); add it as a stop, the route is planned again through it
        tap(mapView, aMap.getMapScreenMarkers().get(0));
        waitUntil(() -> mapView.findViewById(R.id.evsdk_tv_info_name) != null
                && "特来电前门东站".equals(((TextView) mapView.findViewById(R.id.evsdk_tv_info_name)).getText().toString()));
        tap(mapView.findViewById(R.id.evsdk_rl_routeadd));
        TextView legs = route.findViewById(R.id.tv_route_tips);
        waitUntil(() -> legs.getText().length() > 0);
        assertEquals("最长单段里程1124.7公里，点击查看详情", legs.getText().toString()); // 前门 → 西湖断桥

        // save it: the history lists it; a long press deletes it
        List<String> sent = addressesSentBy(() -> tap(route.findViewById(R.id.tv_save_route)), "question/create-guide");
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        tap(plan.findViewById(R.id.tv_go_history));
        RouteHistoryListActivity history = open(plan, RouteHistoryListActivity.class);
        ListView routes = history.findViewById(R.id.lv_history);
        waitUntil(() -> routes.getAdapter() != null && routes.getAdapter().getCount() == 1);
        android.view.View row = routes.getAdapter().getView(0, null, routes);
        assertEquals("天安门广场", ((TextView) row.findViewById(R.id.item_tv_start_address)).getText().toString());
        assertEquals("西湖断桥", ((TextView) row.findViewById(R.id.item_tv_end_address)).getText().toString());
        assertEquals("1个途经点", ((TextView) row.findViewById(R.id.item_tv_point_num)).getText().toString());
        row.findViewById(R.id.item_ll_layout).performLongClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog is laid out
        sent.addAll(addressesSentBy(() -> tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)), "question/delete-guide"));
        assertTrue(sent.stream().noneMatch(address -> address.contains("password=")));
        waitUntil(() -> history.findViewById(R.id.tv_empty).getVisibility() == android.view.View.VISIBLE);

        // navigate the planned route: the navigation screen tells its length and time
        tap(route.findViewById(R.id.tv_navigation_route));
        SimpleNaviActivity navi = open(route, SimpleNaviActivity.class);
        TextView text = navi.findViewById(R.id.tv_navi_text);
        waitUntil(() -> text.getText().length() > 0);
        assertEquals("全程1125.2公里，大约需要1125分钟", text.getText().toString());
        back(navi);
        back(route);

        // a short route (中关村广场 → 王府井百货大楼, about 11 km) finds the station 0.9 km from its end
        pick(plan, R.id.tv_start, "中关村广场");
        pick(plan, R.id.tv_end, "王府井百货");
        tap(plan.findViewById(R.id.tv_submit));
        AMap shortMap = ((MapView) open(plan, RoutePlanMapActivity.class).findViewById(R.id.mapview)).getMap();
        waitUntil(() -> shortMap.getMapScreenMarkers().stream().anyMatch(m -> m.getObject() instanceof Bundle
                && Long.valueOf(1001).equals(((zhan_list) ((Bundle) m.getObject()).getSerializable("info")).getId())));
    }

    /** A finger tap on the middle of the marker's icon on the map view. */
    private static void tap(MapView mapView, Marker marker) {
        Point p = mapView.getMap().getProjection().toScreenLocation(marker.getPosition());
        int height = marker.getOptions().getIcon().getHeight();
        p.y += Math.round((0.5f - marker.getOptions().getAnchorV()) * height);
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        SCREENS.add(screen);
        return screen.get();
    }

    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    /** Leaves the screen by its back arrow: it finishes and is destroyed, as Android does then. */
    private static void back(Activity screen) {
        tap(screen.findViewById(R.id.iv_back));
        assertEquals(true, screen.isFinishing());
        for (ActivityController<?> c : SCREENS) {
            if (c.get() == screen) {
                c.pause().stop().destroy();
            }
        }
    }

    /** Taps the start or end field, types the place and picks the first place found. */
    private static void pick(RoutePlanShowAddressActivity plan, int field, String text) {
        tap(plan.findViewById(field));
        RoutePlanSelectAddressActivity select = open(plan, RoutePlanSelectAddressActivity.class);
        ((EditText) select.findViewById(R.id.et_search)).setText(text);
        ListView places = select.findViewById(R.id.lv_search_list);
        waitUntil(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
        places.performItemClick(null, 0, 0);
        assertEquals(true, select.isFinishing());
    }

    private static int mirroredStations() {
        try (Cursor c = new ZhanDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select count(*) from zhan_list", null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }
}
