// Stand-in for Google Mobile Ads start-up internals (not served here): only what ProbeApplication calls.
package ads;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the start-up internals of Google Mobile Ads (MobileAds.initialize), which no registry
 * here serves and which is not rebuilt: only the members that ProbeApplication calls, doing the plain
 * thing (a one-time initialisation flag, an init on the calling thread or an executor). It loads no ads
 * and reaches no server.
 * The SDK's two executors for initialisation off the calling thread.
 */
public final class ExecutorHolder {

    public static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();
    public static final Executor SECONDARY = Executors.newSingleThreadExecutor();
}
