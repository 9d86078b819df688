/*
 * Checks the warm start: when MainActivity returns to the foreground the app sets a hot-start flag
 * and opens HotActivity, which shows a cached interstitial and finishes. The first test checks
 * that a splash started while home is in the background triggers no HotActivity, while home coming
 * back does. The second fills AdCache by hand with an app config and one interstitial slot, loads
 * the ad in advance, sets the flag, then checks that HotActivity uses up the slot's daily show,
 * clears the flag and finishes.
 */
package com.mirizo.probemaster.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.ads.InterstitialAdUtils;
import app.ads.core.AdCache;
import app.ads.core.PrefsUtil;
import app.ads.core.ProbeAdShowManager;
import backend.BackendServer;

import com.google.gson.Gson;
import com.mirizo.probemaster.TestHost;
import com.mirizo.probemaster.data.ProbeAdListBean;
import com.mirizo.probemaster.data.ProbeAppConfigAdBean;
import com.mirizo.probemaster.utils.ConstantUtils;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The warm start: coming back to the foreground opens HotActivity, which shows a cached interstitial. */
@RunWith(RobolectricTestRunner.class)
public class HotActivityTest {

    private BackendServer backend;

    @BeforeClass
    public static void beforeApp() {
        TestHost.beforeApp();
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void aSplashStartedFromTheBackgroundOpensNoHotActivityAndAReturnHomeDoes() throws Exception {
        backend = TestHost.startBackend();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // A fresh home screen starts nothing by itself, so any later start comes from the return
        // to the foreground.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        // Puts home in the background; restart().resume() below brings it back.
        home.pause().stop();

        // The launcher icon tapped while the app is in the background: the cold splash starts.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), GuideActivity.class);
        ActivityController<GuideActivity> splash = Robolectric.buildActivity(GuideActivity.class, launcher).setup();
        // The splash's own start must not set the hot-start flag.
        assertFalse(PrefsUtil.getBoolean(ConstantUtils.SP_PROBE_REPORT_HOT_START, false));
        // Pops every intent the splash has started so far; none of them may name HotActivity.
        for (Intent next; (next = shadowOf(splash.get()).getNextStartedActivity()) != null; ) {
            assertNotEquals(HotActivity.class.getName(), next.getComponent().getClassName());
        }
        splash.pause().stop();

        home.restart().resume();
        // Only home's return to the foreground sets the flag and starts HotActivity.
        assertTrue(PrefsUtil.getBoolean(ConstantUtils.SP_PROBE_REPORT_HOT_START, false));
        assertEquals(HotActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void showsACachedInterstitialCountsTheShowAndFinishes() throws Exception {
        backend = TestHost.startBackend();
        AdCache cache = AdCache.getInstance();
        cache.setInterstitialAd(null);
        cache.setInterstitialPool(null);
        // Clearing the singleton makes getInstance build a fresh one, with no ad loaded by another
        // test.
        InterstitialAdUtils.instance = null;
        ((List<ProbeAppConfigAdBean>) cache.appConfigs).clear();
        ((List<ProbeAppConfigAdBean>) cache.appConfigs).add(new Gson().fromJson(
                "{\"userDailyMaximalAdsExpressData\":\"100\",\"userQuotidianTopAdsSlapFigure\":\"100\"}", ProbeAppConfigAdBean.class));
        // Slot "1" (the warm start's) may show once a day.
        ProbeAdListBean slot = new Gson().fromJson("{\"adsense\":\"1\",\"advId\":\"unit-1\",\"showStatus\":\"1\",\"totalCount\":\"1\","
                + "\"pressAmount\":\"5\",\"infoMold\":\"admob\",\"style\":\"inter\"}", ProbeAdListBean.class);
        ((Map<String, ProbeAdListBean>) cache.cacheMap).put("1", slot);
        // Loads the interstitial ahead of time; the 1 s of looper time lets the load finish before
        // HotActivity looks for a cached ad.
        InterstitialAdUtils.getInstance().loadInterstitialAd(RuntimeEnvironment.getApplication(), slot, false, null);
        TestHost.run(1000);
        // HotActivity only acts when this flag is set and is expected to clear it after showing,
        // which the last assert checks.
        PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_HOT_START, true);

        HotActivity hot = Robolectric.buildActivity(HotActivity.class).setup().get();
        // 3 s of looper time lets the ad show, close and the activity finish.
        TestHost.run(3000);

        assertTrue(hot.isFinishing());
        assertFalse("the show used slot 1's one show a day", ProbeAdShowManager.getInstance().isShowAdAndAddShowOrClickNum("1"));
        // Read with a default of true, so the assert proves false was actually written, not just
        // that the flag is absent.
        assertFalse(PrefsUtil.getBoolean(ConstantUtils.SP_PROBE_REPORT_HOT_START, true));
    }
}
