// Stand-in for Google Mobile Ads start-up internals (not served here): only what ProbeApplication calls.
package ads;

import android.content.Context;

/**
 * Stand-in for the start-up internals of Google Mobile Ads (MobileAds.initialize), which no registry
 * here serves and which is not rebuilt: only the members that ProbeApplication calls, doing the plain
 * thing (a one-time initialisation flag, an init on the calling thread or an executor). It loads no ads
 * and reaches no server.
 * The SDK's settings: init keeps the application context, initFlag is the stored flag that allows
 * leaving the calling thread (off by default).
 */
public final class Settings {

    public static final FeatureFlags.Flag initFlag = new FeatureFlags.Flag(false);
    public static Context context;

    public static void init(Context context) {
        Settings.context = context.getApplicationContext();
    }
}
