// Stand-in for Google Mobile Ads start-up internals (not served here): only what ProbeApplication calls.
package adsinit;

import android.content.Context;

import com.google.android.gms.ads.internal.client.MobileAdsInitManager;

/**
 * Stand-in for the start-up internals of Google Mobile Ads (MobileAds.initialize), which no registry
 * here serves and which is not rebuilt: only the members that ProbeApplication calls, doing the plain
 * thing (a one-time initialisation flag, an init on the calling thread or an executor). It loads no ads
 * and reaches no server.
 * Runs the manager's initialisation on the executor that runs this task.
 */
public class BackgroundInit implements Runnable {

    private final MobileAdsInitManager manager;
    private final Context context;

    public BackgroundInit(MobileAdsInitManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        manager.initialize(context);
    }
}
