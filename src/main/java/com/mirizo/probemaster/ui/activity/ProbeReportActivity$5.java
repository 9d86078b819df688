package com.mirizo.probemaster.ui.activity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialog button handler. It closes the dialog and then ends the whole process.
 */
class ProbeReportActivity$5 implements View.OnClickListener {
    public ProbeReportActivity this$0;
    public AlertDialog val$dialog;

    @Override
    public void onClick(View paramView) {
        this.val$dialog.dismiss();
        // Stops the JVM at once. Activity lifecycle callbacks do not run.
        System.exit(0);
    }
}
