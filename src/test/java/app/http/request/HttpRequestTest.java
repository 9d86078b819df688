/*
 * Sends requests through the app's HTTP client to a local BackendServer and checks how failures
 * reach an HttpResponseListener. Each test points the client's shared holder at a fresh server and
 * OkHttpClient, enqueues a request with a Recorder attached, then polls while draining the
 * Robolectric main looper so callbacks posted to it can run. An HTTP 404 and a refused connection
 * must both arrive as ProbeHttpException with their codes; the 404 case also checks the callback
 * ran on the main thread.
 */
package app.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mirizo.probemaster.http.exception.ProbeHttpException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import app.http.HttpClient;
import app.http.listener.HttpResponseListener;
import backend.BackendServer;
import okhttp3.OkHttpClient;

/** Requests through BaseRequest, PostStringRequest and ResponseCallback against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestTest {
    private BackendServer server;

    /** Records what reaches the listener, and whether it arrived on the main thread. */
    static class Recorder implements HttpResponseListener {
        Object result;
        ProbeHttpException error;
        /**
         * Set in both callbacks, so it reflects the thread of whichever callback fired last.
         */
        boolean onMainThread;

        @Override
        public void onSuccess(Object result) {
            this.result = result;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onError(ProbeHttpException exception) {
            error = exception;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // The holder is shared static state; setting both fields here makes every request in the
        // test go to this test's server.
        HttpClient.Holder.INSTANCE.okHttpClient = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build();
        HttpClient.Holder.INSTANCE.baseUrl = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for at most 200 × 50 ms = 10 s, stopping early once either result or error is set.
     */
    private static Recorder run(BaseRequest request) throws InterruptedException {
        Recorder recorder = new Recorder();
        request.listener = recorder;
        request.enqueue();
        for (int i = 0; i < 200 && recorder.result == null && recorder.error == null; i++) {
            Thread.sleep(50);
            // Callbacks posted to the paused Robolectric main looper run only when the test thread
            // idles it; without this the Recorder would stay empty.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return recorder;
    }

    @Test
    public void httpErrorReachesListenerAsProbeHttpExceptionWithItsCode() throws Exception {
        Recorder recorder = run(HttpClient.get("/no/such/endpoint"));
        assertNotNull(recorder.error);
        assertTrue(recorder.onMainThread);
        // code is the client's own error code and status the HTTP status; an unknown path is
        // expected to give 1007 with 404.
        assertEquals(1007, recorder.error.code);
        assertEquals(404, recorder.error.status);
    }

    @Test
    public void unreachableServerReachesListenerAsNetworkError() throws Exception {
        // Stopping the server before sending makes the connect itself fail, so the error comes
        // from the network layer, not from an HTTP reply.
        server.stop();
        Recorder recorder = run(HttpClient.get("/internet/openapi/app/v1/appConfiguration"));
        assertNotNull(recorder.error);
        assertEquals(1001, recorder.error.code);
        assertEquals("connect exception", recorder.error.message);
    }
}
