/*
 * Drives the app's start as a returning user. adOfTheStart marks the guide as seen, grants the
 * storage permissions and builds WelcomeActivity, which must start HomeAdActivity; each test then
 * builds the ad screen from that captured intent. One test lets the ad image load and waits for
 * the screen to start the map by itself. The other taps skip first, then checks that the map is
 * started once only, even though the image still arrives afterwards.
 */
package com.lanriro.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.lanriro.chargingpile.activity.HomeAdActivity;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.activity.WelcomeActivity;
import com.lanriro.chargingpile.manager.ProfileManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start job of a returning user against the stand-in backend: splash, the backend's ad, then the map. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends BackendTest {

    @Test
    public void returningUserSeesTheBackendAdThenTheMap() {
        Intent ad = adOfTheStart();
        // The ad screen receives the image address in the "imgUrl" extra; only the path ending is
        // checked, so the host part is free to vary.
        assertTrue(ad.getStringExtra("imgUrl").endsWith("/uploadfile/ad_major.png"));

        Activity home = Robolectric.buildActivity(HomeAdActivity.class, ad).setup().get();
        // Waiting for a drawable first means the image download has finished before the automatic
        // map start is awaited.
        waitFor(() -> ((ImageView) home.findViewById(R.id.iv_bg)).getDrawable());
        Intent map = waitFor(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(MainMapActivity.class.getName(), map.getComponent().getClassName());
    }

    @Test
    public void skippingTheAdBeforeItsImageCameOpensTheMapOnce() {
        Activity home = Robolectric.buildActivity(HomeAdActivity.class, adOfTheStart()).setup().get();
        tap(home.findViewById(R.id.rl_skip));
        assertEquals(MainMapActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // the image comes after the skip; no countdown (4 s) opens the map a second time
        assertThrows(AssertionError.class, () -> waitFor(() -> shadowOf(home).getNextStartedActivity()));
        // After the skip the image still lands in the background view, so the late download is
        // checked to have completed.
        assertNotNull(((ImageView) home.findViewById(R.id.iv_bg)).getDrawable());
    }

    /** A returning user's start: the splash opens the backend's ad. */
    private static Intent adOfTheStart() {
        Application app = RuntimeEnvironment.getApplication();
        // Marking the guide as done puts the profile in the returning user's state that this start
        // path needs.
        ProfileManager.getInstance().setGuide(app, true);
        // The permissions are granted before setup(), so they are already in place while
        // WelcomeActivity is created.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent ad = waitFor(() -> shadowOf(welcome).getNextStartedActivity());
        assertEquals(HomeAdActivity.class.getName(), ad.getComponent().getClassName());
        return ad;
    }
}
