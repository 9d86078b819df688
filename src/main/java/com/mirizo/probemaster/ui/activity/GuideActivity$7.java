package com.mirizo.probemaster.ui.activity;

import android.util.Log;

import com.mirizo.probemaster.data.ProbeNodesBean;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.core.LogUtils;
import app.ads.core.ProbeMasterHttpManager;

/**
 * Handles the configuration response for one node and stores its machineNum on that node bean,
 * which is later used in click reports.
 */
class GuideActivity$7 implements ProbeMasterHttpManager.ResultCallback {
   public final ProbeNodesBean probeNodesBean;
   public final GuideActivity owner;

   @Override
   public void onSuccess(String result) {
      LogUtils.logInfo("ADSHOW  getProbeSystemConfig resultSuccess ：： ", result, "GuideActivity");

      try {
         JSONObject jsonObject = new JSONObject(result);
         String status = jsonObject.getString("status");
         // A non-numeric status throws NumberFormatException, which the JSONException catch does
         // not handle.
         if (Integer.parseInt(status) == 200) {
            JSONObject gen = jsonObject.getJSONObject("gen");
            String machineNum = gen.getString("machineNum");
            Log.i("GuideActivity", "TestADSHOW  getProbeSystemConfig machineNum ：： " + machineNum);
            this.probeNodesBean.setMachineNum(machineNum);
         } else {
            // Statuses 40017, 40018 and 40023 each request a new token and, once it is stored,
            // repeat the request with a fresh callback for the same node. Other statuses are ignored.
            if (Integer.parseInt(status) == 40017) {
               GuideActivity guideActivity = owner;
               ProbeNodesBean currentNode = this.probeNodesBean;

               if (currentNode != null) {
                  ProbeMasterHttpManager.requestToken(owner, () -> ProbeMasterHttpManager.fetchConfiguration(guideActivity, new GuideActivity$7(owner, probeNodesBean), currentNode.getStrNo()));
               }
            } else {
               if (Integer.parseInt(status) != 40018) {
                  if (Integer.parseInt(status) == 40023) {
                     GuideActivity guideActivity = owner;
                     ProbeNodesBean currentNode = this.probeNodesBean;
                     if (currentNode != null) {
                        ProbeMasterHttpManager.requestToken(owner, () -> ProbeMasterHttpManager.fetchConfiguration(guideActivity, new GuideActivity$7(owner, probeNodesBean), currentNode.getStrNo()));
                     }
                  }
               } else {
                  GuideActivity guideActivity = owner;
                  ProbeNodesBean currentNode = this.probeNodesBean;

                  if (currentNode != null) {
                     ProbeMasterHttpManager.requestToken(owner, () -> ProbeMasterHttpManager.fetchConfiguration(guideActivity, new GuideActivity$7(owner, probeNodesBean), currentNode.getStrNo()));
                  }
               }
            }
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   public GuideActivity$7(GuideActivity guideActivity, ProbeNodesBean probeNodesBean) {
      this.owner = guideActivity;
      this.probeNodesBean = probeNodesBean;
   }

   @Override
   public void onError(int errorCode, String errorMessage) {
      LogUtils.logInfo("ADSHOW  getProbeAppConfig resultFail ：： ", errorMessage, "GuideActivity");
   }
}
