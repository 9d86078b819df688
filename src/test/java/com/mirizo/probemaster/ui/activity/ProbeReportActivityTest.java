/*
 * Robolectric tests for the connection report screen, opened the way the home screen opens it for
 * node 1001. A successful open carries the country, flag, usage and IP extras. A failed open
 * carries only the is-connect flag, which switches the screen to its fail panel. VpnStatus keeps
 * its listeners and state in static fields, so tearDown detaches the report and resets the engine
 * state and the connected pref to disconnected before the next test.
 */
package com.mirizo.probemaster.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import app.ads.core.PrefsUtil;

import com.google.gson.Gson;
import com.mirizo.probemaster.TestHost;
import com.mirizo.probemaster.data.ProbeNodesBean;
import com.mirizo.probemaster.utils.ConstantUtils;
import com.yana.probemaster.R;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProbeReportActivityTest {
    private ProbeReportActivity report;

    @BeforeClass
    public static void beforeApp() {
        TestHost.beforeApp();
    }

    @After
    public void tearDown() {
        // Without this removal, the static listener lists would keep this activity and feed it
        // events from later tests.
        VpnStatus.removeStateListener(report);
        VpnStatus.removeByteCountListener(report);
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        PrefsUtil.putValue(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);
    }

    /** The report as the home screen opens it for the node 1001 (ping 42 ms). */
    private ProbeReportActivity open(boolean failed) {
        // A speed of 42 is the ping the report shows as 42ms, and zoneAddress matches the IP extra
        // passed below.
        ProbeNodesBean node = new Gson().fromJson("{\"strNo\":\"1001\",\"speed\":\"42\",\"zoneAddress\":\"127.0.0.2\"}", ProbeNodesBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProbeReportActivity.class)
                .putExtra(ConstantUtils.PROBE_MAIN_JUMP_REPORT_KEY, node);
        // A failed open sets only the is-connect extra, with none of the server details.
        if (failed) {
            intent.putExtra(ConstantUtils.PROBE_MAIN_JUMP_REPORT_ISCONNECT_KEY, true);
        } else {
            intent.putExtra(ConstantUtils.PROBE_REPORT_SERVER_ADDRESS_KEY, "United States")
                    .putExtra(ConstantUtils.PROBE_REPORT_SERVER_ICON_KEY, R.drawable.us)
                    .putExtra(ConstantUtils.PROBE_REPORT_USAGE_KEY, "3 MB")
                    .putExtra(ConstantUtils.PROBE_REPORT_IP_KEY, "127.0.0.2");
        }
        report = Robolectric.buildActivity(ProbeReportActivity.class, intent).setup().get();
        return report;
    }

    private String text(int id) {
        return ((TextView) report.findViewById(id)).getText().toString();
    }

    @Test
    public void connectedVpnShowsTheNodeTheRunningTimerAndLiveTraffic() {
        PrefsUtil.putValue(ConstantUtils.SP_VPN_CONNECTED_STATUS, true);
        // Moving the clock 65 s forward and storing a start time 65 000 ms before now makes the
        // timer begin at 1 min 5 s. One more second of run then gives 65 + 1 = 66 s, shown as
        // 00:01:06.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
        PrefsUtil.putValue(ConstantUtils.SP_CONNECTED_TIME_KEY, SystemClock.elapsedRealtime() - 65_000);
        // Both the pref and the engine state read as connected when the screen is created, and the
        // assertions below expect the success panel from that.
        VpnStatus.updateStateString("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED);
        open(false);
        assertEquals(View.VISIBLE, report.findViewById(R.id.probe_report_success).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.probe_report_fail).getVisibility());
        assertEquals("United States", text(R.id.probe_report_text_connect_flag));
        assertEquals("127.0.0.2", text(R.id.probe_report_ip));
        assertEquals("42ms", text(R.id.probe_report_ping));
        assertEquals("3 MB", text(R.id.probe_report_usage));
        // Robolectric leaves the window invisible, and a Chronometer ticks only in a visible window.
        report.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        TestHost.run(1000);
        assertEquals("00:01:06", text(R.id.probe_report_connect_time));
        // 2048 and 1024 bytes are shown as 2.0 KB down and 1.0 KB up. The short run lets the
        // update reach the text views.
        VpnStatus.updateByteCount(2048, 1024);
        TestHost.run(100);
        assertEquals("2.0 KB", text(R.id.probe_report_down));
        assertEquals("1.0 KB", text(R.id.probe_report_upload));
    }

    @Test
    public void failedConnectShowsTheFailPanelAndReconnectReturnsHomeWithCode110() {
        open(true);
        assertEquals(View.GONE, report.findViewById(R.id.probe_report_success).getVisibility());
        assertEquals(View.VISIBLE, report.findViewById(R.id.probe_report_fail).getVisibility());
        // Reconnect starts home with code 110 and finishes the report.
        report.findViewById(R.id.report_reconnect).performClick();
        Intent home = shadowOf(report).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(110, home.getIntExtra(ConstantUtils.PROBE_REPORT_JUMP_MAIN_KEY, 0));
        assertTrue(report.isFinishing());
    }

    @Test
    public void aClosedReportNoLongerListensToTheEngine() {
        // A second report is built from the first one's intent and taken all the way to destroy.
        // tearDown only removes the first report.
        ActivityController<ProbeReportActivity> closed = Robolectric.buildActivity(ProbeReportActivity.class, open(true).getIntent()).setup();
        closed.pause().stop().destroy();
        // stateListeners and byteCountListeners are private statics of VpnStatus, read here by
        // reflection. The destroyed activity must be in neither list.
        assertFalse(((List<?>) ReflectionHelpers.getStaticField(VpnStatus.class, "stateListeners")).contains(closed.get()));
        assertFalse(((List<?>) ReflectionHelpers.getStaticField(VpnStatus.class, "byteCountListeners")).contains(closed.get()));
    }
}
