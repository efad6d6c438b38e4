package com.lanriro.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import chargeserver.ChargeServer;
import com.lanriro.chargingpile.activity.LoginActivity;
import com.lanriro.chargingpile.application.MainApplication;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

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
        login.findViewById(R.id.tv_userLogin).performClick();
        waitUntil(login::isFinishing);
        assertEquals(phone, MainApplication.userPhone);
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
}
