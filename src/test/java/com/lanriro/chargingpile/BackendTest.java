package com.lanriro.chargingpile;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import chargeserver.ChargeServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;

/** Jobs against the stand-in backend: the server runs on the SOCKS port that the pom's backend properties name. */
public abstract class BackendTest {

    private ChargeServer server;

    @Before
    public void startBackend() {
        server = ChargeServer.start(19080, Paths.get("stubs/server/stations.json"));
    }

    @After
    public void stopBackend() {
        server.close();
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
