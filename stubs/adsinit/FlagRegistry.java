// Stand-in for Google Mobile Ads start-up internals (not served here): only what ProbeApplication calls.
package adsinit;

import ads.FeatureFlags;

/**
 * Stand-in for the start-up internals of Google Mobile Ads (MobileAds.initialize), which no registry
 * here serves and which is not rebuilt: only the members that ProbeApplication calls, doing the plain
 * thing (a one-time initialisation flag, an init on the calling thread or an executor). It loads no ads
 * and reaches no server.
 * Reads the value of a stored flag (its default: nothing is stored).
 */
public final class FlagRegistry {

    public static final FlagRegistry INSTANCE = new FlagRegistry();

    public final Reader reader = new Reader();

    public static final class Reader {
        public Object get(FeatureFlags.Flag flag) {
            return flag.value();
        }
    }
}
