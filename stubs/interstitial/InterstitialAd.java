// Stand-in for the Google Mobile Ads SDK's interstitial ad (not served here). It "loads" an ad for
// any non-empty unit id after a short delay on the main thread and fails with a message for an
// empty one. show(activity) reports shown and a paid event (value computed from the unit id), then
// dismissed; an ad shows once. It displays nothing, reaches no network and earns nothing.
package interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import adsdk.AdLoadError;
import adsdk.AdValue;
import adsdk.InterstitialAdCallback;
import adsdk.InterstitialRequest;
import adsdk.LoadAdError;
import adsdk.OnPaidEventListener;

public class InterstitialAd {
    public static final long LOAD_DELAY_MS = 500;

    public final String adUnitId;
    private InterstitialAdCallback callback;
    private OnPaidEventListener paidListener;
    private boolean shown;

    InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, InterstitialRequest request, InterstitialLoadCallback loadCallback) {
        // The context and request are not used here, unlike the SDK, which builds its ad request
        // from them.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: empty ad unit id"));
            } else {
                loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
            }
        }, LOAD_DELAY_MS);
    }

    public void setInterstitialAdCallback(InterstitialAdCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public void show(Activity activity) {
        if (shown || activity == null || activity.isFinishing()) {
            if (callback != null) callback.onAdFailedToShow(new AdLoadError(shown ? 1 : 4, shown ? "The ad has already been shown." : "No activity to show the ad in."));
            return;
        }
        shown = true;
        if (callback != null) callback.onAdShowed();
        AdValue.report(paidListener, adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onAdDismissed();
        });
    }
}
