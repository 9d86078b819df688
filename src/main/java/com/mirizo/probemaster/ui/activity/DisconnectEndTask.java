package com.mirizo.probemaster.ui.activity;

/**
 * Ends a disconnect. It stops the VPN, clears the disconnect flag and opens the report screen.
 */
class MainActivity$3 implements Runnable {

    public final MainActivity this$0;

    public MainActivity$3(MainActivity mainActivity) {
        this.this$0 = mainActivity;
    }

    @Override
    public void run() {
        if (MainActivity.getInterstitialAd(this.this$0) == null) {
            // no interstitial to show: wait briefly before leaving for the report screen
            MainActivity.getAnimConnectView(this.this$0).postDelayed(new MainActivity$3$1(this), 2000L);
            return;
        }
        this.this$0.stopVpn();
        MainActivity.setDisConn(this.this$0, false);
        MainActivity.startReportActivity(this.this$0);
    }
}
