/*
 * Receives the outcome of an interstitial ad load for the activity. It stores the ad, or null on
 * failure, and shows the ad on success. Unless isDisContinue is set, it also posts message 10086
 * to the activity's handler.
 */
package com.mirizo.probemaster.ui.activity;

import android.util.Log;

import com.mirizo.probemaster.data.ProbeInterstitialAdBean;

import listener.InterstitialLoadListener;

import adsdk.LoadAdError;

class InterstitialResultListener implements InterstitialLoadListener {

    public final boolean val$isDisContinue;
    public final MainActivity this$0;

    public InterstitialResultListener(MainActivity mainActivity, boolean isDisContinue) {
        this.this$0 = mainActivity;
        this.val$isDisContinue = isDisContinue;
    }

    @Override
    public void onFailed(LoadAdError loadAdError) {
        Log.i("MainActivity", "ADSHOW  onInterstitialAdFail :: " + loadAdError.message);
        // Clearing the stored ad sends later null checks on the interstitial, such as the one in
        // DisconnectEndTask, down the no-ad path.
        MainActivity.setInterstitialAd(this.this$0, null);
        // Removing the message before sending it keeps at most one 10086 message queued, so
        // repeated results do not stack up.
        if (MainActivity.getHandler(this.this$0) != null && !this.val$isDisContinue) {
            MainActivity.getHandler(this.this$0).removeMessages(10086);
            MainActivity.getHandler(this.this$0).sendEmptyMessage(10086);
        }
    }

    @Override
    public void onLoaded(ProbeInterstitialAdBean probeInterstitialAdBean, boolean currentConn) {
        Log.i("MainActivity", "ADSHOW  onInterstitialAdSuccess.");
        MainActivity.setInterstitialAd(this.this$0, probeInterstitialAdBean.getInterstitialAd());
        MainActivity mainActivity = this.this$0;
        mainActivity.showInterstitialAd(mainActivity, currentConn, probeInterstitialAdBean, this.val$isDisContinue);
        if (MainActivity.getHandler(this.this$0) != null && !this.val$isDisContinue) {
            MainActivity.getHandler(this.this$0).removeMessages(10086);
            MainActivity.getHandler(this.this$0).sendEmptyMessage(10086);
        }
    }
}
