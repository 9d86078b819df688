package app.http.request;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentMap;

import http.HttpClient;
import listener.HttpListener;
import net.HttpCall;
import okhttp3.Dispatcher;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RealCall;
import okhttp3.Request;
import okhttp3.xxz1xz_2;
import platform.Platform;
import store.TagRegistry;
import tag.TagStore;

public abstract class BaseRequest <T extends BaseRequest> {
    public OkHttpClient client;
    public String url;
    public TagStore tagStore;
    public Map<String, String> headers = new java.util.HashMap<String, String>();
    public HttpListener listener;
    
    public BaseRequest() {
        client = HttpClient.Holder.INSTANCE.okHttpClient;
        tagStore = HttpClient.Holder.INSTANCE.tagStore;
    }

    /**
     * A blank url throws before any call is built; a url without an http or https scheme gets the
     * configured base url prepended.
     */
    public void enqueue() {
        // 创建Call
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("url is null");
        }
        String baseUrl = HttpClient.Holder.INSTANCE.baseUrl;
        if (!TextUtils.isEmpty(baseUrl)) {
            Uri uri = Uri.parse(url);
            // Relative paths such as "user/info" are joined to the base url; absolute http and
            // https urls pass through unchanged.
            if (!"http".equalsIgnoreCase(uri.getScheme())
                    && !"https".equalsIgnoreCase(uri.getScheme())) {
                url = new StringBuilder(baseUrl)
                        .append(url).toString();
            }
        }
        OkHttpClient okHttpClient = this.client;
        Request.Builder builder = new Request.Builder();
        String urlStr = this.url;
        Objects.requireNonNull(urlStr, "url == null");
        // WebSocket schemes are requested over plain HTTP(S)
        if (urlStr.regionMatches(true, 0, "ws:", 0, 3)) {
            urlStr = "http:" + urlStr.substring(3);
        } else if (urlStr.regionMatches(true, 0, "wss:", 0, 4)) {
            urlStr = "https:" + urlStr.substring(4);
        }
        HttpUrl.Builder parse = new HttpUrl.Builder();
        parse.parse(null, urlStr);
        builder.url(parse.build());
        // Drops any tag stored under Object.class before the subclass builds the request.
        builder.tags.remove(Object.class);
        ArrayList arrayList = new ArrayList(20);
        Iterator it = this.headers.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            String str2 = (String) this.headers.get(key);
            // Names and values are checked before trimming; a null value fails here rather than in
            // trim.
            Headers.checkName(key);
            Headers.checkValue(str2, key);
            arrayList.add(key);
            arrayList.add(str2.trim());
        }
        String[] strArr = new String[arrayList.size()];
        arrayList.toArray(strArr);
        Headers.Builder builder2 = new Headers.Builder();
        // Headers are stored as a flat name, value, name, value list, so a map of 3 entries yields
        // 6 strings.
        Collections.addAll(builder2.namesAndValues, strArr);
        builder.headers = builder2;
        Request req = buildRequest(builder);
        Objects.requireNonNull(okHttpClient);
        RealCall call = new RealCall(okHttpClient, req, false);
        call.eventListener = ((xxz1xz_2) okHttpClient.eventListenerFactory).xl1xxz1z;
        ResponseCallback responseCallback = new ResponseCallback(this, null);
        // Mark the call executed and hand it to the client's dispatcher
        RealCall realCall = call;
        // Marking the call executed under its own lock means a second enqueue of the same call
        // throws instead of running twice.
        synchronized (realCall) {
            if (realCall.executed) {
                throw new IllegalStateException("Already Executed");
            }
            realCall.executed = true;
        }
        // The stack trace is recorded so the platform can report a response body that is never
        // closed.
        Object callStackTrace = Platform.PLATFORM.getStackTraceForCloseable("response.body().close()");
        realCall.retryAndFollowUpInterceptor.callStackTrace = callStackTrace;
        Objects.requireNonNull(realCall.eventListener);
        Dispatcher dispatcher = okHttpClient.dispatcher;
        RealCall.AsyncCall asyncCall = realCall.new AsyncCall(responseCallback);
        // The ready queue is guarded by the dispatcher's lock; promoteAndExecute then starts calls
        // within the dispatcher's limits.
        synchronized (dispatcher) {
            dispatcher.readyAsyncCalls.add(asyncCall);
        }
        dispatcher.promoteAndExecute();
    }

    public abstract Request buildRequest(Request.Builder builder);

    /**
     * Removes the call, keyed by its hash code, from the array kept for this tag; nothing happens
     * if the store, tag, call or array is missing.
     */
    public void cancelCall(Object tag, HttpCall call) {
        TagRegistry registry = tagStore;
        if (registry != null && tag != null) {
            String keyTag = tag.toString();
            SparseArray sa = (SparseArray) ((ConcurrentMap) registry.tagMap).get(keyTag);
            if (call != null && sa != null) {
                int code = call.hashCode();
                int index = sa.indexOfKey(code);
                if (index >= 0) {
                    sa.delete(code);
                }
            }
        }
    }
}
