package com.mirizo.probemaster.ui.activity;

/**
 * Ends a disconnect. It stops the VPN, clears the disconnect flag and opens the report screen.
 */
class DisconnectEndTask implements Runnable {

    public final MainActivity this$0;

    public DisconnectEndTask(MainActivity mainActivity) {
        this.this$0 = mainActivity;
    }

    @Override
    public void run() {
        // Both paths end with the same steps in the same order: stopVpn, then clearing the
        // disconnect flag, then opening the report screen.
        if (MainActivity.getInterstitialAd(this.this$0) == null) {
            // no interstitial to show: wait briefly before leaving for the report screen
            MainActivity.getAnimConnectView(this.this$0).postDelayed(new DelayedEnd(this), 2000L);
            return;
        }
        // With an interstitial present, the end happens at once. The flag is cleared only after
        // stopVpn returns.
        this.this$0.stopVpn();
        MainActivity.setDisConn(this.this$0, false);
        MainActivity.startReportActivity(this.this$0);
    }

    /**
     * Delayed leg of DisconnectEndTask. It does the same stop, flag reset and navigation, just later.
     */
    static class DelayedEnd implements Runnable {

        public final DisconnectEndTask this$1;

        public DelayedEnd(DisconnectEndTask outer) {
            this.this$1 = outer;
        }

        @Override
        public void run() {
            // Runs 2000 ms after being posted on the connect animation view.
            this.this$1.this$0.stopVpn();
            MainActivity.setDisConn(this.this$1.this$0, false);
            MainActivity.startReportActivity(this.this$1.this$0);
        }
    }
}
