/*
 * Robolectric tests for the server list screen and its All and History tabs. Before each test the
 * shared node cache is refilled with the four NODES, all with an empty speed. After each test
 * every pref is cleared, which drops history entries and the connected flag. Tests reach the tab
 * fragments through the pager adapter, lay out a tab's RecyclerView, and read each row as "name
 * speed".
 */
package com.mirizo.probemaster.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.core.AdCache;
import app.ads.core.PrefsUtil;
import app.probe.ProbeAllFragment;
import app.ui.ProbeFragmentPagerAdapter;

import com.google.gson.Gson;
import com.mirizo.probemaster.TestHost;
import com.mirizo.probemaster.data.ProbeNodesBean;
import com.mirizo.probemaster.utils.ConstantUtils;
import com.mirizo.probemaster.view.ProbeNoScrollViewPager;
import com.yana.probemaster.R;

import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProbeServerListActivityTest {

    /**
     * Each entry gives a simple name, an English name and a zoneAddress. The first node is shown
     * as current in the header. The second's address is not an IP, so a speed test leaves it at
     * N/A.
     */
    private static final String[][] NODES = {
            {"us", "United States", "127.0.0.2"}, {"de", "Nowhere", "-none"},
            {"gb", "United Kingdom", "127.0.0.3"}, {"jp", "Japan", "127.0.0.4"}};

    @BeforeClass
    public static void installKeyStore() {
        TestHost.beforeApp();
    }

    @Before
    public void putNodes() {
        // The cache is cast to CopyOnWriteArrayList so it can be cleared and refilled in place.
        CopyOnWriteArrayList<ProbeNodesBean> nodes = (CopyOnWriteArrayList<ProbeNodesBean>) AdCache.getInstance().nodes;
        nodes.clear();
        for (String[] n : NODES) {
            // Gson reads this single-quoted, unquoted-key JSON leniently, and the empty speed is
            // what the rows show as N/A.
            nodes.add(new Gson().fromJson("{enSimpleName:'" + n[0] + "',appellationNames:{en:'" + n[1]
                    + "'},zoneAddress:'" + n[2] + "',speed:''}", ProbeNodesBean.class));
        }
    }

    @After
    public void clearPrefs() {
        // Clears every pref, so a history entry or connected flag set by one test does not leak
        // into the next.
        PrefsUtil.getPrefs().edit().clear().commit();
    }

    /**
     * Any key other than the speed-test key, such as "none", opens the list without starting a
     * test.
     */
    private ProbeServerListActivity open(String extraKey, int extra) {
        Intent intent = new Intent(AdCache.getInstance().context, ProbeServerListActivity.class).putExtra(extraKey, extra);
        return Robolectric.buildActivity(ProbeServerListActivity.class, intent).setup().get();
    }

    private static ProbeAllFragment allTab(ProbeServerListActivity activity) {
        ProbeNoScrollViewPager pager = activity.findViewById(R.id.probe_server_viewpager);
        // Page 0 of the pager is the All tab.
        return (ProbeAllFragment) ((ProbeFragmentPagerAdapter<?>) pager.getAdapter()).getFragment(0);
    }

    /** "name speed" of each row shown by the tab's list. */
    private static List<String> rows(View tab) {
        // Pending main-looper work runs first so the adapter holds its latest data. The list is
        // then measured and laid out at a fixed 480 by 2000 px, because rows exist as child views
        // only once laid out, and only those children are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = tab.findViewById(R.id.probe_server_list_all_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) row.findViewById(R.id.probe_server_current_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.probe_server_current_speed)).getText());
        }
        return texts;
    }

    /**
     * findViewById on the tab root returns the header's name and speed views for the current node,
     * not those of a list row.
     */
    private static String header(View tab) {
        return ((TextView) tab.findViewById(R.id.probe_server_current_name)).getText() + " "
                + ((TextView) tab.findViewById(R.id.probe_server_current_speed)).getText();
    }

    @Test
    public void allTabShowsTheCurrentNodeInTheHeaderAndTheOthersBelow() {
        ProbeAllFragment all = allTab(open("none", 0));
        // United States is the first node and shows as current in the header. The list holds the
        // other three in NODES order.
        assertEquals("United States N/A", header(all.rootView));
        assertEquals(Arrays.asList("Nowhere N/A", "United Kingdom N/A", "Japan N/A"), rows(all.rootView));
    }

    @Test
    public void speedTestPingsEveryNodeAndSortPutsMeasuredRowsFirst() throws Exception {
        // the menu's speed-test entry opens the list with extra 1023
        ProbeServerListActivity activity = open(ConstantUtils.PROBE_JUMP_SERVER_LIST_SPEED_TEST_KEY, 1023);
        View animation = activity.findViewById(R.id.anim_speed_test_view);
        assertEquals(View.VISIBLE, animation.getVisibility());
        ProbeAllFragment all = allTab(activity);
        // Waits up to 100 × 50 ms = 5 s of real time for all four nodes to be queued in
        // pendingServers, then lets 3000 ms of work finish the results.
        for (int i = 0; i < 100 && all.pendingServers.size() < NODES.length; i++) {
            Thread.sleep(50);
        }
        TestHost.run(3000);
        assertEquals(View.GONE, animation.getVisibility());
        assertTrue(header(all.rootView), header(all.rootView).matches("United States \\d+ms"));
        List<String> rows = rows(all.rootView);
        assertEquals(rows.toString(), 3, rows.size());
        assertTrue(rows.contains("Nowhere N/A"));

        // unsorted order: the unmeasured row first
        all.serverItems.sort(Comparator.comparing(b -> !TextUtils.isEmpty(b.getSpeed())));
        activity.findViewById(R.id.server_list_sort).performClick();
        rows = rows(all.rootView);
        // After sorting, the two measured rows come first in either order, and Nowhere is last.
        assertTrue(rows.toString(), rows.get(0).matches("(United Kingdom|Japan) \\d+ms"));
        assertTrue(rows.toString(), rows.get(1).matches("(United Kingdom|Japan) \\d+ms"));
        assertEquals("Nowhere N/A", rows.get(2));
    }

    @Test
    public void choosingARowOpensHomeWithThatNodeAndKeepsItInHistory() {
        ProbeServerListActivity activity = open("none", 0);
        ProbeAllFragment all = allTab(activity);
        // rows() is called here only to lay out the list. Row 1 is United Kingdom, since the list
        // reads Nowhere, United Kingdom, Japan.
        rows(all.rootView);
        RecyclerView list = all.rootView.findViewById(R.id.probe_server_list_all_view);
        list.getChildAt(1).performClick();

        Intent home = shadowOf(activity).getNextStartedActivity();
        // The click may start other activities too, so intents are skipped until one for
        // MainActivity appears.
        while (home != null && !MainActivity.class.getName().equals(home.getComponent().getClassName())) {
            home = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(116, home.getIntExtra(ConstantUtils.PROBE_REPORT_JUMP_MAIN_KEY, 0));
        assertEquals("127.0.0.3", home.getStringExtra(ConstantUtils.PROBE_JUMP_SERVER_LIST_TO_MAIN_KEY));
        assertTrue(activity.isFinishing());

        // A new list's History tab, page 1, now shows the chosen node.
        ProbeServerListActivity again = open("none", 0);
        ProbeNoScrollViewPager pager = again.findViewById(R.id.probe_server_viewpager);
        again.findViewById(R.id.probe_server_list_history).performClick();
        View history = ((ProbeFragmentPagerAdapter<?>) pager.getAdapter()).getFragment(1).getView();
        assertEquals(Arrays.asList("United Kingdom N/A"), rows(history));
    }

    @Test
    public void historySpeedTestWithNoNodesLeavesNoOldRows() {
        // History is keyed by IP in prefs, so this pref alone puts United Kingdom in the History
        // tab.
        PrefsUtil.putValue("127.0.0.3", true);
        ProbeServerListActivity activity = open("none", 0);
        ProbeNoScrollViewPager pager = activity.findViewById(R.id.probe_server_viewpager);
        activity.findViewById(R.id.probe_server_list_history).performClick();
        View history = ((ProbeFragmentPagerAdapter<?>) pager.getAdapter()).getFragment(1).getView();
        assertEquals(Arrays.asList("United Kingdom N/A"), rows(history));

        // the node list is empty when the test starts, so no ping result arrives
        ((List<?>) AdCache.getInstance().nodes).clear();
        // With the cache emptied, no ping result arrives. After the speed test the History tab
        // must show neither the old row nor the tv_all_nodes view.
        activity.findViewById(R.id.server_list_speed_test).performClick();
        TestHost.run(3000);
        assertEquals(View.GONE, history.findViewById(R.id.tv_all_nodes).getVisibility());
        assertEquals(new ArrayList<String>(), rows(history));
    }

    @Test
    public void whenConnectedTheSpeedTestAsksBeforeStoppingTheVpn() {
        // The connected pref makes the speed test ask first. The bound OpenVPNService is replaced
        // by a stub whose stopVPN only records the call.
        PrefsUtil.putValue(ConstantUtils.SP_VPN_CONNECTED_STATUS, true);
        boolean[] stopped = {false};
        Context app = AdCache.getInstance().context;
        shadowOf((Application) app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class),
                new IOpenVPNServiceInternal.Stub() {
                    @Override
                    public boolean stopVPN(boolean replaceConnection) {
                        // The assignment sets the flag and also returns true as the call's result.
                        return stopped[0] = true;
                    }
                });
        ProbeServerListActivity activity = open("none", 0);
        View animation = activity.findViewById(R.id.anim_speed_test_view);
        activity.findViewById(R.id.server_list_speed_test).performClick();

        // Until the dialog is confirmed, the animation stays hidden and stopVPN is not called.
        // Confirming stops the VPN and starts the animation.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.probe_dialog_speed_test_content),
                ((TextView) dialog.findViewById(R.id.tv_ui_title)).getText().toString());
        assertEquals(View.GONE, animation.getVisibility());
        assertFalse(stopped[0]);
        dialog.findViewById(R.id.btn_ui_sure).performClick();
        assertTrue(stopped[0]);
        assertEquals(View.VISIBLE, animation.getVisibility());
    }
}
