package com.mirizo.probemaster;

import android.os.Looper;

import app.http.HttpClient;
import backend.BackendServer;

import com.facebook.internal.FacebookInitProvider;
import com.mirizo.probemaster.utils.ConstantUtils;

import java.time.Duration;

import keystore.AndroidKeyStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does the host's part for the tests and the start: the device key store, the shared AES key,
 * the Facebook init provider and the backend stand-in on 127.0.0.1.
 */
public final class TestHost {

    private TestHost() {
    }

    /** Before the Application is created: from a @BeforeClass method. */
    public static void beforeApp() {
        AndroidKeyStoreProvider.install();
        ConstantUtils.PROBE_MASTER_AES_TEST_KEY = BackendServer.AES_KEY;
    }

    /** After the Application is created: starts the backend and points the app's client at it. */
    public static BackendServer startBackend() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.yana.probemaster.FacebookInitProvider");
        BackendServer backend = BackendServer.start();
        HttpClient.Holder.INSTANCE.baseUrl = backend.baseUrl();
        return backend;
    }

    /** Runs the main looper for the given time while letting HTTP and ping threads post back. */
    public static void run(long millis) {
        ShadowLooper looper = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
        for (long done = 0; done < millis; done += 100) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            looper.idleFor(Duration.ofMillis(100));
        }
    }
}
