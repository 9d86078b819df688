// Stand-in for the Google Mobile Ads SDK's native ad and its loader (not served here). load() "loads"
// an ad for any non-empty unit id after a short delay on the main thread, with a headline, body,
// call-to-action and a solid-colour icon made from the unit id, and fails with a message for an empty
// id. NativeAdView.setNativeAd records the impression (a paid event, value computed from the unit
// id); a click on the call-to-action view reports onAdClicked. No network, no real creatives.
package nativead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import adsdk.AdEventListener;
import adsdk.AdValue;
import adsdk.LoadAdError;
import adsdk.OnPaidEventListener;
import image.NativeAdImage;

public class NativeAd {
    public static final long LOAD_DELAY_MS = 500;

    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public final String adUnitId;
    private final NativeAdImage icon;
    private final AdEventListener eventListener;
    private OnPaidEventListener paidListener;
    private boolean impressionRecorded;

    NativeAd(String adUnitId, AdEventListener eventListener) {
        this.adUnitId = adUnitId;
        this.eventListener = eventListener;
        int rgb = adUnitId.hashCode() & 0x7F7F7F;
        this.icon = new NativeAdImage(new ColorDrawable(Color.rgb(0x40 + (rgb >> 16), 0x40 + ((rgb >> 8) & 0x7F), 0x40 + (rgb & 0x7F))));
    }

    public static void load(Context context, String adUnitId, NativeAdLoadedListener loadedListener, AdEventListener eventListener) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (eventListener != null) eventListener.onAdFailedToLoad(new LoadAdError(1, "Invalid request: empty ad unit id"));
            } else {
                loadedListener.onNativeAdLoaded(new NativeAd(adUnitId, eventListener));
            }
        }, LOAD_DELAY_MS);
    }

    public String getHeadline() {
        return "Test ad " + adUnitId;
    }

    public String getBody() {
        return "A stand-in native ad for unit " + adUnitId + ".";
    }

    public String getCallToAction() {
        return "Open " + adUnitId;
    }

    public NativeAdImage getIcon() {
        return icon;
    }

    /**
     * Gives the icon's drawable, where the SDK returns a MediaContent object.
     */
    public Drawable getMediaContent() {
        return icon.drawable;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    /** Called when the ad is put on screen: the first time, it reports its paid event. */
    public void recordImpression() {
        if (impressionRecorded) return;
        impressionRecorded = true;
        AdValue.report(paidListener, adUnitId);
    }

    public void performClick() {
        if (eventListener != null) eventListener.onAdClicked();
    }
}
