// Stand-in for the Google Mobile Ads SDK's ad listener of a native load (not served here).
package adsdk;

public interface AdEventListener {
    void onAdFailedToLoad(AdLoadError loadAdError);
    void onAdClicked();
}
