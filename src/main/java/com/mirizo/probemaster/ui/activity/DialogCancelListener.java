/*
 * Click handler for a dialog button that only dismisses the dialog it was given; the activity
 * reference is stored but not used here.
 */
package com.mirizo.probemaster.ui.activity;

import android.view.View;

class DialogCancelListener implements View.OnClickListener {

    public final MainActivity this$0;
    public final androidx.appcompat.app.AlertDialog val$dialog;

    public DialogCancelListener(MainActivity mainActivity, androidx.appcompat.app.AlertDialog dialog) {
        this.this$0 = mainActivity;
        this.val$dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.val$dialog.dismiss();
    }
}
