/*
 * Timer callback that checks, when it fires, whether the activity has reached a connected state.
 * If it has not, it stops the VPN and reports a failed connection for the current node and machine
 * number.
 */
package com.mirizo.probemaster.ui.activity;

import android.util.Log;

import java.util.TimerTask;

import app.ads.core.ProbeMasterHttpManager;

class ConnectTimeoutTask extends TimerTask {

    public final MainActivity this$0;

    public ConnectTimeoutTask(MainActivity mainActivity) {
        this.this$0 = mainActivity;
    }

    /**
     * run() executes on the Timer's own background thread, not on the main thread.
     */
    @Override
    public void run() {
        Log.i("MainActivity", "ADSHOW  timerTask ：： " + MainActivity.isConnected(this.this$0));
        if (!MainActivity.isConnected(this.this$0)) {
            this.this$0.stopVpn();
            // The "timeout60" event is logged only when the connection did not succeed.
            ProbeMasterHttpManager.logVpnConnect(this.this$0, MainActivity.getProbeCurrentNodesBean(this.this$0).getStrNo(), MainActivity.getMachineNum(this.this$0), "3", "timeout60");
        }
    }
}
