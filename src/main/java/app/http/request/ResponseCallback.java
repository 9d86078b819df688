/*
 * Receives OkHttp's result on a background thread and reports it to the request's listener on the
 * main thread. A 200 response goes through HttpResponseDispatcher. Any other status, or a failure
 * that was not a cancellation, becomes a ProbeHttpException posted to mainHandler. In every
 * outcome except cancellation, cancelCall then removes the call from the tag registry.
 */
package app.http.request;

import com.mirizo.probemaster.http.exception.ProbeHttpException;

import java.io.IOException;
import java.util.Objects;

import app.http.HttpClient;
import dispatch.HttpResponseDispatcher;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ResponseCallback implements Callback {
    public final BaseRequest request;
    /**
     * The tag selects which registry entry cancelCall cleans up.
     */
    public final Object tag;

    public ResponseCallback(final BaseRequest request, Object tag) {
        this.request = request;
        this.tag = tag;
    }

    @Override
    public void onResponse(final Call call, final Response response) {

        // Only exactly 200 counts as success; statuses such as 201 or 204 are reported as errors.
        if (response.code() == 200) {
            if (request.listener != null) {
                // The listener gets the body text on the main thread.
                HttpResponseDispatcher dispatcher = new HttpResponseDispatcher();
                dispatcher.setListener(request.listener);
                dispatcher.dispatch(response);
            }
        } else {
            Runnable errorTask = new Runnable() {
                @Override
                public void run() {
                    // The listener is checked when the task runs on the main thread, not when it
                    // is posted.
                    if (request.listener != null) {
                        // Passes error code 1007 along with the HTTP reason phrase and status
                        // code.
                        request.listener.onError(new ProbeHttpException(
                                1007, response.message(), response.code()));
                    }
                }
            };
            Objects.requireNonNull(request);
            HttpClient.Holder.INSTANCE.mainHandler.post(errorTask);
        }
        // The body is released whether or not it was read.
        response.close();
        request.cancelCall(tag, call);
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        e.printStackTrace();
        // Canceled calls end silently: no error reaches the listener, and cancelCall is not run.
        if (call.isCanceled()) {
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
