// Stand-in for the Google Mobile Ads SDK's interstitial load callback (not served here).
package interstitial;

import adsdk.LoadAdError;

public abstract class InterstitialLoadCallback {
    /**
     * Takes an Object, where the SDK's load callback receives an InterstitialAd.
     */
    public abstract void onAdLoaded(Object interstitialAd);
    public abstract void onAdFailedToLoad(LoadAdError loadAdError);
}
