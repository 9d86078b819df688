// Stand-in for the Google Mobile Ads SDK's ad-load error type, used only as a parameter type of
// the mediation load callback (com.google.android.gms.ads.mediation.MediationAdLoadCallback).
// Holds nothing.
package ads;

public class AdLoadError {
}
