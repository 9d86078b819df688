// Stand-in for the Google Mobile Ads SDK's NativeAdView (not served here): a FrameLayout that holds
// the asset views. setNativeAd records the ad's impression and routes call-to-action clicks to it.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import nativead.NativeAd;

public class NativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View iconView, headlineView, callToActionView, bodyView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        if (callToActionView != null) callToActionView.setOnClickListener(v -> nativeAd.performClick());
        // This counts the impression at once; the SDK counts it once the ad is on screen.
        nativeAd.recordImpression();
    }

    public void setMediaView(MediaView mediaView) { this.mediaView = mediaView; }
    public MediaView getMediaView() { return mediaView; }
    public void setIconView(View view) { iconView = view; }
    public View getIconView() { return iconView; }
    public void setHeadlineView(View view) { headlineView = view; }
    public View getHeadlineView() { return headlineView; }
    public void setCallToActionView(View view) { callToActionView = view; }
    public View getCallToActionView() { return callToActionView; }
    public void setBodyView(View view) { bodyView = view; }
    public View getBodyView() { return bodyView; }
}
