// Stand-in for the Google Mobile Ads SDK's AdValue (not served here): the revenue of one paid event.
// The stand-in computes it from the ad unit id; no real revenue is earned.
package adsdk;

public class AdValue {
    public static final int PRECISION_ESTIMATED = 1;

    public final long valueMicros;
    public final String currencyCode;
    public final int precisionType;

    public AdValue(long valueMicros, String currencyCode, int precisionType) {
        this.valueMicros = valueMicros;
        this.currencyCode = currencyCode;
        this.precisionType = precisionType;
    }

    /** Between 1000 and 50999 micros (0.001 to 0.051 USD), fixed for one ad unit id. */
    static AdValue forUnit(String adUnitId) {
        // The SDK reports the served ad's revenue. Here the unit id fixes it.
        return new AdValue(1000 + Math.floorMod(adUnitId.hashCode(), 50000), "USD", PRECISION_ESTIMATED);
    }

    public static void report(OnPaidEventListener listener, String adUnitId) {
        if (listener != null) listener.onPaidEvent(forUnit(adUnitId));
    }
}
