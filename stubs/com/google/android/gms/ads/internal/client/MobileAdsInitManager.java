// Stand-in for Google Mobile Ads start-up internals (not served here): a one-time initialised flag.
package com.google.android.gms.ads.internal.client;

import android.content.Context;

/**
 * Stand-in for the start-up internals of Google Mobile Ads (MobileAds.initialize), which no registry
 * here serves and which is not rebuilt: only the members that ProbeApplication calls, doing the plain
 * thing (a one-time initialisation flag, an init on the calling thread or an executor). It loads no ads
 * and reaches no server.
 * The SDK's one initialisation manager: initializationLock guards the two flags, settingManagerLock
 * the setup calls.
 */
public class MobileAdsInitManager {

    private static final MobileAdsInitManager INSTANCE = new MobileAdsInitManager();

    public final Object initializationLock = new Object();
    public final Object settingManagerLock = new Object();
    public boolean isInitializing;
    public boolean isInitialized;
    public SettingManager settingManager;

    public static MobileAdsInitManager getInstance() {
        return INSTANCE;
    }

    /** Creates the settings manager for the application, once. */
    public void createSettingManager(Context context) {
        if (settingManager == null) {
            settingManager = new SettingManager(context.getApplicationContext());
        }
    }

    /** Initialises on the calling thread: the settings manager reports completion to its callbacks. */
    public void initialize(Context context) {
        createSettingManager(context);
        settingManager.initialize();
    }
}
