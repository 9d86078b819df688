/*
 * Confirms a node switch from a dialog: it closes the dialog, stops the VPN, makes the chosen node
 * current, then reloads the activity data with setCurrentData(true).
 */
package com.mirizo.probemaster.ui.activity;

import android.view.View;

import com.mirizo.probemaster.data.ProbeNodesBean;

class SwitchNodeConfirmListener implements View.OnClickListener {
    public final MainActivity this$0;
    public final androidx.appcompat.app.AlertDialog val$dialog;
    public final ProbeNodesBean val$probeNodesBean;

    public SwitchNodeConfirmListener(MainActivity mainActivity, androidx.appcompat.app.AlertDialog dialog, ProbeNodesBean probeNodesBean) {
        this.this$0 = mainActivity;
        this.val$dialog = dialog;
        this.val$probeNodesBean = probeNodesBean;
    }

    @Override
    public void onClick(View view) {
        this.val$dialog.dismiss();
        // The VPN is stopped while the old node is still current, before the current node is
        // replaced.
        this.this$0.stopVpn();
        MainActivity.setProbeCurrentNodesBean(this.this$0, this.val$probeNodesBean);
        this.this$0.setCurrentData(true);
    }
}
