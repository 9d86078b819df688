/*
 * Receives an HTTP response, AES-decrypts the body string with the stored key and forwards the
 * text to the result callback; errors pass on their code and message.
 */
package app.ads.core;

import com.mirizo.probemaster.http.exception.ProbeHttpException;

import app.ads.StringDecryptor;
import app.http.listener.HttpResponseListener;

/**
 * 解密回调类，用于处理网络请求响应的解密
 */
public class DecryptingCallback implements HttpResponseListener {

    /**
     * 结果回调接口
     */
    private final ProbeMasterHttpManager.ResultCallback callback;
    
    /**
     * 解密密钥
     */
    private final String key;

    /**
     * 构造函数
     * @param callback 结果回调
     * @param key 解密密钥
     */
    public DecryptingCallback(ProbeMasterHttpManager.ResultCallback callback, String key) {
        this.callback = callback;
        this.key = key;
    }

    /**
     * 请求成功回调
     */
    @Override
    public void onSuccess(Object o) {
        // The response must be a String. Decryption runs even when callback is null, whose result
        // is then dropped.
        String resultJson = StringDecryptor.decryptAes((String) o, key);
        if (callback != null) {
            callback.onSuccess(resultJson);
        }
    }

    /**
     * 请求失败回调
     */
    @Override
    public void onError(ProbeHttpException probeHttpException) {
        if (callback != null) {
            // Only the exception's code and message fields are forwarded.
            callback.onError(probeHttpException.code, probeHttpException.message);
        }
    }
}
