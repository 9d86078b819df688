/*
 * Robolectric test that follows one interstitial from start to finish. It is loaded for the
 * connected slot, shown when the user backs out of the menu, and then the test checks the slot
 * caps, the revenue report and the follow-up load.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.mirizo.probemaster.TestHost;
import com.mirizo.probemaster.data.ProbeAdListBean;
import com.mirizo.probemaster.ui.activity.ProbeMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.core.AdCache;
import app.ads.core.ProbeAdShowManager;
import app.ads.core.ProbeMasterHttpManager;
import backend.BackendServer;

/** An interstitial loaded through InterstitialAdUtils, then shown on the way back from the menu. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdUtilsTest {
    private BackendServer backend;

    @BeforeClass
    public static void beforeApp() {
        TestHost.beforeApp();
    }

    @Before
    public void setUp() throws Exception {
        backend = TestHost.startBackend();
        // Resets the static instance and both cached interstitials, so the test starts with
        // nothing loaded.
        InterstitialAdUtils.instance = null;
        AdCache.getInstance().setInterstitialPool(null);
        AdCache.getInstance().setInterstitialAd(null);
        // App-wide caps of 100 shows and 100 clicks keep the app limit out of play, so only slot
        // caps matter.
        AdTestData.appCaps(100, 100);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void pooledAdIsShownOnBackCountsAgainstItsSlotAndReportsItsRevenue() {
        Application app = RuntimeEnvironment.getApplication();
        ProbeMasterHttpManager.requestToken(app);
        // Three slots: slot 3 is the one loaded, slot 2 has a show cap of 1 so a single show
        // exhausts it, and slot 1 is the one expected to be reloaded.
        ProbeAdListBean connected = AdTestData.slot("3", "unit-3", 5, 5);
        AdTestData.slot("2", "unit-2", 1, 5);
        ProbeAdListBean disconnected = AdTestData.slot("1", "unit-1", 5, 5);
        // After this load the ad must sit in the interstitial field while the cached-interstitial
        // field stays empty, as the two asserts below check.
        InterstitialAdUtils.getInstance().loadInterstitialAd(app, connected, true, null);
        TestHost.run(1000);
        assertSame(connected, AdCache.getInstance().getInterstitialAd().getProbeAdListBean());
        assertNull(AdCache.getInstance().getCachedInterstitial());

        ProbeMenuActivity menu = Robolectric.buildActivity(ProbeMenuActivity.class).setup().get();
        // Backing out of the menu is what shows the pooled ad.
        menu.onBackPressed();
        TestHost.run(1000);
        // Slot 2 allowed one show, so false means the show counted against slot 2 even though the
        // ad was loaded for slot 3.
        assertFalse("the show used up slot 2's cap", ProbeAdShowManager.getInstance().isShowAdAndAddShowOrClickNum("2"));
        // The first revenue report carries unit-3, the unit id of the slot the ad was loaded for.
        assertEquals("unit-3", backend.revenueReports.get(0).get("advertiseId"));
        // The shown ad leaves the pool; with the VPN off the menu reloads the disconnected slot.
        assertNull(AdCache.getInstance().getInterstitialAd());
        // Slot 1 is loaded into the cache field afterwards.
        assertSame(disconnected, AdCache.getInstance().getCachedInterstitial().getProbeAdListBean());
    }
}
