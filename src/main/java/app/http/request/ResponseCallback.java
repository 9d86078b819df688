package app.http.request;

import com.mirizo.probemaster.http.exception.ProbeHttpException;

import java.io.IOException;
import java.util.Objects;

import dispatch.HttpResponseDispatcher;
import dispatch.HttpTextDispatcher;
import http.HttpClient;
import listener.HttpResponseListener;
import listener.HttpTextListener;
import net.HttpCall;
import net.HttpCallback;
import okhttp3.RealCall;
import okhttp3.Response;

public class ResponseCallback implements HttpCallback {
    public final BaseRequest request;
    public final Object tag;

    public ResponseCallback(final BaseRequest request, Object tag) {
        this.request = request;
        this.tag = tag;
    }

    @Override
    public void onResponse(final HttpCall call, final Response response) {

        // Only status 200 counts as success; any other code, including other 2xx codes, goes to
        // onError.
        if (response.code == 200) {
            if (request.listener != null) {
                // Response listeners get the raw Response; any other listener is cast to
                // HttpTextListener, so another listener type fails with ClassCastException.
                if (request.listener instanceof HttpResponseListener) {
                    HttpResponseDispatcher dispatcher = new HttpResponseDispatcher();
                    dispatcher.setListener(request.listener);
                    dispatcher.dispatch(response);
                } else {
                    HttpTextDispatcher dispatcher = new HttpTextDispatcher();
                    dispatcher.listener = (HttpTextListener) request.listener;
                    dispatcher.dispatch(response);
                }
            }
        } else {
            // Errors go to the listener through the main handler, so onError runs on the main
            // thread.
            Runnable errorTask = new Runnable() {
                @Override
                public void run() {
                    if (request.listener != null) {
                        // Error code 1007 carries the server's message and status code.
                        request.listener.onError(new ProbeHttpException(
                                1007, response.message, response.code));
                    }
                }
            };
            Objects.requireNonNull(request);
            HttpClient.Holder.INSTANCE.mainHandler.post(errorTask);
        }
        // The tag entry is removed after success and after an HTTP error alike.
        request.cancelCall(tag, call);
    }

    @Override
    public void onFailure(final HttpCall call, final IOException e) {
        e.printStackTrace();
        // A canceled call returns before notifying the listener and before removing its tag entry.
        if (((RealCall) call).retryAndFollowUpInterceptor.canceled) {
            System.out.println("call is canceled");
            return;
        }
        Runnable errorTask = new Runnable() {
            @Override
            public void run() {
                if (request.listener != null) {
                    request.listener.onError(ProbeHttpException.fromThrowable(e));
                }
            }
        };
        Objects.requireNonNull(request);
        HttpClient.Holder.INSTANCE.mainHandler.post(errorTask);
        request.cancelCall(tag, call);
    }
}
