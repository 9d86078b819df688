/*
 * Builds and queues the platform HTTP calls: token fetch, configuration fetch, ad revenue report
 * and event logs, each sending the stored token as the Authorization header and decrypting replies
 * with the AES key from EncryptedPrefsHelper. The ad click, VPN connect and ad load builders turn
 * their fields into a JSON object and pass it to uploadProbeLog. uploadProbeLog retries network
 * failures and, on certain reply conditions, calls requestToken with itself as the retry. Token
 * and save time live in PrefsUtil plus static fields, so refresh and upload form a loop bounded by
 * those counters.
 */
package app.ads.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.ads.DeviceInfo;
import app.ads.StringDecryptor;
import app.http.HttpClient;
import app.http.listener.HttpResponseListener;
import app.http.request.BaseRequest;
import app.http.request.PostStringRequest;

import com.mirizo.probemaster.data.ProbeAdListBean;
import com.mirizo.probemaster.data.ProbeNodesBean;
import com.mirizo.probemaster.http.exception.ProbeHttpException;
import com.mirizo.probemaster.utils.ConstantUtils;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高级网络请求封装：提供 ProbeMaster 平台所有核心 HTTP API 的调用。
 * 包括：获取令牌、获取配置、上报广告收益、日志上报等。
 */
public class ProbeMasterHttpManager {
    private static final String TAG = "ProbeMasterHttpManager";
    private static final String APP_ID = "YOUR_APP_ID";
    // 因令牌被拒而重新获取的令牌，以及它被拒时还可用它立即重试的次数
    private static String refreshedToken;
    private static int refreshedTokenRetries;
    // 日志上传连续失败的次数，3 次后失败的日志不再重试，直到有一次上传得到答复
    private static int logUploadFailures;

    /**
     * 上传统计或行为日志
     */
    public static void uploadProbeLog(Context context, String content){
        // Token and key are read when the request is built; a retry after requestToken calls this
        // method again, so it picks up the newly stored token.
        String token = PrefsUtil.getString(ConstantUtils.SP_PROBE_MASTER_TOKEN_KEY, "");
        String aesKey = EncryptedPrefsHelper.getEncryptedString(context, ConstantUtils.SP_AES_KEY);
        PostStringRequest request = new PostStringRequest();
        request.url = "/middleground/opensite/apps/v1/clients/log";
        Map<String, String> commonHeaders = HttpClient.ProbeDataManager.instance.commonHeaders;
        if (commonHeaders != null) {
            // Shared headers are copied first, so the Authorization value set next replaces any
            // entry of the same name.
            request.headers.putAll(commonHeaders);
        }
        request.headers.put("Authorization", token);
        request.content = content;
        request.listener = new HttpResponseListener() {
            @Override
            public void onSuccess(Object result) {
                String resultSuccess = StringDecryptor.decryptAes((String) result, aesKey);
                LogUtils.logInfo("ADSHOW  getProbeLog resultSuccess ：： ", resultSuccess, TAG);
                try {
                    JSONObject object = new JSONObject(resultSuccess);
                    String condition = object.getString("condition");
                    // The counter resets only once a reply has a readable condition; a reply
                    // without one throws JSONException before this line and leaves the count as it
                    // was.
                    logUploadFailures = 0;
                    // These three condition codes hand this upload to requestToken as the retry,
                    // so the same content is sent again after a new token is stored; any other
                    // condition is only logged.
                    if(Integer.parseInt(condition) == 40017||Integer.parseInt(condition) == 40018||Integer.parseInt(condition) == 40023){
                        requestToken(context, () -> uploadProbeLog(context, content));
                    }else{
                        Log.i(TAG, "ADSHOW  getProbeLog resultSuccess ：： " + condition);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ProbeHttpException exception) {
                Log.i(TAG, "ADSHOW  getProbeLog ：" + exception.message);
                // The counter is static and shared by all uploads: failures 1 to 3 resend the same
                // content after 5000 ms on the main handler, and the fourth and later are dropped
                // until a reply resets the count.
                if (++logUploadFailures <= 3) {
                    HttpClient.Holder.INSTANCE.mainHandler.postDelayed(() -> uploadProbeLog(context, content), 5000);
                }
            }
        };
        request.enqueue();
    }

    /**
     * 上报单次广告收益数据
     */

    public static void reportAdsWorth(Context context, String ip, String adId, String adType, String currencyCode, int precisionType, long valueMicros, String country){
        String token = PrefsUtil.getString(ConstantUtils.SP_PROBE_MASTER_TOKEN_KEY, "");
        String urlParameter = "siteIp="+ip+"&advertiseId="+adId+"&adType="+adType+"&currency="+currencyCode+"&exactness="+precisionType+"&valueMicros="+valueMicros+"&landscape="+country
                +"&deviceId="+ DeviceInfo.getHashedDeviceId(context)+"&utilityNum="+ APP_ID;
        String path = "/internet/dotcloud/apply/release1.0/internetprotocol/beworth" + "?" + urlParameter;
        String aesKey = EncryptedPrefsHelper.getEncryptedString(context, ConstantUtils.SP_AES_KEY);
        // Unlike the log upload, this GET adds no common headers and only logs the decrypted
        // reply, with no retry or token refresh.
        BaseRequest request = HttpClient.get(path);
        request.headers.put("Authorization", token);
        request.listener = new HttpResponseListener() {
            @Override
            public void onSuccess(Object result) {
                String resultSuccess = StringDecryptor.decryptAes((String) result, aesKey);
                LogUtils.logInfo("ADSHOW  getProbeAdsBeWorth resultSuccess ：： ", resultSuccess, TAG);
            }

            @Override
            public void onError(ProbeHttpException exception) {
                Log.i(TAG, "ADSHOW  getProbeAdsBeWorth ：" + exception.message);
            }
        };
        request.enqueue();
    }

    /**
     * 获取动态密钥令牌（本地缓存 1 小时内视为有效）
     */
    public static void requestToken(Context context){
        // With no retry, a stored non-empty token younger than one hour is kept; otherwise a new
        // one is fetched.
        requestToken(context, null);
    }

    /**
     * retry 不为空时服务器已拒绝当前令牌：令牌强制重新获取，新令牌保存后执行 retry
     */
    public static void requestToken(Context context, Runnable retry){
        // The time is 0 when never saved, so both age checks below fail and a fetch follows.
        long tokenTimeMillis = PrefsUtil.getLong(ConstantUtils.SP_PROBE_MASTER_TOKEN_TIME_KEY, 0L);
        String storedToken = PrefsUtil.getString(ConstantUtils.SP_PROBE_MASTER_TOKEN_KEY, "");
        // 一分钟内因拒绝而重新获取的令牌被拒绝时不再获取：拒绝可能属于换令牌前发出的请求，
        // 用它立即重试，共至多 5 次，之后不再重试
        if (retry != null && storedToken.equals(refreshedToken) && System.currentTimeMillis() - tokenTimeMillis < 60 * 1000) {
            // The post-decrement compares before lowering: starting from 5, values 5 down to 1 run
            // retry, then the counter goes negative and stays there until the next forced refresh
            // sets it again.
            if (refreshedTokenRetries-- > 0) {
                retry.run();
            } else {
                Log.i(TAG, "ADSHOW  refreshed token refused, no retry");
            }
        }else if(retry == null && !TextUtils.isEmpty(storedToken) && System.currentTimeMillis() - tokenTimeMillis < 60 * 60 * 1000){
            Log.i(TAG, "ADSHOW  valid token ：");
        }else{
            // The body is package name, app id, hashed device id and current time as JSON, then
            // encrypted by content() with the stored AES key.
            Map<String, String> map1 = new HashMap<>();
            map1.put("packageName", context.getPackageName());
            map1.put("appId", APP_ID);
            map1.put("deviceId", DeviceInfo.getHashedDeviceId(context));
            map1.put("timeStamp", String.valueOf(System.currentTimeMillis()));
            JSONObject jsonObject = new JSONObject(map1);
            String json = jsonObject.toString();
            String aesKey = EncryptedPrefsHelper.getEncryptedString(context, ConstantUtils.SP_AES_KEY);
            String content = "";
            // An encryption failure leaves content empty, and the request is still sent.
            try {
                content = content(json, aesKey);
            } catch (Exception e) {
            }
            PostStringRequest request = new PostStringRequest();
            request.url = "/middleground/platform/handset/versions1.0/gaintoken";
            Map<String, String> commonHeaders = HttpClient.ProbeDataManager.instance.commonHeaders;
            if (commonHeaders != null) {
                request.headers.putAll(commonHeaders);
            }
            request.mediaType = "text/plain; chrset=utf-8";
            request.content = content;
            request.listener = new HttpResponseListener() {
                @Override
                public void onSuccess(Object result) {
                    // The reply is decrypted with the same key that encrypted the request.
                    String resultSuccess = StringDecryptor.decryptAes((String) result, aesKey);
                    JSONObject object;
                    try {
                        object = new JSONObject(resultSuccess);
                        String state = object.getString("state");
                        // Only state 200 stores a token: detail.cipher becomes the new
                        // Authorization value, and its save time starts both the one-hour cache
                        // window and the one-minute refusal window.
                        if(Integer.parseInt(state) == 200){
                            JSONObject token = object.getJSONObject("detail");
                            String cipher = token.getString("cipher");
                            Log.i(TAG, "ADSHOW  getProbeToken onSuccess ：： ");
                            PrefsUtil.putValue(ConstantUtils.SP_PROBE_MASTER_TOKEN_KEY, cipher);
                            PrefsUtil.putValue(ConstantUtils.SP_PROBE_MASTER_TOKEN_TIME_KEY, System.currentTimeMillis());
                            // Only a forced refresh records the new token and arms 5 immediate
                            // retries before re-running the refused request; a plain refresh just
                            // stores it.
                            if (retry != null) {
                                refreshedToken = cipher;
                                refreshedTokenRetries = 5;
                                retry.run();
                            }
                        }else{
                            Log.i(TAG, "ADSHOW  getProbeToken onSuccess ：： " + state);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ProbeHttpException e) {
                    // A failed fetch never runs retry, so an upload waiting on the new token is
                    // not resent from here.
                    Log.i(TAG, "ADSHOW  getProbeToken ：" + e.message);
                }
            };
            request.enqueue();
        }
    }

    // AES/CBC 加密请求体，密钥同时用作 IV，结果为 Base64 字符串
    private static String content(String json, String aesKey) throws Exception {
        String content;
        // A null or empty json returns an empty string without touching the key.
        if(!TextUtils.isEmpty(json)){
            // The UTF-8 key bytes must number 16, 24 or 32 for AES and exactly 16 to serve as the
            // CBC IV; otherwise init throws and requestToken sends an empty body.
            SecretKey secretKey = new SecretKeySpec(aesKey.getBytes("utf-8"),"AES");
            byte[] encoded = secretKey.getEncoded();
            SecretKeySpec key = new SecretKeySpec(encoded, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = aesKey.getBytes("utf-8");
            IvParameterSpec iv2 = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv2);
            byte[] encrypted = cipher.doFinal(json.getBytes("utf-8"));
            // java.util.Base64 exists only from API 26; older devices use android.util.Base64 with
            // NO_WRAP, so both produce one line with no breaks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                content = Base64.getEncoder().encodeToString(encrypted);
            } else {
                content = new String(android.util.Base64.encode(encrypted, android.util.Base64.NO_WRAP));
            }
        }else{
            content = "";
        }
        return content;
    }

    /**
     * 获取配置数据
     */
    public static void fetchConfiguration(Context context, final  ResultCallback callback, String adType){
        String token = PrefsUtil.getString(ConstantUtils.SP_PROBE_MASTER_TOKEN_KEY, "");
        long firstLaunchTime = PrefsUtil.getLong(ConstantUtils.SP_FIRST_OPEN_APP_TIME_KEY, 0);
        // firstLaunchTime is 0 when no first-open time was stored, and the country code comes from
        // DeviceInfo.
        String urlParameter = "mobilephoneNum="+ APP_ID +"&dealType=0&" +
                "equipmentNum="+ DeviceInfo.getHashedDeviceId(context)+"&packingNum="+adType+"&nstallTime="+firstLaunchTime+"&nation="+DeviceInfo.getCountryCode(context);

        String path = "/system/terrace/mobilephone/v1.0/service/getConfiguration" + "?" + urlParameter;
        String aesKey = EncryptedPrefsHelper.getEncryptedString(context, ConstantUtils.SP_AES_KEY);
        BaseRequest request = HttpClient.get(path);
        request.headers.put("Authorization", token);
        request.listener = new HttpResponseListener() {
            @Override
            public void onSuccess(Object result) {
                // The plaintext is passed on unparsed; the callback does its own parsing.
                String resultSuccess = StringDecryptor.decryptAes((String) result, aesKey);
                if (callback != null) {
                    callback.onSuccess(resultSuccess);
                }
            }

            @Override
            public void onError(ProbeHttpException exception) {
                if (callback != null) {
                    callback.onError(exception.code, exception.message);
                }
            }
        };
        request.enqueue();
    }

    /**
     * 广告点击日志上报
     */
    public static void logAdClick(Context context, String nodeID, String serverIp, ProbeAdListBean probeAdListBean, ProbeAdListBean probeAdListBean1) {
        // Without the ad bean no event is built or sent.
        if (probeAdListBean == null) {
            Log.i(TAG, "ADSHOW getProbeClickAdLog probeAdListBean==null ::");
            return;
        }
        Map<String, String> map1 = new HashMap<>();
        map1.put("happeningTitle", "save_ads_click");
        map1.put("mobileId", APP_ID);
        map1.put("apparatusId", DeviceInfo.getHashedDeviceId(context));
        map1.put("iosUuid", "");
        map1.put("androidId", DeviceInfo.getAndroidId(context));
        map1.put("hybridId", nodeID);
        map1.put("hardwareId", serverIp);
        Log.i(TAG, "TestADSHOW  getProbeClickAdLog nodeId ：： " + nodeID + "   serverId ;" + serverIp);
        map1.put("locality", DeviceInfo.getCountryCode(context));
        map1.put("adsId", probeAdListBean.getAdvId());
        if(probeAdListBean1 != null){
            map1.put("adsPlatform", probeAdListBean.getAdPallet());
            map1.put("style", probeAdListBean.getStyle());
            map1.put("arrange", probeAdListBean.getAdsense());
        }
        map1.put("revisionCall", DeviceInfo.getVersionName(context));

        JSONObject jsonObject = new JSONObject(map1);
        // The event goes through uploadProbeLog and so shares its token refresh and network retry.
        uploadProbeLog(context, jsonObject.toString());
    }

    /**
     * 根据当前连接标识，获取当前服务节点
     *
     * @return 当前选中的服务节点对象，可能为 null
     */
    public static ProbeNodesBean getCurrentNode(){
        // 从偏好设置中获取VPN连接状态
        boolean vpnConnected = PrefsUtil.getBoolean(ConstantUtils.SP_VPN_CONNECTED_STATUS, false);

        // 获取所有可用的节点列表
        ArrayList<ProbeNodesBean> nodesList = AdCache.getInstance().getNodes();

        // 从偏好设置中获取当前连接的节点标识
        String currentKey = PrefsUtil.getString(ConstantUtils.SP_CURRENT_CONNECTED_KEY, "");

        ProbeNodesBean probeNodesBean = null;
        // 如果节点列表至少有一个节点
        if(nodesList.size() > 0){
            // 如果当前标识为空 且 VPN 未连接
            if(TextUtils.isEmpty(currentKey) && !vpnConnected){
                // 选择列表中的第一个节点
                probeNodesBean = nodesList.get(0);
            }else{
                // 遍历节点列表，查找匹配当前标识的节点
                for(ProbeNodesBean bean : nodesList){
                    // The loop has no break, so if several nodes share the zone address the last
                    // one wins.
                    if(bean!=null && currentKey.equals(bean.getZoneAddress())){
                        probeNodesBean = bean;
                    }
                }
            }
        }
        return probeNodesBean;
    }

    /**
     * VPN 连接结果日志上报
     * @param serverIp VPN 服务器标识
     * @param statusCode 连接状态
     * @param errorCode 失败原因
     */
    public static void logVpnConnect(Context context, String nodeID, String serverIp, String statusCode, String errorCode) {
        // Node and server ids come from the parameters here, unlike logAdLoad, which looks them up
        // with getCurrentNode.
        Map<String, String> map1 = new HashMap<>();
        map1.put("happeningTitle", "save_connect");
        map1.put("mobileId", APP_ID);
        map1.put("apparatusId", DeviceInfo.getHashedDeviceId(context));
        map1.put("iosUuid", "");
        map1.put("androidId", DeviceInfo.getAndroidId(context));
        map1.put("hybridId", nodeID);
        map1.put("hardwareId", serverIp);
        Log.i(TAG, "TestADSHOW  getProbeVpnLog nodeId ：： " + nodeID + "   serverId ;" + serverIp);
        map1.put("backState", statusCode);
        Log.i(TAG, "TestADSHOW  getProbeVpnLog status ：： " + statusCode);
        map1.put("locality", DeviceInfo.getCountryCode(context));
        map1.put("defeatReason", errorCode);
        map1.put("revisionCall", DeviceInfo.getVersionName(context));
        JSONObject jsonObject = new JSONObject(map1);
        // Sent through uploadProbeLog with the same retry and token handling as the other events.
        uploadProbeLog(context, jsonObject.toString());
    }

    /**
     * 广告加载事件日志上报
     * @param happeningTitle 事件标题
     * @param errorCode 失败原因
     * @param probeAdListBean 广告对象，为 null 时不上报
     * @param probeAdListBean1 不为 null 时附带广告平台、样式和位置信息
     */
    public static void logAdLoad(Context context, String happeningTitle, String errorCode, ProbeAdListBean probeAdListBean, ProbeAdListBean probeAdListBean1) {

        if (probeAdListBean == null) {
            Log.i(TAG, "ADSHOW getProbeLoadAdLog probeAdListBean==null ::");
            return;
        }

        Map<String, String> map1 = new HashMap<>();
        map1.put("happeningTitle", happeningTitle);
        map1.put("mobileId", APP_ID);
        map1.put("apparatusId", DeviceInfo.getHashedDeviceId(context));
        map1.put("iosUuid", "");

        // When no current node is found, hybridId and hardwareId are left out of the event.
        ProbeNodesBean nodeBean = getCurrentNode();

        if (nodeBean != null) {
            map1.put("hybridId", nodeBean.getStrNo());
            map1.put("hardwareId", nodeBean.getMachineNum());
        }

        map1.put("androidId", DeviceInfo.getAndroidId(context));
        map1.put("locality", DeviceInfo.getCountryCode(context));
        map1.put("adsId", probeAdListBean.getAdvId());

        if (probeAdListBean1 != null) {
            map1.put("adsPlatform", probeAdListBean.getAdPallet());
            map1.put("style", probeAdListBean.getStyle());
            map1.put("arrange", probeAdListBean.getAdsense());
        }

        map1.put("revisionCall", DeviceInfo.getVersionName(context));
        // The failure reason is sent as given, together with the caller-chosen event title.
        map1.put("defeatReason", errorCode);

        JSONObject jsonObject = new JSONObject(map1);
        uploadProbeLog(context, jsonObject.toString());
    }

    /**
     * Receives the decrypted plaintext on success, or the HTTP error code and message; implemented
     * by callers of the listeners and of fetchConfiguration.
     */
    public interface ResultCallback {
        void onSuccess(String data);
        void onError(int code, String message);
    }
}
