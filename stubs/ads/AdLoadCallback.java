// Stand-in for the Google Mobile Ads SDK's ad-load callback type, used only as a constructor
// parameter type of the mediation ad configuration
// (com.google.android.gms.ads.mediation.MediationBannerAdConfiguration).
// Declares no members.
package ads;

public interface AdLoadCallback {
}
