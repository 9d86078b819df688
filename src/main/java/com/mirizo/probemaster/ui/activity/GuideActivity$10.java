package com.mirizo.probemaster.ui.activity;

import android.os.RemoteException;
import android.util.Log;

import com.mirizo.probemaster.utils.ConstantUtils;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import app.ads.core.PrefsUtil;

/**
 * Stores the install referrer and the time it was fetched, which initData uses for its 90-day
 * reuse check.
 */
class GuideActivity$10 implements InstallReferrerStateListener {
   public final GuideActivity owner;

   @Override
   public void onInstallReferrerSetupFinished(int responseCode) {
      // Other response codes leave the stored referrer untouched, so it is fetched again on the
      // next launch.
      if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
         try {
            String installReferrer = GuideActivity.getReferrerClient(owner).getInstallReferrer().getInstallReferrer();
            Log.i("GuideActivity", "ADSHOW  startConnection installReferrer ：： " + installReferrer);
            PrefsUtil.putValue(ConstantUtils.SP_INSTALL_REFERER_APP_KEY, installReferrer);
            PrefsUtil.putValue(ConstantUtils.SP_INSTALL_REFERER_TIME_APP_KEY, System.currentTimeMillis());
         } catch (RemoteException e) {
            e.printStackTrace();
         }
      }
   }

   public GuideActivity$10(GuideActivity guideActivity) {
      this.owner = guideActivity;
   }

   @Override
   public void onInstallReferrerServiceDisconnected() {
   }
}
