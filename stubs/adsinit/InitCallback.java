// Stand-in for Google Mobile Ads start-up internals (not served here): only what ProbeApplication calls.
package adsinit;

import com.google.android.gms.ads.internal.client.ll1xzxll1x_2;

/**
 * Stand-in for the start-up internals of Google Mobile Ads (MobileAds.initialize), which no registry
 * here serves and which is not rebuilt: only the members that ProbeApplication calls, doing the plain
 * thing (a one-time initialisation flag, an init on the calling thread or an executor). It loads no ads
 * and reaches no server.
 * Marks the manager initialised when the settings manager reports completion.
 */
public class InitCallback {

    private final ll1xzxll1x_2 manager;

    public InitCallback(ll1xzxll1x_2 manager) {
        this.manager = manager;
    }

    public void onInitialized() {
        synchronized (manager.xl1xxz1z) {
            manager.ll1xzxll1x = false;
            manager.zz1ll = true;
        }
    }
}
