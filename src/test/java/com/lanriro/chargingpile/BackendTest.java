package com.lanriro.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import chargeserver.ChargeServer;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.lanriro.chargingpile.activity.LoginActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Zhan;
import com.zhihu.matisse.ui.MatisseActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Jobs against the stand-in backend: the server runs on the SOCKS port that the pom's backend properties name. */
public abstract class BackendTest {

    private ChargeServer server;

    @Before
    public void startBackend() {
        server = ChargeServer.start(Integer.getInteger("socksProxyPort", 19080), Paths.get("stubs/server/stations.json"));
    }

    @After
    public void stopBackend() {
        server.close();
    }

    /** Signs in as the user reaches LoginActivity (e.g. the Me tab's userLogin): phone, password, the login button. */
    protected static void signIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_input_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        tap(login.findViewById(R.id.tv_userLogin));
        waitUntil(login::isFinishing);
        assertEquals(phone, MainApplication.userPhone);
    }

    /**
     * Taps a view as a user does: it must be shown, have a size and show a word or a picture (a text field may be
     * empty), and, once its scrolling parents have scrolled to it, be what a tap on its centre reaches; then it clicks.
     * What has already come back is laid out first; the scroll, the measuring and the click then see that one layout.
     */
    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name + " shows no word or picture", view instanceof EditText || showsSomething(view));
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int x = at[0] + view.getWidth() / 2;
        int y = at[1] + view.getHeight() / 2;
        assertTrue(name + " is off screen at " + x + "," + y, x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        View hit = hit(root, x, y);
        assertTrue(name + " is covered by " + hit, hit == view || isAncestor(view, hit) || isAncestor(hit, view));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean showsSomething(View v) {
        if (v instanceof TextView && (((TextView) v).getText().length() > 0 || ((TextView) v).getHint() != null && ((TextView) v).getHint().length() > 0)
                || v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && showsSomething(child)) {
                return true;
            }
        }
        return false;
    }

    /** The topmost clickable view at (x, y) of the window, as touch dispatch finds it. */
    private static View hit(View v, int x, int y) {
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View child = ((ViewGroup) v).getChildAt(i);
            int[] at = new int[2];
            child.getLocationInWindow(at);
            if (child.getVisibility() == View.VISIBLE && new Rect(at[0], at[1], at[0] + child.getWidth(), at[1] + child.getHeight()).contains(x, y)) {
                View found = hit(child, x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return v.isClickable() || v.hasOnClickListeners() || v instanceof AbsListView ? v : null; // a list takes its rows' taps
    }

    private static boolean isAncestor(View ancestor, View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    /** Puts a small picture in the device's Pictures folder, where the picker stand-in and the gallery find it. */
    protected static File putPicture(String name, int color) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /**
     * Answers the picker that the activity started for a result as a user picks from the Pictures folder:
     * Matisse's picker stand-in runs; the device's gallery (ACTION_PICK, ACTION_GET_CONTENT) answers its first picture.
     */
    protected static void pickPictures(Activity activity) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no picker started", pick);
        if (pick.intent.getComponent() != null && pick.intent.getComponent().getClassName().equals(MatisseActivity.class.getName())) {
            Activity picker = Robolectric.buildActivity(MatisseActivity.class, pick.intent).create().get();
            shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        } else {
            File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
            Arrays.sort(pictures);
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pictures[0])));
        }
    }

    /** The ids of the stations whose markers the map shows. */
    protected static Set<String> stationsOnMap(AMap map) {
        Set<String> ids = new TreeSet<>();
        for (Marker marker : map.getMapScreenMarkers()) {
            if (marker.getObject() instanceof Bundle) {
                ids.add(((Zhan) ((Bundle) marker.getObject()).getSerializable("info")).getZhan_id());
            }
        }
        return ids;
    }

    /** Runs the main looper (and its delayed posts) while the app's network and timer threads work, until there is a value. */
    protected static <T> T waitFor(Supplier<T> value) {
        T result = value.get();
        for (int i = 0; i < 100 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            result = value.get();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("timed out", result);
        return result;
    }

    protected static void waitUntil(BooleanSupplier condition) {
        waitFor(() -> condition.getAsBoolean() ? Boolean.TRUE : null);
    }

    /**
     * Runs the steps and waits until the app's HTTP client (OkHttpUtils) has sent a request to each of the paths; gives
     * the address of each request sent meanwhile.
     */
    protected static List<String> addressesSentBy(Runnable steps, String... paths) throws ReflectiveOperationException {
        List<String> sent = new CopyOnWriteArrayList<>();
        Field field = OkHttpUtils.class.getDeclaredField("mOkHttpClient");
        field.setAccessible(true);
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        field.set(OkHttpUtils.getInstance(), client.newBuilder().addInterceptor(chain -> {
            sent.add(chain.request().url().toString());
            return chain.proceed(chain.request());
        }).build());
        try {
            steps.run();
            waitUntil(() -> Arrays.stream(paths).allMatch(path -> sent.stream().anyMatch(address -> address.contains(path))));
        } finally {
            field.set(OkHttpUtils.getInstance(), client);
        }
        return sent;
    }
}
