/*
 * Walks a first launch, screen by screen. The manifest's launcher intent opens the agreement,
 * agreeing opens the welcome guide, and the guide's last page opens the main map, whose map view
 * and tabs must all be visible. Every screen goes through open, which builds it from the previous
 * screen's intent and runs the main looper and real time so delayed posts and network replies
 * settle. It then saves a numbered picture of the screen. Native graphics mode is what makes
 * drawing the decor view produce real pixels.
 */
package com.lanriro.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.MapView;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.activity.PrivacyAgreementActivity;
import com.lanriro.chargingpile.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start job, as a new user meets it: the manifest's launcher, the agreement, the guide pages, the main map.
 * Each screen that opens is printed and saved as a picture under target/screens (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Counts the screens opened so far and numbers the saved pictures in the order they were
     * shown.
     */
    private int screens;

    @Test
    public void newUserAgreesAndGoesThroughTheGuideToTheMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PrivacyAgreementActivity.class.getName(), launch.getComponent().getClassName());

        Activity agreement = open(launch);
        // BackendTest's tap is called statically, since this class does not extend it.
        BackendTest.tap(agreement.findViewById(R.id.agreement_btn));

        Activity welcome = open(shadowOf(agreement).getNextStartedActivity());
        assertTrue(welcome instanceof WelcomeActivity);
        ViewPager guide = welcome.findViewById(R.id.viewpager);
        assertEquals(4, guide.getAdapter().getCount());
        // Jumps to the last of the four pages without animation and idles the looper, so the page
        // is laid out and its enter button can be found.
        guide.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        BackendTest.tap(guide.findViewById(R.id.bt_enter));

        Activity map = open(shadowOf(welcome).getNextStartedActivity());
        assertTrue(map instanceof MainMapActivity);
        assertTrue(map.findViewById(R.id.mapView) instanceof MapView);
        // The map and its three tabs must all be shown, not merely present in the layout.
        for (int tab : new int[] {R.id.mapView, R.id.tab_screening, R.id.ll_tab_find, R.id.tab_me}) {
            assertTrue(map.findViewById(tab).isShown());
        }
    }

    /** Starts the screen the intent names, prints its name and saves a picture of it. */
    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        // The class is loaded by the name the intent carries, so any screen the flow starts can be
        // opened here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // lets the screen settle: its delayed posts and what its network threads bring back
        for (int i = 0; i < 15; i++) {
            // Fifteen rounds give three seconds of looper time at 200 ms each, while the 50 ms
            // sleeps let background threads post their replies between rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so each side is at least one pixel
        // for a view that was never laid out.
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The counter is raised before use, so the first picture is, for example,
        // 01-PrivacyAgreementActivity.png.
        File file = new File("target/screens", String.format("%02d-%s.png", ++screens, type.getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + screens + ": " + type.getSimpleName() + " -> " + file);
        return activity;
    }
}
