// Stand-in for the Google Mobile Ads SDK's full-screen content callback (not served here).
package adsdk;

public abstract class InterstitialAdCallback {
    public void onAdShowed() {}
    public void onAdDismissed() {}
    public void onAdFailedToShow(AdLoadError adError) {}
    public void onAdClicked() {}
}
