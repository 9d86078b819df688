/*
 * Decrypts the encrypted body of an ad-list response with the AES key given at construction, logs
 * the plaintext, and hands it to a ProbeMasterHttpManager.ResultCallback; errors are logged and
 * forwarded as their code and message.
 */
package app.ads.core;

import android.util.Log;

import com.mirizo.probemaster.http.exception.ProbeHttpException;

import app.ads.StringDecryptor;
import app.http.listener.HttpResponseListener;

/**
 * 广告列表响应监听器：处理广告列表请求的响应，负责解密并分发结果。
 */
public class AdsListResultListener implements HttpResponseListener {
    private static final String TAG = "ProbeMasterHttpManager";

    public final ProbeMasterHttpManager.ResultCallback callback;
    public final String aesKey;

    public AdsListResultListener(ProbeMasterHttpManager.ResultCallback callback, String aesKey) {
        this.callback = callback;
        this.aesKey = aesKey;
    }

    @Override
    public void onSuccess(Object result) {
        // The result is cast to String, so the HTTP layer must deliver the raw body as text; any
        // other type throws here before logging or the callback.
        String resultSuccess = StringDecryptor.decryptAes((String) result, aesKey);
        LogUtils.logInfo("ADSHOW  getProbeAdsList resultSuccess ：： ", resultSuccess, TAG);
        // A null callback is allowed, and the result is then only logged.
        if (callback != null) {
            callback.onSuccess(resultSuccess);
        }
    }

    @Override
    public void onError(ProbeHttpException exception) {
        Log.i(TAG, "ADSHOW  getProbeAdsList ：" + exception.message);
        if (callback != null) {
            callback.onError(exception.code, exception.message);
        }
    }
}
