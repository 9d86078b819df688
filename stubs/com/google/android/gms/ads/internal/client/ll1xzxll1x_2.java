// Stand-in for Google Mobile Ads start-up internals (not served here): a one-time initialised flag.
package com.google.android.gms.ads.internal.client;

import android.content.Context;

/**
 * Stand-in for the start-up internals of Google Mobile Ads (MobileAds.initialize), which no registry
 * here serves and which is not rebuilt: only the members that ProbeApplication calls, doing the plain
 * thing (a one-time initialisation flag, an init on the calling thread or an executor). It loads no ads
 * and reaches no server.
 * The SDK's one initialisation manager: xl1xxz1z is the lock of the two flags, l1xzzxzlx1 the lock of
 * the setup calls, ll1xzxll1x means "initialising", zz1ll "initialised", lxlzl11 the settings manager.
 */
public class ll1xzxll1x_2 {

    private static final ll1xzxll1x_2 INSTANCE = new ll1xzxll1x_2();

    public final Object xl1xxz1z = new Object();
    public final Object l1xzzxzlx1 = new Object();
    public boolean ll1xzxll1x;
    public boolean zz1ll;
    public SettingManager lxlzl11;

    public static ll1xzxll1x_2 ll1lz() {
        return INSTANCE;
    }

    /** Creates the settings manager for the application, once. */
    public void xl1xxz1z(Context context) {
        if (lxlzl11 == null) {
            lxlzl11 = new SettingManager(context.getApplicationContext());
        }
    }

    /** Initialises on the calling thread: the settings manager reports completion to its callbacks. */
    public void zz1ll(Context context) {
        xl1xxz1z(context);
        lxlzl11.initialize();
    }
}
