// Stand-in for an ad SDK's mediation parameter type, used only as a constructor parameter type of
// com.google.android.gms.ads.mediation.MediationNativeAdConfiguration. Holds nothing.
package chacha;

public class ChachaParams {
}
