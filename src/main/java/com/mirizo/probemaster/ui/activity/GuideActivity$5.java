package com.mirizo.probemaster.ui.activity;

import android.util.Log;

import java.util.TimerTask;

/**
 * Hourly timer task that reloads the ad list without triggering an ad load.
 */
class GuideActivity$5 extends TimerTask {
   public final GuideActivity owner;

   @Override
   public void run() {
      Log.i("GuideActivity", "ADSHOW  startAdsListTimerTask ：：  timerAdsTask");
      GuideActivity guideActivity = owner;

      guideActivity.loadProbeAdsList(false);
   }

   public GuideActivity$5(GuideActivity guideActivity) {
      this.owner = guideActivity;
   }
}
