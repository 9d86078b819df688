/*
 * Drives GuideActivity, the launcher splash, against a local BackendServer and checks which screen
 * it opens next. Each test starts the backend and empties the shared AdCache (nodes, slot map, app
 * configs, interstitials) so no earlier test's data leaks in. launch() then starts the splash,
 * runs the looper for 11 s until it finishes, and returns the intent it sent. The tests cover a
 * first launch that opens privacy with nodes pinged and config loaded, accepting privacy leading
 * to MainActivity and later launches skipping privacy, and stored tokens refused by the backend
 * being replaced before the fetches succeed.
 */
package com.mirizo.probemaster.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import app.ads.core.AdCache;
import app.ads.core.PrefsUtil;
import backend.BackendServer;

import com.mirizo.probemaster.TestHost;
import com.mirizo.probemaster.data.ProbeNodesBean;
import com.mirizo.probemaster.utils.ConstantUtils;
import com.yana.probemaster.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: splash with its fetches, then privacy on the first launch and home afterwards. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    private BackendServer backend;

    @BeforeClass
    public static void beforeApp() {
        TestHost.beforeApp();
    }

    @Before
    public void setUp() throws Exception {
        backend = TestHost.startBackend();
        // AdCache is a singleton shared by every test in the run; clearing it makes the node and
        // slot assertions depend only on this test's launch.
        AdCache cache = AdCache.getInstance();
        ((List<?>) cache.nodes).clear();
        ((Map<?, ?>) cache.cacheMap).clear();
        ((List<?>) cache.appConfigs).clear();
        cache.setInterstitialAd(null);
        cache.setInterstitialPool(null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Launches the splash as the launcher does, lets it run out and returns the screen it opened. */
    private Intent launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), GuideActivity.class);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launcher).setup().get();
        // 11 s of looper time in 100 ms steps with short real sleeps, so HTTP and ping threads can
        // post back; the splash must have finished by then.
        TestHost.run(11000);
        assertTrue(guide.isFinishing());
        // The next started activity is the screen the splash chose to open.
        return shadowOf(guide).getNextStartedActivity();
    }

    @Test
    public void firstLaunchFetchesAndPingsNodesLoadsAdsAndConfigAndOpensPrivacy() {
        assertEquals(PrivacyActivity.class.getName(), launch().getComponent().getClassName());

        ArrayList<ProbeNodesBean> nodes = AdCache.getInstance().getNodes();
        // Node count and order follow the backend's data; the first node is expected to be "us"
        // with machine "m-us-1".
        assertEquals(3, nodes.size());
        assertEquals("us", nodes.get(0).getEnSimpleName());
        assertEquals("m-us-1", nodes.get(0).getMachineNum());
        for (ProbeNodesBean node : nodes) {
            // A node's speed is filled only once its ping has completed, so an empty string means
            // that node was never pinged.
            assertFalse("pinged " + node.getZoneAddress(), node.getSpeed().isEmpty());
        }
        // Slot "0" in cacheMap shows the ad slot fetch completed and was cached.
        assertTrue(((Map<?, ?>) AdCache.getInstance().cacheMap).containsKey("0"));
        assertEquals(1, ((List<?>) AdCache.getInstance().appConfigs).size());
        // The backend records each reported event; at least one must be titled save_user.
        assertTrue(backend.logs.stream().anyMatch(log -> "save_user".equals(log.get("happeningTitle").getAsString())));
    }

    @Test
    public void acceptingPrivacyOpensHomeAndARelaunchSkipsPrivacy() {
        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class, launch()).setup().get();
        // A full down and up pair of Back events is sent; the screen must stay open, so Back
        // cannot skip the consent.
        privacy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        privacy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse("Back is swallowed", privacy.isFinishing());
        privacy.findViewById(R.id.privacy_policy_btn).performClick();

        assertTrue(privacy.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        // Read with a default of true, so the assert proves accepting actually wrote false for the
        // first-open flag.
        assertFalse(PrefsUtil.getBoolean(ConstantUtils.SP_FIRST_OPEN_APP_KEY, true));
        // Reset to false so the next assert can tell that the second launch set the flag again by
        // showing the start interstitial.
        PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, false);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        assertTrue("the start interstitial was shown", PrefsUtil.getBoolean(ConstantUtils.SP_PROBE_REPORT_NATIVE_AD, false));
    }

    @Test
    public void aRefusedTokenIsReplacedAndTheRequestsRetried() {
        // A token time of 0 makes the stored token look old, unlike the next test, which stamps it
        // with the current time.
        PrefsUtil.putValue(ConstantUtils.SP_PROBE_MASTER_TOKEN_KEY, "expired");
        PrefsUtil.putValue(ConstantUtils.SP_PROBE_MASTER_TOKEN_TIME_KEY, 0L);
        launch();

        String token = PrefsUtil.getString(ConstantUtils.SP_PROBE_MASTER_TOKEN_KEY, "");
        // The stored token must have changed and must be one the backend actually issued.
        assertNotEquals("expired", token);
        assertTrue(backend.tokens.contains(token));
        assertEquals(3, AdCache.getInstance().getNodes().size());
        assertTrue(((Map<?, ?>) AdCache.getInstance().cacheMap).containsKey("0"));
    }

    @Test
    public void aTokenRefusedWithinTheHourIsReplacedBeforeTheRequestsAreRetried() {
        PrefsUtil.putValue(ConstantUtils.SP_PROBE_MASTER_TOKEN_KEY, "revoked");
        // Stamped with the current time, so the token looks fresh; the launch must still recover
        // when the backend refuses it.
        PrefsUtil.putValue(ConstantUtils.SP_PROBE_MASTER_TOKEN_TIME_KEY, System.currentTimeMillis());
        launch();

        assertTrue(backend.tokens.contains(PrefsUtil.getString(ConstantUtils.SP_PROBE_MASTER_TOKEN_KEY, "")));
        // Nodes, the ad slot and the config all load after the token is replaced, so each of those
        // requests was retried successfully.
        assertEquals("m-us-1", AdCache.getInstance().getNodes().get(0).getMachineNum());
        assertTrue(((Map<?, ?>) AdCache.getInstance().cacheMap).containsKey("0"));
        assertEquals(1, ((List<?>) AdCache.getInstance().appConfigs).size());
    }
}
