package com.mirizo.probemaster.ui.activity;

import android.util.Log;

import com.mirizo.probemaster.data.ProbeAppConfigAdBean;
import com.mirizo.probemaster.utils.ConstantUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.core.AdCache;
import app.ads.core.LogUtils;
import app.ads.core.PrefsUtil;
import app.ads.core.ProbeMasterHttpManager;

import com.google.gson.Gson;

/**
 * Handles the app config response: it replaces AdCache.appConfigs with a single entry and stores
 * the auto-unlink minutes and local proxy in preferences.
 */
class GuideActivity$9 implements ProbeMasterHttpManager.ResultCallback {
   public final GuideActivity owner;

   @Override
   public void onSuccess(String result) {
      LogUtils.logInfo("ADSHOW  getProbeAppConfig resultSuccess ：： ", result, "GuideActivity");

      try {
         JSONObject jsonObject = new JSONObject(result);
         // This endpoint reports its status under "ship".
         String status = jsonObject.getString("ship");
         if (Integer.parseInt(status) == 200) {
            JSONObject intel = jsonObject.getJSONObject("intel");
            Log.i("GuideActivity", "ADSHOW  intel ：： " + intel);

            Type priceConfigType = new GuideActivity$9$1(this).getType();
            ProbeAppConfigAdBean priceConfigAdBean = (ProbeAppConfigAdBean) new Gson().fromJson(intel.toString(), priceConfigType);

            ArrayList<ProbeAppConfigAdBean> appConfigAdBeanList = new ArrayList<ProbeAppConfigAdBean>();
            appConfigAdBeanList.add(priceConfigAdBean);
            AdCache adCache = AdCache.getInstance();
            ((ArrayList) adCache.appConfigs).clear();
            ((ArrayList) adCache.appConfigs).addAll(appConfigAdBeanList);

            Log.i("GuideActivity", "ADSHOW  autoUnlinkMinute ：： " + priceConfigAdBean.getAutoUnlinkMinute() + "  localProxy :: " + priceConfigAdBean.getLocalProxy());
            PrefsUtil.putValue(ConstantUtils.SP_PROBE_MASTER_AUTO_UNLINK_MINUTE_KEY, priceConfigAdBean.getAutoUnlinkMinute());

            PrefsUtil.putValue(ConstantUtils.SP_PROBE_MASTER_LOCAL_PROXY_KEY, priceConfigAdBean.getLocalProxy());
         } else {
            // Statuses 40017, 40018 and 40023 request a new token and, once it is stored, fetch the
            // config again.
            if (Integer.parseInt(status) == 40017) {
               ProbeMasterHttpManager.requestToken(owner, () -> GuideActivity.fetchAppConfig(owner));
            } else if (Integer.parseInt(status) == 40018) {
               ProbeMasterHttpManager.requestToken(owner, () -> GuideActivity.fetchAppConfig(owner));
            } else if (Integer.parseInt(status) == 40023) {
               ProbeMasterHttpManager.requestToken(owner, () -> GuideActivity.fetchAppConfig(owner));
            } else {
               Log.i("GuideActivity", "ADSHOW  resultSuccess ：： " + status);
            }
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   public GuideActivity$9(GuideActivity guideActivity) {
      this.owner = guideActivity;
   }

   @Override
   public void onError(int errorCode, String errorMessage) {
      LogUtils.logInfo("ADSHOW  getProbeAppConfig resultFail ：： ", errorMessage, "GuideActivity");
   }
}
