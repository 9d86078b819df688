package com.mirizo.probemaster.ui.activity;

/**
 * Delayed leg of MainActivity$3. It does the same stop, flag reset and navigation, just later.
 */
class MainActivity$3$1 implements Runnable {

    public final MainActivity$3 this$1;

    public MainActivity$3$1(MainActivity$3 outer) {
        this.this$1 = outer;
    }

    @Override
    public void run() {
        this.this$1.this$0.stopVpn();
        MainActivity.setDisConn(this.this$1.this$0, false);
        MainActivity.startReportActivity(this.this$1.this$0);
    }
}
