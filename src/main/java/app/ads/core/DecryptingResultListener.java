/*
 * Decrypts a successful response body with the AES key captured at construction and forwards the
 * plaintext to the ResultCallback; errors pass through as code and message, and with a null
 * callback nothing is delivered.
 */
package app.ads.core;

import com.mirizo.probemaster.http.exception.ProbeHttpException;

import app.ads.StringDecryptor;
import app.http.listener.HttpResponseListener;

/**
 * 带解密功能的监听器，作为 HttpResponseListener 的实现，
 * 负责在回调分发前对加密的响应字符串进行解密。
 */
public class DecryptingResultListener implements HttpResponseListener {
    public final ProbeMasterHttpManager.ResultCallback callback;
    public final String aesKey;

    public DecryptingResultListener(ProbeMasterHttpManager.ResultCallback callback, String aesKey) {
        this.callback = callback;
        this.aesKey = aesKey;
    }

    @Override
    public void onSuccess(Object result) {
        // The cast requires the body to arrive as a String.
        String decryptedResult = StringDecryptor.decryptAes((String) result, aesKey);
        if (callback != null) {
            callback.onSuccess(decryptedResult);
        }
    }

    @Override
    public void onError(ProbeHttpException exception) {
        if (callback != null) {
            callback.onError(exception.code, exception.message);
        }
    }
}
