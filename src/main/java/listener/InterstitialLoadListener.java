package listener;

import com.mirizo.probemaster.data.ProbeInterstitialAdBean;

import adsdk.LoadAdError;

/**
 * Result of InterstitialAdUtils.loadInterstitialAd: the loaded ad bean and whether it was loaded
 * for the cache slot, or the load error.
 */
public interface InterstitialLoadListener {
    /**
     * MainActivity's InterstitialResultListener names the second argument currentConn and hands it
     * to showInterstitialAd.
     */
    void onLoaded(ProbeInterstitialAdBean interstitialAdBean, boolean isCacheAd);
    void onFailed(LoadAdError loadAdError);
}
