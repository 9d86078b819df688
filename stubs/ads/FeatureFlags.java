// Stand-in for Google Mobile Ads start-up internals (not served here): only what ProbeApplication calls.
package ads;

/**
 * Stand-in for the start-up internals of Google Mobile Ads (MobileAds.initialize), which no registry
 * here serves and which is not rebuilt: only the members that ProbeApplication calls, doing the plain
 * thing (a one-time initialisation flag, an init on the calling thread or an executor). It loads no ads
 * and reaches no server.
 * The SDK's feature flags with their default values (both off, so initialisation runs on the calling
 * thread).
 */
public final class FeatureFlags {

    public static final Flag INIT_ON_BG_THREAD = new Flag(false);
    public static final Flag INIT_ON_EXECUTOR = new Flag(false);

    public static final class Flag {
        private final Object defaultValue;

        public Flag(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Object value() {
            return defaultValue;
        }
    }
}
