package com.mirizo.probemaster;

import android.os.Looper;

import app.http.HttpClient;
import backend.BackendServer;

import com.facebook.internal.FacebookInitProvider;
import com.mirizo.probemaster.utils.ConstantUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;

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
        // Must run before the Application exists, because the app reads the key store and AES key
        // while starting.
        AndroidKeyStoreProvider.install();
        // The app then shares BackendServer's AES key, so each side can decrypt the other's
        // bodies.
        ConstantUtils.PROBE_MASTER_AES_TEST_KEY = BackendServer.AES_KEY;
    }

    /** After the Application is created: starts the backend and points the app's client at it. */
    public static BackendServer startBackend() throws Exception {
        // Needs the Application, so call this from @Before, not @BeforeClass.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.yana.probemaster.FacebookInitProvider");
        BackendServer backend = BackendServer.start();
        HttpClient.Holder.INSTANCE.baseUrl = backend.baseUrl();
        return backend;
    }

    /** A server that is down: a local port that reads each request line into the list and closes unanswered. */
    public static ServerSocket downServer(List<String> requests) throws IOException {
        // Port 0 picks a free loopback port. The backlog is 50.
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (true) {
                try (Socket connection = socket.accept()) {
                    // readLine returns null if the client sends nothing. String.valueOf stores
                    // that as "null", so the connection still counts.
                    requests.add(String.valueOf(new BufferedReader(new InputStreamReader(connection.getInputStream())).readLine()));
                } catch (IOException e) {
                    // accept fails once the caller closes the socket, and that ends the thread.
                    // Other IO errors are ignored and accepting goes on.
                    if (socket.isClosed()) {
                        return;
                    }
                }
            }
        });
        // A daemon, so a thread left blocked in accept cannot keep the JVM alive.
        acceptor.setDaemon(true);
        acceptor.start();
        HttpClient.Holder.INSTANCE.baseUrl = "http://127.0.0.1:" + socket.getLocalPort();
        return socket;
    }

    /** Runs the main looper for the given time while letting HTTP and ping threads post back. */
    public static void run(long millis) {
        ShadowLooper looper = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
        // Each step sleeps 20 ms of real time for background threads to post, then advances the
        // looper clock 100 ms. run(1000) is 10 steps, about 200 ms of wall time.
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
