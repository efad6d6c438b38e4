/*
 * Drives a station's details screen as a user reaches it. openDetails builds the map, finds the
 * marker whose Bundle holds the wanted Zhan, clicks it and taps its info window to capture the
 * details intent. The tests then read piles, prices, favourites, check-ins and the parking lock
 * from the screens and confirm the server's state through get, which fetches an API path directly.
 * StationCommentTest also uses the static helpers openDetails, showTab, shownRow and get. shownRow
 * scrolls a list so the wanted row is actually laid out, instead of binding it off screen.
 */
package com.lanriro.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.lanriro.chargingpile.activity.BasicNaviActivity;
import com.lanriro.chargingpile.activity.ChargingQianDaoActivity;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.activity.MyCollectActivity;
import com.lanriro.chargingpile.activity.NewZhanDetailsActivity;
import com.lanriro.chargingpile.activity.PriceDetailsActivity;
import com.lanriro.chargingpile.activity.ScreeningCarActivity;
import com.lanriro.chargingpile.activity.SuccessActivity;
import com.lanriro.chargingpile.activity.UserCenterActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Zhan;
import com.lanriro.chargingpile.util.ZhanDBHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Station details (piles, prices, favourites, cars that charged here, parking lock) from a map marker. */
@RunWith(RobolectricTestRunner.class)
public class StationDetailsTest extends BackendTest {

    @Test
    public void markerOpensTheDetailsWithPilesAndPricesAndAFavouriteIsListed() {
        NewZhanDetailsActivity details = openDetailsOf("1001");
        assertEquals("国家电网王府井充电站", text(details, R.id.tv_zhan_name));
        // The parking fee text is filled in only once the details have loaded, so it is awaited
        // rather than read at once.
        waitUntil(() -> "停车费：5元/小时".equals(text(details, R.id.tv_stop_cost)));
        // the seeded piles of 1001: three idle, one charging
        List<String> statuses = waitFor(() -> rows(details.findViewById(R.id.lv_status), R.id.tv_zhuang_staus));
        assertEquals(4, statuses.size());
        assertEquals(3, statuses.stream().filter("空闲中"::equals).count());
        assertEquals(1, statuses.stream().filter("充电中"::equals).count());
        // The first price slot begins at midnight; only the start of the text is checked.
        waitUntil(() -> text(details, R.id.tv_price_slots).startsWith("00:00-08:00  电费0.40"));
        // the price text opens the slots: each with its charge and service price and their sum
        tap(details.findViewById(R.id.tv_price_slots));
        PriceDetailsActivity prices = Robolectric.buildActivity(PriceDetailsActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        ViewGroup slots = prices.findViewById(R.id.ll_details);
        // The price screen lists one child view per slot; 1001 is seeded with three slots.
        assertEquals(3, slots.getChildCount());
        assertEquals("08:00-18:00", ((TextView) slots.getChildAt(1).findViewById(R.id.time)).getText().toString());
        assertEquals("电费：1.20元/度  服务费：0.80元/度", ((TextView) slots.getChildAt(1).findViewById(R.id.price)).getText().toString());
        // The total is charge plus service for the slot: 1.20 + 0.80 = 2.0, shown as a double's
        // text.
        assertEquals("2.0", ((TextView) slots.getChildAt(1).findViewById(R.id.total_price)).getText().toString());

        // navigate: from the fix to the station, in the map's (AMap) coordinates
        tap(details.findViewById(R.id.tv_daohang));
        Intent navi = shadowOf(details).getNextStartedActivity();
        assertEquals(BasicNaviActivity.class.getName(), navi.getComponent().getClassName());
        // The start latitude comes from the location fix; the station's longitude is matched only
        // to within 1e-3.
        assertEquals(39.9087, Double.parseDouble(navi.getStringExtra("start_wei")), 1e-6);
        assertEquals(116.4110, Double.parseDouble(navi.getStringExtra("stop_jing")), 1e-3);

        tap(details.findViewById(R.id.iv_collect));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // MyCollectActivity shows the favourites that the map's station mirror holds as open
        waitUntil(() -> {
            try (Cursor c = new ZhanDBHelper(details).getReadableDatabase()
                    .rawQuery("select count(*) from zhan_list where id = ? and status = 4", new String[]{"1001"})) {
                // Exactly one open row is required, so a duplicate insert for 1001 would fail this
                // wait as well.
                return c.moveToFirst() && c.getInt(0) == 1;
            }
        });

        // A new map screen is built only to reach the user centre through its "me" tab and from
        // there the favourites.
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        tap(map.findViewById(R.id.tab_me));
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
        tap(center.findViewById(R.id.rl_collection));
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        RecyclerView list = collect.findViewById(R.id.collect_listView);
        // Only station 1001 was favoured, so the list holds one item and tapping it reopens that
        // station's details.
        assertEquals(1, list.getAdapter().getItemCount());
        tap(shownRow(list, 0).findViewById(R.id.item));
        Intent again = shadowOf(collect).getNextStartedActivity();
        assertEquals("1001", again.getStringExtra("zhan_id"));
        assertEquals(NewZhanDetailsActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void aCheckInIsListedAndTheUserDeletesIt() {
        signIn("13800000001", "123456");
        NewZhanDetailsActivity details = openDetailsOf("1001");
        // the seeded check-ins of 1001 in the station's list
        waitUntil(() -> "(2)".equals(text(details, R.id.btn_zhanSuitNo)));
        showTab(details, R.id.tv_tab_comment);
        tap(details.findViewById(R.id.rl));
        ActivityController<ChargingQianDaoActivity> checkins = Robolectric.buildActivity(ChargingQianDaoActivity.class,
                shadowOf(details).getNextStartedActivity()).setup();
        ListView rows = checkins.get().findViewById(R.id.lv_qiandao);
        waitUntil(() -> rows.getAdapter().getCount() == 2);

        tap(checkins.get().findViewById(R.id.tv_qiandao));
        SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class, shadowOf(checkins.get()).getNextStartedActivity()).setup().get();
        Spinner brand = success.findViewById(R.id.spinner_province_search_event);
        // The brand spinner holds 5 entries once loaded; choosing brand 1 and idling lets the
        // model spinner refill before model 2 is picked.
        waitUntil(() -> brand.getAdapter().getCount() == 5);
        brand.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Spinner model = success.findViewById(R.id.spinner_city_search_event);
        model.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(success.findViewById(R.id.confirmButton));
        waitUntil(success::isFinishing);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the check-ins screen reloads its list, which now holds the new
        // check-in as a third row.
        checkins.pause().resume();
        waitUntil(() -> rows.getAdapter().getCount() == 3);

        // only the cars of one brand: the brands come with their counts from the check-ins
        tap(checkins.get().findViewById(R.id.tv_screen));
        Intent screen = shadowOf(checkins.get()).getNextStartedActivity();
        ScreeningCarActivity brands = Robolectric.buildActivity(ScreeningCarActivity.class, screen).setup().get();
        ListView brandList = brands.findViewById(R.id.classify_mainlist);
        // The brand screen lists 3 brands from the check-ins; its result intent is handed back to
        // the check-ins screen with receiveResult, because the two screens were built separately.
        waitUntil(() -> brandList.getAdapter() != null && brandList.getAdapter().getCount() == 3);
        tap(brands.findViewById(R.id.tv_right));
        shadowOf(checkins.get()).receiveResult(screen, Activity.RESULT_OK, shadowOf(brands).getResultIntent());
        checkins.pause().resume();
        // The brand filter leaves one row, the check-in this account just made.
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        View mine = shownRow(rows, 0);
        assertEquals("比亚迪汉EV", ((TextView) mine.findViewById(R.id.tv_car)).getText().toString());
        assertEquals("电动小王", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());

        // A long press on the row raises a confirm dialog once the main looper has run; its
        // positive button deletes the check-in.
        mine.findViewById(R.id.rl).performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.btn_pos));
        waitUntil(() -> rows.getAdapter().getCount() == 0);
        // The server's check-in list for 1001 no longer contains the deleted car.
        assertFalse(get("adaptation/getlist?zhan_id=1001").contains("汉EV"));
    }

    @Test
    public void lockDownWithAWrongPasswordShowsTheMessageAndLeavesTheLockUp() throws JSONException, ReflectiveOperationException {
        signIn("13800000001", "123456");
        // The stored password is replaced after signing in, so the lock request goes out with a
        // wrong one.
        MainApplication.userPassword = "654321";
        NewZhanDetailsActivity details = openDetailsOf("1001");
        ListView piles = details.findViewById(R.id.lv_status);
        waitUntil(() -> piles.getAdapter() != null && piles.getAdapter().getCount() == 4);
        View locked = shownRow(piles, 0);
        assertEquals("桩编码：100101", ((TextView) locked.findViewById(R.id.tv_pile_id)).getText().toString());
        // addressesSentBy collects the addresses of requests to the lock-down path made during the
        // tap; none of them may carry the password in the query.
        List<String> sent = addressesSentBy(() -> tap(locked.findViewById(R.id.tv_control_parking_lock)), "zhanlist/lock-down");
        assertTrue(sent.stream().noneMatch(address -> address.contains("password=")));
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The server still shows the first pile's lock as up, with lock_status "1".
        JSONObject pile = new JSONObject(get("zhanlist/get-piles?zhan_id=1001")).getJSONArray("rtnMsg").getJSONObject(0);
        assertEquals("L100101", pile.getString("lock_num"));
        assertEquals("1", pile.getString("lock_status"));
    }

    /** The map, its marker of the station, the marker's info window: the details screen as it opens. */
    static NewZhanDetailsActivity openDetailsOf(String zhanId) {
        return openDetails(zhanId).get();
    }

    static ActivityController<NewZhanDetailsActivity> openDetails(String zhanId) {
        MainMapActivity.cha = 12345;
        MainMapActivity map = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        MapView mapView = map.findViewById(R.id.mapView);
        Marker marker = waitFor(() -> {
            for (Marker m : mapView.getMap().getMapScreenMarkers()) {
                // Only markers whose object is a Bundle carry a Zhan under "info"; markers holding
                // any other object are skipped.
                if (m.getObject() instanceof Bundle && zhanId.equals(((Zhan) ((Bundle) m.getObject()).getSerializable("info")).getZhan_id())) {
                    return m;
                }
            }
            return null;
        });
        // The marker click is called directly; idling the main looper lets the info window show
        // before its ll_paoxiang view is tapped.
        map.onMarkerClick(marker);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(map.findViewById(R.id.ll_paoxiang));
        Intent intent = shadowOf(map).getNextStartedActivity();
        assertEquals(NewZhanDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // Returns the controller, not the activity, so callers can later cycle its lifecycle to
        // make the screen reload.
        return Robolectric.buildActivity(NewZhanDetailsActivity.class, intent).setup();
    }

    /** Taps a tab of the details and waits while the screen draws the frames of its page sliding in. */
    static void showTab(Activity screen, int tab) {
        tap(screen.findViewById(tab));
        View decor = screen.getWindow().getDecorView();
        // Drawing into an off-screen bitmap after each of 20 steps of 50 ms (1 s in all) runs the
        // page's slide animation to its end.
        android.graphics.Canvas frame = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            decor.draw(frame);
        }
    }

    /** The row that the list shows for the item at position, once it has scrolled there as a user would. */
    static View shownRow(ListView list, int position) {
        list.setSelection(position + list.getHeaderViewsCount());
        return waitFor(() -> {
            // The child index is the adapter position plus headers minus the first visible
            // position; for example position 0 with one header and first visible 0 gives child 1.
            int i = position + list.getHeaderViewsCount() - list.getFirstVisiblePosition();
            return i >= 0 && i < list.getChildCount() ? list.getChildAt(i) : null;
        });
    }

    static View shownRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        return waitFor(() -> {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
            // findViewHolderForAdapterPosition returns null until the row has been laid out after
            // the scroll, so waitFor keeps polling until then.
            return row == null ? null : row.itemView;
        });
    }

    /** The text of a view of each row of the list, or null while the list has no rows. */
    private static List<String> rows(ListView list, int id) {
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return null;
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is bound afresh with a null convertView, so every item's text is read,
            // including rows not on screen.
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The server's answer to a path of the legacy API, asked by the test itself. */
    static String get(String path) {
        try (InputStream in = new URL("http://stations.example/zhannew/basic/web/index.php/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Any read failure becomes an AssertionError carrying its cause, so the test fails at
            // the request that broke.
            throw new AssertionError(e);
        }
    }
}
