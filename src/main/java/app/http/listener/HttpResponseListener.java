package app.http.listener;

import com.mirizo.probemaster.http.exception.ProbeHttpException;

/**
 * Receives the outcome of a request on the main thread: the response body as a String, or the
 * failure.
 */
public interface HttpResponseListener {
    /**
     * Declared as Object, so implementations cast before using it as a String.
     */
    void onSuccess(Object result);

    void onError(ProbeHttpException exception);
}
