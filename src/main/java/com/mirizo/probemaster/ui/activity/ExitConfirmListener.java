/*
 * Click handler that closes the given dialog and then ends the whole process with exit status 0.
 */
package com.mirizo.probemaster.ui.activity;

import android.view.View;

class ExitConfirmListener implements View.OnClickListener {

    public final MainActivity this$0;
    public final androidx.appcompat.app.AlertDialog val$dialog;

    public ExitConfirmListener(MainActivity mainActivity, androidx.appcompat.app.AlertDialog dialog) {
        this.this$0 = mainActivity;
        this.val$dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.val$dialog.dismiss();
        // This terminates the JVM, so nothing after this line runs.
        System.exit(0);
    }
}
