/*
 * Checks the state ProbeApplication sets up when it is created, with the device key store
 * installed beforehand. The AES key must be stored encrypted in preferences, the ad cache must
 * hold the application itself, and PrefsUtil must store and return boolean and long values. Mobile
 * ads must be initialized and the shared HTTP client built.
 */
package com.mirizo.probemaster.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ads.core.AdCache;
import app.ads.core.EncryptedPrefsHelper;
import app.ads.core.PrefsUtil;
import app.http.HttpClient;

import com.google.android.gms.ads.internal.client.MobileAdsInitManager;
import com.mirizo.probemaster.utils.ConstantUtils;

import com.mirizo.probemaster.TestHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class ProbeApplicationTest {

    @BeforeClass
    public static void installKeyStore() {
        // The device key store must exist before Robolectric creates the Application.
        TestHost.beforeApp();
    }

    @Test
    public void startStoresTheAesKeyAndSetsUpPrefsAdsAndHttp() {
        ProbeApplication app = (ProbeApplication) RuntimeEnvironment.getApplication();
        // Reads the key back through the encrypted helper; it must equal the key TestHost put into
        // ConstantUtils before the app started.
        assertEquals(ConstantUtils.PROBE_MASTER_AES_TEST_KEY, EncryptedPrefsHelper.getEncryptedString(app, ConstantUtils.SP_AES_KEY));
        // assertSame requires the cache to keep this exact Application instance, not just any
        // Context.
        assertSame(app, AdCache.getInstance().context);
        PrefsUtil.putValue(ConstantUtils.SP_PROBE_REPORT_HOT_START, true);
        PrefsUtil.putValue(ConstantUtils.SP_CONNECTED_TIME_KEY, 90000L);
        // The getter defaults (false and 0) differ from the written values, so a write that did
        // not land would fail these asserts.
        assertTrue(PrefsUtil.getBoolean(ConstantUtils.SP_PROBE_REPORT_HOT_START, false));
        assertEquals(90000L, PrefsUtil.getLong(ConstantUtils.SP_CONNECTED_TIME_KEY, 0));
        assertTrue(MobileAdsInitManager.getInstance().isInitialized);
        assertNotNull(HttpClient.Holder.INSTANCE.okHttpClient);
    }
}
