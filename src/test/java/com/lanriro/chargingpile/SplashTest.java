/*
 * Follows a returning user from the welcome screen. With the guide already marked as seen,
 * WelcomeActivity starts HomeAdActivity with the ad's image address. Once the ad screen shows that
 * image, it moves on to the map. Each next screen is built from the intent the previous one
 * started.
 */
package com.lanriro.chargingpile;

import static org.junit.Assert.assertEquals;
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
        Application app = RuntimeEnvironment.getApplication();
        // Marks the guide as seen, which is what sends the welcome screen to the ad instead of the
        // guide pages.
        ProfileManager.getInstance().setGuide(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent ad = waitFor(() -> shadowOf(welcome).getNextStartedActivity());
        assertEquals(HomeAdActivity.class.getName(), ad.getComponent().getClassName());
        // Only the file path at the end of the address is checked.
        assertTrue(ad.getStringExtra("imgUrl").endsWith("/uploadfile/ad_major.png"));

        Activity home = Robolectric.buildActivity(HomeAdActivity.class, ad).setup().get();
        // Waits for the ad image to land in iv_bg before looking for the map's intent.
        waitFor(() -> ((ImageView) home.findViewById(R.id.iv_bg)).getDrawable());
        Intent map = waitFor(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(MainMapActivity.class.getName(), map.getComponent().getClassName());
    }
}
