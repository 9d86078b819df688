/*
 * Robolectric tests of ProbeMasterHttpManager against a local backend started for each test. They
 * cover fetching and storing a token and decrypting a node configuration with it. They also cover
 * resending an event log after a 40017 answer, and limiting repeats when a server keeps refusing
 * or cannot be reached. Each test starts with an empty stored token, and its server is stopped
 * afterwards.
 */
package app.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.http.HttpClient;

import com.mirizo.probemaster.TestHost;
import com.mirizo.probemaster.utils.ConstantUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** The app's calls to its backend through ProbeMasterHttpManager, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProbeMasterHttpManagerTest {
    private BackendServer server;
    private Application app;

    @BeforeClass
    public static void beforeApp() {
        TestHost.beforeApp();
    }

    @Before
    public void setUp() throws Exception {
        server = TestHost.startBackend();
        app = RuntimeEnvironment.getApplication();
        // Clears the stored token, so each test starts without one and must obtain one.
        PrefsUtil.putValue(ConstantUtils.SP_PROBE_MASTER_TOKEN_KEY, "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String token() {
        return PrefsUtil.getString(ConstantUtils.SP_PROBE_MASTER_TOKEN_KEY, "");
    }

    @Test
    public void tokenIsFetchedAndStoredAndANodeConfigurationDecryptedWithIt() throws Exception {
        // After the run, the token the app stored must be one the backend issued.
        ProbeMasterHttpManager.requestToken(app);
        TestHost.run(1000);
        assertTrue(server.tokens.contains(token()));
        final String[] config = new String[1];
        // The callback writes either the data or the error message into a one-element array, since
        // an anonymous class can only capture effectively final locals.
        ProbeMasterHttpManager.fetchConfiguration(app, new ProbeMasterHttpManager.ResultCallback() {
            @Override
            public void onSuccess(String data) {
                config[0] = data;
            }

            @Override
            public void onError(int code, String message) {
                config[0] = message;
            }
        }, "1001");
        TestHost.run(1000);
        assertTrue(new JSONObject(config[0]).getJSONObject("gen").getString("customInfo").contains("remote 127.0.0.2 1194"));
    }

    @Test
    public void eventLogWithAnUnknownTokenGets40017RefreshesTheTokenAndArrives() {
        // The backend never issued this token, so it answers 40017 to the log; the manager must
        // fetch a new token and send the log again.
        PrefsUtil.putValue(ConstantUtils.SP_PROBE_MASTER_TOKEN_KEY, "never-issued");
        ProbeMasterHttpManager.logVpnConnect(app, "1001", "127.0.0.2", "1", "");
        TestHost.run(2000);
        // The first log that arrives is the save_connect event.
        assertEquals("save_connect", server.logs.get(0).get("happeningTitle").getAsString());
        assertTrue(server.tokens.contains(token()));
    }

    @Test
    public void eventLogRefusedWhileTheTokenIsUnderAnHourOldGetsANewTokenAndArrivesOnce() {
        PrefsUtil.putValue(ConstantUtils.SP_PROBE_MASTER_TOKEN_KEY, "never-issued");
        // Setting the token time to now makes the token under an hour old; the test still requires
        // a new token and exactly one arriving log.
        PrefsUtil.putValue(ConstantUtils.SP_PROBE_MASTER_TOKEN_TIME_KEY, System.currentTimeMillis());
        ProbeMasterHttpManager.logVpnConnect(app, "1001", "127.0.0.2", "1", "");
        TestHost.run(2000);
        assertEquals(1, server.logs.size());
        assertTrue(server.tokens.contains(token()));
    }

    @Test
    public void eventLogRefusedWithEveryNewTokenIsNotSentWithoutEnd() throws Exception {
        List<String> logs = new CopyOnWriteArrayList<>();
        // A second server on a free port answers every token request with a fresh random token and
        // every other path with condition 40017, so a resend never succeeds.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            // Only paths other than the token path are recorded, so logs counts the attempts to
            // send the event log.
            boolean token = exchange.getRequestURI().getPath().endsWith("gaintoken");
            if (!token) {
                logs.add(exchange.getRequestURI().getPath());
            }
            byte[] body;
            try {
                // Replies go through the backend's encrypt, so the app decrypts them the same way
                // it decrypts the backend's own replies.
                body = server.encrypt(token ? "{\"state\":\"200\",\"detail\":{\"cipher\":\"" + UUID.randomUUID() + "\"}}"
                        : "{\"condition\":\"40017\"}").getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The status is 200 in every case; the refusal travels in the body.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        refusing.start();
        // Pointing the shared client's base URL here sends every later call to the refusing
        // server.
        HttpClient.Holder.INSTANCE.baseUrl = "http://127.0.0.1:" + refusing.getAddress().getPort();
        try {
            ProbeMasterHttpManager.logVpnConnect(app, "1001", "127.0.0.2", "1", "");
            // Over a 10000 ms run, fewer than 10 attempts shows the manager does not resend after
            // every new token without end.
            TestHost.run(10000);
            assertTrue("sent " + logs.size() + " times", logs.size() < 10);
        } finally {
            // stop(0) in finally closes the server at once, so a failed assert does not leave it
            // bound.
            refusing.stop(0);
        }
    }

    @Test
    public void eventLogThatCannotReachTheServerIsSentAgainAFewTimesApart() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        // The try-with-resources closes the socket when the test ends; requests collects what
        // reaches it.
        try (ServerSocket down = TestHost.downServer(requests)) {
            ProbeMasterHttpManager.logVpnConnect(app, "1001", "127.0.0.2", "1", "");
            TestHost.run(2000);
            // In the first 2000 ms at most two attempts are allowed, so failures are not resent
            // back to back.
            assertTrue("sent " + requests.size() + " times at once", requests.size() <= 2);
            TestHost.run(30000);
            // After another 30000 ms the total stays at 8 or under, so resends are spaced out and
            // limited.
            assertTrue("sent " + requests.size() + " times", requests.size() <= 8);
        }
    }
}
