/*
 * Handles native ad results for the activity's main ad slot. Load results are applied only while
 * the activity's refresh flag is set. On a load failure it falls back first to the cached
 * connected ad, then to the plain cached ad, and hides the slot if neither exists. A click is
 * handled once: it clears the slot, marks the native click and reports it along with the cached
 * entry under key "5".
 */
package com.mirizo.probemaster.ui.activity;

import android.util.Log;
import android.view.View;

import com.mirizo.probemaster.data.ProbeAdListBean;
import com.mirizo.probemaster.data.ProbeNativeAdBean;

import java.util.Map;

import app.ads.NativeAdUtils;

import app.ads.core.AdCache;
import app.ads.core.LogUtils;
import app.ads.core.ProbeAdShowManager;
import app.ads.core.ProbeMasterHttpManager;

class NativeAdResultListener implements NativeAdUtils.NativeAdListener {

    /**
     * This flag is passed unchanged to setNativeAdView with whichever ad is chosen.
     */
    public final boolean val$isShowAd;
    public final MainActivity this$0;

    public NativeAdResultListener(final MainActivity this$0, final boolean val$isShowAd) {
        this.this$0 = this$0;
        this.val$isShowAd = val$isShowAd;
    }


    @Override
    public void onAdLoaded(ProbeNativeAdBean probeNativeAdBean, boolean currentConn) {
        Log.i("MainActivity", "ADSHOW  onNativeAdSuccess . isRefresh :: " + MainActivity.isRefresh(this.this$0));
        // When refresh is off, the loaded ad is discarded and the view is left as it is.
        if (!MainActivity.isRefresh(this.this$0)) {
            return;
        }
        this.this$0.setNativeAdView(probeNativeAdBean, currentConn, this.val$isShowAd);
    }

    @Override
    public void onAdFailed(String error) {
        LogUtils.logInfo("ADSHOW  onNativeAdFail .", error, "MainActivity");
        if (!MainActivity.isRefresh(this.this$0)) {
            return;
        }
        final ProbeNativeAdBean nativeCache = AdCache.getInstance().getNativeCache();
        // This is the default for the plain-cache fallback; only an ad from getNativeCache is
        // shown with currentConn true. For example, with no cache entry but a plain ad, the call
        // becomes setNativeAdView(ad, false, isShowAd).
        boolean currentConn = false;
        MainActivity mainActivity = null;
        ProbeNativeAdBean probeNativeAdBean = null;
        if (nativeCache != null) {
            Log.i("MainActivity", "ADSHOW  onNativeAdFail . connectedNative");
            probeNativeAdBean = nativeCache;
            mainActivity = this.this$0;
            currentConn = true;
        }
        else {
            final ProbeNativeAdBean nativeAd = AdCache.getInstance().getNativeAd();
            if (nativeAd == null) {
                Log.i("MainActivity", "ADSHOW  onNativeAdFail . null");
                // With no ad at all, the slot is emptied and hidden and refresh
                // is cleared, so later results for this request are ignored.
                if (MainActivity.getMainNativeAdFra(this.this$0) != null) {
                    MainActivity.getMainNativeAdFra(this.this$0).removeAllViews();
                    MainActivity.getMainNativeAdFra(this.this$0).setVisibility(View.GONE);
                    this.this$0.hideSkeletonScreen();
                }
                MainActivity.setRefresh(this.this$0, false);
                return;
            }
            Log.i("MainActivity", "ADSHOW  onNativeAdFail . notConnNative");
            probeNativeAdBean = nativeAd;
            mainActivity = this.this$0;
        }
        mainActivity.setNativeAdView(probeNativeAdBean, currentConn, this.val$isShowAd);
    }

    @Override
    public void onAdClicked(ProbeAdListBean probeAdListBean) {
        Log.i("MainActivity", "ADSHOW  onAdClickedCallBack .");
        // The adClicked flag makes only the first click count; later clicks return before any view
        // change or report.
        if (MainActivity.isAdClicked(this.this$0)) {
            return;
        }
        MainActivity.setAdClicked(this.this$0, true);
        if (MainActivity.getMainNativeAdFra(this.this$0) != null) {
            MainActivity.getMainNativeAdFra(this.this$0).removeAllViews();
            MainActivity.getMainNativeAdFra(this.this$0).setVisibility(View.GONE);
        }
        MainActivity.setNativeClick(this.this$0, true);
        // The cache map is read as a raw Map, and its entry under "5" is cast to ProbeAdListBean
        // and sent alongside the clicked ad.
        Map cacheMap = (Map) AdCache.getInstance().cacheMap;
        ProbeMasterHttpManager.logAdClick(this.this$0, MainActivity.getProbeCurrentNodesBean(this.this$0).getStrNo(), MainActivity.getMachineNum(this.this$0), probeAdListBean, (ProbeAdListBean) cacheMap.get("5"));
        ProbeAdShowManager.getInstance().setFillClickNum("5");
    }

    /**
     * Nothing is done when a load is already running.
     */
    @Override
    public void onAdAlreadyLoading() {

    }
}
