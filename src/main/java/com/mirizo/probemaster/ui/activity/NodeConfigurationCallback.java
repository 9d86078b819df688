/*
 * Handles the server reply to a node configuration request. A 200 status stores the machine
 * number, net usage and config text on the activity, pulls the server address out of that text,
 * and starts VPN preparation when isSwitch is set. Token-related status codes trigger a token
 * refresh and a repeat request with a fresh callback. Any other status clears the stored address
 * and config and resets the connection state, and a transport error clears them and stops the VPN.
 */
package com.mirizo.probemaster.ui.activity;

import android.text.TextUtils;
import android.util.Log;

import com.mirizo.probemaster.data.ProbeNodesBean;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.core.LogUtils;
import app.ads.core.ProbeMasterHttpManager;

class NodeConfigurationCallback implements ProbeMasterHttpManager.ResultCallback {

    /**
     * When this is false the config is only stored and no VPN is prepared.
     */
    public final boolean val$isSwitch;
    public final MainActivity this$0;
    public final ProbeNodesBean val$probeNodesBean;

    public NodeConfigurationCallback(MainActivity mainActivity, ProbeNodesBean probeNodesBean, boolean isSwitch) {
        this.this$0 = mainActivity;
        this.val$probeNodesBean = probeNodesBean;
        this.val$isSwitch = isSwitch;
    }

    @Override
    public void onError(int code, String message) {
        LogUtils.logInfo("ADSHOW  getProbeAppConfig resultFail ：： ", message, "MainActivity");
        // Blanking both values before stopVpn leaves no address or config from an earlier node
        // behind.
        MainActivity.setServersIp(this.this$0, "");
        MainActivity.setCustomInfo(this.this$0, "");
        this.this$0.stopVpn();
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.logInfo("ADSHOW  getProbeSystemConfig resultSuccess ：： ", response, "MainActivity");
        try {
            JSONObject json = new JSONObject(response);
            String status = json.getString("status");
            int statusCode = Integer.parseInt(status);
            if (statusCode == 200) {
                MainActivity.setMachineNum(this.this$0, json.getJSONObject("gen").getString("machineNum"));
                Log.i("MainActivity", "TestADSHOW  getProbeSystemConfig machineNum ：： " + MainActivity.getMachineNum(this.this$0));
                this.val$probeNodesBean.setMachineNum(MainActivity.getMachineNum(this.this$0));
                MainActivity.setNetUsage(this.this$0, json.getJSONObject("gen").getString("netUsage"));
                MainActivity.setCustomInfo(this.this$0, json.getJSONObject("gen").getString("customInfo"));
                // For example, with customInfo "client\nremote node1 443", the substring from
                // "remote " splits on whitespace into [remote, node1, 443], so index 1 gives
                // node1. Empty text, or text without "remote ", gives "".
                String customInfo = MainActivity.getCustomInfo(this.this$0);
                // the server address is the word after "remote " in the config
                MainActivity.setServersIp(this.this$0, TextUtils.isEmpty(customInfo) || !customInfo.contains("remote ") ? "" : customInfo.substring(customInfo.indexOf("remote ")).split("\\s+")[1]);
                Log.i("MainActivity", "testADSHOW serversIp ：： " + MainActivity.getServersIp(this.this$0));
                if (this.val$isSwitch) {
                    MainActivity mainActivity = this.this$0;
                    mainActivity.prepareVpn(MainActivity.getCustomInfo(mainActivity));
                }
                Log.i("MainActivity", "ADSHOW  machineNum ：： " + MainActivity.getMachineNum(this.this$0));
                Log.i("MainActivity", "ADSHOW  customInfo ：： " + MainActivity.getCustomInfo(this.this$0));
                return;
            }
            if (statusCode == 40017 || statusCode == 40018 || statusCode == 40023) {
                // refresh the token and, once it is stored, request the config again
                ProbeNodesBean probeNodesBean = this.val$probeNodesBean;
                // The new callback carries the same node and isSwitch flag, so the retried reply
                // is handled exactly like this one.
                ProbeMasterHttpManager.requestToken(this.this$0, () -> ProbeMasterHttpManager.fetchConfiguration(this.this$0, new NodeConfigurationCallback(this.this$0, probeNodesBean, this.val$isSwitch), probeNodesBean.getStrNo()));
                return;
            }
            Log.i("MainActivity", "ADSHOW  resultSuccess ：： " + status);
            MainActivity.setServersIp(this.this$0, "");
            MainActivity.setCustomInfo(this.this$0, "");
            this.this$0.resetConnectionState();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
