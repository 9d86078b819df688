/*
 * Robolectric test of the native ad path. A slot's ad is loaded and lands in AdCache's native
 * field, and each listener hears of the load once. Two taps on the call-to-action then give a
 * single click event and set the clicked flag in preferences.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.mirizo.probemaster.TestHost;
import com.mirizo.probemaster.data.ProbeAdListBean;
import com.mirizo.probemaster.data.ProbeNativeAdBean;
import com.mirizo.probemaster.utils.ConstantUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.ads.core.AdCache;
import app.ads.core.PrefsUtil;
import backend.BackendServer;

/** A native ad loaded through NativeAdUtils for a slot: cached, handed to both listeners, its click reported once. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdUtilsTest {

    private final List<Object> events = new ArrayList<>();
    private BackendServer backend;

    /**
     * Builds a listener that appends one tagged line per callback to events, so the final assert
     * checks which listener fired and the order of every callback.
     */
    private NativeAdUtils.NativeAdListener recorder(String name) {
        return new NativeAdUtils.NativeAdListener() {
            @Override
            public void onAdLoaded(ProbeNativeAdBean nativeAdBean, boolean isCacheAd) {
                events.add(name + " loaded");
            }

            @Override
            public void onAdFailed(String message) {
                events.add(name + " failed " + message);
            }

            @Override
            public void onAdClicked(ProbeAdListBean adsListBean) {
                events.add(name + " clicked " + adsListBean.getAdsense());
            }
        };
    }

    @BeforeClass
    public static void beforeApp() {
        TestHost.beforeApp();
    }

    @Before
    public void setUp() throws Exception {
        backend = TestHost.startBackend();
        // Clears the static instance and both native cache fields, so no ad from an earlier test
        // is left behind.
        NativeAdUtils.instance = null;
        AdCache.getInstance().setNativeAd(null);
        AdCache.getInstance().setNativeCache(null);
        // App caps of 100 shows and 100 clicks keep the app-wide limit out of the way.
        AdTestData.appCaps(100, 100);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void loadedAdIsCachedForItsSlotAndItsFirstClickIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Slot 5 allows 5 shows and 5 clicks, more than the test uses.
        ProbeAdListBean slot = AdTestData.slot("5", "unit-5", 5, 5);
        NativeAdUtils utils = NativeAdUtils.getInstance();
        // In the expected events, adLoadListener (main) hears the load before nativeListener
        // (screen), and only nativeListener hears the click.
        utils.nativeListener = recorder("screen");
        utils.adLoadListener = recorder("main");
        // With false, the ad ends up in the main native field: afterwards getNativeAd holds it and
        // getNativeCache stays null.
        utils.loadNativeAd(activity, slot, false);
        TestHost.run(1000);
        ProbeNativeAdBean cached = AdCache.getInstance().getNativeAd();
        assertSame(slot, cached.getProbeAdListBean());
        assertNull(AdCache.getInstance().getNativeCache());

        // Binding the loaded ad to a view that has a call-to-action view makes performClick on
        // that view count as an ad click.
        NativeAdView adView = new NativeAdView(activity);
        TextView callToAction = new TextView(activity);
        adView.setCallToActionView(callToAction);
        adView.setNativeAd(cached.getNativeAd());
        // Two taps yield a single "screen clicked 5" entry, so a repeat click on the same ad is
        // not reported again.
        callToAction.performClick();
        callToAction.performClick();
        assertEquals(List.of("main loaded", "screen loaded", "screen clicked 5"), events);
        // The click sets SP_PROBE_NATIVE_AD_CLICKED; the default of false makes a missing key fail
        // the assert.
        assertTrue(PrefsUtil.getBoolean(ConstantUtils.SP_PROBE_NATIVE_AD_CLICKED, false));
    }
}
