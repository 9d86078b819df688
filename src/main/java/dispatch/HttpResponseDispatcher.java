/*
 * Turns an OkHttp response into a listener callback. setListener must come before dispatch,
 * because each posted task reads the listener field when it runs on the main thread, not when it
 * is posted.
 */
package dispatch;

import com.mirizo.probemaster.http.exception.ProbeHttpException;

import java.io.IOException;

import app.http.HttpClient;
import app.http.listener.HttpResponseListener;
import okhttp3.Response;

/**
 * Reads a response body on the calling thread and hands it to the listener on the main thread.
 */
public class HttpResponseDispatcher {
    public HttpResponseListener listener;

    public void setListener(HttpResponseListener listener) {
        this.listener = listener;
    }

    public void dispatch(Response response) {
        try {
            // string() reads the whole body into memory on the calling thread and can throw
            // partway through; only the finished String crosses to the main thread.
            final String body = response.body().string();
            HttpClient.Holder.INSTANCE.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(body);
                }
            });
        } catch (final IOException e) {
            // A read failure is also delivered on the main thread, wrapped by
            // ProbeHttpException.fromThrowable, so this path hands the listener no raw
            // IOException.
            HttpClient.Holder.INSTANCE.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ProbeHttpException.fromThrowable(e));
                }
            });
        }
    }
}
