// Stand-in for Google Mobile Ads start-up internals (not served here): only what ProbeApplication calls.
package ads;

import android.util.Log;

/**
 * Stand-in for the start-up internals of Google Mobile Ads (MobileAds.initialize), which no registry
 * here serves and which is not rebuilt: only the members that ProbeApplication calls, doing the plain
 * thing (a one-time initialisation flag, an init on the calling thread or an executor). It loads no ads
 * and reaches no server.
 * The SDK's log.
 */
public final class AdLog {

    private static final String TAG = "Ads";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
