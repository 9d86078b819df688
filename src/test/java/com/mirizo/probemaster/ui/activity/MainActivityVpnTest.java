/*
 * Drives MainActivity's VPN controls against the OpenVPN service and a local BackendServer. setUp
 * loads the node list from the backend's data file into AdCache, builds the OpenVPNService,
 * registers its binder so MainActivity's bind succeeds, sets up the activity and waits up to 5 s
 * for the first node's configuration. connect() taps the connect view, finds the last engine start
 * intent MainActivity sent, hands it to the service by hand and advances the main looper so status
 * changes reach the screen. tearDown destroys the activity, removes it from the static VpnStatus
 * listener lists and resets the status to not-connected, so the next test starts clean.
 */
package com.mirizo.probemaster.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mirizo.probemaster.TestHost;
import com.mirizo.probemaster.data.ProbeNodesBean;
import com.mirizo.probemaster.ui.services.ProbeServices;
import com.mirizo.probemaster.utils.ConstantUtils;
import com.yana.probemaster.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import app.ads.core.AdCache;
import app.ads.core.PrefsUtil;
import backend.BackendServer;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

/**
 * The home screen's VPN connect, disconnect, auto-disconnect and node switch through MainActivity,
 * the VPN engine stand-in and the backend stand-in. Robolectric records startForegroundService
 * and does not run it, so the test starts the stand-in service with the intent MainActivity sent,
 * and registers its binder for the bind.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityVpnTest {
    private BackendServer server;
    private Application app;
    private ServiceController<OpenVPNService> service;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @BeforeClass
    public static void beforeApp() {
        // Runs before Robolectric creates the Application, so the key store and AES key exist when
        // the app starts.
        TestHost.beforeApp();
        // The chronometer ticks only in a visible window.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
    }

    @AfterClass
    public static void afterAll() {
        // Cleared after the class so other test classes get the default window visibility.
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    @Before
    public void setUp() throws Exception {
        server = TestHost.startBackend();
        app = RuntimeEnvironment.getApplication();
        // The node list the splash screen would have fetched; the home screen takes the first node.
        // No ad slots: the connect goes straight to the connected state (other tests may leave slots).
        ((Map<?, ?>) AdCache.getInstance().cacheMap).clear();
        // The cache's own list is cleared and refilled in place rather than replaced.
        List<ProbeNodesBean> nodes = (List<ProbeNodesBean>) AdCache.getInstance().nodes;
        nodes.clear();
        // Reads the "nodes" array from the backend's data file, so the cached nodes match the ones
        // the backend serves configurations for.
        for (JsonElement node : JsonParser.parseString(new String(Files.readAllBytes(new File(BackendServer.DATA_FILE).toPath()))).getAsJsonObject().getAsJsonArray("nodes")) {
            nodes.add(new Gson().fromJson(node, ProbeNodesBean.class));
        }
        // The same START_SERVICE intent both builds the service and keys the bind registration
        // below.
        Intent bind = new Intent(app, OpenVPNService.class).setAction(OpenVPNService.START_SERVICE);
        service = Robolectric.buildService(OpenVPNService.class, bind).create();
        // Without this registration Robolectric has no binder to return when MainActivity binds to
        // the service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, OpenVPNService.class), service.get().onBind(bind));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The node's configuration arrives from the backend before a tap can connect.
        for (int i = 0; i < 50 && TextUtils.isEmpty((String) ReflectionHelpers.getField(activity, "customInfo")); i++) {
            TestHost.run(100);
        }
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy(); // cancels the 60 s connect timer
        // VpnStatus keeps static listener lists; removing this activity stops it from reacting to
        // the next test's state changes.
        VpnStatus.removeStateListener(activity);
        VpnStatus.removeByteCountListener(activity);
        // Resets the static VpnStatus state so the next test's activity does not start out seeing
        // a connected engine.
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        server.stop();
    }

    private static void advance(long millis) {
        // Moves the paused main looper forward in simulated time only, with no real sleeps, unlike
        // TestHost.run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The last start intent MainActivity sent to the engine (the bind and ProbeServices are recorded too). */
    private Intent engineStart() {
        // Keeps overwriting with each match, so after a reconnect this returns the newest engine
        // start; null if there is none.
        Intent start = null;
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            // Only engine starts carry the profile UUID extra; the bind and ProbeServices starts
            // do not.
            if (intent.hasExtra(VpnProfile.EXTRA_PROFILE_UUID)) {
                start = intent;
            }
        }
        return start;
    }

    private int statusImage() {
        // Compares the resource id the status drawable was created from, which tells the connected
        // and not-connected images apart.
        return shadowOf(((ImageView) activity.findViewById(R.id.img_connected_status)).getDrawable()).getCreatedFromResId();
    }

    private Intent nextReport() {
        Intent next;
        // Pops started activities until a ProbeReportActivity turns up; intents popped on the way
        // are dropped, so a later call sees only newer starts. Returns null if none is found.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (ProbeReportActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** Taps connect with the VPN permission granted: the engine runs, the service reports CONNECTED. */
    private void connect() {
        // A null prepare result means VPN permission is already granted, so no permission screen
        // is started.
        ShadowVpnService.setPrepareResult(null);
        activity.findViewById(R.id.anim_connect_view_rl).performClick();
        Intent start = engineStart();
        assertNotNull(start);
        // Start id 1 for the first start; tests that start the engine again use 2.
        service.withIntent(start).startCommand(0, 1);
        // 1 s lets the engine's status updates run through the looper to the activity.
        advance(1000);
    }

    @Test
    public void connectReachesConnectedOpensReportThenDisconnectStopsEngineAndOpensReport() {
        // Before any tap, the first node of the list is shown as the selected node.
        assertEquals("United States", ((TextView) activity.findViewById(R.id.text_connect_flag)).getText().toString());
        // The keep-alive notification service runs while not connected and stops once connecting.
        assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(i -> ProbeServices.class.getName().equals(i.getComponent().getClassName())));
        connect();
        // ProbeServices is expected to be the first service stopped once connecting begins.
        assertEquals(ProbeServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false));
        assertEquals(R.mipmap.connected_text, statusImage());
        Intent report = nextReport();
        assertNotNull(report);
        // The report intent carries the connected node, here the first node with strNo "1001".
        assertEquals("1001", ((ProbeNodesBean) report.getSerializableExtra(ConstantUtils.PROBE_MAIN_JUMP_REPORT_KEY)).getStrNo());

        // Traffic while connected reaches the screen.
        ShadowTrafficStats.setTotalRxBytes(2048);
        // One second of looper time lets the traffic update run, and 2048 received bytes show as
        // "2.0 KB".
        advance(1000);
        assertEquals("2.0 KB", ((TextView) activity.findViewById(R.id.connect_down_text)).getText().toString());

        // Tap again: after the disconnect delay the engine stops and the report opens with the figures.
        activity.findViewById(R.id.anim_connect_view_rl).performClick();
        // 5 s covers the disconnect delay, after which the service must have stopped itself and
        // the report opened.
        advance(5000);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false));
        assertEquals(R.mipmap.not_connected_text, statusImage());
        report = nextReport();
        assertNotNull(report);
        assertEquals("2.0 KB", report.getStringExtra(ConstantUtils.PROBE_REPORT_DOWN_KEY));
        assertEquals("00:00:05", report.getStringExtra(ConstantUtils.PROBE_REPORT_ENDTIME_KEY));
    }

    @Test
    public void refusedVpnPermissionStartsNothingAndLeavesScreenNotConnected() {
        // A non-null prepare result makes MainActivity ask for VPN permission with
        // startActivityForResult.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        activity.findViewById(R.id.anim_connect_view_rl).performClick();
        Intent permission = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Returning RESULT_CANCELED for the permission request acts as a refusal.
        shadowOf(activity).receiveResult(permission, MainActivity.RESULT_CANCELED, null);
        assertNull(engineStart());
        // Read with a default of true, so false proves the connecting flag was written back.
        assertFalse(PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS_CONNECTING, true));
        assertEquals(R.mipmap.not_connected_text, statusImage());
    }

    @Test
    public void autoDisconnectMinutesStopTheConnection() {
        // One minute: with connect's own 1 s, the limit falls between the 31 s and 62 s marks
        // checked below.
        PrefsUtil.putValue(ConstantUtils.SP_PROBE_MASTER_AUTO_UNLINK_MINUTE_KEY, "1");
        connect();
        // 1 s + 30 s = 31 s, inside the minute; the next 31 s brings it to 62 s, past it.
        advance(30_000);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        advance(31_000);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, true));
    }

    @Test
    public void reconnectLaterThanTheAutoDisconnectMinutesAfterAnEarlierConnectStaysConnected() {
        PrefsUtil.putValue(ConstantUtils.SP_PROBE_MASTER_AUTO_UNLINK_MINUTE_KEY, "60");
        connect();
        activity.findViewById(R.id.anim_connect_view_rl).performClick();
        advance(5000);
        controller.pause().stop();
        // The clock jumps 61 minutes while the screen is stopped, past the 60-minute limit counted
        // from the first connect.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
        controller.restart().resume();
        connect();
        assertFalse("the engine still runs", shadowOf(service.get()).isForegroundStopped());
        // The timer counts from the new connect, so it shows a few seconds rather than time since
        // the first one.
        assertTrue(((TextView) activity.findViewById(R.id.connect_time)).getText().toString().startsWith("00:00:0"));
    }

    @Test
    public void resumeWhileReconnectingLongAfterAnEarlierConnectionKeepsTheNewConnect() {
        PrefsUtil.putValue(ConstantUtils.SP_PROBE_MASTER_AUTO_UNLINK_MINUTE_KEY, "60");
        connect();
        activity.findViewById(R.id.anim_connect_view_rl).performClick();
        advance(5000);
        // Unlike the previous test, the clock jumps while the screen stays resumed, and the next
        // tap starts a new connect.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
        activity.findViewById(R.id.anim_connect_view_rl).performClick();
        // Start id 2 for this service's second start.
        service.withIntent(engineStart()).startCommand(0, 2);
        // onResume runs while the new connect is in progress, after more than the auto-disconnect
        // time; it must not end the new connection.
        controller.pause().resume();
        advance(1000);
        assertFalse("the engine still runs", shadowOf(service.get()).isForegroundStopped());
        assertEquals(R.mipmap.connected_text, statusImage());
    }

    @Test
    public void configurationWithTheDeviceLineBeforeTheRemoteLineGivesTheServerAddress() throws Exception {
        // "dev tun" comes before the "remote" line, and the server address must still be taken
        // from the remote line.
        JSONObject gen = new JSONObject().put("machineNum", "m-us-1").put("netUsage", "")
                .put("customInfo", "client\ndev tun\nremote 127.0.0.2 1194\nproto udp\n");
        // The callback is called directly with a success body, with no network request.
        new NodeConfigurationCallback(activity, AdCache.getInstance().getNodes().get(0), false)
                .onSuccess(new JSONObject().put("status", "200").put("gen", gen).toString());
        assertEquals("127.0.0.2", ReflectionHelpers.getField(activity, "serversIp"));
    }

    @Test
    public void aClosedHomeScreenNoLongerListensToTheEngine() {
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        second.pause().stop().destroy();
        // VpnStatus's static listener lists are read by reflection; a destroyed screen must be in
        // neither.
        assertFalse(((List<?>) ReflectionHelpers.getStaticField(VpnStatus.class, "stateListeners")).contains(second.get()));
        assertFalse(((List<?>) ReflectionHelpers.getStaticField(VpnStatus.class, "byteCountListeners")).contains(second.get()));
    }

    @Test
    public void nodeWithoutConfigurationDoesNotConnectToThePreviousNodesServer() {
        ((List<ProbeNodesBean>) AdCache.getInstance().nodes).add(new Gson().fromJson("{\"strNo\":\"1004\",\"enSimpleName\":\"jp\","
                + "\"appellationNames\":{\"en\":\"Japan\"},\"zoneAddress\":\"127.0.0.5\"}", ProbeNodesBean.class));
        // The same extras the server list sends, delivered to the running activity with newIntent.
        controller.pause().newIntent(new Intent(app, MainActivity.class).putExtra(ConstantUtils.PROBE_REPORT_JUMP_MAIN_KEY, 116)
                .putExtra(ConstantUtils.PROBE_JUMP_SERVER_LIST_TO_MAIN_KEY, "127.0.0.5")).resume();
        // Waits up to 5 s for customInfo to become empty, meaning the previous node's
        // configuration was dropped for the new node.
        for (int i = 0; i < 50 && !TextUtils.isEmpty((String) ReflectionHelpers.getField(activity, "customInfo")); i++) {
            TestHost.run(100);
        }
        assertEquals(R.mipmap.not_connected_text, statusImage());
        ShadowVpnService.setPrepareResult(null);
        activity.findViewById(R.id.anim_connect_view_rl).performClick();
        // No engine start: a tap must not connect with the previous node's configuration.
        assertNull(engineStart());
    }

    @Test
    public void refusedConnectionOpensTheReportWithItsFailPanel() {
        ShadowVpnService.setPrepareResult(null);
        activity.findViewById(R.id.anim_connect_view_rl).performClick();
        // Reports DISCONNECTED while connecting, without ever starting the engine, as a refused
        // connection.
        VpnStatus.updateStateString("DISCONNECTED", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        ProbeReportActivity report = Robolectric.buildActivity(ProbeReportActivity.class, nextReport()).setup().get();
        // The report screen registers with VpnStatus too; removing it keeps it from reacting to
        // later tests.
        VpnStatus.removeStateListener(report);
        VpnStatus.removeByteCountListener(report);
        assertEquals(View.VISIBLE, report.findViewById(R.id.probe_report_fail).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.probe_report_success).getVisibility());
    }

    @Test
    public void nodeChosenWhileConnectedAsksThenReconnectsToIt() {
        connect();
        // Pops the connect's report so the report read at the end belongs to the reconnect.
        assertNotNull(nextReport());
        // The server list (over the home screen) hands back the chosen node's address; MainActivity is singleTask.
        controller.pause().newIntent(new Intent(app, MainActivity.class).putExtra(ConstantUtils.PROBE_REPORT_JUMP_MAIN_KEY, 116)
                .putExtra(ConstantUtils.PROBE_JUMP_SERVER_LIST_TO_MAIN_KEY, "127.0.0.3")).resume();
        // Kept to detect when a new engine start appears after the switch.
        Intent first = engineStart();
        assertEquals(app.getString(R.string.probe_dialog_switch_node_content),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_title)).getText().toString());
        // Confirming the switch dialog stops the current engine before the new node connects.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ui_sure).performClick();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Polls up to 5 s until engineStart returns a different intent, the start for the chosen
        // node.
        for (int i = 0; i < 50 && engineStart() == first; i++) {
            TestHost.run(100);
        }
        service.withIntent(engineStart()).startCommand(0, 2);
        advance(1000);
        assertEquals("United Kingdom", ((TextView) activity.findViewById(R.id.text_connect_flag)).getText().toString());
        assertEquals(R.mipmap.connected_text, statusImage());
        assertEquals("1002", ((ProbeNodesBean) nextReport().getSerializableExtra(ConstantUtils.PROBE_MAIN_JUMP_REPORT_KEY)).getStrNo());
    }
}
