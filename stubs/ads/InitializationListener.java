// Stand-in for Google Mobile Ads start-up internals (not served here): only what ProbeApplication calls.
package ads;

/**
 * Stand-in for the start-up internals of Google Mobile Ads (MobileAds.initialize), which no registry
 * here serves and which is not rebuilt: only the members that ProbeApplication calls, doing the plain
 * thing (a one-time initialisation flag, an init on the calling thread or an executor). It loads no ads
 * and reaches no server.
 * Listener of the SDK's initialisation: it logs the completion.
 */
public class InitializationListener {

    public void onInitializationComplete() {
        AdLog.info("Initialization complete");
    }
}
