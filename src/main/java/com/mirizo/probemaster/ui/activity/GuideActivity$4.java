package com.mirizo.probemaster.ui.activity;

import android.util.Log;

import java.util.TimerTask;

/**
 * Timer task that refreshes app config. It runs on the Timer thread, not the UI thread.
 */
class GuideActivity$4 extends TimerTask {
   public final GuideActivity owner;

   @Override
   public void run() {
      Log.i("GuideActivity", "ADSHOW  startAppConfigTimerTask ：： timerTask");
      GuideActivity.fetchAppConfig(owner);
   }

   public GuideActivity$4(GuideActivity guideActivity) {
      this.owner = guideActivity;
   }
}
