/*
 * Robolectric tests for the IP-location screen. Each test opens the activity with a node IP in its
 * intent, lets the backend answer, and then reads the views. A fresh backend is started before
 * every test and stopped after it. The retry test instead points requests at a server that only
 * records request lines, and counts the geoInfoIp lines before and after the screen closes.
 */
package com.mirizo.probemaster.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;

import com.mirizo.probemaster.TestHost;
import com.yana.probemaster.R;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProbeMapActivityTest {
    private BackendServer backend;
    private ProbeMapActivity map;

    @BeforeClass
    public static void beforeApp() {
        TestHost.beforeApp();
    }

    @Before
    public void setUp() throws Exception {
        backend = TestHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the map as the home screen does for a connected node, and waits for the backend. */
    private void open(String ip) {
        // setup() drives create, start and resume before TestHost.run gives the backend time to
        // answer. The built activity is kept in map for text() and the assertions.
        map = Robolectric.buildActivity(ProbeMapActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProbeMapActivity.class)
                .putExtra(ProbeMapActivity.PROBE_REPORT_IP_KEY, ip)).setup().get();
        TestHost.run(3000);
    }

    private String text(int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheGeoIpRecordOfTheNodesIpAndItsMap() {
        open("127.0.0.2");
        assertEquals(View.VISIBLE, map.findViewById(R.id.ll_report_view).getVisibility());
        assertEquals("New York", text(R.id.probe_map_address));
        assertEquals("40.71", text(R.id.probe_map_lat));
        assertEquals("-74.01", text(R.id.probe_map_lng));
        assertEquals("United States", text(R.id.probe_report_text_connect_flag));
        assertEquals("127.0.0.2", text(R.id.probe_report_ip));
        assertEquals(R.drawable.us, shadowOf(((ImageView) map.findViewById(R.id.probe_report_img_connect_flag)).getDrawable()).getCreatedFromResId());
        // The map URL is built from the same two values shown above, 40.71 and -74.01, followed by
        // the zoom 11z.
        assertEquals("https://www.google.com/maps/@40.71,-74.01,11z", shadowOf((WebView) map.findViewById(R.id.probe_map_webview)).getLastLoadedUrl());
    }

    @Test
    public void aServerThatIsDownIsAskedAgainAfterAPauseWhileTheScreenIsOpen() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        try (ServerSocket down = TestHost.downServer(requests)) {
            open("127.0.0.2");
            // One or two lookups may go out while the screen opens, so the check accepts either
            // count.
            long first = requests.stream().filter(line -> line.contains("geoInfoIp")).count();
            assertTrue("asked " + first + " times at once", first >= 1 && first <= 2);
            // After another 5000 ms with the screen still open, at least one more lookup must have
            // been made.
            TestHost.run(5000);
            assertTrue(requests.stream().filter(line -> line.contains("geoInfoIp")).count() > first);
            map.finish();
            // The 6000 ms after finish lets the closing settle. The count taken then must not grow
            // over the next 20000 ms, so retries stop once the screen is gone.
            TestHost.run(6000);
            long closed = requests.stream().filter(line -> line.contains("geoInfoIp")).count();
            TestHost.run(20000);
            assertEquals(closed, requests.stream().filter(line -> line.contains("geoInfoIp")).count());
        }
    }

    @Test
    public void unknownIpLeavesThePanelHiddenAndEmpty() {
        open("127.0.0.9");
        assertEquals(View.GONE, map.findViewById(R.id.ll_report_view).getVisibility());
        assertEquals("", text(R.id.probe_map_address));
        assertEquals("IP location", text(R.id.tv_result_titlebar));
    }
}
